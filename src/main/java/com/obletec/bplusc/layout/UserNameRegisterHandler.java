/*
 * Handles the server reply to a user-name registration on WLanRegister. After dismissing the
 * progress dialog it drops the reply unless registerMode is USER_NAME_REGISTER, and it examines
 * only messages whose what is 104. Code 0 records an event, opens WLanSetMySecurity with the
 * entered user name and password, and finishes the screen. Other codes show a toast, a retryable
 * error dialog, or a red message, and some of them also fetch a fresh captcha through
 * requestCaptcha.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

/**
 * 功能：用户名注册的时候-处理register的返回结果
 */
class UserNameRegisterHandler extends Handler {
    final WLanRegister owner;

    UserNameRegisterHandler(WLanRegister owner) {

        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // 隐藏进度条
        owner.dismissProgressDialog();
        if (owner.registerMode != RegisterStep.USER_NAME_REGISTER) {
            return;
        }
        // 获取response code
        String code = String.valueOf(msg.arg1);
        // 处理消息
        switch (msg.what) {
        case 104: {
            // The early returns on -1, -2, 7071, 7072, 2010/4002 and 7110 skip the
            // super.handleMessage call at the end. Only code 0, the fallback branch and messages
            // other than 104 reach it.
            if (code == null || code.equalsIgnoreCase("-1")) {
                Toast.makeText(owner, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                return;
            } else if (code.equals("-2")) {
                // 显示错误信息
                Toast.makeText(owner, ErrorMessages.getMessage(code), Toast.LENGTH_SHORT).show();
                return;
            } else if (code != null && code.equalsIgnoreCase("7071")) {
                if (!ErrorDialogHelper.dismissDialogs(owner)) {
                    ErrorDialogHelper errDialogHelper = new ErrorDialogHelper(owner);
                    // The retry callback clears the verification code and resubmits the
                    // registration.
                    UserNameRegisterRetryCallback errorCallback = new UserNameRegisterRetryCallback(this);
                    errDialogHelper.handleError(true, code, errorCallback);
                }
                return;
            } else if (code.equals("0")) {
                owner.startTrackOnEvent("rate_reg_regSucess", "");
                owner.errorText.setText("");
                // Both values are trimmed before being passed on under the "Username" and
                // "strPassWord" extras.
                String strUserName = owner.usernameEdit.getText().toString().trim();
                String strPassWord = owner.accountPasswordEdit.getText().toString().trim();

                // 创建对应的密码初始化设置界面
                Intent intentSub = new Intent(owner.context, WLanSetMySecurity.class);
                intentSub.putExtra("Username", strUserName);
                intentSub.putExtra("strPassWord", strPassWord);
                owner.startActivity(intentSub);
                if (owner.registerMode == RegisterStep.USER_NAME_REGISTER) {
                    // 显示注册成功提示信息

                    Toast.makeText(owner, R.string.register_success_info, Toast.LENGTH_LONG).show();
                }
                owner.hideKeyboardIfShown();

                // finish closes the register screen after WLanSetMySecurity has been started.
                owner.finish();
            } else if (code.equalsIgnoreCase("7072")) {
                if (owner.registerMode == RegisterStep.USER_NAME_REGISTER) {
                    // 用户已注册
                    owner.errorText.setTextColor(ResourceManager.getColorResource(R.color.Unite_Red_Text));
                    owner.errorText.setText(R.string.register_response_7072);
                    owner.usernameEdit.setFocusable(true);

                    // A new captcha is requested here, as it is for 7110 and the fallback failure,
                    // so the next attempt uses a fresh code.
                    owner.requestCaptcha();
                }
                return;
            } else if (code.equalsIgnoreCase("2010")
                    || code.equalsIgnoreCase("4002")) {
                // Codes 2010 and 4002 share one message and leave the error text unchanged.
                Toast.makeText(owner, R.string.wlan_error_message_2010_accountnumber_illegal, Toast.LENGTH_LONG).show();
                return;
            } else if (code.equalsIgnoreCase("7110")) {
                // 验证码填写错误
                owner.errorText.setTextColor(ResourceManager.getColorResource(R.color.Unite_Red_Text));
                owner.errorText.setText(R.string.server_response_7110);

                // For 7110 the verification code field, rather than the username field, is made
                // focusable.
                owner.verificationCodeEdit.setFocusable(true);
                owner.requestCaptcha();
                return;
            } else {
                // 显示错误信息
                if (ErrorMessages.getMessage(code) != null && !"".equals(ErrorMessages.getMessage(code))) {
                    owner.errorText.setText("");
                    Toast.makeText(owner, ErrorMessages.getMessage(code), Toast.LENGTH_SHORT).show();
                } else {
                    if (owner.registerMode == RegisterStep.USER_NAME_REGISTER) {
                        // 显示注册失败信息，提示用户再次填写注册信息
                        owner.errorText.setTextColor(ResourceManager.getColorResource(R.color.Unite_Red_Text));
                        owner.errorText.setText(R.string.wlan_register_failed);

                        // 更新验证码
                        owner.verificationCodeEdit.setText("");
                        owner.requestCaptcha();
                    }
                }
            }
            break;
        }
        default:
            break;
        }
        super.handleMessage(msg);

    }

}
