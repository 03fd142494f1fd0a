/*
 * Coordinates the app's login flow through one shared instance: it starts logins on LoginModel,
 * records or acts on each outcome through the loadingStatus field, and then routes the user by
 * loginType to a tab, to a pending Intent, or to a LoginResultListener. After login it can also
 * upload device details, fetch server configuration and the personal and discovery data, and show
 * a bottom floating welcome window built from UserInfo fields. Results arrive through several
 * Handler fields, which pass them back into the package-private handle methods here. release()
 * clears shared state and the singleton, so the next getInstance call builds a fresh object.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.block.NewFunctionRemindPageActivity;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoadingFragment;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.GetDescriptionsPresenter;
import com.obletec.bplusc.presenter.GetUserTicketInfoPresenter;
import com.obletec.bplusc.presenter.UploadTerminalInfoPresenter;
import com.obletec.bplusc.presenter.model.TerminalInfo;
import com.obletec.bplusc.presenter.parser.ParameterParser;
import com.obletec.bplusc.presenter.parser.TerminalInfoParser;
import com.obletec.bplusc.presenter.parser.TicketInfoParser;
import com.obletec.bplusc.presenter.parser.UserInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.ReaderProgress;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.discovery.DiscoveryView;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.WaitingDialog;
import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;
import com.renvilia.dm.android.ObleTecManager;
import com.renvilia.dm.android.listener.OnPBalanceListener;
import com.renvilia.dm.android.listener.OnTaskFinishCallBackListener;
import com.renvilia.net.http.HttpGetRequest;
import com.renvilia.net.http.HttpRequestManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalLoginUtil extends StartupManager
{
    /**
     * Set only by handleResultCode when error id 5 comes back with result code 0.
     */
    private String tokenId;
    /**
     * Built in init() with uploadHandler, so the configuration reply requested by requestConfig
     * comes back through that handler.
     */
    private GetDescriptionsPresenter configPresenter;
    private final String tag = "LocalLoginUtil";
    /**
     * Chooses where dispatchLoginResult sends the user: 1 after a plain login, 2 for a pending
     * Intent, 3 for offline start (nothing to do), and 4, 5 and 6 for the tabs named in
     * dispatchLoginResult.
     */
    private int loginType;

    // 当前请求标志.
    int loadingStatus = -1;
    /**
     * Pending target for loginType 2; startLoginCallback and onLoginFailed reset it to null.
     */
    Intent intent;

    /**
     * Cleared each time showWelcomeToast gets past its first check; nothing in this class sets it
     * to true.
     */
    public static boolean toastShown = false;
    /**
     * Server push switch from the last configuration reply; it falls back to "1" when the reply
     * lacks the key, and release() also puts it back to "1".
     */
    public static String pushSwitch = "1";
    static long delay = 3000;
    LoadingFragment loadingFragment;
    ClaimResultTask webPopup;
    GetUserTicketInfoPresenter sessionPresenter;
    LoginResultListener loginCallback;
    LoginModel loginModel;
    /**
     * Singleton backing getInstance; release() sets it to null.
     */
    static LocalLoginUtil instance;
    private FrameLayout floatLayout;
   /**
    * Floating window object reused by showFloatWindow, which only swaps its content view after the
    * first time.
    */
   public VipFloatView floatWindow;
    private View floatView;
    CheckBox noRemindCheckBox;
    private UploadTerminalInfoPresenter terminalInfoPresenter;
    private LoadingDialog progressDialog;
    /**
     * While true, the next showWelcomeToast call may show the welcome window; each display clears
     * it, and enableToastCheck sets it again.
     */
    public boolean showToastFlag = true;
    
    /**
     * Intent boolean extra that makes dispatchLoginResult run a new LoginManager login with
     * permissionCallback instead of opening the Intent.
     */
    public final String USER_PERMISSION_EXTRA = "needUserPermission";
    private ReaderProgress ticketInfo;
    private LayoutInflater inflater;
    /**
     * Filled by handleConfigResult from the server reply and read by getConfigValue; it is empty
     * until the first successful reply.
     */
    private HashMap configMap = new HashMap();
    WaitingDialog waitDialog = null;
    
    /**
     * Lazy, unsynchronized singleton. The activity argument reaches the constructor only when a
     * new instance is built, and the constructor does not use it.
     */
    public static LocalLoginUtil getInstance(CMActivity activity)
    {
        if (instance == null)
        {
            instance = new LocalLoginUtil(activity);
        }
        return instance;
    }

    /**
     * Passed to LoadingFragment and to the failure alerts, so user actions in those views come
     * back through it.
     */
    Handler loginHandler = new LoginHandler(this);
    /**
     * Handed to every LoginModel.startLogin call, so login outcomes arrive through this handler.
     */
    Handler loginResultHandler = new KindlyRemindHandler(this);
    /**
     * Used whenever a login is found to lack user permission and LoginManager.login must run
     * again.
     */
    private AfterLoginCallback permissionCallback = new LoginCallbackAdapter(this);
    /**
     * True from the moment showFloatWindow adds its window; it keeps showWelcomeToast from
     * stacking a second window and makes isFloatWindowIdle return false.
     */
    boolean floatWindowDisplayed = false;

    private LocalLoginUtil(CMActivity activity)
    {
        // Field initializers run before this body, so uploadHandler, which is declared further
        // down, is already built when init() passes it to the configuration presenter.
        init();
    }

    /**
     * Resets per-login state and picks loginType from network availability: 1 online, 3 offline.
     * LoginModel.init must run before LoginModel.getInstance is called.
     */
    private void init()
    {
        loadingStatus = -1;
        showToastFlag = true;
        if (NetworkManager.getInstance().isNetworkAvailable())
        {
            loginType = 1;
        } else
        {
            loginType = 3;
        }
        LoginModel.init(AccountManager.getContext());
        loginModel = LoginModel.getInstance(ErrorMessages.getContext());
        configPresenter = new GetDescriptionsPresenter(ErrorMessages.getContext(), uploadHandler);
    }

    /**
     * Drops handlers, presenters and the shared instance. After this call getInstance makes a new
     * LocalLoginUtil, and code holding the old object should stop using it.
     */
    public void release()
    {
        loginResultHandler = null;
        uploadHandler = null;
        showToastFlag = true;
        pushSwitch = "1";
        if (configPresenter != null)
        {
            configPresenter.release();
            configPresenter = null;
        }
        if (terminalInfoPresenter != null)
        {
            terminalInfoPresenter.release();
            terminalInfoPresenter = null;
        }
        // Clears the login links of the shared instance, which is normally this same object,
        // before the singleton reference itself is dropped.
        if (instance != null)
        {
            LoginModel.getInstance(CMActivity.getCurrentActivity()).release();
            instance.loginModel = null;
            instance.loginCallback = null;
            instance.loginResultHandler = null;
        }
        if (floatWindowDisplayed)
        {
            floatWindowDisplayed = false;
            if (floatWindow != null)
            {
                floatWindow = null;

            }
        }

        instance = null;

        if (sessionPresenter != null)
        {
            sessionPresenter = null;
            
        }
        if (upgradeHandler != null)
        {
            upgradeHandler = null;
        }
        if (delayHandler != null)
        {
            delayHandler = null;
        }
    }

    /**
     * Routes the user after a successful login. A loginType 2 Intent ends in one of the return
     * branches, so a pending LoginResultListener is notified only for the other types, or when the
     * Intent is null. loadingStatus goes back to -1 first so a new login may start.
     */
    void dispatchLoginResult()
    {
        loadingStatus = -1;
        if (loginType == 1)
        {
            // For a plain login, an online user is switched to the bookshelf, while an offline
            // user only gets the bookshelf if tab 1 is already showing; the welcome window is
            // tried in both cases.
            if (LocalMainActivity.getInstance() != null)
            {
                if (NetworkManager.getInstance().isNetworkAvailable())
                {
                    LocalMainActivity.getInstance().switchToBookShelf();
                } else if (LocalMainActivity.getInstance().getCurrentTab() == 1)
                {
                    LocalMainActivity.getInstance().showBookShelf();
                }
                showWelcomeToast();
            }
        } else if (loginType == 6) // 进入书城
        {
            LocalMainActivity.getInstance().showBookStore();
        } else if (loginType == 4) // 进入个人中心
        {
            LocalMainActivity.getInstance().showPersonal();
        } else if (loginType == 5) // 进入发现
        {
            LocalMainActivity.getInstance().showDiscovery();
        } else if (loginType == 2) // 根据不同intent处理逻辑
        {
            if (null != intent)
            {
                // 需要用户权限时重新登录
                boolean isPermission = intent.getBooleanExtra(USER_PERMISSION_EXTRA, false);
                if (isPermission)
                {
                    LoginManager.login(null, permissionCallback);
                    return;
                }
                
                // Matched by class-name substring; started for result with request code 37 rather
                // than as a plain activity.
                if (intent.getComponent().getClassName().contains("RecentlyReadMoreActivity"))
                {
                    CMActivity.getCurrentActivity().startActivityForResult(intent, 37);
                    return;
                }
                // This extra ends only the wakeup screen and does not open the Intent.
                if (intent.getBooleanExtra("jump_upgrade", false))
                {
                    SMS_wakeup.finishWakeup();
                    return;
                } else
                {
                    try
                    {
                        // The loading UI is closed before the target activity opens. If no current
                        // activity is registered, the main activity starts it instead; any
                        // exception is printed and swallowed.
                        closeLoginFragment();
                        if (CMActivity.getCurrentActivity() != null)
                        {
                            CMActivity.getCurrentActivity().startActivity(intent);
                        } else
                        {
                            LocalMainActivity.getInstance().startActivity(intent);
                        }
                        if(LocalMainActivity.getInstance().getCurrentTab() != 0){
                            showWelcomeToast();
                        }
                        return;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
        if (loginType == 3)
        { // 无需处理
        }
        // A listener is told of success only when LoginModel reports user permission. Otherwise a
        // new login runs with permissionCallback, and the listener stays set.
        if (loginCallback != null)
        {
            if (!LoginModel.getUserPermission())
            {
                LoginManager.login(null, permissionCallback);
            } else
            {
                loginCallback.loginSuccess();
                // The listener is cleared after one success so a later dispatch cannot call it
                // again.
                loginCallback = null;
                if(LocalMainActivity.getInstance().getCurrentTab() != 0){
                   showWelcomeToast();
                }
            }
        }
    }

    /**
     * Entry point for an external Intent. With no network it only ends the wakeup screen and
     * starts no login. Otherwise it chooses loginType 2 when an Intent is given, or 1 when it is
     * null, and starts a login whose result arrives at loginResultHandler.
     */
    public void handleIntent(Intent anIntent)
    {
        intent = anIntent;
        loadingStatus = -1;
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            SMS_wakeup.finishWakeup();
        } else
        {
            if (intent != null)
            {
                loginType = 2;
            } else
            {
                if (NetworkManager.getInstance().isNetworkAvailable())
                {
                    loginType = 1;
                }
            }
            loginModel.startLogin(true, loginResultHandler);
        }
    }

    /**
     * Starts the flow for a target Intent. Clearing loginCallback keeps a listener from an earlier
     * flow from being called for this one.
     */
    public void startIntentFlow(Intent anIntent, int loginType)
    {
        intent = anIntent;
        this.loginType = loginType;
        loginCallback = null;
        dispatchLoadingStatus();
    }

    /**
     * Listener-based counterpart of startIntentFlow; the intent is cleared so dispatchLoginResult
     * reaches the listener branch. The toBookstore argument is not read.
     */
    public void startLoginCallback(boolean toBookstore, LoginResultListener callback, int loginType)
    {
        loginCallback = callback;
        this.loginType = loginType;
        intent = null;
        dispatchLoadingStatus();
    }

    /**
     * Acts on the state in loadingStatus. At -1 it either dispatches at once for an already
     * logged-in user or starts a login; at 0 it shows the loading UI for the login already
     * running; at 1 to 4 it acts on the saved outcome.
     */
    void dispatchLoadingStatus()
    {
        Logger.error("LocalLoginUtil", "mLoadingStatus = " + loadingStatus);
        switch (loadingStatus)
        {
            case -1:
                if (LoginModel.hasLogin())
                {
                    dispatchLoginResult();
                } else
                {
                    // The loading fragment is skipped while the progress dialog from
                    // checkNetworkAndLogin is up, so only one loading indicator shows; the login
                    // starts in both branches.
                    if (!isProgressShowing())
                    {
                        showLoadingFragment();
                        loginModel.startLogin(true, loginResultHandler);
                    } else
                    {
                        loginModel.startLogin(true, loginResultHandler);
                    }
                }
                break;

            case 0:
                // Going back to -1 means the result handlers below act directly when the
                // background login finishes, instead of saving the outcome.
                loadingStatus = -1;
                if (!isProgressShowing())
                {
                    showLoadingFragment();
                }
                break;

            case 1: // 成功.
                hideProgressDialog();
                dispatchLoginResult();
                break;

            case 2: // 必须升级.
                hideProgressDialog();
                startUpgradeDialog(1);
                break;
            case 3: // 建议升级.
                hideProgressDialog();
                startUpgradeDialog(2);
                break;
            case 4:
                hideProgressDialog();
                if (CMActivity.getCurrentActivity() != null)
                {
                    LoginAlerts.showNetworkFailedDialog(CMActivity.getCurrentActivity(), loginHandler);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a background login without UI. Setting loadingStatus to 0 first makes the result
     * handlers store their outcome, which dispatchLoadingStatus applies once the user actually
     * asks to log in.
     */
    public void requestLogin()
    {
        loadingStatus = 0;
        LoginModel.getInstance(AccountManager.getContext()).startLogin(true, loginResultHandler);
    }

    public void setLoadingStatus(int status)
    {
        loadingStatus = status;
    }

    /**
     * Makes the fragment cancelable before dismissing it, then forgets it; it also hides the
     * progress dialog and ends the wakeup screen, so every loading indicator is closed.
     */
    public void closeLoginFragment()
    {
        if (loadingFragment != null)
        {
            loadingFragment.setCancelable(true);
            loadingFragment.dismiss();
            loadingFragment = null;
        }
        hideProgressDialog();
        SMS_wakeup.finishWakeup();
    }

    public void setFragmentCancelable(boolean cancelable)
    {
        if (loadingFragment != null)
        {
            loadingFragment.setCancelable(cancelable);
        }
    }

    /**
     * Sends screen and device details to the server once the main activity exists. Resolution is
     * written height first: a 1080x1920 portrait screen gives "1920*1080". The reply comes back
     * through uploadHandler, and the msisdn header is added to the arguments.
     */
    public void uploadTerminalInfo()
    {
        Logger.error("uploadTerminalInfo", "MIEI:" + HttpServiceManager.getInstance().getImei());
        if (LocalMainActivity.getInstance() != null)
        {
            int width = 0, height = 0;
            DisplayMetrics dm = new DisplayMetrics();
            LocalMainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            ArrayList<TerminalInfo> terminalInfos = new ArrayList<TerminalInfo>();
            TerminalInfo terminal = new TerminalInfo();
            terminal.setHeight(String.valueOf(height));
            terminal.setWidth(String.valueOf(width));
            terminal.setResolution(height + "*" + width);
            terminal.setClientVersion(ErrorMessages.getClientVersion());
            terminal.setChannelId(AccountManager.getChannelId());
            terminal.setImei(HttpServiceManager.getInstance().getImei());
            terminal.setClientId(ErrorMessages.getClientId());
            terminal.setImsi(HttpServiceManager.getInstance().getImsi());
            terminal.setManufacturer(Build.MANUFACTURER);
            terminal.setModel(Build.MODEL);
            terminal.setOs("Android");
            terminal.setClientVersion(ErrorMessages.getClientVersion());
            terminal.setOsVersion(Build.VERSION.RELEASE);
            try
            {
                terminalInfos.add((TerminalInfo) terminal.clone());
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            terminalInfoPresenter = new UploadTerminalInfoPresenter(AccountManager.getContext(), uploadHandler);
            Bundle arguments = new Bundle();
            arguments.putSerializable("terminalInfo", terminalInfos);
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
            arguments.putSerializable("hesders", headers);
            terminalInfoPresenter.requestWithParams(arguments);
        }
    }

    /**
     * Handles a successful login. During a background login (status 0) it only saves success as
     * status 1. Otherwise it closes the loading UI, except for an Intent with the isPushInf extra,
     * and then dispatches.
     */
    final void resumeLogin()
    {
        if (loadingStatus == 0)
        {
            loadingStatus = 1;
        } else
        {
            if (intent != null)
            {
                if (intent.getBooleanExtra("isPushInf", false))
                {
                } else
                {
                    closeLoginFragment();
                }
            } else
            {
                closeLoginFragment();
            }
            dispatchLoginResult();
        }
    }

    /**
     * 登录失败时,处理错误码.
     * 
     * @param errorCode
     */
    void handleLoginErrorCode(int errorCode)
    {
        if (loadingStatus != 0)
        {
            closeLoginFragment();
            if (CMActivity.getCurrentActivity() != null)
            {
                LoginAlerts.showLoginFailedAlert(CMActivity.getCurrentActivity(), errorCode, loginHandler);
            }
        } else
        {
            loadingStatus = -1;
        }
    }

    /**
     * 必须升级.
     */
    final void handleUpgradeRequired()
    {
        if (loadingStatus != 0)
        {
            closeLoginFragment();
            startUpgradeDialog(1);
        } else
        {
            loadingStatus = 2;
        }
    }

    /**
     * 建议升级.
     */
    final void handleUpgradeOptional()
    {
        if (loadingStatus != 0)
        {
            resumeLogin();
            startUpgradeDialog(2);
        } else
        {
            loadingStatus = 3;
        }
    }

    /**
     * 加载失败时,显示提示.
     */
    final void handleLoadingError()
    {
        if (loadingStatus != 0)
        {
            closeLoginFragment();
            if (CMActivity.getCurrentActivity() != null)
            {
                LoginAlerts.showNetworkFailedDialog(CMActivity.getCurrentActivity(), loginHandler);
            }
        } else
        {
            loadingStatus = 4;
        }
    }

    /**
     * 登录失败.
     */
    final void onLoginFailed()
    {
        intent = null;
        if (loginCallback != null)
        {
            loginCallback.loginFailed();
            loginCallback = null;
        }
    }

    /**
     * Builds the offline dialog shown by checkNetworkAndLogin when there is no network. Retry and
     * cancel go to the two click listeners, and the dialog cannot be dismissed without using one
     * of them.
     */
    private void showLoginFailDialog(Context activity)
    {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dns_dialog_content, null);
        TextView offlineText = (TextView) contentView.findViewById(R.id.alert_offline_text);
        offlineText.setText(new SpannableString(activity.getString(R.string.login_fail_text1)));
        offlineText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView dnsText = (TextView) contentView.findViewById(R.id.alert_dns_text);
        dnsText.setVisibility(View.VISIBLE);
        int offset = 5;
        String message = activity.getString(R.string.login_fail_text2);
        SpannableString innerSpan = new SpannableString(message);
        // Makes the 4 characters at index 5 to 8 of the second text clickable. The string resource
        // must be at least 9 characters long, or setSpan throws.
        innerSpan.setSpan(new OfflineDnsLinkSpan(this, activity), offset, offset + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dnsText.setText(innerSpan);
        // LinkMovementMethod is what passes taps on the TextView to the clickable span; without it
        // the span does not respond.
        dnsText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView titleText = (TextView) contentView.findViewById(R.id.alert_offline_title_text);
        if (offlineText != null)
            offlineText.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
        if (dnsText != null)
            dnsText.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
        if (titleText != null)
            titleText.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));

        ConfirmDialog dialog = new ConfirmDialog(activity, 0, 2);
        dialog.setTitleResource(R.string.login_failed);
        dialog.setMessageResource(R.string.login_failed);
        dialog.setContent(contentView);
        dialog.setPositiveButton(R.string.button_retry, new ConfirmRefreshClickListener(this, dialog));
        dialog.setNegativeButton(R.string.button_cancel, new LogoutDialogClickListener(this, dialog));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until hideProgressDialog
     * dismisses it on a login outcome.
     */
    private LoadingDialog createProgressDialog(Context activity)
    {
        LoadingDialog pd = new LoadingDialog(activity, false);
        pd.setMessage(activity.getString(R.string.alert_connect_netwrok));
        pd.getDialog().setCancelable(false);
        pd.setCancelListener(new LoginProgressCancelListener(this));
        return pd;
    }

    public void startLoginWithIntent(Context activity, Intent intent)
    {
        checkNetworkAndLogin(activity, intent);
    }

    /**
     * Online, it shows the progress dialog before startIntentFlow, so dispatchLoadingStatus sees
     * it showing and does not add the loading fragment as well.
     */
    private void checkNetworkAndLogin(Context activity, Intent intent)
    {
        this.intent = intent;
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            showLoginFailDialog(activity);
        } else
        {
            progressDialog = createProgressDialog(activity);
            progressDialog.show();
            startIntentFlow(intent, 2);
        }
    }

    /**
     * 如果当前进度对话框正在显示,隐藏进度对话框.
     */
    private void hideProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    private boolean isProgressShowing()
    {
        return (progressDialog != null && progressDialog.isShowing());
    }

    /**
     * Allows the welcome window once more and tries to show it right away.
     */
    public void enableToastCheck()
    {
        showToastFlag = true;
        showWelcomeToast();
    }

    /**
     * Shows the welcome window only when it is allowed, user info has loaded, and tab 1 is
     * current. A user with permission gets a VIP message that depends on isVipConsume; a user
     * without permission gets a visitor greeting. Every branch also needs no window already shown,
     * the welcome view already seen, the new-function page not showing, and a completed login.
     */
    public void showWelcomeToast()
    {
        Logger.verbose(tag, "mShowToastFlag  :" + showToastFlag + ";  PersonalInfoParser.instance().mHaveGetPersonInfo  :"
                + UserInfo.getInstance().loaded);
        if (showToastFlag && UserInfo.getInstance().loaded)
        {
            Logger.verbose(tag, "fwIsDisplayed  :" + floatWindowDisplayed + ";  mHasShowWelcomeView  :"
                    + LocalMainActivity.getInstance().hasShownWelcome + ";  NewFunctionRemindPageActivity:  "
                    + NewFunctionRemindPageActivity.isShowing());
            toastShown = false;
            if (LocalMainActivity.getInstance().getCurrentTab() == 1)
            {
                if (LoginModel.getUserPermission())
                {
                    boolean welcomeViewDisplayed = false;

                    welcomeViewDisplayed = floatWindowDisplayed;
                    welcomeViewDisplayed = LocalMainActivity.getInstance().hasShownWelcome;
                    NewFunctionRemindPageActivity.isShowing();
                    if (!floatWindowDisplayed && LocalMainActivity.getInstance().hasShownWelcome
                            && !NewFunctionRemindPageActivity.isShowing() && LoginModel.hasLogin())
                    {
                        String vipConsumed = UserInfo.getInstance().isVipConsume;

                        if (vipConsumed != null)
                        {
                            // With isVipConsume "0", the server's loginDesc is shown as it is, but
                            // only in local mode.
                            if (vipConsumed.equals("0")) // vipConsumed=0
                            {
                                String loginDesc = UserInfo.getInstance().loginDesc;
                                if (loginDesc != null && LocalMainActivity.isLocalMode())
                                { // showDialog
                                    showFloatWindow(loginDesc, null, false);
                                    showToastFlag = false;
                                }
                            } else if (vipConsumed.equals("1")) // vipConsumed=1
                            {

                                String loginDesc = UserInfo.getInstance().loginDesc;
                                String isGetCoupon = UserInfo.getInstance().isGetCoupon;
                                String isPermissionGetBookToken = UserInfo.getInstance().isPermissionGetBookToken;
                                if (loginDesc != null && isGetCoupon != null)
                                {
                                    // With isVipConsume "1", the window shows only when the user
                                    // may get a book token ("1") and has not yet got the coupon
                                    // ("0").
                                    if (LocalMainActivity.isLocalMode()
                                            && isPermissionGetBookToken.equalsIgnoreCase("1")
                                            && isGetCoupon.equalsIgnoreCase("0"))
                                    { // showDialog
                                        showFloatWindow(loginDesc, isGetCoupon, false);
                                        showToastFlag = false;
                                    }
                                }

                            }

                        }
                    }
                } else
                {
                    if (CMActivity.getCurrentActivity() != null)
                    { // 游客登录
                        if (!floatWindowDisplayed && !NewFunctionRemindPageActivity.isShowing()
                                && LocalMainActivity.getInstance().hasShownWelcome && LoginModel.hasLogin())
                        {
                            if (LocalMainActivity.isLocalMode())
                            {
                                // showDialog
                                Logger.error("uploadTerminalInfo", "show visitor login" + "1" + "LoginModel.getUserPermission():"
                                        + LoginModel.getUserPermission() + "Account:" + UserInfo.getInstance().account);
                                Context currentActivity = CMActivity.getCurrentActivity();
                                StringBuffer sb = new StringBuffer();
                                String dearValue = currentActivity.getString(R.string.toast_dear);
                                String visitorValue = currentActivity.getString(R.string.toast_visitor);
                                String loginSuccessValue = currentActivity.getString(R.string.toast_login_success);
                                // The visitor text joins three string resources in order, and
                                // isGeneralLogin true picks the visitor layout in showFloatWindow.
                                showFloatWindow(sb.append(dearValue).append(visitorValue).append(loginSuccessValue).toString(), null, true);
                                showToastFlag = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds and attaches the bottom floating window. It returns without doing anything when msg
     * is null or empty or no activity is current. getCouponFlag "0" keeps the coupon and score
     * views; any other value, including null, hides them and fixes the panel height.
     */
    private void showFloatWindow(String msg, String getCouponFlag, boolean isGeneralLogin)
    {

        DisplayMetrics dm = new DisplayMetrics();
        if (LocalMainActivity.getInstance() != null)
        {
            LocalMainActivity.getInstance().refreshDiscoveryPopup();
        }

        Context currentActivity = CMActivity.getCurrentActivity();

        if ((msg != null) && (!msg.equals("")) && (currentActivity != null))
        {
            inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            floatView = inflater.inflate(R.layout.float_window_view, null);
            floatLayout = new FrameLayout(currentActivity);

            RelativeLayout floatWindowLayout = (RelativeLayout) floatView.findViewById(R.id.float_window_layout);
            TextView textView = (TextView) floatView.findViewById(R.id.message_text);
            if (!isGeneralLogin)
            {

                if (UserInfo.getInstance().isVipConsume.equals("0"))
                {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
                // Brackets in msg become highlighted text; see buildHighlightedText.
                textView.setText(buildHighlightedText(msg));
            } else
            {
                SpannableString spannableString = buildHighlightedText(msg);
                if (dm.widthPixels == 1280 && dm.heightPixels == 720)
                {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else
                {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
                textView.setText(spannableString);
            }
            TextView scoreView = (TextView) floatView.findViewById(R.id.score_textview);
            scoreView.setText(String.format(currentActivity.getString(R.string.score_text), UserInfo.getInstance().couponCount));
            TextView pointTextView = (TextView) floatView.findViewById(R.id.score_count_text);
            pointTextView.setText(UserInfo.getInstance().couponCount);
            FrameLayout pointTextLayout = (FrameLayout) floatView.findViewById(R.id.score_text_layout);
            TextView couponText = (TextView) floatView.findViewById(R.id.CouponText_view);

            if (getCouponFlag != null && getCouponFlag.equalsIgnoreCase("0"))
            {
                couponText.setText(R.string.is_not_get_coupon_text);
            } else
            {
                int floatHeight = currentActivity.getResources().getDimensionPixelSize(R.dimen.vip_float_window_height);
                FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        floatHeight);

                floatWindowLayout.setLayoutParams(itemParams);
                // GONE takes the coupon and score text out of the layout, while INVISIBLE keeps
                // the room taken by the point count.
                couponText.setVisibility(View.GONE);
                scoreView.setVisibility(View.GONE);
                pointTextLayout.setVisibility(View.INVISIBLE);
            }

            ImageView closeView = (ImageView) floatView.findViewById(R.id.close_icon);

            closeView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Only the close icon removes the window from here, and floatWindowDisplayed
                    // keeps its true value afterwards.
                    floatWindow.removeFromWindow();
                }
            });
            CMActivity.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // Integer division comes before the float conversion: a 1080-pixel wide screen gives
            // 1080 / 48 = 22 pixels of extra line spacing, and a maximum text width of 1080 * 8 /
            // 9 = 960.
            float extraSpace = width / 48;
            textView.setLineSpacing(extraSpace, 1);
            textView.setMaxWidth(width * 8 / 9);

            floatLayout.addView(floatView);
            floatLayout.setForeground(null);
            floatLayout.setBackgroundResource(R.drawable.vmb_background);
            TaskButtonClickListener listener = new TaskButtonClickListener(this, currentActivity);
            int delay = 30000;
            // VipFloatView is built once, with this activity, the 30000 value and the task
            // listener; later calls only give it the new content.
            if (floatWindow == null)
            {
                floatWindow = VipFloatView.getInstance(currentActivity, delay, floatLayout, listener);
            } else
            {
                floatWindow.setView(floatLayout);
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            params.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE keeps key input on the activity under the panel.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.width = FrameLayout.LayoutParams.FILL_PARENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // With BOTTOM gravity, y lifts the window off the bottom edge by the bottom
            // navigation's height, so the bar stays visible.
            int bottom = currentActivity.getResources().getDimensionPixelSize(R.dimen.bottom_navigation_view_height);
            params.y = bottom;

            floatWindow.addToWindow(params, isGeneralLogin);
            floatWindowDisplayed = true;
            showToastFlag = false;

        }
    }

    /**
     * Removes up to five bracket pairs from msg and highlights their contents. Example "Hi (Tom)
     * go": begin 3, end 7; "Hi " and "Tom" are added, leaving " go"; the pair is saved as 3 to 6;
     * no more "(" is found, so the tail gives "Hi Tom go" with "Tom" coloured.
     */
    private SpannableString buildHighlightedText(String msg)
    {
        SpannableString spannableString;
        int beginIndex[] = new int[5];
        // 括号结束索引
        int endIndex[] = new int[5];
        StringBuilder stringBulder = new StringBuilder();
        beginIndex[0] = msg.indexOf("(");
        endIndex[0] = msg.indexOf(")");
        String validateSelStr = "";
        int selectedStrIndex = 0;

        // Stops at the first missing bracket or at a ")" that comes before "(". The rest of msg,
        // brackets included, is then added unchanged.
        while ((beginIndex[selectedStrIndex] != -1) && (endIndex[selectedStrIndex] != -1) && (beginIndex[selectedStrIndex] < endIndex[selectedStrIndex]))
        {
            stringBulder.append(msg.subSequence(0, beginIndex[selectedStrIndex]));
            // An empty pair "()" adds nothing; on a first pair validateSelStr is still "", so the
            // saved range is empty and the span loop skips it.
            if (beginIndex[selectedStrIndex] == endIndex[selectedStrIndex] - 1)
            {
                beginIndex[selectedStrIndex] = endIndex[selectedStrIndex];

            } else
            {
                validateSelStr = msg.substring(beginIndex[selectedStrIndex] + 1, endIndex[selectedStrIndex]);
                stringBulder.append(validateSelStr);
            }
            msg = msg.substring(endIndex[selectedStrIndex] + 1);
            // Offsets are moved from the cut-down msg to positions in the rebuilt text, so they
            // stay valid after the brackets are gone.
            beginIndex[selectedStrIndex] = stringBulder.length() - validateSelStr.length();
            endIndex[selectedStrIndex] = beginIndex[selectedStrIndex] + validateSelStr.length();
            selectedStrIndex++;
            // The arrays hold five pairs; a sixth pair and anything after it are added as plain
            // text.
            if (selectedStrIndex == beginIndex.length)
            {
                break;
            }
            beginIndex[selectedStrIndex] = msg.indexOf("(");
            endIndex[selectedStrIndex] = msg.indexOf(")");
        }
        int remainLength = msg.length();
        if (remainLength != 0)
        {
            stringBulder.append(msg);
        }
        spannableString = new SpannableString(stringBulder.toString());
        if (LoginModel.getUserPermission() && !UserInfo.getInstance().isVipConsume.equals("0"))
        {
            spannableString.setSpan(new ForegroundColorSpan(ResourceManager.getColorResource(R.color.getcoupon_button_bg)), 0,
                    remainLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else
        {
            spannableString.setSpan(new ForegroundColorSpan(ResourceManager.getColorResource(R.color.white)), 0, 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Reads the saved pairs in order and stops at the first unset (-1) or out-of-range entry;
        // empty ranges are skipped.
        for (int i = 0; i < beginIndex.length && (beginIndex[i] != -1) && (endIndex[i] != -1)
                && (beginIndex[i] <= endIndex[i] && (endIndex[i] <= spannableString.length())); i++)
        {
            if (beginIndex[i] == endIndex[i])
            {
                continue;
            } else
            {
                spannableString.setSpan(new ForegroundColorSpan(ResourceManager.getColorResource(R.color.getcoupon_button_bg)),
                        beginIndex[i], endIndex[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Handles the terminal-info upload reply unless LoginModel reports login state 4. A null or
     * empty previous IMEI counts as unchanged and marks the check done; only a non-empty value
     * that differs from the current IMEI marks the IMEI as changed.
     */
    void handleImeiChange(int result, String resp)
    {
        Logger.error("uploadTerminalInfo", "handleGetUploadTerminalInfo");
        if (LoginModel.getInstance(AccountManager.getContext()).getLoginState() != 4)
        {
            if (result == 0)
            {
                if (resp != null)
                {
                    String lastMIEI = TerminalInfoParser.getLastImei(AccountManager.getContext(), resp);

                    AccountManager.setResponseBody(resp);
                    String curImei = HttpServiceManager.getInstance().getImei();
                    Logger.error("uploadTerminalInfo", "lastMIEI:" + lastMIEI + "curImei:" + curImei);
                    if (lastMIEI == null)
                    {
                        lastMIEI = "";
                    }
                    if (!lastMIEI.equals("") && !lastMIEI.equals(curImei))
                    {
                        Logger.error(tag, "get last IMEI:" + lastMIEI + "current IMEI:" + curImei);
                        PreferenceStore.setImeiChanged(true);
                    } else
                    {
                        PreferenceStore.setImeiChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Falls back to the current activity when no context is given. The no-remind checkbox is kept
     * in noRemindCheckBox so the dialog listeners can read its state after the user taps.
     */
    public void showOfflineDownloadDialog(Context context)
    {
        if (context == null)
        {
            context = CMActivity.getCurrentActivity();
        }

        View layout = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
        TextView titleTextView = (TextView) layout.findViewById(R.id.TitleText);

        titleTextView.setText(R.string.offline_download_title);
        TextView dialogTextView = (TextView) layout.findViewById(R.id.DialogText);
        dialogTextView.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
        dialogTextView.setText(context.getResources().getString(R.string.cloud_sys_prompt));
        LinearLayout lineLayout = (LinearLayout) layout.findViewById(R.id.line_layout);

        lineLayout.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.DialogLinearLayout_checkbox);

        relativeLayout.setVisibility(View.VISIBLE);
        TextView checkTextView = (TextView) layout.findViewById(R.id.DialogText_checkbox);
        checkTextView.setText(R.string.cannot_warning_text);
        noRemindCheckBox = (CheckBox) layout.findViewById(R.id.DialogImage_checkbox);
        // Tapping anywhere in the checkbox row goes to SelectAllToggleListener, not only taps on
        // the box itself.
        relativeLayout.setOnClickListener(new SelectAllToggleListener(this));

        ConfirmDialog dialog = new ConfirmDialog(context, 0, 2);
        dialog.setContent(layout);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.button_confirm, new ConfirmEyeProtectionClickListener(this, dialog));
        dialog.setNegativeButton(R.string.button_cancel, new EyeProtectionDialogClickListener(this, dialog));
        dialog.show();
        dialog.setOnCancelListener(new EyeProtectionCancelListener(this));
    }

    /**
     * Applies the configuration reply: it replaces configMap, turns push on or off, broadcasts
     * when a news id is present, and then moves to the bookshelf. The navigation at the end runs
     * whether or not the request succeeded.
     */
    void handleConfigResult(int anError, ResponseData responseData)
    {
        if (anError == 0)
        {
            Context context = CMActivity.getCurrentActivity();
            if (context == null)
            {
                // Returns early with no current activity, which skips both the push handling and
                // the navigation below.
                return;
            }
            configMap = (HashMap) new ParameterParser().parseParameters(responseData);

            // *********************************************************
            // 获取服务端开关，根据开关状态开始、或关闭个推推送功能
            // *********************************************************

            pushSwitch = (String) configMap.get("pub_client_msg_push_switch");
	        
        	if (pushSwitch == null)
            {
                pushSwitch = "1";
            }
	        // 判断个推开关:个推开关状态 && 本地存储的开关状态，两者都 true 才开启
	        if (pushSwitch != null && pushSwitch.equals("0"))
	        {
	            Logger.error("geTui", "Close ge tui switch by server");
	            com.igexin.c.a_2.a().b(ErrorMessages.getContext());
	        }
	        else
	        {
	        	if (PreferenceStore.isPushEnabled()){
	                com.igexin.c.a_2.a().a(ErrorMessages.getContext());
	                ErrorMessages.pushInitialized = true;
	            }
	        }
            if (configMap.get("pub_subscription_magazine_news_id") != null)
            {
                Intent intent = new Intent("NEWSPAPER_TAB_URL_AVAILABLEcom.zensario.client");
                context.sendBroadcast(intent);
            }
        }
        // Online, a user with a non-empty user id goes to the bookshelf whether or not the request
        // failed. Offline, the bookshelf is shown only if tab 1 is already current.
        if (NetworkManager.getInstance().isNetworkAvailable() && anError==0)
        {
            if (!"".equals(ErrorMessages.getUserId()))
            {
                LocalMainActivity.getInstance().switchToBookShelf();
            }
        } else if (NetworkManager.getInstance().isNetworkAvailable())
        {
            if (!"".equals(ErrorMessages.getUserId()))
            {
                LocalMainActivity.getInstance().switchToBookShelf();
            }
        } else if (LocalMainActivity.getInstance().getCurrentTab() == 1)
        {
            LocalMainActivity.getInstance().showBookShelf();
        }
    }

    /**
     * Returns "" when the key is missing, or when the value is too short to trim, since the
     * exception is caught. The news id drops its first 7 characters and other keys their first 5,
     * so "abcdefgXYZ" under the news key gives "XYZ".
     */
    public String getConfigValue(String key)
    {
        String value = "";

        if (configMap.get(key) != null)
        {
            try
            {
                if ("pub_subscription_magazine_news_id".equals(key))
                {
                    value = ((String) configMap.get(key)).substring(7);
                } else
                {
                    value = ((String) configMap.get(key)).substring(5);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Kept so release() can drop it.
     */
    Handler upgradeHandler = new BalanceRefreshHandler(this);

    /**
     * 启动升级对话框.
     * 
     * @param upgradeMode 1-必须升级,2-建议升级.
     */
    private void startUpgradeDialog(int upgradeMode)
    {
        CMActivity activity = CMActivity.getCurrentActivity();
        if (activity != null)
        {
            Intent intent = new Intent(activity, UpgradeDialog.class);
            intent.putExtra(UpgradeDialog.dialogTypeKey, upgradeMode);
            ((Activity) activity).startActivityForResult(intent, upgradeMode);
        }
    }

    /**
     * 升级完成.
     * 
     * @param resultCode 结果码.
     * @see UpgradeDialog#RESULT_QUIT
     * @see UpgradeDialog#RESULT_SKIP
     */
    public void onUpgradeResult(int resultCode)
    {
        Logger.info("LocalLoginUtil", "onActivityResult resultCode=" + resultCode);
        if (resultCode == UpgradeDialog.RESULT_QUIT)
        {
            onLoginFailed();
        } else if (resultCode == UpgradeDialog.RESULT_SKIP)
        {
            dispatchLoginResult();
        } else if (resultCode == UpgradeDialog.RESULT_FAILED)
        {

        }
    }

    /**
     * Asks for three configuration keys with login-type header "4". configPresenter must not have
     * been released, and the reply goes to handleConfigResult through uploadHandler.
     */
    public void requestConfig(Context activity)
    {
        Bundle arguments = new Bundle();
        ArrayList<String> keyList = new ArrayList<String>();

        keyList.add("pub_subscription_magazine_news_id");
        keyList.add("pub_rechargeable_bc_id");
        keyList.add("pub_client_msg_push_switch");
        arguments.putStringArrayList("keys", keyList);
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("x-obletec-login-type", "4");
        arguments.putSerializable("headers", headers);
        configPresenter.requestWithParams(arguments);

    }

    /**
     * Also passed to the terminal-info and configuration presenters, so their replies come through
     * it.
     */
    public Handler uploadHandler = new BookshelfMessageHandler(this);

    /**
     * Any earlier fragment is dismissed first so only one is tracked. Any exception while building
     * or committing the transaction is printed and leaves loadingFragment null, which
     * closeLoginFragment treats as nothing to close.
     */
    public void showLoadingFragment()
    {

        try
        {
            CMActivity activity = CMActivity.getCurrentActivity();
            if (activity == null || !activity.isFinishing())
            {
                if (loadingFragment != null)
                {
                    loadingFragment.dismiss();
                }
                loadingFragment = new LoadingFragment(loginHandler);
                loadingFragment.setCancelable(false);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(loadingFragment, "loading");
                transaction.commit();

            }
        } catch (Exception e)
        {
            e.printStackTrace();
            loadingFragment = null;
        }
    }

    /**
     * Request id 200 is the value that handleMessage parses as user info; the token and channel id
     * go in the query string.
     */
    public void requestPersonalData()
    {
        String url = "https://wap.bookapp.example/rbc/p/personaldata.jsp?vt=9&cm=" + AccountManager.getChannelId() + "&tokenid=" + ErrorMessages.getTokenId();
        HttpGetRequest request = new HttpGetRequest(200, url, webDataHandler);
        HttpRequestManager.getInstance().addRequest(request);
    }

    public void requestContentData()
    {
        String url = "https://wap.bookapp.example/rbc/p/Contentdatafound.jsp?vt=9&ftl_src=1&cm=" + AccountManager.getChannelId() + "&tokenid="
                + ErrorMessages.getTokenId();
        // Request id 202 sends the reply to the discovery-data branch of handleMessage.
        HttpGetRequest request = new HttpGetRequest(202, url, webDataHandler);
        HttpRequestManager.getInstance().addRequest(request);
    }

    Handler requestHandler = new BalanceMessageHandler(this);
    Handler webDataHandler = new WebDataHandler(this);
    OnPBalanceListener balanceListener = new PBalanceInformListener(this);

    /**
     * Request id 200 parses user info, tries the welcome window (now that UserInfo is loaded),
     * broadcasts the member update, and shows the personal-tab red dot only when haveNewTicket is
     * "true". Request id 202 stores the reply as discovery cache data. Other ids are ignored.
     */
    void handleMessage(Message msg)
    {
        if (msg.what == 200)
        {
            if (msg.obj != null)
            {
                byte[] resultData = (byte[]) msg.obj;
                if (resultData != null)
                {
                    InputStream in = new ByteArrayInputStream(resultData);
                    UserInfo.getInstance().parseUserInfo(in);
                    LocalLoginUtil.getInstance(CMActivity.getCurrentActivity()).showWelcomeToast();
                    sendMemberUpdateBroadcast();

                	if(UserInfo.getInstance() != null && !"".equals(UserInfo.getInstance().haveNewTicket)
                			&& "true".equals(UserInfo.getInstance().haveNewTicket))
                    {
                        // 有新月票则显示红点
                        if(LocalMainActivity.getInstance() != null)
                        {
                            LocalMainActivity.getInstance().getBottomNavigationView().showPersonalHint();
                        }               		
                	}
                    else
                    {
                        if(LocalMainActivity.getInstance() != null)
                        {
                            LocalMainActivity.getInstance().getBottomNavigationView().hidePersonalHint();
                        }  
                    }        		
                }
            }

        } else if (msg.what == 202)
        {
            byte[] resultData = (byte[]) msg.obj;
            if (resultData != null)
            {
                InputStream in = new ByteArrayInputStream(resultData);
                saveFindData(in);
            }
        }
    }

    private void sendMemberUpdateBroadcast()
    {
        Intent intent = new Intent("action_local_member_updatecom.zensario.client");
        ErrorMessages.getContext().sendBroadcast(intent);

    }

    /**
     * Returns true only when no welcome window is waiting (flag cleared) and none has been
     * displayed.
     */
    public boolean isFloatWindowIdle()
    {
        boolean idle = true;

        if (showToastFlag || floatWindowDisplayed)
        {
            idle = false;
        }
        return idle;
    }

    /**
     * Copies the stream to the file "findData" in the discovery cache directory, creating the
     * directory or replacing a plain file of the same name. The update time and path are saved to
     * preferences only after the whole copy finishes; on any exception nothing is saved.
     */
    public void saveFindData(InputStream is)
    {
        String path = DiscoveryView.cacheDir();
        boolean succ = false;
        try
        {
            File file = new File(path);

            if (!file.exists())
            {
                file.mkdir();
            } else
            {
                if (!file.isDirectory())
                {
                    file.delete();
                    file.mkdir();
                }
            }
            // The file name is joined straight onto the directory string, with no separator added.
            path += "findData";
            FileOutputStream fileStream = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            while (true)
            {
                int readNum = is.read(buffer);
                if (readNum == -1)
                {
                    break;
                }
                fileStream.write(buffer, 0, readNum);
            }
            succ = true;
            fileStream.close();
            is.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (succ && !StringUtils.isEmpty(path))
        {
            String updateTime = DiscoveryView.formatUpdateTime();

            if (!PreferenceStore.isInitialized())
            {
                PreferenceStore.init(AccountManager.getContext());
            }
            PreferenceStore.setFindDataUpdateTime(updateTime);
            PreferenceStore.setFindDataPath(path);
            PreferenceStore.commit();
        }
    }

    /**
     * 处理月票查询结果,并更新余额.
     * 
     * @param balance 结果码.
     * @param requestCode 请求码.
     * @param aResultBody 返回内容.
     */
    public void handleTicketResponse(String balance, int requestCode, String aResultBody)
    {
        if (StringUtils.toInt(balance) == 0 && 117 == requestCode)
        {
            if (aResultBody != null)
            {
                ticketInfo = TicketInfoParser.parse(aResultBody);
                AccountManager.setResponseBody(aResultBody);
                if (ticketInfo != null)
                {
                    Logger.debug("dbg", "getUserTicketInfo " + ticketInfo.getTicketInfo());
                    PreferenceStore.setTicketInfo(ticketInfo.getTicketInfo());
                }
            }

        } else if (7071 == StringUtils.toInt(balance))
        {
            if (!ErrorDialogHelper.isShowing(AccountManager.getContext()))
            {
                ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(AccountManager.getContext());
                errorDialogHelper.show(true, balance, new ResendRequestListener(this));
            }
        } else
        {
            Logger.debug("dbg", "getUserTicketInfo failed");
        }

        float aMoney = (float) PreferenceStore.getBalance() / 100;
        ObleTecManager.getInstance(AccountManager.getContext()).updataBalance(aMoney);
    }

    OnTaskFinishCallBackListener taskFinishListener = new TaskFinishCallBackListener(this);
    Handler delayHandler = new DownloadTaskHandler(this);

    /**
     * Only error id 5 is handled: result 0 stores the reply body as tokenId, and results 1 and 2
     * show the same network error toast. A current activity is needed for the toasts.
     */
    public void handleResultCode(int errorId, int resultCode, String aResultBody)
    {
        switch (errorId)
        {
            case 5:
                switch (resultCode)
                {
                    case 0:
                    {
                        tokenId = aResultBody;
                    }
                        break;
                    case 1:
                    {
                        Toast.makeText(CMActivity.getCurrentActivity(),
                                CMActivity.getCurrentActivity().getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                    }
                        break;
                    case 2:
                    {
                        Toast.makeText(CMActivity.getCurrentActivity(),
                                CMActivity.getCurrentActivity().getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                    }
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows a waiting dialog, keeps a ClaimResultTask holding that dialog in webPopup, and posts
     * message 777 to delayHandler after 1500 ms.
     */
    public void showWebPopup(JSWebView webView, String cuctomerOrderId, String cmOrderItemID, boolean isShare)
    {
        waitDialog = new WaitingDialog(CMActivity.getCurrentActivity());
        waitDialog.showDialog();
        webPopup = new ClaimResultTask(webView, cuctomerOrderId, cmOrderItemID, isShare);
        webPopup.setWaitingDialog(waitDialog);
        delayHandler.sendEmptyMessageDelayed(777, 1500L);
    }

}
