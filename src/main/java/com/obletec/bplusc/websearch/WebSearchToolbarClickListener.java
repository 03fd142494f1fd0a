/*
 * Handles toolbar menu clicks by the view's tag, parsed as an integer. Tag 0 dismisses the menu,
 * reloads the URL and logs a refresh event. Tag 46 switches between night and day mode, logs the
 * direction when analytics are enabled and saves the new theme. Any other tag does nothing.
 */
package com.obletec.bplusc.websearch;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.obletec.bplusc.util.AnalyticsTracker;

/** Web搜索结果页面的ToolbarClickListener<br> */
class WebSearchToolbarClickListener implements View.OnClickListener
{
    final WebSearchResultPage page;
    
    WebSearchToolbarClickListener(WebSearchResultPage page)
    {
        this.page = page;
    }
    
    @Override
    public void onClick(View v)
    {
        // The tag must be non-null and its text a decimal integer, or this throws.
        switch (Integer.parseInt(v.getTag().toString()))
        {
        case 0:
        	page.menuPopupView.dismiss();
            page.reloadUrl();
            page.startTrackOnEvent("my_menu_refresh", "");
            break;
        case 46:
            // The theme read before the switch decides both the event name and the new mode. For
            // example, day (false) logs the night event, applies night mode and stores true.
            boolean flag = PreferenceStore.isNightTheme();
            if (AnalyticsTracker.enabled)
            {
                if (!flag)
                {
                    page.startTrackOnEvent("my_menu_night", "");
                }
                else
                {
                    page.startTrackOnEvent("my_menu_day", "");
                }
            }
            page.menuPopupView.dismiss();
            if (!flag)
            {
                EyeProtectionManager.getInstance().applyNightMode();
                PreferenceStore.setNightTheme(true);
            }
            else
            {
                EyeProtectionManager.getInstance().applyDayMode();
                PreferenceStore.setNightTheme(false);
            }
            break;
           
        default:
            break;
        }
    }
}
