package com.obletec.bplusc.reader.ui.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the channel page: the weather when the city changed, the page itself when asked to.
 */
class ChannelRefreshReceiver extends BroadcastReceiver
{
    final ChannelMainActivity activity;

    ChannelRefreshReceiver(ChannelMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Actions match exactly, package name appended; weather always reloads, the web page only
        // once it exists.
        if ("CHANGE_CITY_REFRESH_ACTIONcom.zensario.client".equals(intent.getAction()))
        {
            activity.loadWeatherInfo();
        }
        else if ("WEB_VIEW_REFRESH_ACTIONcom.zensario.client".equals(intent.getAction())
                && activity.webPage != null)
        {
            activity.webPage.refresh();
        }
    }
}
