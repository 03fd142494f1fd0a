/*
 * Screen that lets a user recover credentials by text message. It shows the phone number passed in
 * the SMS_PHONENUM extra inside an explanatory note, opens a messaging app on demand, and warns
 * about charges through a confirm dialog. Click handling goes to listener classes that call back
 * into sendSmsTo and showChargeDialog. A static instance field lets other code reach the live
 * screen, and creating a new screen finishes any older one.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * 静默认证找回用户名密码界面
 */
public class MobileUserRetrievePassword extends CMActivity {
    private final String tag = "MobileUserRetrievePassword";

    private int dataReady = 0;

    /**
     * Points at the most recently created screen; it is set in initData and read through
     * getInstance.
     */
    static MobileUserRetrievePassword instance = null;

    private Button sendButton = null;

    private TextView backCodeLink = null;

    String phoneNumber;

    public MobileUserRetrievePassword() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(tag, "onCreate");
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before super.onCreate and setContentView, since Android
        // rejects feature requests after content is added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_back_code_block);
        // Finishes an older screen still registered as the instance so only one stays open;
        // initData then registers this one.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        // initData must run first because initView builds the note text from phoneNumber.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        sendButton = null;
        backCodeLink = null;
        dataReady = 0;
        super.onDestroy();
    }

    public static MobileUserRetrievePassword getInstance() {
        return instance;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Logger.info(tag, "initData");
        phoneNumber = getIntent().getStringExtra("SMS_PHONENUM");
        instance = this;
        dataReady = 1;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        Logger.info(tag, "initView");
        sendButton = (Button) findViewById(R.id.send_note_button);
        sendButton.setBackgroundDrawable(ResourceManager
                .getDrawable(R.drawable.btn_blue_style));
        setTitleBarText(getString(R.string.reset_link_edittext));
        TextView tv = (TextView) findViewById(R.id.send_note_textView);
        StringBuilder sb = new StringBuilder(200);
        // The note reads send_note_1, then the phone number, then send_note_2; a missing extra
        // puts the text null in the middle.
        sb.append(getResources().getString(R.string.send_note_1)).append(
                phoneNumber).append(getResources().getString(R.string.send_note_2));
        tv.setText(sb);
        backCodeLink = (TextView) findViewById(R.id.note_back_code_link);

        // For login types 1 and 2, or user login with dynamic password login enabled, the link to
        // the other retrieval screen, its question text and the divider line are all hidden.
        if (LoginModel.getLoginSession().getLoginType() == 2
                || LoginModel.getLoginSession().getLoginType() == 1
                || (LoginModel.getLoginSession().getLoginType() == LoginModel.LOGIN_TYPE_USER
                        && PreferenceStore.isDymPwdLogin())){
            backCodeLink.setVisibility(View.GONE);
            TextView tv2 = (TextView)findViewById(R.id.note_back_code_question_textview);
            tv2.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout)findViewById(R.id.note_back_code_block_line);
            ll.setVisibility(View.GONE);
        }

        // 注册点击事件
        sendButton.setOnClickListener(new RetrievePasswordClickListener(this));
        backCodeLink.setOnClickListener(new GoToNonMobileRetrieveListener(this));
    }

    /**
     * 发送短信
     */
    final void sendSmsTo(String smsNumber) {
        // The smsto scheme with ACTION_SENDTO opens a messaging app addressed to the number
        // without sending anything by itself.
        Uri uri = Uri.parse("smsto:" + smsNumber);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(it);
    }

    /**
     * 提醒短信费用
     */
    final void showChargeDialog() {
        // The positive and negative buttons each get a listener holding this screen and the
        // dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, 0, 2);
        confirmDialog.setTitle(R.string.sms_charge_title);
        confirmDialog.setMessage(R.string.sms_charge_message_for_regist_and_retrievePwd);
        confirmDialog.setPositiveButton(R.string.sms_charge_confirm,
                new ConfirmRetrieveListener(this, confirmDialog));
        confirmDialog.setNegativeButton(R.string.sms_charge_cancel,
                new CancelRetrieveListener(this, confirmDialog));
        confirmDialog.show();
    }
}
