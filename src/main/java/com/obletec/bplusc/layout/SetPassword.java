/*
 * Activity where the user enters and confirms a new password after answering a security question.
 * onCreate stores the answer from the launching Intent and wires the confirm button to submit.
 * submit validates both fields, encrypts the new password through LoginModel and sends it with
 * ModifyPasswordPresenter. The presenter reports back through SetPasswordHandler, which calls
 * handleResult with the status. On success, handleResult finishes this page and each other
 * retrieve-password page that still has a live static instance.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ModifyPasswordPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.EditTextWithDel;
import com.zensario.client.R;

/**
 *  设置新密码页
 */
public class SetPassword extends CMActivity {
    private final String logTag = "SetPassword";

    /**
     * Latest created page; onCreate finishes any earlier one and onDestroy clears the field.
     */
    private static SetPassword instance = null;
    private Dialog dialog = null;

    private int stage = 0;

    private EditTextWithDel newPasswordEdit = null;
    private EditTextWithDel confirmPasswordEdit = null;
    private Button confirmButton = null;

    /**
     * Security-question answer taken from the launching Intent and sent unchanged with the new
     * password.
     */
    private String answer = "";
    
    /**
     * Built with the Activity, so the presenter's result message calls back into this page's
     * handleResult.
     */
    private Handler handler = new SetPasswordHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(logTag, "onCreate");

        // Window features must be requested before the content view is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_code);
        
        // An older page still registered is finished first, leaving a single open password form.
        if (null != instance && instance != this) {
            instance.finish();
            instance = null;
        }
        
        // initData runs before initViews and sets instance, so the static field points at this
        // page before the views and listener exist.
        initData();

