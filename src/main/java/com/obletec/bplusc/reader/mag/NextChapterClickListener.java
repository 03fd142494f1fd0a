/*
 * Handles the next-chapter button on the end dialog. It records a tracking event and loads the
 * next chapter directly when its status is "0", and otherwise goes through login with
 * nextChapterLogin. The dialog is dismissed in both cases.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * 监听点击下一章按钮
 * 
 *
 */
class NextChapterClickListener implements View.OnClickListener {

	final MagazineReader reader;

	@Override
	public void onClick(View view) {
		reader.startTrackOnEvent("magz_endDia_nexChap", "");
		// A null chapterInfo also takes the login path.
		if (reader.chapterInfo != null && "0".equals(reader.chapterInfo.getNextStatus())) {
			reader.catalogId = reader.chapterInfo.getNextCatalogId();
			reader.chapterId = reader.chapterInfo.getNextChapterId();
			reader.loadChapter();
		} else {
			LoginManager.login(reader.context, reader.nextChapterLogin);
		}
		reader.endDialog.dismiss();
	}

	NextChapterClickListener(MagazineReader magazinereader) {
		reader = magazinereader;
	}
}
