/*
 * Runs a radar-style screen that finds nearby users and shows up to eight of them as animated
 * avatars. onCreate builds the presenters, the location provider, the shake detector and the voice
 * files, shows the visit count, then starts the circle and arrow animations and asks for a
 * location. The presenters report back through the shared handler, and location results arrive
 * through locationCallback. showUsers parses a search response into userList, sorts it and places
 * up to FINALPAGENO views, removing them from the list so refreshNearbyUsers can page through the
 * rest before searching again. The back key, the title-bar back and onDestroy all go through
 * exitSearch, which zeroes the visit count and calls the reset presenter.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.UserInfoParser;
import com.obletec.bplusc.presenter.ResetSpaceVisitCntPresenter;
import com.obletec.bplusc.presenter.GetUserInfoPresenter;
import com.obletec.bplusc.presenter.SearchUserByLBSPresenter;
import com.obletec.bplusc.presenter.UploadLocationPresenter;
import com.obletec.bplusc.presenter.model.SearchUserByLBSInfo;
import com.obletec.bplusc.presenter.nativerequest.searchUserByLBS;
import com.obletec.bplusc.presenter.parser.UserAroundParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.stealbook.LocationCallback;
import com.obletec.bplusc.reader.stealbook.NetLocProvider;
import com.obletec.bplusc.shakelottery.ShakeDetector;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ZipUtil;
import com.zensario.client.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 偷热书 activity
 */
public class StealBookActivity extends CMActivity {
    /**
     * Set in initComponents; setRadarBackground uses it to pick a bitmap, and
     * startCircleAnimations uses it to size the circles.
     */
    private int screenWidth;
    
    /**
     * Used only in bindUserView, to decide whether a display name is all digits and should be
     * masked.
     */
    private Pattern p; // 正则表达式, 数字校验

    private ShakeDetector shakeDetector;
    
    Context context;

    /**
     * Replaced by the parser result in showUsers, then consumed from the front by removeUsers as
     * avatars are shown.
     */
    private ArrayList userList = new ArrayList();

    private View.OnClickListener guestCountClickListener = new GuestListOpenClickListener(this);

    /**
     * All four presenters are built with this handler, so their results come back through it on
     * the main thread.
     */
    private Handler handler = new StealBookMessageHandler(this);

    private ResetSpaceVisitCntPresenter locationPresenter; // 空间访问数
    
    private GetUserInfoPresenter userListPresenter; // 访客列表请求
    
    private UploadLocationPresenter reportLocationPresenter; // 上报用户地理位置请求
    
    private SearchUserByLBSPresenter searchPresenter; // 搜索附近的人请求

    private StealbookParamsFactory stealbookParamsFactory;
    
    NetLocProvider locationProvider;
    
    private Vibrator vibrator; // 振动器
    
    MediaPlayer mp;

    private String zipPath; // 压缩包路径

    private String voicePath; // 语音路径

    private FrameLayout contentLayout;

    private View radarView;
    
    private LinearLayout guestCountLayout;
    
    private TextView guestCountView;

    private RelativeLayout userLayout;
    
    private FrameLayout scanFlowLayout; // 坐标中心扫描按钮动画层

    TextView circle1;
    
    TextView circle2;
    
    TextView circle3;

    ImageView arrowLeft;
    
    ImageView arrowRight;
    
    ImageButton scanButton; // 中间扫描按钮

    /**
     * Cleared by startScan and set once a result has been handled, including an empty first
     * search.
     */
    boolean hasUsers = false;

    /**
     * Cleared when a search is sent and set when showUsers has handled its response.
     */
    boolean showUsers = false;
    
    /**
     * When true, sendSearchRequest asks for a new location instead of sending a search.
     */
    boolean needRelocation = false;
    
    boolean isReSearch = false;
    
    /**
     * Decides what an empty response means: while true it shows a toast; otherwise the search
     * restarts from the first record.
     */
    boolean isFirstSearch = true;

