/*
 * Runs listening-book playback as an Android service. On creation it builds a PlayerEngineImpl and
 * a ListeningBookEvent sleep timer, hands both to the ListeningBookManager and
 * ListeningBookChapterManager singletons, and registers receivers for headset, audio-focus and
 * notification-button broadcasts. Commands arrive as intent actions through onStart, and play,
 * next and prev first copy the controller's media players and chapter into the local engine. A
 * track change fills the chapter fields and builds an ongoing foreground notification whose
 * RemoteViews buttons broadcast back to the action receiver. Phone and focus events record which
 * source paused playback, and onDestroy detaches from the managers, releases players and drops
 * most references.
 */
package com.obletec.bplusc.reader.listeningbook;

import java.lang.reflect.Method;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.ui.content.ContentInfoHolder;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * A started service that cannot be bound; one live instance is reachable through the static
 * getInstance().
 */
public class PlayerService extends Service {

    private static final String TAG = "PlayerService";

    /**
     * The engine this service creates; getPlayer() instead reads the manager's current controller,
     * so both name the same object only while the manager still holds this engine.
     */
    PlayerEngine player;

    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this instance.
     */
    private static PlayerService playerInstance;

    /**
     * Activity-side listeners read from ListeningBookManager; each may be null, so every use on a
     * stop action checks it first, and bind_listener re-reads them.
     */
    PlaybackListener playListener, completeListener, exceptionListener;
    PlayerCallback clockListener;
    /**
     * Last value received with the changeclock action, passed straight to sleepTimer.setTime.
     */
    private long sleepTime;

    private String notificationTitle;
    NotificationManager notificationManager;
    Notification notification;
    RemoteViews statusBarView;

    private String bigLogoUrl = null;
    private String albumArtPath = null;

    private PendingIntent playIntent;
    private PendingIntent prevIntent;
    private PendingIntent nextIntent;
    private PendingIntent closeIntent;

    /**
     * Chooses whether loadTrackInfo fills duration or remoteDuration, and changes which icons the
     * notification buttons get.
     */
    private boolean hasDuration;
    /**
     * A chapter link counts as absent when it is null or the text "null" in any letter case.
     */
    String nextChapterId = null;
    String prevChapterId = null;

    /**
     * duration divided by ListeningBookConstants.DEFAULT_RATE and cast to long, so any fraction is
     * dropped.
     */
    private long durationSeconds;
    private long duration;
    private String bookName = null;
    private String chapterName = null;
    private String artistName;

    private String contentId;
    private String pageId;
    private String blockId;
    ListeningBookInfo playingTrack;

    private ListeningBookEvent sleepTimer;

    /**
     * notifiedTrack is the chapter last put in the notification; queuedTrack is the controller's
     * chapter as last copied by syncPlayerState.
     */
    private ListeningBookInfo notifiedTrack;
    private ListeningBookInfo queuedTrack;

    private ContentInfoHolder contentInfoHolder;

    int counter = 0;
    Context appContext;
    ContentProductInfo productInfo = null;
    private boolean pendingFlag = false;
    private String extraInfo = null;
    private long remoteDuration = 0;
    private String pendingTag = null;
    private String reserveType = null;
    private String productTitle = null;
    private String productId = null;
    boolean ready = true;

    /**
     * Parsed from the string form of the SDK level; initStatusBarView hides the buttons when it is
     * 11 or lower.
     */
    private int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    /**
     * Each flag marks a pause made by that source, so only the same source's "all clear" event
     * resumes playback.
     */
    boolean pausedByPhone = false;
    boolean pausedByFocus = false;

    /**
     * Kept as fields so releaseResources can recycle the bitmaps decoded by
     * setAlbumArtFromResource.
     */
    private Bitmap albumArt = null;
    private Bitmap albumArtRounded = null;

    /**
     * Adapter objects built around this service; releaseResources nulls most of them.
     */
    private PlaybackObserver audioFocusListener = new ServiceIdleCallback(this);
    private ChapterRequestCallback playerStateListener = new PlayerServiceRequestCallback(this);
    private PlayerCallback sleepListener = new ServiceProgressCallback(this);
    private PlaybackListener playerCallback = new PlaybackListenerAdapter(this);
    private BroadcastReceiver actionReceiver = new NotificationActionReceiver(this);
    /**
     * Non-null only while registered; the unregister helpers use that to stay harmless on repeated
     * calls.
     */
    BroadcastReceiver audioFocusReceiver;
    BroadcastReceiver headsetReceiver;

    /**
     * Binding is not supported; the service is driven by start intents and broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns null before the first onCreate and after onDestroy.
     */
    public static PlayerService getInstance() {
        return playerInstance;
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "Player Service onCreate");
        // The service itself serves as the context for notifications, RemoteViews and activity
        // launches.
        appContext = this;
        playerInstance = this;

