/*
 * Handles the server reply to a user-name check on WLanRegister. It first dismisses the progress
 * dialog, then ignores the reply unless the screen is in USER_NAME_REGISTER mode. After that it
 * maps msg.arg1 to a toast, a retryable error dialog, or a coloured message in the username error
 * text.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

/**
 * 功能：用户名注册的时候-处理check返回结果
 */
class UserNameCheckHandler extends Handler {

    final WLanRegister owner;

    UserNameCheckHandler(WLanRegister owner) {

        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // 隐藏进度条
        owner.dismissProgressDialog();
        // A reply that arrives while registerMode is anything else is dropped, after the progress
        // dialog has been closed.
        if (owner.registerMode != RegisterStep.USER_NAME_REGISTER) {
            return;
        }
        // 获取response code
        String code = String.valueOf(msg.arg1);
        if (code == null || code.equalsIgnoreCase("-1")) {
            Toast.makeText(owner, R.string.network_error_hint, Toast.LENGTH_LONG).show();
        } else if (code.equals("-2")) {
            // 显示错误信息
            Toast.makeText(owner, ErrorMessages.getMessage(code), Toast.LENGTH_SHORT).show();
        } else if (code != null && code.equalsIgnoreCase("7071")) {
            // The retry path, through UserNameCheckRetryCallback, clears the verification code and
            // checks the trimmed user name again.
            if (!ErrorDialogHelper.dismissDialogs(owner)) {
                ErrorDialogHelper errDialogHelper = new ErrorDialogHelper(owner);
                UserNameCheckRetryCallback errorCallback = new UserNameCheckRetryCallback(this);
                errDialogHelper.handleError(true, code, errorCallback);
            }
        } else {
            if (code.equals("0")) {
                // errorText is looked up only here; the 7072, 7119 and fallback branches require
                // owner.errorText to have been set already.
                if (null == owner.errorText) {
                    owner.errorText = (TextView) owner.findViewById(R.id.register_username_error_text);
                }
                // Success uses black text, while the 7072 and 7119 branches use red text and make
                // the username field focusable again.
                owner.errorText.setTextColor(ResourceManager.getColorResource(R.color.Unite_Black_Text));
                owner.errorText.setText(R.string.register_name_test_success);
            }
            // 用户已注册
            else if (code.equals("7072")) {
                owner.errorText.setTextColor(ResourceManager.getColorResource(R.color.Unite_Red_Text));
                owner.errorText.setText(R.string.register_response_7072);
                owner.usernameEdit.setFocusable(true);
            }

            else if (code.equals("7119")) {
                owner.errorText.setTextColor(ResourceManager.getColorResource(R.color.Unite_Red_Text));
                owner.errorText.setText(R.string.server_response_7119);
                owner.usernameEdit.setFocusable(true);
            } else {
                // 显示错误信息
                if (ErrorMessages.getMessage(code) != null && !"".equals(ErrorMessages.getMessage(code))) {
                    owner.errorText.setText("");
                    Toast.makeText(owner, ErrorMessages.getMessage(code), Toast.LENGTH_SHORT).show();
                } else {
                    owner.errorText.setText("");
                }
            }
            // super.handleMessage runs only on this last branch, not for -1, -2 or 7071.
            super.handleMessage(msg);
        }

    }

}
