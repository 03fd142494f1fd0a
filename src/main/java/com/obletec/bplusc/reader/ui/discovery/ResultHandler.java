/*
 * Handles a server response keyed by msg.arg1 as a string, and every branch dismisses progress.
 * Codes -1 and 7071 show an error dialog with a retry callback unless one is already showing. -2
 * and unknown codes toast a message, and 7016 toasts that no newer version exists. 0 parses client
 * info and opens the upgrade flow, mode 1 when forced and 3 otherwise.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

/**
 * 信息处理
 */
class ResultHandler extends Handler {
	final DiscoveryView owner;

	ResultHandler(DiscoveryView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String resultCode = String.valueOf(msg.arg1);
		if (resultCode == null) {
			return;
		}

		if (resultCode.equalsIgnoreCase("-1")
				|| resultCode.equalsIgnoreCase("7071")) {
			this.owner.dismissProgress();

			if (!ErrorDialogHelper.isShowing(this.owner.mParent)) {
				ErrorDialogHelper tempHelper = new ErrorDialogHelper(this.owner.mParent);
				tempHelper.show(true, resultCode,
						new LoginRetryCallback(this));
			}

		} else if (resultCode.equals("-2")) {
			this.owner.dismissProgress();
			Toast.makeText(this.owner.mParent,
					ErrorMessages.getMessage(resultCode),
					Toast.LENGTH_SHORT).show();

		} else if (resultCode.equalsIgnoreCase("7016")) { // 没有最新版本
			this.owner.dismissProgress();
			Toast.makeText(this.owner.mParent,
					this.owner.getResources().getString(R.string.help_abort_not_have_update),
					Toast.LENGTH_SHORT).show();

		} else if (resultCode.equalsIgnoreCase("0")) {
			ResponseData response = (ResponseData) msg.obj;

			if (response == null) {
				this.owner.dismissProgress();
			} else {
				// A null update address means no upgrade, and only progress is dismissed.
				Register_ClientInfo clientInfo = AccountManager.parseClientInfo(response);
				String strUpdateAddress = clientInfo.getUpdateAddress();
				if (strUpdateAddress == null) {
					this.owner.dismissProgress();
				} else {
					this.owner.dismissProgress();
					if (clientInfo.isForceUpdate()) {
						this.owner.openUpgrade(1, strUpdateAddress);
					} else {
						this.owner.openUpgrade(3, strUpdateAddress);
					}
				}
			}
		} else {
			this.owner.dismissProgress();
			Toast.makeText(this.owner.mParent,
					ErrorMessages.getMessage(resultCode),
					Toast.LENGTH_SHORT).show();
		}
	}
}
