/*
 * Holds one mission's id, name, package, delay, tip and report url, and is its own Timer. start()
 * marks the mission started and schedules a FireTask after the delay; when the delay passes,
 * FireTask sets done and reports the url and package name. cancel() stops both the timer and the
 * scheduled task, and onResume in TimerController reads isStarted and isDone to judge the mission.
 */
package com.renvilia.dm.android.timer;

import java.io.Serializable;
import java.util.Timer;

/**
 * 任务基类--定时器
 */
public class MissionTimer extends Timer implements Serializable {
    private static final long serialVersionUID = 1L;
    private FireTask task;
    /**
     * Package-private so FireTask can set it from the timer's background thread; it stays false
     * until the full delay has passed.
     */
    boolean done = false;
    private long delay;
    private boolean started = false;
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 任务名称
     */
    private String taskName;
    /**
     * 任务包名
     */
    String packageName;
    /**
     * 任务tips
     */
    private String tip;
    /**
     * 任务报告url
     */
    String url;


    public MissionTimer(String id, String taskName, String packageName, long delay, String tip, String url) {
        this.delay = delay;
        this.packageName = packageName;
        this.taskName = taskName;
        this.taskId = id;
        this.tip = tip;
        this.url = url;
    }


    public boolean isDone() {
        return done;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskId() {
        return taskId;
    }


    public String getPackageName() {
        return packageName;
    }

    public String getTip() {
        return tip;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 开始计时
     */

    public void start() {
        this.started = true;
        task = new FireTask(this);
        schedule(task, this.delay);
    }

    /**
     * 重写cancel方法，同时取消计时任务
     *
     */
    @Override
    public void cancel() {
        super.cancel();
        task.cancel();
        task = null;
    }
}
