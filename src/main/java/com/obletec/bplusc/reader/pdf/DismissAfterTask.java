package com.obletec.bplusc.reader.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/** Runnable to dismiss the dialog */
class DismissAfterTask implements Runnable {
	/**
	 * A dialog that will be dismissed when the wrapped {@code task} execution
	 * has concluded.
	 */
	final ProgressDialog dialog;
	/** The worker task that will be executed. */
	private final Runnable task;
	/** Responsible for posting the dismiss runnable. */
	private final Handler handler;
	/** The dismiss runnable. */
	private final Runnable dismissTask = new DialogDismissTask(this);

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Not used
	 * @param task
	 *            The task to perform, before the dialog is dismissed
	 * @param toDismiss
	 *            The dialog to dismiss
	 * @param handler
	 *            Used to post the dismiss event
	 */
	public DismissAfterTask(Activity activity, Runnable task, ProgressDialog toDismiss,
			Handler handler) {
		this.dialog = toDismiss;
		this.task = task;
		this.handler = handler;
	}

	public void run() {
		// The dismiss is posted even when the task throws, so the dialog never stays up after a
		// failure.
		try {
			task.run();
		} finally {
			// run() may be called on a worker thread, so the dismiss goes through the handler.
			handler.post(dismissTask);
		}
	}
}
