/*
 * Runs the chapter list's UI steps on the looper of the thread that built the handler. Message 0
 * opens the loading dialog. Message 1 installs the chapter block and shows the list, unless the
 * list is suppressed; any other message is ignored.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.zensario.client.R;

import java.util.ArrayList;

class ChapterListHandler extends Handler {
	final LocalBookChapterList owner;

	ChapterListHandler(LocalBookChapterList owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.showLoadingDialog();
			break;
		case 1:
			if (!owner.suppressed) {
				owner.usingPlaceholder = false;

				owner.pageLayout.removeAllViews();
				owner.pageLayout.addView(owner.block);
				owner.titleView.setVisibility(View.VISIBLE);

				if (owner.chapters == null) {
					owner.chapters = new ArrayList();
				}
				// An empty list gets one placeholder entry at offset 0, titled from a string
				// resource. usingPlaceholder then makes startReader blank that title before
				// opening.
				if (owner.chapters.size() == 0) {
					owner.usingPlaceholder = true;
					TocEntry placeholder = new TocEntry(
							owner.context.getString(R.string.chapter_first_page), 0L);
					owner.chapters.add(placeholder);
				}
				// The dialog is closed only after the list holds at least one entry, and the pages
				// are redrawn after that.
				owner.dismissDialog();
				owner.refreshPages();
			}
			break;
		default:
			break;
		}
	}
}
