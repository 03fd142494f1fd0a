package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.ModifyUserInfoPresenter;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The system settings: page-turn by volume keys, continuous listening, push messages, screen-off
 * time, listening quality (kept on the server too), storage place and eye protection. Each choice
 * is stored in PreferenceStore as it is made.
 */
public class SystemSettingPage extends CMActivity
{
    /**
     * Milliseconds: 300000 / 60000 is shown as "5 min".
     */
    static final int DEFAULT_SCREEN_OFF_TIMEOUT = 300000;

    /**
     * Must be one of LISTEN_QUALITIES; 64 is also what an unknown stored value is shown as.
     */
    static final int DEFAULT_LISTEN_QUALITY = 64;

    /**
     * Same order as listenQualityLabels; an index into one is an index into the other.
     */
    private static final int[] LISTEN_QUALITIES = { 32, 64, 128 };

    String eventId;

    String eventParam;

    String trackEventName;

    String trackEventParam;

    boolean soundButtonEnabled;

    View soundButton;

    View soundOnAnimView;

    View soundOffAnimView;

    boolean continuePlayEnabled;

    View continuePlayButton;

    boolean receiveMessageEnabled;

    View receiveMessageButton;

    int screenOffTimeout;

    TextView screenOffText;

    PopupWindow popupWindow;

    View timeoutOneMinuteRadio;

    View timeoutThreeMinutesRadio;

    View timeoutFiveMinutesRadio;

    View timeoutTenMinutesRadio;

    View timeoutNeverRadio;

    int listenQuality;

    boolean isRestoringDefault;

    String listenQualityLabel;

    List<String> listenQualityLabels;

    TextView listenQualityText;

    View quality32Radio;

    View quality64Radio;

    View quality128Radio;

    LoadingDialog progressDialog;

    String storePosition;

    boolean sdcardDiscarded;

    Button phoneButton;

    Button sdcardButton;

    DownloadContentPresenter downloadPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PreferenceStore.init(this);
        setContentView(R.layout.system_setting_page);
        // Matches LISTEN_QUALITIES position by position: 32, 64, 128.
        listenQualityLabels = new ArrayList<String>(Arrays.asList("32kbps", "64kbps", "128kbps"));

        soundButton = findViewById(R.id.setting_sound_button);
        soundOnAnimView = findViewById(R.id.setting_sound_on_anim);
        soundOffAnimView = findViewById(R.id.setting_sound_off_anim);
        continuePlayButton = findViewById(R.id.setting_continue_play_button);
        receiveMessageButton = findViewById(R.id.setting_receive_message_button);
        screenOffText = (TextView) findViewById(R.id.setting_screen_off_text);
        listenQualityText = (TextView) findViewById(R.id.setting_listen_quality_text);
        phoneButton = (Button) findViewById(R.id.setting_store_phone_button);
        sdcardButton = (Button) findViewById(R.id.setting_store_sdcard_button);

