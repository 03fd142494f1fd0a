/*
 * Hosts the Vmag magazine engine inside a LinearLayout and answers its DataObserver callbacks by
 * supplying page bytes, decrypting page content, and handling jump, fling, touch and video events.
 * Page requests from the engine are keyed as "offset-end" strings: the key is queued in
 * waitingList and its PageRect is kept in requestMap. A background thread running run() serves the
 * keys one at a time, reading the local file or asking CommonContentManager for the bytes. Results
 * pass through sendPageData, which either posts them to dataHandler or leaves them in pageBytes
 * for a blocking pagedata2 caller, then dequeues the key and wakes the thread through the paused
 * latch shared by waitForData and wakeFetcher. open must run before the other calls, since it
 * creates the engine, handlers and thread and registers the receiver that release unregisters.
 */
package com.obletec.bplusc.reader.mag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.crypto.ByteCodec;
import com.obletec.bplusc.crypto.CeKeyManager;
import com.obletec.bplusc.crypto.CryptoHelper;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.presenter.AdapterTerminalMediaCapacityPresenter;
import com.obletec.bplusc.presenter.model.TerminalMediaCapacity;
import com.obletec.bplusc.reader.CommonContentManager;
import com.obletec.bplusc.reader.ContentCallback;
import com.obletec.bplusc.reader.ContentRequest;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;
import com.huawei.ireader.utils.DataObserver;
import com.solnorix.mag.Vmag;
import com.solnorix.mag.Vmag1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * View that shows a magazine through the Vmag engine and feeds it page data.
 */
