package com.obletec.bplusc.reader.book.chapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.reader.ConfirmCancelListener;
import com.obletec.bplusc.reader.ReaderEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapter list shown in a ListView: volume titles (type 0) and chapters (type 3), the
 * chapter being read highlighted. A tap on a chapter opens it (BookChapterItemClickListener); the
 * list is not changed while it scrolls, the change waits for it to stop.
 */
public class BookChapterListPage
{
    final Activity host;
    final LayoutInflater inflater;
    final ListView listView;
    final View.OnClickListener itemClickListener;
    final BookChapterListAdapter adapter;
    List<ReaderEntry> items = new ArrayList<ReaderEntry>();
    String contentId;
    String bookName;
    String authorName;
    String bigLogo;
    String currentChapterId;
    int textColor;
    int highlightColor;
    ConfirmCancelListener confirmListener;
    /**
     * True while the list is moving; updateList then only stores its arguments in the pending
     * fields below.
     */
    boolean scrolling;
    boolean pendingUpdate;
    int pendingPosition;
    List<ReaderEntry> pendingList;
    boolean pendingFlag;
    boolean pendingLoadMore;

    public BookChapterListPage(Activity host, ListView listView, String contentId, String bookName)
    {
        this.host = host;
        this.listView = listView;
        this.contentId = contentId;
        this.bookName = bookName;
        inflater = LayoutInflater.from(host);
        textColor = host.getResources().getColor(android.R.color.black);
        highlightColor = host.getResources().getColor(android.R.color.holo_blue_dark);
        itemClickListener = new BookChapterItemClickListener(this);
        adapter = new BookChapterListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ChapterListScrollListener(this));
    }

    /** The entries of a chapter list: each volume's name, then its chapters. */
    static List<ReaderEntry> toEntries(ChapterListRsp list)
    {
        // A null response or a null volume list gives an empty list, never null.
        List<ReaderEntry> entries = new ArrayList<ReaderEntry>();
        if (list == null || list.getVolumnInfoList() == null)
        {
            return entries;
        }
        for (ChapterListRsp_VolumnInfo volume : list.getVolumnInfoList())
        {
            // A volume with a null or empty name gets no title row, so its chapters follow the
            // previous volume's row.
            if (volume.getVolumnName() != null && volume.getVolumnName().length() > 0)
            {
                entries.add(new ReaderEntry(0, volume.getVolumnName()));
            }
            if (volume.getChapterInfoList() != null)
            {
                // Chapter objects go in as they are, not copied, and keep their own entry type.
                entries.addAll(volume.getChapterInfoList());
            }
        }
        return entries;
    }

    /** Shows entries (scrolled to position); while the list scrolls the change waits. */
    void updateList(int position, List<ReaderEntry> entries, boolean flag, boolean loadMore)
    {
        if (scrolling)
        {
            // Only the latest deferred update is kept; a second one while scrolling replaces the
            // first.
            pendingUpdate = true;
            pendingPosition = position;
            pendingList = entries;
            pendingFlag = flag;
            pendingLoadMore = loadMore;
            return;
        }
        // The list is taken by reference, so later changes made by the caller show on the next
        // redraw.
        items = entries;
        adapter.notifyDataSetChanged();
        // A position outside the list, such as -1 or entries.size(), skips the scroll but the rows
        // still change. An empty list never scrolls.
        if (position >= 0 && position < entries.size())
        {
            listView.setSelection(position);
        }
    }

    /** Position of the chapter being read in entries, or 0. */
    static int indexOf(List<ReaderEntry> entries, String chapterId)
    {
        // A null chapterId or no match gives 0, the same as a match on the first row, so callers
        // cannot tell them apart.
        for (int i = 0; chapterId != null && i < entries.size(); i++)
        {
            if (chapterId.equals(entries.get(i).getLabel()))
            {
                return i;
            }
        }
        return 0;
    }
}