        soundButton.setOnClickListener(new SoundToggleListener(this));
        continuePlayButton.setOnClickListener(new ContinuePlayToggleListener(this));
        receiveMessageButton.setOnClickListener(new ReceiveMessageToggleListener(this));
        screenOffText.setOnClickListener(new ScreenSaverTimeListener(this));
        listenQualityText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showListenQualityPopup();
            }
        });
        StoragePositionListener storageListener = new StoragePositionListener(this);
        phoneButton.setOnClickListener(storageListener);
        sdcardButton.setOnClickListener(storageListener);
        findViewById(R.id.setting_eye_protection).setOnClickListener(new EyeProtectionOpenListener(this));
        findViewById(R.id.setting_restore_default).setOnClickListener(new RestoreDefaultListener(this));
        // Runs after the views are found, since it draws into them.
        loadSettings();
    }

    /** Shows the stored choices. */
    void loadSettings()
    {
        soundButtonEnabled = PreferenceStore.isSoundButtonFlipPage();
        continuePlayEnabled = PreferenceStore.isListeningBookContinuePlay();
        receiveMessageEnabled = PreferenceStore.isMemoryAlwaysSetting();
        screenOffTimeout = PreferenceStore.getScreenOffTimeout();
        listenQuality = PreferenceStore.getListenbookDownloadQuality();
        storePosition = PreferenceStore.getStorePosition();
        // Nothing stored yet counts as the phone.
        if (storePosition == null || storePosition.length() == 0)
        {
            storePosition = "phone";
        }
        showToggle(soundButton, soundButtonEnabled);
        showToggle(continuePlayButton, continuePlayEnabled);
        showToggle(receiveMessageButton, receiveMessageEnabled);
        showScreenOffTimeout();
        // An unknown stored quality falls back to index 1, shown as "64kbps".
        listenQualityLabel = listenQualityLabels.get(getListenQualityIndex(listenQuality));
        listenQualityText.setText(listenQualityLabel);
    }

    private void showToggle(View button, boolean on)
    {
        button.setBackgroundDrawable(ResourceManager.getDrawable(on ? R.drawable.open_button : R.drawable.offline_close_background));
    }

    private void showScreenOffTimeout()
    {
        // Integer.MAX_VALUE means never and shows "-"; otherwise whole minutes, rounded down:
        // 90000 shows "1 min".
        screenOffText.setText(screenOffTimeout == Integer.MAX_VALUE ? "-" : (screenOffTimeout / 60000) + " min");
    }

    int getListenQualityIndex(int quality)
    {
        for (int i = 0; i < LISTEN_QUALITIES.length; i++)
        {
            if (LISTEN_QUALITIES[i] == quality)
            {
                return i;
            }
        }
        // Not found: index 1, the 64 entry, so the label lookup never goes out of range.
        return 1;
    }

    void applyScreenOffTimeout()
    {
        // Stored and committed before the text is redrawn from the same value.
        PreferenceStore.setScreenOffTimeout(screenOffTimeout);
        PreferenceStore.commit();
        showScreenOffTimeout();
    }

    boolean canSwitchStorage()
    {
        // Only storage mounted read-write counts; MEDIA_MOUNTED_READ_ONLY and removed storage do
        // not.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    void showScreenOffTimeoutPopup()
    {
        // The radios are looked up afresh for each popup, so the fields point at the one shown
        // last.
        View content = LayoutInflater.from(this).inflate(R.layout.setting_timeout_popup, null);
        timeoutOneMinuteRadio = content.findViewById(R.id.setting_timeout_one_minute);
        timeoutThreeMinutesRadio = content.findViewById(R.id.setting_timeout_three_minutes);
        timeoutFiveMinutesRadio = content.findViewById(R.id.setting_timeout_five_minutes);
        timeoutTenMinutesRadio = content.findViewById(R.id.setting_timeout_ten_minutes);
        timeoutNeverRadio = content.findViewById(R.id.setting_timeout_never);
        timeoutOneMinuteRadio.setOnClickListener(new OneMinuteTimeoutListener(this));
        timeoutThreeMinutesRadio.setOnClickListener(new ThreeMinuteTimeoutListener(this));
        timeoutFiveMinutesRadio.setOnClickListener(new FiveMinuteTimeoutListener(this));
        timeoutTenMinutesRadio.setOnClickListener(new TenMinuteTimeoutListener(this));
        timeoutNeverRadio.setOnClickListener(new NeverTimeoutListener(this));
        showPopup(content);
    }

    void showListenQualityPopup()
    {
        View content = LayoutInflater.from(this).inflate(R.layout.setting_quality_popup, null);
        quality32Radio = content.findViewById(R.id.setting_quality_32);
        quality64Radio = content.findViewById(R.id.setting_quality_64);
        quality128Radio = content.findViewById(R.id.setting_quality_128);
        quality32Radio.setOnClickListener(new ListenQuality32Listener(this));
        quality64Radio.setOnClickListener(new ListenQuality64Listener(this));
        quality128Radio.setOnClickListener(new ListenQuality128Listener(this));
        showPopup(content);
    }

    private void showPopup(View content)
    {
        content.setOnClickListener(new PopupClickListener(this));
        // Focusable, full width, as tall as its content; each call builds a new window and
        // replaces popupWindow.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    void handlePopupClick()
    {
        // Does nothing when no popup was shown or it is already closed.
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /** The listening quality is kept with the account: logged in it is sent, else login comes first. */
    void requestSaveListenQuality()
    {
        if (LoginModel.isLoggedIn())
        {
            syncSettings();
        }
        else
        {
            // Not logged in: the login flow runs first and LoginStateListener gets its outcome.
            LocalLoginUtil.getInstance(this).startLoginCallback(false, new LoginStateListener(this), 3);
        }
    }

    void syncSettings()
    {
        Bundle params = new Bundle();
        // Sent as text, e.g. 128 becomes "128"; SettingHandler gets the result.
        params.putString("downloadCodeRate", String.valueOf(listenQuality));
        new ModifyUserInfoPresenter(this, new SettingHandler(this)).requestWithParams(params);
    }

    void showProgressDialog()
    {
        // One dialog is reused while it lives; dismissProgressDialog drops it, so the next show
        // builds a new one with its cancel callback.
        if (progressDialog == null)
        {
            progressDialog = new LoadingDialog(this, true);
            progressDialog.setCancelCallback(new DialogCancelCallback(this));
        }
        progressDialog.show();
    }

    void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Puts every choice back to its default and sends the default listening quality. */
    void restoreDefaultSettings()
    {
        // Stored choices are reset and committed before loadSettings reads them back.
        PreferenceStore.setSoundButtonFlipPage(false);
        PreferenceStore.setListeningBookContinuePlay(true);
        PreferenceStore.setMemoryAlwaysSetting(true);
        PreferenceStore.setScreenOffTimeout(DEFAULT_SCREEN_OFF_TIMEOUT);
        PreferenceStore.setStorePosition("phone");
        PreferenceStore.commit();
        loadSettings();
        // Set after loadSettings, which would otherwise overwrite it with the stored quality; it
        // is not written to PreferenceStore here.
        listenQuality = DEFAULT_LISTEN_QUALITY;
        // Marks the request below as coming from a restore.
        isRestoringDefault = true;
        requestSaveListenQuality();
    }
}