public class MagazinePlayerView extends LinearLayout implements ContentCallback,
                DataObserver, Runnable
{
    // ///////////////////data members.///////////////////////
    
    Context         context;                                // context
    String logTag = "MagazineReader";
    private final String logPrefix = "MagzinePlayerView.";
    
    // low-level player engine
    Vmag vmag = null;
    
    // handler.
    MagazineStateHandler stateHandler; // show the state of data loading
    /**
     * Receives bundles with "data", "state" and "pageType" from sendPageData and loadCachedPage;
     * created once by open and dropped by release.
     */
    private DataSinkHandler dataHandler;
    
    // #data fetching from remote server with contentRequester.
    private CommonContentManager contentRequester = null;
    /**
     * Keys in arrival order. The fetch thread always serves element 0, and a key stays here until
     * sendPageData removes it or the queue is cleared, so a timed-out or failed send retries the
     * same key.
     */
    Vector           waitingList = new Vector();  // requests waiting to be processed
    /**
     * Each key is added here and to waitingList together in pageData, and removed from both
     * together in sendPageData.
     */
    Hashtable        requestMap  = new Hashtable(); // hash of request->PageRect object.
    /**
     * Key sent and not yet answered. While it is non-null, the fetch thread only counts time
     * toward the timeout, and onContentReceived accepts only an answer whose rebuilt key equals
     * it.
     */
    String                  currentRequest = null;        // request being processed.
    
    // magazine files.
    public String magazinePath;    // full path of magazine file local/remote
    /**
     * Chooses the source in requestPageData: true asks the content manager over the network, false
     * reads localPath directly and synchronously.
     */
    private boolean online;                // connecting remote server to get magazine file, otherwise get from local file system.
   
    public String      localPath = null;        // path of the local magazine file.
    /**
     * Set by loadCachedPage; readCacheFile reads this file in full and then deletes it.
     */
    public String      cachePath = null;        // full path of the cache file.
    public File        cacheFile;                // cache file.
    
    // states (in front-end/backend communication)
    private final int stateReady = 2;
    /**
     * Message codes for stateHandler: the fetch thread sends stateLoading on timeout or repeated
     * failure, stateDone marks a data error, and stateCancelled follows parse code 3.
     */
    private final int stateLoading = 3;
    private final int stateError = 4;
    private final int stateDone = 5;
    private final int stateCancelled = 6;
    private final int noState = -1;
    //
    public int             parseState = 0;
    
    // records and related members to support paused/resume
    private int       retryCount;            // retry count number for one request.
    /**
     * Ends the run loop once set; stop sets it, and open clears it before starting a replacement
     * thread.
     */
    public boolean    fetchStopped;        // flag to indicating the ending of fetching data.
    private Thread   fetchThread = null;        // thread of fetching content data.
    /**
     * Latch between waitForData and wakeFetcher. wakeFetcher clears it; waitForData blocks while
     * it is set and sets it again on leaving, so each wake releases one wait.
     */
    private boolean  paused;                // data fetching is paused or not.
    /**
     * Time spent on currentRequest, counted in 50 ms steps; reset when a new head is taken, on
     * timeout, and when a request is served.
     */
    private int      waitedMillis = 0;        // waited milli seconds to get data from server.
    
    /**
     * Becomes true on the first successful jump reported to isJump and is not reset anywhere in
     * this class.
     */
    public boolean hasJumped = false;
    
    /**
     * State handed back with the data by loadCachedPage; set from pageData, or to 97 by
     * isContentOrdered.
     */
    private int pageState = 99;
    /**
     * Set when a page must come through the reader's fetchContent instead of the queue.
     * loadCachedPage acts only while it is set and clears it, so one cache load answers one such
     * request.
     */
    private boolean awaitingData = false;
    /**
     * 24,000 ms. The run loop polls in 50 ms steps and gives up once waitedMillis exceeds this,
     * that is after 481 sleeps (24,050 ms); pagedata2 stops waiting after the same span.
     */
    private int                 timeoutMillis = 24*1000;        // timeout in milli seconds for each request.
    
    // sizing members.
    private final int noOffset = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE markers: pagedata2 passes noOffset as the state, and sendPageData treats a
     * PageRect whose left holds this value as a blocking request.
     */
    private final int noSize = Integer.MIN_VALUE;
    /**
     * Result slot for pagedata2. It is cleared before the request is queued and filled by
     * sendPageData for marked requests, so it stays null if the request is dropped or times out.
     */
    private byte[] pageBytes; // supports asynched request.
    
    /**
     * Replaced by showLoadingDialog when one is already showing, and set to null once hidden.
     */
    protected LoadingDialog loadingDialog = null;
    public String videoUrl = null;
    
    /**
     * Copied from the reader's catalog fields when playVideo finds the video plug-in missing and
     * opens the download dialog.
     */
    String savedCatalogId = null;
    String savedCatalogName = null;
        
    boolean videoPluginMissing = false;
    /**
     * Decompressed JSON of the video rates from the last playVideo call that got past the plug-in
     * check.
     */
    String videoRateJson = null;
    
    // ///////////////////constructors.///////////////////////
    public MagazinePlayerView(Context context)
    {
        super(context);
        // Field initializers have already run by this line, so pluginUnzipReceiver and rateHandler
        // exist; the engine, handlers and fetch thread are created later by open.
        this.context = context;
    }
    
    /**
     * open vMag: opens the magazine at the given path.
     * @param path
     */
    public void open(final String path, final boolean online, final int privilege)
    {
        // The engine is built with the context cast to Activity, so the context must be one. A
        // null path leaves the engine in the not-ordered mode (0), and the fetch thread idles
        // until setMagazinePath supplies a path.
        this.magazinePath = path;
        this.online = online;
        // Offline reads take their bytes straight from this path; an online open leaves localPath
        // unchanged.
        if(!online)
            this.localPath = path;

        this.waitedMillis = 0;
        this.retryCount = 0;
        this.fetchStopped = false;
        this.awaitingData = false;
        
        // create contentRequester to get data from remote server.
        if(contentRequester == null)
           contentRequester = new CommonContentManager(context);
        
        // Content manager and handlers are created once and kept across repeated open calls.
        if(dataHandler == null)
            dataHandler = new DataSinkHandler(this);
        
        // mStateHandler.
        if(stateHandler == null)
            stateHandler = new MagazineStateHandler(this);
        
        // records and members to support paused/resume.
        currentRequest = null;
        // Requests left over from a previous magazine are dropped, so the thread starts from an
        // empty queue.
        waitingList.clear();
        requestMap.clear();
        this.waitedMillis = 0;
        this.retryCount = 0;
        // The thread object is kept across open calls. While it is still alive, the fetcher is
        // only woken. A Thread that has already run cannot be started again, so one that ended
        // after stop is replaced by a new thread.
        if(fetchThread == null)
        {
            // create the data fetching thread.
            fetchThread = new Thread(this, "MagazineThread");
            fetchThread.start();
        }
        else if(!fetchThread.isAlive())
        {
            this.fetchStopped = false;
            fetchThread = new Thread(this, "MagazineThread");
            fetchThread.start();
        }
        else
        {
            wakeFetcher();
        }

        // create vmag2 engine object.
        if(vmag == null)
        {
            // First open: builds the engine with the access level and online flag, styles its
            // catalog, and adds the engine as a child of this layout.
            vmag = new Vmag((Activity)context, this, privilege, this.online, "/data/data/com.zensario.client/cache/");
            // The 0/1 flag mirrors isContentOrdered: 0 while magazinePath is null, 1 otherwise.
            vmag.setContentOrderedStatus(this.magazinePath == null ? 0 : 1);
            
            applyCatalogStyle();

            this.addView(vmag);
        }
        else
        {
            // Later opens reuse the engine: its data is cleared, the flag and catalog style are
            // set again, and it restarts with the new access level and online flag.
            vmag.cleanData();
            
            vmag.setContentOrderedStatus(this.magazinePath == null ? 0 : 1);
            
            applyCatalogStyle();
            
            // reuse the engine.
            vmag.reStart(privilege, this.online);
        }
        
        IntentFilter pu = new IntentFilter();
        pu.addAction("PLUGIN_UNZIP_COMPLETEDcom.zensario.client");
        // The receiver is registered on every open; release is the only place it is unregistered.
        context.registerReceiver(pluginUnzipReceiver, pu);
    }
    
    /**
     * Pushes sizes, colors and drawables from resources into the engine's catalog pages, then
     * refreshes the reader. It does nothing before open has created the engine.
     */
    public void applyCatalogStyle() {
        if (vmag != null) {
	        int titleHeight = (int)context.getResources().getDimension(R.dimen.magazine_reader_catalog_title_height);
	        int secondTitleHeight = (int)context.getResources().getDimension(R.dimen.magazine_reader_catalog_second_title_height);
	        int chapterHeight = (int)context.getResources().getDimension(R.dimen.magazine_reader_catalog_chapter_height);
	        int freeImageHeight = (int)context.getResources().getDimension(R.dimen.mag_list_one_icon_height);
	        // The free badge is 1.8 times as wide as it is tall: a 40 px height gives a 72 px
	        // width after the int cast.
	        int freeImageWidth = (int)(freeImageHeight * 1.8);
	        int margin = (int)context.getResources().getDimension(R.dimen.magazine_reader_catalog_content_margin);
	        String title2Str = context.getResources().getString(R.string.magzine_content);
	        vmag.setCatalogTitleText(17, getResources().getColor(R.color.text_color));
	        
	        vmag.setCatalogSecondTitleText(15, getResources().getColor(R.color.booknote_quote_text_color));	    
	        vmag.setCatalogItemText(15, getResources().getColor(R.color.booklist_title_color));
	
	        vmag.setCatalogBgImg(R.drawable.cm_flip_tab_selected);
	        vmag.setCatalogTitleImg(R.drawable.top_title_bg);
	        vmag.setCatalogTitleImg2(R.drawable.magazine_catalog_title_bg_2);
	        vmag.setCatalogItemHeight(chapterHeight);
	        vmag.setCatalogItemBgResId(R.drawable.magazine_catalog_list_item_bg);
	        vmag.setDotImage(R.drawable.vmag2_dot1,R.drawable.vmag2_dot2);
	        vmag.setTitleMargin(margin);
	        vmag.setTitleMargin2(margin);
	        vmag.setCatalogItemMargin(margin);
	        vmag.setTitleLocation(Vmag1.TITLE_CENTER);
	        vmag.setTitleLocation2(Vmag1.TITLE_LEFT);
	        vmag.setCatalogTitleHeight(titleHeight);
	        vmag.setCatalogTitleHeight2(secondTitleHeight);
	        vmag.setCatalogItemHeight(chapterHeight);
	        vmag.setCatalogSummaryText(15, 0xFFFFFF00);
	        vmag.setCatalogFreeImage(R.drawable.cmcc_reader_icon_free, freeImageWidth, freeImageHeight);
	        
	        vmag.setCatalogItemLine(1, getResources().getColor(R.color.magazine_catalog_item_background_selected));
	        
	        // The title is read from the reader singleton, so the reader must exist when this
	        // runs.
	        vmag.setTitleText(MagazineReader.getInstance().magazineTitle);
	        vmag.setTitleText2(title2Str);

	        if (MagazineReader.getInstance() != null) {
	        	MagazineReader.getInstance().refresh();
	        }
        }
    }
    
    /**
     * release(): releases the resources.
     */
    public void release()
    {
    	
        // Must follow open: unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        context.unregisterReceiver(pluginUnzipReceiver);
        
        //reset.
        waitingList.clear();
        requestMap.clear();
        // The engine view is detached before it is released. Because vmag then becomes null, a
        // later open builds a new engine.
        removeAllViews();

        // release data objects
        if(vmag != null)
        {
            vmag.release();
        }
        vmag = null;
        contentRequester = null;
        magazinePath = null;
        dataHandler = null;
        stateHandler = null;
        cacheFile = null;
        if(waitingList != null)
        {
            waitingList.clear();
            waitingList = new Vector();
        }
        // Only the reference is dropped here; the next open starts a fresh thread because
        // fetchThread is null.
        fetchThread = null;
        pageBytes = null;
        // A dialog that is still showing is hidden before its reference is dropped.
        if(loadingDialog != null){
            if(loadingDialog.isLoadingShown()){
                loadingDialog.hideLoading();
            }
            loadingDialog = null;
        }
    }
    
    /**
     * run(): the thread method of request data process.
     */
    @Override
    public void run()
    {
        // Each pass of the fetch thread either parks, polls the timeout of the request in flight,
        // or sends the head of waitingList. The loop exits only after fetchStopped is set, which
        // stop does together with a wake.
        while(!fetchStopped)
        {
            // No magazine is known yet, so the thread sleeps until setMagazinePath or another call
            // wakes it.
            if(this.magazinePath == null)
            {
                // just wait.
                waitForData();
                continue;
            }
            
            // A request is in flight. Online answers arrive asynchronously in onContentReceived,
            // so this branch only counts elapsed time.
            if(currentRequest != null)
            {
                // check timeout.
                if(waitedMillis <= timeoutMillis)
                {
                    //wait 50 ms, and add waited time.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    waitedMillis += 50;
                    continue;
                }
                else
                {
                    // timed out.
                    waitedMillis = 0;
                    // On timeout, currentRequest is cleared, so after wakeFetcher the queued key
                    // is sent again.
                    currentRequest = null;
                    // Reports the stall to stateHandler, then parks until some other call wakes
                    // the thread.
                    stateHandler.sendEmptyMessage(stateLoading);
                    //switch to waiting state.
                    waitForData();
                    continue;
                }
            }
            if(waitingList.isEmpty())
            {
                waitForData();
                continue;
            }
            else
            {
                // Only the head is served. It is removed later by sendPageData, not here, so a
                // failed attempt retries the same key.
                currentRequest = (String)waitingList.get(0);
                waitedMillis = 0;
                
                // A null or empty key at the head clears the whole queue instead of being sent.
                if(currentRequest == null || currentRequest.length() < 1)
                {
                    currentRequest = null;
                    waitingList.clear();
                    // wait for data request.
                    waitForData();
                    continue;
                }

                // Online success only means the request was sent, so currentRequest stays set and
                // the timeout branch waits for the answer. Offline success has already delivered
                // the bytes and cleared currentRequest.
                int reqSucess = requestPageData(currentRequest);
                if(CommonContentManager.STATUS_SUCCESS != reqSucess)
                {
                	// On a failed send the key stays at the head and is retried after a 500 ms
                	// pause.
                	currentRequest = null;
                	retryCount++;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                	
                	// After the fourth failure in a row (count 4 > 3), the counter resets,
                	// stateHandler is told, and the thread parks instead of retrying at once.
                	if(retryCount > 3)
                	{
                		retryCount = 0;
						// show error flipinfo
                		stateHandler.sendEmptyMessage(stateLoading);
						// switch to waiting state.
                		waitForData();
						continue;
					}
                }
                else
                {
                	retryCount = 0;
                }
            }
        }
    }

    /**
     * stop(): stops the processing thread.
     */
    public void stop()
    {
        // Both queues are cleared so no pending request is served, and any pagedata2 caller then
        // sees its key gone and returns null. The wake lets a parked thread see fetchStopped and
        // leave run; a thread in a 50 ms sleep sees it on its next pass.
        fetchStopped = true;
        requestMap.clear();
        waitingList.clear();
        wakeFetcher();
    }
    
    /**
     * toggle full screen for vmag2.
     */
    public void toggleFullScreen()
    {
        // Asks the engine for the opposite of the reader's current full-screen flag; the reader
        // singleton must exist.
        if(null != vmag) {
            vmag.changeFullScreen(!MagazineReader.getInstance().isFullScreen);
        }
    }
    
    /**
     * requestPageData(): will fetch page data according to the page boundary in request.
     *                    it will return without data being fetched synchronously if request via http. 
     * @param req : the page request in format of "200-400".
     * @return
     */
    private int requestPageData(final String req)
    {
        // The result stays STATUS_FAILED unless a send or a local read succeeds. A key with no
        // PageRect in requestMap also fails.
        int retValue = CommonContentManager.STATUS_FAILED;
        
        if(this.online)
        {
            // Online needs both a network and a ready HTTP service; otherwise nothing is sent and
            // run counts a failure.
            if(NetworkManager.getInstance().isNetworkAvailable())
            {
                if(HttpServiceManager.getInstance().isServiceReady())
                {
                    PageRect p = (PageRect)this.requestMap.get(req);
                    if(p != null)
                    {
                        //request data and return immediately.
                        ContentRequest r = new ContentRequest(this.magazinePath, 0, p.right, p.bottom);
                        Logger.info(logTag, logPrefix + "requestingData(req=" + req + "), request data from remote server using contentManager.getContent()");
                        if(contentRequester != null)
                        {
                            retValue =  contentRequester.getContent(this, r, "3");
                        }
                    }
                }
                else if (!ErrorDialogHelper.dismissDialogs(context)) {
					context.sendBroadcast(new Intent("com.zensario.client.MagazineReader"));
				}
            }
        }
        else
        {
            //request data from local file and pass it to respond handler.
            Logger.info(logTag, logPrefix + "offline_requestingData(req=" + req + "), fetch data from local");
            
            PageRect p = (PageRect)this.requestMap.get(req);
            if(p != null)
            {
                // The local read is synchronous: the bytes are passed on at once, so no timeout
                // wait follows.
                byte[] fileData = readLocalPage(p.right, p.bottom);
                if(fileData != null && fileData.length > 0)
                {
                    sendPageData(p, fileData);
                    retValue = CommonContentManager.STATUS_SUCCESS;
                }
            } 
        }
        
        return retValue;
    }

    /********************************************************
     * ContentCallback implementation, receiving callback from contentManager when
     * connecting remote server.
     ************************************************************/
    /**
     * dataReceived() : implementation of ContentCallback, called by contentManager when data received from server.
     */
    @Override
    public void onContentReceived(int state, ContentRequest request, byte[] data)
    {
        // receive content from content manager.
        String req = request.offset + "-" + (request.offset + request.length);
        // The key is rebuilt as offset-(offset+length); offset 200 with length 200 gives
        // "200-400". Only an answer whose key equals currentRequest is used. Any other answer,
        // such as one arriving after a timeout cleared currentRequest, is only logged.
        Logger.info(logTag, 
                logPrefix + "dataReceived(), req=" + req 
        + ", state=" + state 
        + "data.length=" + (data == null ? 0 : data.length));

        if((currentRequest != null) && req.equalsIgnoreCase(currentRequest))
        {
            // For a 200-byte request, a body of 200 or 201 bytes passes this check; anything else,
            // or a null body, counts as a failure.
            if((CommonContentManager.STATUS_FAILED == state) 
                    || (data == null)
                    || ((data.length != request.length + 1) // a size+1 response is accepted too.
                       && (data.length != request.length)) )
            {
                // call back client (error).
                Logger.error(logTag, logPrefix + "dataReceived(), failed to recieve data.");
                //show networkUnhealthy.
                Toast.makeText(context, context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                // reset fetching for the thread to re-get
                currentRequest = null;
                
                // clear queue.
                if(requestMap != null)
                    requestMap.clear();
                // A failure drops every queued request, not just this one, so any pagedata2 caller
                // waiting on them returns null.
                if(waitingList != null)
                    waitingList.clear();
                
                wakeFetcher();
            }
            else
            {
                // to call back vmag with the data of p,
                PageRect p = (PageRect)requestMap.get(currentRequest);
                // The PageRect is missing if the queue was cleared meanwhile; the data is then
                // discarded and the key stays current until the timeout clears it.
                if(p != null)
                {
                    sendPageData(p, data);
                }
            }
        }
        else
        {
            Logger.error(logTag, logPrefix + "dataReceived(), req not in waiting request list");
        }
    }
    
    /**
     * call back preset client with the data and data context.
     * 
     * @param p
     * @param data
     */
    private void sendPageData(final PageRect p, final byte[] data)
    {
        //send data for processing 
        if((p.left == Integer.MIN_VALUE) || (data == null || data.length <= 0))
            pageBytes = data;
        else
        {
            // Normal requests are posted to dataHandler, with the PageRect's left as "state" and
            // top as "pageType". Blocking requests (left == Integer.MIN_VALUE) and empty data go
            // to pageBytes instead, where pagedata2 picks them up.
            Message m = new Message();
            Bundle b = new Bundle();
            b.putByteArray("data", data);
            b.putInt("state", p.left);
            b.putInt("pageType", p.top);
            m.setData(b);
            dataHandler.sendMessage(m);
        }
        //remove request from waiting list and continue loop.
        requestMap.remove(currentRequest);
        // pageBytes is set before this removal, so a pagedata2 caller that sees the key gone finds
        // the bytes ready. Clearing currentRequest and waking lets the thread send the next head.
        waitingList.remove(currentRequest);
        currentRequest = null;


        this.waitedMillis = 0;
        wakeFetcher();
    }

    
    /**
     * force the data fetching thread to wait for a while.
     */
    private synchronized void waitForData()
    {
        // The wait is in a loop so it continues until wakeFetcher clears paused, not on a spurious
        // wakeup. A wake that came before this call is kept and makes it return at once.
    	while(paused)
         {
            // The first call after construction returns at once because paused starts false.
            try {
                wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Re-arms the latch so the next call blocks until another wakeFetcher.
        paused = true;
    }
    
    /**
     * wake the data fetching thread, when new request arrive.
     */
    private synchronized void wakeFetcher()
    {
         // Called after each queue change and by stop and setMagazinePath. notifyAll releases the
         // thread if it is parked; otherwise the cleared flag lets its next waitForData return at
         // once.
         paused = false;
         notifyAll();
    }
    
    // /////////////////////////////
    // public method to be used by host activity.

    /**
     * jump to specified page.
     * 
     * @param pageNum
     */
    public void jumpToPage(int pageNum)
    {
        // Page numbers below 1 and the page already shown are ignored, as is any call made before
        // the engine exists.
        if(vmag != null && pageNum != vmag.getCurPageNum() && pageNum > 0)
        {
            vmag.jumpPage(pageNum);
        }
    }

    @Override
    public void EndOfMag(boolean end)
    {
        // Forwards to the reader only a true end flag, and only while the engine exists.
        if(MagazineReader.getInstance() != null && end && vmag != null)
        {
            MagazineReader.getInstance().onEndOfMagazine();
        }
    }

    /********************************************************
     * Magazine2 new method.
     ************************************************************/
    @Override
    public void decrypteContent(byte[] paramArrayOfByte, String strCerId,
                    int pageState, int pageType)
    {
        // Engine callback for encrypted page content. It gets the content key for strCerId,
        // decrypts and unwraps the bytes, and hands the result to the engine with the same
        // pageState and pageType. When the key is missing or decryption fails, the engine gets no
        // call back.
        Logger.info(logTag, logPrefix + "decrypteContent(" +
                        "strCerId=" + strCerId + ", " + 
                        "pageType=" + pageType + "" +
                        ") entered");
        String cekey = null;
        // The context must be a MagazineReader, or this cast throws ClassCastException.
        cekey = CeKeyManager.getInstance().getCeKey(strCerId, (MagazineReader)context, false, false);
        if(cekey == null)
        {
            Logger.info(logTag, logPrefix + "decrypteContent(" +
                            "strCerId=" + strCerId + ", " + 
                            "pageType=" + pageType + "" +
                            ") return by cekey==null");
            return;
        }
        
        byte[] tmpCeKey = CryptoHelper.getInstance().decodeKey(cekey);
        
        // The first 16 bytes are passed to decrypt apart from the rest; a 1040-byte input gives 16
        // and 1024. Input shorter than 16 bytes makes arraycopy throw here, before the try.
        byte[] byPswd= new byte[16];
        System.arraycopy(paramArrayOfByte, 0, byPswd, 0, byPswd.length);
        
        byte[] encryptedData = new byte[paramArrayOfByte.length - byPswd.length];
        System.arraycopy(paramArrayOfByte, byPswd.length, encryptedData, 0, encryptedData.length);
       
        try
        {
        	// Any exception from decrypt or unwrap is logged and swallowed.
        	byte [] temp_byte = CryptoHelper.getInstance().decrypt(byPswd, tmpCeKey, encryptedData);
            byte[] rst = CryptoHelper.getInstance().unwrap(temp_byte);  
          
            if(vmag != null){
                Logger.info(logTag, logPrefix + "decrypteContent(" +
                                "strCerId=" + strCerId + ", " + 
                                "pageType=" + pageType + "" +
                                ") return by calling vmag.notifyRes");
                vmag.notifyRes(rst, pageState, pageType);
            }
               
        }
        catch (Exception localException)
        {
            Logger.info(logTag, logPrefix + "decrypteContent(" +
                            "strCerId=" + strCerId + ", " + 
                            "pageType=" + pageType + "" +
                            ") return by exception");
            localException.printStackTrace();
        }
    }

    @Override
    public void isFileRight(boolean paramBoolean)
    {

    }

    @Override
    public void isInit(boolean paramBoolean)
    {

    }

    @Override
    public void isJump(boolean isJumped) {
        // On a successful jump, the reader switches to full screen if the engine shows its catalog
        // and full screen is off; the title bar is then shown and the display refreshed.
        Logger.debug(logTag, logPrefix + "isJump(" + isJumped + ") entered, vmag notifying client jumping page result...");
        if (isJumped && MagazineReader.getInstance() != null) {
            if(vmag.isHasCatalog() && vmag.isCatalog() && !MagazineReader.getInstance().isFullScreen) {
                MagazineReader.getInstance().setFullScreen(true);
            }
            MagazineReader.getInstance().showTitleBar();
            MagazineReader.getInstance().refreshDisplay();
        }
        if(isJumped && !hasJumped){
            hasJumped = true;
        }
    }
    
    @Override
    public byte[] decrypteContent(byte[] paramArrayOfByte, String strCerId) {
        // Same key lookup, 16-byte split and decryption as the void overload, but the unwrapped
        // bytes are returned to the engine, or null when no key is found or decryption throws.
        Logger.info(logTag, logPrefix + "decrypteContent(" +
                        "strCerId=" + strCerId + "" +
                        ") entered");
        
        String cekey = null;
        byte[] rst= null;
        // As in the void overload, the context must be a MagazineReader for this cast.
        cekey = (CeKeyManager.getInstance().getCeKey(strCerId, (MagazineReader)context, false, false));
        if(cekey == null)
        {
            Logger.info(logTag, logPrefix + "decrypteContent(" +
                            "strCerId=" + strCerId + "" +
                            ") return null by cekey == null");
            return null;
        }
            
        byte[] tmpCeKey = CryptoHelper.getInstance().decodeKey(cekey);
                
        byte[] byPswd= new byte[16];
        System.arraycopy(paramArrayOfByte, 0, byPswd, 0, byPswd.length);
        
        byte[] encryptedData = new byte[paramArrayOfByte.length - byPswd.length];
        System.arraycopy(paramArrayOfByte, byPswd.length, encryptedData, 0, encryptedData.length);
       
        try
        {

            byte [] temp_byte = CryptoHelper.getInstance().decrypt(byPswd, tmpCeKey, encryptedData);
            rst = CryptoHelper.getInstance().unwrap(temp_byte);  

        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            rst = null;
        }
        Logger.debug(logTag, logPrefix + "decrypteContent(" +
                        "strCerId=" + strCerId + "" +
                        ") return decrypted data length=" + (rst == null ? null : rst.length));
        return rst;
    }

    @Override
    public void onFling_Vmag(boolean isFlingDown) {
        // Marks the reader as flung, then shows the title bar near either end: with 20 pages, that
        // is on pages 1, 2, 19 and 20.
        Logger.verbose(logTag, logPrefix + "onFling_Vmag(" + isFlingDown + ") entered, vmag notifying client fling screen...");
        if(MagazineReader.getInstance() != null){
            MagazineReader.getInstance().hasFlung = true;
        }
        //check if first two pages, or last two pages, then show the title bar.
        if(((MagazineReader.getInstance() != null) && (this.currentPageNum() < 3)) || ((this.currentPageNum() > this.pageCount() - 2))) {
            MagazineReader.getInstance().showTitleBar();
        }
    }
    
    @Override
    public void onTouchEvent_Vmag(boolean isScreenPressed) {
        // Touches are forwarded to the reader only in preview mode.
        if (MagazineReader.getInstance() != null && MagazineReader.getInstance().isPreviewMode) {
        	MagazineReader.getInstance().onVmagTouch(isScreenPressed, vmag);
        }
    }

    @Override
    public int isContentOrdered(int offset) {
        // With no path, the page is handed to the reader to fetch: orderPage records it,
        // awaitingData lets loadCachedPage accept the result, and 0 is returned. With a path, it
        // returns 1 and does nothing else.
        Logger.info(logTag, logPrefix + "isContentOrdered(page ="+ offset+") entered, mPath=" + magazinePath);
        if(magazinePath == null && MagazineReader.getInstance() != null){
            awaitingData = true;
            pageState = 97;
            MagazineReader.getInstance().orderPage = offset;
            MagazineReader.getInstance().fetchContent();
        }
        return (magazinePath == null ? 0 : 1);
    } 
    
    @Override
    public void pageData(final int state, final String strSize,
                    final int pageOffset, final int pageSize) {
        // Engine callback asking for page bytes; nothing at all happens while the reader singleton
        // is absent.
        Logger.info(logTag, logPrefix + "pageData(" +
            "state=" + state + ", " + 
            "pageType =" + strSize + ", " +
            "offset=" + pageOffset + ", " +
            "size=" + pageSize + 
            ") entered" +
            ",thread mDataFetchStoped=" + fetchStopped
            );
        
        if(MagazineReader.getInstance() != null)
        {
            
            // strSize holds "pageType[,flag]": "3,1" gives pageType 3 and currentPageOnly true,
            // while "3" leaves currentPageOnly unchanged. A non-numeric token throws
            // NumberFormatException.
            StringTokenizer strSizeToken = new StringTokenizer(strSize, ",");
            
            int pageType= 0;
            if (strSizeToken.hasMoreTokens()) {
            	pageType=Integer.parseInt(strSizeToken.nextToken());
            }

            //check if current only page;            
            if (strSizeToken.hasMoreTokens()){
            	MagazineReader.getInstance().currentPageOnly = (Integer.parseInt(strSizeToken.nextToken()) != 0) ? true : false;
            }
            
        	// An offset of -1 routes the request to the reader's fetchContent; its result comes
        	// back through loadCachedPage with the pageState stored here.
        	if(pageOffset == -1)
        	{
        	    pageState = state;
        	    awaitingData = true;
        	    MagazineReader.getInstance().fetchContent();
        	}
        	else if(magazinePath != null)
        	{
        	    pageState = state;
        		String req = pageOffset + "-" + (pageOffset + pageSize);
        		
        		// Offset 200 with size 200 gives the key "200-400". A duplicate key keeps its
        		// first PageRect and is only logged, but the fetcher is still woken.
        		if(!waitingList.contains(req)) 
        		{
        			requestMap.put(req, new PageRect(this, state, pageType, pageOffset, pageSize));
        			waitingList.add(req);
        		}
        		else
        		{
        			Logger.error(logTag, logPrefix + "pageData(" +
        		                    "state=" + state + ", " + 
        		                    "pageType =" + strSize + ", " +
        		                    "offset=" + pageOffset + ", " +
        		                    "size=" + pageSize + 
                                    "),request is already in the waiting queue."
        		                    );
        		}

        		// wake fetcher now to fetch data.
        		wakeFetcher();
        	}
        	else if(MagazineReader.getInstance().isPreviewMode)
        	{
        	}
        }
    }
    
    /*
     * Queues the page request and blocks until it has left the waiting queue, or for at most the
     * request timeout.
     */
    @Override
    public byte[] pagedata2(int pageOffset, int pageSize)
    {
        Logger.info(logTag, logPrefix + "pageData2(" +
                            "offset=" + pageOffset + ", " +
                            "size=" + pageSize + 
                            ") entered"
                            );
        long timeStart = 0;
    	long timeEnd = 0; 
    	// The elapsed-realtime clock is used, so the wait is not affected by wall-clock changes.
    	timeStart = SystemClock.elapsedRealtime();
        // wait for workthread to get data.
        pageBytes = null;
        
        // call pageData() to add the request to the fetcher queue.
        pageData(noOffset, new StringBuffer().append(String.valueOf(Integer.MIN_VALUE)).append(",0").toString(), pageOffset, pageSize);
        
        // wait until the request leaves the queue, or the request timeout passes.
        do
        {
            // The request queued above carries Integer.MIN_VALUE as both state and pageType, so
            // sendPageData puts its bytes in pageBytes. With no magazinePath nothing is queued,
            // the first check ends the loop, and null is returned. Otherwise the caller blocks for
            // up to 24 s, polling every 50 ms.
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException localInterruptedException)
            {
                localInterruptedException.printStackTrace();
            }
        }while(!isNotWaiting(Integer.MIN_VALUE, Integer.MIN_VALUE, pageOffset, pageSize)
                && SystemClock.elapsedRealtime() - timeStart <= timeoutMillis);

        Logger.info(logTag, logPrefix + "pageData2(" +
                            "offset=" + pageOffset + ", " +
                            "size=" + pageSize + 
                            ") exited, "
                            + "returned data length=" + ((null == pageBytes) ? 0 : pageBytes.length)
                            );
        
        timeEnd = SystemClock.elapsedRealtime();
        // Elapsed time is logged in seconds; 1234 ms prints as 1.234.
        Logger.info(logTag, "\n\n\nperformance: req data uses time: " + (timeEnd - timeStart)/1000.0F + "\n\n\n");
        // When the request was dropped or timed out instead of served, pageBytes is still null here.
        return pageBytes;
    }
    
    /**
     * Only the offset and size are used; the first two arguments play no part. It returns true
     * once the key has left waitingList, whether it was served, dropped after a failure, or
     * cleared by stop.
     */
    private synchronized boolean isNotWaiting(int pageType, int unread, int pageOffset, int pageSize) {
    	boolean isNotWaiting = false;
    	String req = pageOffset + "-" + (pageOffset + pageSize);
    	if (!waitingList.contains(req)) {
    		isNotWaiting = true;
    	}
    	return isNotWaiting;
    }
    
    @Override
    public void vmagParseMessage(int parseState)
    {
        Logger.verbose(logTag, logPrefix + "vmagParseMessage(state =" + parseState + ") entered" +
                                ", -1  parsing data, 0 parsing completed, 1 data error."); 
        
        // Code 1 sends stateDone and code 3 sends stateCancelled; case 3 falls into default, which
        // only breaks. All other codes only update parseState.
        this.parseState = parseState;
        switch(parseState) {
        case 1: // data error.
            stateHandler.sendEmptyMessage(stateDone);
            break;
        case 3:
        	stateHandler.sendEmptyMessage(stateCancelled);
        default:
            break;
        }
        
    }
    
    /**
     *  read the cacheFile, and return the bytes, or null if error not read.
     * @return bytes of the cahce file.
     */
    private byte[] readCacheFile()
    {
        // Reads the whole file into one array sized from its length, then deletes it, so each
        // cache file is read only once. Returns null when cachePath is null, the file is missing,
        // or it cannot be opened.
        if(cachePath != null)
        {
            try {
                // read out bytes from file
                cacheFile = new File(cachePath);
                if(cacheFile.exists())
                {
                    FileInputStream fis = new FileInputStream(cacheFile);
                    DataInputStream dis = new DataInputStream(fis);
                    int length = (int)cacheFile.length();
                    byte[] fileData = null;
                    try {
                        fileData = new byte[length];
                        dis.readFully(fileData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        fis.close();
                        dis.close();
                    }
                    
                    // delete the cache file after bytes have been read out.
                    cacheFile.delete();
                    return fileData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
    
    /**
     * reads pageSize bytes at pageOffset from the local magazine file.
     * @return 
     */
    private byte[] readLocalPage(final int pageOffset, final int pageSize)
    {
        // Opens the file again for each page, skips to pageOffset and reads exactly pageSize
        // bytes. A file too short for the range makes readFully throw EOFException, which sends
        // stateDone to the state handler.
        byte[] fileData = null;
        FileInputStream fis = null;
        DataInputStream dis = null;
        try {
            fis = new FileInputStream(localPath);
            dis = new DataInputStream(fis);
            if(pageOffset > 0){
                long ret = dis.skip(pageOffset);
                if(ret != (long)pageOffset){
                }
            }
            fileData = new byte[pageSize];
            dis.readFully(fileData);
            
        }catch (Exception e) {
            e.printStackTrace();
            //show data error page.
            stateHandler.sendEmptyMessage(stateDone);
        }      

        // Both streams are closed whatever happened above, each in its own try so one failed close
        // does not skip the other.
        if(null != fis){
            try{
                fis.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(null != dis){
            try{
                dis.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fileData;
    }
    
    // /////////////property accessors////////////
    /**
     * set magine's file path to prepare for reading.
     * 
     * @param path
     */
    public void setMagazinePath(final String path)
    {
        // The run loop parks while magazinePath is null, so the wake lets it pick up queued
        // requests; the engine's ordered flag is switched to match.
        this.magazinePath = path;
        // change engine to magazine reading mode.
        if(vmag != null)
        {
            vmag.setContentOrderedStatus(this.magazinePath == null ? 0 : 1);
        }
        wakeFetcher();
    }

    /**
     * set the cache file path, read its content and pass it to the data handler.
     * @param path
     */
    public void loadCachedPage(final String path, final int pageType)
    {
        // Acts only while a request from pageData (offset -1) or isContentOrdered is pending. The
        // flag is cleared before reading, so a second call for the same request is ignored. The
        // data goes to dataHandler with the stored pageState, or stateDone is sent when the file
        // is missing or empty.
        if(path == null || !awaitingData)
            return;
        
        awaitingData = false;
        this.cachePath = path; // cache file.
        byte[] pageData = readCacheFile();
        if(pageData != null && pageData.length > 0)
        {
            Message m = new Message();
            Bundle b = new Bundle();
            b.putByteArray("data", pageData);
            b.putInt("state", pageState);
            b.putInt("pageType", pageType);
            m.setData(b);
            dataHandler.sendMessage(m);
        }
        else
        {
            stateHandler.sendEmptyMessage(stateDone);
        }
    }
    
    /**
     * Set text style of the engine.
     */
    public void setTextStyle(int textPixel, int startLineColor,
                    int endLineColor, float lineSpace, boolean bAlpha)
    {
        if(vmag != null)
        {
            // Has no effect before open creates the engine.
            vmag.setTextView(textPixel, startLineColor, endLineColor, lineSpace,
                            bAlpha);
        }
    }
    
 // /////////////property accessors////////////
    /**
     * set text margins of the engine.
     */
    public void setTextMargin(int start, int end, int top, int bottom)
    {
        if(vmag != null)
        {
            vmag.setTextViewMargin(start, start, top, bottom);
        }
    }
    
 // current page number, 0 without engine
    public int currentPageNum()
    {
        return vmag != null ? vmag.getCurPageNum() : 0;
    }
    
    // page count, 0 without engine
    public int pageCount()
    {
        return vmag != null ? vmag.getPageCount() : 0;
    }
    
    @Override
    public void isloaded(boolean loaded)
    {
        Logger.debug(logTag, logPrefix + "isloaded(isloaded=" + loaded + "), calling back by vmag");
        // Only a true flag is forwarded, and only while the reader singleton exists.
        if(loaded && (null != MagazineReader.getInstance()))
        {
        	MagazineReader.getInstance().onMagazineLoaded();
        }
    }
    
    @Override
    public void isloading(boolean loading) {
        Logger.debug(logTag, logPrefix + "isloading(stateFlag=" + loading + ") entered, calling back by vmag...");
        
        // Sends code 1 only while loading in preview mode, and code 0 in every other case; nothing
        // is sent without the reader singleton.
        if(MagazineReader.getInstance() != null){
            if(loading && MagazineReader.getInstance().isPreviewMode){
                stateHandler.sendEmptyMessage(1);
            }
            else{
                stateHandler.sendEmptyMessage(0);
            }
        }
    }

    public void setTitleHidden(boolean hide) {
    	if (vmag != null) {
    		if (MagazineReader.getInstance() != null) {
                // Hiding sets both title heights to 0; showing restores them from the title and
                // scrollbar dimensions. It needs both the engine and the reader singleton.
                if (hide) {
                    vmag.setTitileHeight(0, 0);
                } else {
                    vmag.setTitileHeight((int)context.getResources().getDimension(R.dimen.magzine_title_height), 
                    		            (int)context.getResources().getDimension(R.dimen.reader_scrollbar_height));
                }
            }
        }
    }
    
    public void refreshPage() {
        if (MagazineReader.getInstance() != null) {
        	MagazineReader.getInstance().refresh();
        }
    }

    public void openVideo(String videoUrl) {
        // video url.
        showLoadingDialog();
        // Unlike playVideo, this skips the plug-in check and does not keep the decoded JSON in
        // videoRateJson.
        final String videoContainer = this.decompressString(videoUrl);
        if (videoContainer == null) {
            this.hideLoadingDialog();
            return;
        }
        
        parseVideoRates(videoContainer);
    }
    
    @Override
    public void playVideo(String videoUrl) {
        // video url.
        this.videoUrl = videoUrl;
        
        Logger.debug(logTag, "playVideo enter");
        // Below API level 14 the plug-in is not checked, and the rates are decoded and parsed
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            showLoadingDialog();
            videoRateJson = decompressString(videoUrl);
            if (videoRateJson == null) {
                this.hideLoadingDialog();
                return;
            }
            parseVideoRates(videoRateJson);
            return;
        }
        Logger.debug(logTag, "Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH");
        // check video plugin before request video rates.
        if (PluginUtils.isVideoPluginInstalled()) {
            // show loading dialog.
            showLoadingDialog();
            videoRateJson = decompressString(videoUrl);
            if (videoRateJson == null) {
                this.hideLoadingDialog();
                return;
            }
            parseVideoRates(videoRateJson);
        } else {
            Logger.debug(logTag, "!PluginManager.isVideoPluginSetuped()");
            // Without the plug-in, no rates are parsed and the download dialog is shown instead,
            // so the context must be a CMActivity.
            PluginDownloadDialog downloadDialog = new PluginDownloadDialog();
            Bundle args = new Bundle();
            String pluginid = "0202"; 
            args.putString("plugid", pluginid);
            downloadDialog.setArguments(args);
            downloadDialog.show(((CMActivity)this.context).getSupportFragmentManager(), "dialog");
            
            if (MagazineReader.getInstance() != null) {
                savedCatalogId = MagazineReader.getInstance().catalogId;
                savedCatalogName = MagazineReader.getInstance().catalogName;
            }
        }
    }
    
    /**
     * Builds two lists from the "videoRates" array and hands them to
     * AdapterTerminalMediaCapacityPresenter, which gets rateHandler for its answer. Each JSON
     * field is stored through a TerminalMediaCapacity setter with a different name, such as
     * videoRate through setAudioFormats and demandUrl through setRingtoneFormats, so code reading
     * these objects must use the matching getters.
     */
    final void parseVideoRates(final String videoJson) {
        ArrayList<TerminalMediaCapacity> adapterTerminal = new ArrayList<TerminalMediaCapacity>();
        ArrayList<TerminalMediaCapacity> recommendTerminal = new ArrayList<TerminalMediaCapacity>();
        if (videoJson == null) {
            this.hideLoadingDialog();
            return;
        }
        try {
            JSONTokener jsonParser = new JSONTokener(videoJson);
            if (null != jsonParser) {
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                JSONArray mediaCapacityArray = jsonObject.getJSONArray("videoRates");
                for (int i = 0; i < mediaCapacityArray.length(); i++) {
                    TerminalMediaCapacity rate = new TerminalMediaCapacity();
                    rate.setAudioFormats((String)mediaCapacityArray.getJSONObject(i).get("videoRate"));
                    rate.setVideoFormats((String)mediaCapacityArray.getJSONObject(i).get("videoCodeMode"));
                    rate.setImageFormats((String)mediaCapacityArray.getJSONObject(i).get("audioCodeMode"));
                    rate.setEbookFormats((String)mediaCapacityArray.getJSONObject(i).get("videoImageResolution"));
                    rate.setFontFormats((String)mediaCapacityArray.getJSONObject(i).get("videoFrameRate"));
                    rate.setAnimationFormats((String)mediaCapacityArray.getJSONObject(i).get("mediaContainFormat"));
                    
                    // this is url.
                    rate.setRingtoneFormats((String)mediaCapacityArray.getJSONObject(i).get("demandUrl"));

                    adapterTerminal.add(rate);
                }
                
                // for recommend video rate.
                for(int i = 0; i < mediaCapacityArray.length(); i++) {
                    TerminalMediaCapacity recommendedRate = new TerminalMediaCapacity();
                    
                    //define as defaultRate's maxFileSize.
                    if("h".equals(mediaCapacityArray.getJSONObject(i).get("defaultType"))) {
                        recommendedRate.setMaxFileSize("3");
                        recommendedRate.setScreenResolution((String)mediaCapacityArray.getJSONObject(i).get("demandUrl"));
                        recommendTerminal.add(recommendedRate);
                    } else if("m".equals(mediaCapacityArray.getJSONObject(i).get("defaultType"))) {
                        recommendedRate.setMaxFileSize("2");
                        recommendedRate.setScreenResolution((String)mediaCapacityArray.getJSONObject(i).get("demandUrl"));
                        recommendTerminal.add(recommendedRate);
                    } else if ("l".equals(mediaCapacityArray.getJSONObject(i).get("defaultType"))) {
                        recommendedRate.setMaxFileSize("1");
                        recommendedRate.setScreenResolution((String)mediaCapacityArray.getJSONObject(i).get("demandUrl"));
                        recommendTerminal.add(recommendedRate);
                    }
                }
            }
        } catch (JSONException e) {
            // After a JSON error the lists keep whatever was added before it, and the presenter is
            // still called, possibly with empty lists.
            e.printStackTrace();
        }
        // show video according to information.
       
        AdapterTerminalMediaCapacityPresenter adapterTerminalMediaCapacityPresenter = new AdapterTerminalMediaCapacityPresenter(context, rateHandler);
        Bundle ios = new Bundle();
        ios.putSerializable("adapterTerminalMediaCapacity", adapterTerminal);
        ios.putSerializable("defaultRate", recommendTerminal);
        adapterTerminalMediaCapacityPresenter.requestWithParams(ios);
    }
    
    /**
     * A dialog that is already showing is hidden and replaced by a new one; one that exists but is
     * hidden is reused.
     */
    protected void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isLoadingShown()) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, true);
        }
        loadingDialog.showLoading();
    }
    
    protected void hideLoadingDialog() {
        // Only a showing dialog is hidden and dropped; a hidden one stays referenced.
        if (loadingDialog != null && loadingDialog.isLoadingShown()) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }
    
    /**
     * BroadcastReceiver for PluginUnzipReceiver
     * */
    private BroadcastReceiver pluginUnzipReceiver = new PluginUnzipReceiver(this);
      
    /**
     * Handler for MediaUrl
     * */
    private Handler rateHandler = new MediaUrlHandler(this);
  
    /**
     * decodes and uncompresses the string and returns it, or null on failure.
     */
    final String decompressString(final String videoUrl) {
        // Decodes the string with ByteCodec and gunzips the bytes in 1 KB chunks. Returns the text
        // in the platform default charset, or null for null input or on an IOException, such as
        // data without a gzip header.
        String decodedUrl = null;
        
        if(videoUrl != null) {
            ByteArrayOutputStream out = null;
            ByteArrayInputStream in = null;
            GZIPInputStream ungzip = null;
            try {
                out = new ByteArrayOutputStream();
                byte[] compressed = ByteCodec.decode(videoUrl);
                in = new ByteArrayInputStream(compressed);
                ungzip = new GZIPInputStream(in);
    
                byte[] buffer = new byte[1024];
                int offset = -1;
                while ((offset = ungzip.read(buffer)) != -1) {
                    out.write(buffer, 0, offset);
                }
    
                decodedUrl = out.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != ungzip) {
                        ungzip.close();
                    }
                    if (null != in) {
                        in.close();
                    }
                    if (null != out) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return decodedUrl;
    }
}
