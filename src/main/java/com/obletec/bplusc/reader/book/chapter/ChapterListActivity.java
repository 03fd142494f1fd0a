package com.obletec.bplusc.reader.book.chapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.ReaderEntry;
import com.zensario.client.R;

import java.util.List;

/**
 * A book's chapter list as a page of its own (CONTENT_ID_TAG, BOOKNAME_TAG, CHAPTER_ID_TAG of the
 * chapter being read). The list comes from the cache or the server through ChapterListLoader; a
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
        String bookName = getIntent().getStringExtra("BOOKNAME_TAG");
        ((TextView) findViewById(R.id.chapter_list_title)).setText(bookName);
        toolbar = new LoadStateBar((TextView) findViewById(R.id.chapter_list_state));
        page = new BookChapterListPage(this, (ListView) findViewById(R.id.chapter_list_view), contentId, bookName);
        page.currentChapterId = getIntent().getStringExtra("CHAPTER_ID_TAG");
        page.authorName = getIntent().getStringExtra("AUTHOR_NAME_TAG");
        page.bigLogo = getIntent().getStringExtra("BIG_LOGO_TAG");
        page.confirmListener = new ChapterListReaderListener(this);
        loader = new ChapterListLoader(this, contentId, new ChapterListCallback2(this));
        toolbar.setLoadState(0);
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
        if (list == null)
        {
            toolbar.setLoadState(2);
            return;
        }
        List<ReaderEntry> entries = BookChapterListPage.toEntries(list);
        int position = scrollToTop ? 0 : BookChapterListPage.indexOf(entries, page.currentChapterId);
        page.updateList(position, entries, scrollToTop, pullRefresh);
        totalPages = Math.max(1, (list.getTotalCount() + 99) / 100);
        toolbar.setLoadState(-1);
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
        ChapterListRsp list = useCache ? ChapterListCache.getInstance().readChapterList(contentId) : null;
        showChapterList(list == null ? contentId : "0", 67, list, false, false);
    }

    void resetView()
    {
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
