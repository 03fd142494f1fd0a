/*
 * Handles the previous-chapter button on the end dialog. It records a tracking event and loads the
 * previous chapter directly when its status is "0", otherwise going through login with
 * prevChapterLogin. The dialog is dismissed either way.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * 监听点击上一章
 * 
 *
 */
class PreviousChapterClickListener implements View.OnClickListener {

	final MagazineReader reader;

	@Override
	public void onClick(View view) {
		reader.startTrackOnEvent("magz_endDia_preChap", "");
		// A null chapterInfo or any status other than "0" takes the login path instead.
		if (reader.chapterInfo != null && "0".equals(reader.chapterInfo.getPreviousStatus())) {
			reader.catalogId = reader.chapterInfo.getPreviousCatalogId();
			reader.chapterId = reader.chapterInfo.getPreviousChapterId();
			reader.loadChapter();
		} else {
			LoginManager.login(reader.context, reader.prevChapterLogin);
		}
		reader.endDialog.dismiss();
	}

	PreviousChapterClickListener(MagazineReader magazinereader) {
		reader = magazinereader;
	}
}
