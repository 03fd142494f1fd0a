package com.obletec.bplusc.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

/**
 * Started by the download service when the network is not WLAN: tells the user downloads wait.
 */
public class OfflineDownloadAlert extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final ConfirmDialog dialog = new ConfirmDialog(this, 0, 0);
        dialog.setTitleText(R.string.offline_download_title);
        dialog.setPositiveButton(R.string.button_confirm, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
