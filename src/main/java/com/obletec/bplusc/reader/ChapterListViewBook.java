package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.adapter.ChapterPageView;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.BookSourceType;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteAdapter;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chapter list of an online book in BookReader, with its bookmark (tab 1) and note (tab 2)
 * tabs. The chapter list is paged 200 chapters a page.
 */
public class ChapterListViewBook extends LinearLayout
{
    /** The list of one tab; its state is -1 when idle and 3 when there is nothing more to load. */
    static class ChapterListPanel extends ListView
    {
        int state = -1;

        ChapterListPanel(Context context)
        {
            super(context);
        }

        void setState(int state)
        {
            this.state = state;
        }

        /**
         * Scrolls back to the first row.
         */
        void reset()
        {
            setSelection(0);
        }
    }

    /** Holds the last page of chapters a load returned and the chapters picked from it. */
    static class ChapterPageLoader
    {
        ChapterListRsp rsp;

        int loaded;

        ArrayList chapters;

        ChapterPageLoader(ChapterListRsp rsp)
        {
            this.rsp = rsp;
        }

        /**
         * False when there is no response. Otherwise true while loaded is below the total count.
         */
        boolean hasNext()
        {
            return rsp != null && rsp.getTotalCount() > loaded;
        }

        ChapterListRsp getRsp()
        {
            return rsp;
        }

        void setChapters(ArrayList chapters)
        {
            this.chapters = chapters;
        }
    }

    Context context;

    ReaderCallback callback;

    int tabIndex;

    int themeMode;

    /**
     * Set to 1 while a load runs, and back to 0 on refresh, on a tab switch or after a network
     * error.
     */
    int viewState;

    int noteMode;

    /**
     * Page numbers start at 1.
     */
    int pageIndex = 1;

    int pageStart = 1;

    int pageStartIndex = 1;

    int pageCount = 1;

    int totalCount;

    int maxPage = 1;

    int chapterPageIndex = 1;

    int previousChapterPage = 1;

    int noteListPageIndex = 1;

    int previousNotePage = 1;

    int currentChapterIndex;

    int prevChapterIndex;

    int lastChapterIndex;

    boolean isOnline = true;

    boolean hasMore = true;

    boolean chapterFromOnline;

    String chargeFlag;

    String chapterKey;

    String currentChapterId;

    String productId;

    String bigLogo;

    String authorName;

    BookSourceType sourceType = BookSourceType.LOCAL_NORMAL;

    ChapterListRsp chapterListRsp;

    ChapterPageLoader chapterLoader;

    ChapterPageLoader pendingLoader;

    ArrayList cachedChapters;

    /**
     * Null means either "not loaded" or "no chapters". Rows are Maps keyed chapterName, chapterID,
     * contentId and location.
     */
    ArrayList chapterItems;

    List bookNotes;

    List noteList = new ArrayList();

    BookNote selectedNote;

    ShareDialog shareDialog;

    BookNoteAdapter bookNoteAdapter;

    BookNoteAdapter noteAdapter;

    AfterLoginCallback pendingAction = new BookNoteDialogTask(this);

    ChapterListPanel chapterList;

    ListView noteListView;

    ChapterPageView pagerView;

    View leftTabLine;

    View rightTabLine;

    View bookmarkTabLine;

    View titleLineTop;

    View titleLineBottom;

    View listTitleView;

    View bookmarkPanel;

    View bookmarkTitle;

    View chapterListHeader;

    View bottomBar;

    View noteContainer;

    View chapterButtonBar;

    View noteButtonBar;

    final ChapterListBookHandler handler = new ChapterListBookHandler(this);

    private final ChapterListBookReceiver receiver = new ChapterListBookReceiver(this);

