/*
 * Keeps ChapterListView's download controls in step with the chapter selection. Each add or remove
 * updates owner.chapterSelection, refreshes the total count, sets the select-all label and the
 * download button color, then syncs the row checkbox through setChapterChecked. onCleared resets
 * only the selection, label and button.
 */
package com.obletec.bplusc.reader;

import android.graphics.Color;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * 
 * 标记下载选中的章节
 * 
 */
class DownloadSelectionListener implements DownloadModelListener {
    final ChapterListView owner;

    DownloadSelectionListener(ChapterListView owner) {
        this.owner = owner;
    }

    public void onModelAdded(ChapterBean bean) {
        owner.chapterSelection.addDownloadModel(bean);
        owner.updateTotalChapterCount();
        owner.downloadButton.setTextColor(ResourceManager.getColorResource(R.color.booklist_title_click_color));
        if ((null != owner.contentType) && (null != owner.chapterListLayout)) {
            // Everything counts as selected when the selection size equals the layout's
            // not-downloaded count or totalChapterCount. For example, 5 selected out of 5 not
            // downloaded shows cancel-all.
            if ((owner.chapterSelection.getModels().size() == owner.chapterListLayout.getNotDownloadedCount())
                    || (owner.chapterSelection.getModels().size() == owner.totalChapterCount)) {
                /** 全选的情况 */
                owner.selectAllText.setText(R.string.chapterlist_download_cacel_all);
            }
            // A total of zero always resets the label to select-all.
            if (owner.totalChapterCount == 0) {
                owner.selectAllText.setText(R.string.chapterlist_download_select_all);
            }
        }
        // 更新viewholder中checkbox的状态
        owner.setChapterChecked(bean.chapterId, true);
    }

    /**
     * Unlike adding, removing sets the label both ways: cancel-all if the selection is still
     * complete, otherwise select-all.
     */
    public void onModelRemoved(ChapterBean bean) {
        owner.chapterSelection.removeDownloadModel(bean);
        owner.updateTotalChapterCount();
        if (null != owner.chapterListLayout) {
            if ((owner.chapterSelection.getModels().size() == owner.chapterListLayout.getNotDownloadedCount())
                    || (owner.chapterSelection.getModels().size() == owner.totalChapterCount)) {
                /** 全选的情况 */
                Logger.d("tag", "cancel all  2");
                owner.selectAllText.setText(R.string.chapterlist_download_cacel_all);
            } else { /** 未全选的情况 */
                owner.selectAllText.setText(R.string.chapterlist_download_select_all);
            }
            if (owner.totalChapterCount == 0) {
                owner.selectAllText.setText(R.string.chapterlist_download_select_all);
            }
        }
        // The download button turns gray only when the selection is empty.
        if (owner.chapterSelection.getModels().size() == 0) {
            // 未选中任何章节时置灰
            owner.downloadButton.setTextColor(Color.GRAY);
        } else {
            owner.downloadButton.setTextColor(ResourceManager.getColorResource(R.color.booklist_title_click_color));
        }
        // 更新viewholder中checkbox的状态
        owner.setChapterChecked(bean.chapterId, false);

    }

    /**
     * Clearing does not touch the row checkboxes or the chapter counts.
     */
    @Override
    public void onCleared() {
        // 清空下载选中记录
        owner.chapterSelection.clearModels();
        owner.selectAllText.setText(R.string.chapterlist_download_select_all);
        owner.downloadButton.setTextColor(Color.GRAY);
    }
}
