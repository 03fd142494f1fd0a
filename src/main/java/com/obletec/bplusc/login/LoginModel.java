package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.Authenticate4Presenter;
import com.obletec.bplusc.presenter.UploadLocationPresenter;
import com.obletec.bplusc.presenter.parser.UserInfo;
import com.obletec.bplusc.reader.stealbook.NetLocProvider;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The login model: sends the authenticate request for the account and password, keeps the
 * session it yields and reports the outcome to the handler of whoever asked. Outcome messages:
 * what 1 success, 4 failure with the server's result code in arg1, -2 no network answer.
 */
public class LoginModel
{
    private static final String TAG = "LoginModel";

    /** Login types as the session stores them. */
    public static final int LOGIN_TYPE_USER = 3;

    public static boolean isSmsLogging = false;

    public static boolean logEnabled = false;

    private static LoginModel instance;

    private static String userId;

    Context context;

    /** Receives the outcome of the running login. */
    Handler uiHandler;

    final Handler handler;

    final Handler tokenTimerHandler;

    int tokenTimer;

    int tokenRequestCount;

    int tokenState;

    boolean isRequestingToken;

    boolean isShowingDialog;

    int presetbookNumber;

    TokenListener tokenListener;

    final SmsHelper smsHelper = new SmsHelper();

    NetLocProvider netLocProvider;

    /** Account and plain password of the login in flight. */
    private String pendingAccount;

    private String pendingPassword;

    private final List downloadTasks = new ArrayList();

    /** Told when the SMS token request is ready to send. */
    interface TokenListener
    {
        void onTokenReady(Bundle bundle);
    }

    /** The random number and SIM identity an SMS login sends. */
    static class SmsHelper
    {
        private String random;

        private String simsi;

        void init(Context context)
        {
            simsi = PreferenceStore.getUserId();
        }

        void resetState()
        {
            random = String.valueOf((int) (Math.random() * 1000000));
        }

        String getRandom()
        {
            return random;
        }

        String getSimsi()
        {
            return simsi;
        }
    }

    private LoginModel(Context context)
    {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = new LoginHandler(this);
        this.tokenTimerHandler = new TokenTimerHandler(this, Looper.getMainLooper());
    }

    public static synchronized LoginModel getInstance(Context context)
    {
        if (instance == null && context != null)
        {
            instance = new LoginModel(context);
        }
        return instance;
    }

    public static LoginModel getLoginManager(Context context)
    {
        return getInstance(context);
    }

    public static void init(Context context)
    {
        getInstance(context);
    }

    public static LoginSession getCurrent()
    {
        return LoginSession.getInstance();
    }

    public static LoginSession getLoginSession()
    {
        return LoginSession.getInstance();
    }

    public static LoginSession getUserInfo(Context context)
    {
        return LoginSession.getInstance();
    }

    public static Handler getHandler()
    {
        return instance != null ? instance.handler : null;
    }

    /** A handler of its own that answers as the shared one, for a presenter released while sign-ins run. */
    public static Handler newHandler(Context context)
    {
        return new LoginHandler(getInstance(context));
    }

    public static boolean isLoggedIn()
    {
        return LoginSession.getInstance().isLoggedIn();
    }

    public static boolean hasLogin()
    {
        return isLoggedIn();
    }

    public static boolean isAuthenticated()
    {
        return isLoggedIn();
    }

    public static boolean isRegistered()
    {
        return isLoggedIn() && LoginSession.getInstance().loginType != 4;
    }

    /** A signed-in session (the personal tab shows its page, else the login view). */
    public static boolean isLoginAvailable()
    {
        return isLoggedIn();
    }

    public static boolean getUserPermission()
    {
        return isLoggedIn();
    }

    public static boolean isDownloadAllowed()
    {
        return isLoggedIn();
    }

    public static boolean isDownloadEnabled()
    {
        return isLoggedIn();
    }

    public static String getLoginStatus()
    {
        return isLoggedIn() ? "1" : "0";
    }

    public static String getUserId()
    {
        return userId;
    }

    public static void setUserId(String id)
    {
        userId = id;
    }

    public static String getMsisdn()
    {
        return LoginSession.getInstance().msisdn;
    }

    public static String getLoginName()
    {
        return LoginSession.getInstance().account;
    }

    public static String getLoginToken()
    {
        return LoginSession.getInstance().getToken();
    }

    public static String getLoginKey()
    {
        return PreferenceStore.getEptAccountNumber();
    }

    public int getLoginType()
    {
        return LoginSession.getInstance().loginType;
    }

