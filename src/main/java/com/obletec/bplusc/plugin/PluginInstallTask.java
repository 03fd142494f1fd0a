/*
 * Runs one plugin zip installation for a PluginZipReceiver host. onPreExecute runs first on the UI
 * thread and discards a download whose file size differs from the recorded "totalSize", removing
 * both the record and the file. doInBackground then unzips when the context and both paths are
 * non-empty. onPostExecute broadcasts the unzip-completed action with the plugin id and a "true"
 * or "false" success flag derived from host.resultCode, and shows a toast.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.zensario.client.R;

import java.io.File;

class PluginInstallTask extends AsyncTask<Void, Void, Void>
{
    final PluginZipReceiver host;
    
    PluginInstallTask(PluginZipReceiver host)
    {
        super();
        this.host = host;
    }
    @Override
    protected Void doInBackground(Void... params)
    {
        // If any input is missing, nothing is unzipped and host.resultCode keeps whatever value
        // the host already had.
        if (host.context != null && host.zipPath != null && !host.zipPath.equals("")
                && host.unzipPath != null && !host.unzipPath.equals(""))
        {
            host.unzip(host.context, host.zipPath, host.unzipPath);
        }
        return null;
    }

    /**
     * Called from onPostExecute on the UI thread. The download record is removed for any non-empty
     * id, whatever the result.
     */
    protected void notifyInstallResult(Void result){
        Intent intentComplete = new Intent("PLUGIN_UNZIP_COMPLETEDcom.zensario.client");

        if(host.pluginId != null && !host.pluginId.equals("")) {
            AccountManager.removeDownload(host.pluginId);
            intentComplete.putExtra("PLUGIN_ID_TAG", host.pluginId);
        }

        // Code 1 reports failure. Code 0 is confirmed against the real install state. Any other
        // code sends the intent without PLUGIN_IS_SUCCESS, and the receivers in this package then
        // ignore it.
        switch(host.resultCode)
        {
            case 1:
                Toast.makeText(host.context, R.string.plug_in_manage_status_install_failed,
                           Toast.LENGTH_SHORT).show();

                intentComplete.putExtra("PLUGIN_IS_SUCCESS", "false");
                break;
            case 0:
                // An empty id with code 0 produces neither a toast nor a success flag.
                if(host.pluginId != null && !host.pluginId.equals("")) {

                    // Only ids 0202, 0203, 0301, 0302, 0303, 0401 and 0402 can succeed. Example:
                    // "0204" with code 0 matches none of them and takes the failure branch below.
                    if ((host.pluginId.equals("0202") && PluginUtils
                        .isVideoPluginInstalled())
                        || (host.pluginId.equals("0203") && PluginUtils
                        .isPdfPluginInstalled())
                        || (host.pluginId.equals("0301") && PluginUtils
                        .isSongFontInstalled())
                        || (host.pluginId.equals("0302") && PluginUtils.isKaiFontInstalled())
                        || (host.pluginId.equals("0303") && PluginUtils
                        .isYuanFontInstalled())
                        || (host.pluginId.equals("0401") && PluginUtils
                        .isMaleTtsInstalled())
                        || (host.pluginId.equals("0402") && PluginUtils
                        .isFemaleTtsInstalled()))
                    {
                        Toast.makeText(host.context,
                                  R.string.plug_in_manage_status_install_success,
                                  Toast.LENGTH_SHORT).show();

                        intentComplete.putExtra("PLUGIN_IS_SUCCESS", "true");
                    }
                    else
                    {
                        Toast.makeText(host.context,
                                  R.string.plug_in_manage_status_install_failed,
                                  Toast.LENGTH_SHORT).show();

                        intentComplete.putExtra("PLUGIN_IS_SUCCESS", "false");
                    }

                }
                break;
            default:
                break;
        }

        // host.context is used here without a null check, so it must be set before the task runs.
        intentComplete.setPackage(host.context.getPackageName());
        host.context.sendBroadcast(intentComplete);
    }
    @Override
    protected void onPreExecute()
    {
        // The comparison is done on strings. Example: a 1048576-byte file with a stored "1048576"
        // is kept; a stored "1048000" causes the record and file to be removed.
        if (host.pluginId != null && !host.pluginId.equals("") && host.zipPath != null && !host.zipPath.equals(""))
        {
            // a file whose size differs from the recorded total size is incomplete
            if (String.valueOf(host.getFileSize(host.zipPath)).equals(AccountManager.getDownloadValue(host.pluginId, "totalSize")))
            {

            }
            else
            {

                AccountManager.removeDownload(host.pluginId);
                File file = new File(host.zipPath);
                if (file.exists())
                {
                    file.delete();
                }

            }
        }
        super.onPreExecute();
    }
    @Override
    protected void onPostExecute(Void result)
    {
        notifyInstallResult(result);
        super.onPostExecute(result);
    }
}
