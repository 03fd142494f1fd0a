package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;
import com.zensario.client.R;

/**
 * The account page: bind or unbind the paying phone number, bind Weibo, set the security
 * question, change the WLAN password and unbind the account.
 */
public class UserInfoManagement extends CMActivity
{
    boolean isNumberBound;
    boolean phoneBound;
    TextView bindPhoneTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PreferenceStore.init(this);
        setContentView(R.layout.user_info_management);
        // Both flags start from the stored value; unbindPhone changes only isNumberBound,
        // phoneBound keeps this value.
        isNumberBound = PreferenceStore.isBindNumber();
        phoneBound = isNumberBound;
        bindPhoneTitle = (TextView) findViewById(R.id.user_info_bind_phone);
        bindPhoneTitle.setOnClickListener(new BindNumberClickListener(this));
        findViewById(R.id.user_info_bind_weibo).setOnClickListener(new BindWeiboClickListener(this));
        findViewById(R.id.user_info_security_question).setOnClickListener(new SecurityQuestionClickListener(this));
        findViewById(R.id.user_info_wlan_password).setOnClickListener(new WlanModifyPasswordClickListener(this));
        findViewById(R.id.user_info_unbind).setOnClickListener(new UnbindClickListener(this));
    }

    /** The number is bound already: offer to unbind it. */
    void showBoundNumberDialog()
    {
        // ConfirmDialog has one look whatever style and type, so 0 and 2 change nothing.
        ConfirmDialog dialog = new ConfirmDialog(this, 0, 2);
        dialog.setMessage(R.string.unbind_phone_confirm)
                .setPositiveButton(R.string.button_confirm, new UnbindPhoneClickListener(this, dialog))
                .setNegativeButton(R.string.button_cancel, new ConfirmUnbindListener(this, dialog));
        dialog.show();
    }

    /** Asks the server to unbind the paying number. */
    void unbindPhone()
    {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread with
        // one, such as the UI thread.
        new UnbindPayMsisdnPresenter(this, new Handler()).requestWithParams(new Bundle());
        // Cleared as soon as the request goes out, not when the server answers.
        isNumberBound = false;
    }
}
