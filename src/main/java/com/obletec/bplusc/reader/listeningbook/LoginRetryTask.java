/*
 * Login callback created by RequestCallback.onOpenBook when a chapter request needs the user to
 * log in again. execute repeats the chapter request through ListeningBookChapterManager. On login
 * failure or cancel, it leaves the screen when nothing is playing, or re-applies the chapter the
 * player already holds, so the current playback stays on screen.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginTaskCallBackBase;

class LoginRetryTask extends LoginTaskCallBackBase {

    final RequestCallback owner;
    final ListeningBookInfo chapterInfo;
    /**
     * The chapter id passed by the caller serves as the request key, instead of
     * chapterInfo.getChapterId().
     */
    final String requestKey;

    LoginRetryTask(RequestCallback owner, ListeningBookInfo chapter, String chapterId) {
        this.owner = owner;
        this.chapterInfo = chapter;
        this.requestKey = chapterId;
    }
    
    @Override
    public void execute() {
        ListeningBookChapterManager.getInstance()
                .requestChapterInfo(chapterInfo, requestKey);
    }

    @Override
    public void onLoginFail(String errorStatusCode) {
        // Handled the same way as onCancel. With nothing playing it goes back to the previous
        // view; while playing it notifies the playback listener and re-applies the player's
        // chapter, both only when that chapter and listener are non-null.
        if (!owner.activity.getPlayerManager().isPlaying()) {
            owner.activity.backToLastView();
        } else {
            if ((owner.activity.getPlayerManager().getChapterInfo() != null) && (owner.activity.playbackListener != null)) {
                owner.activity.playbackListener.onChapterLoaded(owner.activity.getPlayerManager().getChapterInfo());
                owner.activity.applyListeningInfo(owner.activity.getPlayerManager().getChapterInfo());
            }
        }
    }

    @Override
    public void onCancel() {
        if (!owner.activity.getPlayerManager().isPlaying()) {
            owner.activity.backToLastView();
        } else {
            if ((owner.activity.getPlayerManager().getChapterInfo() != null) && (owner.activity.playbackListener != null)) {
                owner.activity.playbackListener.onChapterLoaded(owner.activity.getPlayerManager().getChapterInfo());
                owner.activity.applyListeningInfo(owner.activity.getPlayerManager().getChapterInfo());
            }
        }
    }

}
