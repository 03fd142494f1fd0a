/*
 * On tap, shows loading and starts an AttentionProTask with the shelf owner's msisdn as its only
 * parameter. The task is stored in the activity's attentionTask field, replacing any earlier one.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.view.View;

import com.obletec.bplusc.reader.stealbook.task.AttentionProTask;

class StealSearchClickListener implements View.OnClickListener {
	final OthersBookShelfActivity activity;

	StealSearchClickListener(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.showLoading();
		this.activity.attentionTask = new AttentionProTask(this.activity);
		AttentionProTask attentionTask = this.activity.attentionTask;
		String[] params = new String[1];
		params[0] = this.activity.msisdn;
		attentionTask.execute(params);
	}
}
