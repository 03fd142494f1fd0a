/*
 * Retry hook for the user-name check: on true it clears the verification code field and re-runs
 * checkUsername with the trimmed username text; false does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

class UserNameCheckRetryCallback implements LoginCallback {
    final UserNameCheckHandler owner;

    UserNameCheckRetryCallback(UserNameCheckHandler owner) {

        this.owner = owner;
    }

    @Override
    public void resendRequest(boolean isLogin) {
        if (isLogin) {
            owner.owner.verificationCodeEdit.setText("");
            String username = owner.owner.usernameEdit.getText().toString().trim();
            owner.owner.checkUsername(username);
        }
    }

}
