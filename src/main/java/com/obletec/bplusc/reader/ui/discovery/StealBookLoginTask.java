/*
 * Runs after a successful login to start StealBookActivity from the owner's context. No extras are
 * passed.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Intent;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.stealbook.ui.StealBookActivity;

/**
 * 登录后打开偷书页面
 */
class StealBookLoginTask extends AfterLoginCallback {
	final DiscoveryView owner;

	StealBookLoginTask(DiscoveryView contentView) {
		this.owner = contentView;
	}

	@Override
	public void execute() {
		Intent stealBookIntent = new Intent(this.owner.context, StealBookActivity.class);
		this.owner.context.startActivity(stealBookIntent);
	}
}
