/*
 * Opens the reader for a tapped chapter-list row, or forwards confirm and cancel taps. The row's
 * tag must be a ChapterItemHolder, and the type of its item picks the action. Types 1 and 3 build
 * an Intent with the content id and chosen chapter id, then call onBeforeOpen and openReader on
 * the host through ReaderCallback. Types 4 and 5 call owner.actionListener. While a BookReader
 * host's chapter list is not ready, every tap is ignored.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ReaderCallback;
import com.obletec.bplusc.reader.ReaderEntry;
import com.obletec.bplusc.reader.book.BookReader;

class ChapterClickListener implements View.OnClickListener{
	final ChapterListLayout owner;
	ChapterClickListener(ChapterListLayout chapterListLayout) {
		owner=chapterListLayout;
	}
	
	/**
	 * 被点击后执行
	 */
	@Override
    public void onClick(View v)
    {
        // The readiness gate applies only to BookReader hosts; other hosts and a null host fall
        // through to normal handling.
        if (owner.host != null)
        {
			if(owner.host instanceof BookReader)
			{
				BookReader bookReader = (BookReader)owner.host;
				if ( !bookReader.isChapterListReady() )
				{
					return;
				}
			}
		}

        if (v.getTag() != null
                && v.getTag() instanceof ChapterItemHolder)
        {
            ReaderEntry item = ((ChapterItemHolder) v.getTag()).item;
            if (item != null)
            {
                String cntId = owner.contentId;
                Intent it = new Intent();
                // The type numbers match those ChapterListAdapter.getView uses to pick row
                // layouts: 1 is the latest-chapter row, 3 an ordinary chapter, and 4 and 5 the
                // more-chapter rows.
                switch (item.getType())
                {
                    case 1:
                        String lastChptId = ((ChapterListRsp_LastestChapter) item)
                                .getChapterId();
                        // Nothing opens unless both the content id and the chapter id are
                        // non-empty; otherwise the tap is dropped without feedback.
                        if (cntId != null && cntId.length() != 0
                                && lastChptId != null
                                && lastChptId.length() != 0)
                        {
                            it.putExtra("CONTENT_ID_TAG", cntId);
                            it.putExtra("CHAPTER_ID_TAG", lastChptId);
                            // Every open from this list passes the same fixed block id "-1",
                            // chapter number 0 and isFromChaterList flag; only the chapter id
                            // differs.
                            it.putExtra("BLOCK_ID_TAG", "-1");
                            it.putExtra("CHAPTER_NUM_TAG", 0);
                            it.putExtra("AUTHOR_NAME_TAG", owner.authorName);
                            it.putExtra("BIG_LOGO_TAG", owner.bigLogo);
                            it.putExtra("isFromChaterList", true);
                            ((ReaderCallback) owner.host)
                                    .onBeforeOpen();
                            ((ReaderCallback) owner.host)
                                    .openReader(it);
                        }
                        break;

                    case 3:
                        cntId = owner.contentId;
                        // Ordinary chapter rows carry their chapter id in the label.
                        // ChapterListAdapter compares that same value with currentChapterId to
                        // highlight the open chapter.
                        String chptLabel = item.getLabel();
                        if (cntId != null && cntId.length() != 0
                                && chptLabel != null
                                && chptLabel.length() != 0)
                        {
                            it.putExtra("CONTENT_ID_TAG", cntId);
                            it.putExtra("CHAPTER_ID_TAG", chptLabel);
                            it.putExtra("BLOCK_ID_TAG", "-1");
                            it.putExtra("CHAPTER_NUM_TAG", 0);
                            it.putExtra("AUTHOR_NAME_TAG", owner.authorName);
                            it.putExtra("BIG_LOGO_TAG", owner.bigLogo);
                            it.putExtra("isFromChaterList", true);
                            ((ReaderCallback) owner.host)
                                    .onBeforeOpen();
                            ((ReaderCallback) owner.host)
                                    .openReader(it);
                        }
                        break;

                    // Both actionListener calls are skipped when no listener is set, so these rows
                    // then do nothing.
                    case 4:
                        if (owner.actionListener != null)
                        {
                            owner.actionListener.onConfirm();
                        }
                        break;

                    case 5:
                        if (owner.actionListener != null)
                        {
                            owner.actionListener.onCancel();
                        }
                        break;

                    // Title rows (type 0) and separator rows (type 2) land here and do nothing
                    // when tapped.
                    default:
                        break;
                }
            }
        }
    }
}
