/*
 * Starts downloading the selected chapters. When no chapters are left, it only shows a toast.
 * Otherwise it marks already-downloaded chapters for the content, zeroes the three tallies, and
 * then calls downloadSelectedChapters.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.zensario.client.R;

/**
 * 
 * 下载选中的章节
 * 
 */
class ResetDownloadClickListener implements View.OnClickListener {
    final ChapterListView owner;

    ResetDownloadClickListener(ChapterListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.totalChapterCount == 0) {
            Toast.makeText(owner.context, R.string.preset_book_full_downloaded, Toast.LENGTH_SHORT).show();
            return;
        }
        // Marks are refreshed and the counters reset before the download starts, so the run's
        // tallies begin at zero.
        owner.markDownloadedChapters(owner.contentId);
        owner.skippedCount = 0;
        owner.zeroSizeCount = 0;
        owner.addedCount = 0;
        owner.downloadSelectedChapters();
    }
}
