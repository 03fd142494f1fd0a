package com.obletec.bplusc.fasciclemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fascicle page lists the downloaded fascicles of a serial in chapter order; with none left
 * it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FascicleActivityTest
{
    private static DownloadTask fascicle(String chapterId, String name)
    {
        DownloadTask task = new DownloadTask();
        task.contentId = "500";
        task.bookId = "Serial";
        task.path = name;
        task.groupName = chapterId;
        task.name = "2048";
        task.chapterId = "2";
        task.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
        task.downloadUrl = "/books/500_" + chapterId + ".meb";
        return task;
    }

    private FascicleActivity open()
    {
        DownloadTask serial = new DownloadTask();
        serial.contentId = "500";
        serial.bookId = "Serial";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FascicleActivity.class);
        intent.putExtra("DownloadData", serial);
        return Robolectric.buildActivity(FascicleActivity.class, intent).setup().get();
    }

    @Test
    public void fasciclesOfTheSerialAreListedInOrder()
    {
        BaseDatabase.open(RuntimeEnvironment.getApplication());
        DownloadDAO.getInstance().insertDownload(fascicle("2", "Part two"));
        DownloadDAO.getInstance().insertDownload(fascicle("1", "Part one"));

        FascicleActivity activity = open();
        FascicleAdapter adapter = (FascicleAdapter) ((ListView) activity.findViewById(R.id.fascicle_list)).getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Part one", adapter.getDownloadData(0).path);
        assertEquals("Part two", adapter.getDownloadData(1).path);
    }

    @Test
    public void serialWithoutFasciclesCloses()
    {
        BaseDatabase.open(RuntimeEnvironment.getApplication());
        assertTrue(open().isFinishing());
    }
}
