package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

class UserNameRegisterRetryCallback implements LoginCallback {
    final UserNameRegisterHandler owner;

    UserNameRegisterRetryCallback(UserNameRegisterHandler owner) {

        this.owner = owner;
    }

    @Override
    public void resendRequest(boolean isLogin) {
        // Resends only when the flag is true. The captcha field is cleared before resubmitting.
        if (isLogin) {
            owner.owner.verificationCodeEdit.setText("");
            owner.owner.submitUsernameRegister();
        }
    }

}
