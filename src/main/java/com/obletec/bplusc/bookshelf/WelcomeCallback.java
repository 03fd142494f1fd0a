/*
 * Finishes the welcome screen: it refreshes the main view, logs the current stack trace, marks the
 * welcome as shown, shows the welcome toast, and releases the welcome view if it still exists.
 */
package com.obletec.bplusc.bookshelf;

import android.util.Log;

import com.obletec.bplusc.util.Logger;

public class WelcomeCallback {
	final LocalMainActivity activity;

	public WelcomeCallback(LocalMainActivity localMainActivity) {
		activity = localMainActivity;
	}
	
	public void onResult(String param) {
		activity.refreshView();
		
		Logger.error("welcomecallback", Log.getStackTraceString(new RuntimeException()));
		activity.hasShownWelcome = true;
		
		activity.startupManager.showWelcomeToast();

        if(activity.welcomeView != null){
        	activity.welcomeView.release();
            activity.welcomeView = null;
        }
	}
}
