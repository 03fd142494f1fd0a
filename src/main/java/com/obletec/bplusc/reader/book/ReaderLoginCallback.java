/*
 * Login callback that, after a successful login, asks ReloadChapterInfoPresenter again for the
 * current chapter's information; a failed login does nothing. ReaderMessageHandler gives it to
 * ErrorDialogHelper.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.ReloadChapterInfoPresenter;

// 登录成功回调，重新发送请求
class ReaderLoginCallback implements LoginCallback {

    final ReaderMessageHandler readerHandler;

    ReaderLoginCallback(ReaderMessageHandler handler) {
        readerHandler = handler;
    }

    @Override
    public void resendRequest(boolean isLoginSuccess) {
        // 重新发送章节请求
        if (isLoginSuccess) {
            // Needs reader.currentChapter to be set, since both its chapter id and the chapter
            // object itself go into the request.
            ReloadChapterInfoPresenter presenter = new ReloadChapterInfoPresenter(
                    readerHandler.reader, readerHandler.reader.bookInfoHandler);
            Bundle args = new Bundle();
            args.putString("contentId", readerHandler.reader.contentId);
            args.putString("chapterId",
                    readerHandler.reader.currentChapter.getChapterId());
            presenter.chapterInfo = readerHandler.reader.currentChapter;
            presenter.requestWithParams(args);
        }
    }

}
