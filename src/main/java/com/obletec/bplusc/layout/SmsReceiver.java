/*
 * Broadcast receiver that watches incoming SMS and tries to pull a verification code from messages
 * sent by any of three fixed senders, filling it into the SMS retrieve-password page. Messages
 * that lack either of two required phrases are ignored. Otherwise the sender and body are shown in
 * a toast and the code is written into codeInput.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.SmsCodeExtractor;
import com.zensario.client.R;

/**
 * 短信接收广播接收器
 * 
 * 
 */
class SmsReceiver extends BroadcastReceiver {

    /**
     * 短信验证码输入界面
     */
    final SMSCodeRetrievePassword owner;

    /**
     * @param smsCodeRetrievePassword
     */
    SmsReceiver(SMSCodeRetrievePassword smsCodeRetrievePassword) {
        owner = smsCodeRetrievePassword;
    }

    /**
     * 短信接收
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.debug("CMActivity", "BroadcastReceiver onReceive");
        // 如果是收到短信
        if ("android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(intent.getAction())) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // Senders are tried in a fixed order, and each later one only while no code has
                // been found. senderAddress and smsText follow the last sender tried.
                String senderAddress = "10658080";
                String indexKey = ":"; // 用于校验的关键字
                String senderAddress2 = "10655481401";
                String key = SmsCodeExtractor.extractVerificationCode(bundle, senderAddress, indexKey);
                String smsText = SmsCodeExtractor.getLastSmsBody();

                if (null == key || key.equals("")) {
                    key = SmsCodeExtractor.extractVerificationCode(bundle, senderAddress2, indexKey);
                    senderAddress = senderAddress2;
                    smsText = SmsCodeExtractor.getLastSmsBody();
                }

                String senderAddress3 = "11817028";
                if (null == key || key.equals("")) {
                    key = SmsCodeExtractor.extractVerificationCode(bundle, senderAddress3, indexKey);
                    senderAddress = senderAddress3;
                    smsText = SmsCodeExtractor.getLastSmsBody();
                }

                // Both resource phrases must appear in the body; if either is missing, handling
                // ends with no toast and no change to the input.
                if (!smsText.contains(owner.getString(R.string.SMS_contain_string_main)) || !smsText.contains(
                        owner.getString(R.string.SMS_contain_string_reset))) {
                    return;
                }

                // The toast shows the last sender tried and the full message body, using the
                // static page instance for resources and context.
                if (null != key) {
                    // 弹出一个Toast，把接收到的短信显示出来
                    String textInterceptCall = SMSCodeRetrievePassword.instance.getResources().getString(
                            R.string.Intercept_calling_number_text);
                    String textSmsContent = SMSCodeRetrievePassword.instance.getResources().getString(
                            R.string.sms_content_text);
                    String text = textInterceptCall + senderAddress + "\n" + textSmsContent + "\n" + smsText;
                    Toast.makeText(SMSCodeRetrievePassword.instance, text, Toast.LENGTH_LONG).show();
                }

                // 如果得到验证码，填入验证码
                if (!"".equals(key)) {
                    owner.codeInput.setText(key);
                }
            }
        }
    }

}
