/*
 * LoginCallback for the security-question validation page: a true resend decision submits the
 * answer again through the owner's submitAnswer, and false does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

class PasswordResendCallback implements LoginCallback {

    final PasswordSecurityQuestionValidate owner;

    PasswordResendCallback(PasswordSecurityQuestionValidate passwordSecurityQuestionValidate) {
        owner = passwordSecurityQuestionValidate;
    }

    @Override
    public void resendRequest(boolean resend) {
        if (resend) {
           // 重新发起请求
           owner.submitAnswer();
        }
    }

}
