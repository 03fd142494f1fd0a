/*
 * Handles clicks on the popup menu built by UnloginMyPageView and reads the item number from the
 * clicked view's tag. Items 32 and 33 open login, 46 toggles night theme, and 85 starts an update
 * check whose reply goes to owner.resultHandler. Any other number does nothing, and each handled
 * item dismisses owner.menuPopup first.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.zensario.client.R;

class MenuItemClickListener implements View.OnClickListener {
    final UnloginMyPageView owner;

    MenuItemClickListener(UnloginMyPageView owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // 菜单项的tag即菜单项编号
        int rId = Integer.parseInt(v.getTag().toString());
        switch (rId) {
        case 32:
        case 33:
            owner.menuPopup.dismiss();
            // Passes loginStateCallback, so the personal page is reloaded once this login
            // completes.
            LoginManager.openLoginWithCallback(owner.mParent, LoginManager.getLoginOption(), owner.loginStateCallback);
            break;

        case 46:
            // The flag is read before the toggle, and both the eye-protection overlay and the
            // stored preference are flipped together so they stay in agreement.
            boolean nightTheme = PreferenceStore.isNightTheme();
            owner.menuPopup.dismiss();
            if (!nightTheme) {
                EyeProtectionManager.getInstance().enable();
                PreferenceStore.setNightTheme(true);
            } else {
                EyeProtectionManager.getInstance().disable();
                PreferenceStore.setNightTheme(false);
            }
            break;

        case 85:
            owner.menuPopup.dismiss();

            // With no network the method returns before a presenter is created, so no loading
            // dialog appears and requestPresenter keeps its previous value.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                Toast.makeText(owner.mParent, (owner.mParent.getString(R.string.network_error_hint)), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            owner.showLoadingDialog();
            // Stored on the owner so UpgradeRetryCallback can resend the same request later.
            owner.requestPresenter = new CheckUpdatePresenter(owner.mParent, owner.resultHandler);
            owner.requestPresenter.requestWithParams((Bundle) null);
            break;

        default:
            break;
        }

    }

}
