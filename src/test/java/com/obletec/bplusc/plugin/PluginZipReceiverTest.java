package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.obletec.bplusc.httpservice.download.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginZipReceiverTest
{
    private final List<Intent> completed = new ArrayList<Intent>();

    private File zip(File dir, String... names) throws Exception
    {
        File zip = new File(dir, "voice.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String name : names)
        {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    /** Asks the app to install the downloaded plugin, as the plugin screens do, and waits for the answer. */
    private void install(File zip, File target) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                completed.add(intent);
            }
        }, new IntentFilter("PLUGIN_UNZIP_COMPLETEDcom.zensario.client"));
        Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.zensario.client");
        intent.setPackage(app.getPackageName());
        intent.putExtra("ZIP_PATH", zip.getPath());
        intent.putExtra("UNZIP_PATH", target.getPath() + "/");
        intent.putExtra("PLUGIN_ID_TAG", "0401");
        app.sendBroadcast(intent);
        for (int i = 0; i < 200 && completed.isEmpty(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void unpacksTheDownloadedPlugin() throws Exception
    {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plugin");
        dir.mkdirs();
        File zip = zip(dir, "Male/Resource_xiaofeng.irf", "../outside.txt");
        Map info = new HashMap();
        info.put("totalSize", String.valueOf(zip.length()));
        AccountManager.putPluginInfo("0401", info);
        File target = new File(dir, "TTS");

        install(zip, target);

        assertTrue(new File(target, "Male/Resource_xiaofeng.irf").isFile());
        assertFalse(new File(dir, "outside.txt").exists());
        assertEquals(1, completed.size());
        assertEquals("0401", completed.get(0).getStringExtra("PLUGIN_ID_TAG"));
        // unpacked away from the voice's place, so the voice is not installed
        assertEquals("false", completed.get(0).getStringExtra("PLUGIN_IS_SUCCESS"));
    }

    @Test
    public void anIncompleteDownloadIsDiscarded() throws Exception
    {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "partial");
        dir.mkdirs();
        File zip = zip(dir, "Male/Resource_xiaofeng.irf");
        Map info = new HashMap();
        info.put("totalSize", String.valueOf(zip.length() + 100));
        AccountManager.putPluginInfo("0401", info);
        File target = new File(dir, "TTS");

        install(zip, target);

        assertFalse(zip.exists());
        assertFalse(new File(target, "Male/Resource_xiaofeng.irf").exists());
        assertEquals("false", completed.get(0).getStringExtra("PLUGIN_IS_SUCCESS"));
    }
}
