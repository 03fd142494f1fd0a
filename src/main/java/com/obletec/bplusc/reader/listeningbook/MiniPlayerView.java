/*
 * Implements a compact floating playback bar for listening books. It inflates a layout holding a
 * progress bar, two title views, four peak-meter images and play/pause and next buttons.
 * Construction first reloads the last-listened chapter from preferences, then lets the live
 * chapter from the shared player engine override it, and only then builds the views. A title
 * listener, a track listener, a broadcast receiver and click listeners each get a reference to
 * this view, and the play state and chapter data are shown through setPlayInfo, refreshState and
 * the animation methods. release() unregisters the receiver and drops view and text references,
 * leaving most fields null.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * 播放器聆听界面悬浮播放控制界面
 */
public class MiniPlayerView extends RelativeLayout {

    /**
     * Returns the manager's controller, or null when no manager instance exists; most callers
     * dereference the result directly, so they rely on the manager already being set up.
     */
    final PlayerEngine getPlayer() {
        PlayerEngine localPlayer = null;
        if (ListeningBookManager.getInstance() != null) {
            localPlayer = ListeningBookManager.getInstance().getControllerImpl();
        }
        return localPlayer;
    }

    Context context;
    ListeningBookInfo playInfo;
    /**
     * Root of the inflated layout; it is hidden in initViews when no previous chapter was found.
     */
    public FrameLayout rootLayout;
    ProgressBar progressBar;
    private ImageView coverImage1;
    private ImageView coverImage2;
    private ImageView coverImage3;
    private ImageView coverImage4;

    private AnimationDrawable peakMeter1;
    private AnimationDrawable peakMeter2;
    private AnimationDrawable peakMeter3;
    private AnimationDrawable peakMeter4;

    ImageView playPauseButton;
    private ImageView nextButton;
    MarqueeTextView marqueeTitle;
    TextView titleView;
    String bookTitle;
    String authorName;

    private String nextChapterId;
    private String chapterId;

    String mainTitle = "";
    String subTitle = "";
    private String catalogName = "";

    private String currentTime = "00:00";
    private String totalTime = "00:00";

    /**
     * Set by loadLastBook when preferences hold a chapter name; initViews reads it to choose
     * between initUi and hiding the bar.
     */
    public boolean hasLastBook = false;
    /**
     * A boxed Boolean because release() sets it to null.
     */
    private Boolean playing = false;

    String sessionId;
    String sourceTag;

    String coverPath = null;
    private String lastToken = null;
    private String coverUrl;
    /**
     * Milliseconds; setPlayInfo divides it by 1000 before formatting, and while streaming it keeps
     * any nonzero value rather than recomputing it.
     */
    long duration;
    /**
     * True for online playback; when false, refreshState always shows the pause icon and the meter
     * animation and disables next if there is no next chapter.
     */
    boolean isStreaming = true;

    private LayoutInflater inflater;
    /**
     * Static, so the value is shared by every instance of this view.
     */
    public static boolean playerVisible = false;

    public boolean autoPlay = true;

    /**
     * Built as field initialisers, so both listeners exist before the constructor body reaches
     * initViews and registers them.
     */
    private ChapterRequestCallback playerListener = new PlayerTitleListener(this);
    PlaybackListener playbackListener = new PlayerTrackListener(this);

    public MiniPlayerView(Context context) {
        super(context);
        this.context = context;
        if (getPlayer() != null) {
            playing = getPlayer().isPlaying();
        }

        // The chapter manager is initialised before initViews installs playerListener on it.
        ListeningBookChapterManager.getInstance().init(context);

        // State is restored before the views are built, so hasLastBook and the title strings are
        // already set when initViews decides what to show.
        restoreLastState();
        initViews();
    }

    public MiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (getPlayer() != null) {
            playing = getPlayer().isPlaying();
        }

        ListeningBookChapterManager.getInstance().init(context);

