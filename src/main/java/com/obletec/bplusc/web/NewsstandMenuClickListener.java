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
    final NewsstandWebPage this$0;
    NewsstandMenuClickListener( NewsstandWebPage newsstandwebpage )
    {
        this.this$0 = newsstandwebpage;
    }
    @Override
    public void onClick( android.view.View view )
    {
        // The clicked view's tag holds the numeric item id; a missing or non-numeric tag throws.
        switch( Integer.parseInt( view.getTag().toString() ) )
        {
        case 3:
            this$0.mCenterMenuPanel.dismiss();
            PurchaseHelper.purchaseBook( this$0.mContext, this$0.mFeedbackAgent );
            break;

        case 38:
            this$0.mCenterMenuPanel.dismiss();
            Intent intent2 = new Intent( this$0.mContext, HelpAbout.class );
            this$0.mContext.startActivity( intent2 );
            break;

        case 46:
            boolean isNightTheme = PreferenceStore.isNightTheme();
            if( !isNightTheme )
            {
                this$0.startTrackOnEvent( "ps_menu_night", "" );
            } else
            {
                this$0.startTrackOnEvent( "ps_menu_day", "" );
            }
            this$0.mCenterMenuPanel.dismiss();

            // Theme is read once before the switch, so tracking and the mode change use the same
            // old value.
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
            this$0.startTrackOnEvent( "ps_menu_refresh", "" );
            this$0.mCenterMenuPanel.dismiss();
            this$0.refresh();
            break;

        case 70:
            this$0.startTrackOnEvent( "ps_menu_manage", "" );
            this$0.mCenterMenuPanel.dismiss();
            Intent intent = new Intent( this$0.mContext, DMActivity.class );
            this$0.mContext.startActivity( intent );
            break;

        case 5:
            this$0.mCenterMenuPanel.dismiss();
            Intent helpIntent = new Intent( this$0.mContext, HelpMainPage.class );
            this$0.mContext.startActivity( helpIntent );
            break;

        case 39:
            this$0.mCenterMenuPanel.dismiss();
            Intent localFileIntent = new Intent( this$0.mContext, LocalFileActivity.class );
            this$0.mContext.startActivity( localFileIntent );
            break;

        default:
            break;
        }
        // Always cleared after a click, even for unknown ids; the next menu press builds a new
        // panel.
        this$0.mCenterMenuPanel = null;
    }
}
