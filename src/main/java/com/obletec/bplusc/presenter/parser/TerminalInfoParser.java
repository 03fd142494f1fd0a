package com.obletec.bplusc.presenter.parser;

import android.content.Context;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.xml.XmlChecker;

/**
 * Reads the IMEI the server last saw for this user from an uploadTerminalInfo answer.
 */
public class TerminalInfoParser
{
    /**
     * A null body gives null without any parsing. Otherwise the result is whatever the "lastIMEI"
     * lookup finds in the parsed response.
     */
    public static String getLastImei(Context context, String responseBody)
    {
        if (responseBody == null)
        {
            return null;
        }
        return AccountManager.findValue(new XmlChecker().parseString(responseBody), "lastIMEI");
    }
}
