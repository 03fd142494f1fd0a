/*
 * Handles taps on chapter-list rows by reading the ChapterItemHolder stored as the tapped view's
 * tag and acting on its bound ReaderEntry according to the entry type. Types 1 and 3 build an
 * Intent that carries the owner's content id, the entry's chapter label, and the owner's author
 * name, logo and book name, then open the reader with it. Types 4 and 5 forward to the owner's
 * confirm listener. Nothing happens while a BookReader host reports that its chapter list is not
 * ready.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ReaderCallback;
import com.obletec.bplusc.reader.ReaderEntry;
import com.obletec.bplusc.reader.book.BookReader;

class BookChapterItemClickListener implements View.OnClickListener {

    BookChapterItemClickListener(BookChapterListPage owner) {
        this.owner = owner;
    }

    final BookChapterListPage owner;

    @Override
    public void onClick(View v) {
        // 阅读器未就绪时不响应目录item点击
        if (owner.host != null && owner.host instanceof BookReader
                && !((BookReader) owner.host).isChapterListReady()) {
            return;
        }

        // The adapter stores a holder as the tag of each row it builds, so a view without one is
        // ignored.
        if (v.getTag() == null || !(v.getTag() instanceof ChapterItemHolder)) {
            return;
        }

        ChapterItemHolder holder = (ChapterItemHolder) v.getTag();

        ReaderEntry item = holder.entry;

        if (item == null) {
            return;
        }

        String id = owner.contentId;
        String chapterId;
        String blockId;
        Intent intent = new Intent();

        switch (item.getType()) {
        // The cast means type-1 entries must be ChapterListRsp_LastestChapter objects.
        case 1:
            // 最新章节
            chapterId = ((ChapterListRsp_LastestChapter) item).getLabel();
            // The block id is fixed at "-1" for both open cases; a null or empty content id or
            // chapter label ends the click below with nothing opened.
            blockId = "-1";
            if (id == null || id.length() == 0 || chapterId == null
                    || chapterId.length() == 0) {
                return;
            }
            intent.putExtra("CONTENT_ID_TAG", id);
            intent.putExtra("CHAPTER_ID_TAG", chapterId);
            intent.putExtra("BLOCK_ID_TAG", blockId);
            intent.putExtra("CHAPTER_NUM_TAG", 0);
            intent.putExtra("AUTHOR_NAME_TAG", owner.authorName);
            intent.putExtra("BIG_LOGO_TAG", owner.bigLogo);
            intent.putExtra("BOOKNAME_TAG", owner.bookName);

            // A ChapterListActivity host starts BookReader as a new activity; any other host is
            // cast to ReaderCallback and gets prepareReader before openReader, with an extra flag
            // marking the chapter list as the source.
            if (owner.host instanceof ChapterListActivity) {
                intent.setClass(owner.host, BookReader.class);
                owner.host.startActivity(intent);
            } else {

                intent.putExtra("isFromChaterList", true);
                ((ReaderCallback) owner.host).prepareReader();
                ((ReaderCallback) owner.host).openReader(intent);
            }

            break;
        // Builds the same intent as case 1, but the chapter id comes from getLabel on the plain
        // ReaderEntry, so no cast is needed.
        case 3:
            // 打开阅读器

            id = owner.contentId;
            chapterId = item.getLabel();
            blockId = "-1";
            if (id == null || id.length() == 0 || chapterId == null
                    || chapterId.length() == 0) {
                return;
            }
            intent.putExtra("CONTENT_ID_TAG", id);
            intent.putExtra("CHAPTER_ID_TAG", chapterId);
            intent.putExtra("BLOCK_ID_TAG", blockId);
            intent.putExtra("CHAPTER_NUM_TAG", 0);
            intent.putExtra("AUTHOR_NAME_TAG", owner.authorName);
            intent.putExtra("BIG_LOGO_TAG", owner.bigLogo);
            intent.putExtra("BOOKNAME_TAG", owner.bookName);

            if (owner.host instanceof ChapterListActivity) {
                intent.setClass(owner.host, BookReader.class);
                owner.host.startActivity(intent);
            } else {

                intent.putExtra("isFromChaterList", true);
                ((ReaderCallback) owner.host).prepareReader();
                ((ReaderCallback) owner.host).openReader(intent);
            }

            break;
        // The adapter draws types 4 and 5 with the same "more" layout; they differ only in which
        // callback fires, onConfirm or onCancel, and a null listener makes both do nothing.
        case 4:
            // 加载剩余目录
            if (owner.confirmListener != null) {
                owner.confirmListener.onConfirm();
            }
            break;
        case 5:
            // 重试
            if (owner.confirmListener != null) {
                owner.confirmListener.onCancel();
            }
            break;
        default:
            // do nothing
            break;
        }
    }
}
