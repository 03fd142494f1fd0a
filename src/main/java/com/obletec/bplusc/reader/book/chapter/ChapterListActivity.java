package com.obletec.bplusc.reader.book.chapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.ReaderEntry;
import com.obletec.bplusc.reader.adapter.ChapterPageView;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapter list as a page of its own (CONTENT_ID_TAG, BOOK_NAME_TAG, CHAPTER_ID_TAG of the
 * chapter being read). The list comes from the cache or the server through ChapterListLoader and is
 * shown 100 chapters a page, with a page bar (ChapterPageChangeListener) when there are more; a
 * tap on a chapter opens it in the book reader.
 */
public class ChapterListActivity extends CMActivity
{
    private static ChapterListActivity instance;
    Context context;
    ChapterListLoader loader;
    ChapterListActivity localLoader;
    LoadStateBar toolbar;
    Menu toolbarMenu;
    Dialog progressDialog;
    BookChapterListPage page;
    boolean pagingEnabled;
    boolean useCache = true;
    boolean forceReload;
    boolean refreshing;
    int currentPage = 1;
    int totalPages = 1;
    /** The page the last list asked for (ChapterPageChangeListener names it to the loader). */
    int requestedPage = 1;
    ChapterPageView pageBar;
    String contentId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        localLoader = this;
        setContentView(R.layout.chapter_list_activity);
        contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
        String bookName = getIntent().getStringExtra("BOOK_NAME_TAG");
        ((TextView) findViewById(R.id.chapter_list_title)).setText(bookName);
        toolbar = new LoadStateBar((TextView) findViewById(R.id.chapter_list_state));
        page = new BookChapterListPage(this, (ListView) findViewById(R.id.chapter_list_view), contentId, bookName);
        page.currentChapterId = getIntent().getStringExtra("CHAPTER_ID_TAG");
        page.authorName = getIntent().getStringExtra("AUTHOR_NAME_TAG");
        page.bigLogo = getIntent().getStringExtra("BIG_LOGO_TAG");
        page.confirmListener = new ChapterListReaderListener(this);
        loader = new ChapterListLoader(this, contentId, new ChapterListActivityListener(this))
        {
            // Every call through this loader records its start as requestedPage, which
            // showChapterList uses to pick the page out of the full list.
            @Override
            public ChapterListRsp getChapterList(boolean autoDownload, int start, int count)
            {
                requestedPage = start;
                return super.getChapterList(autoDownload, start, count);
            }
        };
        pageBar = new ChapterPageView(this, new ChapterPageChangeListener(this));
        pageBar.setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.chapter_list_view).getParent()).addView(pageBar);
        toolbar.setLoadState(0);
        // Asks for page 1, 100 chapters a page; forceReload is still false here.
        loader.getChapterList(forceReload, currentPage, 100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        toolbarMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /** The chapter list page open, if any. */
    public static ChapterListActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onDestroy()
    {
        // Cleared only if it still points at this page, so an older page closing later leaves a
        // newer one in place.
        if (instance == this)
        {
            instance = null;
        }
        loader.destroy();
        super.onDestroy();
    }

    /** Shows a loaded list ("0"); a failed load keeps what is shown and says so. */
    void showChapterList(String status, int what, ChapterListRsp list, boolean scrollToTop, boolean pullRefresh)
    {
        // A failed load changes only the state line; the rows, page count and page bar keep what
        // they had.
        if (list == null)
        {
            toolbar.setLoadState(2);
            return;
        }
        // Ceiling division with at least one page: 250 chapters give (250 + 99) / 100 = 3 pages,
        // and 0 chapters give 1.
        totalPages = Math.max(1, (list.getTotalCount() + 99) / 100);
        // Clamped to 1..totalPages: a request for page 5 of 3 shows page 3, and page 0 shows page
        // 1.
        currentPage = Math.min(Math.max(1, requestedPage), totalPages);
        List<ReaderEntry> entries = pageOf(BookChapterListPage.toEntries(list), currentPage);
        // Otherwise the row of the chapter being read, or the first row if that chapter is not on
        // this page.
        int position = scrollToTop ? 0 : BookChapterListPage.indexOf(entries, page.currentChapterId);
        page.updateList(position, entries, scrollToTop, pullRefresh);
        pageBar.setPageCount(totalPages);
        pageBar.setPageInfo(0, 100, currentPage);
        pageBar.setVisibility(totalPages > 1 ? View.VISIBLE : View.GONE);
        toolbar.setLoadState(-1);
    }

    /** The chapters of the page (100 a page), each page's first under its volume's row. */
    private static List<ReaderEntry> pageOf(List<ReaderEntry> entries, int pageNumber)
    {
        List<ReaderEntry> shown = new ArrayList<ReaderEntry>();
        ReaderEntry volume = null;
        // Counts only ChapterListRsp_ChapterInfo entries across the whole list; every other entry
        // is taken as a volume row.
        int chapter = 0;
        for (ReaderEntry entry : entries)
        {
            if (!(entry instanceof ChapterListRsp_ChapterInfo))
            {
                volume = entry;
            }
            else if (chapter++ / 100 + 1 == pageNumber)
            {
                if (volume != null)
                {
                    shown.add(volume);
                    // Cleared so each volume row shows at most once per page, just above its first
                    // chapter there. Volumes with no chapter on the page are left out.
                    volume = null;
                }
                shown.add(entry);
            }
        }
        return shown;
    }

    void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
    }

    void setCurrentPage(int page)
    {
        currentPage = page;
    }

    /** The list kept from an earlier load, when there is no network. */
    void loadLocal(boolean useCache, int count, int pageNumber)
    {
        requestedPage = pageNumber;
        // With useCache false or nothing cached, the list is null and the page shows the failed
        // state.
        ChapterListRsp list = useCache ? ChapterListCache.getInstance().readChapterList(contentId) : null;
        showChapterList(list == null ? contentId : "0", 67, list, false, false);
    }

    void resetView()
    {
        // Redraws the current rows and scrolls to the first one; while the list scrolls, this
        // waits like any other update.
        page.updateList(0, page.items, true, false);
    }

    void finishLoad()
    {
        toolbar.hideLoading();
    }

    /** The line under the title telling whether the list is loading, loaded or failed. */
    static class LoadStateBar
    {
        private final TextView stateText;

        LoadStateBar(TextView stateText)
        {
            this.stateText = stateText;
        }

        /** 0 loading, 2 or 3 failed, -1 done. */
        void setLoadState(int state)
        {
            if (state == 0)
            {
                stateText.setText(R.string.chapter_list_loading);
                stateText.setVisibility(View.VISIBLE);
            }
            else if (state == 2 || state == 3)
            {
                stateText.setText(R.string.chapter_list_failed);
                stateText.setVisibility(View.VISIBLE);
            }
            else
            {
                // Any value other than 0, 2 and 3 hides the line, not just -1.
                hideLoading();
            }
        }

        void refreshView()
        {
            stateText.invalidate();
        }

        void hideLoading()
        {
            stateText.setVisibility(View.GONE);
        }

        void updateNightMenu()
        {
            refreshView();
        }
    }
}
