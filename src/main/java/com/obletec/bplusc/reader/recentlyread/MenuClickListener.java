/*
 * Dispatches taps on the recently-read menu popup by the numeric tag of the tapped view: refresh,
 * recommended books, delete all notes, login, or a night-theme toggle. Every matched tag dismisses
 * owner.menuPopup first, and refresh and delete run only when owner.canRequest allows.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;

class MenuClickListener implements View.OnClickListener
{
    final RecentlyReadFragment owner;

    MenuClickListener(RecentlyReadFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // The tag must be set and its text must parse as an integer, or this throws; an unmatched
        // number does nothing and leaves the popup open.
        switch (Integer.parseInt(view.getTag().toString()))
        {
            case 0:
                owner.menuPopup.dismiss();
                if (owner.menuPopup != null)
                {
                    // Only tag 0 drops the popup reference; other tags leave it set.
                    owner.menuPopup = null;
                }
                if (owner.canRequest())
                {
                    // manualRefresh is set before refresh() is called, so refresh sees it as true.
                    owner.manualRefresh = true;
                    owner.refresh();
                }
                break;

            case 2:
                owner.menuPopup.dismiss();
                Intent intent = new Intent(owner.mParent, RecommendBook.class);
                intent.putExtra("recommend_style", 1);
                owner.mParent.startActivity(intent);
                break;

            case 7:
                owner.menuPopup.dismiss();
                if (owner.canRequest())
                {
                    owner.requestType = 1;
                    // Type 1 asks to delete all notes.
                    owner.showDeleteDialog(1, null, null);
                }
                break;

            case 33:
                owner.menuPopup.dismiss();
                LoginManager.openLoginWithCallback(owner.mParent, LoginManager.getLoginOption(), owner.loginCallback);
                break;

            case 46:
                owner.menuPopup.dismiss();
                // Flips both the eye-protection night mode and the stored theme flag, then commit
                // persists the flag.
                if (!PreferenceStore.isNightTheme()) {
					EyeProtectionManager.getInstance().enableNightMode();
					PreferenceStore.setNightTheme(true);
				} else {
					EyeProtectionManager.getInstance().disableNightMode();
					PreferenceStore.setNightTheme(false);
				}
				PreferenceStore.commit();
				break;

            default:
                break;
        }
    }
}