    /**
     * Sent as strings with each search; stays 0 until a location has been stored.
     */
    double lat = 0;// 纬度
    
    double lon = 0;// 经度
    
    /**
     * Serves as the start index for loops and for removal; showUserFrom is reset to INITPAGENO +
     * 1, which is 1.
     */
    private final int INITPAGENO = 0; // 开启访客列表请求的分页变量

    /**
     * Caps the avatars per screen, and must not exceed the eight fade animations in animList,
     * because showUserViews indexes that list by position.
     */
    private final int FINALPAGENO = 8; // 分页显示（可修改）
    
    /**
     * A 1-based start sent as the "start" parameter.
     */
    int showUserFrom = 1; // 定位成功后向后台请求用户时的分页参数
    
    /**
     * With 16 records per response and 8 per screen, one response fills two screens through
     * refreshNearbyUsers before a new search is needed.
     */
    private final int PAGESIZE = 16; // 请求后台显示范围（可修改）
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.single_title);
        // Runs before initViews, because setRadarBackground reads screenWidth, which
        // initComponents sets.
        initComponents();
        initViews();
        showVisitCount();
        // animList must be filled before any user views are shown, and startScan must run last,
        // after the views and the location provider exist.
        initAlphaAnimations();
        startScan();
    }

    @Override
    protected void onStart() {
        // The location provider is resumed whenever the activity starts, including the first start
        // right after onCreate has called requestLocation().
        if (locationProvider != null) {
            locationProvider.resume();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with shakeDetector.stop in onPause, so shakes are only detected while the screen
        // is in the foreground.
        shakeDetector.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released and nulled, so a later startVoice builds a new one and onDestroy
        // skips it.
        if(mp != null) {
            try {
                Logger.debug("xr", "[StealBookActivity] onPause mediaPlayer.stop");
                mp.stop();
                mp.release();
                mp = null;
            } catch(Exception e) {
                Logger.error("xr", "[StealBookActivity] onPause Exception = " + e.toString());
            }
        }
        
        if(vibrator != null) {
            Logger.debug("xr", "[StealBookActivity] onPause vibrator.cancel");
            vibrator.cancel();
        }
        shakeDetector.stop();
    }

    /**
     * 初始化变量
     */
    private void initComponents() {
        screenWidth = ErrorMessages.getScreenWidth();

        // 正则表达式, 数字校验
        p = Pattern.compile("[0-9]+"); 
        
        // 摇一摇
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setShakeListener(new ShakeListener(this));
        
        // 启动sdk定位
        locationProvider = new NetLocProvider(context, locationCallback); 
        
        // 坐标生成工厂
        stealbookParamsFactory = new StealbookParamsFactory(context); 
        
        // 空间访问数
        locationPresenter = new ResetSpaceVisitCntPresenter(context, handler); 
        
        // 访客列表请求
        userListPresenter = new GetUserInfoPresenter(context, handler); 
        
        // 上报用户地理位置请求
        reportLocationPresenter = new UploadLocationPresenter(context, handler); 
        
        // 搜索附近的人请求
        searchPresenter = new SearchUserByLBSPresenter(context, handler); 
        
        // 振动器
        vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE); 
        
        // Copies the voice zip from assets on first use and unpacks it each time the activity is
        // created.
        prepareVoiceFiles();
    }

    /**
     * 初始化雷达界面
     */
    private void initViews() {
        setTitleBarText(getString(R.string.steal_book_title));
        contentLayout = (FrameLayout) findViewById(R.id.activity_content);
        
        // 雷达界面
        radarView = LayoutInflater.from(this).inflate(R.layout.radar_content, null);
        // Needs radarView inflated and screenWidth already set.
        setRadarBackground();
        
        // 扫描按钮
        scanButton = (ImageButton) radarView.findViewById(R.id.scan_button);
        
        // 访客数脸谱
        guestCountLayout = (LinearLayout) radarView.findViewById(R.id.guest_count_layout);
        guestCountView = (TextView) radarView.findViewById(R.id.guest_count_view);
        // The badge is clickable even while hidden as INVISIBLE, but an invisible view gets no
        // touches.
        guestCountLayout.setOnClickListener(guestCountClickListener);
        
        // 用户头像放置容器层
        userLayout = (RelativeLayout) radarView.findViewById(R.id.nearby_users_layout);
        
        // 中间扫描按钮动画层
        scanFlowLayout = (FrameLayout) radarView.findViewById(R.id.stealbook_scan_flow_layout);
        
        // 设置扫描按钮动画容器层位置
        layoutScanFlow();
        
        // 箭头动画
        arrowLeft = (ImageView) radarView.findViewById(R.id.steal_arrow_left);
        arrowRight = (ImageView) radarView.findViewById(R.id.steal_arrow_right);
        
        // 中心点一层动画
        circle1 = (TextView) radarView.findViewById(R.id.stealbook_scan_flow_circle_first);
        
        // 中心点第二层动画
        circle2 = (TextView) radarView.findViewById(R.id.stealbook_scan_flow_circle_second);
        
        // 中心点第三层动画
        circle3 = (TextView) radarView.findViewById(R.id.stealbook_scan_flow_circle_third);
        
        contentLayout.addView(radarView);
        
        // Called after the radar is added to the content layout.
        initRadarAnimation();
    }
    
    /**
     * 显示访客数
     */
    private void showVisitCount() {
        // Example: a count of 3 fills the guest_count_text format with "3"; a value of 0 or less
        // hides the badge but keeps its space, because INVISIBLE is used rather than GONE.
        int visitCount = UserInfoParser.getInstance().getVisitCount();
        Logger.debug("xr", "[StealBookActivity] initVisitCount() visitCount = " + visitCount);
        if(visitCount > 0) {
            guestCountView.setText(String.format(getString(R.string.guest_count_text), String.valueOf(visitCount)));
            guestCountLayout.setVisibility(View.VISIBLE);
        } else {
            guestCountLayout.setVisibility(View.INVISIBLE); 
        }
    }

    /**
     * 箭头动画
     * 左右两个箭头移动动画
     */
    private void initArrowAnimation() {
        Logger.error("xr", "[StealBookActivity] initArrowAnimation");
        
        // The arrow width in pixels is handed to the pre-draw listener.
        float arrowLength = getResources().getDimensionPixelSize(R.dimen.stealbook_arrow_width);
        
        ViewTreeObserver viewTreeObserver = scanButton.getViewTreeObserver();
        if (viewTreeObserver != null) {
            // A pre-draw listener runs after measure and layout, just before the next draw, so the
            // views have real sizes by then.
            viewTreeObserver.addOnPreDrawListener(new ArrowAnimationPreDrawListener(this, arrowLength));
        }
    }
    
    /**
     * Holds eight fade-in animations, indexed by avatar position in showUserViews.
     */
    private ArrayList animList = new ArrayList();

    /**
     * 用户头像透明渐变动画
     */
    private void initAlphaAnimations() {
    	
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        // fillAfter keeps each avatar at its final alpha after the fade ends.
        anim1.setFillAfter(true);
        animList.add(anim1);
        
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        anim2.setFillAfter(true);
        // The offsets step by 300 ms, so avatar i starts fading in i * 300 ms after it is added;
        // the eighth waits 2100 ms.
        anim2.setStartOffset(300);
        animList.add(anim2);
        
        Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        anim3.setFillAfter(true);
        anim3.setStartOffset(600);
        animList.add(anim3);
        
        Animation anim4 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        anim4.setFillAfter(true);
        anim4.setStartOffset(900);
        animList.add(anim4);
        
        Animation anim5 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        anim5.setFillAfter(true);
        anim5.setStartOffset(1200);
        animList.add(anim5);
        
        Animation anim6 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        anim6.setFillAfter(true);
        anim6.setStartOffset(1500);
        animList.add(anim6);
        
        Animation anim7 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        anim7.setFillAfter(true);
        anim7.setStartOffset(1800);
        animList.add(anim7);
        
        Animation anim8 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        anim8.setFillAfter(true);
        anim8.setStartOffset(2100);
        animList.add(anim8);
    }
    
    /**
     * 设置扫描界面的背景
     */
    private void setRadarBackground() {
        try {
            // Screens under 480 px wide get the background decoded through BitmapUtil with the
            // given arguments instead of the full resource.
            if (screenWidth < 480) { // QVGA or others
                BitmapDrawable radar_bg = new BitmapDrawable(this.getResources(), BitmapUtil.decodeResource(
                        R.drawable.radar_background, 2, true, false));
                radarView.setBackgroundDrawable(radar_bg);
            } else { // HVGA or others
                radarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.radar_background));
            }
        } catch (OutOfMemoryError ome) {
            Logger.error("xr", "[StealBookActivity] setBackground OutOfMemoryError");
            // If decoding runs out of memory, a plain color replaces the image so the screen still
            // shows.
            radarView.setBackgroundColor(this.getResources().getColor(R.color.steal_default_color));
        }
    }

    /**
     * 初始化雷达动画
     */
    private void initRadarAnimation() {

        // LAYER_TYPE_SOFTWARE only exists from API 11, so older devices skip the layer change.
        if (Build.VERSION.SDK_INT >= 11) {// API11
            new StealBookLayout(this, this).applyLayerType(radarView, View.LAYER_TYPE_SOFTWARE);
        }
    }

    /**
     * 校正中心点扫描层四周的空隙
     * 使得动画边缘不至于因为背景的不规则动画层边缘不规则而出现缝隙
     */
    private void layoutScanFlow() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        // 动画层的现实范围，因为背景设置的是拉伸，所以只要使用箭头框的宽度+间距+1/2扫描按钮高度
        // 大小就能保证动画层的大小足够把中间view全部包括住（因为高度肯定比宽度大）
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.stealbook_arrow_margin_bottom)
                + getResources().getDimensionPixelSize(R.dimen.stealbook_scan_button_height) / 2;
        scanFlowLayout.setLayoutParams(params);
    }
    
    /**
     * 中心点辐射范围扩散动画
     * 三层动画分别延迟出现
     */
    final void startCircleAnimations() {
        float cirDis = getResources().getDimensionPixelSize(R.dimen.stealbook_scan_flow_circle_size);
        // Example: a 480 px screen with a 40 px circle gives 480 * 1.4 / 40 = 16.8, so each circle
        // grows from nothing to about 672 px, wider than the screen.
        float scaleValue = screenWidth * 1.4f / cirDis;
        AnimationSet animSet1, animSet2, animSet3;
        
        Animation scaleAnim1 = new ScaleAnimation(0.0F, scaleValue, 0.0F, scaleValue, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnim1.setDuration(2000L);
        scaleAnim1.setFillAfter(true);
        // All three circles scale about their own centre over 2000 ms, starting 0, 500 and 1000 ms
        // after launch.
        scaleAnim1.willChangeTransformationMatrix();
        
        Animation scaleAnim2 = new ScaleAnimation(0.0F, scaleValue, 0.0F, scaleValue, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnim2.setDuration(2000L);
        scaleAnim2.setStartOffset(500);
        scaleAnim2.setFillAfter(true);
        scaleAnim2.willChangeTransformationMatrix();
        
        Animation scaleAnim3 = new ScaleAnimation(0.0F, scaleValue, 0.0F, scaleValue, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnim3.setDuration(2000L);
        scaleAnim3.setStartOffset(1000);
        scaleAnim3.setFillAfter(true);
        scaleAnim3.willChangeTransformationMatrix();
        
        float ALPHA_MAX = 1.0f;
        float ALPHA_MIN = 0.3f;
        
        //透明度逐步消失的动画
        Animation alphaAnim = new AlphaAnimation(ALPHA_MAX, ALPHA_MIN);
        alphaAnim.setDuration(2000L);
        alphaAnim.setFillAfter(true);
        alphaAnim.willChangeTransformationMatrix();
        
        // 第一层动画(相对中心扩散消失的缩放动画和透明度渐变动画)
        animSet1 = new AnimationSet(true);
        animSet1.addAnimation(scaleAnim1);
        animSet1.addAnimation(alphaAnim);
        
        // 第二层动画
        animSet2 = new AnimationSet(true);
        animSet2.addAnimation(scaleAnim2);
        animSet2.addAnimation(alphaAnim);
        
        // 第三层动画
        animSet3 = new AnimationSet(true);
        animSet3.addAnimation(scaleAnim3);
        animSet3.addAnimation(alphaAnim);
        // The listener sits on the third set only, because it starts last and so finishes last, at
        // about 3000 ms.
        animSet3.setAnimationListener(new ArrowFadeAnimationListener(this, animSet1, animSet2, animSet3));
       
        // Each circle is made visible just before its animation starts.
        circle1.setVisibility(View.VISIBLE);
        circle1.startAnimation(animSet1);
        circle2.setVisibility(View.VISIBLE);
        circle2.startAnimation(animSet2);
        circle3.setVisibility(View.VISIBLE);
        circle3.startAnimation(animSet3);
    }

    /**
     * 左移动画
     */
    Animation leftArrowAnimation;
    
    /**
     * 右移动画
     */
    Animation rightArrowAnimation;

    /**
     * 开始箭头移动动画
     */
    final void startArrowAnimations() {
        Logger.debug("xr", "[StealBookActivity] startArrowAnimation");
        // leftArrowAnimation and rightArrowAnimation must already be assigned; this method does
        // not create them.
        arrowLeft.setVisibility(View.VISIBLE);
        arrowRight.setVisibility(View.VISIBLE);
        arrowRight.startAnimation(rightArrowAnimation);
        arrowLeft.startAnimation(leftArrowAnimation);
        
        // 箭头移动的左箭头消失监听
        leftArrowAnimation.setAnimationListener(new LeftArrowAnimationListener(this));
        
        // 箭头移动的右箭头消失监听
        rightArrowAnimation.setAnimationListener(new RightArrowAnimationListener(this));
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // Marks that no result has been handled for this scan yet.
        hasUsers = false;
        startCircleAnimations();
        initArrowAnimation();
        // 开始定位
        locationProvider.requestLocation();
    }

    private void stopLocating() {
        // 退出搜索时，先调一次领空结束接口
        locationPresenter.request();
    }
    
    /**
     * 发送搜索附近的人的请求
     */
    final void sendSearchRequest() {
        Logger.debug("xr", "[StealBookActivity] sendSearchUserByLBSRequest 1 isNeedReLocation = " + needRelocation);
        // showUsers stays false until the response for this request has been handled.
        showUsers = false;
        if (needRelocation) {
            // 再次定位
            locationProvider.requestLocation();
        } else {
            Logger.debug("xr", "[StealBookActivity] sendSearchUserByLBSRequest 2 requestStart = " + showUserFrom);
            Bundle params = new Bundle();

            // The headers map carries the MSISDN from LoginModel under the x-obletec-msisdn header
            // and is passed under the "hesders" key as written.
            HashMap headers = new HashMap();
            headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
            params.putSerializable("hesders", headers);
            // String.valueOf on a double gives text such as "0.0" when no fix has been stored.
            params.putString("latitude", String.valueOf(lat));
            params.putString("longitude", String.valueOf(lon));

            // 上传时间格式为yyyyMMddHHmmss
            String uploadTime = formatNow();
            params.putString("uploadTime", uploadTime);

            // 从后台返回开始的几条信息
            params.putString("start", String.valueOf(showUserFrom));
            // Asks for PAGESIZE records starting at showUserFrom, for example start "1", count
            // "16".
            params.putString("count", String.valueOf(PAGESIZE));
            searchPresenter.requestWithParams(params);
        }
    }
    
    /**
     * 重新取得附近的人列表并显示
     */
    final void refreshNearbyUsers() {
        // Example: after 16 users arrive, showUsers shows 8 and leaves 8; the first refresh shows
        // those 8 and empties the list; the next refresh sends a new search with the current
        // showUserFrom.
        clearNearbyUsers();
        int userNum = userList.size();
        if (userNum == 0) {
            Logger.debug("xr", "[StealBookActivity] changeOtherUsers userList.size == 0");
            sendSearchRequest();
        } else {
            Logger.debug("xr", "[StealBookActivity] changeOtherUsers userList.size != 0");
            hasUsers = true;
            if (userNum >= FINALPAGENO) {
                showUserViews(FINALPAGENO);
            } else {
                showUserViews(userNum);
            }
        }
    }

    private void clearNearbyUsers() {
        // Animations are cleared before the views are removed, so delayed fades do not keep
        // running on detached views.
        int childCount = userLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            userLayout.getChildAt(i).clearAnimation();
        }
        userLayout.removeAllViews();
    }
    
    /**
     * 显示用户列表
     * @param reqSequence
     */
    void showUsers(long reqSequence) {
        clearNearbyUsers();
        Logger.debug("xr", "[StealBookActivity] showUsers 1 reqSequence = " + reqSequence);
        
        // The response is looked up by request class and sequence; if none is found, userList
        // keeps its previous contents and is shown again.
        ResponseData responseData = AccountManager.getResponse(searchUserByLBS.class,
                Long.valueOf(reqSequence), null);
        
        if (responseData != null) {
            UserAroundParser parser = new UserAroundParser();
            userList = parser.parseUsers(responseData);
            // The response is released once it has been parsed into userList.
            responseData.release();
        }

        int userNum = userList.size();
        Logger.debug("xr", "[StealBookActivity] showUsers 2 userNum = " + userNum);
        
        if (userNum == 0) {
            Logger.debug("xr", "[StealBookActivity] showUsers 3 isFirstSearch = " + isFirstSearch);
            // An empty first search shows a toast and marks the search handled; a later empty page
            // resets the start to 1 and searches again.
            if (isFirstSearch) {
                hasUsers = true;
                showUsers = true;
                Toast.makeText(context, getString(R.string.steal_no_user_text), Toast.LENGTH_LONG).show();
            } else {
                // 从第一条开始重新搜索
                Logger.debug("xr", "[StealBookActivity] showUsers 4 reSearch from first");
                showUserFrom = INITPAGENO + 1;
                sendSearchRequest();
            }
        } else {
            hasUsers = true;
            showUsers = true;
            
            // The list is sorted with LocationDistanceComparator before the first FINALPAGENO
            // entries are taken.
            LocationDistanceComparator comparator = new LocationDistanceComparator(this);
            Collections.sort(userList, comparator);
            if (userNum >= FINALPAGENO) {
                showUserViews(FINALPAGENO);
            } else {
                showUserViews(userNum);
            }
        }
    }
    
    /**
     * 根据范围显示用户头像
     * @param userNum
     */
    private void showUserViews(int userNum) {
        // 分配最终显示的坐标
        ArrayList userLayoutParamsList = stealbookParamsFactory.pickRandomParams();
        for (int i = INITPAGENO; i < userNum; i++) {

            NearbyUserView view = new NearbyUserView(context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userLayoutParamsList.get(i);
            SearchUserByLBSInfo info = (SearchUserByLBSInfo) userList.get(i);
            Animation layerAnimation = (Animation)animList.get(i);
            view.setLayoutParams(params);
            
            // 按数据重绘View
            bindUserView(view, info);
            view.startAnimation(layerAnimation);
            userLayout.addView(view);
        }
        
        // 显示之后，将这些用户从列表中删除
        removeUsers(userNum);
    }

    private void bindUserView(NearbyUserView view, SearchUserByLBSInfo info) {
        
        // Data comes from these getters: getDistrictCode as the image URL, getAddress as the
        // display name, getCityCode as the distance and getKeyword as the user ID.
        String imgUrl = info.getDistrictCode();
        String itemUserId = info.getAddress();
        String distance = info.getCityCode();
        String cityName = info.getCityName();
        String userId = info.getKeyword();

        // 请求无效
        if (userId == null || "".equals(userId)) {
            return;
        }

        // 显示名为空时使用用户ID代替
        if (itemUserId == null || "".equals(itemUserId)) {
            itemUserId = userId;
        }

        // 用户默认昵称为手机号码，手机号全部数字的情况下屏蔽尾数4位，显示为*
        if(p.matcher(itemUserId).matches()) { //全部数字
            int phoneNumberLength = itemUserId.length();
            if (phoneNumberLength > 10) {
                itemUserId = itemUserId.substring(0, phoneNumberLength - 4) + "*";
            }
        }

        // formatDistance parses with Long.parseLong, which throws NumberFormatException for a null
        // or non-numeric distance.
        distance = formatDistance(distance);

        // 设置头像资源
        view.bindUser(imgUrl, itemUserId, distance, cityName);

        // 绑定监听
        view.setOnClickListener(new OthersBookShelfOpenClickListener(this, itemUserId, distance, userId));
    }
    
    /**
     * 距离格式化
     * @param distance
     * @return
     */
    private String formatDistance(String distance) {
        String weizhi = distance;
        // Examples: "0" gives the zero text; "850" gives 850 plus the metre unit; "2500" gives 2
        // plus the kilometre unit, because integer division truncates. Exactly 10000000, or a
        // negative number, matches no branch, so the raw string is returned.
        long number = Long.parseLong(distance);
        // 0显示专用文案；1~999显示为“X”米；1000~9999999显示为“X”千米；超过10000000显示专用文案
        if (0 == number) {
            weizhi = context.getResources().getString(R.string.stealBook_distance_is_0);
        } else if (0 < number && number <= 999) {
            weizhi = number + context.getResources().getString(R.string.stealBook_distance_unit_metre);
        } else if (999 < number && number < 10000000) {
            weizhi = number / 1000 + context.getResources().getString(R.string.stealBook_distance_unit_kilometres);
        } else if (number > 10000000) {
            weizhi = context.getResources().getString(R.string.stealBook_distance_greater_than_10000_kilometres);
        }
        return weizhi;
    }
    
    /**
     * 取到特定显示数量的用户后，将这些用户数据从列表中逐次删除
     * @param userNum
     */
    private void removeUsers(int userNum) {
        for (int i = INITPAGENO; i < userNum; i++) {
            // Each call removes index 0 and shifts the rest down, so userNum calls drop the first
            // userNum users; for example 16 leaves 8.
            userList.remove(INITPAGENO);
        }
    }

    private void extractVoiceZip(String targetPath) {
        InputStream is = null;
        FileOutputStream os = null;
        byte[] buffer = new byte[1024];
        try {
            is = getAssets().open("stealVoice.zip");
            os = new FileOutputStream(targetPath);
            // read returns -1 at end of stream, which ends the 1 KB copy loop.
            for (int count; (count = is.read(buffer)) > 0;) {
                os.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void prepareVoiceFiles(){
        // Both paths sit in a Reader_acme/Books folder on external storage.
        zipPath = StorageUtil.getExternalStoragePath()+"/Reader_acme"+"/Books/stealVoice.zip";
        voicePath = StorageUtil.getExternalStoragePath()+"/Reader_acme"+"/Books/stealVoice";
        File voiceZip = new File(zipPath);
        // nothing else makes this folder
        voiceZip.getParentFile().mkdirs();
        // The asset is copied only when the zip is missing, so later launches reuse the copy.
        if (!voiceZip.exists()) {
            extractVoiceZip(zipPath);
        }
        ZipUtil.unzip(zipPath, voicePath, true);
    }

    /**
     * 播放语音
     */
    public void startVoice() {
        FileInputStream fis = null;
        try {
            Logger.debug("xr", "[StealBookActivity] startVoice");
            // Plays stealVoice.mp3 from the folder that prepareVoiceFiles unpacked.
            fis = new FileInputStream(voicePath + "/stealVoice.mp3");
            
            mp = new MediaPlayer();
            // MediaPlayer lets the caller close the descriptor once setDataSource returns, so
            // closing fis in finally after preparing is allowed.
            mp.setDataSource(fis.getFD());
            mp.prepare();
            mp.setLooping(false);

            // The volume passed to the player is the STREAM_MUSIC maximum from AudioManager.
            int maxVolume = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE))
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mp.setVolume(maxVolume, maxVolume);
            mp.start();
            // The completion listener is registered after playback has already started.
            mp.setOnCompletionListener(new VoicePlayCompletionListener(this));
        } catch (Exception e) {
            Logger.error("xr", "[StealBookActivity] startVoice IOException = " + e.toString());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                Logger.error("xr", "[StealBookActivity] startVoice finally IOException = " + e.toString());
            }
        }
    }

    // 振动效果
    public void vibrate() {
        if (vibrator != null) {
            // Vibrates for 400 ms when the vibrator service was obtained.
            vibrator.vibrate(400);
        }
    }

    // 获取yyyyMMddHHmmss格式的当前时间
    private String formatNow() {
        // Gives a 14-digit timestamp in the default locale and time zone.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return mDateFormat.format(new Date(System.currentTimeMillis()));
    }

    @Override
    protected void onDestroy() {

        Logger.debug("xr", "[StealBookActivity] onDestroy");

        // exitSearch uses locationPresenter, so it must run before the presenters are released
        // below; leaving by the back key reaches it a second time here.
        exitSearch();
        
        if (locationProvider != null) {
            // The provider is stopped here, while onStart resumes it.
            locationProvider.stop();
            locationProvider = null;
        }
        
        if(vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        
        // 释放播放语音相关资源
        if(mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        if (locationPresenter != null) {
            locationPresenter.release();
            locationPresenter = null;
        }
        if (userListPresenter != null) {
            userListPresenter.release();
            userListPresenter = null;
        }
        if (reportLocationPresenter != null) {
            reportLocationPresenter.release();
            reportLocationPresenter = null;
        }
        if (searchPresenter != null) {
            searchPresenter.release();
            searchPresenter = null;
        }
        
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Back is consumed here: the search is ended and the activity finishes without calling the
        // superclass.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            exitSearch();
            this.finish();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onBackClickListener() {
        // The title-bar back ends the search first, then lets CMActivity handle navigation.
        exitSearch();
        super.onBackClickListener();
    }

    /**
     * 退出搜索
     */
    private void exitSearch() {
        // A zero count makes showVisitCount hide the badge the next time the screen is created.
        UserInfoParser.getInstance().setVisitCount(0);
        stopLocating();
    }
    
    /**
     * Field initializers run during construction, before onCreate, so this listener exists by the
     * time initComponents passes it to NetLocProvider.
     */
    private LocationCallback locationCallback = new NetLocationListener(this);
    
    /**
     * 错误提示框点击确认后，重新登录再请求对应的接口
     * @param msg
     * @param requestType 0-访客列表请求 1-上传用户地址接口 2-搜附近的人接口
     */
    void reAuthAndTryAgain(Message msg, int requestType) {
        Logger.debug("xr", "[StealBookActivity] reAuthAndTryAgain");
        // When a dialog was already showing, it is dismissed and no new one is opened; otherwise
        // msg.arg1 is shown as an error code, and ReAuthCallback carries requestType to retry the
        // request.
        boolean hasDialog = ErrorDialogHelper.dismissDialogs(context);
        if (!hasDialog) {
            ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(context);
            errorDialogHelper.handleError(true, String.valueOf(msg.arg1), new ReAuthCallback(this, requestType));
        }
    }
}
