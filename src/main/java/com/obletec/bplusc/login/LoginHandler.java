/*
 * Main-thread dispatcher for network results meant for the login model. Each known code in
 * msg.what either goes to a LoginModel handler or is handled here by writing preferences. Code 17
 * also refreshes the discovery view, and code 1 starts the background login. Nothing is handled
 * while AbsPresenter.active is false.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;

import java.util.Hashtable;

class LoginHandler
    extends Handler
{
    final LoginModel manager;

    LoginHandler(LoginModel manager)
    {
        // The handler is bound to the main looper, so messages are handled on the UI thread
        // whichever thread creates it or posts to it.
        super(android.os.Looper.getMainLooper());
        this.manager = manager;
    }

    public void handleMessage(Message msg)
    {
        // While presenters are inactive, every message is dropped whatever its code; none is kept
        // for later.
        if (AbsPresenter.active)
        {
            switch (msg.what)
            {
                case 44:
                    // The broadcast is sent only for a result with arg1 equal to 0 that carries a
                    // Bundle. The Bundle's req_id is passed on.
                    if ((msg.arg1 != 0) || (msg.obj == null))
                        break;
                    long reqId = ((Bundle)msg.obj).getLong("req_id");
                    Log.e("xr", "[LoginModel] mHandler sendUpdateDataBroadcast");
                    this.manager.sendUpdateDataBroadcast(reqId);
                    break;
                case 29:
                	// arg1 is passed on as a string together with the response object.
                	this.manager.handleRecordResult(String.valueOf(msg.arg1), (ResponseData)msg.obj);
                	break;
                case 116:
                    this.manager.handleResultCode(msg.arg1);
                    break;
                case 17:
                    // User info is read only when arg1 is 0. The parsed result is cast to a
                    // Hashtable, and only its downloadCodeRate entry is used here.
                    if (msg.arg1 == 0)
                    {
                        Object userInfo = UserInfoParser.getInstance().parseUserInfo((ResponseData)msg.obj);
                        String rate = (String)((Hashtable)userInfo).get("downloadCodeRate");
                        if (rate != null)
                        {
                            // A rate that is not a whole number, such as "high", throws here. The
                            // exception is logged and the stored download quality stays as it was.
                            try
                                {
                                PreferenceStore.setListenbookDownloadQuality(Integer.parseInt(rate));
                                }
                            catch (Exception e)
                                {
                                e.printStackTrace();
                                }
                            }
                        try
                            {
                            // The refresh is posted only when the main activity and its discovery
                            // view both exist. Any exception while checking is logged and
                            // swallowed.
                            if (LocalMainActivity.getInstance() != null)
                                {
                                if (LocalMainActivity.getInstance().discoveryView != null)
                                    {
                                    LocalMainActivity.getInstance().runOnUiThread(new RefreshRunnable(this));
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                            e.printStackTrace();
                            }
                        
                    	}
                    break;
                case 111:
                    int result = msg.arg1;
                    this.manager.handleLoginResult(result);
                    break;
                case 16:
                    this.manager.handleTextResult(String.valueOf(msg.arg1), (String)msg.obj);
                    break;
                case 1:
                    // The preset book number is saved and committed before LoginTask runs
                    // performLogin off the main thread.
                    PreferenceStore.setPresetbookNumber(this.manager.presetbookNumber);
                    PreferenceStore.commit();
                    new LoginTask(this.manager).execute(new Integer[0]);
                    break;
   
                case 18:
                    this.manager.handleDocumentResult(String.valueOf(msg.arg1), (ResponseData)msg.obj);
                    break;
                case 112:

                    Logger.debug("xr", "[LoginModel] handler UPLOAD_LOCATION msg.arg1 = " + msg.arg1);
                    // On success the login day is stored along with the success flag. On failure
                    // only the flag is cleared. Both paths commit at once.
                    if (msg.arg1 == 0)
                    {
                        Logger.debug("xr", "[LoginModel] handler UPLOAD_LOCATION setIsUploadLocationSuc(true)");
                        PreferenceStore.setLoginDay(manager.getLoginDay());
                        PreferenceStore.setUploadLocationSuccess(true);
                        PreferenceStore.commit();
                    }
                    else
                    {
                        Logger.debug("xr", "[LoginModel] handler UPLOAD_LOCATION setIsUploadLocationSuc(false)");
                        PreferenceStore.setUploadLocationSuccess(false);
                        PreferenceStore.commit();
                    }
                    break;
                default:
            }
        }
    }
}
