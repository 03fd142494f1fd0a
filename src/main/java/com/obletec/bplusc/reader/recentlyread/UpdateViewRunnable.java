package com.obletec.bplusc.reader.recentlyread;

import com.zensario.client.R;

/**
 * Swaps the activity to the completion view and shows the saved question and answer with their
 * labels.
 */
class UpdateViewRunnable implements Runnable {
	final SecurityQuestionHandler outer;

	UpdateViewRunnable(SecurityQuestionHandler paramProbationViewHandler) {
		this.outer = paramProbationViewHandler;
	}

	@Override
	public void run() {
		// Runs on the handler's thread; owner is read through SecurityQuestionHandler.
		outer.owner.setContentView(outer.owner.completeView);

		this.outer.owner.questionView.setText(this.outer.owner.getResources()
				.getString(R.string.question_with_colon)
				+ outer.owner.question);

		this.outer.owner.answerView.setText(this.outer.owner.getResources()
				.getString(R.string.answer_with_colon)
				+ outer.owner.answer);
	}
}
