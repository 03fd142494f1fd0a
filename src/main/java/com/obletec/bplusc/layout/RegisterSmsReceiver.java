/*
 * Receives incoming SMS broadcasts during registration and fills the verification-code field from
 * a matching message. It tries three sender numbers in a fixed order and stops at the first one
 * that yields a code.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.util.SmsCodeExtractor;
import com.zensario.client.R;

class RegisterSmsReceiver extends BroadcastReceiver {
	
	final WLanRegister register;

	RegisterSmsReceiver(WLanRegister register) {
		this.register = register;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        String smsBody;
        if("android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                // Try each known sender number until a verification code is found
                String senderNumber = "10658080";
                String code = SmsCodeExtractor.extractVerificationCode(extras, "10658080", ":");
                smsBody = SmsCodeExtractor.getLastSmsBody();
                // Treats null and empty alike. If the first number fails and the second yields a
                // code, the third is never tried and senderNumber names the second.
                if(code == null || code.equals("")) {
                    String secondNumber = "10655481401";
                    code = SmsCodeExtractor.extractVerificationCode(extras, "10655481401", ":");
                    smsBody = SmsCodeExtractor.getLastSmsBody();
                    senderNumber = secondNumber;
                }

                // When all three fail, senderNumber and smsBody come from the third attempt.
                if(code == null || code.equals("")) {
                    String thirdNumber = "11817028";
                    code = SmsCodeExtractor.extractVerificationCode(extras, "11817028", ":");
                    smsBody = SmsCodeExtractor.getLastSmsBody();
                    senderNumber = thirdNumber;
                }

                // The body must contain both localized keywords, or the message is ignored even if
                // a code was found.
                String mainKeyword = this.register.getString(R.string.SMS_contain_string_main);
                String registerKeyword = this.register.getString(R.string.SMS_contain_string_register);
                if(smsBody.contains(mainKeyword) && smsBody.contains(registerKeyword)) {
                    // The toast shows the matched sender number and the full message body.
                    if(code != null) {
                        String numberLabel = this.register.context.getResources().getString(R.string.Intercept_calling_number_text);
                        String contentLabel = this.register.context.getResources().getString(R.string.sms_content_text);
                        String message = new StringBuilder(numberLabel).append(senderNumber).append("\n")
                                .append(contentLabel).append("\n").append(smsBody).toString();
                        Toast.makeText(this.register.context, message, Toast.LENGTH_LONG).show();
                    }

                    if(!"".equals(code)) {
                        this.register.verifyCodeEdit.setText(code);
                    }
                }
            }
        }

    }
}
