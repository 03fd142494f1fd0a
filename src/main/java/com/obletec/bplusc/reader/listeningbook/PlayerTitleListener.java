package com.obletec.bplusc.reader.listeningbook;

import android.widget.Toast;

import com.obletec.bplusc.util.ErrorMessages;

/**
 * The chapter requests of the mini player: shows the chapter it moves to, and request errors.
 */
class PlayerTitleListener implements ChapterRequestCallback {

    final MiniPlayerView view;

    PlayerTitleListener(MiniPlayerView view) {
        this.view = view;
    }

    /**
     * The mini player reacts only to chapter changes, skips and request errors. The other
     * callbacks are left empty on purpose.
     */
    @Override
    public void onCoverUrlChanged(String logoUrl) {
    }

    @Override
    public void onArtistChanged(String authorName) {
    }

    @Override
    public void onChapterChanged(ListeningBookInfo playInfo) {
        // A null chapter leaves the mini player showing what it showed before.
        if (playInfo != null) {
            view.setPlayInfo(playInfo);
            view.refreshState();
        }
    }

    @Override
    public void onOpenBook(String contentId, Object productInfo, String chapterId,
            ListeningBookInfo chapterInfo) {
    }

    @Override
    public void onPlayChapter(ListeningBookInfo chapterInfo, String chapterId) {
    }

    @Override
    public void onChapterSkipped(ListeningBookInfo chapterInfo, String contentId) {
        // A chapter skipped to is shown just as a changed chapter is.
        onChapterChanged(chapterInfo);
    }

    @Override
    public void onErrorMessage(String tipMessage) {
        // The request's tip message goes through ErrorMessages before it is shown.
        Toast.makeText(view.getContext(), ErrorMessages.getMessage(tipMessage), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkCheck(ListeningBookInfo chapterInfo, String contentId) {
    }

    @Override
    public void onPurchaseRequired(String contentId, Object contentInfo, String chapterId,
            ListeningBookInfo chapterInfo) {
    }

    @Override
    public void onSubscribeResult(ListeningBookInfo chapterInfo, String resultCode) {
    }

    @Override
    public void onPostRequestError(ListeningBookInfo chapterInfo, int operation, String resultCode) {
    }
}
