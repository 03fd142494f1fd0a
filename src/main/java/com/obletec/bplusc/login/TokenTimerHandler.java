/*
 * One-second countdown that waits for the SMS send result and then decides what happens next. Each
 * message decrements the login model's tokenTimer. While the count is not yet zero, message 0 is
 * posted again to the model's tokenTimerHandler after 1000 ms, unless the SMS send state is
 * already 1, which ends the wait as a failure. At zero, the send state picks the path: 0 records a
 * token request, -1 retries or fails depending on the seconds since the SMS was sent, and any
 * other value fails.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.util.Logger;

class TokenTimerHandler extends Handler
{
    final LoginModel loginModel;

    /**
     * The caller supplies the looper, so the thread that runs this countdown depends on where
     * LoginModel creates the handler.
     */
    TokenTimerHandler(LoginModel loginModel, Looper looper)
    {
        super(looper);
        this.loginModel = loginModel;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        Logger.error("LoginModel", "getTokenTimer = " + this.loginModel.tokenTimer);
        LoginModel manager = this.loginModel;
        // tokenTimer lives on the model and is decremented on every message, so all posts to this
        // handler share one countdown.
        manager.tokenTimer -= 1;
        // Only exactly zero ends the countdown. With tokenTimer at 3, the first two messages leave
        // 2 and 1 and post again, and the third reaches this branch. No branch below posts a new
        // tick.
        if (this.loginModel.tokenTimer == 0)
        {
            if (0 == HttpServiceManager.getInstance().getSmsSendState())
            {
                // Without a network nothing is requested. An SMS login in progress is marked
                // finished, and the send and verify records get failure values for writeLoginXml
                // to log.
                if (!NetworkManager.getInstance().isAvailable())
                {
                	if(LoginModel.isSmsLogging){
						LoginModel.isSmsLogging = false;
	                    // reqNum S0 is used here, where the other path writes S followed by the
	                    // request count.
	                    SmsLoginManager.getInstance().getSendInfo().setReqNum("S0");
	                    SmsLoginManager.getInstance().getSendInfo().setSendTime(null);
	                    SmsLoginManager.getInstance().getSendInfo().setRandom(this.loginModel.smsHelper.getRandom());
	                    SmsLoginManager.getInstance().getSendInfo().setSimsi(this.loginModel.smsHelper.getSimsi());
	                    SmsLoginManager.getInstance().getSendInfo().setResCode("1");
	                    SmsLoginManager.getInstance().getSendInfo().setErrCode("1");
	                    SmsLoginManager.getInstance().getVerifyInfo().setIsSend("0");
	                    SmsLoginManager.getInstance().getVerifyInfo().setResCode("1");
	                    SmsLoginManager.getInstance().getVerifyInfo().setErrCode("-1");
	                    SmsLoginManager.getInstance().getVerifyInfo().setSendTime(null);
	                    this.loginModel.isRequestingToken = false;
                	}
                }else
                {
                    // The count is incremented before use, so a count of 0 gives reqNum S1.
                    this.loginModel.tokenRequestCount += 1;
                    SmsLoginManager.getInstance().getSendInfo().setReqNum("S" + Integer.toString(this.loginModel.tokenRequestCount));
                    SmsLoginManager.getInstance().getSendInfo().setSendTime(null);
                    SmsLoginManager.getInstance().getSendInfo().setRandom(this.loginModel.smsHelper.getRandom());
                    SmsLoginManager.getInstance().getSendInfo().setSimsi(this.loginModel.smsHelper.getSimsi());
                    this.loginModel.tokenState = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("random", this.loginModel.smsHelper.getRandom());
                    bundle.putString("simsi", this.loginModel.smsHelper.getSimsi());
                    // The random value and simsi reach tokenListener in a Bundle. With no listener
                    // set, they are kept only in the send info.
                    if (this.loginModel.tokenListener != null)
                    {
                        this.loginModel.tokenListener.onTokenReady(bundle);
                    }
                    // Pending ticks are removed, so the countdown cannot fire again after the
                    // token data is handed on.
                    this.loginModel.tokenTimerHandler.removeMessages(0);
                }
            }
            else if (-1 == HttpServiceManager.getInstance().getSmsSendState())
            {
                // seconds between sending the SMS and now, taken from the last two digits of both timestamps
                int length = SmsLoginManager.currentTimeStamp().length();
                Integer.parseInt(SmsLoginManager.currentTimeStamp().substring(length - 2, length));
                Integer.parseInt(SmsLoginManager.getInstance().getCodeInfo().getSendTime().substring(length - 2, length));
                int elapsed = Integer.parseInt(SmsLoginManager.currentTimeStamp().substring(length - 2, length))
                        - Integer.parseInt(SmsLoginManager.getInstance().getCodeInfo().getSendTime().substring(length - 2, length));
                // Example: a current time ending in 05 and a send time ending in 52 give 5 - 52 =
                // -47, and adding 60 makes 13 seconds.
                if (elapsed < 0)
                {
                    elapsed += 60;
                }
                Logger.error("LoginModel", "send sms from start timer to end timer:" + elapsed);
                // Under 16 seconds, such as the 13 above, the login restarts through
                // restartLogin(4, false). Sixteen seconds or more counts as a failure.
                if ((elapsed < 16) && (elapsed >= 0))
                {
                	loginModel.restartLogin(4, false);
                    Logger.error("LoginModel", "send sms no result return, <=16s");
                }else
                {
                    Logger.error("LoginModel", "send sms no result return ,but >=16s");
                    // All failure branches behave the same way. They clear isSmsLogging, then send
                    // -2 to uiHandler under auto-login, or call onSmsLoginFailed(true, uiHandler)
                    // otherwise.
                    if(LoginActivity.isAutoLogin){
                    	LoginModel.isSmsLogging = false;
                    	loginModel.uiHandler.sendEmptyMessage(-2);
                    }else{
                    	LoginModel.isSmsLogging = false;
                    	loginModel.onSmsLoginFailed(true, loginModel.uiHandler);
                    }
                }
            }else{
                // Any send state other than 0 or -1 at zero is treated as a failed send.
                Logger.error("LoginModel", "send sms  return result failed");
                if(LoginActivity.isAutoLogin){
                	LoginModel.isSmsLogging = false;
                	loginModel.uiHandler.sendEmptyMessage(-2);
                }else{
                	LoginModel.isSmsLogging = false;
                	loginModel.onSmsLoginFailed(true, loginModel.uiHandler);
                }
            }
        }
        else if(1 == HttpServiceManager.getInstance().getSmsSendState())
        {
            // State 1 ends the wait before tokenTimer reaches zero, using the same failure
            // handling.
            Logger.error("LoginModel", "send sms  return result failed,but during 8s/4s");
            if(LoginActivity.isAutoLogin){
            	LoginModel.isSmsLogging = false;
            	loginModel.uiHandler.sendEmptyMessage(-2);
            }else{
            	LoginModel.isSmsLogging = false;
            	loginModel.onSmsLoginFailed(true, loginModel.uiHandler);
            }
        }
        else
            this.loginModel.tokenTimerHandler.sendEmptyMessageDelayed(0, 1000L);
    }
}
