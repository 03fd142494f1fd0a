/*
 * Turns the share-info reply for ShareQRCodeActivity into the QR image shown on screen. Progress
 * is dismissed first; what is the request code and arg1 the status. Statuses -1, 7071, 9002 and
 * 9003 go to ErrorDialogHelper with a QRCodeResendCallback that can retry. For request 115, any
 * other status draws a QR code from the response's short link, falls back to defaultUrl when
 * shareType is "5", or shows an error toast and finishes the activity.
 */
package com.obletec.bplusc.reader.ui.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.parser.ShareResponseParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class ShareQRCodeHandler extends Handler {
	final ShareQRCodeActivity activity ;
	ShareQRCodeHandler(ShareQRCodeActivity act){
		activity = act ;
	}
	
    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        int code = msg.what;
        // arg1 is compared as text, so 0 becomes "0" and -1 becomes "-1".
        String status = String.valueOf(msg.arg1);
        //关闭loading动画
        activity.dismissProgress();
        
        Logger.debug("ShareQRCodeActivity", "request:" + code + ", status:" + status);
        
        // A what of 0 skips everything below, leaving only the progress dismissal.
        if (code != 0 && status != null)
        {
            //这些状态码交给错误对话框处理，可重发请求
            if (status.equals("-1") 
                    || status.equalsIgnoreCase("7071")
                    || status.equalsIgnoreCase("9002")
                    || status.equalsIgnoreCase("9003"))
            {

            	activity.dismissProgress();
                // Both dismissDialogs and the new helper receive the static
                // ShareQRCodeActivity.currentInstance, not this handler's activity field, so they
                // act on whatever instance that static holds.
                if (!ErrorDialogHelper.dismissDialogs(ShareQRCodeActivity.currentInstance))
                {
                    ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(ShareQRCodeActivity.currentInstance);
                    // The callback keeps this handler and the request code, so for code 115 a
                    // successful retry goes back through activity.requestShareInfo.
                    errorDialogHelper.handleError(true, status, new QRCodeResendCallback(this, code));
                }
            }
            else
            {
                ResponseData responseData;
                switch (code)
                {
                case 115:
                    // Status "0" with a non-null short link is the only path that draws a QR code
                    // from the server's URL.
                    if (status.equalsIgnoreCase("0"))
                    {
                    	responseData = (ResponseData) msg.obj;
                        String shareurl = ShareResponseParser.getInstance().getShareShortUrl(responseData);
                        Logger.debug("ShareQRCodeActivity", "shareurl:" + shareurl);
                        
                        // A null short link is treated like a failed status: type "5" uses
                        // defaultUrl, and other types toast and close the screen.
                        if (shareurl != null)
                        {
                            Bitmap qrImage = activity.createQrBitmap(shareurl);
                            activity.qrImage.setBackgroundDrawable(new BitmapDrawable(qrImage));
                        }
                        else
                        {
                        	if(!activity.shareType.equalsIgnoreCase("5"))
    						{
        						//提示网络原因，无法获取分享信息
        						Toast.makeText(activity, activity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
    						
        						activity.finish();
    						}
    						else
    						{
    							//如果获取短链失败，用默认地址生成二维码图片分享
    							Bitmap qrImage = activity.createQrBitmap(activity.defaultUrl);
    							activity.qrImage.setBackgroundDrawable(new BitmapDrawable(qrImage));
    						}
                        }
                    }
                    else
                    {
                    	// Example: status 1 with shareType "5" still shows a QR code from
                    	// defaultUrl; with any other shareType it toasts
                    	// ErrorMessages.getMessage("1") and finishes.
                    	if(activity.shareType.equalsIgnoreCase("5"))
						{
							//如果获取短链失败，用默认地址生成二维码图片分享
							Bitmap qrImage = activity.createQrBitmap(activity.defaultUrl);
							activity.qrImage.setBackgroundDrawable(new BitmapDrawable(qrImage));
						}
						else
						{
		    				//提示获取分享信息错误码
		    				Toast.makeText(ShareQRCodeActivity.currentInstance, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
		    				
		    				activity.finish();
						}
                    }
                    break;
				default:
					break;
                }
            }
        }
    }
};
