/*
 * Records an uncaught exception as a behavior event, then passes it to the handler that was the
 * process default when this object was built. The exception class name and stack trace go into the
 * record's extra data. The saved handler runs whether recording succeeds or throws.
 */
package com.belratix.mandroid.handle;

import android.content.Context;

import com.belratix.mandroid.exception.TrackException;
import com.belratix.mandroid.model.BehaviorRecord;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private String tag;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Static and never reset, so only the first crash in the process is recorded; later calls go
	 * straight to the saved default handler.
	 */
	private static boolean inCrashHandler = false;
	private Context context;

	public CrashHandler(String tag, Context ctx) {
		this.tag = tag;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.context = ctx;
	}

	@Override
	public void uncaughtException(Thread t, Throwable throwable) {
		try {
			if (!inCrashHandler) {
				inCrashHandler = true;
				BehaviorHandle bh = BehaviorHandle.getInstance(context);
				BehaviorRecord record = new BehaviorRecord(context, this.tag);
				String info = TrackException.stackTraceToString(throwable);
				record.getExtraData().put("exception",
						throwable.getClass().getName());
				record.getExtraData().put("detail", info);
				bh.startBehavior(record);
				bh.endBehavior(context, this.tag, "");
			}
		} catch (Throwable e) {
			this.defaultHandler.uncaughtException(t, throwable);
			return;
		}
		this.defaultHandler.uncaughtException(t, throwable);
	}
}
