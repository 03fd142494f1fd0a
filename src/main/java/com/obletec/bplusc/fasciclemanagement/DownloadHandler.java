/*
 * Handles the result messages that downloadContent posts for batch and single re-downloads. For a
 * message with code 20, it closes the loading dialog if it is showing and counts a failed result.
 * During a batch, the first failure shows one long toast and clears hasUnorderedBatch, so later
 * failures in the same batch stay silent.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zensario.client.R;

class DownloadHandler extends Handler
{
    DownloadHandler(FascicleView owner)
    {
        super();
        this.owner = owner;
    }

    final FascicleView owner;
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 20:
                if (owner.audioPlayer != null && owner.audioPlayer.isShowing())
                {
                    owner.audioPlayer.dismiss();
                }
                Bundle bundle = msg.getData();
                boolean success = bundle.getBoolean("success");
                if (!success)
                {
                    // unorderedCount is reset to zero only by startAllDownloads, so failures from
                    // single re-downloads also add to it.
                    owner.unorderedCount++;
                }
                if (owner.hasUnorderedBatch)
                {
                    if (owner.unorderedCount > 0)
                    {
                        Toast.makeText(
                                    owner.context,
                                    owner.getResources().getString(
                                                R.string.have_unorder_book),
                                    Toast.LENGTH_LONG).show();
                        owner.hasUnorderedBatch = false;
                    }
                }
                break;
        }
    }
}
