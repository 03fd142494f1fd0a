package com.obletec.bplusc.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * The download manager lists the downloads in the database, unfinished ones on the first tab and
 * finished ones on the second.
 */
@RunWith(RobolectricTestRunner.class)
public class DMActivityTest
{
    /**
     * A task in the given state with its creation time set to now. The state is stored as the
     * enum's ordinal.
     */
    private static DownloadTask task(String id, String name, DownloadState state)
    {
        DownloadTask task = new DownloadTask();
        task.contentId = id;
        task.path = name;
        task.bookId = name;
        task.name = "1024";
        task.chapterId = "7";
        task.sourceUrl = "http://127.0.0.1:1/paper/" + id;
        task.downloadUrl = "/sdcard/paper" + id + ".meb";
        task.downloadState = state.ordinal();
        task.createTime = System.currentTimeMillis();
        return task;
    }

    @Test
    public void downloadsAreListedByState()
    {
        DownloadDAO dao = DownloadDAO.getInstance();
        dao.insertDownload(task("1", "Morning Paper", DownloadState.DOWNLOAD_PAUSE));
        dao.insertDownload(task("2", "Evening Paper", DownloadState.DOWNLOAD_FINISH));
        dao.insertDownload(task("3", "Weekly Paper", DownloadState.DOWNLOAD_STARTING));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMActivity.class);
        // Opens the screen on the tab of unfinished downloads.
        intent.putExtra("showStartView", true);
        DMActivity activity = Robolectric.buildActivity(DMActivity.class, intent).setup().get();

