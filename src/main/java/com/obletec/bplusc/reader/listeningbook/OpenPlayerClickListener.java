package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the mini player opens the listening screen on the chapter it plays.
 */
class OpenPlayerClickListener implements View.OnClickListener {

    final MiniPlayerView view;

    OpenPlayerClickListener(MiniPlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ListeningBookInfo info = view.playInfo;
        // With nothing playing, the tap does nothing.
        if (info == null) {
            return;
        }
        // The extra names must match the ones the listening screen reads. MINIVIEWVIEW_FLAG marks
        // a start from the mini player.
        Intent intent = new Intent(view.getContext(), ListeningBookActivity.class);
        intent.putExtra("CONTENT_ID_TAG", info.getContentId());
        intent.putExtra("CHAPTER_ID_TAG", info.getChapterId());
        intent.putExtra("CHAPTER_NAME_TAG", info.getChapterName());
        intent.putExtra("BOOKNAME_TAG", info.getBookName());
        intent.putExtra("BIG_LOGO_TAG", info.getBigLogo());
        intent.putExtra("isonline", info.isOnline());
        intent.putExtra("MINIVIEWVIEW_FLAG", true);
        view.getContext().startActivity(intent);
    }
}
