/*
 * Work that runs once login completes: execute asks the chapter manager for the chapter's
 * information, and a cancelled login does nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * 登录完成后请求章节信息。
 */
class LoginResumeTask extends AfterLoginCallback {

	LoginResumeTask(PlayerServiceRequestCallback owner,
			ListeningBookInfo chapterInfo, String chapterId) {
		this.owner = owner;
		this.chapterInfo = chapterInfo;
		this.chapterName = chapterId;
	}

	final PlayerServiceRequestCallback owner;
	final ListeningBookInfo chapterInfo;
	/**
	 * Holds the chapter id given to the constructor, which execute passes along with the chapter
	 * info.
	 */
	final String chapterName;

	@Override
	public void execute() {
		ListeningBookChapterManager.getInstance().requestChapterInfo(
				chapterInfo, chapterName);
	}

	@Override
	public void onCancel() {
	}
}
