/*
 * Handler that turns each message into a validation result for PasswordSecurityQuestionValidate.
 * It passes arg1 as a decimal status string and obj cast to ResponseData.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;

class PasswordValidateHandler extends Handler {

    final PasswordSecurityQuestionValidate owner;

    PasswordValidateHandler(PasswordSecurityQuestionValidate passwordSecurityQuestionValidate) {
        owner = passwordSecurityQuestionValidate;
    }

    @Override
    public void handleMessage(Message msg) {

        // The int status is passed on as text, so 0 becomes "0".
        String status = String.valueOf(msg.arg1) ;

		// 调用处理返回结果函数
        owner.onValidateResult(status, (ResponseData)msg.obj);
		super.handleMessage(msg);
	}
};
