/*
 * Callback handed to ErrorDialogHelper by ShareQRCodeHandler, keeping the request code that
 * failed. For code 115, success requests the share info again. Failure draws a QR image from
 * defaultUrl when shareType is "5", and otherwise shows a network error toast and finishes the
 * activity. Other codes are ignored either way.
 */
package com.obletec.bplusc.reader.ui.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class QRCodeResendCallback implements LoginCallback {

	final ShareQRCodeHandler parent ;
	final int requestCode ;
	QRCodeResendCallback(ShareQRCodeHandler p, int rc)
	{
		 parent = p ;
		 requestCode = rc ;
	}
	

	@Override
	public void resendRequest(boolean success) {
		if (success) {
			switch (requestCode) {
			case 115:
				parent.activity.requestShareInfo();
				break;
			default:
				break;
			}
        }
		else
		{
			switch (requestCode) {
			case 115:
				
				// Same fallback the handler uses for a missing link: shareType "5" still gets a QR
				// code from defaultUrl, while other types close the screen.
				if(parent.activity.shareType.equalsIgnoreCase("5"))
				{
					Bitmap qrImage = parent.activity.createQrBitmap(parent.activity.defaultUrl);
					parent.activity.qrImage.setBackgroundDrawable(new BitmapDrawable(qrImage));
				}
				else
				{
        			//提示网络原因，无法获取分享信息
    				Toast.makeText(parent.activity, parent.activity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
				
        			parent.activity.finish();
				}
				break;
			default:
				break;
			}
		}
	}

}
