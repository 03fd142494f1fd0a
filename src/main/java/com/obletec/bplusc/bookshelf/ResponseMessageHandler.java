/*
 * Handles the reply to the shelf's check request, with the result code in arg1 and the parsed
 * response in obj. Every path that acts closes the loading dialog. Error codes end in a dialog or
 * a toast, and a successful reply that carries an update URL opens the upgrade dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class ResponseMessageHandler extends Handler {
    LocalBookshelf shelf;

    ResponseMessageHandler(LocalBookshelf localBookshelf) {
        this.shelf = localBookshelf;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // The int code is compared as text, so a result of 7071 is matched as the string "7071".
        String resultCode = String.valueOf(message.arg1);
        if (resultCode != null) {
            // For -1 and 7071, the error helper dialog opens with a resend callback, unless
            // dismissDialogs returns true.
            if (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")) {
                shelf.dismissLoadingDialog();
                if (!ErrorDialogHelper.dismissDialogs(shelf.context)) {
                    new ErrorDialogHelper(shelf.context).handleError(true, resultCode, new ResendRequestCallback(this));
                }
            } else if (resultCode.equals("-2")) {
                shelf.dismissLoadingDialog();
                Toast.makeText(shelf.context, ErrorMessages.getMessage(resultCode), 0).show();
            } else if (resultCode.equalsIgnoreCase("7016")) {
                shelf.dismissLoadingDialog();
                Toast.makeText(shelf.context, shelf.context.getResources().getString(R.string.help_abort_not_have_update), 0).show();
            } else if (resultCode.equalsIgnoreCase("0")) {
                ResponseData responseData = (ResponseData) message.obj;
                // A success code without response data only closes the loader.
                if (responseData == null) {
                    shelf.dismissLoadingDialog();
                    return;
                }
                // A null update URL only closes the loader. Otherwise isMustUpgrade chooses
                // upgrade dialog mode 1 instead of mode 3.
                Register_ClientInfo clientInfo = AccountManager.parseRegisterInfo(responseData);
                shelf.updateUrl = clientInfo.getUpdateUrl();
                if (shelf.updateUrl == null) {
                    shelf.dismissLoadingDialog();
                } else {
                    shelf.dismissLoadingDialog();
                    if (clientInfo.isMustUpgrade()) {
                        shelf.startUpgradeDialog(1);
                    } else {
                        shelf.startUpgradeDialog(3);
                    }
                }
            } else {
                // Any other code shows a short toast with the text ErrorMessages gives for it.
                shelf.dismissLoadingDialog();
                Toast.makeText(shelf.context, ErrorMessages.getMessage(resultCode), 0).show();
            }
        }
    }
}
