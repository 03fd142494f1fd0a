package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs a downloaded ZIP plugin: unpacks ZIP_PATH into UNZIP_PATH (PluginInstallTask), then
 * broadcasts PLUGIN_UNZIP_COMPLETED with whether the plugin is now installed.
 */
public class PluginZipReceiver extends BroadcastReceiver
{
    Context context;
    String zipPath;
    String unzipPath;
    String pluginId;
    /** 0 unpacked, 1 failed. */
    int resultCode;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!"PLUGIN_UNZIP_ACTIONcom.zensario.client".equals(intent.getAction()))
        {
            return;
        }
        // Each broadcast gets its own instance, so its paths and result never mix with another's.
        PluginZipReceiver job = new PluginZipReceiver();
        // The application context, which stays valid after onReceive returns.
        job.context = context.getApplicationContext();
        job.zipPath = intent.getStringExtra("ZIP_PATH");
        job.unzipPath = intent.getStringExtra("UNZIP_PATH");
        job.pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
        // Counts as failed until unzip shows otherwise.
        job.resultCode = 1;
        new PluginInstallTask(job).execute();
    }

    long getFileSize(String path)
    {
        return new File(path).length();
    }

    void unzip(Context context, String zipFile, String folder)
    {
        ZipInputStream in = null;
        try
        {
            File root = new File(folder).getCanonicalFile();
            in = new ZipInputStream(new FileInputStream(zipFile));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            resultCode = 1; // a file with no entry is no zip
            while ((entry = in.getNextEntry()) != null)
            {
                // Any entry, even one skipped below, counts as success; an IOException later sets
                // 1 again.
                resultCode = 0;
                // Canonical paths resolve "..", so the prefix test below sees where the file
                // really lands.
                File target = new File(root, entry.getName()).getCanonicalFile();
                // The separator keeps a sibling out: root /d/p and entry "../p2/f" give /d/p2/f,
                // which does not start with "/d/p/".
                if (!target.getPath().startsWith(root.getPath() + File.separator))
                {
                    continue; // an entry that would land outside the folder
                }
                if (entry.isDirectory())
                {
                    target.mkdirs();
                    continue;
                }
                // Some archives list files without their folders. The parent is never null here
                // because target lies under root.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try
                {
                    int count;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((count = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, count);
                    }
                }
                finally
                {
                    // Closed for each entry, even when a write fails.
                    out.close();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            resultCode = 1;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
