/*
 * Swaps the security-question activity to completeView, then fills its question and answer text
 * views with a label followed by the stored value.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.zensario.client.R;

class UpdateViewRunnable implements Runnable {
	final SecurityQuestionHandler outer;

	UpdateViewRunnable(SecurityQuestionHandler handler) {
		this.outer = handler;
	}

	@Override
	public void run() {
		// Runs on the handler's thread; the activity is read through SecurityQuestionHandler.
		outer.activity.setContentView(outer.activity.completeView);

		this.outer.activity.questionView.setText(this.outer.activity.getResources()
				.getString(R.string.question_with_colon)
				+ outer.activity.question);

		this.outer.activity.answerView.setText(this.outer.activity.getResources()
				.getString(R.string.answer_with_colon)
				+ outer.activity.answer);
	}
}
