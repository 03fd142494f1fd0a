/*
 * Acts on the reply of a check-update request by the return code in arg1. -1 and 7071 open an
 * error dialog whose retry sends the request again, -2 shows a toast, and 7016 is ignored. 0
 * parses the response and opens the upgrade dialog. Other codes do nothing.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * Register result handler.
 */
class RegisterResultHandler extends Handler {
    /**
     * The owning reporter helper.
     */
    final ErrorDialogHelper dialog;

    /**
     * Create a register result handler.
     */
    RegisterResultHandler(ErrorDialogHelper dialog) {
        this.dialog = dialog;
    }

    /**
     * Handle the register result and start the upgrade dialog.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String returnCode = String.valueOf(msg.arg1);
        if (returnCode != null) {
            if (returnCode.equalsIgnoreCase("-1") || returnCode.equalsIgnoreCase("7071")) {
                // A new error dialog is built only when dismissDialogs returns false. Its
                // ResendCallback makes a new CheckUpdatePresenter with a new handler of this kind,
                // so each retry comes back here.
                if (!ErrorDialogHelper.dismissDialogs(dialog.context)) {
                   ErrorDialogHelper tagdialog = new ErrorDialogHelper(dialog.context);
                   tagdialog.handleError(true, returnCode, new ResendCallback(this));

                }
            } else if (returnCode.equals("-2")) {
                Toast.makeText(dialog.context, ErrorMessages.getErrorMessage(returnCode), Toast.LENGTH_SHORT).show();
            } else if (returnCode.equalsIgnoreCase("7016")) {
                return;
            }else if (returnCode.equalsIgnoreCase("0")) {
                ResponseData respData = (ResponseData) msg.obj;

                if (respData != null) {
                    Register_ClientInfo registerClientInfo = AccountManager.parseRegisterInfo(respData);

                    // Nothing is shown when the parsed message is null. A successful registration
                    // opens upgrade type 1, and any other result opens type 3, each with the
                    // server message.
                    String sMessage = registerClientInfo.getMessage();
                    if (sMessage != null) {
                        if (registerClientInfo.isSuccess()) {
                            dialog.startUpgrade(1, sMessage);

                        } else {
                            dialog.startUpgrade(3, sMessage);
                        }
                    }
                }
            }
        }
    }
}
