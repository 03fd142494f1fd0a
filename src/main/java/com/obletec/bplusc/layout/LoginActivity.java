package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.GetUserInfoPresenter;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

/**
 * The login page: user name and password are sent to the content server; on success the waiting
 * AfterLoginCallback runs and the page closes, on failure the server's error is shown.
 */
public class LoginActivity extends CMActivity implements View.OnClickListener
{
    /**
     * Set in onCreate. onDestroy clears it only while it still points here, so an older page being
     * destroyed never clears a newer one.
     */
    private static LoginActivity instance;

    public static boolean isAutoLogin = false;

    EditText accountEdit;

    EditText passwordEdit;

    AfterLoginCallback loginCallback;

    ErrorDialogHelper errorDialogHelper;

    /** Where the login alerts report their buttons; 1 means the user asked to try again. */
    final Handler alertHandler = new LoginActionHandler(this);

    int kindlyRemindId;

    /**
     * -100 on pendingWhat and pendingArg means no result is waiting. onResume and
     * dispatchLoginResult both test for it.
     */
    int pendingWhat = -100;

    int pendingArg = -100;

    boolean pendingFlag;

    Bundle loginParams;

    Handler wlanCallback;

    /**
     * true only between onResume and onPause. A result arriving while paused waits for onResume to
     * pass it on.
     */
    private boolean resumed;

    private final Handler pendingHandler = new PendingResultHandler(this);

    private LoadingDialog progress;

    private WlanRapidLoginReceiver wlanReceiver;

    public static LoginActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.login_activity);
        accountEdit = (EditText) findViewById(R.id.login_account_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edittext);
        accountEdit.addTextChangedListener(new AlphanumericInputWatcher(this));
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_register_text).setOnClickListener(this);
        findViewById(R.id.find_password_button).setOnClickListener(this);
        loginCallback = LoginManager.getCallback();
        errorDialogHelper = new ErrorDialogHelper(this);
        // The result goes on to pendingHandler at once only while resumed. Otherwise onResume
        // sends it once pendingWhat is set.
        wlanCallback = new LoginStateHandler(this)
        {
            @Override
            public void handleMessage(Message message)
            {
                super.handleMessage(message);
                if (resumed)
                {
                    pendingHandler.sendEmptyMessage(0);
                }
            }
        };
        // With the clearEditText extra true the account field stays empty. It defaults to false,
        // which fills in the saved account.
        if (!getIntent().getBooleanExtra("clearEditText", false))
        {
            accountEdit.setText(PreferenceStore.getEptAccountNumber());
        }
        wlanReceiver = new WlanRapidLoginReceiver(this);
        // The same API 33 rule as above: RECEIVER_NOT_EXPORTED keeps other apps from sending the
        // loading broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(wlanReceiver, new IntentFilter("com.zensario.client.WLANRAPIDLOGIN.LOADING"),
                    Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(wlanReceiver, new IntentFilter("com.zensario.client.WLANRAPIDLOGIN.LOADING"));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
        if (pendingWhat != -100)
        {
            pendingHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onPause()
    {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Balances the registration in onCreate.
        unregisterReceiver(wlanReceiver);
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The callback is cleared after onCancel so it is told at most once.
        if (loginCallback != null)
        {
            loginCallback.onCancel();
            loginCallback = null;
        }
        super.onBackPressed();
    }

    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.login_button)
        {
            startLogin();
        }
        else if (id == R.id.login_register_text)
        {
            startActivity(new Intent(this, WLanRegister.class));
        }
        else if (id == R.id.find_password_button)
        {
            startActivity(new Intent(this, MobileUserRetrievePassword.class));
        }
    }

    /** Both fields must be filled before anything is sent. */
    void startLogin()
    {
        // Only the account is trimmed. Spaces in the password count, so a password of only spaces
        // passes the empty check.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (account.length() == 0)
        {
            Toast.makeText(this, R.string.register_name_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() == 0)
        {
            Toast.makeText(this, R.string.wlan_error_message_empty_password, Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner is dismissed in dispatchLoginResult, whatever the result.
        showProgress();
        LoginModel.getInstance(this).login(account, password, wlanCallback);
    }

    void showProgress()
    {
        // One dialog is kept and reused across attempts.
        if (progress == null)
        {
            progress = new LoadingDialog(this);
        }
        progress.show();
    }

    /** Asked by the login alerts to try again with what the fields hold. */
    void onRetry()
    {
        startLogin();
    }

    /** what 1 or 3: logged in; anything else: failed with the result code in arg. */
    void dispatchLoginResult(int what, int arg)
    {
        if (progress != null)
        {
            progress.dismiss();
        }
        if (what == 1 || what == 3)
        {
            Toast.makeText(this, R.string.toast_login_success, Toast.LENGTH_SHORT).show();
            // the account's settings (bound payment number, listening download quality)
            new GetUserInfoPresenter(this, new LoginConfigHandler(this)).request();
            // The callback is taken and cleared before finish. A second success or a back press
            // then cannot run it again.
            AfterLoginCallback callback = loginCallback;
            loginCallback = null;
            finish();
            if (callback != null)
            {
                callback.execute();
            }
        }
        else if (what != -100)
        {
            LoginAlerts.showLoginFailedAlert(this, arg, alertHandler);
        }
    }
}
