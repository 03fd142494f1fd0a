/*
 * Posts the getMySecurityQuestion result code with the loadCachedDocument payload to the handler
 * as a what=80 Message.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetMySecurityQuestionPresenter extends AbsPresenter
{

    public GetMySecurityQuestionPresenter(Context context, Handler handler)
    {
        super(context,handler);
    }

    @Override
    protected String getRequestName()
    {
        return "getMySecurityQuestion";
    }

    @Override
    public void onResult(String result, Bundle data)
    {
        // Clearing the handler when inactive makes the null check below skip sending.
        if (!active){
            handler = null;
        }
        
        // The do/while(false) block lets either null check leave early with break instead of
        // nesting ifs.
        do
        {
            if (handler == null)
            {
                break;
            }
            
            if (result == null)
            {
                break;
            }
            
            Message msg = Message.obtain();
            msg.what = 80;
            msg.arg1 = Integer.valueOf(result);
            msg.obj = loadCachedDocument();
            handler.sendMessage(msg);
        }
        while (false);
    }
    
    
}
