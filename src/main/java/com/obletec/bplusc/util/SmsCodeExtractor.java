package com.obletec.bplusc.util;

import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Reads the verification code out of a received SMS: the digits after the key in a message from
 * the given sender.
 */
public class SmsCodeExtractor
{
    /**
     * Shared by every caller and reset at the start of each extractVerificationCode call, even
     * when that call returns early.
     */
    private static String lastSmsBody = "";

    /**
     * The body of the sender's message looked at by the last extractVerificationCode call.
     */
    public static String getLastSmsBody()
    {
        return lastSmsBody;
    }

    /**
     * extras: the SMS_RECEIVED broadcast's extras ("pdus", "format"). Returns "" when there is no
     * message of sender or it holds no code.
     */
    public static String extractVerificationCode(Bundle extras, String sender, String key)
    {
        lastSmsBody = "";
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null)
        {
            return "";
        }
        StringBuilder body = new StringBuilder();
        // A long SMS arrives as several PDUs, so the sender's parts are joined in array order
        // before the key is searched.
        for (Object pdu : pdus)
        {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
            // endsWith, so an address with an extra prefix in front of the sender still matches.
            if (message != null && message.getOriginatingAddress() != null
                    && message.getOriginatingAddress().endsWith(sender))
            {
                body.append(message.getMessageBody());
            }
        }
        lastSmsBody = body.toString();
        int start = lastSmsBody.indexOf(key);
        if (start < 0)
        {
            return "";
        }
        start += key.length();
        // Skips whatever separates the key from the code. For example, body "code: 4821." with key
        // "code" gives "4821". With no digit after the key the result is "".
        while (start < lastSmsBody.length() && !Character.isDigit(lastSmsBody.charAt(start)))
        {
            start++;
        }
        int end = start;
        while (end < lastSmsBody.length() && Character.isDigit(lastSmsBody.charAt(end)))
        {
            end++;
        }
        return lastSmsBody.substring(start, end);
    }
}