    public ChapterListViewBook(Context context)
    {
        super(context);
        this.context = context;
        // callback is set only for a ReaderCallback context, but chapter taps cast the context
        // regardless.
        if (context instanceof ReaderCallback)
        {
            callback = (ReaderCallback) context;
        }
        setOrientation(VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        View chapterTab = addTab(tabs, R.string.chapter_list_tab);
        chapterTab.setOnClickListener(new BookChapterTabClickListener(this));
        addTab(tabs, R.string.bookmark_tab).setOnClickListener(new BookMarkTabClickListener(this));
        addTab(tabs, R.string.note_tab).setOnClickListener(new NoteButtonClickListener(this));
        addView(tabs);
        // All five line fields share one view, so changing any of them changes the single line
        // under the tabs.
        leftTabLine = addLine();
        rightTabLine = leftTabLine;
        bookmarkTabLine = leftTabLine;
        titleLineTop = leftTabLine;
        titleLineBottom = leftTabLine;
        // The three title fields share one view that is never added to the layout.
        listTitleView = new View(context);
        chapterListHeader = listTitleView;
        bookmarkTitle = listTitleView;
        chapterList = new ChapterListPanel(context);
        chapterList.setOnItemClickListener(new BookChapterItemClickListener(this));
        addView(chapterList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bookmarkPanel = new ListView(context);
        bookmarkPanel.setVisibility(View.GONE);
        addView(bookmarkPanel, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        noteListView = new ListView(context);
        noteListView.setOnItemClickListener(new BookNoteItemClickListener(this));
        noteListView.setOnItemLongClickListener(new ChapterListLongClickListener(this));
        noteContainer = noteListView;
        noteContainer.setVisibility(View.GONE);
        addView(noteListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // pagerView also serves as bottomBar and chapterButtonBar.
        pagerView = new ChapterPageView(context, new ChapterNavigator(this));
        bottomBar = pagerView;
        chapterButtonBar = pagerView;
        noteButtonBar = new View(context);
        addView(pagerView);
        // The receiver is registered on the context, so release must run before that context is
        // destroyed.
        context.registerReceiver(receiver, new IntentFilter("CHAPTER_LIST_PAGEcom.zensario.client"));
    }

    private View addTab(LinearLayout tabs, int textId)
    {
        android.widget.TextView tab = new android.widget.TextView(context);
        tab.setText(textId);
        tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    private View addLine()
    {
        View line = new View(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    public void release()
    {
        context.unregisterReceiver(receiver);
    }

    void applyTheme(int mode)
    {
        themeMode = mode;
        // Mode 5 gives a black background; any other mode gives white.
        setBackgroundColor(mode == 5 ? Color.BLACK : Color.WHITE);
    }

    void trackClick(String eventId, String label)
    {
        AnalyticsTracker.getInstance().onEvent(context, eventId, label);
    }

    void logAction(String eventId, String label)
    {
        trackClick(eventId, label);
    }

    /**
     * Null, blank or non-numeric text gives 0: " 12 " gives 12 and "x" gives 0.
     */
    int toInt(String text)
    {
        try
        {
            return Integer.parseInt(text.trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    void refreshContent()
    {
        viewState = 0;
        showChapterItems(chapterItems);
    }

    void resetLayout()
    {
        noteContainer.setVisibility(View.GONE);
        pagerView.setVisibility(View.VISIBLE);
        requestLayout();
    }

    void initPaging()
    {
        // The response's total wins over the stored totalCount when a response is present.
        int total = chapterListRsp == null ? totalCount : chapterListRsp.getTotalCount();
        totalCount = total;
        // Pages hold 200 chapters. A total of 401 gives (401 + 199) / 200 = 3 pages, and 0
        // chapters still gives 1 page.
        maxPage = Math.max(1, (total + 199) / 200);
        pageCount = maxPage;
        // pageIndex is clamped into 1..maxPage.
        chapterPageIndex = Math.min(Math.max(pageIndex, 1), maxPage);
        pagerView.setPageInfo(pageStart, 200, chapterPageIndex);
    }

    void showChapterTab()
    {
        tabIndex = 0;
        viewState = 0;
        chapterList.setVisibility(View.VISIBLE);
        bookmarkPanel.setVisibility(View.GONE);
        noteContainer.setVisibility(View.GONE);
        if (context instanceof BookReader)
        {
            showChapterItems(((BookReader) context).getChapterList());
        }
    }

    /** Shows chapter rows (maps with "chapterName", "contentId", "chapterID", "location"). */
    void showChapterItems(List items)
    {
        // chapterItems is a copy, but the adapter shows the caller's list. Later changes to that
        // list show on screen but not in tap handling.
        chapterItems = items == null ? null : new ArrayList(items);
        // Null shows an empty list.
        List rows = items == null ? new ArrayList() : items;
        chapterList.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_1,
                new String[] {"chapterName"}, new int[] {android.R.id.text1}));
    }

    void loadCachedChapters()
    {
        showChapterItems(cachedChapters);
        handleResult("0", 68, null);
    }

    void refreshList()
    {
        if (noteAdapter != null)
        {
            noteAdapter.notifyDataSetChanged();
        }
        if (chapterList.getAdapter() instanceof SimpleAdapter)
        {
            ((SimpleAdapter) chapterList.getAdapter()).notifyDataSetChanged();
        }
    }

    void refreshView()
    {
        if (chapterListRsp != null && chapterListRsp.getChapterInfos() != null)
        {
            ArrayList rows = new ArrayList();
            for (Object o : chapterListRsp.getChapterInfos())
            {
                com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo info =
                        (com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo) o;
                Map row = new HashMap();
                row.put("chapterName", info.getChapterName());
                row.put("chapterID", info.getChapterId());
                row.put("contentId", chapterListRsp.getContentId());
                // location counts from 1 across pages: on page 2 (pageStart 201) the first row
                // gets "201".
                row.put("location", String.valueOf(rows.size() + pageStart));
                rows.add(row);
            }
            showChapterItems(rows);
        }
    }

    void setCurrentChapter(String chapterId)
    {
        currentChapterId = chapterId;
        if (chapterItems == null)
        {
            return;
        }
        for (int i = 0; i < chapterItems.size(); i++)
        {
            // The first matching chapterID wins, and a null id never matches. With no match, the
            // selection is left as it was.
            if (chapterId != null && chapterId.equals(((Map) chapterItems.get(i)).get("chapterID")))
            {
                currentChapterIndex = i;
                chapterList.setSelection(i);
                return;
            }
        }
    }

    void clearPending()
    {
        pendingLoader = null;
    }

    void dismissDialog()
    {
        if (shareDialog != null && shareDialog.isShowing())
        {
            shareDialog.dismiss();
        }
    }

    void resetPageState()
    {
        hasMore = true;
        chapterList.setState(-1);
    }

    void loadChapterPage()
    {
        // Page 3 starts at chapter (3 - 1) * 200 + 1 = 401.
        pageStart = (chapterPageIndex - 1) * 200 + 1;
        if (chapterLoader != null)
        {
            // loaded is rewound to the chapters before this page; loadChapterList then adds this
            // page's own count.
            chapterLoader.loaded = pageStart - 1;
            loadChapterList("0", 67, chapterLoader.getRsp(), !chapterLoader.hasNext());
        }
    }

    void loadChapterList(String status, int action, ChapterListRsp response, boolean lastPage)
    {
        // hasMore is updated even when response is null.
        hasMore = !lastPage;
        if (response != null)
        {
            chapterListRsp = response;
            if (chapterLoader != null)
            {
                chapterLoader.rsp = response;
                // A null chapter list counts as 0 chapters.
                chapterLoader.loaded += response.getChapterInfos() == null ? 0 : response.getChapterInfos().size();
            }
            refreshView();
        }
        // For status "0" this runs refreshView a second time, because handleResult also handles
        // action 67 with a ChapterListRsp.
        handleResult(status, action, response);
    }

    ArrayList getSelectedChapters()
    {
        return chapterItems;
    }

    void loadNoteList()
    {
        if (context instanceof BookReader)
        {
            bookNotes = ((BookReader) context).getBookNotes();
        }
        // The reader's list is used directly, so removals in operateNote change it.
        noteList = bookNotes == null ? new ArrayList() : bookNotes;
        if (noteAdapter != null)
        {
            noteAdapter.setNotes(noteList);
            noteAdapter.notifyDataSetChanged();
        }
    }

    void loadPageById(String pageId)
    {
        // pageId counts from 0: "0" gives note page 1, and unreadable text also gives page 1.
        noteListPageIndex = toInt(pageId) + 1;
        loadNoteList();
    }

    void saveNotes()
    {
        loadNoteList();
        handleResult("0", 69, null);
    }

    void afterLoadBookMarks(ArrayList bookmarks)
    {
        if (bookmarkPanel instanceof ListView)
        {
            ArrayList rows = bookmarks == null ? new ArrayList() : bookmarks;
            ((ListView) bookmarkPanel).setAdapter(new android.widget.ArrayAdapter(context,
                    android.R.layout.simple_list_item_1, rows));
        }
    }

    void refreshNoteTabs()
    {
        noteListView.setVisibility(View.VISIBLE);
    }

    void showNoteMenu(BookNote note)
    {
        selectedNote = note;
        new BookNoteActionListener(this).onEdit(note);
    }

    void operateNote(int operation, String chapterId, String noteId)
    {
        // Only operation 3, removing notes, is handled. The loop walks backward so a removal does
        // not shift entries still to be checked, and every note with the same id goes.
        if (operation == 3 && bookNotes != null)
        {
            for (int i = bookNotes.size() - 1; i >= 0; i--)
            {
                if (noteId != null && noteId.equals(((BookNote) bookNotes.get(i)).getNoteId()))
                {
                    bookNotes.remove(i);
                }
            }
            refreshList();
        }
    }

    void onNetworkError()
    {
        viewState = 0;
    }

    void handleResult(String status, int action, Object data)
    {
        // A status other than "0" shows its message. "0" acts only for action 67 with a
        // ChapterListRsp; other actions are silent.
        if (!"0".equals(status))
        {
            Toast.makeText(context, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
        }
        else if (action == 67 && data instanceof ChapterListRsp)
        {
            chapterListRsp = (ChapterListRsp) data;
            refreshView();
        }
    }
}
