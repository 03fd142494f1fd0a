/*
 * Routes navigation taps on the local main screen to a tab by tag, compared case-insensitively.
 * The bookshelf tab may show a one-time cloud sync prompt, refreshes the shelf and selects page 0.
 * The bookstore tab needs a login before it loads the store page on page 1. The find tab and any
 * other tag start a login flow when the network is up but nobody is logged in, and otherwise show
 * their own page. Every tab except the bookstore first removes the floating VIP view if one
 * exists.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.mainscreen.NaviListener;
import com.obletec.bplusc.util.Logger;

class LocalMainTabListener implements NaviListener {
	final LocalMainActivity activity;

	LocalMainTabListener(LocalMainActivity activityref) {
		this.activity = activityref;
	}
    @Override
    public void onNavigate(String tabTag)
    {
        Logger.debug("zh.d", "[LocalMainActivity] OnNavigateListener() tabTag" + tabTag);
        if (tabTag.equalsIgnoreCase("TAB_TAG_BOOKSHELF"))
        {
			if (VipFloatView.isInstanceCreated()) {
				VipFloatView.instance.removeFromWindow();
			}
            activity.currentTab = 0;
            // 根据SharedPreferences里的值确定是否弹窗
            if (PreferenceStore.isPromptCloudSync()
					&& activity.currentTab == 0
					&& !PreferenceStore.isCloudSynRemind()) {
				activity.startupManager.showOfflineDownloadDialog(activity.context);
				// Clearing the flag right after showing the dialog keeps the prompt from appearing
				// again until something sets the flag once more.
				PreferenceStore.setPromptCloudSync(false);
            }
            // The shelf is refreshed before the pager and tab bar switch back to it.
            activity.localBookshelfView.showBookShelf().refreshBooks();
            activity.contentViewPager.setCurrentTab(activity.currentTab);
            activity.switchTab(activity.currentTab);
        }
        
        else if (tabTag.equalsIgnoreCase("TAB_TAG_BOOKSTORE"))
        {
            // When logged out, the bookstore tab logs in first with the bookstore's flow code 6,
            // which opens the bookstore once the login succeeds.
            if (!LoginModel.isLoggedIn()) {
                StartupManager.getInstance(activity).startIntentFlow(null, 6);
            }else {
                activity.bookstorePage.loadUrl(activity.bookstoreUrl, false);
                activity.bookstorePage.scrollTo(0,0);
                activity.contentViewPager.setCurrentTab(1);
				activity.switchTab(1);
        }
        } else if(tabTag.equalsIgnoreCase("TAB_TAG_FIND")) {
			if (VipFloatView.isInstanceCreated()) {
				VipFloatView.instance.removeFromWindow();
			}
        	// Offline users skip the login flow and see the find page directly.
        	if (NetworkManager.getInstance().isNetworkAvailable() && !LoginModel.isLoggedIn()) {
                StartupManager.getInstance(activity).startIntentFlow(null, 5);
            } else {
            	activity.showDiscovery();
            }
        } else
        {
			if (VipFloatView.isInstanceCreated()) {
				VipFloatView.instance.removeFromWindow();
			}
        	if (NetworkManager.getInstance().isNetworkAvailable() && !LoginModel.isLoggedIn()) {
                StartupManager.getInstance(activity).startIntentFlow(null, 4);
            } else {
            	activity.showPersonal();
            }
        }
    }
}
