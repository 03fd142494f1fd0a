/*
 * LoginCallback used by SetPassword's error dialog: a true resend decision runs submit again,
 * which re-reads and re-validates the fields; false does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

class SetPasswordResendCallback implements LoginCallback {

    /**
     * 修改密码
     */
    final SetPassword owner;

    /**
     * @param setPassword
     */
    SetPasswordResendCallback(SetPassword setPassword) {
        owner = setPassword;
    }

    @Override
    public void resendRequest(boolean resend) {
        if (resend) {
            owner.submit();
        }
    }
}
