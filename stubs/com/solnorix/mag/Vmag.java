// Stand-in for the magazine engine view (com.solnorix.mag.Vmag; the engine is not served by any
// registry). It renders nothing: it keeps the pages it is handed, pages through them and reports
// to its observer as the engine does: it asks for the first page when started, then reports
// loaded, jumped and end of magazine.
package com.solnorix.mag;

import android.app.Activity;

import com.huawei.ireader.utils.DataObserver;

import java.util.HashMap;

public class Vmag extends Vmag1
{
    public static String VMAG_PATH = "";
    public static int isContentOrdered;
    public static int screenHeight;
    public static int textViewTextSize = 16;

    private final DataObserver observer;
    private final HashMap<Integer, byte[]> pages = new HashMap<Integer, byte[]>();
    private int curPage;
    private boolean fullScreen;

    public Vmag(Activity activity, DataObserver observer, int privilege, boolean online, String path)
    {
        super(activity);
        this.observer = observer;
        this.isOnline = online;
        VMAG_PATH = path;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        requestFirstPage();
    }

    /** Like the engine, asks the observer for the magazine's first page (offset -1: the whole part). */
    private void requestFirstPage()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                observer.pageData(0, "0", -1, 0);
            }
        });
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
        pages.clear();
        pageCount = 0;
        curPage = 0;
    }

    public void setContentOrderedStatus(int status)
    {
        isContentOrdered = status;
    }

    public void changeFullScreen(boolean full)
    {
        fullScreen = full;
    }

    /** Each part of the magazine handed in is a page, in the order it comes. */
    @Override
    public void setPageData(int state, int pageType, byte[] data)
    {
        pageCount++;
        pages.put(pageCount, data);
        if (pageCount == 1)
        {
            curPage = 1;
            observer.isloaded(true);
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
