package com.obletec.bplusc.downloadmanager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download manager lists the downloads in the database, unfinished ones on the first tab and
 * finished ones on the second.
 */
@RunWith(RobolectricTestRunner.class)
public class DMActivityTest
{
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
        BaseDatabase.open(RuntimeEnvironment.getApplication());
        DownloadDAO dao = DownloadDAO.getInstance();
        dao.insertDownload(task("1", "Morning Paper", DownloadState.DOWNLOAD_PAUSE));
        dao.insertDownload(task("2", "Evening Paper", DownloadState.DOWNLOAD_FINISH));
        dao.insertDownload(task("3", "Weekly Paper", DownloadState.DOWNLOAD_STARTING));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMActivity.class);
        intent.putExtra("showStartView", true);
        DMActivity activity = Robolectric.buildActivity(DMActivity.class, intent).setup().get();

        assertEquals(2, activity.startAdapter.getCount());
        assertEquals(1, activity.completedAdapter.getCount());
        assertEquals("Evening Paper", activity.completedAdapter.getDownloadItem(0).path);
        int states = 0;
        for (int i = 0; i < 2; i++)
        {
            states |= 1 << activity.startAdapter.getDownloadItem(i).downloadState;
        }
        assertEquals((1 << DownloadState.DOWNLOAD_PAUSE.ordinal()) | (1 << DownloadState.DOWNLOAD_STARTING.ordinal()), states);
    }
}
