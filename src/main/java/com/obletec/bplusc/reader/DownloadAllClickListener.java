/*
 * Toggles "select all" for chapter downloads on ChapterListView. The button's current label
 * decides the mode. In select mode, each volume of owner.chapterListRsp is passed through
 * markLocalChapters, and every chapter not marked free (not yet downloaded) becomes a ChapterBean
 * given to owner.selectionState. Otherwise the selection is cleared. Both branches then flip the
 * label and recolor the download button.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

import java.util.ArrayList;

/**
 * 
 * 选择全部章节
 * 
 */
class DownloadAllClickListener implements View.OnClickListener {
    final ChapterListView owner;

    DownloadAllClickListener(ChapterListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With an empty chapter list, the click does nothing at all.
        if (null != owner.chapterListLayout && owner.chapterListLayout.chapterItems.size() == 0) {
            return;
        }
        // A total of zero means nothing is left to download, so only a toast is shown.
        if (owner.totalChapterCount == 0) {
            Toast.makeText(owner.context, R.string.preset_book_full_downloaded, Toast.LENGTH_SHORT).show();
            return;
        }

        // A label equal to the select-all text means select mode; any other text, such as
        // cancel-all, means clear mode.
        if (owner.selectAllText.getText().toString()
                .equals(owner.context.getString(R.string.chapterlist_download_select_all))) {

            if (null != owner.chapterListRsp) {
                ArrayList volumeInfos = owner.chapterListRsp.getVolumnInfoList();
                if (null != volumeInfos) {
                    int volumeCount = volumeInfos.size();
                    for (int volumeIndex = 0; volumeIndex < volumeCount; volumeIndex++) {
                        // Chapters are added only for content types "2" and "6"; for other types
                        // nothing is added, but the label still switches to cancel-all.
                        if (owner.contentType.equals("2") || owner.contentType.equalsIgnoreCase("6")) {
                            owner.chapterInfos = ((ChapterListRsp_VolumnInfo) volumeInfos.get(volumeIndex))
                                    .getChapters();
                            // Local download marks are applied first, so the isFree filter below
                            // skips chapters that are already on the device.
                            owner.chapterInfos = owner.markLocalChapters(owner.chapterInfos);
                            for (int chapterIndex = 0; chapterIndex < owner.chapterInfos.size(); chapterIndex++) {
                                ChapterListRsp_ChapterInfo chapter = (ChapterListRsp_ChapterInfo) owner.chapterInfos
                                        .get(chapterIndex);
                                if (!chapter.isFree()) { // 只处理没下载的章节
                                    ChapterBean bean = new ChapterBean();
                                    bean.setChargeMode(chapter.getChargeMode());
                                    bean.setType(1);
                                    bean.setSelected(false);
                                    // 作者
                                    bean.setAuthorName(((Activity) owner.context).getIntent().getStringExtra(
                                            "AUTHORNAME"));
                                    // 大logo
                                    bean.setBigLogo(owner.bigLogo);
                                    // 章节id
                                    bean.setChapterId(chapter.getChapterId());
                                    // The word count falls back to "1" when its text is empty or
                                    // "null".
                                    String chargeMode = String.valueOf(chapter.getWordCount());
                                    if (chargeMode == null || "".equals(chargeMode) || "null".equalsIgnoreCase(chargeMode)) {
                                        chargeMode = "1";
                                    }
                                    bean.setWordCount(chargeMode);
                                    // 内容id
                                    bean.setContentId(owner.contentId);
                                    // 书名

                                    bean.setBookName(owner.bookName);
                                    // 章节名
                                    bean.setChapterName(chapter.getChapterName());
                                    // 排序key
                                    String sortKey = "";
                                    bean.setSortKey(sortKey);
                                    bean.setGroupName("");

                                    bean.setStatus(DownloadStatus.STATUS_NONE);
                                    // Each bean is added one at a time through the same add path
                                    // that a single checkbox uses.
                                    owner.selectionState.onModelAdded(bean);
                                }
                            }
                        }
                    }
                }
                // The list is shown only when a chapter response exists.
                owner.setListVisible(true);
            }
            owner.selectAllText.setText(R.string.chapterlist_download_cacel_all);
            owner.downloadButton.setTextColor(ResourceManager.getColorResource(R.color.booklist_title_click_color));
        } else {
            // Clear mode empties the selection and hides the list.
            owner.selectionState.onCleared();
            owner.setListVisible(false);
            owner.selectAllText.setText(R.string.chapterlist_download_select_all);
            // 清空选择后下载按钮置灰
            owner.downloadButton.setTextColor(Color.GRAY);
        }

    }
}