        initViews();
    }

    @Override
    protected void onResume() {
        Logger.info(logTag, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Logger.info(logTag, "onDestroy");

        // Clearing the static field lets later lookups see that no page is open.
        instance = null;
        stage = 0;

        dialog = null;
        newPasswordEdit = null;
        confirmPasswordEdit = null;
        confirmButton = null;

        super.onDestroy();
    }
    
    private void initData() {
        instance = this;
        stage = 1;
        
        // Reads the "answer" string extra; getExtras() is dereferenced directly, so the launching
        // Intent is expected to carry extras.
        answer = getIntent().getExtras().getString("answer");
    }

    private void initViews() {
        setTitleBarText(getString(R.string.wlan_login_registertext));

        newPasswordEdit = (EditTextWithDel) findViewById(R.id.new_code_edittext);
        newPasswordEdit.setIconDrawables(null, null, null, null, false);
        // Applies the same horizontal padding, taken from a dimension resource, to both sides and
        // no vertical padding.
        newPasswordEdit.setPadding( (int) (getResources().getDimension(R.dimen.wlan_login_edittext_padding)), 0,
                (int)(getResources().getDimension(R.dimen.wlan_login_edittext_padding)), 0);
        
        confirmPasswordEdit = (EditTextWithDel) findViewById(R.id.new_code_twice_edittext);
        confirmPasswordEdit.setIconDrawables(null, null, null, null, false);
        confirmPasswordEdit.setPadding( (int) (getResources().getDimension(R.dimen.wlan_login_edittext_padding)), 0,
                (int)(getResources().getDimension(R.dimen.wlan_login_edittext_padding)), 0);
        
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new SetPasswordSubmitListener(this));
    }

    private void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 校验输入后，提交修改密码请求
     */
    final void submit() {

        // Both values are trimmed, so leading or trailing spaces neither count toward the length
        // check nor reach the server.
        String newPassword = newPasswordEdit.getText().toString().trim();
        String newPasswordTwice = confirmPasswordEdit.getText().toString().trim();

        if (!validateInput(newPassword, newPasswordTwice)) {
            return;
        }

        // Only the encrypted form goes into the request; the plain text stays in the field.
        String encryptedNewPassword = LoginModel.getInstance(this).encryptPassword(newPassword);
        Bundle paramBundle = new Bundle();

        // No old password is sent; the security-question answer goes in the same request instead.
        paramBundle.putString("oldPassword", null);
        paramBundle.putString("newPassword", encryptedNewPassword);
        paramBundle.putString("answer", answer);
        
        // The request runs without blocking here, and its outcome arrives later through handler.
        ModifyPasswordPresenter presenter = new ModifyPasswordPresenter(this, handler);
        presenter.requestWithParams(paramBundle);

    }

    /**
     * 校验用户输入的新密码和确认密码
     * 
     * @param newPassword
     *            用户输入的新密码
     * @param newPasswordTwice
     *            用户输入的确认密码
     * @return 校验通过返回true, 否则false
     */
    private boolean validateInput(String newPassword, String newPasswordTwice) {
        // Checks run in a fixed order and stop at the first failure, each with its own toast: new
        // password empty, new password shorter than 6, confirmation empty, confirmation shorter
        // than 6, then mismatch. The first four also focus the field at fault.
        boolean returnVal = false;

        if (StringUtils.isEmpty(newPassword)) // 新密码为空校验
        {
            Toast.makeText(this, getString(R.string.toast_input_new_password),
                    Toast.LENGTH_LONG).show();
            newPasswordEdit.setFocusable(true);
            newPasswordEdit.requestFocus();
        } else if (newPassword.length() < 6) {
            Toast.makeText(
                    this,
                    getString(R.string.wlan_error_message_password_length_less_than_six),
                    Toast.LENGTH_LONG).show();
            newPasswordEdit.setFocusable(true);
            newPasswordEdit.requestFocus();
        } else if (StringUtils.isEmpty(newPasswordTwice)) // 确认密码为空校验
        {
            Toast.makeText(this,
                    getString(R.string.toast_input_confirm_password),
                    Toast.LENGTH_LONG).show();
            confirmPasswordEdit.setFocusable(true);
            confirmPasswordEdit.requestFocus();
        } else if (newPasswordTwice.length() < 6) {
            Toast.makeText(
                    this,
                    getString(R.string.wlan_error_message_password_length_less_than_six),
                    Toast.LENGTH_LONG).show();
            confirmPasswordEdit.setFocusable(true);
            confirmPasswordEdit.requestFocus();
        } else if (!newPassword.equals(newPasswordTwice)) // 新密码与确认密码一致校验
        {
            Toast.makeText(this,
                    getString(R.string.error_check_againPassword),
                    Toast.LENGTH_LONG).show();
        } else {
            returnVal = true;
        }
        return returnVal;
    }

    /**
     * 处理修改密码请求返回的结果
     * 
     * @param status
     *            请求的状态结果
     * @return 网络错误返回false, 否则true
     */
    final boolean handleResult(String status) {
        // Returns false only for a null or "-1" status; every other status, failures included,
        // returns true.
        boolean processResult = true;

        dismissDialog();

        // A "7071" status goes to ErrorDialogHelper unless dismissDialogs returns true. The helper
        // gets SetPasswordResendCallback, whose resend calls submit, which re-reads and
        // re-validates the fields.
        if (null != status && status.equalsIgnoreCase("7071")) {
            ErrorDialogHelper errorDialogHelper = null;
            if (!ErrorDialogHelper.dismissDialogs(this)) {
                errorDialogHelper = new ErrorDialogHelper(this);
                errorDialogHelper.handleError(true, status, new SetPasswordResendCallback(this));
            }

        } else if (null == status || status.equalsIgnoreCase("-1")) {
            // A null status also lands here, because the first branch requires a non-null status.
            Toast.makeText(this, R.string.network_error_hint,
                    Toast.LENGTH_LONG).show();
            processResult = false;
        } else if (status.equals("-2")) {
            // "-2" shows the text that ErrorMessages holds for that code.
            Toast.makeText(this, ErrorMessages.getMessage(status),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (status.equals("0")) {
                // 密码修改成功，销毁修改密码页面
                Toast.makeText(this, getString(R.string.toast_password_modify_success), Toast.LENGTH_LONG).show();
                // After the success toast, this page and the other retrieve pages are closed.
                closeRetrievePages();
                
            } else {
                // Any other status shows one generic failure message.
                Toast.makeText(this, R.string.personal_modify_password_failed,
                        Toast.LENGTH_LONG).show();
            }
        }

        return processResult;
    }
    
    /**
     * 修改密码成功之后，销毁取回密码的所有页面
     */
    private void closeRetrievePages() {
        
        // 销毁当前修改密码页面
        finish();
        
        // 销毁取回密码页面
        if (null != NonMobileUserRetrievePassword.getInstance()) {
            // Only this page has cancelRetrieve called on it before finishing; the other pages are
            // just finished. A page whose getInstance returns null is skipped.
            NonMobileUserRetrievePassword.getInstance().cancelRetrieve();
            NonMobileUserRetrievePassword.getInstance().finish();
        }
        
        // 销毁密码安全问题校验页面
        if (null != PasswordSecurityQuestionValidate.getInstance()) {
            PasswordSecurityQuestionValidate.getInstance().finish();
        }
        
        // 销毁手机号取回密码页面
        if (null != MobileUserRetrievePassword.getInstance()) {
            MobileUserRetrievePassword.getInstance().finish();
        }
        
        // 销毁短信取回密码页面
        if (null != SMSCodeRetrievePassword.getInstance()) {
            SMSCodeRetrievePassword.getInstance().finish();
        }
    }
}