    /**
     * One-way form of a password as requests carry it: MD5, lower-case hex.
     */
    public String encryptPassword(String password)
    {
        if (password == null)
        {
            return null;
        }
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
            {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Logs in with a user name and password; the outcome goes to the handler last given.
     */
    public void login(String account, String password)
    {
        pendingAccount = account;
        pendingPassword = password;
        LoginSession.getInstance().loginType = LOGIN_TYPE_USER;
        Bundle params = new Bundle();
        params.putString("account", account);
        params.putString("password", encryptPassword(password));
        HashMap headers = new HashMap();
        headers.put("x-obletec-login-type", String.valueOf(LOGIN_TYPE_USER));
        params.putSerializable("headers", headers);
        new Authenticate4Presenter(context, handler).requestWithParams(params);
    }

    public void login(String account, String password, Handler resultHandler)
    {
        uiHandler = resultHandler;
        login(account, password);
    }

    /** Logs in again with the stored account; a missing account fails at once. */
    public void login(Context context, boolean force, Handler resultHandler)
    {
        uiHandler = resultHandler;
        performLogin();
    }

    public void login(boolean force, Bundle params, String key, Handler resultHandler)
    {
        uiHandler = resultHandler;
        String account = params != null ? params.getString("account") : null;
        String password = params != null ? params.getString("password") : null;
        if (account == null)
        {
            performLogin();
        }
        else
        {
            login(account, password);
        }
    }

    public void reLogin(Context context, boolean force, Handler resultHandler)
    {
        login(context, force, resultHandler);
    }

    public void refreshSession(boolean force, Handler resultHandler)
    {
        login(context, force, resultHandler);
    }

    public void autoLogin(boolean force, Handler resultHandler)
    {
        login(context, force, resultHandler);
    }

    /** Used by the remote service; returns false when no account is stored to log in with. */
    public boolean requestLogin(boolean force, Handler resultHandler)
    {
        String account = PreferenceStore.getEptAccountNumber();
        if (account == null || account.length() == 0)
        {
            return false;
        }
        login(context, force, resultHandler);
        return true;
    }

    /** Puts the stored account back as the pending one without sending anything. */
    public void restoreLogin(String account, String password)
    {
        pendingAccount = account;
        pendingPassword = password;
    }

    /** Keeps the account and token another page obtained as the current login. */
    public void sendLoginInfo(String account, String token)
    {
        LoginSession session = LoginSession.getInstance();
        session.account = account;
        if (token != null)
        {
            session.token = token;
            session.loginType = LOGIN_TYPE_USER;
            PreferenceStore.setToken(token);
            PreferenceStore.commit();
        }
    }

    public void clearSession()
    {
        LoginSession.getInstance().clear();
        PreferenceStore.setToken("");
        PreferenceStore.commit();
    }

    /** Logs in with the account and password stored by an earlier login. */
    void performLogin()
    {
        String account = PreferenceStore.getEptAccountNumber();
        String password = PreferenceStore.getEptPassword();
        if (account == null || account.length() == 0)
        {
            notifyResult(4, -1);
            return;
        }
        login(account, password);
    }

    void retryLogin()
    {
        performLogin();
    }

    void restartLogin(int step, boolean force)
    {
        stopSmsLogin();
        performLogin();
    }

    /**
     * The start-up login: with a stored account it logs in again; without one the user goes on
     * as a visitor, which counts as success (1) with no session.
     */
    public void startLogin(boolean force, Handler resultHandler)
    {
        uiHandler = resultHandler;
        String account = PreferenceStore.getEptAccountNumber();
        if (account == null || account.length() == 0)
        {
            notifyResult(1, 0);
        }
        else
        {
            performLogin();
        }
    }

    /** The login type, 4 standing for no user (visitor). */
    public int getLoginState()
    {
        return isLoggedIn() ? getLoginType() : 4;
    }

    public void release()
    {
        cancelLogin();
    }

    /** The running login's outcome is no longer reported. */
    public void cancelLogin()
    {
        uiHandler = null;
        stopSmsLogin();
    }

    void stopSmsLogin()
    {
        isSmsLogging = false;
        isRequestingToken = false;
        tokenTimerHandler.removeMessages(0);
    }

    /**
     * The SMS login gave up. Forced (the token timer) it asks on the current page whether to try
     * again (RemindRetryListener) or to stop (LoginClickListener, or Back: LoginCancelListener),
     * both of which come back here unforced; unforced the failure goes to the handler.
     */
    void onSmsLoginFailed(boolean force, Handler resultHandler)
    {
        stopSmsLogin();
        android.app.Activity page = com.obletec.bplusc.app.CMActivity.getCurrentActivity();
        if (force && !isShowingDialog && page != null)
        {
            com.obletec.bplusc.reader.ui.ConfirmDialog dialog = new com.obletec.bplusc.reader.ui.ConfirmDialog(page, 0, 2);
            dialog.setTitleText(com.zensario.client.R.string.login_failed);
            dialog.setMessage(com.zensario.client.R.string.login_fail_text1);
            dialog.setPositiveButton(com.zensario.client.R.string.button_retry, new RemindRetryListener(this, dialog));
            dialog.setNegativeButton(com.zensario.client.R.string.button_cancel, new LoginClickListener(this, dialog, false, resultHandler));
            dialog.setOnCancelListener(new LoginCancelListener(this, false, resultHandler));
            isShowingDialog = true;
            dialog.show();
            return;
        }
        if (resultHandler != null)
        {
            resultHandler.sendMessage(Message.obtain(resultHandler, 4, -1, 0));
        }
    }

    String getLoginDay()
    {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** After sign-in the position is located; LoginLocationCallback hands it to uploadLocation. */
    void startLocation()
    {
        netLocProvider = new NetLocProvider(context, new LoginLocationCallback(this));
        netLocProvider.requestLocation();
    }

    /** Sends the user's position; its answer reaches LoginHandler (112). */
    void uploadLocation(double latitude, double longitude, String loginDay)
    {
        Bundle params = new Bundle();
        HashMap headers = new HashMap();
        headers.put("x-obletec-msisdn", getMsisdn());
        params.putSerializable("headers", headers);
        params.putString("latitude", String.valueOf(latitude));
        params.putString("longitude", String.valueOf(longitude));
        params.putString("loginDay", loginDay);
        new UploadLocationPresenter(context, handler).requestWithParams(params);
    }

    void addDownloadTask(DownloadTask task)
    {
        downloadTasks.add(task);
    }

    void sendUpdateDataBroadcast(long requestId)
    {
        Intent intent = new Intent("action_local_advertise_responsecom.zensario.client");
        intent.putExtra("req_id", requestId);
        context.sendBroadcast(intent);
    }

    void handleRecordResult(String resultCode, Object responseData)
    {
        Logger.debug(TAG, "record result " + resultCode);
    }

    void handleDocumentResult(String resultCode, Object responseData)
    {
        Logger.debug(TAG, "document result " + resultCode);
    }

    void handleResultCode(int resultCode)
    {
        notifyResult(resultCode == 0 ? 1 : 4, resultCode);
    }

    void handleLoginResult(int resultCode)
    {
        handleResultCode(resultCode);
    }

    /**
     * The authenticate reply: code "0" makes the session current (the user's id and number its
     * answer gives) and keeps the account for the next automatic login; any other code is reported
     * as a failure carrying that code.
     */
    void handleTextResult(String resultCode, String responseFile)
    {
        int code;
        try
        {
            code = Integer.parseInt(resultCode);
        }
        catch (NumberFormatException e)
        {
            code = -1;
        }
        if (code == 0)
        {
            LoginSession session = LoginSession.getInstance();
            session.loginType = LOGIN_TYPE_USER;
            session.account = pendingAccount;
            UserInfo userInfo = UserInfo.getInstance();
            // this answer's own number, none if it gives none (not the previous user's)
            userInfo.msisdn = null;
            if (responseFile != null && new File(responseFile).isFile())
            {
                try
                {
                    FileInputStream in = new FileInputStream(responseFile);
                    userInfo.parseUserInfo(in);
                    in.close();
                }
                catch (Exception e)
                {
                    Logger.error(TAG, "user info: " + e);
                }
            }
            session.msisdn = userInfo.msisdn;
            userId = AccountManager.findValue(AccountManager.parseFile(responseFile), "userID");
            PreferenceStore.saveUserId(userId);
            String token = com.obletec.bplusc.util.ErrorMessages.getTokenId();
            session.token = token != null && token.length() > 0 ? token : String.valueOf(System.currentTimeMillis());
            PreferenceStore.setToken(session.token);
            // Told to the screens and services that wait for a sign-in (MainService resends its requests).
            Intent signedIn = new Intent("AUTHENTICATE_SUCCESScom.zensario.client");
            signedIn.putExtra("isChangeUser", !String.valueOf(pendingAccount).equals(PreferenceStore.getEptAccountNumber()));
            PreferenceStore.setEptAccountNumber(pendingAccount);
            PreferenceStore.setEptPassword(pendingPassword);
            PreferenceStore.commit();
            context.sendBroadcast(signedIn);
            // Web pages whose session had run out reload once signed in again.
            context.sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTIONcom.zensario.client"));
            startLocation();
            notifyResult(1, 0);
        }
        else
        {
            LoginSession.getInstance().clear();
            notifyResult(4, code);
        }
    }

    private void notifyResult(int what, int resultCode)
    {
        if (uiHandler != null)
        {
            uiHandler.sendMessage(Message.obtain(uiHandler, what, resultCode, 0));
        }
    }
}
