/*
 * Shows the "My" page for a signed-out user and drives its actions. The constructor inflates the
 * layout and wires three rows and a login button to onClick, which either asks LoginManager to log
 * in with one of the AfterLoginCallback helpers or opens a share page. Pressing the menu key
 * builds a CenterMenuPanel through showMenu and adds it to the window. Its items go to
 * MenuItemClickListener, which can start an update check; UpgradeResultHandler turns the reply
 * into a closed loading dialog, a toast or an upgrade dialog. Package-access fields such as
 * menuPopup, requestPresenter, updateUrl and context are the state these helper classes share.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.ui.mainscreen.BaseDiscoveryView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

/**
 * 功能：“我的”未登录状态下的页面
 */
public class UnloginMyPageView extends BaseDiscoveryView implements View.OnClickListener {
    
    /**
     * Root inflated from mypage_unlogin_view; every child lookup in initViews goes through it.
     */
    private LinearLayout rootView;
    private Button loginButton;
    private RelativeLayout applicationLayout, feedbackLayout, shareAppLayout;
    private TextView applicationTxt, feedbackTxt, shareAppTxt;
    private Drawable arrowIcon, applicationIcon, feedbackIcon, shareAppIcon;
    /**
     * Rebuilt on each menu key press by showMenu; MenuItemClickListener dismisses it before acting
     * on an item.
     */
    CenterMenuPanel menuPopup;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowLayoutParams;
    private PopupMenuConfig menuConfig;
    /**
     * Set by showLoadingDialog and replaced on each call, so hideLoadingDialog can only close the
     * most recent dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Kept so UpgradeRetryCallback can reissue the request the menu created.
     */
    CheckUpdatePresenter requestPresenter;
    /**
     * Written by UpgradeResultHandler from the server reply and read by openUpgradeDialog, so it
     * must be set before that call.
     */
    String updateUrl;
    /**
     * The context passed to the constructor; it is used for login calls and for starting
     * activities.
     */
    Context context;
    
    public UnloginMyPageView(Context context, SuperAbstractActivity activity) {
        super(context, activity);
        this.context = context;
        // Initialised here, before showMenu and the menu listener read the night-theme flag
        // through PreferenceStore.
        PreferenceStore.init(context);
        // With a null root the inflater does not build layout parameters for the layout's root
        // element, and addView then attaches it with this view's defaults.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mypage_unlogin_view, null);
        addView(rootView);
        // initViews looks everything up through rootView, so it must run after the inflate.
        initViews();
    }
    
    private void initViews() {
        
        loginButton = (Button) rootView.findViewById(R.id.login_button);
        applicationLayout = (RelativeLayout) rootView.findViewById(R.id.application_layout);
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.feedback_layout); 
        shareAppLayout = (RelativeLayout) rootView.findViewById(R.id.share_app_layout);
        applicationTxt = (TextView) rootView.findViewById(R.id.application_txt);
        feedbackTxt = (TextView) rootView.findViewById(R.id.feedback_txt);
        shareAppTxt = (TextView) rootView.findViewById(R.id.share_app_txt);
        
        // All four clickable views share this view's onClick, which tells them apart by id.
        applicationLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        
        arrowIcon = getResources().getDrawable(R.drawable.setting_plugin_arrow);
        applicationIcon = getResources().getDrawable(R.drawable.application_icon); 
        feedbackIcon = getResources().getDrawable(R.drawable.feedback_icon); 
        shareAppIcon = getResources().getDrawable(R.drawable.share_app_icon); 
        
