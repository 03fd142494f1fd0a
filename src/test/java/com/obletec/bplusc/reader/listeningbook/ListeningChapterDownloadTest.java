package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A book opened online (its own JVM: the player keeps the opened chapter in static state). */
@RunWith(RobolectricTestRunner.class)
public class ListeningChapterDownloadTest
{
    @Test
    public void aChapterOfTheListDownloadsForOfflineListening() throws Exception
    {
        // Closed in finally, so the server does not outlive a failed test.
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addUser("reader1", "secret");
            // The download service is created before the click, so the download the login leads to
            // has a service to run in.
            Robolectric.buildService(DownloadContentService.class).create();
            Intent intent = new Intent();
            intent.putExtra("CONTENT_ID_TAG", "b1");
            intent.putExtra("CHAPTER_ID_TAG", "c1");
            intent.putExtra("isonline", true);
            ListeningBookActivity activity = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
            ListeningChapterListWithOneIconTextBlock block = activity.chapterListView.chapterListBlock;
            // The chapter list arrives from the server off the main thread: up to 500 rounds of 20
            // ms, about 10 s.
            for (int i = 0; i < 500 && block.adapter == null; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // the download button of chapter c1 (row 0 is the volume's name) asks for a login first
            block.adapter.getView(1, null, block.listView).findViewById(R.id.buttondownload).performClick();
            // The click starts the login screen and not the download. The download only goes on
            // once the login succeeds.
            Intent loginIntent = shadowOf(activity).getNextStartedActivity();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
            ((EditText) login.findViewById(R.id.login_account_edit)).setText("reader1");
            ((EditText) login.findViewById(R.id.password_edittext)).setText("secret");
            login.findViewById(R.id.login_button).performClick();

            DownloadTask task = null;
            // The row of b1/c1 exists only once the download has started, hence the null check;
            // polled for about 10 s.
            for (int i = 0; i < 500 && (task == null || task.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal()); i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                task = DownloadDAO.getInstance().getDownload("b1", "c1");
            }
            assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), task.downloadState);
            // The saved file holds as many bytes as "spring text" has characters, 11 for this
            // ASCII text.
            assertEquals("spring text".length(), new File(task.downloadUrl).length());
        }
        finally
        {
            fixture.close();
        }
    }
}
