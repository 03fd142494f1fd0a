package com.obletec.bplusc.httpservice.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * The terminal's identity (IMEI, IMSI, a unique id kept in the settings), the session token and
 * the SMS that some logins send.
 */
public class HttpServiceManager
{
    /**
     * Made on first use by getInstance; one per process.
     */
    private static HttpServiceManager instance;

    /** Time of the last login, in milliseconds. */
    public long lastLoginTime;

    private String token;

    /** 1 while an SMS is being sent, then 0 when sent or -1 when it failed. */
    private int smsSendState = 0;

    /**
     * The next counter for createSToken; it starts at 0 and becomes count + 1 after each token.
     */
    private int counter;

    public static synchronized HttpServiceManager getInstance()
    {
        if (instance == null)
        {
            instance = new HttpServiceManager();
        }
        return instance;
    }

    private SharedPreferences prefs()
    {
        return AccountManager.getContext().getSharedPreferences(AccountManager.PREFS, Context.MODE_PRIVATE);
    }

    private TelephonyManager telephony()
    {
        Context context = AccountManager.getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getImei()
    {
        try
        {
            // telephony() is null without a context, and the call throws without the phone
            // permission; both end in null.
            return telephony().getDeviceId();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String getImsi()
    {
        try
        {
            return telephony().getSubscriberId();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String getSimsi()
    {
        return getImsi();
    }

    public String getPhoneNumber(Context context)
    {
        try
        {
            // A missing service or a refused permission gives null, as in getImei.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String getSerialNumber()
    {
        return Build.SERIAL;
    }

    /** A random id made on first use and kept in the settings. */
    public synchronized String getTerminalUniqueId()
    {
        // Without a context no id can be read or stored, so callers get an empty string.
        if (AccountManager.getContext() == null)
        {
            return "";
        }
        String id = prefs().getString("terminal_unique_id", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            // commit writes before it returns, so the next call reads this id; the method is
            // synchronized so two threads do not each make one.
            prefs().edit().putString("terminal_unique_id", id).commit();
        }
        return id;
    }

    public String getTerminalId()
    {
        return getTerminalUniqueId();
    }

    public String getSessionId()
    {
        return AccountManager.getCookie();
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public boolean isLoggedIn()
    {
        // An empty token counts as logged out.
        return token != null && token.length() > 0;
    }

    public boolean isReady()
    {
        return AccountManager.getContext() != null;
    }

    public boolean isServiceReady()
    {
        return isReady();
    }

    public boolean isNetworkConnected()
    {
        return NetworkManager.getInstance().isNetworkAvailable();
    }

    /** 0 without a network, 1 on WLAN, 2 on a mobile network. */
    public int getNetworkState(String apn)
    {
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            return 0;
        }
        // Any connected network that is not WLAN gives 2, MOBILE_WAP included.
        return NetworkManager.getInstance().getNetworkType() == com.obletec.bplusc.httpservice.network.NetworkType.WIFI ? 1 : 2;
    }

    public String getAuthKey()
    {
        return AccountManager.getContext() == null ? "" : prefs().getString("auth_key", "");
    }

    public int getCounter()
    {
        return counter;
    }

    /** SHA-1 of the key and the counter, in hex; the counter then moves on. */
    public String createSToken(String authKey, int count)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // The input is "key:count"; for example, key "k" and count 3 hash "k:3".
            byte[] digest = md.digest((authKey + ":" + count).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
            {
                // Masking gives 0..255, so a negative byte prints as two digits (-1 as "ff"); 20
                // bytes make 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            // The counter moves on only when hashing worked; on failure null is returned and the
            // counter stays.
            counter = count + 1;
            return sb.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public int getSmsSendState()
    {
        return smsSendState;
    }

    public void sendSms(String receiver, String content, Context context)
    {
        smsSendState = 1;
        try
        {
            SmsManager.getDefault().sendTextMessage(receiver, null, content, null, null);
            // 0 means the message was handed to SmsManager, not that it arrived.
            smsSendState = 0;
        }
        catch (Exception e)
        {
            smsSendState = -1;
        }
    }

    public void sendUnicomSms(String receiver, String content, Context context)
    {
        sendSms(receiver, content, context);
    }
}
