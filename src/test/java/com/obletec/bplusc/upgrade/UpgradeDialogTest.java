package com.obletec.bplusc.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.StorageUtil;
import com.zensario.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import contentserver.ContentServer;

import java.io.File;

/**
 * The upgrade screen offers the new version with the server's message; an optional upgrade is
 * skipped silently the first three times.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest
{
    @After
    public void tearDown()
    {
        // The flag is static and outlives each activity; clearing it keeps one test's dialog from
        // carrying into the next.
        UpgradeDialog.isDialogShowing = false;
    }

    private UpgradeDialog open(int type)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeDialog.class);
        // The type picks the behaviour: 1 a plain offer, 2 an optional upgrade counted by the
        // update counter, 3 the offer after a check that is not forced.
        intent.putExtra(UpgradeDialog.dialogTypeKey, type);
        return Robolectric.buildActivity(UpgradeDialog.class, intent).setup().get();
    }

    @Test
    public void newVersionIsOfferedWithTheServerMessage()
    {
        PreferenceStore.setUpdateMessage("Version 2.0\r\nFaster pages");
        PreferenceStore.commit();
        open(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) dialog.findViewById(R.id.dialog_text);
        // CRLF becomes LF and every line ends with a newline: "Version 2.0\r\nFaster pages" shows
        // as "Version 2.0\nFaster pages\n".
        assertEquals("Version 2.0\nFaster pages\n", text.getText().toString());
    }

    @Test
    public void optionalUpgradeIsSkippedUntilTheFourthTime()
    {
        // The counter is kept as a string; at "3" the next open skips and counts it to "4".
        PreferenceStore.setUpdateCounter("3");
        PreferenceStore.commit();
        UpgradeDialog first = open(2);
        assertEquals(UpgradeDialog.RESULT_SKIP, shadowOf(first).getResultCode());
        assertTrue(first.isFinishing());
        assertEquals("4", PreferenceStore.getUpdateCounter());

        // With the counter at "4" the optional upgrade is shown instead of skipped.
        UpgradeDialog fourth = open(2);
        assertFalse(fourth.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A newer version the server's check offers is shown with its message; confirming downloads it
     * from the server, and its finished status hands the file to the installer.
     */
    @Test
    public void offeredVersionIsDownloadedAndInstalled() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            Robolectric.buildService(DownloadContentService.class).create();
            // The 3000-byte chapter serves as the new client package; the file handed to the
            // installer is checked against that length.
            fixture.server.addBook(new ContentServer.Book("client", "Reader", "", 0).chapter("2.0", "2.0", new byte[3000]));
            fixture.server.offerUpdate("http://" + fixture.server.getHost() + "/download?contentId=client&chapterId=2.0", "Version 2.0");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Registers 10000 total, free and available blocks for the storage path, so it reports
            // room for the download.
            ShadowStatFs.registerStats(StorageUtil.getExternalStoragePath(), 10000, 10000, 10000);
            new CheckUpdatePresenter(fixture.app, fixture.handler).requestWithParams((Bundle) null);
            // as the check's handlers do before they open the offer (type 3: not forced)
            assertFalse(AccountManager.parseClientInfo((ResponseData) fixture.await(0).obj).isForceUpdate());
            UpgradeDialog upgrade = open(3);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("Version 2.0\n", ((TextView) offer.findViewById(R.id.dialog_text)).getText().toString());

            offer.findViewById(R.id.button_ok).performClick();
            // Polls up to 500 rounds of 20 ms, about 10 s, idling the main looper so the
            // download's status messages are handled, until the dialog finishes.
            for (int i = 0; i < 500 && !upgrade.isFinishing(); i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(UpgradeDialog.RESULT_FAILED, shadowOf(upgrade).getResultCode());
            assertEquals("100%", upgrade.downloadPercentText.getText().toString());
            Uri apk = shadowOf(upgrade).getNextStartedActivity().getData();
            // The installer's intent points at the downloaded file, whose 3000 bytes match the
            // chapter served.
            assertEquals(3000, new File(apk.getPath()).length());
        }
        finally
        {
            fixture.close();
        }
    }
}
