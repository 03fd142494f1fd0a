/*
 * Receives each service answer for one presenter and decides whether an error dialog is shown or
 * the presenter gets the result. Along the way it records the token from authenticate4 answers,
 * and it asks the service to flush its queued requests when an answer with tag "0" arrives.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.httpservice.aidl.BlockParcel;
import com.zensario.client.httpservice.aidl.ICallBack;

class PresenterCallBack implements ICallBack
{
    final AbsPresenter presenter;

    PresenterCallBack(AbsPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onResult(String tag, BlockParcel blockParcel, Bundle bundle)
    {
        String reqInterfaceName = bundle.getString("reqInterfaceName");

        // Only a non-empty token replaces the stored one, so an empty answer keeps the previous
        // token.
        if (reqInterfaceName != null && "authenticate4".equals(reqInterfaceName))
        {
            String tokenId = bundle.getString("tokenId");
            if (tokenId != null && !"".equals(tokenId))
            {
                ErrorMessages.setTokenId(tokenId);
            }
        }

        // Shows an error dialog instead of delivering the answer when three things hold: the tag
        // is 2005, 6000 or 9011; the request is not one of the five listed interfaces; and an
        // activity is current. In that case the presenter's onResult is not called. Two of the
        // names are compared ignoring case, the others exactly.
        if (!"authenticate4".equals(reqInterfaceName) && !"installSoftAck".equals(reqInterfaceName) && !"getDescriptions".equalsIgnoreCase(reqInterfaceName) && !"uploadTerminalInfo".equalsIgnoreCase(reqInterfaceName)
                && !"getToken".equals(reqInterfaceName)
                && ("2005".equals(tag) || "6000".equals(tag) || "9011".equals(tag)) && CMActivity.getCurrentActivity() != null)
        {
            ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(CMActivity.getCurrentActivity());
            errorDialogHelper.handleError(true, tag, null);
        }
        else
        {
            if (AbsPresenter.service != null && AbsPresenter.service.hasPendingRequests())
            {
                // A tag of "0" with requests waiting in the service triggers sendPendingRequests
                // before this answer is delivered.
                if ("0".equals(tag))
                {
                    AbsPresenter.service.sendPendingRequests();
                }
            }
            
            // Exceptions thrown by the presenter's onResult are printed and do not reach the
            // service.
            try
            {
                presenter.onResult(tag, bundle);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }
}
