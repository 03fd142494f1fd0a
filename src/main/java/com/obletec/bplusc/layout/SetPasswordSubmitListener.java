/*
 * Click listener on SetPassword's confirm button that calls submit, where validation and the
 * request begin.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class SetPasswordSubmitListener implements View.OnClickListener {

    /**
     * 修改密码
     */
    final SetPassword owner;

    /**
     * @param setPassword
     */
    SetPasswordSubmitListener(SetPassword setPassword) {
        owner = setPassword;
    }

    @Override
    public void onClick(View v) {
        owner.submit();
    }
}
