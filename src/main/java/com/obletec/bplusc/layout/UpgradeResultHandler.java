/*
 * Turns the reply of the update check into UI by reading msg.arg1 as a text code, and every branch
 * hides the owner's loading dialog. Codes -1 and 7071 open an error dialog that offers a retry, -2
 * and unknown codes show their ErrorMessages text, and 7016 shows a no-update toast. Code 0 parses
 * msg.obj as ResponseData and opens the upgrade dialog when the reply carries an update address.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class UpgradeResultHandler extends Handler {
    final UnloginMyPageView owner;

    UpgradeResultHandler(UnloginMyPageView owner) {

        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 获取response code
        String code = String.valueOf(msg.arg1);

        if (code != null) {
            if (code.equalsIgnoreCase("-1")
                    || code.equalsIgnoreCase("7071")) {

                // 隐藏dailog
                owner.hideLoadingDialog();

                // 显示错误信息
                if (!ErrorDialogHelper.dismissDialogs(owner.mParent)) {
                    // A new error dialog is shown only when dismissDialogs reports that none was
                    // open; its retry callback resends the stored request.
                    ErrorDialogHelper errDialogHelper = new ErrorDialogHelper(owner.mParent);
                    UpgradeRetryCallback errorCallback = new UpgradeRetryCallback(this);
                    errDialogHelper.handleError(true, code, errorCallback);
                }

            } else if (code.equals("-2")) {

                // 隐藏dailog
                owner.hideLoadingDialog();

                // 显示错误信息
                Toast.makeText(owner.mParent, ErrorMessages.getMessage(code), Toast.LENGTH_SHORT).show();
            } else if (code.equalsIgnoreCase("7016")) {
                // 隐藏dailog
                owner.hideLoadingDialog();

                // 提示不需要更新
                Toast.makeText(owner.mParent, owner.getResources().getString(R.string.help_abort_not_have_update),
                        Toast.LENGTH_SHORT).show();

            } else if (code.equalsIgnoreCase("0")) {

                ResponseData responseData = (ResponseData) msg.obj;

                if (responseData == null) {
                    owner.hideLoadingDialog();
                } else {
                    // The parsed client info supplies the update address, stored on the owner for
                    // openUpgradeDialog, and the force flag that picks the dialog type.
                    Register_ClientInfo registerClientInfo = AccountManager.parseClientInfo(responseData);

                    owner.updateUrl = registerClientInfo.getUpdateUrl();

                    if (null == owner.updateUrl) {
                        owner.hideLoadingDialog();
                    } else {
                        // The loading dialog is hidden before the upgrade screen starts; type 1 is
                        // passed when isForceUpdate is true and 3 otherwise.
                        owner.hideLoadingDialog();
                        // 需要更新，判断是否强制更新
                        if (registerClientInfo.isForceUpdate()) {
                            // 强制更新
                            owner.openUpgradeDialog(1);
                        } else {
                            // 非强制更新
                            owner.openUpgradeDialog(3);
                        }
                    }
                }
            } else {
                // 隐藏dailog
                owner.hideLoadingDialog();

                // 显示错误信息
                Toast.makeText(owner.mParent, ErrorMessages.getMessage(code), Toast.LENGTH_SHORT).show();
            }
        }

    }

}
