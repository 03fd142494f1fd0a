// Stand-in for the Getui push SDK's push manager (com.igexin): starting the service gives the
// device a client id (kept in preferences) and hands it to the app's receiver in a broadcast
// (extras: action 10002, clientid), as the real service does; no push server is reached.
package com.igexin.c;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.aidl.ClientidInfo;

import java.util.UUID;

public class a_2
{
    public static final String ACTION_PREFIX = "com.igexin.sdk.action.";

    private static final a_2 instance = new a_2();

    private boolean running;

    private boolean silent;

    public static a_2 a()
    {
        return instance;
    }

    private SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("igexin_standin", Context.MODE_PRIVATE);
    }

    /** Starts the push service. */
    public void a(Context context)
    {
        running = true;
        String cid = prefs(context).getString("cid", null);
        if (cid == null)
        {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("cid", cid).commit();
        }
        Intent intent = new Intent(ACTION_PREFIX + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", cid);
        context.sendBroadcast(intent);
    }

    /** Stops the push service. */
    public void b(Context context)
    {
        running = false;
    }

    /** Turns the service's own notification sound on or off. */
    public void a(Context context, boolean on)
    {
        silent = !on;
    }

    /** Turns the service's own notification vibration on or off. */
    public void b(Context context, boolean on)
    {
        silent = !on;
    }

    /** The client id, or null before the service was first started. */
    public ClientidInfo c(Context context)
    {
        String cid = prefs(context).getString("cid", null);
        return cid == null ? null : new ClientidInfo(cid);
    }

    /** Adds a line to the service's upload log. */
    public boolean a(Context context, String id, byte[] data)
    {
        if (!running)
        {
            return false;
        }
        prefs(context).edit().putString("log_" + id, new String(data)).commit();
        return true;
    }
}
