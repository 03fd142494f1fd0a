package com.obletec.bplusc.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.reader.listeningbook.PhoneCallListener;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.CMTitleBar;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's screens. Keeps the stack of open screens, so that the one in front can be
 * found and all can be closed on exit, and receives the phone's ring and idle events.
 */
public class CMActivity extends FragmentActivity
{
    protected static List activityList = new ArrayList();

    private static CMActivity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Opens reader.db again if the last screen's exit closed it.
        BaseDatabase.open(this);
        activityList.add(this);
        currentActivity = this;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onDestroy()
    {
        activityList.remove(this);
        PhoneCallListener.unregister(this);
        if (currentActivity == this)
        {
            currentActivity = activityList.isEmpty() ? null : (CMActivity) activityList.get(activityList.size() - 1);
        }
        super.onDestroy();
    }

    /**
     * The screen in front, or the last one opened; null when none is open.
     */
    public static CMActivity getCurrentActivity()
    {
        return currentActivity;
    }

    /**
     * Closes every open screen.
     */
    public static void popAllActivity()
    {
        List all = new ArrayList(activityList);
        for (int i = all.size() - 1; i >= 0; i--)
        {
            ((CMActivity) all.get(i)).finish();
        }
        activityList.clear();
        currentActivity = null;
    }

    /**
     * True when this app's process is the one the user sees.
     */
    public boolean isAppOnForeground()
    {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null)
        {
            return false;
        }
        String name = getApplicationContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes)
        {
            if (name.equals(info.processName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                return true;
            }
        }
        return false;
    }

    public void setTitleBarText(int textId)
    {
        setTitleBarText(getString(textId));
    }

    /**
     * Shows the text in the screen's title bar (the CMTitleBar with id _title_bar, else the window
     * title).
     */
    public void setTitleBarText(String text)
    {
        View bar = findViewById(R.id._title_bar);
        if (bar instanceof CMTitleBar)
        {
            ((CMTitleBar) bar).setTitle(text);
        }
        else
        {
            setTitle(text);
        }
    }

    /**
     * The title bar has no settings or bookstore button of its own; screens that have them lay
     * them out themselves.
     */
    public void setTitleBarSettingVisibility(int visibility)
    {
    }

    public void setTitleBarBookStoreVisibility(int visibility)
    {
    }

    public void startTrackOnEvent(String event, String label)
    {
        AnalyticsTracker.getInstance().onEvent(this, event, label);
    }

    /**
     * Starts timing an event; the network in use goes with it.
     */
    public void onKVEventStart(String event, String label)
    {
        Map<String, String> kvs = new HashMap<String, String>();
        kvs.put("netState", ErrorMessages.getNetworkName());
        AnalyticsTracker.getInstance().onKVEventStart(this, event, label, kvs);
    }

    public void onKVEventEnd(String event, String label)
    {
        AnalyticsTracker.getInstance().onKVEventEnd(this, event, label);
    }

    /**
     * The back button of a title bar: closes the screen.
     */
    public void onBackClickListener()
    {
        finish();
    }

    /**
     * Releases what the screen holds; screens with views or tasks to free override it.
     */
    public void clear()
    {
    }

    /**
     * The menu button of a title bar; screens with a menu override it.
     */
    public void onMenuClickListener()
    {
    }

    /**
     * The catalog button of a title bar; screens with a catalog override it.
     */
    public void onCatalogClickListener()
    {
    }

    /**
     * The bookstore button of a title bar: closes every screen above the main screen and shows
     * its bookstore.
     */
    public void onBookStoreClickListener()
    {
        android.content.Intent intent = new android.content.Intent(this, com.obletec.bplusc.bookshelf.LocalMainActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from_sms_wakeup", true);
        intent.putExtra("return_bookstore", true);
        startActivity(intent);
        finish();
    }

    /**
     * Called when the phone rings; screens that play sound override it.
     */
    public void onPhoneRing()
    {
    }

    /**
     * Called when a call that rang is over.
     */
    public void onPhoneIdle()
    {
    }
}
