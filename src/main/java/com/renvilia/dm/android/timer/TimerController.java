/*
 * Times app missions through two maps. addMission puts a new MissionTimer into pendingMissions;
 * scheduleMission moves it into savedMissions, starts it and writes savedMissions to the private
 * file data.s. onResume then checks every saved timer, cancels it, clears the map and reports
 * SUCCESS, DELAY or UNFINISHED to the listener, asking the server for points when any mission
 * finished. restoreState reloads data.s and restarts the timers. Only addMission creates the maps,
 * so scheduleMission does nothing until addMission has run once.
 */
package com.renvilia.dm.android.timer;

import android.content.Context;

import com.renvilia.dm.android.ObleTecManager;
import com.renvilia.dm.android.ObleTecManager.TaskState;
import com.renvilia.dm.android.config.TaskExecutor;
import com.renvilia.dm.android.preference.PreferenceHelper;
import com.renvilia.dm.android.listener.CheckPointListener;
import com.renvilia.dm.android.listener.OnTaskFinishCallBackListener;
import com.renvilia.dm.android.listener.TaskStateListener;
import com.renvilia.dm.android.model.ErrorInfo;
import com.renvilia.dm.android.model.Point;
import com.renvilia.dm.android.util.DisplayUtil;
import com.renvilia.dm.android.util.EventTracker;
import com.renvilia.dm.android.util.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 计时器控制器
 * 1. 负责每个任务的计时
 * 2. 存储、读取计时器
 * 3. 监测任务完成结果，并通知上层逻辑
 */
public class TimerController {

    private static TimerController instance;

    /**
     * 日志记录器
     */
    private Logger log = new Logger(TimerController.class.getName());

    /**
     * 上下文对象
     */
    Context context;

    /**
     * 当前任务队列
     */
    private Map pendingMissions = null;

    /**
     * 被存储的任务队列
     */
    private Map savedMissions = null;

    private TimerController(Context c) {
        context = c;
    }

    /**
     * Only the Context from the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static TimerController getInstance(Context c) {
        if (instance == null) {
            instance = new TimerController(c);
        }
        return instance;
    }


    /**
     * 将任务加入计时器table
     *
     * @param missionId 任务ID
     * @param taskName 任务名称
     * @param pname 任务包名
     * @param delay 计时时长
     * @param tip 任务tips
     * @param url 任务报告url
     */
    public void addMission(String missionId,
                           String taskName,
                           String pname,
                           long delay,
                           String tip,
                           String url) {

        log.debug("TimerController addMission:" + missionId + " time:" + delay);
        // Both maps are created together here, which is why scheduleMission can use savedMissions
        // whenever pendingMissions exists.
        if (pendingMissions == null) {
            pendingMissions = new HashMap();
        }

        if (savedMissions == null) {
            savedMissions = new HashMap();
        }
        MissionTimer mt = new MissionTimer(missionId, taskName, pname, delay, tip, url);
        // A second addMission with the same id replaces the earlier pending timer.
        this.pendingMissions.put(missionId, mt);
        EventTracker.trackEvent(context, "timer_addlist");
    }


    /**
     * 外部调用，启动该任务
     *
     * @param pname 任务对应的包名
     */
    public void scheduleMission(String pname) {
        log.debug("TimerController onSchedule:" + pname);

        if (this.pendingMissions != null) {
            // The lookup uses pname, so a mission is found only when this string equals the
            // missionId given to addMission; a miss is only tracked as timer_pkgnoexist.
            MissionTimer t = (MissionTimer) this.pendingMissions.get(pname);
            if (t != null) {
                DisplayUtil.showToast(context, t.getTip());
                this.pendingMissions.remove(pname);
                this.savedMissions.put(pname, t);
                // The timer is started before saveState, so the saved entry carries started ==
                // true.
                t.start();
                saveState();
                EventTracker.trackEvent(context, "timer_schedule");
            }else{
                EventTracker.trackEvent(context, "timer_pkgnoexist");
            }
        }
    }

