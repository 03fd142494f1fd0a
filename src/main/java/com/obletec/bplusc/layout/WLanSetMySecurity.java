/*
 * Registration step that shows a newly registered user their username and password and lets them
 * set a security question and answer. The commit button calls submit, which checks both fields and
 * the network, shows a loading dialog and sends the pair, encoded with StringUtils.encode, with an
 * msisdn header through SetMySecurityQuestionPresenter. SecurityHandler brings the status back to
 * handleResult, which closes the dialog. On "0" it opens WLanRegisterEnd with the entered question
 * and answer and finishes this page. Back-key handling depends on whether a text field has been
 * touched.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.presenter.SetMySecurityQuestionPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.HashMap;

public class WLanSetMySecurity extends CMActivity implements View.OnTouchListener {

    /**
     * Latest page; onCreate finishes an earlier one, so only one form stays up.
     */
    private static WLanSetMySecurity instance = null;

    private EditTextWithDel questionEdit = null;
    private EditTextWithDel answerEdit = null;
    private Button commitButton;
    private Button passCommitButton;
    private TextView successView;
    private TextView forgetView;
    /**
     * Loading dialog shown while a request is running; dismissProgress nulls it, so a second
     * dismiss call does nothing.
     */
    private Dialog progressDialog = null;

    private int state = 0;
    private String logTag = "WLan_SetMySecurity";
    /**
     * Result messages from the presenter reach handleResult through this handler.
     */
    private Handler handler = new SecurityHandler(this);
    private String username;
    private String password;
    private String msisdn;
    /**
     * Set by any touch on either edit field; the back-key handling reads and clears it.
     */
    private boolean touched;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan_setmysecurityquestion);

        if (null != instance && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;
        state = 1;

        // initViews must run before readIntent, which writes into successView and forgetView and
        // attaches button listeners to views found there.
        initViews();

        readIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        state = 0;
    }

    private void initViews() {
        setTitleBarText(getString(R.string.set_security_question));
        questionEdit = (EditTextWithDel) this
                .findViewById(R.id.mysecurityquestion_edittext);
        questionEdit.setIconDrawables(null, null, null, null, false);
        questionEdit.setPadding((int) (getResources().getDimension(
                R.dimen.wlan_login_edittext_padding)), 0,
                (int) (getResources().getDimension(
                        R.dimen.wlan_login_edittext_padding)), 0);

        answerEdit = (EditTextWithDel) this
                .findViewById(R.id.securityanswer_edittext);
        answerEdit.setIconDrawables(null, null, null, null, false);
        answerEdit.setPadding((int) (getResources().getDimension(
                R.dimen.wlan_login_edittext_padding)), 0,
                (int) (getResources().getDimension(
                        R.dimen.wlan_login_edittext_padding)), 0);

        successView = (TextView) this.findViewById(R.id.register_success);
        forgetView = (TextView) this.findViewById(R.id.register_forget);
        passCommitButton = (Button) findViewById(R.id.passcommit_button);
        commitButton = (Button) findViewById(R.id.commit_button);

        questionEdit.setOnTouchListener(this);
        answerEdit.setOnTouchListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        username = intent.getStringExtra("Username");
        // The password arrives in the Intent as plain text and is shown to the user below.
        password = intent.getStringExtra("strPassWord");

        // 文本显示已经注册的用户名和密码
        StringBuilder sb = new StringBuilder();
        // Text order: a tab and spaces, the success string, the username, the password label, the
        // password, then the closing string.
        sb.append("\t   ").append(getString(R.string.register_success))
                .append(username).append(getString(R.string.register_password))
                .append(password).append(getString(R.string.register_success1));
        successView.setText(sb.toString());

        StringBuilder sb2 = new StringBuilder();
        sb2.append("\t   ").append(
                getString(R.string.register_success_findpassword));
        forgetView.setText(sb2.toString());

        commitButton
                .setOnClickListener(new SecurityConfirmClickListener(this));
        passCommitButton.setOnClickListener(new SecurityFinishListener(this));

    }

    /**
     * 校验密保问题和答案后，提交请求
     */
    final void submit() {
        String question = questionEdit.getText().toString();
        String answer = answerEdit.getText().toString();

        // The fields are not trimmed, so a question or answer made only of spaces passes these
        // empty checks.
        if (question.equalsIgnoreCase("")) {
            Toast.makeText(
                    this,
                    getResources().getString(
                            R.string.set_security_question_alert_question),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (answer.equalsIgnoreCase("")) {
            Toast.makeText(
                    this,
                    getResources().getString(
                            R.string.set_security_question_alert_answer),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Logger.info(logTag, question);

        // With no network, the "-2" message is shown and neither the dialog nor the request
        // starts.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT)
                    .show();

        } else {
            // The dialog opens before the request so it is up while the presenter works;
            // handleResult closes it.
            showProgress();
            // The msisdn comes from WLanRegister's static encodedMsisdn, which this page does not
            // set.
            msisdn = WLanRegister.encodedMsisdn;
            Bundle paramBundle = new Bundle();
            paramBundle.putString(
                    "question",
                    StringUtils.encode(question));
            paramBundle.putString(
                    "answer",
                    (StringUtils.encode(answer)));
            // 封装特有header
            HashMap<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("x-obletec-msisdn",
                    msisdn);
            // HashMap is Serializable, which lets the header map travel in the Bundle.
            paramBundle
                    .putSerializable(
                            "hesders",
                            headerMap);
            SetMySecurityQuestionPresenter presenter = new SetMySecurityQuestionPresenter(
                    this, handler);
            presenter.requestWithParams(paramBundle);
        }
    }

    /**
     * 处理设置密保问题的结果返回
     */
    public boolean handleResult(String status) {
        // Returns false only for a null or "-1" status; every other status returns true.
        boolean processResult = true;

        dismissProgress();
        Logger.info(logTag, "status: " + status);
        // "7071" goes to ErrorDialogHelper unless dismissDialogs returns true, and
        // SecurityResendCallback receives the user's resend decision.
        if (null != status && status.equalsIgnoreCase("7071")) {

            ErrorDialogHelper errorDialogHelper = null;
            if (!ErrorDialogHelper.dismissDialogs(this)) {
                errorDialogHelper = new ErrorDialogHelper(this);
                errorDialogHelper.handleError(true, status,
                        new SecurityResendCallback(this));
            }

        } else if (null == status || status.equalsIgnoreCase("-1")) {
            Toast.makeText(this, R.string.network_error_hint,
                    Toast.LENGTH_LONG).show();
            processResult = false;
        } else if (status.equals("-2")) {
            Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT)
                    .show();
        }

        else if (status.equalsIgnoreCase("0")) {
            // On success the question and answer are read again from the fields, so the end page
            // gets the raw text, not the encoded values that were sent.
            Intent intent = new Intent(instance, WLanRegisterEnd.class);

            // 获得用户刚设置的密保问题和答案
            String question = questionEdit.getText().toString();
            String answer = answerEdit.getText().toString();
            // 传到注册完成页面
            intent.putExtra("question", question);
            // WLanRegisterEnd reads this same "answner" key, so the two must change together.
            intent.putExtra("answner", answer);
            // 启动注册完成页面
            instance.startActivity(intent);
            // This page finishes after starting the end page, so leaving the end page does not
            // return here.
            finish();
        } else if (status.equalsIgnoreCase("7120")) {
            // "7120" and "7121" each have their own resource message instead of the ErrorMessages
            // lookup.
            Toast.makeText(this, R.string.server_response_7120,
                    Toast.LENGTH_SHORT).show();
        } else if (status.equalsIgnoreCase("7121")) {
            Toast.makeText(this, R.string.server_response_7121,
                    Toast.LENGTH_SHORT).show();
        }

        else if (null == ErrorMessages.getMessage(status)
                || "".equals(ErrorMessages.getMessage(status))) {
            // 错误提示为空不提示
        } else {
            // Any other code shows the ErrorMessages text, unless that text is null or empty, in
            // which case nothing is shown.
            Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT)
                    .show();
        }

        return processResult;
    }

    private void showProgress() {
        progressDialog = LoadingDialog.show(
                this,
                "",
                "" + getString(R.string.wlan_registering),
                true, false, false);
    }

    private void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touched = true;
        // Returning false leaves the touch to the field's own handling, so focus and typing still
        // work.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On back release, a prior touch is cleared and the event goes through normal dispatch;
        // without one, the page finishes and the event is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (touched) {
                    touched = false;
                    return super.dispatchKeyEvent(event);
                } else {
                    finish();
                    return true;
                }
            }
            // Returning true for the key-down keeps the default back handling from acting on it.
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

}