        assertEquals(2, activity.startAdapter.getCount());
        assertEquals(1, activity.completedAdapter.getCount());
        assertEquals("Evening Paper", activity.completedAdapter.getDownloadItem(0).path);
        // Each row sets bit 1 << state, so the two rows give (1 << PAUSE) | (1 << STARTING) only
        // when there is one of each, in either order.
        int states = 0;
        for (int i = 0; i < 2; i++)
        {
            states |= 1 << activity.startAdapter.getDownloadItem(i).downloadState;
        }
        assertEquals((1 << DownloadState.DOWNLOAD_PAUSE.ordinal()) | (1 << DownloadState.DOWNLOAD_STARTING.ordinal()), states);
    }

    /** A paper that finishes while the screen, opened empty, is stopped is listed on return. */
    @Test
    public void aPaperFinishedWhileAwayIsListedOnReturn()
    {
        ActivityController<DMActivity> controller = Robolectric.buildActivity(DMActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DMActivity.class)).setup();
        // The finished task is written while the screen is stopped, so only a reload on return can
        // list it.
        controller.pause().stop();
        DownloadDAO.getInstance().insertDownload(task("2", "Evening Paper", DownloadState.DOWNLOAD_FINISH));
        DMActivity activity = controller.restart().resume().get();

        // Opened without showStartView, the screen shows the list of finished downloads.
        assertEquals(1, activity.contentLayout.getChildCount());
        assertEquals(activity.completedAdapter, ((ListView) activity.contentLayout.getChildAt(0)).getAdapter());
    }

    /** The stored state of the task once the download service has handled the request. */
    private static int storedState(String id, int from) throws InterruptedException
    {
        // Polls at most 250 × 20 ms = 5 s. It returns -1 when the row is gone, or the new state
        // once it differs from from. A return equal to from means nothing changed in time.
        for (int i = 0; i < 250; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadTask stored = DownloadDAO.getInstance().getDownloadByContentId(id);
            if (stored == null || stored.downloadState != from)
            {
                return stored == null ? -1 : stored.downloadState;
            }
            Thread.sleep(20);
        }
        return from;
    }

    /**
     * A running download's row button pauses it and then resumes it through the download service;
     * a long press and the two delete dialogs remove a row from the list and the database.
     */
    @Test
    public void rowsArePausedResumedAndDeleted() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        // The download service must exist for the row button's pause and resume requests to be
        // handled.
        Robolectric.buildService(DownloadContentService.class).create();
        ActivityController<LocalMainActivity> main = ServerFixture.launch(); // the app's start
        DownloadDAO.getInstance().insertDownload(task("1", "Morning Paper", DownloadState.DOWNLOAD_STARTING));
        DownloadDAO.getInstance().insertDownload(task("2", "Evening Paper", DownloadState.DOWNLOAD_STARTING));
        Intent intent = new Intent(fixture.app, DMActivity.class).putExtra("showStartView", true);
        DMActivity activity = Robolectric.buildActivity(DMActivity.class, intent).setup().get();
        ListView list = (ListView) activity.contentLayout.getChildAt(0);
        // The adapter's order is not fixed, so the row of paper "1" is looked up.
        int row = activity.startAdapter.getDownloadItem(0).contentId.equals("1") ? 0 : 1;
        // A row built with no view to reuse; its tag holds the ViewHolder.
        ViewHolder holder = (ViewHolder) activity.startAdapter.getView(row, null, list).getTag();

        holder.actionButton.performClick();
        assertEquals(DownloadState.DOWNLOAD_PAUSE.ordinal(), storedState("1", DownloadState.DOWNLOAD_STARTING.ordinal()));
        holder.actionButton.performClick();
        int resumed = storedState("1", DownloadState.DOWNLOAD_PAUSE.ordinal());
        assertNotEquals(DownloadState.DOWNLOAD_PAUSE.ordinal(), resumed);
        // -1 would mean the resume removed the task.
        assertNotEquals(-1, resumed);

        // Long-presses the other row, paper "2".
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1 - row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's delete opens a confirmation dialog, and its positive button removes the row.
        menu.findViewById(com.zensario.client.R.id.delete_linearlayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.startAdapter.getCount());
        assertEquals("1", activity.startAdapter.getDownloadItem(0).contentId);
        assertNull(DownloadDAO.getInstance().getDownloadByContentId("2"));
        // The main screen is torn down before the server fixture is closed.
        main.pause().stop().destroy();
        fixture.close();
    }

    /** The paper's stored state once it is the one awaited (10 s at most). */
    private static int awaitState(String id, DownloadState state) throws InterruptedException
    {
        // Polls at most 500 × 20 ms = 10 s. It returns the last state read, or -1 if the paper was
        // never stored, so the caller compares it with the state awaited.
        DownloadTask stored = null;
        for (int i = 0; i < 500 && (stored == null || stored.downloadState != state.ordinal()); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            stored = DownloadDAO.getInstance().getDownloadByContentId(id);
        }
        return stored == null ? -1 : stored.downloadState;
    }

    /**
     * A paper the bookstore page downloads (its bridge's download, content type 7, the data
     * network's notice continued) that the server cannot give ends failed, and the open download
     * manager's row says so; once the server has it, the row's start button downloads it.
     */
    @Test
    public void aPaperThatFailsIsListedFailedAndItsButtonDownloadsItAgain() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            Robolectric.buildService(DownloadContentService.class).create();
            ActivityController<LocalMainActivity> main = ServerFixture.launch(); // the app's start
            Intent intent = new Intent(fixture.app, DMActivity.class).putExtra("showStartView", true);
            DMActivity activity = Robolectric.buildActivity(DMActivity.class, intent).setup().get();
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("contentID", "p1");
            data.put("contentType", "7");
            data.put("contentName", "Morning Paper");
            // The cover is served by the fixture's server.
            data.put("bigLogo", "http://" + fixture.server.getHost() + "/cover/p1.png");
            new JSWebView(activity).onCallBack(BPlusCWebView.Actions.download, data);
            // button1 is the positive button, which continues past the data network's notice.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

            // The server has no book "p1" yet, so the download fails.
            assertEquals(DownloadState.DOWNLOAD_FAIL.ordinal(), awaitState("p1", DownloadState.DOWNLOAD_FAIL));
            // Lets the open download manager apply the change before its adapter is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, activity.startAdapter.getCount());
            assertEquals(DownloadState.DOWNLOAD_FAIL.ordinal(), activity.startAdapter.getDownloadItem(0).downloadState);
            ListView list = (ListView) activity.contentLayout.getChildAt(0);
            ViewHolder holder = (ViewHolder) activity.startAdapter.getView(0, null, list).getTag();
            // A failed row's button offers to start the download.
            assertEquals(activity.getString(com.zensario.client.R.string.download_manage_status_start), holder.actionButton.getText().toString());

            // The book is added before the click, so the new download finds it.
            fixture.server.addBook(new ContentServer.Book("p1", "Morning Paper", "Desk", 0).file("the morning paper".getBytes()));
            holder.actionButton.performClick();
            assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), awaitState("p1", DownloadState.DOWNLOAD_FINISH));
            assertEquals(1, activity.completedAdapter.getCount());
            main.pause().stop().destroy();
        }
        finally
        {
            fixture.close();
        }
    }
}
