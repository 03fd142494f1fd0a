/*
 * Handles the outcome of a login started through ErrorDialogHelper. It first closes the shared
 * progress dialog, then acts on msg.what, reporting analytics events and either resuming or
 * dropping the requests queued in ErrorDialogHelper.pendingCallbacks. Codes -2, 4 and 5 are
 * failures, 1 and 3 are successes, and 2 opens the upgrade dialog; other codes only close the
 * progress dialog. The progress dialog, the alert dialog and the pending queue are static fields
 * of ErrorDialogHelper.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.Logger;

/**
 * Handles login results for the error dialog helper.
 */
class LoginStatusHandler extends Handler {
    /**
     * The owning reporter helper.
     */
    final ErrorDialogHelper dialog;

    /**
     * Create a handler bound to the given helper.
     */
    LoginStatusHandler(ErrorDialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (ErrorDialogHelper.progressDialog != null && ErrorDialogHelper.progressDialog.isShowing()) {
            ErrorDialogHelper.progressDialog.dismiss();
            // The field is nulled after dismiss so later checks see no dialog;
            // progressDialogShowing is reset even when no dialog was showing.
            ErrorDialogHelper.progressDialog = null;
        }

        ErrorDialogHelper.progressDialogShowing = false;
        
        Logger.error("ErrorDialog", "SESSION_TIMEOUT 88");
        
        switch (msg.what) {
        case -2:
        case 4:
        case 5:
            // The failure code from arg1 is sent as the event result, and the queued requests are
            // then resumed with false.
            dialog.reportEventWithResult("login_failed", "lg_login_failed", String.valueOf(msg.arg1));
            
            if (ErrorDialogHelper.pendingCallbacks != null) {
                ErrorDialogHelper.resendPendingRequests(false);
            }
            break;

        case 1:
        case 3:
            dialog.reportEvent("login_sucess","ls_login_sucess");
            
            // A success while not logged in is also counted as a visitor login.
            if (!LoginModel.isLoggedIn()) {
                dialog.reportEvent("login_visitorLogin","");
            }
            
            if (AnalyticsTracker.enabled) {
                // The success event depends on the login type: 1, 2, the user type, and 5, which
                // splits again on the stored third-party login type 1 or 2. Any other type only
                // writes a debug log.
                if (LoginModel.getInstance(dialog.context).getLoginType() == 1) { 
                    dialog.reportEvent("rate_wapL_wapLogSu","");
                } else if (LoginModel.getInstance(dialog.context).getLoginType() == 2) { 
                    dialog.reportEvent("rate_mesDirL_mesDSu","");    
                } else if (LoginModel.getInstance(dialog.context).getLoginType() == LoginModel.LOGIN_TYPE_USER) {
                    dialog.reportEvent("rate_usLog_usLoSuc","");
                } else if (LoginModel.getInstance(dialog.context).getLoginType() == 5) {
                    int tpLoginType = PreferenceStore.getTpLoginType();
                    if (tpLoginType == 1) {
                        dialog.reportEvent("rate_qqLog_qqLogSuc","");
                    } else if (tpLoginType == 2) {
                        dialog.reportEvent("rate_sinaL_sinaLogS","");
                    }
                } else {
                    Logger.debug("ErrorDialog", "login sucess type");
                }
            }
            
            if (ErrorDialogHelper.pendingCallbacks != null) { 
                   ErrorDialogHelper.resendPendingRequests(true); 
            }
             
            break;

        case 2:
            Intent intent = new Intent(dialog.context, UpgradeDialog.class);
            intent.putExtra(UpgradeDialog.dialogTypeKey, 1);
            // The upgrade screen gets dialog type 1 and is started only when the context is not
            // null. The alert dialog, if showing, is then closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (dialog.context != null) {
                dialog.context.startActivity(intent);
            }
            if (ErrorDialogHelper.alertDialog != null && ErrorDialogHelper.alertDialog.isShowing()) {
                ErrorDialogHelper.alertDialog.dismiss();
            }
            break;
        }
    }

}
