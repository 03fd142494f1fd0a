/*
 * Keeps the state of the chapter being listened to and moves it between local storage, the network
 * and the shared player. queryChapterFromDb is the entry point: a finished download fills the
 * chapter from the download table and plays it locally; otherwise chapter info is requested, and
 * its reply, dispatched by handleResult, picks a stream bitrate, fills the chapter, starts online
 * play and requests content info for the image URL. Progress and bookmarks are read from whichever
 * player exists and written to preferences, the offline progress store, the bookmark table, the
 * shelf and, when logged in and online, the server. One lazily created instance holds all this
 * state, needs init(context) before use and is discarded by release(). Callbacks go to listener,
 * or to fallbackListener only when listener is null, with extraListener told as well in some
 * cases.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.BookShelfAddTask;
import com.obletec.bplusc.bookshelf.OfflineUtil;
import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.ContentKind;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.GetChapterInfoPresenter;
import com.obletec.bplusc.presenter.GetContentInfoPresenter;
import com.obletec.bplusc.presenter.SubscribeContent2Presenter;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Stream;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.ChapterInfoFetcher;
import com.obletec.bplusc.presenter.parser.ContentInfoRepository;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.paper.DisplayUtil;
import com.obletec.bplusc.reader.ui.content.ContentInfoHolder;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListeningBookChapterManager
{
    /**
     * Tag for every Logger call here except the two that log under their own tag.
     */
    private final String logTag                 = "ListeningBookPublicFunction";
    private final String logPrefix              = "ListeningBookActivity.";

    /**
     * Set only by init and cleared by release; a new instance from getInstance has none until init
     * runs, and several methods check it and skip their work or return empty results while it is
     * null.
     */
    private Context context;

	/**
	 * Presenter of the latest chapter-info request; each new request releases the previous one
	 * first, so at most one is held.
	 */
	private GetChapterInfoPresenter chapterInfoPresenter = null;

	/**
	 * Same single-holder rule for the content-info request whose reply supplies the image URL.
	 */
	private GetContentInfoPresenter catalogPresenter = null;

    /**
     * Rebuilt by applyBitrate from streamList as single-entry maps from a label string to 32, 64
     * or 128, in that rate order and only for rates the streams offer, so positions shift when a
     * rate is missing.
     */
    private List qualityList;

    private ContentInfoHolder contentInfo;
    private ChapterInfoRsp chapterInfoRsp;

    /**
     * Item of the last chapter-info request; the response handlers and error callbacks report
     * against it, and handleChapterInfo turns it into the current chapter.
     */
    private ListeningBookInfo requestedItem;

    private String contentTitle;
    private String coverUrl;
    private String authorName;
    private String catalogName;

    private String catalogId;
    private String productId;

    /**
     * Set when a content fetch is sent; while it is true a successful subscribe response shows no
     * toast.
     */
    private boolean subscribing = false;

    private String chapterId;
    private String chapterName;

    private String chapterKey;

    /**
     * Streams of the current chapter; when the response lists none, handleChapterInfo puts in a
     * single 32 entry so a lookup for 32 still matches.
     */
    private ArrayList streamList = null;
    private int qualityIndex;
    /**
     * Rate chosen by network type for a chapter that comes without one; network types other than
     * Wi-Fi and mobile keep the last choice, which starts at 32.
     */
    private int preferredBitrate = 32;
    /**
     * Bitrate of the current chapter, -1 meaning none chosen yet; applyBitrate may move it to a
     * rate the streams actually offer.
     */
    private int bitrate = -1;

    /**
     * After a chapter-info response this is the same object as requestedItem, not a copy of it.
     */
    private ListeningBookInfo currentChapter;

	private SubscribeContent2Presenter contentFetchPresenter;
    private AddSystemBookmarkPresenter bookmarkPresenter;

    /**
     * True when queryChapterFromDb found no finished download, so the chapter is fetched and
     * played online; copied into the chapter's online flag.
     */
    private boolean needOnline;
    /**
     * listener has priority and fallbackListener hears a callback only when listener is null;
     * extraListener also hears chapter and artist changes alongside them, but network checks and
     * local skips only when listener is null.
     */
    private ChapterRequestCallback fallbackListener;
    private ChapterRequestCallback listener;
    private ChapterRequestCallback extraListener;

    private String imagePath;
    private String cachedImagePath;

    /**
     * Can be lowered through setReady; set back to true when a chapter response arrives, when the
     * chapter is found locally, or when the network is down.
     */
    private boolean ready   = true;
    private boolean enabled = true;

    private String sourceTag = null;
    private boolean localPlaying = false;
    private boolean onlinePlaying = false;
    private boolean playerReady = false;

    /**
     * Shared instance; release nulls it, so the next getInstance builds a new manager that needs
     * init again.
     */
    private static ListeningBookChapterManager instance;

    public boolean isPlayerReady()
    {
        return playerReady;
    }

    public void setPlayerReady(boolean playerReady)
    {
        this.playerReady = playerReady;
    }

    public boolean isOnlinePlaying()
    {
        return onlinePlaying;
    }

    public void setOnlinePlaying(boolean onlinePlaying)
    {
        this.onlinePlaying = onlinePlaying;
    }

    public boolean isLocalPlaying()
    {
        return localPlaying;
    }

    public void setLocalPlaying(boolean localPlaying)
    {
        this.localPlaying = localPlaying;
    }

    private ListeningBookChapterManager()
    {
        if (context != null)
        {
            ListeningBookManager.getInstance().setContext(ErrorMessages.getContext());
        }
    }
    
    /**
     * Builds the quality choices for the current streamList, or an empty list without a context.
     * Example: streams at 32 and 128 give two entries, 32 at position 0 and 128 at position 1.
     */
    private List buildQualityList()
    {
        List qualityList = new ArrayList();
        
        if (context != null)
        {
            
            if (findStreamIndex(32) != -1)
            {
                HashMap<String, Integer> highMap = new HashMap<String, Integer>();
                highMap.put(context.getResources().getString(R.string.listen_book_malv_fomal), 32);
                qualityList.add(highMap);
            }
            
            if (findStreamIndex(64) != -1)
            {
                HashMap<String, Integer> normalMap = new HashMap<String, Integer>();
                normalMap.put(context.getResources().getString(R.string.listen_book_malv_clear), 64);
                qualityList.add(normalMap);
            }
            
            if (findStreamIndex(128) != -1)
            {
                HashMap<String, Integer> lowMap = new HashMap<String, Integer>();
                lowMap.put(context.getResources().getString(R.string.listen_book_malv_big), 128);
                qualityList.add(lowMap);
            }
        }
        
        return qualityList;
    }
    
    /**
     * Returns the position in qualityList of the first map holding rate as a value, or -1; rate is
     * boxed to Integer, so contains compares by value. qualityList must already be built.
     */
    private int findQualityIndex(int rate)
    {
        int index = -1;
        
        for (int i = 0; i < qualityList.size(); i++)
        {
            HashMap hm = (HashMap)qualityList.get(i);
            
            if (hm.values().contains(rate))
            {
                index = i;
                break;
            }
        }
        
        return index;
    }
    
    /**
     * Returns the position of the first stream whose bitrate text parses to rate, or -1 when none
     * matches or no stream list exists.
     */
    private int findStreamIndex(int rate)
    {
        int index = -1;
        
        if (streamList != null)
        {
            for (int i = 0; i < streamList.size(); i++)
            {
                if (Integer.parseInt(((ChapterInfoRsp_Stream)streamList.get(i)).getBitrate()) == rate)
                {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
    
    

    /**
     * Sends the chapter-info request for chapterId within info's book. The previous presenter is
     * released first, and requestedItem is stored before sending because the response handlers
     * read it.
     */
    protected void requestChapterInfo(ListeningBookInfo info, String chapterId)
    {
        Bundle params;
        Logger.error(logTag, "sendGetChapterInfo   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        
        if (chapterInfoPresenter != null)
        {
            chapterInfoPresenter.release();
            chapterInfoPresenter = null;
        }
        
        chapterInfoPresenter = new GetChapterInfoPresenter(context, handler);
        requestedItem = info;
        Logger.debug(logTag, "sendGetChapterInfoRequest");
        
        params = new Bundle();
        params.putString("contentId", requestedItem.getContentId());
        params.putString("chapterId", chapterId);
        params.putString("pageId", requestedItem.getPageId());
        params.putString("blockId", requestedItem.getBlockId());
        
        chapterInfoPresenter.requestWithParams(params);
    }

    /**
     * Asks for the book's content info with the chapter's catalog, content, block and page ids;
     * handleContentInfo takes the image URL from the reply.
     */
    protected void requestCatalogInfo(ListeningBookInfo info)
    {
        
        if (catalogPresenter != null)
        {
            catalogPresenter.release();
            
            catalogPresenter = null;
        }
        
        if (context != null)
        {
            catalogPresenter = new GetContentInfoPresenter(context, handler);
        }
        
        Bundle bundle = new Bundle();
        bundle.putString("catalogId", info.getCatalogId());
        bundle.putString("contentId", info.getContentId());
        bundle.putString("blockId", info.getBlockId());
        bundle.putString("pageId", info.getPageId());
        catalogPresenter.requestWithParams(bundle);
    }

    /**
     * Marks the manager ready again, then branches on the numeric status: 0 parses and applies the
     * chapter, 2016 goes to onPurchaseRequired, 9009 to onOpenBook and any other code to
     * onErrorMessage, each sent to listener or else to fallbackListener.
     */
    private void onChapterInfoResponse(String status, Object respObj)
    {
        Logger.info(logTag, logPrefix + "onResponseForGetChapterInfo enter, status=" + status);
        
        ready = true;
        
        switch (StringUtils.toStatusCode(status))
        {
            case 0:
                handleChapterInfo((ResponseData)respObj);
                break;
            case 2016:
                if (listener != null)
                {
                    listener.onPurchaseRequired(status, respObj, chapterId, requestedItem);
                }
                else if (fallbackListener != null)
                {
                    fallbackListener.onPurchaseRequired(status, respObj, chapterId, requestedItem);
                }
                break;
            case 9009:
                if (listener != null)
                {
                    listener.onOpenBook(status, respObj, chapterId, requestedItem);
                }
                else if (fallbackListener != null)
                {
                    fallbackListener.onOpenBook(status, respObj, chapterId, requestedItem);
                }
                break;
            default:
                if (listener != null)
                {
                    listener.onErrorMessage(status);
                }
                else if (fallbackListener != null)
                {
                    fallbackListener.onErrorMessage(status);
                }
                break;
        }
    }

    /**
     * Parses a chapter response and makes it the current chapter. When parsing gives null it
     * broadcasts a fixed intent action and shows a network toast, and returns false. Otherwise the
     * old online player is released, a bitrate and its stream URL are chosen, the chapter fields
     * are written into requestedItem, online play starts when needOnline is set, content info is
     * requested and the listeners are told; it then returns true.
     */
    private boolean handleChapterInfo(ResponseData responseData)
    {
        boolean ret = false;
        chapterInfoRsp = new ChapterInfoRsp();
        chapterInfoRsp = ChapterInfoFetcher.getInstance().parseChapterInfo(responseData);
        
        if (chapterInfoRsp == null)
        {
            Intent intent = new Intent("com.zensario.client.linsteningbook.finishliteningself");
            if (context != null)
            {
                context.sendBroadcast(intent);
                Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT)
                    .show();
                
            }
        }
        else
        {
            // The player's chapter is set again below only when needOnline is true.
            getPlaybackManager().setChapterInfo(null);
            
            // 释放在线对象对象
            if (getPlaybackManager().getOnlinePlayer() != null)
            {
                getPlaybackManager().getOnlinePlayer()
                    .reset();
                
                getPlaybackManager().getOnlinePlayer()
                    .release();
            }
            getPlaybackManager().setOnlinePlayer(null);
            
            Logger.debug(logTag, "handleGetChapterInfoRes");
            // Each field takes the getter shown, whatever the names suggest; audioPath from
            // getIntroduction is the fallback stream URL, mediaUrl from getCoverUrl also becomes
            // the author name, and catalogId from getPublisher becomes the previous chapter id.
            audioPath = chapterInfoRsp.getIntroduction();
            mediaUrl = chapterInfoRsp.getCoverUrl();
            chapterId = chapterInfoRsp.getAuthorName();
            chapterKey = chapterInfoRsp.getPrevChapterId();
            productId = chapterInfoRsp.getLanguage();
            catalogName = chapterInfoRsp.getTags();
            authorName = chapterInfoRsp.getCategory();
            catalogId = chapterInfoRsp.getPublisher();
            
            if (currentChapter == null)
            {
                currentChapter = new ListeningBookInfo();
            }
            
            // -1 means no bitrate was asked for, so it comes from the network type; any other
            // value is fitted to the streams. Example: -1 on Wi-Fi asks for 128.
            bitrate = requestedItem.getBitrate();
            
            // From here the setters below change the object that was passed to requestChapterInfo.
            currentChapter = requestedItem;
            
            if (chapterInfoRsp.getPageItems() != null)
            {
                // A new list is made so that clearing streamList in release leaves the parsed
                // response's list as it was.
                streamList = new ArrayList(chapterInfoRsp.getPageItems());
            }
            else
            {
                // With no streams listed, one 32 entry pointing at audioPath lets the bitrate
                // logic and findStreamIndex(32) still work.
                streamList = new ArrayList();
                ChapterInfoRsp_Stream stream = new ChapterInfoRsp_Stream();
                stream.setBitrate("32");
                stream.setUrl(audioPath);
                streamList.add(stream);
            }
            
            if (bitrate == -1)
            {
                chooseBitrateByNetwork();
            }
            else
            {
                applyBitrate();
            }
            
            ChapterInfoRsp_Stream selectedStream = new ChapterInfoRsp_Stream();
            // The stream is looked up by bitrate in the stream list. Without a match the parsed
            // URL is kept.
            int streamIndex = findStreamIndex(bitrate);
            if (streamIndex != -1)
            {
                selectedStream = (ChapterInfoRsp_Stream)streamList.get(streamIndex);
                audioPath = selectedStream.url;
            }
            
            String authorName = chapterInfoRsp.getAuthorName();
            
            if ((authorName != null) && (!authorName.equalsIgnoreCase(chapterId)))
            {
                Logger.info(logTag, "handleGetChapterInfoRes, error mChapterID");
                ret = true;
            }
            else
            {
                currentChapter.setChapterId(chapterId);
                currentChapter.setMediaUrl(mediaUrl);
                currentChapter.setChapterKey(chapterKey);
                currentChapter.setProductId(productId);
                // saveProgress, the bookmarks and the shelf read the catalog id as the playing chapter's id and the
                // author name as its name (chapterName, see parseChapterInfo)
                currentChapter.setCatalogId(chapterId);
                currentChapter.setCatalogName(catalogName);
                // The next chapter id is what isBookFinished checks.
                currentChapter.setNextChapterId(chapterInfoRsp.getNextChapterId());
                currentChapter.setPrevChapterId(catalogId); // PrevChapter's chapterID (see parseChapterInfo)
                currentChapter.setAuthorName(mediaUrl);
                currentChapter.setStreams(streamList);
                currentChapter.setBitrate(bitrate);
                // needOnline still holds the value set by the last queryChapterFromDb.
                currentChapter.setOnline(needOnline);
                currentChapter.setAudioPath(audioPath);
                
                // Only when needOnline is set is the chapter handed to the player and online
                // playback started.
                if (needOnline)
                {
                    getPlaybackManager().setChapterInfo(currentChapter);
                    startOnlinePlaying();
                }
                
                // Content info is requested for every chapter applied here, online or not.
                requestCatalogInfo(currentChapter);
                
                if (listener != null)
                {
                    listener.onChapterChanged(currentChapter);
                }
                else if (fallbackListener != null)
                {
                    fallbackListener.onChapterChanged(currentChapter);
                }
                
                if (extraListener != null)
                {
                    extraListener.onChapterChanged(currentChapter);
                }
                
                ret = true;
            }
        }
        
        return ret;
    }

    /**
     * Plays a downloaded file: any online player is reset and released, any local player stopped
     * and released, then attach is called with the context and play is called, so only one player
     * kind is held at a time.
     */
    public void startLocalPlaying()
    {
        Logger.info(logTag, "startLocalPlaying");
        
        if (getPlaybackManager().getOnlinePlayer() != null)
        {
            getPlaybackManager().getOnlinePlayer().reset();
            getPlaybackManager().getOnlinePlayer().release();
            getPlaybackManager().setOnlinePlayer(null);
        }
        
        if (getPlaybackManager().getLocalPlayer() != null)
        {
            getPlaybackManager().getLocalPlayer().stop();
            getPlaybackManager().getLocalPlayer().release();
            getPlaybackManager().setLocalPlayer(null);
        }
        
        if (getPlaybackManager().getLocalPlayer() == null)
        {
            getPlaybackManager().attach(context);
        }

        getPlaybackManager().play();
    }

    /**
     * Counts an online-listen event, releases both players, calls detach with the context, and
     * calls play only when an online player is set afterwards; if detach sets none, nothing plays.
     */
    public void startOnlinePlaying()
    {
        Logger.info(logTag, "startOnlinePlaying");
        reportEventCount("time_onlineListen", "tol_onlineListen");
        
        if (getPlaybackManager().getLocalPlayer() != null)
        {
            getPlaybackManager().getLocalPlayer().stop();
            getPlaybackManager().getLocalPlayer().release();
            getPlaybackManager().setLocalPlayer(null);
        }
        
        if (getPlaybackManager().getOnlinePlayer() != null)
        {
            getPlaybackManager().getOnlinePlayer().reset();
            
            getPlaybackManager().getOnlinePlayer().release();
            
            getPlaybackManager().setOnlinePlayer(null);
        }
        
        if (getPlaybackManager().getOnlinePlayer() == null)
        {
            getPlaybackManager().detach(context);
        }
        
        if (getPlaybackManager().getOnlinePlayer() != null)
        {
            getPlaybackManager().play();
        }
    }
    
    /**
     * Must run before the chapter and bookmark methods; release clears the context again.
     */
    public void init(Context context)
    {
    	Logger.error("tmk", "init!!!!!!!!!!!!!!!!!!!!!!!!!");
    	this.context = context;
    }

    /**
     * Opens a chapter. The progress of the chapter that was playing is saved first; then the
     * download table decides the path: a finished download whose file exists fills info from the
     * task and plays locally, otherwise listeners are told to check the network and, when
     * connected, chapter info is requested. Apart from saving progress, nothing happens when the
     * content id or chapter id is null.
     */
    public void queryChapterFromDb(ListeningBookInfo info, String chapterId)
    {
        Logger.error(logTag, "queryFormDB  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        this.chapterId = chapterId;
        
        // 保存上个章节的进度
        saveProgress(info, context);
        
        if ((info.getContentId() != null) && (chapterId != null))
        {

            String fileUrl, bitRate;
        
            DownloadTask task = DownloadDAO.getInstance().getDownload(info.getContentId(), chapterId);

            boolean exists = true;
            // A download counts only with a non-empty URL, an existing file and state 3; every
            // other case leads to online play.
            if ((task == null) || StringUtils.isEmpty(task.downloadUrl) || (!new File(task.downloadUrl).exists())
                    || (task.downloadState != 3))
            {
                exists = false;
            }

            needOnline = !exists;

            if (exists == true)
            {
                fileUrl = task.downloadUrl;
                audioPath = fileUrl;
                // the download table keeps the book's title in bookId and the chapter's name in sortKey
                contentTitle = task.bookId;
                chapterName = task.sortKey;

                try
                {
                    // ownerId ends with the rate, so "...voiceCodeRate=64" gives "64"; without the
                    // marker, or when reading it throws (as with a null ownerId), the rate is
                    // "32".
                    String ownerId = task.ownerId;

                    int index = ownerId.indexOf("voiceCodeRate");

                    if (index == -1)
                    {
                        bitRate = "32";
                    }
                    else
                    {
                        bitRate = ownerId.substring(index + 14); // skips "voiceCodeRate="
                    }

                }
                catch (Exception e)
                {
                    bitRate = "32";

                    Logger.error(logTag, "voiceCodeRate failed");
                }

                // sortKey, already the chapter name, is also kept as mediaUrl, which saveProgress
                // needs to be non-null before it writes anything.
                if (task.sortKey != null)
                {
                    mediaUrl = task.sortKey;
                }

                String authorId;
                // resource is parsed as image|||key||catalog,product,author,catalogName. Example:
                // "img|||K1||c1,p1,A,C" gives extraInfo "img", catalogId "c1", productId "p1",
                // catalog name "C" and chapterKey "K1".
                if (task.resource != null)
                {
                    chapterKey = task.resource;

                    // The field chapterId is replaced by the task's groupName, while the parameter
                    // of the same name used below keeps the requested id.
                    authorId = task.groupName;
                    this.chapterId = authorId;
                    int index = chapterKey.lastIndexOf("|||");
                    if (index > 0)
                    {
                        String imagePath = chapterKey.substring(0, index);
                        this.extraInfo = imagePath;
                    }
                    
                    int separatorIndex = chapterKey.lastIndexOf("||");
                    
                    if (separatorIndex > 0)
                    {
                        String temp = chapterKey.substring(separatorIndex + 2);
                        String[] auContainer = new String[2];
                        if (temp != null)
                        {
                            auContainer = temp.split(",");
                        }
                        if (auContainer != null)
                        {
                            catalogId = auContainer[0];
                            productId = auContainer[1];
                        }
                        // The author name set here is overwritten below with chapterName.
                        info.setAuthorName(auContainer[2].trim());
                        info.setCatalogName(auContainer[3].trim());
                    }
                    if ((index > 0) && (separatorIndex > 0))
                    {
                        // Runs only when both markers are present; the key becomes the text
                        // between "|||" and the last "||".
                        this.chapterKey = this.chapterKey.substring(index + 3, separatorIndex);
                    }

                    try
                    {
                        // Without a "|||" prefix the key can still hold a "||" suffix. Everything
                        // from the first "||" on is dropped.
                        if (chapterKey.contains("||"))
                        {
                            chapterKey = chapterKey.substring(0, chapterKey.indexOf("||"));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                info.setChapterId(chapterId);
                // extraInfo holds the image prefix parsed above, or the value left by earlier
                // content info when resource is null.
                info.setImageUrl(extraInfo);
                // the playing chapter's id and name, as saveProgress and the bookmarks read them
                info.setCatalogId(chapterId);
                info.setAuthorName(chapterName);
                info.setProductId(productId);
                info.setChapterName(chapterName);
                info.setContentTitle(contentTitle);
                info.setCoverUrl(coverUrl);
                info.setChapterKey(chapterKey);
                info.setMediaUrl(task.sortKey);
                info.setOnline(false);
                info.setFileUrl(fileUrl);
                info.setBitRate(bitRate);
                
                // The local chapter reaches the player before startLocalPlaying runs below.
                getPlaybackManager().setChapterInfo(info);
            }
            
            // listener takes the call alone; only without it do extraListener and fallbackListener
            // both hear it.
            if (needOnline)
            {
                if (listener != null)
                {
                    listener.onNetworkCheck(info, info.getCatalogId());
                }
                else
                {
                	if (extraListener != null) {
                		extraListener.onNetworkCheck(info, info.getCatalogId());
                	}
                    if (fallbackListener != null)
                    {
                        fallbackListener.onNetworkCheck(info, info.getCatalogId());
                    }
                }
                
                // Offline, the manager is marked ready and nothing is requested; the listeners
                // were already asked to check the network.
                if (NetworkManager.getInstance().isConnected() == false)
                {
                    ready = true;
                    
                    return;
                }

                reportEventDetail("rate_loadOnlineLis", "");

                // chapterId here is the parameter, the id the caller asked for.
                requestChapterInfo(info, chapterId);
            }
            else
            {
                // The local path is ready at once; listeners get onChapterSkipped with the same
                // listener rule as above before local play starts.
                ready = true;
                
                if (listener != null)
                {
                    listener.onChapterSkipped(info, info.getCatalogId());
                }
                else
                {
                    if (extraListener != null) {
                    	extraListener.onChapterSkipped(info, info.getCatalogId());
                    }
                    if (fallbackListener != null)
                    {
                        fallbackListener.onChapterSkipped(info, info.getCatalogId());
                    }
                }

                startLocalPlaying();
            }
        }
    }

    /**
     * extraInfo is the current book's image reference, audioPath the URL or file path being
     * played, and mediaUrl the value saveProgress requires to be non-null.
     */
    private String extraInfo;
    private String audioPath;
    private String mediaUrl;

    /**
     * Returns a local path for the image at url, or the literal "false". The images directory is
     * tried first, then a fixed backup image directory; when neither has the file and the network
     * is up a download is started, but "false" is still returned and the file can only be found on
     * a later call. A null file name also gives "false"; cachedImagePath keeps the last path
     * found.
     */
    public String getImagePath(String url)
    {
        String imageName = StorageUtil.imageFileName(url);
        String temp = "false";
        
        if (imageName != null)
        {
            String filePath = StorageUtil.getImagesDir() + imageName;
            if (FileChecker.fileExists(filePath))
            {
                cachedImagePath = filePath;
                temp = cachedImagePath;
            }
            else
            {
                if (FileChecker.bakImageExists(imageName))
                {
                    cachedImagePath = "/data/data/com.zensario.client/bak_image/" + imageName;
                    temp = cachedImagePath;
                }
                else
                {
                    if (NetworkManager.getInstance().isConnected())
                    {
                        DownloadContentPresenter imagePresenter = new DownloadContentPresenter(context, handler,
                                DownloadAction.DOWNLOAD_IMAGE_HTTP);
                        Bundle params = new Bundle();
                        params.putString("url", url);
                        imagePresenter.requestWithParams(params);

                        temp = "false";
                    }
                    else
                    {
                        temp = "false";
                    }
                }
            }
        }
        
        return temp;
    }

    /**
     * Thin wrappers over AnalyticsTracker: a detail event through onEvent, and a counted event
     * closed through onKVEventEnd.
     */
    private void reportEventDetail(String type, String key)
    {
        AnalyticsTracker.getInstance()
            .onEvent(context, type, key);
    }

    private void reportEventCount(String type, String key)
    {
        AnalyticsTracker.getInstance()
            .onKVEventEnd(context, type, key);
    }

    private DownloadContentPresenter imagePresenter = null;
    ContentProductInfo productInfo = null;

    /**
     * Sends a content fetch for a listening book, releasing the previous presenter first and
     * setting subscribing. The chapter id sent is sourceChapterId rather than one from
     * productItem, the simsi and stoken entries are put as null, and contentKind is set before the
     * request; handleSubscribeResponse handles the status of the reply.
     */
    public void requestContentFetch(ContentProductInfo productInfo, ListeningBookInfo productItem,
            String sourceChapterId)
    {
        if (contentFetchPresenter != null)
        {
            contentFetchPresenter.release();
            contentFetchPresenter = null;
        }
        contentFetchPresenter = new SubscribeContent2Presenter(context, handler);
        subscribing = true;
        Bundle params = new Bundle();

        String fetchedChapterCount = productItem.getFetchRemaining();
        params.putString("fetchRemaining", fetchedChapterCount);
        params.putString("productId", productInfo.getProductId());
        params.putString("contentId", productItem.getContentId());
        params.putString("chapterId", sourceChapterId);
        params.putString("catalogId", productInfo.getCatalogId());
        params.putInt("pageOrder", 0);
        params.putInt("counter", 0);
        params.putString("simsi", null);
        params.putString("stoken", null);

        contentFetchPresenter.contentKind = ContentKind.LISTENING_BOOK;
        contentFetchPresenter.requestWithParams(params);
    }

    /**
     * Example: on Wi-Fi bitrate becomes 128, and applyBitrate may then lower it to what the
     * streams offer.
     */
    private void chooseBitrateByNetwork()
    {
        if (NetworkManager.getInstance()
            .getNetworkType() == NetworkType.WIFI)
        {
            preferredBitrate = 128;
        }
        else if (NetworkManager.getInstance()
            .getNetworkType() == NetworkType.MOBILE_NET
                || NetworkManager.getInstance()
                    .getNetworkType() == NetworkType.MOBILE_WAP)
        {
            preferredBitrate = 32;
        }
        
        bitrate = preferredBitrate;
        applyBitrate();
    }

    /**
     * Fits bitrate to the streams and sets the shared DEFAULT_RATE that saveLocalBookmark divides
     * file sizes by: 32, 64 and 128 map to 4, 8 and 16, anything else to 4. When the rate is
     * missing, from 32 it tries 64 then 128, and from any other rate 64 then 32. Example: asking
     * for 128 with streams at 32 and 64 gives qualityIndex 1, bitrate 64 and DEFAULT_RATE 8.
     */
    private void applyBitrate()
    {
        qualityList = buildQualityList();
        qualityIndex = findQualityIndex(bitrate);
        
        if (qualityIndex == -1)
        {
            if (bitrate == 32)
            {
                qualityIndex = findQualityIndex(64);
                
                if (qualityIndex != -1)
                {
                    bitrate = 64;
                }
                else
                {
                    qualityIndex = findQualityIndex(128);
                    bitrate = 128;
                }
            }
            else
            {
                qualityIndex = findQualityIndex(64);
                if (qualityIndex != -1)
                {
                    bitrate = 64;
                }
                else
                {
                    qualityIndex = findQualityIndex(32);
                    bitrate = 32;
                }
            }
        }
        
        switch (bitrate)
        {
            case 32:
                ListeningBookConstants.DEFAULT_RATE = 4;
                break;
            case 64:
                ListeningBookConstants.DEFAULT_RATE = 8;
                break;
            case 128:
                ListeningBookConstants.DEFAULT_RATE = 16;
                break;
            default:
                ListeningBookConstants.DEFAULT_RATE = 4;
                break;
        }
    }

    /**
     * True only with a context and a download row whose URL is non-empty, whose file exists and
     * whose state is 3, the same test queryChapterFromDb applies.
     */
    private boolean hasLocalFile(String contentId, String catalogId)
    {
        if (context != null)
        {
			DownloadTask task = DownloadDAO.getInstance().getDownload(contentId,
					catalogId);

            if (task != null && !StringUtils.isEmpty(task.downloadUrl)
                    && new File(task.downloadUrl).exists()
                    && task.downloadState == 3)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Dispatches a finished request by its status and request kind what. These go to
     * onPostRequestError with the requested item: a null status unless what is 5; "-2", "-1",
     * "7071", "9003" or "9002" unless what is 1 or 5; "7187" for any what. Other results go by
     * what: 1 the cover path, 2 chapter info, 9 subscribe, 11 onSubscribeResult, 76 content info;
     * the rest are ignored. Example: status "-2" with what 2 reports an error, while with what 1
     * it reaches the cover branch.
     */
    public void handleResult(String status, int what, Object respObj)
    {
        Logger.info(logTag, "handleResult = " + String.valueOf(what));
        if (status == null && what != 5)
        {
            Logger.info(logTag, logPrefix + "handleResult, status==null!!!!");
            if (listener != null)
            {
                listener.onPostRequestError(requestedItem, what, status);
            }
            else if (fallbackListener != null)
            {
                fallbackListener.onPostRequestError(requestedItem, what, status);
            }
        }
        else if (status != null && status.equals("-2") && what != 1
                && what != 5)
        {
            if (listener != null)
            {
                listener.onPostRequestError(requestedItem, what, status);
            }
            else if (fallbackListener != null)
            {
                fallbackListener.onPostRequestError(requestedItem, what, status);
            }
        }
        else if ((status != null)
                && (status.equalsIgnoreCase(
                        "-1")
                        || status.equalsIgnoreCase(
                                "7071")
                        || status.equalsIgnoreCase(
                                "9003")
                        || status.equalsIgnoreCase(
                                "9002"))
                && what != 1
                && what != 5)
        {
            if (listener != null)
            {
                listener.onPostRequestError(requestedItem, what, status);
            }
            else if (fallbackListener != null)
            {
                fallbackListener.onPostRequestError(requestedItem, what, status);
            }
        }
        else if ("7187".equals(status))
        {
            if (listener != null)
            {
                listener.onPostRequestError(requestedItem, what, status);
            }
            else if (fallbackListener != null)
            {
                fallbackListener.onPostRequestError(requestedItem, what, status);
            }
        }
        else
        {
            switch (what)
                {

                case 1:
                    // The path is built from the image URL's file name in the images directory
                    // whether or not the file exists; only fallbackListener is told.
                    if (requestedItem != null && requestedItem.getImageUrl() != null)
                    {
                        imagePath = StorageUtil.getImagesDir() + StorageUtil.imageFileName(requestedItem.getImageUrl());
                    }
                    else
                    {
                        imagePath = null;
                    }
                    
                    if (fallbackListener != null)
                    {
                        fallbackListener.onCoverUrlChanged(imagePath);
                    }
                    break;
                case 2:
                    onChapterInfoResponse(status, respObj);
                    break;
                case 9:
                    handleSubscribeResponse(status, (ResponseData)respObj);
                    break;
                case 11:
                    notifyPlaybackError(status);
                    break;
                case 76:
                    handleContentInfo(status, respObj);
                    break;
                default:
                    break;
                }
        }
    }

    /**
     * Sends status to onSubscribeResult of listener, or of fallbackListener when there is no
     * listener.
     */
    private void notifyPlaybackError(String status)
    {
        if (listener != null)
        {
            listener.onSubscribeResult(requestedItem, status);
        }
        else if (fallbackListener != null)
        {
            fallbackListener.onSubscribeResult(requestedItem, status);
        }
    }

    /**
     * Parses content info and keeps its image URL in extraInfo and on the player's chapter, when
     * one is set; each of the three listeners gets onArtistChanged when the URL is not null. A
     * null parse result changes nothing.
     */
    public void handleContentInfo(String status, Object respObj)
    {
        Logger.debug(logTag, "handleGetContentInfo");
        
        contentInfo = ContentInfoRepository.getInstance().parseContentInfo((ResponseData)respObj);
        
        if (contentInfo != null)
        {
            extraInfo = contentInfo.getImageUrl();
            
            if (getPlaybackManager().getChapterInfo() != null)
            {
                getPlaybackManager().getChapterInfo().setImageUrl(extraInfo);
            }
            
            if ((listener != null) && (extraInfo != null))
            {
                listener.onArtistChanged(extraInfo);
            }
            
            if ((fallbackListener != null) && (extraInfo != null))
            {
                fallbackListener.onArtistChanged(extraInfo);
            }
            if ((extraListener != null) && (extraInfo != null))
            {
            	extraListener.onArtistChanged(extraInfo);
            }
        }
    }

    /**
     * Statuses 0 and 2017 both apply the reply as chapter info, 0 also showing a success toast
     * while subscribing is false; 2053 sends onPlayChapter to listener or else fallbackListener;
     * other statuses are ignored.
     */
    private void handleSubscribeResponse(String status, ResponseData respObj)
    {
        Logger.info(logTag, logPrefix + "onResponseForSubscribeContent(status=" + status + ") entered");
        
        switch (StringUtils.toStatusCode(status))
            {
            case 0:
                if (!subscribing)
                {
                    Toast.makeText(context, R.string.boutique_reserve_success, Toast.LENGTH_SHORT)
                        .show();
                }
                handleChapterInfo(respObj);
                break;
            case 2017:
                handleChapterInfo(respObj);
                break;
            case 2053:
                if (listener != null)
                {
                    if (listener != null)
                    {
                        listener.onPlayChapter(requestedItem, chapterId);
                    }
                }
                else
                {
                    if (fallbackListener != null)
                    {
                        fallbackListener.onPlayChapter(requestedItem, chapterId);
                    }
                }
                break;
            }
    }

    /**
     * Writes the playing position of info's chapter to ListeningBookPreferences, skipping the
     * write without a context, without any player, without chapter info on the player, or while
     * mediaUrl is null. The player read is chosen by info's online flag; a missing player or zero
     * duration leaves position or percent at 0. Example: position 45000 of duration 180000 stores
     * position 45000, total 180000 and "25.0%".
     */
    public void saveProgress(ListeningBookInfo info, Context context)
    {
        float percentagePlay = 0.0f;
        
        if ((context != null)
                && ((getPlaybackManager().getLocalPlayer() != null) || getPlaybackManager().getOnlinePlayer() != null))
        {
            long totalTime = 0;
            int positionPlay = 0;
            info.isOnline();

            if (getPlaybackManager().getChapterInfo() != null)
            {

                boolean isOnline;

                if (!info.isOnline())
                {
                    isOnline = false;

                    if (getPlaybackManager().getLocalPlayer() != null)
                    {
                        positionPlay = (int)getPlaybackManager().getLocalPlayer().getCurrentPosition();
                        if (getPlaybackManager().getLocalPlayer().getDuration() > 0)
                        {
                            percentagePlay = positionPlay * 100
                                    / getPlaybackManager().getLocalPlayer().getDuration();

                            totalTime = getPlaybackManager().getLocalPlayer().getDuration();
                        }
                    }
                }
                else
                {
                    isOnline = true;

                    if (getPlaybackManager().getOnlinePlayer() != null)
                    {

                        positionPlay = (int)getPlaybackManager().getOnlinePlayer().getPlaybackPosition();

                        if (getPlaybackManager().getOnlinePlayer().totalDuration > 0)
                        {
                            percentagePlay = positionPlay * 100
                                    / getPlaybackManager().getOnlinePlayer().totalDuration;
                            totalTime = getPlaybackManager().getOnlinePlayer().totalDuration;
                        }
                    }
                }

                String originalChapterId = info.getContentId();
                String targetContentId = info.getContentName();
                String artistId = info.getCatalogId();
                String artistName = info.getAuthorName();
                String logoUrl = info.getImageUrl();
                String speakerInfo = info.getSpeaker();
                
                // An out-of-range percent is clamped and the position reset to 0, so the saved
                // chapter resumes from its start.
                if (percentagePlay > 100)
                {
                    percentagePlay = 100;
                    positionPlay = 0;
                }
                if (percentagePlay < 0)
                {
                    percentagePlay = 0;
                    positionPlay = 0;
                }
                
                if (mediaUrl != null)
                {
                    ListeningBookPreferences.init(context);
                    ListeningBookPreferences.setOnline(isOnline);
                    ListeningBookPreferences.setContentId(originalChapterId);
                    ListeningBookPreferences.setContentName(targetContentId);
                    ListeningBookPreferences.setChapterId(artistId);
                    ListeningBookPreferences.setChapterName(artistName);
                    // The small logo is always cleared; only the big logo takes the image URL.
                    ListeningBookPreferences.setSmallLogo(null);
                    ListeningBookPreferences.setBigLogo(logoUrl);
                    ListeningBookPreferences.setPosition((float)positionPlay);
                    ListeningBookPreferences.setTotalTime(totalTime);
                    ListeningBookPreferences.setReadProgress(String.valueOf(percentagePlay) + "%");
                    ListeningBookPreferences.setSpeaker(speakerInfo);
                    ListeningBookPreferences.commit();
                }

            }

        }

    }

    /**
     * Saves progress and then both bookmark stores for the player's current chapter, doing nothing
     * without one. saveLocalBookmark runs before saveBookmark and each re-reads the position into
     * mOffset; isLocalOnly reaches saveBookmark as ignoreNetwork.
     */
    public void addBookmark(boolean isLocalOnly)
    {
        ListeningBookInfo info = getPlaybackManager().getChapterInfo();
        
        if (info != null)
        {
            Logger.verbose(logTag, "addSystemBookMark..///..//");
            if (context != null)
            {
                saveProgress(info, context);
            }
            
            saveLocalBookmark(info);
            saveBookmark(info, isLocalOnly);
            Logger.verbose(logTag, "local bookmark");
        }
    }

    /**
     * Last position read by a bookmark writer; each writer overwrites it before use and may set it
     * to 0 for a finished chapter.
     */
    private int mOffset = 0;

    /**
     * Writes progress to the offline store with kind 5. A local player gives the percent from its
     * duration; with only an online player it writes only when a finished download exists,
     * estimating the total as file size divided by DEFAULT_RATE. Example: file size 960000 at rate
     * 8 gives 120000, and position 30000 gives "25.0%". Returns false with no player, no download,
     * or a local position of -1.
     */
    private boolean saveLocalBookmark(ListeningBookInfo info)
    {
        float percentage;
        
        if (getPlaybackManager().getLocalPlayer() != null)
        {
            mOffset = (int)getPlaybackManager().getLocalPlayer().getCurrentPosition();
            
            if (getPlaybackManager().getLocalPlayer().getDuration() > 0)
            {
                percentage = mOffset * 100 / getPlaybackManager().getLocalPlayer().getDuration();
            }
            else
            {
                percentage = 0.0f;
            }
            
            if (mOffset == -1)
            {
                return false;
            }
        }
        else if (getPlaybackManager().getOnlinePlayer() != null)
        {
            if (!hasLocalFile(info.getContentId(), info.getCatalogId()))
            {
                return false;
            }
            mOffset = (int)getPlaybackManager().getOnlinePlayer().getPlaybackPosition();
            long totalTime = (long)(info.getFileSize() / ListeningBookConstants.DEFAULT_RATE);
            if (totalTime != 0)
            {
                percentage = mOffset * 100 / totalTime;
            }
            else
            {
                percentage = 0.0f;

            }
        }
        else
        {
            return false;
        }
        
        int pos = (int)percentage;
        
        // 99 percent counts as finished, stored as 100 with position 0. Example: 179000 of 180000
        // gives 99 once truncated.
        if (pos == 99)
        {
            percentage = 100;
            mOffset = 0;
        }
        
        // a position past the first second never reports as 0%
        if (mOffset >= 1000) 
        {
	        if (pos == 0)
	        {
	        	percentage = 1;
	        }
        }
        
        String temppercent = "0.0%";
        try
        {
            temppercent = String.valueOf(percentage) + "%";
        }
        catch (Exception e)
        {
        }
        Logger.error("tmk", "mOffset = " + mOffset + "temppercent = " + temppercent);
        OfflineUtil.getInstance(context)
            .saveReadProgress(5, info.getContentId(), info.getCatalogId(),
                    info.getAuthorName(),
                    mOffset, temppercent);

        return true;

    }
    
    /**
     * Reads the position from the player matching info's online flag, returning false when that
     * player is missing. With an author name it syncs to the server unless login type is 4, by
     * request when connected or through addBookmark when offline with ignoreNetwork set, and saves
     * a BookmarkDao row with kind 5. A book on the shelf also gets a shelf bookmark.
     */
    private boolean saveBookmark(ListeningBookInfo info, boolean ignoreNetwork)
    {
        Logger.error(logTag, "addSystemBookMark");

        float percentage = 0.0f;

        if (!info.isOnline())
        {
            if (getPlaybackManager().getLocalPlayer() == null)
            {
                return false;
            }
            
            mOffset = (int)getPlaybackManager().getLocalPlayer().getCurrentPosition();
            
            if (getPlaybackManager().getLocalPlayer().getDuration() > 0)
            {
                percentage = mOffset * 100 / getPlaybackManager().getLocalPlayer().getDuration();
            }
        }
        else
        {
            if (getPlaybackManager().getOnlinePlayer() == null)
            {
                return false;
            }
            
            mOffset = (int)getPlaybackManager().getOnlinePlayer().getPlaybackPosition();
            
            if (getPlaybackManager().getOnlinePlayer().totalDuration > 0)
            {
                percentage = mOffset * 100 / getPlaybackManager().getOnlinePlayer().totalDuration;
            }
        }
        
        Logger.verbose(logTag, "mark offset = " + mOffset);
        
        if (info.getAuthorName() != null)
        {

            if (LoginModel.getInstance(context)
                    .getLoginType() != 4)
            {
                if (NetworkManager.getInstance()
                    .isConnected())
                {
                    syncBookmark(info, mOffset, false);
                }
                else
                {
                    if (ignoreNetwork)
                    {
                        syncBookmark(info, mOffset, true);
                    }
                }
            }

            // The 99 percent rule runs after the server sync, so only the local row gets 100 and
            // position 0.
            int pos = (int)percentage;

            if (pos == 99)
            {
                percentage = 100;
                mOffset = 0;
            }

            BookmarkDao.getInstance()
                .saveBookmark(info.getContentId(), info.getContentName(), 5,
                info.getCatalogId(), info.getAuthorName(), info.getSource(), info.getImageUrl(), mOffset,
                    String.valueOf(percentage) + "%", info.getSpeaker());

        }
        
        if (BookmarkShelfDao.getInstance()
            .isOnShelf(info.getContentId()))
        {
            saveDatabaseBookmark(info, false);
            
        }
        
        return true;
    }

    /**
     * Sends the content id, the catalog id as chapter id, the offset and isResponse 0, releasing
     * the previous presenter first; ignoreNetwork selects addBookmark over requestWithParams.
     */
    private void syncBookmark(ListeningBookInfo info, int offset, boolean ignoreNetwork)
    {

        Bundle params = new Bundle();

        params.putString("contentID", info.getContentId());
        params.putString("chapterID", info.getCatalogId());
        params.putInt("position", offset);
        params.putInt("isResponse", 0);
        
        if (bookmarkPresenter != null)
        {
            bookmarkPresenter.release();
            bookmarkPresenter = null;
        }
        bookmarkPresenter = new AddSystemBookmarkPresenter(context, handler);
        if (ignoreNetwork)
        {
            bookmarkPresenter.addBookmark(params);
        }
        else
        {
            bookmarkPresenter.requestWithParams(params);
        }
    }

    /**
     * Returns false for a null url; otherwise it asks the listening activity, if one exists, to go
     * back, then opens the web page built from url. The new-task flag lets the start work from a
     * non-activity context.
     */
    public  boolean openBookstore(String url)
    {
        boolean ret = false;
        
        if (url != null)
        {
            Intent intent = null;
            
            if (ListeningBookActivity.getInstance() != null)
            {
                ListeningBookActivity.getInstance()
                    .backToLastView();
            }
            intent = new Intent(context, CommonWebPage.class);
            intent.putExtra("URL", DisplayUtil.buildPageUrl(3, url));
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ret = true;
        }
        
        return ret;
    }

    /**
     * Shelf copy of the bookmark, written only for online chapters with an author name, with the
     * position read as in saveBookmark. When connected and logged in the book is also added to the
     * shelf through BookShelfAddTask, using the offset from before the 99 percent rule.
     */
    private void saveDatabaseBookmark(ListeningBookInfo info, boolean isLocalOnly)
    {
        float percentage = 0.0f;
        
        if (!info.isOnline())
        {
            if (getPlaybackManager().getLocalPlayer() == null)
            {
                return;
            }
            
            mOffset = (int)getPlaybackManager().getLocalPlayer().getCurrentPosition();
            
            if (getPlaybackManager().getLocalPlayer().getDuration() > 0)
            {
                percentage = mOffset * 100 / getPlaybackManager().getLocalPlayer().getDuration();
            }
        }
        else
        {
            if (getPlaybackManager().getOnlinePlayer() == null)
            {
                return;
            }
            
            mOffset = (int)getPlaybackManager().getOnlinePlayer().getPlaybackPosition();
            
            if (getPlaybackManager().getOnlinePlayer().totalDuration > 0)
            {
                percentage = mOffset * 100 / getPlaybackManager().getOnlinePlayer().totalDuration;
            }
        }
        
        Logger.verbose(logTag, "mark offset = " + mOffset);
        
        if (info.getAuthorName() != null && info.isOnline())
        {
            if (NetworkManager.getInstance().isConnected() && LoginModel.isLoggedIn())
            {
            	BookShelfAddTask aTask = new BookShelfAddTask(context.getApplicationContext());
            	aTask.addToShelf(context, null, info.getContentId(), mOffset, info.getCatalogId(), isLocalOnly);
            }
            
            int pos = (int)percentage;
            
            if (pos == 99)
            {
                percentage = 100;
                mOffset = 0;
            }
            
            BookmarkShelfDao.getInstance()
                .saveBook(info.getContentId(), info.getContentName(), 5,
                    info.getCatalogId(), info.getAuthorName(), info.getSource(), info.getImageUrl(), mOffset,
                    String.valueOf(percentage) + "%", null,(Integer)0);
        }
    }

    /**
     * Drops the chapter state, releases every held presenter, empties and drops the stream and
     * quality lists, removes the listeners and nulls the shared instance. The context is cleared
     * too, so a later instance needs init again; the player itself is not stopped here.
     */
    public void release()
    {
        imagePath = null;
        context = null;
        contentInfo = null;
        audioPath = null;
        mediaUrl = null;
        chapterKey = null;
        currentChapter = null;
        chapterInfoRsp = null;
        catalogId = null;
        productId = null;
        if (chapterInfoPresenter != null)
        {
            chapterInfoPresenter.release();
            chapterInfoPresenter = null;
        }
        if (catalogPresenter != null)
        {
            catalogPresenter.release();
            catalogPresenter = null;
        }
        productInfo = null;
        chapterId = null;
        chapterName = null;
        contentTitle = null;
        coverUrl = null;
        if (contentFetchPresenter != null)
        {
            contentFetchPresenter.release();
            contentFetchPresenter = null;
        }
        extraInfo = null;
        requestedItem = null;
        
        if (streamList != null)
        {
            streamList.clear();
            streamList = null;
        }
        if (qualityList != null)
        {
            qualityList.clear();
            qualityList = null;
        }
        if (bookmarkPresenter != null)
        {
            bookmarkPresenter.release();
            bookmarkPresenter = null;
        }
        fallbackListener = null;
        listener = null;
        extraListener = null;
        cachedImagePath = null;
        catalogName = null;
        authorName = null;

        instance = null;
    }

    /**
     * The player comes from ListeningBookManager on every call, so both player slots and the
     * chapter info are held there, not here.
     */
    private PlayerEngine getPlaybackManager()
    {
        return ListeningBookManager.getInstance()
            .getControllerImpl();
    }
    
    public void setSourceTag(String tag)
    {
        sourceTag = tag;
    }

    public String getSourceTag()
    {
        return sourceTag;
    }
    
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
    
    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public boolean isReady()
    {
        return ready;
    }
    
    /**
     * The second check under the class lock keeps concurrent first calls from building two
     * managers.
     */
    public static ListeningBookChapterManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ListeningBookChapterManager.class)
            {
                if (instance == null)
                {
                    instance = new ListeningBookChapterManager();
                }
            }
        }
        return instance;
    }
    
    public void setFallbackListener(ChapterRequestCallback listener)
    {
        fallbackListener = listener;
    }

    public void setExtraListener(ChapterRequestCallback listener)
    {
        extraListener = listener;
    }
    
    public void setListener(ChapterRequestCallback listener)
    {
        this.listener = listener;
    }

    private boolean stopped;
    private boolean manualSwitch;
    private boolean loaded;
    private boolean playRequested;
    private boolean playing;
    private boolean bookChanged;
    private String productPrice;

    /**
     * Same answer as isInstanceCreated: whether a manager exists now, which is false after
     * release.
     */
    public static boolean isCreated()
    {
        return isInstanceCreated();
    }

    /** Stops what plays. */
    public void stop()
    {
        getPlaybackManager().stop();
    }

    /** The listening screen is gone (true) or shown again (false). */
    public void setStopped(boolean stopped)
    {
        this.stopped = stopped;
    }

    /** The next chapter was chosen by the user rather than reached by playing on. */
    public void setManualSwitch(boolean manualSwitch)
    {
        this.manualSwitch = manualSwitch;
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    public boolean isPlayRequested()
    {
        return playRequested;
    }

    public void setPlayRequested(boolean playRequested)
    {
        this.playRequested = playRequested;
    }

    public void setPlaying(boolean playing)
    {
        this.playing = playing;
    }

    public void setBookChanged(boolean bookChanged)
    {
        this.bookChanged = bookChanged;
    }

    public void setProductPrice(String productPrice)
    {
        this.productPrice = productPrice;
    }

    /** The book has no chapter after the one playing. */
    public boolean isBookFinished(String contentId)
    {
        ListeningBookInfo info = getPlaybackManager().getChapterInfo();
        // contentId must not be null. A next chapter id equal to the text "null" counts as
        // finished, the same as a real null.
        return info == null || !contentId.equals(info.getContentId()) || info.getNextChapterId() == null
                || "null".equalsIgnoreCase(info.getNextChapterId());
    }

    public static boolean isInstanceCreated()
    {
        if (instance == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    private String message = "";
    
    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
    

	/**
	 * Made with the instance and given to every presenter created here as its handler.
	 */
	private Handler handler = new MessageForwarder(this);
}