        restoreLastState();
        initViews();
    }

    /**
     * Playback offset in milliseconds; loadLastBook rewinds it by ten seconds and playNextChapter
     * resets it to 0.
     */
    int playPosition = 0;
    int savedPosition = 0;

    private void initViews() {

        // Clears existing children so that the view holds only the layout inflated below.
        removeAllViews();
        // The track listener is attached to the manager here only when a chapter is already
        // loaded; otherwise refresh() attaches it later.
        if (getPlayer().getChapterInfo() != null)
        {
            ListeningBookManager.getInstance().setPlaybackListener(playbackListener);
        }
        ListeningBookChapterManager.getInstance().setExtraListener(playerListener);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootLayout = (FrameLayout) inflater
                .inflate(R.layout.mini_player_layout,null);

        if (rootLayout != null)
        {
            addView(rootLayout);
        }

        progressBar = (ProgressBar) rootLayout
                .findViewById(R.id.mini_player_progress_horizontal);
        // Progress values for this bar are on a 0 to 1000 scale.
        progressBar.setMax(1000);

        coverImage1 = (ImageView) rootLayout
                .findViewById(R.id.mini_player_cover1);
        coverImage2 = (ImageView) rootLayout
                .findViewById(R.id.mini_player_cover2);
        coverImage3 = (ImageView) rootLayout
                .findViewById(R.id.mini_player_cover3);
        coverImage4 = (ImageView) rootLayout
                .findViewById(R.id.mini_player_cover4);

        // Tapping anywhere on the bar, outside the two buttons, is handled separately from the
        // buttons.
        rootLayout.setOnClickListener(new OpenPlayerClickListener(this));

        playPauseButton = (ImageView) rootLayout
                .findViewById(R.id.mini_player_playpause);
        playPauseButton.setOnClickListener(new PlayToggleClickListener(this));

        nextButton = (ImageView) rootLayout
                .findViewById(R.id.mini_player_next);
        nextButton.setOnClickListener(new ClosePlayerClickListener(this));

        marqueeTitle = (MarqueeTextView) rootLayout
                .findViewById(R.id.mini_player_title);
        titleView = (TextView) rootLayout
                .findViewById(R.id.mini_player_title2);

        marqueeTitle.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);

        registerReceiver();

        // With a saved chapter the bar shows in its idle state; without one it is hidden and the
        // shared visibility flag is cleared.
        if (hasLastBook)
        {
            initUi();
        } else {
            rootLayout.setVisibility(View.GONE);
            playerVisible = false;
        }

        // Replays the current chapter through the same listener that live events use, so the bar
        // matches the player straight away.
        if (getPlayer().getChapterInfo() != null)
        {
            playbackListener.onChapterLoaded(getPlayer().getChapterInfo());
        }

    }

    /**
     * Preferences are read first and the live chapter is applied after them, so the live chapter
     * wins where both give a value.
     */
    private void restoreLastState() {
        loadLastBook();
        if (getPlayer().getChapterInfo() != null)
            setPlayInfo(getPlayer().getChapterInfo());

    }

    /**
     * Returns early while the chapter manager is not ready. After saving a bookmark, a missing
     * next chapter either opens the store (local playback only) or nothing happens; otherwise the
     * next chapter is queried from position 0.
     */
    final void playNextChapter() {
        Logger.error("MINI_PLAYER_VIEW", "turnNextChapter");

        if (!ListeningBookChapterManager.getInstance().isReady()) {
            return;
        }

        ListeningBookChapterManager.getInstance().addBookmark(false);
        // Both a null id and the literal text "null" in any letter case count as having no next
        // chapter.
        if (nextChapterId == null || nextChapterId.equalsIgnoreCase("null")) {
            if (ListeningBookChapterManager.getInstance().isLocalPlaying())
                ListeningBookChapterManager.getInstance().openBookstore(bookTitle);
        } else {
            playPosition = 0;
            // Clearing the ready flag makes any further call return at the isReady check until the
            // manager becomes ready again.
            ListeningBookChapterManager.getInstance().setReady(false);
            playInfo.setPosition(playPosition);
            ListeningBookChapterManager.getInstance().queryChapterFromDb(playInfo, nextChapterId);
        }
    }

    /**
     * Call at most once: context is nulled below, so a second call fails on its first line, and
     * unregisterReceiver throws if the receiver is not registered.
     */
    public void release() {
        context.unregisterReceiver(stateReceiver);
        stateReceiver = null;
        context = null;
        playPosition = 0;
        inflater = null;
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout.setBackgroundDrawable(null);
            rootLayout = null;
        }

        if (progressBar != null) {
            progressBar.setProgressDrawable(null);
            progressBar.setBackgroundDrawable(null);
            progressBar = null;

        }

        if (coverImage1 != null) {
            coverImage1.setImageDrawable(null);
            coverImage1.setBackgroundDrawable(null);
            coverImage1 = null;

        }

        if (coverImage2 != null) {
            coverImage2.setImageDrawable(null);
            coverImage2.setBackgroundDrawable(null);
            coverImage2 = null;

        }

        if (coverImage3 != null) {
            coverImage3.setImageDrawable(null);
            coverImage3.setBackgroundDrawable(null);
            coverImage3 = null;

        }

        if (coverImage4 != null) {
            coverImage4.setImageDrawable(null);
            coverImage4.setBackgroundDrawable(null);
            coverImage4 = null;

        }

        if (playPauseButton != null) {
            playPauseButton.setImageDrawable(null);
            playPauseButton.setBackgroundDrawable(null);
            playPauseButton = null;

        }
        peakMeter1 = null;
        peakMeter2 = null;
        peakMeter3 = null;
        peakMeter4 = null;

        if (nextButton != null) {
            nextButton.setImageDrawable(null);
            nextButton.setBackgroundDrawable(null);
            nextButton = null;

        }
        marqueeTitle = null;
        titleView = null;
        playing = null;
        bookTitle = null;
        authorName = null;

        nextChapterId = null;
        chapterId = null;
        mainTitle = null;
        subTitle = null;
        catalogName = null;
        currentTime = null;
        totalTime = null;
        coverPath = null;
        lastToken = null;
        coverUrl = null;
        playInfo = null;
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog.release();
            popupDialog = null;
        }

        if (listDialog != null) {
            listDialog.dismiss();
            listDialog.release();
            listDialog = null;
        }

        sessionId = null;
        sourceTag = null;
        // Detaches the track listener so the manager stops reporting chapters to this released
        // view.
        ListeningBookManager.getInstance().setPlaybackListener(null);
    }

    /**
     * Puts the bar in an idle state: play enabled, next disabled with its disabled icon, meters
     * stopped. The title is the chapter name, then the content name; for example "Chapter 3" and
     * "Book" give "Chapter 3 - Book".
     */
    public void initUi() {
        Logger.info("MINI_PLAYER_VIEW", "initUI");
        registerReceiver();
        playPauseButton.setEnabled(true);
        nextButton.setEnabled(false);

        playPauseButton
                .setBackgroundDrawable(ResourceManager
                        .getDrawable(R.drawable.listenbook_play_notification));
        nextButton
                .setBackgroundDrawable(ResourceManager
                        .getDrawable(R.drawable.listening_miniplayer_next_disabled));

        stopPlayAnimation();

        marqueeTitle.setText(mainTitle + " - " + subTitle);
        titleView.setText(mainTitle + " - " + subTitle);

    }

    /**
     * Does nothing after release(), because playPauseButton is null by then. The icon is first
     * chosen from the player state, and the local-playback override then takes priority over it.
     */
    final void refreshState() {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(true);
            nextButton.setEnabled(true);
            if (getPlayer().isPlaying()) {
                startPlayAnimation();
                playPauseButton
                        .setBackgroundDrawable(ResourceManager
                                .getDrawable(R.drawable.listenbook_pause_notification));
            } else {
                stopPlayAnimation();
                playPauseButton
                        .setBackgroundDrawable(ResourceManager
                                .getDrawable(R.drawable.listenbook_play_notification));
            }

            // Because this runs after the player-state branch, local playback always ends with the
            // pause icon and running meters, whatever isPlaying returned.
            if (!isStreaming) {
                playPauseButton
                        .setBackgroundDrawable(ResourceManager
                                .getDrawable(R.drawable.listenbook_pause_notification));
                startPlayAnimation();
            }

            // Next is enabled whenever a next chapter id exists; without one it is enabled only
            // while streaming. For example, streaming with id "NULL" leaves next enabled, while
            // local playback with a null id disables it.
            if (nextChapterId == null || nextChapterId.equalsIgnoreCase("null")) {
                if (isStreaming) {
                    nextButton.setEnabled(true);
                    nextButton
                            .setBackgroundDrawable(ResourceManager
                                    .getDrawable(R.drawable.listenbook_next_notification));
                } else {
                    nextButton.setEnabled(false);
                    nextButton
                            .setBackgroundDrawable(ResourceManager
                                    .getDrawable(R.drawable.listening_miniplayer_next_disabled));
                }
            } else {
                nextButton.setEnabled(true);
                nextButton
                        .setBackgroundDrawable(ResourceManager
                                .getDrawable(R.drawable.listenbook_next_notification));
            }

            marqueeTitle.setText(mainTitle + " - " + subTitle);
            titleView.setText(mainTitle + " - " + subTitle);
        }
    }

    /**
     * A non-null peakMeter1 marks the animation as loaded. Stopping swaps in four static frames
     * and nulls the fields, so the next start reloads fresh animation drawables.
     */
    final void stopPlayAnimation() {
        Logger.info("MINI_PLAYER_VIEW", "stopPlayAnimation");
        if (peakMeter1 != null) {
            peakMeter1.stop();
            peakMeter2.stop();
            peakMeter3.stop();
            peakMeter4.stop();
            showTitleView();
            coverImage1.setImageResource(R.drawable.indicator_playing_peak_meter_3);
            coverImage2.setImageResource(R.drawable.indicator_playing_peak_meter_5);
            coverImage3.setImageResource(R.drawable.indicator_playing_peak_meter_4);
            coverImage4.setImageResource(R.drawable.indicator_playing_peak_meter_2);
            peakMeter1 = null;
            peakMeter2 = null;
            peakMeter3 = null;
            peakMeter4 = null;
        }
    }

    /**
     * The drawables are loaded only when none are held. The casts require each animation resource
     * to inflate to an AnimationDrawable, and the scrolling title is shown while the meters run.
     */
    final void startPlayAnimation() {
        Logger.info("MINI_PLAYER_VIEW", "startPlayAnimation");
        if (null == peakMeter1) {
            coverImage1.setImageResource(R.anim.peak_meter_1);
            coverImage2.setImageResource(R.anim.peak_meter_2);
            coverImage3.setImageResource(R.anim.peak_meter_3);
            coverImage4.setImageResource(R.anim.peak_meter_4);
            peakMeter1 = (AnimationDrawable) coverImage1
                    .getDrawable();
            peakMeter2 = (AnimationDrawable) coverImage2
                    .getDrawable();
            peakMeter3 = (AnimationDrawable) coverImage3
                    .getDrawable();
            peakMeter4 = (AnimationDrawable) coverImage4
                    .getDrawable();
        }
        showMarqueeTitle();
        peakMeter1.start();
        peakMeter2.start();
        peakMeter3.start();
        peakMeter4.start();
    }

    private void showTitleView() {
        if (marqueeTitle != null && titleView != null) {
            marqueeTitle.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void showMarqueeTitle() {
        if (marqueeTitle != null && titleView != null) {
            titleView.setVisibility(View.GONE);
            // Copies the static title's text so the scrolling title shows the latest chapter.
            marqueeTitle.setText(titleView.getText());
            marqueeTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers stateReceiver for six playback and refresh actions; the field initialiser has
     * already created it by the time this runs.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_playinfo_b+ccom.zensario.client");
        filter.addAction("WEB_VIEW_REFRESH_ACTIONcom.zensario.client");
        filter.addAction("com.zensario.client.listeningbook.servicepalyedcomplete");
        filter.addAction("com.zensario.client.listeningbook.palyedcomplete");
        filter.addAction("com.zensario.client.listeningbook.beginplay");
        filter.addAction("com.zensario.client.listeningbook.playerstopseek");
        context.registerReceiver(stateReceiver, filter);
    }

    /**
     * Copies chapter fields from the given info, clears lastToken and recomputes the total-time
     * label. For local playback the label comes from info.getDuration(); when streaming, duration
     * is derived from the raw duration and DEFAULT_RATE only while it is still 0.
     */
    final void setPlayInfo(ListeningBookInfo info) {

        playInfo = info;
        lastToken = null;
        isStreaming = info.isOnline();
        bookTitle = info.getContentId();
        subTitle = info.getContentName();
        mainTitle = info.getChapterName();
        coverPath = info.getCoverPath();
        nextChapterId = info.getNextChapterId();
        chapterId = info.getChapterId();

        catalogName = info.getCatalogName();
        authorName = playInfo.getAuthorName();
        catalogName = playInfo.getCatalogName();
        subTitle = playInfo.getContentName();
        catalogName = playInfo.getCatalogName();
        if (!isStreaming) {
            // The duration is divided by 1000 first, so for example 125000 is formatted as 125
            // seconds.
            totalTime = TimeFormatter.formatSecondsPlain(info.getDuration() / 1000);
        } else {
            // A duration already loaded from preferences or by an earlier call is kept, so the raw
            // value is read only once.
            if (duration == 0) {
                rawDuration = info.getRawDuration();
                duration = (long) (rawDuration / ListeningBookConstants.DEFAULT_RATE);
            }
            totalTime = TimeFormatter.formatSecondsPlain(duration / 1000);
        }
        coverUrl = info.getCoverUrl();
    }

    /**
     * The animation is stopped first so that, when playing, start reloads the drawables and the
     * meters begin from their first frame.
     */
    public void updatePlayAnimation() {
        stopPlayAnimation();
        if (getPlayer().isPlaying()) {
            startPlayAnimation();
        } else {
            stopPlayAnimation();
        }
    }

    /**
     * Both dialogs are dismissed and released by release() when present.
     */
    public ConfirmDialog popupDialog;
    public ConfirmDialog listDialog;

    private BroadcastReceiver stateReceiver = new MiniPlayerReceiver(this);

    /**
     * Raw duration from the chapter info, kept so the streaming duration can be derived from
     * DEFAULT_RATE.
     */
    private long rawDuration;

    /**
     * 从偏好设置恢复最近收听的章节信息
     */
    private void loadLastBook() {
        Logger.debug("MINI_PLAYER_VIEW", "getLastRecentlyBookChapterInfoRsp");

        ListeningBookPreferences.init(context);
        // bookTitle receives the content id, matching what setPlayInfo stores there.
        bookTitle = ListeningBookPreferences.getContentId();
        isStreaming = ListeningBookPreferences.isOnline();
        subTitle = ListeningBookPreferences.getContentName();
        authorName = ListeningBookPreferences.getSpeaker();

        mainTitle = ListeningBookPreferences.getChapterName();
        coverPath = ListeningBookPreferences.getBigLogo();
        // The position is cast to int and then rewound below.
        playPosition = (int) ListeningBookPreferences.getPosition();
        duration = ListeningBookPreferences.getTotalTime();
        coverUrl = ListeningBookPreferences.getBigLogo();

        // 回退 10 秒继续播放
        playPosition -= 10000;
        // Clamps the rewind: a saved 25000 becomes 15000, while a saved 4000 gives -6000 and is
        // reset to 0.
        if (playPosition < 0)
            playPosition = 0;

        // A saved chapter name is the sign that a previous book exists; without one, playInfo is
        // left unchanged.
        if (mainTitle != null) {
            hasLastBook = true;

            // An existing playInfo is updated in place rather than replaced.
            if (playInfo == null) {
                playInfo = new ListeningBookInfo();
            }

            playInfo.setAuthorName(authorName);
            playInfo.setContentId(bookTitle);
            playInfo.setContentName(subTitle);
            playInfo.setPosition(playPosition);

            playInfo.setCoverUrl(coverUrl);
            playInfo.setCoverPath(coverPath);
        } else {
            hasLastBook = false;
        }
    }

    /**
     * Sets the play/pause icon and the meters from the player state alone, without the
     * local-playback override used by refreshState.
     */
    private void updatePlayButton() {
        if (getPlayer().isPlaying()) {
            startPlayAnimation();
            playPauseButton.setBackgroundDrawable(ResourceManager
                    .getDrawable(R.drawable.listenbook_pause_notification));
        } else {
            stopPlayAnimation();
            playPauseButton
                    .setBackgroundDrawable(ResourceManager
                            .getDrawable(R.drawable.listenbook_play_notification));
        }
    }

    /**
     * Re-attaches the track listener, which release() clears and initViews skips when no chapter
     * is loaded, then replays the current chapter and syncs the play button.
     */
    public void refresh()
    {
        if (getPlayer().getChapterInfo() != null)
        {
            ListeningBookManager.getInstance().setPlaybackListener(playbackListener);
            ListeningBookInfo info = getPlayer().getChapterInfo();
            playbackListener.onChapterLoaded(info);

            updatePlayButton();
        }
    }
}
