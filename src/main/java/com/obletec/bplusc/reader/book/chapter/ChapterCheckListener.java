/*
 * Mirrors a chapter checkbox toggle into the owner's checkedItems and download queue. The checkbox
 * tag must hold the row position as an Integer, which indexes owner.items. A fresh ChapterBean is
 * built from that row plus the owner's book name, author, content id and colors. It goes to
 * addTask when the box is checked and to removeTask when it is unchecked.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.ChapterBean;
import com.obletec.bplusc.reader.DownloadStatus;

class ChapterCheckListener implements View.OnClickListener{
	final ChapterListLayoutCommon owner;
	ChapterCheckListener(ChapterListLayoutCommon chapterListLayoutCommon) {
		owner = chapterListLayoutCommon;
	}

    @Override
    public void onClick(View v)
    {
        // The checkbox has already toggled when onClick runs, so bChecked is the new state, not
        // the old one.
        boolean bChecked = ((CheckBox) v).isChecked();
        int position = (Integer) ((CheckBox) v).getTag();

        ChapterListRsp_ChapterInfo selectedItem = (ChapterListRsp_ChapterInfo) owner.items
                .get(position);
        
        ChapterBean chapterBean = new ChapterBean();
        
        chapterBean.setChargeMode(selectedItem.getChargeMode());
        chapterBean.setType(1);
        chapterBean.setChecked(false);
        chapterBean.setBookName(owner.bookName);
        chapterBean.setAuthorName(owner.authorName);
        chapterBean.setChapterId(selectedItem.getChapterId());
        chapterBean.setChapterName(selectedItem.getValue());        
        chapterBean.setContentId(owner.contentId);

        if (bChecked)
        {
            owner.checkedItems.put(position, bChecked);
        }
        else
        {
            owner.checkedItems.delete(position);
        }
        // owner.wordCount is overwritten on every toggle, so it holds the count of the last
        // toggled chapter, not a running total.
        owner.wordCount = String.valueOf(selectedItem.getWordCount());

        
        // Empty text or the literal "null" falls back to a word count of "1" on the bean.
        if(owner.wordCount != null && !"".equals(owner.wordCount) && !"null".equalsIgnoreCase(owner.wordCount))
        {
            chapterBean.setWordCount(owner.wordCount);
        }else
        {
            chapterBean.setWordCount("1");
        }
        
        chapterBean.setTextColor(owner.textColor);
        chapterBean.setHighlightColor(owner.highlightColor);
        chapterBean.setSavePath("");

        // Both branches send a newly built bean, so removeTask gets a different object from the
        // one that was queued.
        chapterBean.setStatus(DownloadStatus.STATUS_NONE);
        if (bChecked)
        {
            owner.downloadHandler.addTask(chapterBean);
        }
        else
        {
            owner.downloadHandler.removeTask(chapterBean);
        }
    }
}
