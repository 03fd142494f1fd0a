/*
 * Handles replies to the share request of ShareSMSActivity. Once isSending is set, every message
 * only dismisses progress. Otherwise statuses -1 and 7071 open a retryable error dialog, and -2
 * toasts its error message. For request 115, status 0 with a response parses the short link and
 * starts sending through the SMS service, while other statuses toast their message if one exists.
 * A what of 0 only dismisses progress.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class SmsShareHandler extends Handler {
	final ShareSMSActivity activity ;
	SmsShareHandler(ShareSMSActivity act)
	{
		activity =act ;
	}
    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        int code = msg.what;
        String status = String.valueOf(msg.arg1);
        
        // ShareSMSCancelListener sets isSending, so after a cancel every later reply ends here.
        if (activity.isSending)
		{
        	activity.dismissProgress();
			return;
		}
        
        if (code != 0 && status != null)
        {
            //这些状态码交给错误对话框处理，可重发请求
            if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))
            {
            	activity.dismissProgress();
                // Unlike ShareQRCodeHandler, this passes the activity's base context to the dialog
                // helper rather than a static instance.
                if (!ErrorDialogHelper.dismissDialogs(activity.getBaseContext()))
                {
                    ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(activity.getBaseContext());
                    errorDialogHelper.handleError(true, status, new SmsShareResendCallback(this, code));
                }
            }
            else if (status.equals("-2"))
            {
            	activity.dismissProgress();
        		Toast.makeText(activity.getBaseContext(), ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
            }
            else
            {
                ResponseData responseData;
                switch (code)
                {
                case 115:
                    if (status.equals("0"))
                    {
                    	responseData = (ResponseData) msg.obj;
                        // A null body with status 0 is treated as a network failure, and the break
                        // leaves the switch with nothing sent.
                        if(responseData == null)
                        {
                        	activity.dismissProgress();
                        	Toast.makeText(activity.getBaseContext(),
        		    				activity.getString(R.string.network_error_hint),
        		    				Toast.LENGTH_LONG).show();
                        	break;
                        }
                        else
                        {
                        	activity.dismissProgress();
                        	// Progress is already dismissed, then the response goes to
                        	// handleShortLink, and only after that is sendBySmsService called.
                        	activity.handleShortLink(responseData);
                        	activity.sendBySmsService();
                        }
                    }
                    else
                    {
                    	activity.dismissProgress();
                        // A status with no mapped message, null or empty, shows nothing beyond the
                        // dismissed progress.
                        if (ErrorMessages.getMessage(status) != null && !"".equals(ErrorMessages.getMessage(status))) {
                            Toast.makeText(activity.getBaseContext(), ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
        else
        {
        	activity.dismissProgress();
        }
    }
};
