/*
 * Turns a tap on a list row into owner.onChapterSelected with that row's chapter id and name. Taps
 * are dropped while a BookReader host's chapter list is not ready, when items is null, or when the
 * position is past the end. Only rows of type 1 or 3 select anything.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.book.BookReader;

class ChapterItemClickListener implements AdapterView.OnItemClickListener{
	final ChapterListLayoutCommon owner;
	ChapterItemClickListener(ChapterListLayoutCommon chapterListLayoutCommon) {
		owner = chapterListLayoutCommon;
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id)
    {
        if (owner.host != null)
        {// 如果hostactivity不为空
            if (owner.host instanceof BookReader)
            {// 且hostactivity是书籍阅读器activity
                BookReader bookReader = (BookReader) owner.host;
                if (!bookReader.isChapterListReady())
                {// 如果书籍阅读器activity的目录未准备完毕
                    return;// 直接返回
                }
            }
        }

        if ((owner.items == null) || (owner.items.size() <= position))
        {// 如果章节列表为空或者章节个数少于要获取的值
            return;// 直接返回
        }

        // The chosen id and name are stored on the owner before onChapterSelected runs, so the
        // owner's fields already hold them during that call.
        switch (((ChapterListRsp_ChapterInfo) owner.items.get(position)).getType())
        {
            case 1:
            case 3:
                // 获取当前章节
                owner.selectedChapterId = ((ChapterListRsp_ChapterInfo) owner.items
                        .get((int) id)).getChapterId();
                // 获取章节名称
                owner.selectedChapterName = ((ChapterListRsp_ChapterInfo) owner.items
                        .get((int) id)).getValue();
                
                owner.onChapterSelected(owner.selectedChapterId, owner.selectedChapterName);
                break;

            default:
                break;
        }
    }
}
