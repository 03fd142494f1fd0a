/*
 * Dispatches taps on the bottom menu panel of the newsstand page by parsing each item's view tag
 * as an integer. Most branches dismiss the panel and then either log an analytics event, toggle
 * the theme, reload the page or open another activity. Every path, including an unknown tag,
 * finally clears the page's panel reference so the next Menu key press builds a fresh panel.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.bookshelf.LocalFileActivity;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.login.PurchaseHelper;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;

class NewsstandMenuClickListener implements View.OnClickListener {
    final NewsstandWebPage page;
    NewsstandMenuClickListener( NewsstandWebPage page )
    {
        this.page = page;
    }
    @Override
    public void onClick( android.view.View view )
    {
        // The tag must be non-null and hold a decimal integer, or toString or parseInt throws
        // before any branch runs.
        switch( Integer.parseInt( view.getTag().toString() ) )
        {
        case 3:
            page.mCenterMenuPanel.dismiss();
            PurchaseHelper.purchaseBook( page.mContext, page.mFeedbackAgent );
            break;

        case 38:
            page.mCenterMenuPanel.dismiss();
            Intent intent2 = new Intent( page.mContext, HelpAbout.class );
            page.mContext.startActivity( intent2 );
            break;

        case 46:
            // The theme is read once, so the tracking event and the switch both act on the state
            // before the toggle. For example, a day theme logs the night event and then switches
            // to night mode and stores the night preference.
            boolean isNightTheme = PreferenceStore.isNightTheme();
            if( !isNightTheme )
            {
                page.startTrackOnEvent( "ps_menu_night", "" );
            } else
            {
                page.startTrackOnEvent( "ps_menu_day", "" );
            }
            page.mCenterMenuPanel.dismiss();

            if( !isNightTheme )
            {
                EyeProtectionManager.getInstance().switchToNightMode();
                PreferenceStore.setNightTheme( true );
            } else
            {
                EyeProtectionManager.getInstance().switchToDayMode();
                PreferenceStore.setNightTheme( false );
            }
            break;

        case 0:
            page.startTrackOnEvent( "ps_menu_refresh", "" );
            page.mCenterMenuPanel.dismiss();
            page.refresh();
            break;

        case 70:
            page.startTrackOnEvent( "ps_menu_manage", "" );
            page.mCenterMenuPanel.dismiss();
            Intent intent = new Intent( page.mContext, DMActivity.class );
            page.mContext.startActivity( intent );
            break;

        case 5:
            page.mCenterMenuPanel.dismiss();
            Intent helpIntent = new Intent( page.mContext, HelpMainPage.class );
            page.mContext.startActivity( helpIntent );
            break;

        case 39:
            page.mCenterMenuPanel.dismiss();
            Intent localFileIntent = new Intent( page.mContext, LocalFileActivity.class );
            page.mContext.startActivity( localFileIntent );
            break;

        default:
            break;
        }
        // Only the reference is cleared here; the default branch does not dismiss the panel.
        page.mCenterMenuPanel = null;
    }
}
