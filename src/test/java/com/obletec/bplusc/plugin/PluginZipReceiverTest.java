package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.book.ContentDisplayView;
import com.obletec.bplusc.reader.book.ReaderSettingMoreActivity;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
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
    /**
     * Each install call registers one more receiver. After a second install, one broadcast can be
     * added more than once, so tests read only get(0).
     */
    private final List<Intent> completed = new ArrayList<Intent>();

    /** The name that the fonts put in a zip give themselves. */
    private String fontName = "song";

    private File zip(File dir, String... names) throws Exception
    {
        // Always voice.zip, so a second call in the same directory overwrites the first.
        File zip = new File(dir, "voice.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String name : names)
        {
            out.putNextEntry(new ZipEntry(name));
            // A .ttf entry holds a font named fontName; any other entry holds its own name as
            // bytes.
            out.write(name.endsWith(".ttf") ? font(fontName) : name.getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        Map info = new HashMap();
        info.put("totalSize", String.valueOf(zip.length()));
        // The size the install checks against: id 0301 for a zip starting with a font, 0401
        // otherwise.
        AccountManager.putPluginInfo(names[0].endsWith(".ttf") ? "0301" : "0401", info);
        return zip;
    }

    /** A TrueType file of just a name table, which names the font (name 4). */
    private static byte[] font(String name) throws Exception
    {
        byte[] text = name.getBytes("UTF-16BE");
        // 12-byte offset table + 16-byte table record = 28, where the name table starts. Its
        // 6-byte header + one 12-byte record = 18, where the string starts. So "song" (8 bytes)
        // gives 28 + 18 + 8 = 54 bytes.
        ByteBuffer b = ByteBuffer.allocate(46 + text.length);
        b.putShort((short) 1).putShort((short) 0).putShort((short) 1).putShort((short) 0).putShort((short) 0).putShort((short) 0);
        // Tag, checksum 0, offset 28, length 18 plus the text.
        b.put("name".getBytes("US-ASCII")).putInt(0).putInt(28).putInt(18 + text.length);
        b.putShort((short) 0).putShort((short) 1).putShort((short) 18);
        // The single record: name id 4, the text's byte length, at offset 0 of the string storage.
        b.putShort((short) 3).putShort((short) 1).putShort((short) 0x409).putShort((short) 4).putShort((short) text.length).putShort((short) 0);
        return b.put(text).array();
    }

    /** Asks the app to install the downloaded plugin, as the plugin screens do, and waits for the answer. */
    private void install(File zip, File target) throws Exception
    {
        install(zip, target, "0401");
    }

    private void install(File zip, File target, String pluginId) throws Exception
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
        // The package is set so the broadcast reaches the app's own receiver.
        intent.setPackage(app.getPackageName());
        intent.putExtra("ZIP_PATH", zip.getPath());
        intent.putExtra("UNZIP_PATH", target.getPath() + "/");
        intent.putExtra("PLUGIN_ID_TAG", pluginId);
        app.sendBroadcast(intent);
        // Waits up to 200 × 10 ms and does not fail if no answer comes; the caller's get(0) then
        // throws.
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
        // The recorded size exceeds the file by 100 bytes, so the download counts as incomplete
        // and the zip is deleted.
        info.put("totalSize", String.valueOf(zip.length() + 100));
        AccountManager.putPluginInfo("0401", info);
        File target = new File(dir, "TTS");

        install(zip, target);

        assertFalse(zip.exists());
        assertFalse(new File(target, "Male/Resource_xiaofeng.irf").exists());
        assertEquals("false", completed.get(0).getStringExtra("PLUGIN_IS_SUCCESS"));
    }

    @Test
    public void aFontInstalledFromItsScreenIsTheOneTheReaderKeeps() throws Exception
    {
        File fonts = new File("/sdcard/Reader_zensario/Fonts"); // where the font screens unpack a font
        try
        {
            ReaderSettingMoreActivity settings = Robolectric.buildActivity(ReaderSettingMoreActivity.class).setup().get();
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "font");
            dir.mkdirs();
            install(zip(dir, "song0301/HYShuSongErK.ttf"), fonts, "0301");
            assertEquals("true", completed.get(0).getStringExtra("PLUGIN_IS_SUCCESS"));

            // the song font chosen on the reader's settings page stays chosen when a book opens
            ((ViewGroup) settings.findViewById(R.id.reader_setting_font_layout)).getChildAt(1).performClick();
            assertEquals("song", PreferenceStore.getDefaultFont());
            // Opening a book must keep the chosen font, not reset it.
            new ContentDisplayView(Robolectric.buildActivity(Activity.class).setup().get());
            assertEquals("song", PreferenceStore.getDefaultFont());
        }
        finally
        {
            // The fonts folder outlives the test, so it is removed even on failure.
            PluginUtils.deletePath(fonts.getPath());
        }
    }

    /** Waits until the row shows the state. */
    /** The plugin screen's font entry, tapped: the font list it opens. */
    private static FontManagement openFontList()
    {
        PluginManagement management = Robolectric.buildActivity(PluginManagement.class).setup().get();
        ((ViewGroup) management.findViewById(R.id.plugin_list)).getChildAt(4).performClick();
        return Robolectric.buildActivity(FontManagement.class, shadowOf(management).getNextStartedActivity()).setup().get();
    }

    private static void await(android.view.View row, PluginState state) throws Exception
    {
        // Polls the row's tag up to 500 × 20 ms, then asserts the state.
        for (int i = 0; i < 500 && ((PluginInfoData) row.getTag()).state != state; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(state, ((PluginInfoData) row.getTag()).state);
    }

    @Test
    public void aFontDownloadedFromPluginManagementIsUsedByTheReader() throws Exception
    {
        File fonts = new File("/sdcard/Reader_zensario/Fonts");
        ServerFixture fixture = new ServerFixture();
        try
        {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served");
            dir.mkdirs();
            fontName = PluginUtils.createPluginInfo(RuntimeEnvironment.getApplication(), "0302").packageName;
            byte[] file = java.nio.file.Files.readAllBytes(zip(dir, "kai0302/HYKaiTiK.ttf").toPath());
            fixture.server.addPlugin("0302", "kai", "1", file);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            Robolectric.buildActivity(com.obletec.bplusc.bookshelf.LocalMainActivity.class).setup();
            FontManagement screen = openFontList();
            android.view.View kai = ((ViewGroup) screen.findViewById(R.id.plugin_list)).getChildAt(2);

            // The first tap downloads and installs; the second, once usable, chooses the font.
            kai.performClick();
            await(kai, PluginState.CAN_USE);
            kai.performClick();
            new ContentDisplayView(Robolectric.buildActivity(Activity.class).setup().get());
            assertEquals(((PluginInfoData) kai.getTag()).packageName, PreferenceStore.getDefaultFont());
        }
        finally
        {
            fixture.close();
            PluginUtils.deletePath(fonts.getPath());
        }
    }

    @Test
    public void aFontWhoseAddressTheServerCannotListIsOfferedForDownloadAgain() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        org.robolectric.android.controller.ActivityController<?> start = null;
        try
        {
            // Every request answers 500, so the row goes back to CAN_DOWNLOAD with the tip toast.
            fixture.server.failWith(500); // the plugin list cannot be had
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            start = Robolectric.buildActivity(com.obletec.bplusc.bookshelf.LocalMainActivity.class).setup();
            FontManagement screen = openFontList();
            android.view.View kai = ((ViewGroup) screen.findViewById(R.id.plugin_list)).getChildAt(2);

            kai.performClick();
            await(kai, PluginState.CAN_DOWNLOAD);
            assertEquals(screen.getString(R.string.plug_in_cant_download_tip),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        finally
        {
            if (start != null)
            {
                // The main screen is finished and taken through its whole teardown so it does not
                // outlive the test.
                start.get().finish(); // the app closed, as before the next run
                start.pause().stop().destroy();
            }
            fixture.close();
        }
    }

    @Test
    public void aRemovedVoiceIsNotInstalledWhenTheVoicesOpenAgain() throws Exception
    {
        File voices = new File("/sdcard/Reader_zensario/TTS"); // where the voice screen unpacks a voice
        try
        {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice");
            dir.mkdirs();
            install(zip(dir, "Male/Resource_xiaofeng.irf"), voices);
            Robolectric.buildActivity(TTSManagement.class).setup();
            assertEquals(PluginState.USING, ((PluginInfoData) TTSManagement.pluginItems.get("0401").getTag()).state);
            // a file that is no zip (a server's error page) installs nothing, the voice already there or not
            File page = new File(dir, "page.zip");
            // Not a zip. Its recorded size matches its length, so the size check passes and the
            // failure comes from unpacking.
            java.nio.file.Files.write(page.toPath(), "<html><body>404 not found</body></html>".getBytes());
            AccountManager.putPluginInfo("0401", java.util.Collections.singletonMap("totalSize", String.valueOf(page.length())));
            // Cleared so get(0) is this install's answer.
            completed.clear();
            install(page, voices);
            assertEquals("false", completed.get(0).getStringExtra("PLUGIN_IS_SUCCESS"));

            Robolectric.buildActivity(TTSManagement.class).setup();
            // A long press asks to remove the voice, and button1 confirms.
            TTSManagement.pluginItems.get("0401").performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

            Robolectric.buildActivity(TTSManagement.class).setup();
            assertEquals(PluginState.CAN_DOWNLOAD, ((PluginInfoData) TTSManagement.pluginItems.get("0401").getTag()).state);
            assertFalse(new File(voices, "Male/Resource_xiaofeng.irf").exists());
        }
        finally
        {
            PluginUtils.deletePath(voices.getPath());
        }
    }
}
