/*
 * Receives the result of a captcha image download for WLanRegister. It closes the progress dialog
 * and ignores the reply outside USER_NAME_REGISTER mode. Codes -1, -2 and 7071 show the captcha
 * error text. On code 0 it loads the image file named in the Bundle into the captcha ImageView and
 * then deletes the file.
 */
package com.obletec.bplusc.layout;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class VerificationCodeHandler extends Handler {

    final WLanRegister owner;

    VerificationCodeHandler(WLanRegister owner) {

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
        if (code == null || code.equalsIgnoreCase("-1")) {
            owner.verificationCodeErrorText.setVisibility(View.VISIBLE);
        } else if (code.equals("-2")) {
            owner.verificationCodeErrorText.setVisibility(View.VISIBLE);
        } else if (code != null && code.equalsIgnoreCase("7071")) {
            owner.verificationCodeErrorText.setVisibility(View.VISIBLE);
            // For 7071 it also offers a retry through RegisterResendCallback, but only when
            // dismissDialogs reports that no dialog was already open.
            if (!ErrorDialogHelper.dismissDialogs(owner)) {
                ErrorDialogHelper errDialogHelper = new ErrorDialogHelper(owner);
                RegisterResendCallback errorCallback = new RegisterResendCallback(this);
                errDialogHelper.handleError(true, code, errorCallback);
            }
        } else {
            String filename = null;
            // msg.obj must be a Bundle or null here; any other type makes the cast throw
            // ClassCastException.
            Bundle bundle = (Bundle) msg.obj;
            if (code.equals("0")) {
                if (bundle != null) {
                    filename = bundle.getString("filename");
                }

                // A missing filename leaves the current image in place, and the file is deleted
                // only after its drawable has been created.
                if (filename != null && Uri.parse(filename) != null) {
                    // 显示验证码
                    if (owner.verificationCodeImage == null) {
                        owner.verificationCodeImage = (ImageView) owner.findViewById(R.id.verification_code_imageview);
                    }
                    // If the view still cannot be found, the method returns without deleting the
                    // file and without calling super.handleMessage.
                    if (owner.verificationCodeImage == null) {
                        return;
                    }
                    owner.verificationCodeImage.setBackgroundDrawable(Drawable.createFromPath(filename));
                    AccountManager.deleteFile(filename);
                }
            } else {
                // 显示错误信息
                if (ErrorMessages.getMessage(code) != null && !"".equals(ErrorMessages.getMessage(code))) {
                    Toast.makeText(owner, ErrorMessages.getMessage(code), Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        }
    }

}
