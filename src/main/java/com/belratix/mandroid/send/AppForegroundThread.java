/*
 * Polls every three seconds on a background thread whether this app's package owns the top running
 * task, and tracks moves between foreground and background. When the app leaves the foreground,
 * the current time is saved as the leave time. When it comes back, a new session starts if
 * requestRenew was called or if the time away exceeded the configured expiry. prepare clears the
 * static stop flag that run's loop checks on each pass, and getInstance lazily builds one shared
 * instance.
 */
package com.belratix.mandroid.send;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.SessionHandle;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.util.List;

/**
 * 检查app当前是否在前台活动的thread
 * 
 * @filename AppForegroundThread.java
 */
public class AppForegroundThread implements Runnable {
	private boolean running = false;
	private Context context;
	private boolean inForeground = false;
	private static AppForegroundThread instance;
	private static boolean stopped = false;
	/**
	 * Time away after which re-entry starts a new session, compared against millisecond
	 * differences. It is read from config key EXP_TM as a long and falls back to 3200000 when the
	 * key is missing or cannot be parsed.
	 */
	private long expireMillis = 0L;

	/**
	 * Static so that requestRenew can flag a renewal without the instance; it is used and cleared
	 * on the next move into the foreground.
	 */
	private static boolean renewPending = false;

	private AppForegroundThread(Context context) {
		try {
			String value = ConfigHandle.getInstance(context).getConfig("EXP_TM");
			if (value != null) {
				try {
					this.expireMillis = Long.parseLong(value);
				} catch (Throwable e) {
					DebugLog.logWithError("解析过期时长失败, 以默认值取代", e);
					this.expireMillis = 3200000L;
				}
			} else {
				this.expireMillis = 3200000L;
			}
			this.context = context;
		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}

	/**
	 * 每次初始化时清除停止标志
	 */
	public static void prepare() {
		stopped = false;
	}

	public static boolean isStopped() {
		return stopped;
	}

	public static void requestRenew() {
		renewPending = true;
	}

	public boolean isInForeground() {
		return inForeground;
	}

	@Override
	public void run() {
		try {
			Looper.prepare();
			this.running = true;
			while (!isStopped()) {
				// Errors are logged per pass and the loop continues, so one failed check never
				// ends polling.
				try {
					checkTopActivity();
					Thread.sleep(3000);
				} catch (Throwable e) {
					DebugLog.logWithError("检查是否当前活跃APP失败", e);
				}
			}
			this.running = false;
			Looper.loop();
		} catch (Throwable e) {
			DebugLog.logWithError("检查是否当前活跃APP失败", e);
		}
	}

	/**
	 * 检查当前活跃app是否本身
	 * 
	 * @return 检查过程是否未出错
	 */
	private boolean checkTopActivity() {
		boolean current = false;
		try {
			ActivityManager am = (ActivityManager) this.context.getSystemService("activity");
			// Only the single topmost task is fetched; an empty list leaves the state unchanged
			// but still counts as a successful check.
			List list = am.getRunningTasks(1);
			if (list.size() > 0) {
				ActivityManager.RunningTaskInfo info = (ActivityManager.RunningTaskInfo) list
						.get(0);
				String pkg = this.context.getPackageName();
				String topPackage = info.topActivity.getPackageName();
				if (pkg.equals(topPackage)) {// 监测到在前台活动
					// Acts only on the move into the foreground, not on every poll while the app
					// stays there.
					if (!isInForeground()) {
						long lastTime = AndroidUtils.getLeaveTime(this.context);
						if (renewPending) {// 收到续期请求时启用新的session
							SessionHandle.renewSession(this.context);
							renewPending = false;
							Log.i("SESSION RENEW", "create new sess when user re-enter app again after user exit app or use app first time.");
						} else
							// 在app后台运行后重新进入app超过过期时长时启用新的session
							if (lastTime > 1L) {
								// Example: with the default 3200000 and a leave time 4000000 ms
								// ago, the difference exceeds the expiry and the session renews; a
								// leave time of 1 or less skips this check entirely.
								long nowTime = System.currentTimeMillis();
								if (nowTime - lastTime > this.expireMillis) {
									SessionHandle.renewSession(this.context);
									Log.i("SESSION RENEW", "create new sess when user re-enter app again after a time range larger then setting:" + 
								this.expireMillis + " expire value");
								}
							}
						// Set after the session decision so later polls in the foreground do not
						// repeat it.
						this.inForeground = true;
					}
				} else if (isInForeground()){
					//记录当前的时间，当从外部返回时，可以标示离开应用的时间.
					try {
				        long nowTime = System.currentTimeMillis();
				        AndroidUtils.saveLeaveTime(this.context, nowTime);
				        this.inForeground = false;
					} catch (Throwable e) {
					}
				}
			}
			// Reaching here means nothing threw; any exception returns false instead, though run
			// does not read the result.
			current = true;
		} catch (Throwable e) {
		}
		return current;
	}

	public boolean isRunning() {
		return this.running;
	}

	/**
	 * Not synchronized; the context from the first call is the one the instance keeps.
	 */
	public static AppForegroundThread getInstance(Context context) {
		if (instance == null) {
			instance = new AppForegroundThread(context);
		}
		return instance;
	}
}
