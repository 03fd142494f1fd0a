/*
 * Loads a book's chapter list through three request tracks that share one presenter field and one
 * published chapterList. The initial load reads the cache first and then the network. The remain
 * track fetches chapters past loadedCount into a separate remainChapterList, which
 * getMergedChapterList later joins in. The refresh track rebuilds a whole new list and then
 * replaces chapterList. Each track's responses go to its process method, which pages through
 * results until the total count is reached and reports outcomes through postMessage. The
 * refreshing and pullRefresh flags let a refresh and a pull load cancel each other.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.net.NetworkState;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.GetChapterListPresenter;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class ChapterListLoader implements ChapterLoader
{
    /**
     * Makes no request; loading starts only when getChapterList is called.
     */
    public ChapterListLoader(Context context, String contentId, ChapterListener listener)
    {
        this.contentId = contentId;
        this.listener = listener;
        this.loaded = false;
        this.loading = false;
        this.destroyed = false;
        this.context = context;
    }
    
    @Override
    public ChapterListRsp getChapterList(boolean autoDownload, int start, int count)
    {
        // Ignores its arguments and returns null; the list is delivered later through postMessage,
        // from the cache thread or the network response.
        this.loadFromCache();
        return null;
    }  
    
    /**
     * Marks the load track as in progress and replaces the presenter held in loader with one bound
     * to mLoadHandler; start and count travel in the Bundle.
     */
    void requestChapterList(int start, int count) 
    {
        Logger.info("", "zxc sendGetChapterListRequest() contentId = " + contentId);
        loading = true;
        loaded = false;
        loader = new GetChapterListPresenter(this.context, mLoadHandler, contentId);
        Bundle b = new Bundle();
        b.putString("contentId", contentId);
        b.putInt("start", start);
        b.putInt("count", count);
        loader.requestWithParams(b);
    }
    
    /**
     * Sends one page of the refresh track through mRefreshHandler and leaves all flags alone;
     * startRefresh and processRefreshResult own the refreshing state.
     */
    final void refreshChapterList(int start, int count)
    {
        Logger.info("", "zxc sendRefreshChapterList() contentId = " + contentId);
        loader = new GetChapterListPresenter(this.context, mRefreshHandler, contentId);
        Bundle b = new Bundle();
        b.putString("contentId", contentId);
        b.putInt("start", start);
        b.putInt("count", count);
        loader.requestWithParams(b);
    }
    
    private void loadFromCache()
    {
        // Posts result code 0 before the thread starts, so the handler gets the start message
        // ahead of the cache result.
        this.postMessage(0, 4, null);
        new CacheReadThread(this).start();
    }
    
    private Handler mChapterHandler = new ChapterHandler(this);
    /**
     * what carries the result: 0 only when a cache read begins, 1 on success with a list or null,
     * 2 on failure with an error code or null. arg1 names the track: 4 for load, 5 for remain, 7
     * for refresh.
     */
    void postMessage(int resultCode, int method, Object data)
    {
        Message msg = new Message();
        msg.what = resultCode;
        msg.arg1 = method;
        msg.obj = data;
        mChapterHandler.sendMessage(msg);
    }
    
    @Override
    public void loadChapterList(boolean refresh)
    {
        // Any pending remain data is dropped first, so a new fetch always starts from the current
        // loadedCount.
        remainCount = 0;
        remainChapterList = null;
        this.pullRefresh = refresh;
        
        // A pull load and a refresh share the loader field, so a running refresh is abandoned and
        // its presenter released before the pull request takes over.
        if (this.pullRefresh && refreshing)
        {
            refreshing = false;
            refreshList = null;
            refreshTotal = 0;
            refreshLoaded = 0;
            if (loader != null)
            {
                loader.release();
                loader = null;
            }
        }
        
        if (this.pullRefresh && !NetworkState.getInstance().isConnected())
        {
            // Only a pull request is refused offline; a non-pull call goes to the network
            // regardless.
            this.postMessage(2, 5, null);
        }
        else
        {
            // Example: loadedCount 100 gives a request starting at 101 for up to 20000 chapters.
            this.requestRemainChapterList(loadedCount + 1, 20000);
        }
    }
    
    @Override
    public boolean isPullRefresh()
    {
        return this.pullRefresh;
    }
    
    final void requestRemainChapterList(int start, int count)
    {
        Logger.info("", "zxc sendGetRemainChapterList()");
        loadingRemain = true;
        remainLoaded = false;
        loader = new GetChapterListPresenter(this.context, mRemainHandler, contentId);
        Bundle b = new Bundle();
        b.putString("contentId", contentId);
        b.putInt("start", start);
        b.putInt("count", count);
        loader.requestWithParams(b);
    }
    
    /**
     * Appends second into first in place; first takes second's total count and update time. If
     * first's last volume and second's first volume have the same name, their chapters are merged
     * and that volume is removed from second. Example: first ends with volume "V3" holding
     * chapters 1-10, second starts with "V3" holding 11-15. V3 then holds 1-15, and second's other
     * volumes follow it.
     */
    private void joinChapterList(ChapterListRsp first, ChapterListRsp second)
    {
        if (first != null && second != null)
        {
            Logger.info("", "zxc joinChapterList()");
            first.setTotalCount(second.getTotalCount());
            first.setUpdateTime(second.getUpdateTime());
            
            ArrayList<ChapterListRsp_VolumnInfo> leftVolList = first.getVolumnList();
            ArrayList<ChapterListRsp_VolumnInfo> rightVolList = second.getVolumnList();
            if (leftVolList != null && leftVolList.size() > 0
                && rightVolList != null && rightVolList.size() > 0)
            {
                ChapterListRsp_VolumnInfo lastVol = leftVolList.get(leftVolList.size() - 1);
                String oldLastVolumeName = lastVol.getName();
                ChapterListRsp_VolumnInfo firstVol = rightVolList.get(0);
                String volumeName = firstVol.getName();
                Logger.info("", "zxc joinChapterList() oldLastVolumeName = " + oldLastVolumeName + " volumeName = " + volumeName);
                if (volumeName != null && volumeName.equals(oldLastVolumeName))
                {
                    lastVol.getChapters().addAll(firstVol.getChapters());
                    rightVolList.remove(firstVol);
                }
            }
            
            // Whatever volumes are left in second after the merge are appended after first's
            // volumes.
            if (rightVolList != null && rightVolList.size() > 0)
            {
                leftVolList.addAll(rightVolList);
            }
        }
    }
    
    /**
     * Sums chapters over all volumes; a null list, null volume list or null chapter list counts as
     * 0. Example: volumes holding 10, null and 5 chapters give 15.
     */
    int countChapters(ChapterListRsp chapterList)
    {
        int result = 0;
        if (chapterList != null)
        {
            ArrayList<ChapterListRsp_VolumnInfo> volList = chapterList.getVolumnList();
            if (volList != null)
            {
                Iterator<ChapterListRsp_VolumnInfo> iterator = volList.iterator();
                while (iterator.hasNext())
                {
                    ChapterListRsp_VolumnInfo vol = iterator.next();
                    ArrayList<ChapterListRsp_ChapterInfo> chapters = vol.getChapters();
                    if (chapters != null)
                    {
                        result += chapters.size();
                    }
                }
            }
        }

        return result;
    }
    
    final void processChapterListResult(String errorCode, int method, Object data)
    {
        Logger.info("", "zxc processGetChapterList status = " + errorCode);
        try
        {
            // Only the status "0" counts as success; a null status is a failure.
            if (errorCode == null ||!errorCode.equals("0"))
            {
                if (errorCode != null && errorCode.equals("7071"))
                {
                    // For this status, an error dialog with a retry listener is shown unless
                    // dismissDialogs returns true. The loading state is left as it was, so a retry
                    // can resume.
                    if (!ErrorDialogHelper.dismissDialogs(this.context))
                    {
                        new ErrorDialogHelper(this.context).handleError(true, errorCode, 
                                new ChapterListErrorRetryListener(this));
                    }
                }
                else
                {
                    loading = false;
                    loaded = false;
                    chapterList = null;
                    postMessage(2, 4, errorCode);
                }
            }
            else
            {
                ChapterListRsp curCL = (ChapterListRsp)data;
                int count = this.countChapters(curCL);
                // The first successful response becomes the list; later responses add their count
                // and are joined onto it.
                if (chapterList == null)
                {
                    chapterList = curCL;
                    loadedCount = count;
                } else
                {
                    loadedCount += count;
                    this.joinChapterList(chapterList, curCL);
                }

                totalCount = chapterList.getTotalCount();
                // The count > 0 check stops the loop when the server returns an empty page.
                // Example: total 120, first page 100 starts a remain fetch from 101. Its chapters
                // land in remainChapterList, not here.
                if (loadedCount < totalCount && count > 0)
                {
                    this.loadChapterList(false);
                }
                
                // The loaded count is stored on the list itself, which lets a cached copy be
                // checked against its chapters later.
                chapterList.setLoadedCount(loadedCount);

                loading = false;

                loaded = true;

                postMessage(1, 4, chapterList);

                // A prefetch thread is started after every successful load.
                new ChapterPrefetchThread(this).start();

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    void processRefreshResult(String errorCode, int method, Object data)
    {
        // Responses that arrive after cancelRefresh, or after the refresh was cleared by a pull
        // load, are dropped here.
        if (!refreshing)
        {
            refreshList = null;
            refreshTotal = 0;
            refreshLoaded = 0;
            return ;
        }

        Logger.info("", "zxc processRefreshChapterList status = " + errorCode);
        try
        {
            if (errorCode == null ||!errorCode.equals("0"))
            {
                if (errorCode != null && errorCode.equals("7071"))
                {
                    if (!ErrorDialogHelper.dismissDialogs(this.context))
                    {
                        new ErrorDialogHelper(this.context).handleError(true,
                                errorCode, new ChapterListRetryListener(this));
                    }
                }
                else
                {
                    refreshing = false;
                    refreshList = null;
                    refreshTotal = 0;
                    refreshLoaded = 0;
                    postMessage(2, 7, errorCode);
                }
            }
            else
            {
                ChapterListRsp curCL = (ChapterListRsp)data;
                int count = this.countChapters(curCL);
                // Refresh pages build up in refreshList, so the visible chapterList stays
                // untouched until the refresh completes.
                if (refreshList == null)
                {
                    refreshList = curCL;
                    refreshLoaded = count;
                } else
                {
                    refreshLoaded += count;
                    this.joinChapterList(refreshList, curCL);
                }

                refreshTotal = refreshList.getTotalCount();
                // Example: total 250 with 200 received asks for 201 onward, count 50.
                if (refreshLoaded < refreshTotal && count > 0)
                {
                    refreshChapterList(refreshLoaded + 1, refreshTotal - refreshLoaded);
                } else
                {
                    // On completion, the loaded count is forced to the total, even if an empty
                    // page ended the loop early. For example, 240 counted of 250 is still recorded
                    // as 250.
                    refreshLoaded = refreshTotal;

                    refreshList.setLoadedCount(refreshLoaded);

                    refreshing = false;

                    // The refreshLoaded list replaces the loaded list completely rather than being
                    // merged into it.
                    chapterList = refreshList;

                    loading = false;

                    loaded = true;

                    totalCount = refreshTotal;
                    loadedCount = refreshLoaded;

                    // Posted with track 7, after which a refresh thread is started on the new
                    // list.
                    postMessage(1, 7, chapterList);

                    refreshList = null;
                    refreshLoaded = 0;
                    refreshLoaded = 0;
                    new ChapterRefreshThread(this).start();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    final void processRemainResult(String errorCode, int method, Object data)
    {
        // While a refresh runs, remain results are discarded, because the refresh replaces the
        // whole list anyway.
        if(refreshing)
        {
            loadingRemain = false;
            remainLoaded = false;
            remainChapterList = null;
            remainCount = 0;
            return;
        }
        
        Logger.info("", "zxc processRemainChapterList()");
        try
        {
            if (errorCode == null ||!errorCode.equals("0"))
            {
                if (errorCode != null && errorCode.equals("7071"))
                {
                    // Same dialog handling as the load track, but retrying goes through
                    // ChapterContentRetryListener.
                    if (!ErrorDialogHelper.dismissDialogs(this.context))
                    {
                        new ErrorDialogHelper(this.context).handleError(
                                true, errorCode, 
                                new ChapterContentRetryListener(this));
                    }
                }
                else
                {
                    loadingRemain = false;
                    remainLoaded = false;
                    remainChapterList = null;
                    postMessage(2, 5, errorCode);
                }
            }
            else
            {
                ChapterListRsp curCL = (ChapterListRsp)data;
                int localcount = this.countChapters(curCL);
                if (remainChapterList == null)
                {
                    remainChapterList = curCL;
                    remainCount = localcount;
                    // An empty first page means nothing new exists; success is posted with a null
                    // list so no merge is pending.
                    if (localcount<=0) 
                    {
                        loadingRemain = false;

                        remainLoaded = true;

                        remainChapterList = null;

                        postMessage(1, 5, null);
                        return;
                    }
                }
                else
                {
                    remainCount += localcount;
                    this.joinChapterList(remainChapterList, curCL);
                }

                // end is the absolute index of the last fetched chapter. Example: loadedCount 100,
                // 15 received, total 150 gives end 115, and the next request starts at 116 for 35.
                int totall = remainChapterList.getTotalCount();
                int end = remainCount + loadedCount;
                if (end < totall && localcount > 0)
                {
                    requestRemainChapterList(end + 1, totall - end);
                } else
                {
                    // Makes loadedCount + remainCount equal the total. Example: total 150, loaded
                    // 100 gives 50.
                    remainCount = totall - loadedCount;

                    loadingRemain = false;

                    remainLoaded = true;

                    // The remain list stays separate until getMergedChapterList joins it into
                    // chapterList.
                    postMessage(1, 5, remainChapterList);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoaded()
    {
        return this.loaded;
    }
    
    @Override
    public boolean isLoadingRemain()
    {
        return this.loadingRemain;
    }
    
    /**
     * Resets the refresh accumulators and sets refreshing before the request, so that
     * processRefreshResult accepts its responses.
     */
    private void startRefresh()
    {
        Logger.info("", "zxc sendGetChapterListRequest() contentId = " + contentId);

        refreshList = null;
        refreshTotal = 0;
        refreshLoaded = 0;
        refreshing = true;
        if (loader != null)
        {
            loader.release();
            loader = null;
        }

        // The refresh always starts from scratch with start -1 and up to 20000 chapters.
        refreshChapterList(-1, 20000);
    }
    
    @Override
    public void refreshChapters()
    {
        Logger.info("", "zxc refresh chapterlist!");
        // An active pull load is cancelled, because its results would conflict with the list the
        // refresh is about to replace.
        if (pullRefresh)
        {
            pullRefresh = false;
            loadingRemain = false;
            remainLoaded = false;
            remainChapterList = null;
            remainCount = 0;
            if (loader != null)
            {
                loader.release();
                loader = null;
            }
        }
        
        if (NetworkState.getInstance().isConnected())
        {
            startRefresh();
        }
        else
        {
            // Offline, the refresh fails at once with track 7 and no error code.
            postMessage(2, 7, null);
        }
    }
    
    @Override
    public boolean isRefreshing()
    {
        return refreshing;
    }
    
    @Override
    public void cancelRefresh()
    {
        // Releases the presenter and clears refreshing; any late response is then dropped by the
        // check at the top of processRefreshResult.
        if (refreshing)
        {
            if (loader != null)
            {
                loader.release();
                loader = null;
            }
            refreshing = false;
            refreshList = null;
            refreshTotal = 0;
            refreshLoaded = 0;
        }
    }
    
    @Override
    public ChapterListRsp getMergedChapterList()
    {
        // Expects chapterList to be set whenever remain data is pending, since its total count is
        // read right after the join.
        if (remainChapterList != null)
        {
            this.joinChapterList(chapterList, remainChapterList);
            
            this.totalCount = chapterList.getTotalCount();
            // Example: 100 loaded plus 50 remaining gives 150, which is also stored on the list.
            this.loadedCount += remainCount;
            
            chapterList.setLoadedCount(this.loadedCount);
            
            remainChapterList = null;
            remainCount = 0;
            remainLoaded = false;
            
            // Merged chapters get the same prefetch pass as a normal load.
            new ChapterPrefetchThread(this).start();
        }
        
        return chapterList;
    }
            
    @Override
    public void destroy()
    {
        // Drops the listener, content id, lists and handlers, and releases the presenter, so no
        // further results are tracked.
        destroyed = true;
        listener = null;
        contentId = null;
        chapterList = null;
        remainChapterList = null;
        
        if (loader != null)
        {
            loader.release();
            loader = null;
        }
        if (loader != null)
        {
            loader.release();
            loader = null;
        }
        if (loader != null)
        {
            loader.release();
            loader = null;
        }
        
        mRefreshHandler = null;
        mLoadHandler = null;
        mRemainHandler = null;
    }
    
    /**
     * One handler per track; each is given only to the presenters created for its track.
     */
    private Handler mRefreshHandler = new ChapterMessageHandler(this);
    private Handler mLoadHandler = new ChapterMessageHandler(this);
    private Handler mRemainHandler = new RemainHandler(this);
    
    /**
     * Single presenter shared by all tracks; each new request replaces this reference.
     */
    private GetChapterListPresenter loader;
    /** 章节列表回调函数 */
    ChapterListener listener;
    /**
     * The list that gets published. The cache read and the load track fill it, a completed refresh
     * replaces it, and getMergedChapterList extends it.
     */
    ChapterListRsp chapterList;
    /** 合并返回的章节列表数据 */
    ChapterListRsp remainChapterList;
    /**
     * Refresh pages accumulate here until the refresh completes or is cancelled.
     */
    ChapterListRsp refreshList;
    String contentId;
    int totalCount = 0;
    int loadedCount = -2;
    boolean loaded = false;
    /**
     * Number of chapters fetched by the remain track beyond loadedCount.
     */
    int remainCount = 0;
    boolean loading = false;
    boolean destroyed = false;
    boolean loadingRemain = false;
    boolean remainLoaded = false;
    /**
     * Set from loadChapterList's argument; refreshChapters clears it to cancel a pull load.
     */
    boolean pullRefresh = false;
    int refreshTotal = 0;
    int refreshLoaded = -2;
    /**
     * True from startRefresh until completion, failure or cancellation; it gates both
     * processRefreshResult and processRemainResult.
     */
    boolean refreshing = false;
    private Context context;
}
