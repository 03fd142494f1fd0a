// Stand-in for the magazine engine view (com.solnorix.mag.Vmag; the engine is not served by any
// registry). It keeps the pages of the magazine file it is handed and shows each page's article
// through the engine's WebViewAdapter (one PageView a page, the page's number its id), pages
// through them and reports to its observer as the engine does: it asks for the first page when
// started (offline it reads the file through the observer: the zip's entry headers, which must
// hold their sizes, then its entries), then reports loaded, jumped and end of magazine. Its
// catalog lists the magazine's table of contents; a tap on an entry opens its page.
package com.solnorix.mag;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.huawei.ireader.utils.DataObserver;

import java.io.IOException;
import java.util.ArrayList;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container;
import viva.vmag.render.adapter.WebViewAdapter;

public class Vmag extends Vmag1
{
    public static String VMAG_PATH = "";
    public static int isContentOrdered;
    public static int screenHeight;
    public static int textViewTextSize = 16;

    private final DataObserver observer;
    private Container.VMag mag = new Container.VMag();
    private final ArrayList<String> pageIds = new ArrayList<String>();
    private Vmag2 vmag2;
    private WebViewAdapter pages;
    private int curPage;
    private boolean catalogShown;
    private boolean fullScreen;

    public Vmag(Activity activity, DataObserver observer, int privilege, boolean online, String path)
    {
        super(activity);
        this.observer = observer;
        this.isOnline = online;
        VMAG_PATH = path;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        requestFirstPage();
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (!catalogShown && position + 1 != curPage)
                {
                    jumpPage(position + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /**
     * Like the engine, asks the observer for the magazine: online its first part (offset -1: the
     * whole part); from a file, its entries' headers through pagedata2, then their bytes.
     */
    private void requestFirstPage()
    {
        if (!isOnline)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    readFile();
                }
            }, "VmagReader").start();
            return;
        }
        post(new Runnable()
        {
            @Override
            public void run()
            {
                observer.pageData(0, "0", -1, 0);
            }
        });
    }

    /** Walks the zip's local headers (their sizes must be set) up to its directory, then asks for them all. */
    private void readFile()
    {
        int end = 0;
        for (byte[] h = observer.pagedata2(0, 30); h != null && h.length == 30 && value(h, 0, 4) == 0x04034b50;
                h = observer.pagedata2(end, 30))
        {
            end += 30 + value(h, 26, 2) + value(h, 28, 2) + value(h, 18, 4);
        }
        if (end > 0)
        {
            observer.pageData(0, "0", 0, end);
        }
        else
        {
            observer.vmagParseMessage(1);
        }
    }

    private static int value(byte[] b, int at, int size)
    {
        int v = 0;
        for (int i = size - 1; i >= 0; i--)
        {
            v = (v << 8) | (b[at + i] & 0xff);
        }
        return v;
    }

    @Override
    public void reStart(int privilege, boolean online)
    {
        this.isOnline = online;
        curPage = 0;
        requestFirstPage();
    }

    @Override
    public void cleanData()
    {
        mag = new Container.VMag();
        pageIds.clear();
        pages = null;
        pageCount = 0;
        curPage = 0;
        catalogShown = false;
        // no pages until the magazine comes again (a gallery that had pages lays out none without an adapter)
        setAdapter(new PageAdapter1());
    }

    public void setContentOrderedStatus(int status)
    {
        isContentOrdered = status;
    }

    public void changeFullScreen(boolean full)
    {
        fullScreen = full;
    }

    /** The pages of each part of the magazine handed in follow the pages before, in order. */
    @Override
    public void setPageData(int state, int pageType, byte[] data)
    {
        try
        {
            mag.add(data);
        }
        catch (IOException e)
        {
            observer.vmagParseMessage(1);
            return;
        }
        boolean first = pageCount == 0;
        pageCount = mag.pages.size();
        while (pageIds.size() < pageCount)
        {
            pageIds.add(String.valueOf(pageIds.size() + 1));
        }
        if (pages == null)
        {
            vmag2 = new Vmag2(mag, isOnline);
            pages = new WebViewAdapter(getContext(), mag, vmag2, pageIds, null, observer);
        }
        if (first && pageCount > 0)
        {
            curPage = 1;
            hideCatalog();
            vmag2.setLoaded(true);
            observer.isloaded(true);
        }
        else
        {
            pages.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isHasCatalog()
    {
        return !mag.catalog.isEmpty();
    }

    @Override
    public boolean isCatalog()
    {
        return catalogShown;
    }

    /** Shows the table of contents in place of the pages; a tap on an entry opens its page. */
    @Override
    public void showCatalog()
    {
        if (!isHasCatalog())
        {
            return;
        }
        catalogShown = true;
        setAdapter(new ArrayAdapter<Container.Entry>(getContext(), android.R.layout.simple_list_item_1, mag.catalog));
        setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                jumpPage(mag.catalog.get(position).page);
                hideCatalog();
            }
        });
    }

    /** Shows the pages again, at the page read. */
    private void hideCatalog()
    {
        catalogShown = false;
        setAdapter(pages);
        showPage();
    }

    /** Selects the page read; its article is loaded at once, even online (the engine's jump page). */
    private void showPage()
    {
        if (pages != null && curPage > 0 && !catalogShown)
        {
            vmag2.jumpPageNum = curPage - 1;
            setSelection(curPage - 1);
        }
    }

    @Override
    public void notifyRes(byte[] data, int state, int page)
    {
        setPageData(state, page, data);
    }

    @Override
    public void jumpPage(int page)
    {
        boolean ok = page >= 1 && page <= pageCount;
        if (ok)
        {
            curPage = page;
            showPage();
        }
        observer.isJump(ok);
    }

    @Override
    public void nextPage()
    {
        if (curPage >= pageCount)
        {
            observer.EndOfMag(true);
            return;
        }
        jumpPage(curPage + 1);
    }

    @Override
    public void prevPage()
    {
        jumpPage(curPage - 1);
    }

    @Override
    public int getCurPageNum()
    {
        return curPage;
    }

    @Override
    public int getPageCount()
    {
        return pageCount;
    }

    @Override
    public void release()
    {
        cleanData();
    }
}
