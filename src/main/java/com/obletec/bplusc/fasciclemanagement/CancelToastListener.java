/*
 * Cancel callback that shows a short toast with the download-cancelled message. It uses the owning
 * view's context both to look up the text and to build the toast.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.widget.Toast;

import com.obletec.bplusc.view.CancelListener;
import com.zensario.client.R;

class CancelToastListener implements CancelListener
{
    CancelToastListener(FascicleView owner)
    {
        this.owner = owner;
    }

    final FascicleView owner;
    @Override
    public void cancel()
    {
        Toast.makeText(owner.context,
                    owner.context
                                .getResources().getString(
                                            R.string.download_cancel),
                    Toast.LENGTH_SHORT).show();
    }
}