        // register headset plug events
        registerHeadsetReceiver();

        // The manager's context comes from ErrorMessages.getContext() rather than from this
        // service.
        ListeningBookManager.getInstance().setContext(ErrorMessages.getContext());
        ListeningBookChapterManager.getInstance().init(appContext);

        // The fallback listener must be set after init; the start action sets it again.
        ListeningBookChapterManager.getInstance().setFallbackListener(playerStateListener);

        // initialize player and register event receivers
        player = new PlayerEngineImpl();
        sleepTimer = new ListeningBookEvent();
        registerAudioFocus();

        // Both listeners are attached before the engine and timer are handed to the manager, so
        // the manager never holds an unwired object.
        player.setPlayerListener(playerCallback);
        sleepTimer.setListener(sleepListener);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        ListeningBookManager.getInstance().setCallback(sleepTimer);
        // From here on getPlayer() returns this engine, as long as the manager keeps it.
        ListeningBookManager.getInstance().setController(player);

        // set acitivity event handlers
        playListener = ListeningBookManager.getInstance().getFirstListener();
        completeListener = ListeningBookManager.getInstance().getSecondListener();
        exceptionListener = ListeningBookManager.getInstance().getThirdListener();
        clockListener = ListeningBookManager.getInstance().getTimerListener();
        exceptionListener = ListeningBookManager.getInstance().getThirdListener();