        // Icons are scaled by screen width: up to 320 px they are halved, below 720 px they become
        // two thirds, above 800 px one and a half times, and from 720 to 800 px they keep their
        // intrinsic size. For example, a 48 px icon on a 480 px wide screen becomes 48*2/3 = 32
        // px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // If any view or drawable here is null, the NullPointerException is caught and printed,
        // and the remaining icons stay unset.
        try {
            if (dm.widthPixels <= 320) {
                arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()/2, 
                                            arrowIcon.getIntrinsicHeight()/2);
                applicationIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()/2, 
                                            applicationIcon.getIntrinsicHeight()/2);
                feedbackIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()/2, 
                                            applicationIcon.getIntrinsicHeight()/2);
                shareAppIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()/2, 
                                            applicationIcon.getIntrinsicHeight()/2);
            } else if (dm.widthPixels < 720) {
                arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()*2/3, 
                                            arrowIcon.getIntrinsicHeight()*2/3);
                applicationIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*2/3, 
                                            applicationIcon.getIntrinsicHeight()*2/3);
                feedbackIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*2/3, 
                                            applicationIcon.getIntrinsicHeight()*2/3);
                shareAppIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*2/3, 
                                            applicationIcon.getIntrinsicHeight()*2/3);
            } else if (dm.widthPixels > 800) {
                arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()*3/2, 
                                            arrowIcon.getIntrinsicHeight()*3/2);
                applicationIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*3/2, 
                                            applicationIcon.getIntrinsicHeight()*3/2);
                feedbackIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*3/2, 
                                            applicationIcon.getIntrinsicHeight()*3/2);
                shareAppIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth()*3/2, 
                                            applicationIcon.getIntrinsicHeight()*3/2);
            } else {
                arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth(), 
                                            arrowIcon.getIntrinsicHeight());
                applicationIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth(), 
                                            applicationIcon.getIntrinsicHeight());
                feedbackIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth(), 
                                            applicationIcon.getIntrinsicHeight());
                shareAppIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth(), 
                                            applicationIcon.getIntrinsicHeight());
            }
            // Runs after the width rule. A screen of exactly 1440 by 2392 pixels first gives the
            // arrow 3/2 size, because 1440 > 800, and then this step resizes only the arrow to
            // twice its intrinsic size.
            if (2392 == dm.heightPixels && 1440 == dm.widthPixels) {
                arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()*2, 
                        arrowIcon.getIntrinsicHeight()*2);
            }
            
            // 设置组件的4个边的图标（如果有的话）
            applicationTxt.setCompoundDrawables(applicationIcon, null, arrowIcon, null);
            feedbackTxt.setCompoundDrawables(feedbackIcon, null, arrowIcon, null);
            shareAppTxt.setCompoundDrawables(shareAppIcon, null, arrowIcon, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }    
    }

    @Override
    public void onDestroy() {
        // onDestroy only calls clear; nothing else is released here.
        clear();
    }

    @Override
    public void onStop() {
        
    }
   
    @Override
    public void onClick(View v) {
        Intent intent; 
        switch(v.getId())
        {
        // Each login-gated target hands LoginManager.login a different AfterLoginCallback, so each
        // gets its own follow-up action.
        case R.id.login_button:
            LoginManager.login(context, loginCallback);
            break;
        case R.id.application_layout:
            LoginManager.login(context, applicationCallback);
            break;
        case R.id.feedback_layout:
            LoginManager.login(context, feedbackCallback);
            break;  
        // Sharing needs no login. It opens CommonWebPage with the share address under the "URL"
        // extra, with the new-task flag because context need not be an Activity.
        case R.id.share_app_layout:
            intent = new Intent(context, CommonWebPage.class);
            intent.putExtra("URL", "http://wap.bookstore.example/rbc/p/CsharePage.jsp?vt=3");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void clear() {
        // Empties and nulls the three row layouts; the null checks make a second call do nothing.
        if (this.applicationLayout != null) {
            this.applicationLayout.removeAllViews();
            this.applicationLayout = null;
        }
        if (this.feedbackLayout != null) {
            this.feedbackLayout.removeAllViews();
            this.feedbackLayout = null;
        }
        if (this.shareAppLayout != null) {
            this.shareAppLayout.removeAllViews();
            this.shareAppLayout = null;
        }
        
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        boolean handled = false;
            // On a menu key-down, the menu is rebuilt and added to the window, and the event
            // counts as handled even if that throws, since the exception is only logged. Key-up
            // and all other keys go to the superclass.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                try{
                showMenu();
                // The parent check keeps the panel from being added to the window twice.
                if(menuPopup.getParent() == null){
                    windowManager.addView(menuPopup, windowLayoutParams);
                    }
                }catch(Exception e){
                    Logger.error("xr", "[CommonWebPage] dispatchKeyEvent() e = " + e);
                }
                handled = true;
            } else {
                handled = super.dispatchKeyEvent(event);
            }
        
        return handled;
    } 
    
    //the callback for application
    private AfterLoginCallback applicationCallback = new ApplicationLayoutCallback(this);
    
    //the callback for feedback
    private AfterLoginCallback feedbackCallback = new FeedbackCallback(this);
    
    /**
     * These callback field initialisers run before the constructor body, so the callbacks exist by
     * the time initViews wires the clicks.
     */
    private AfterLoginCallback loginCallback = new LoginButtonCallback(this);
    
    private void showMenu() {
        // Any previous panel is dismissed and dropped, so the null check below always passes and
        // every call builds a fresh panel.
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
        
        if (menuPopup == null) {
            // 根据登录选项和夜间模式选择菜单类型
            int popupParent = 93;
            // The menu type starts at 93 and is chosen by login option and night theme: 93 or 94
            // for OPTION_LOGIN and 95 or 96 for OPTION_LOGOUT, with the second of each pair used
            // when night theme is on. Any other option keeps 93.
            switch (LoginManager.getLoginOption()) {
            case OPTION_LOGIN:
                if (PreferenceStore.isNightTheme()) {
                    popupParent = 94;
                } else {
                    popupParent = 93;
                }
                break;
            case OPTION_LOGOUT:
                if (PreferenceStore.isNightTheme()) {
                    popupParent = 96;
                } else {
                    popupParent = 95;
                }
                break;
            default:
                break;
            }

            // The chosen type fixes the item ids, texts and icons passed to the new panel.
            menuConfig = new PopupMenuConfig();
            menuConfig.setMenuType(popupParent);
            menuPopup = new CenterMenuPanel(context, menuConfig.getItemIds(), menuConfig.getItemTexts(), menuConfig.getItemIcons());
            menuPopup.setVisibility(View.VISIBLE);
            // Kept in a field because dispatchKeyEvent adds the panel through this window manager
            // after showMenu returns.
            windowManager = mParent.getWindowManager();
            menuPopup.setWindowManager(windowManager);
            // The panel spans the full screen width, wraps its height and is placed at offset 0,0,
            // anchored bottom-centre by the gravity set below, with a transparent pixel format.
            windowLayoutParams = new WindowManager.LayoutParams( ScreenUtil.getScreenWidth(context),
                            WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, // xpos
                                                                            // ypos
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                            PixelFormat.TRANSPARENT);
            windowLayoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;

            menuPopup.setOnMenuClickListener(menuItemListener);
        }
    }
    
   
    /**
     * 功能：处理菜单项的点击
     */
    protected View.OnClickListener menuItemListener = new MenuItemClickListener(this);
    
    /**
     * Passed by MenuItemClickListener to the login opened from the menu.
     */
    AfterLoginCallback loginStateCallback = new LoginStateCallback(this);
    
    /**
     * Each call creates a new non-cancelable dialog and overwrites the field.
     */
    final void showLoadingDialog() {
        this.loadingDialog = new LoadingDialog(mParent, false);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
    }
    
    /**
     * Does nothing when no dialog was created or the last one is already closed.
     */
    final void hideLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
    
    /**
     * Built with Handler's no-argument constructor, so it binds to the looper of the thread that
     * creates this view; MenuItemClickListener passes it to CheckUpdatePresenter.
     */
    Handler resultHandler = new UpgradeResultHandler(this);
    
    /**
     * UpgradeResultHandler passes 1 when the update is forced and 3 otherwise, and sets updateUrl
     * just before calling.
     */
    final void openUpgradeDialog(int dialogTypeSetting) {

        Intent intent = new Intent(mParent, UpgradeDialog.class);
        intent.putExtra(UpgradeDialog.dialogTypeKey, dialogTypeSetting);
        intent.putExtra("update_url", updateUrl);
        mParent.startActivity(intent);
    }
    
}
