/*
 * Lets the download list ask its owner to pause or resume the task at a list position, and
 * declares lifecycle hooks.
 */
package com.obletec.bplusc.downloadmanager;

import com.obletec.bplusc.database.model.DownloadTask;

public interface DownloadController {

    void resume(int position, DownloadTask downloadData);

    void pause(int position, DownloadTask downloadData);

    void onStop();

    void onResume();

    void onDestroy();

    void onRestart();
}
