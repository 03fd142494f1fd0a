/*
 * Confirm handler for the platform-binding prompt raised by WeiboShareHandler. It dismisses the
 * dialog and starts BSView with the share text, the platform, the content id and markers that tell
 * BSView it is continuing a share.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.BSView;
import com.zensario.client.R;

class ContinueShareListener implements View.OnClickListener {
	private final WeiboShareHandler handler;
	private final ConfirmDialog dialog;
	
	ContinueShareListener(WeiboShareHandler handler, ConfirmDialog dlg) {
		this.handler = handler;
		this.dialog = dlg;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
		String text = handler.activity.contentEdit.getText().toString().trim();
		// Blank or whitespace-only input is replaced by the book name followed by the
		// share_wibo_hint string.
		if(text.equals("")){
			text = handler.activity.bookName + handler.activity.getString(R.string.share_wibo_hint);
		}
		Intent intent = new Intent(handler.activity, BSView.class);
		intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
		intent.putExtra("WEIBO_LIST_TAG", handler.activity.platform);
		intent.putExtra("CONTENT_TAG", text);
		intent.putExtra("CONTENT_ID_TAG", handler.activity.contentId);
		intent.putExtra("BIND_FROM_TAG", "FROM_SHARE_TAG");
		handler.activity.startActivity(intent);
	}
}
