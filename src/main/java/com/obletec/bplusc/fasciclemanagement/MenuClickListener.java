/*
 * Handles taps on popup-menu entries, where each entry's numeric tag selects the action. Tag 40
 * flips batchDownloadEnabled and, depending on the new value, starts a named background thread
 * that either starts or pauses all downloads. The static batchDownloading and batchPausing flags
 * skip launching a thread while one is running. Tag 46 flips the night theme, switches eye
 * protection to match and reloads the list.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.zensario.client.R;

class MenuClickListener implements View.OnClickListener
{
    MenuClickListener(FascicleView owner)
    {
        this.owner = owner;
    }

    final FascicleView owner;
    @Override
    public void onClick(View v)
    {
        // The view's tag must hold an integer string. A missing tag or a non-numeric one throws.
        int menuID = Integer.parseInt(v.getTag().toString());

        switch (menuID)
        {


            case 40:
                owner.recordEvent("ps_menu_refresh", "");
                owner.popupMenu.dismiss();
                // Example: when an item is paused, showMenu left the flag false, so it becomes
                // true here and a start thread runs. When nothing is paused, it was true, becomes
                // false, and a pause thread runs.
                owner.batchDownloadEnabled = owner.batchDownloadEnabled ? false
                            : true;

                if (owner.batchDownloadEnabled)
                {
                    if (NetworkManager.getInstance()
                                .isConnected())
                    {
                        if (!FascicleView.batchDownloading)
                        {
                            Thread startTask = new Thread(new BatchStartTask(
                                        this));
                            startTask.setName("FASCICLEVIEW_BATCH_DOWNLOAD_ALL_START");
                            startTask.start();
                        }
                    }
                    else
                    {
                        // Only starting needs the network. Pausing goes ahead without a connection
                        // check.
                        Toast.makeText(
                                    owner.context,
                                    owner.getResources().getString(
                                                R.string.network_error_hint),
                                    Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    if (!FascicleView.batchPausing)
                    {
                        Thread stopTask = new Thread(new BatchPauseTask(this));
                        stopTask.setName("FASCICLEVIEW_BATCH_DOWNLOAD_ALL_PAUSE");
                        stopTask.start();
                    }
                }

                break;
            case 46: {
                boolean isNightTheme = PreferenceStore.isNightTheme();
                if (!isNightTheme)
                {
                    owner.recordEvent("bs_menu_night", "");
                }
                else
                {
                    owner.recordEvent("bs_menu_day", "");
                }

                owner.popupMenu.dismiss();
                if (!isNightTheme)
                {

                    EyeProtectionManager.getInstance().enable();
                    PreferenceStore.setNightTheme(true);
                }
                else
                {
                    EyeProtectionManager.getInstance().disable();
                    PreferenceStore.setNightTheme(false);

                }

                // Re-queries and rebinds the list, so the rows are rebuilt after the theme change.
                owner.reloadItems();
                }
                break;

        }
    }
}
