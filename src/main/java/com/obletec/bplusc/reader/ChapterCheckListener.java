/*
 * Keeps a chapter's download selection in step with its checkbox. The row index comes back from
 * the checkbox tag that ChapterListAdapter sets when it binds the row. A ChapterBean is built from
 * that chapter and the owner's book fields, and owner.callback is told to add or remove it.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;

/**
 * 
 * checkbox选择事件监听
 * 
 */
class ChapterCheckListener implements View.OnClickListener {
    final ChapterListLayoutForComicReader owner;

    ChapterCheckListener(ChapterListLayoutForComicReader owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        // The tag is the adapter position of the row, so it indexes owner.chapterItems directly.
        int index = (Integer) ((CheckBox) view).getTag();
        ChapterListRsp_ChapterInfo item = (ChapterListRsp_ChapterInfo) owner.chapterItems.get(index);
        ChapterBean bean = new ChapterBean();
        bean.setChargeMode(item.getChargeMode());
        // 类型
        bean.setType(1);
        bean.setSelected(false);
        // 作者
        bean.setAuthorName(owner.authorName);
        // 大logo
        bean.setBigLogo(owner.bigLogo);
        // 章节id
        bean.setChapterId(item.getChapterId());
        // 章节名
        bean.setChapterName(item.getChapterName());
        // ContentType
        bean.setContentType(owner.contentType);
        // Checked rows are stored in checkedPositions and unchecked rows are deleted from it; the
        // adapter restores each checkbox from this map when it rebinds a row.
        if (isChecked) {
            owner.checkedPositions.put(index, isChecked);
        } else {
            owner.checkedPositions.delete(index);
        }
        // The word count is written into owner.chargeMode, which ChapterListAdapter also reads
        // when it builds its beans. Empty or "null" text falls back to "1".
        owner.chargeMode = String.valueOf(item.getWordCount());
        if (owner.chargeMode != null && !"".equals(owner.chargeMode) && !"null".equalsIgnoreCase(owner.chargeMode)) {
            bean.setWordCount(owner.chargeMode);
        } else {
            bean.setWordCount("1");
        }
        // 内容id
        bean.setContentId(owner.contentId);
        // 书名

        bean.setBookName(owner.bookName);

        bean.setGroupName("");

        bean.setStatus(DownloadStatus.STATUS_NONE);
        if (isChecked) {
            owner.callback.onModelAdded(bean);
        } else {
            owner.callback.onModelRemoved(bean);
        }

    }
}