        registerFocusListener(audioFocusListener);
        registerActionReceiver();
    }

    /**
     * Delegates to the shared AudioFocusManager singleton and returns its result unchanged.
     */
    private boolean setAudioFocus(boolean state) {
        AudioFocusManager audioFocusManager = AudioFocusManager.getInstance(ErrorMessages.getContext());
        return audioFocusManager.setPlayingState(state);
    }

    /**
     * A null listener clears the pause callback; onDestroy does that.
     */
    private void registerFocusListener(PlaybackObserver listener) {
        AudioFocusManager audioFocusManager = AudioFocusManager.getInstance(ErrorMessages.getContext());
        audioFocusManager.setPauseCallback(listener);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.error(TAG, "PlayerService onStart");
        super.onStart(intent, startId);

        // A null intent is ignored.
        if (intent != null) {

            String action = intent.getAction();
            Logger.info(TAG, "Player Service onStart - " + action);

            if (action.equals("changeclock")) {
                Logger.error(TAG, "ACTION_CHANGE_TIMER");
                // Reads the long extra time_clock and forwards it to the sleep timer at once.
                sleepTime = intent.getExtras().getLong("time_clock");
                sleepTimer.setTime(sleepTime);
            } else if (action.equals("start")) {
                ListeningBookChapterManager.getInstance().setFallbackListener(playerStateListener);
            } else if (action.equals("startclock")) {
                Logger.error(TAG, "ACTION_START_CLOCK");

                clockListener = ListeningBookManager.getInstance().getTimerListener();
                sleepTimer.setListener(sleepListener);
            } else if (action.equals("stop")) {
                Logger.error(TAG, "ACTION_STOP");

                if (playListener != null) {
                    playListener.onStop();
                }
                if (completeListener != null) {
                    completeListener.onStop();
                }
                if (exceptionListener != null) {
                    exceptionListener.onStop();
                }

                // stopSelfResult stops the service only if startId belongs to the most recent
                // start request, so a newer start keeps it alive.
                stopSelfResult(startId);
            } else if (action.equals("bind_listener")) {
                Logger.error(TAG, "ACTION_BIND_LISTENER");
                playListener = ListeningBookManager.getInstance().getFirstListener();
                completeListener = ListeningBookManager.getInstance().getSecondListener();
                exceptionListener = ListeningBookManager.getInstance().getThirdListener();
            } else if (action.equals("stopService")) {
                if (playListener != null) {
                    playListener.onStop();
                }
                if (completeListener != null) {
                    completeListener.onStop();
                }
                if (exceptionListener != null) {
                    exceptionListener.onStop();
                }

                // Unlike stop, stopSelf ends the service regardless of later start requests.
                stopSelf();
            } else {
                // Play, next, prev and any unrecognised action first copy the controller's media
                // players and chapter, so the engine acts on whatever the controller last
                // prepared.
                syncPlayerState();

                if (action.equals("play")) {
                    Logger.error(TAG, "ACTION_PLAY");

                    // An explicit play cancels any pending phone or focus resume, so a later idle
                    // or focus-gain event does not count a stale pause.
                    pausedByPhone = false;
                    pausedByFocus = false;
                    player.play();

                } else if (action.equals("next")) {
                    Logger.error(TAG, "ACTION_NEXT");
                    player.next();
                } else if (action.equals("prev")) {
                    Logger.error(TAG, "ACTION_PREV");
                    player.previous();
                }
            }
        }
    }

    /**
     * Broadcasts a detail-refresh intent, shows a toast, and asks the chapter manager for the
     * chapter again; it always returns true.
     */
    boolean showReserveSuccess(ListeningBookInfo chapterInfo) {
        // Broadcast the boutique month detail update
        Intent intentToBoutiqueMonthDetail = new Intent("com.zensario.client.BOUTIQUEMONTHDETAIL_NEW");
        sendBroadcast(intentToBoutiqueMonthDetail);

        // Toast the message "reserve success"
        if (ChapterProductRichInfo.getInstance() != null && ("3".equals(reserveType) || "4".equals(reserveType))) {
            Toast.makeText(appContext,
                    this.getString(R.string.boutique_reserve_success1) + ChapterProductRichInfo.getInstance().getProductName()
                            + this.getString(R.string.boutique_reserve_success2), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(appContext, this.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
        }

        ListeningBookChapterManager.getInstance().requestChapterInfo(chapterInfo, chapterInfo.getChapterId());
        return true;
    }

    /**
     * Compares by reference: a player is replaced only when the controller holds a different
     * object, and the controller's chapter is always stored in queuedTrack.
     */
    public void syncPlayerState() {
        if (player.getLocalPlayer() != ListeningBookManager.getInstance().getControllerImpl().getLocalPlayer()) {
            player.setLocalPlayer(ListeningBookManager.getInstance().getControllerImpl().getLocalPlayer());
        }
        if (player.getOnlinePlayer() != ListeningBookManager.getInstance().getControllerImpl().getOnlinePlayer()) {
            player.setOnlinePlayer(ListeningBookManager.getInstance().getControllerImpl().getOnlinePlayer());
        }
        queuedTrack = ListeningBookManager.getInstance().getControllerImpl().getChapterInfo();
    }

    /**
     * productInfo must be set before this is called, because it is dereferenced without a check.
     */
    void openChapterPage(ListeningBookInfo chapterInfo, String pageId) {
        if (ListeningBookChapterManager.getInstance().isEnabled()) {
            ListeningBookChapterManager.getInstance().setOnlinePlaying(true);
        }
        // Saved here so showReserveSuccess can later pick its message from reserveType.
        reserveType = productInfo.getReserveType();
        productId = productInfo.getProductId();
        productTitle = productInfo.getProductTitle();
        Intent intent = new Intent(appContext, ChapterProductRichInfo.class);
        // Marks the player not ready before the product page opens.
        ListeningBookChapterManager.getInstance().setPlayerReady(false);
        // Needed because the activity is started from a service context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CONTENT_ID_TAG", chapterInfo.getContentId());
        // CHAPTER_ID_TAG carries the pageId argument, while PAGE_ID_TAG below carries the
        // chapter's own page id.
        intent.putExtra("CHAPTER_ID_TAG", pageId);
        intent.putExtra("CONTENT_TYPE_TAG", "5");
        intent.putExtra("REQUEST_TAG", 14);
        intent.putExtra("BOOKNAME_TAG", chapterInfo.getBookName());
        intent.putExtra("CHAPTER_FETCHREMAINING_TAG", 0);
        intent.putExtra("PAGE_ID_TAG", chapterInfo.getPageId());
        intent.putExtra("BLOCK_ID_TAG", chapterInfo.getBlockId());
        intent.putExtra("CATALOG_ID_TAG", "5");
        intent.putExtra("CONTENT_PRODUCT_INFO", productInfo);
        appContext.startActivity(intent);
    }

    /**
     * Copies the chapter into the fields used by the notification and chapter navigation.
     */
    private void loadTrackInfo(ListeningBookInfo chapterInfo) {
        playingTrack = chapterInfo;

        contentId = chapterInfo.getContentId();
        bookName = chapterInfo.getBookName();
        bigLogoUrl = chapterInfo.getBigLogo();

        pageId = chapterInfo.getPageId();
        blockId = chapterInfo.getBlockId();
        prevChapterId = chapterInfo.getPrevChapterId();
        nextChapterId = chapterInfo.getNextChapterId();
        chapterName = chapterInfo.getChapterName();
        artistName = chapterInfo.getArtistName();

        hasDuration = chapterInfo.hasDuration();

        // Only one branch runs, so a chapter without a duration leaves duration and
        // durationSeconds at the previous chapter's values. With a rate of 1000, a duration of
        // 90500 gives 90, because the cast truncates.
        if (hasDuration) {
            duration = (chapterInfo.getDuration());
            durationSeconds = (long) (duration / ListeningBookConstants.DEFAULT_RATE);
        } else {
            remoteDuration = chapterInfo.getRemoteDuration();
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "Player Service onDestroy");
        // Detaches the controller and listeners from the manager first, before the players are
        // torn down.
        ListeningBookManager.getInstance().setController(null);
        ListeningBookManager.getInstance().setStateListener(null);
        ListeningBookManager.getInstance().setFirstListener(null);
        unregisterAudioFocus();
        unregisterHeadsetReceiver();

        // Players are reached through getPlayer(), the manager's controller, and each is reset or
        // stopped, then released, then cleared.
        getPlayer().setChapterInfo(null);
        registerFocusListener(null);

        if (getPlayer().getOnlinePlayer() != null) {
            getPlayer().getOnlinePlayer().reset();
            getPlayer().getOnlinePlayer().release();
            getPlayer().setOnlinePlayer(null);
        }

        if (getPlayer().getLocalPlayer() != null) {
            getPlayer().getLocalPlayer().stop();
            getPlayer().getLocalPlayer().release();
            getPlayer().setLocalPlayer(null);
        }

        // Progress updates are cancelled only when the engine is the PlayerEngineImpl built in
        // onCreate.
        if (player != null && player instanceof PlayerEngineImpl) {
            ((PlayerEngineImpl) player).cancelProgressUpdates();
        }
        player = null;
        // Leaves the chapter manager enabled, not playing online and not ready for the next
        // session.
        ListeningBookChapterManager.getInstance().setEnabled(true);
        ListeningBookChapterManager.getInstance().setOnlinePlaying(false);
        ListeningBookChapterManager.getInstance().setPlayerReady(false);

        ListeningBookManager.getInstance().connected = false;
        ListeningBookManager.getInstance().setCallback(null);

        if (notificationManager != null) {
            // 60 is the same id used by startForeground and updateNotification, so this removes
            // the player notification.
            notificationManager.cancel(60);
        }

        // A newer instance's static reference is left alone.
        if (playerInstance == this) {
            playerInstance = null;
        }

        statusBarView = null;

        pausedByPhone = false;
        pausedByFocus = false;

        // Runs before super.onDestroy while the service can still unregister its receivers.
        releaseResources();

        super.onDestroy();
    }

    /**
     * Called from onDestroy, which has already unregistered the audio-focus and headset receivers.
     */
    private void releaseResources() {

        // set tracker variables null
        player = null;
        playListener = null;
        completeListener = null;
        clockListener = null;
        notification = null;
        notificationManager = null;
        playerStateListener = null;

        // Clears the layout's child views before dropping the RemoteViews.
        if (statusBarView != null) {
            statusBarView.removeAllViews(R.layout.status_bar);
            statusBarView = null;
        }

        // Each bitmap is recycled only once; an already recycled bitmap is just left in place.
        if ((albumArt != null) && (!albumArt.isRecycled())) {
            albumArt.recycle();
            albumArt = null;
        }

        if ((albumArtRounded != null) && (!albumArtRounded.isRecycled())) {
            albumArtRounded.recycle();
            albumArtRounded = null;
        }

        audioFocusListener = null;
        sleepListener = null;
        playerCallback = null;

        playIntent = null;
        prevIntent = null;
        nextIntent = null;
        closeIntent = null;

        notificationTitle = null;
        bigLogoUrl = null;
        albumArtPath = null;

        appContext = null;

        // The timer is stopped before it is released.
        if (sleepTimer != null) {
            sleepTimer.stop();
            sleepTimer.release();
            sleepTimer = null;
        }

        playingTrack = null;
        nextChapterId = null;
        prevChapterId = null;
        bookName = null;
        chapterName = null;
        artistName = null;

        contentId = null;
        notifiedTrack = null;
        contentInfoHolder = null;
        pageId = null;
        blockId = null;
        productInfo = null;

        extraInfo = null;
        pendingTag = null;
        reserveType = null;
        productTitle = null;
        productId = null;

        // Unregister broadcast receivers
        unregisterReceiver(actionReceiver);
        actionReceiver = null;

        // release cache reference

        if (ListeningBookChapterManager.isInstanceCreated()) {
            ListeningBookChapterManager.getInstance().release();
        }

        // unregisterAudioFocus is null-guarded, so this second path does nothing once onDestroy
        // has cleared the receiver.
        if (audioFocusReceiver != null) {
            unregisterAudioFocus();
        }
    }

    /**
     * A null chapter is ignored; otherwise the fields are loaded and the whole notification is
     * rebuilt.
     */
    final void onTrackChanged(ListeningBookInfo chapterInfo) {

        Logger.error(TAG, "PlayerService onTrackChangeNotifcation");

        if (chapterInfo != null) {
            // track changed
            loadTrackInfo(chapterInfo);
            notifiedTrack = chapterInfo;

            // The same book-chapter text serves as ticker, title and content text in
            // initNotification.
            notificationTitle = bookName + "-" + chapterName;

            // build the foreground notification
            initNotification();

            // set up intents for the notification buttons
            playIntent = PendingIntent.getBroadcast(this, 0, new Intent(
                    "action_notifaction_play_b+ccom.zensario.client"), 0);
            closeIntent = PendingIntent.getBroadcast(this, 0, new Intent("action_notifaction_b+c+ PACKAGE_NAME"),
                    0);
            nextIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent("action_notifaction_next_b+c+ PACKAGE_NAME"), 0);
            prevIntent = PendingIntent.getBroadcast(this, 0, new Intent(
                    "action_notifaction_pre_b+ccom.zensario.client"), 0);

            // Builds the RemoteViews only on the first call; later track changes reuse the same
            // views.
            initStatusBarView();

            // set up the play button on the status bar
            statusBarView.setImageViewResource(R.id.status_bar_play,
                    getPlayer().isPlaying() ? R.drawable.listenbook_pause_notification
                            : R.drawable.listenbook_play_notification);
            statusBarView.setOnClickPendingIntent(R.id.status_bar_play, playIntent);

            // set text
            statusBarView.setTextViewText(R.id.status_bar_artist_name, artistName);
            statusBarView.setTextViewText(R.id.status_bar_track_name, bookName + "-" + chapterName);

            // set up the next button on the status bar
            statusBarView.setOnClickPendingIntent(R.id.status_bar_next, nextIntent);
            statusBarView.setImageViewResource(R.id.status_bar_next, R.drawable.listenbook_next_notification);

            // The path comes from the chapter manager; the value "false" makes the code use the
            // bundled icon instead.
            albumArtPath = ListeningBookChapterManager.getInstance().getImagePath(bigLogoUrl);

            // there is no chapter link
            if ((prevChapterId == null) || (prevChapterId.equalsIgnoreCase("null"))) {
                if (hasDuration) {
                    statusBarView.setImageViewResource(R.id.status_bar_next, R.drawable.listenbook_next_notification);
                } else {
                    statusBarView.setImageViewResource(R.id.status_bar_next,
                            R.drawable.listening_notifacation_next_disabled);
                }
            }

            // Without a duration the play button always shows the pause icon, whatever the player
            // state.
            if (!hasDuration) {
                statusBarView.setImageViewResource(R.id.status_bar_play, R.drawable.listenbook_pause_notification);
            }

            if (!albumArtPath.equalsIgnoreCase("false")) {
                setAlbumArtFromPath(albumArtPath);
            } else {
                setAlbumArtFromResource(R.drawable.icon);
            }

            // The view must be reassigned before notify so the manager redraws the updated layout.
            notification.contentView = statusBarView;
            updateNotification();
        }
    }

    /**
     * Builds a fresh ongoing notification and makes the service foreground with it under id 60.
     */
    private void initNotification() {
        Logger.error(TAG, "PlayerService initNotification");

        Intent i = new Intent(this, ListeningBookActivity.class);
        // Chapter extras are added only when the controller has a chapter; otherwise the activity
        // opens with none.
        if (getPlayer().getChapterInfo() != null) {
            i.putExtra("CONTENT_ID_TAG", getPlayer().getChapterInfo().getContentId());
            i.putExtra("CHAPTER_ID_TAG", getPlayer().getChapterInfo().getChapterId());
            i.putExtra("CHAPTER_NAME_TAG", getPlayer().getChapterInfo().getChapterName());
            i.putExtra("CHAPTER_NUM_TAG", 0);
            i.putExtra("BOOKNAME_TAG", getPlayer().getChapterInfo().getBookName());
            i.putExtra("BIG_LOGO_TAG", getPlayer().getChapterInfo().getBigLogo());
            i.putExtra("RECENTLYREAD_FLAG", true);

            i.putExtra("PAGE_ID_TAG", getPlayer().getChapterInfo().getPageId());
            i.putExtra("BLOCK_ID_TAG", getPlayer().getChapterInfo().getBlockId());

            i.putExtra("LISTENI_NOTIFACATION", true);
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // tapping opens the current chapter.
        PendingIntent pending = PendingIntent.getActivity(PlayerService.this, R.string.app_name, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.cmcc_mainmenu_mobilereader, notificationTitle,
                System.currentTimeMillis());
        // Keeps an already built custom layout when the notification object is replaced.
        if (statusBarView != null) {
            notification.contentView = statusBarView;
        }
        notification.setLatestEventInfo(PlayerService.this, notificationTitle, notificationTitle, pending);
        // Replaces the small icon passed to the constructor.
        notification.icon = R.drawable.icon;
        // The ongoing flag keeps the notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentIntent = pending;
        startForeground(60, notification);
    }

    /**
     * Returns the manager's controller, not the player field; it is null only when the manager
     * singleton is null.
     */
    final PlayerEngine getPlayer() {
        if (ListeningBookManager.getInstance() != null) {
            return ListeningBookManager.getInstance().getControllerImpl();
        } else {
            return null;
        }
    }

    private void initStatusBarView() {

        // Sets default art, text and icons only on first creation.
        if (statusBarView == null) {
            Logger.error(TAG, "PLayerService contentView");
            statusBarView = new RemoteViews(appContext.getPackageName(), R.layout.status_bar);

            setAlbumArtFromResource(R.drawable.cmcc_mainmenu_mobilereader);

            statusBarView.setTextViewText(R.id.status_bar_track_name, notificationTitle);
            statusBarView.setTextViewText(R.id.status_bar_artist_name, "");
            statusBarView.setImageViewResource(R.id.status_bar_next, R.drawable.listenbook_next_notification);
            statusBarView.setImageViewResource(R.id.status_bar_play, R.drawable.listenbook_pause_notification);

            // hide the buttons on API level 11 and below
            if (sdkVersion <= 11) {
                statusBarView.setViewVisibility(R.id.status_bar_next, View.GONE);
                statusBarView.setViewVisibility(R.id.status_bar_play, View.GONE);
            }

            // Requires notification to exist, which onTrackChanged ensures by calling
            // initNotification first.
            notification.contentView = statusBarView;
        }

    }

    /**
     * One receiver handles notification buttons and playback events; the button actions must match
     * the PendingIntents built in onTrackChanged.
     */
    private void registerActionReceiver() {
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("action_notifaction_play_b+ccom.zensario.client");
        commandFilter.addAction("action_notifaction_next_b+c+ PACKAGE_NAME");
        commandFilter.addAction("action_notifaction_pre_b+ccom.zensario.client");
        commandFilter.addAction("com.zensario.client.listeningbook.servicepalyedcomplete");
        commandFilter.addAction("action_notifaction_b+c+ PACKAGE_NAME");
        commandFilter.addAction("com.zensario.client.linsteningbook.finishliteningself");
        commandFilter.addAction("com.zensario.client.listeningbook.EXCEPTION");
        commandFilter.addAction("com.zensario.client.listeningbook.palyedcomplete");
        commandFilter.addAction("com.zensario.client.listeningbook.beginplay");
        commandFilter.addAction("com.zensario.client.listeningbook.playerstopseek");
        commandFilter.addAction("com.zensario.client.listeningbook.palyedcomplete");

        registerReceiver(actionReceiver, commandFilter);
    }

    /**
     * Pauses only a playing chapter and records pausedByPhone, so onPhoneIdle resumes only pauses
     * it caused.
     */
    public void onPhoneRing() {
        Logger.error(TAG, "PLayerService onPhoneRing");

        if ((player != null) && (getPlayer().getChapterInfo() != null)) {
            if (player.isPlaying()) {
                player.pause();
                pausedByPhone = true;
            }
        }
    }

    /**
     * Example: ring while playing pauses and sets the flag, and idle then plays and clears it.
     * Ring while paused leaves the flag false, so idle does nothing.
     */
    public void onPhoneIdle() {
        Logger.error(TAG, "PLayerService onPhoneIdle");

        if ((player != null) && (getPlayer().getChapterInfo() != null)) {
            // Resumes only if a media player still exists, and the flag stays set if the player is
            // already playing.
            if ((getPlayer().getOnlinePlayer() != null || getPlayer().getLocalPlayer() != null) && pausedByPhone) {
                if (!player.isPlaying()){
                	player.play();
                	pausedByPhone = false;
                }
            }
        }
    }

    // Go to next chapter
    final void playNextChapter() {

        // collapse the status bar panels
        collapseStatusBar(appContext);

        // Add bookmark for current chapter
        ListeningBookChapterManager.getInstance().addBookmark(false);

        // Check if next chapter ID is legal, or listening book is busy
        if (ListeningBookChapterManager.getInstance().isReady()
                && !((nextChapterId == null) || (nextChapterId.equalsIgnoreCase("null")))) {
            // Disable other clicking events
            ListeningBookChapterManager.getInstance().setReady(false);

            // Reset played time
            playingTrack.setPlayedTime(0);

            // Open next chapter
            ListeningBookChapterManager.getInstance().queryChapterFromDb(playingTrack, nextChapterId);
        }
    }

    // Go to previous chapter
    final void playPreviousChapter() {

        // collapse the status bar panels
        collapseStatusBar(appContext);

        // Add bookmark for current chapter
        ListeningBookChapterManager.getInstance().addBookmark(false);

        // Check if previous chapter ID is legal, or listening book is busy
        if (ListeningBookChapterManager.getInstance().isReady()
                && (prevChapterId != null && !prevChapterId.equalsIgnoreCase("null") || hasDuration)) {
            // This branch is reached with a real previous chapter or, if there is none, only
            // because hasDuration is true; in that case the bookstore opens, and only during local
            // playback.
            if (prevChapterId != null && !prevChapterId.equalsIgnoreCase("null")) {
                // Disable other clicking events
                ListeningBookChapterManager.getInstance().setReady(false);

                // Reset played time
                playingTrack.setPlayedTime(0);

                // Open previous chapter
                ListeningBookChapterManager.getInstance().queryChapterFromDb(playingTrack, prevChapterId);
            } else if (ListeningBookChapterManager.getInstance().isLocalPlaying()) {
                // no previous chapter
                ListeningBookChapterManager.getInstance().openBookstore(contentId);
            }
        }
    }

    /**
     * Compares by reference and adopts the controller's chapter as playingTrack whenever they
     * differ.
     */
    final void syncCurrentTrack() {
        if ((ListeningBookManager.getInstance().getControllerImpl().getChapterInfo() != playingTrack)) {
            playingTrack = ListeningBookManager.getInstance().getControllerImpl().getChapterInfo();
        }
    }

    /**
     * Keeps the service in the foreground with the player notification while playing (true), or
     * lets it go (false); false when there is no notification to show.
     */
    boolean startFakeForeground(boolean foreground) {
        if (!foreground) {
            // Passing false leaves the notification on screen while the service leaves the
            // foreground.
            stopForeground(false);
            return true;
        }
        // Without a built notification the service cannot enter the foreground, so false is
        // returned.
        if (notification == null) {
            return false;
        }
        startForeground(60, notification);
        return true;
    }

    /** Online playback without a network: says so. */
    static void handleNetworkError(Context context) {
        // A null context shows nothing.
        if (context != null) {
            Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any exception, including a null manager after releaseResources, is printed instead of
     * thrown.
     */
    public void updateNotification() {
        try {
            notificationManager.notify(60, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses reflection on the hidden statusbar service: the method is collapse on API 16 and below
     * and collapsePanels above; any failure is only printed.
     */
    private static void collapseStatusBar(Context context) {

        Method method = null;

        try {
            Object statusBarManager = context.getSystemService("statusbar");
            if (Build.VERSION.SDK_INT <= 16) {
                method = statusBarManager.getClass().getMethod("collapse");
            } else {
                method = statusBarManager.getClass().getMethod("collapsePanels");
            }
            method.invoke(statusBarManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Crops a square from the source and masks it into a circle. Example: 200x100 gives a 100x100
     * target, source x from 50 to 150, radius 50. A 100x150 source takes its top 100 rows. A null
     * input or failed allocation returns null.
     */
    private static Bitmap roundBitmap(Bitmap original) {
        Bitmap albumArtRounded = null;
        try {
            int width = original.getWidth();
            int height = original.getHeight();
            int target_width = width <= height ? width : height;
            int target_height = width <= height ? width : height;
            int startX = width <= height ? 0 : (width - height) / 2;
            int startY = 0;
            int endX = width <= height ? width : width - startX;
            int endY = width <= height ? width : height;
            // Integer division happens before the float conversion, so a width of 101 gives a
            // radius of 50.
            float radius = width <= height ? width / 2 : height / 2;

            /* init bitmap,rect,rectF */
            albumArtRounded = Bitmap.createBitmap(target_width, target_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(albumArtRounded);
            Paint paint = new android.graphics.Paint();
            Rect srcRect = new Rect(startX, startY, endX, endY);
            Rect desRect = new Rect(0, 0, target_width, target_height);
            RectF rectF = new RectF(desRect);

            paint.setAntiAlias(true);

            /* draw a rect fill transparent */
            canvas.drawARGB(0, 0, 0, 0);
            // Only the alpha of this colour matters, because SRC_IN keeps source pixels only where
            // this shape is opaque.
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            /* draw album art */
            canvas.drawBitmap(original, srcRect, desRect, paint);
        } catch (Exception ex) {
            ex.printStackTrace();
            albumArtRounded = null;
        }

        return albumArtRounded;
    }

    /**
     * Does nothing without a status bar view. The local bitmaps shadow the fields, so this path
     * leaves albumArt and albumArtRounded unchanged.
     */
    void setAlbumArtFromPath(String path) {
        if (statusBarView != null) {
            Bitmap albumArt = BitmapFactory.decodeFile(path);
            // An unreadable or missing file makes decodeFile return null, and the bundled icon is
            // used, decoded with 2 on screens narrower than 480 and with 1 otherwise.
            if (albumArt == null) {
                if (ErrorMessages.getScreenWidth() < 480) {
                    albumArt = BitmapUtil.decodeResource(R.drawable.icon, 2, true,
                            true);
                } else {
                    albumArt = BitmapUtil.decodeResource(R.drawable.icon, 1, true,
                            true);
                }
            }
            Bitmap albumArtRounded = roundBitmap(albumArt);
            if (albumArtRounded == null) {
                statusBarView.setImageViewBitmap(R.id.status_bar_album_art, albumArt);
            }
            statusBarView.setImageViewBitmap(R.id.status_bar_album_art, albumArtRounded);
        }
    }

    /**
     * Decodes into the fields even when no status bar view exists yet, so releaseResources can
     * recycle the result.
     */
    void setAlbumArtFromResource(int id) {
        if (ErrorMessages.getScreenWidth() < 480) {
            albumArt = BitmapUtil.decodeResource(id, 2, true, true);
        } else {
            albumArt = BitmapUtil.decodeResource(id, 1, true, true);
        }

        albumArtRounded = roundBitmap(albumArt);

        if (statusBarView != null) {
            if (albumArtRounded == null) {
                statusBarView.setImageViewResource(R.id.status_bar_album_art, R.drawable.icon);
            }

            statusBarView.setImageViewBitmap(R.id.status_bar_album_art, albumArtRounded);
        }
    }

    /**
     * Registers the focus receiver, then sets the AudioFocusManager pause callback.
     */
    private void registerAudioFocus() {
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.zensario.client.linsteningbook.audiofocusManager.losefocus_bplusc");
        commandFilter.addAction("com.zensario.client.linsteningbook.audiofocusManager.getfocus_bplusc");
        commandFilter.addAction("action_audiofucusmanager_lostcom.zensario.client");
        commandFilter.addAction("action_audiofucusnamager_getcom.zensario.client");
        audioFocusReceiver = new PlayerServiceReceiver(this);
        registerReceiver(audioFocusReceiver, commandFilter);

        registerFocusListener(audioFocusListener);
    }

    // Pause or resume the player on audio focus broadcasts
    void handleFocusIntent(Context context, Intent intent) {

        // Only the three actions tested below have an effect; any other action is ignored.
        String action = intent.getAction();

        if (action.equals("com.zensario.client.linsteningbook.audiofocusManager.losefocus_bplusc")) {
            // Pauses only a playing player and records pausedByFocus, so a later gain event
            // resumes only this pause.
            if (getPlayer().isPlaying()) {
                Logger.info(TAG, "loss focus, pause");
                getPlayer().pause();
                pausedByFocus = true;
            }

        } else if (action.equals("com.zensario.client.linsteningbook.audiofocusManager.getfocus_bplusc")) {
            Logger.info(TAG, "regain focus, resume");
            if (!getPlayer().isPlaying() && pausedByFocus) {
                getPlayer().play();
                pausedByFocus = false;
            }
        } else if (action.equals("action_audiofucusnamager_getcom.zensario.client")) {
            // Pauses without setting pausedByFocus, so a later focus gain does not resume; the
            // notification's play button is switched to the play icon.
            getPlayer().pause();
            if (statusBarView != null) {
                // notification is set whenever statusBarView exists, because both are built in
                // onTrackChanged.
                notification.contentView = statusBarView;
                statusBarView.setImageViewResource(R.id.status_bar_play, R.drawable.listenbook_play_notification);
                updateNotification();
            }
        }
    }

    /**
     * The null guard lets onDestroy and releaseResources both call this safely.
     */
    private void unregisterAudioFocus() {
        if (audioFocusReceiver != null) {
            unregisterReceiver(audioFocusReceiver);
            audioFocusReceiver = null;
        }
    }

    /**
     * Listens for headset plug changes and audio-becoming-noisy events, and registers the receiver
     * only once.
     */
    private void registerHeadsetReceiver() {
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        commandFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        if (headsetReceiver == null) {
            headsetReceiver = new NoisyHeadsetReceiver(this);
            registerReceiver(headsetReceiver, commandFilter);

        }
    }

    /**
     * The null guard makes a second call do nothing.
     */
    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }
}