    /**
     * 回到主界面
     */
    public void onResume(TaskStateListener taskStateListener) {
        log.debug("TimerController onResume, cancel timing");
        if (this.savedMissions != null) {
            boolean succeeded = false; //是否有一个完成了
            int count = 0;             //完成的任务数量
            //需要弹出的tips框
            String tips = null;
            //遍历队列，然后判断是否完成
            //如果没完成，弹出提示
            //如果完成啦，就给奖励啊
            for (Object o : this.savedMissions.entrySet()) {
                Map.Entry m = (Map.Entry) o;
                MissionTimer t = (MissionTimer) m.getValue();
                //如果任务已经开始，那么对它进行响应处理
                //没开始则忽略
                if (t.isStarted()) {
                    // A started mission counts as finished only if its FireTask has already run,
                    // i.e. the user stayed away for at least the full delay.
                    if (!t.isDone()) {
                        //告诉用户没时间完成
                        //统计埋点
                        EventTracker.trackEvent(context, "timer_notdone");
                        DisplayUtil.showToast(context, t.getTaskName() + " 还差一点点就能获得积分奖励哦，再回去使用吧");
                    } else {
                        succeeded = true;
                        //记录完成数量
                        count++;
                        // The first finished mission names itself in the tip; from a second one
                        // on, the generic text is used, e.g. two finished missions give the
                        // generic message.
                        if (count > 1) {
                            tips = "感谢使用积分墙 ，您已经获得相应奖励";
                        } else {
                            tips = "感谢使用 " + t.getTaskName() + " ，您已经获得相应奖励";
                        }
                        //统计埋点
                        EventTracker.trackEvent(context, "timer_done");
                    }
                }
                //取消所有计时器
                t.cancel();
            }
            //如果有一个完成了，就给奖励
            if (succeeded) {
                grantReward(tips, taskStateListener);
            } else {
                // No finished mission gives UNFINISHED, with no server request.
                notifyResult(taskStateListener, TaskState.UNFINISHED);
            }

            //最后把全部清空
            this.savedMissions.clear();
            saveState();
        } else {
            // With no saved missions there is nothing to reward, so the listener gets UNFINISHED.
            notifyResult(taskStateListener, TaskState.UNFINISHED);
        }
    }

    /**
     * 发放积分
     */
    private void grantReward(final String tips, final TaskStateListener listener) {
        // The last stored point total, 0.0 if none was stored yet; the response is compared
        // against it.
        final float taskCount = PreferenceHelper.getInstance(context).getFloat("native_point", 0.0f);
        TaskExecutor executor = TaskExecutor.getInstance(context);
        executor.execute(new CheckPointListener() {


            @Override
            public void onError(ErrorInfo errorInfo) {
                // A failed request reports UNFINISHED without a toast and without calling the
                // finish callback.
                notifyResult(listener, TaskState.UNFINISHED);
            }

            @Override
            public void onResponse(Point pointEarnedResponse) {
                // The finish callback runs on every successful response, before the point
                // comparison, so it fires for DELAY as well as SUCCESS.
                OnTaskFinishCallBackListener cb = ObleTecManager.getInstance(context).getOnTaskFinishCallBackListener();
                if (cb != null) {
                    cb.onFinishCallBack();
                }
                // Only a total above the stored one counts as success and becomes the new stored
                // value; e.g. stored 10.0 and a response of 15.0 give SUCCESS and store 15.0,
                // while 10.0 again gives DELAY.
                if (pointEarnedResponse.point > taskCount) {
                    DisplayUtil.showToast(context, "任务已完成,请稍后查看奖励...");
                    PreferenceHelper.getInstance(context).putFloat("native_point", pointEarnedResponse.point);
                    notifyResult(listener, TaskState.SUCCESS);
                } else {
                    DisplayUtil.showToast(context, "任务已完成,请稍后查看奖励...");
                    notifyResult(listener, TaskState.DELAY);
                }
            }
        });
    }

    /**
     * 通知任务操作的结果
     *
     * @param l 状态监听器
     * @param state 任务状态
     */
    private void notifyResult(TaskStateListener l, TaskState state) {
        // A null listener is skipped, so the result is simply not delivered.
        if (l != null) {
            l.onTaskStateChanged(state);
        }
    }

    /**
     * 保存计时器状态到本地
     */
    private void saveState() {
        // The streams are closed after a successful write, and an exception is only printed, so a
        // failed save leaves the old file in place.
        try {
            //获取输出流
            FileOutputStream fos = context.openFileOutput("data.s", Context.MODE_PRIVATE);
            //建立对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            //获取table
            log.debug("等待队列:" + (this.pendingMissions == null ? 0 : this.pendingMissions.size()) + " 保存的数量:" + this.savedMissions.size());
            //输出到文件
            oos.writeObject(this.savedMissions);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地恢复计时器
     */
    public void restoreState() {
        // A missing data.s file or a failed read is only printed, and savedMissions then keeps the
        // value it had.
        try {
            //获取输入流
            FileInputStream fis = context.openFileInput("data.s");
            //建立对象输入流
            ObjectInputStream ois = new ObjectInputStream(fis);
            this.savedMissions = (Map) ois.readObject();
            log.debug("被回收的数量:" + this.savedMissions.size());
            //开始所有计时器
            for (Object o : this.savedMissions.entrySet()) {
                Map.Entry m = (Map.Entry) o;
                MissionTimer t = (MissionTimer) m.getValue();
                // Each restored timer starts again with its full original delay, not the time that
                // was left.
                t.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
