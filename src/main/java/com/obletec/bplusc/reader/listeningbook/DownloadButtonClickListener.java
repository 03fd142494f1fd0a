/*
 * Handles a chapter's download button. It looks up the chapter through the position tag set by
 * ChapterListAdapter. It records that chapter's id and name on the block, then starts a login with
 * the block's callback.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Button;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;

class DownloadButtonClickListener implements View.OnClickListener {
    final ListeningChapterListWithOneIconTextBlock block;

    DownloadButtonClickListener(ListeningChapterListWithOneIconTextBlock block) {
        this.block = block;
    }

    public void onClick(View v) {
        int position = (Integer) ((Button) v).getTag();
        // The stored id and name are left on the block for the login callback.
        this.block.chapterId = ((ChapterListRsp_ChapterInfo) this.block.chapterItems.get(position)).getChapterId();
        this.block.chapterName = ((ChapterListRsp_ChapterInfo) this.block.chapterItems.get(position)).getValue();
        LoginManager.login(this.block.context, this.block.loginCallback);
    }
}
