package com.obletec.bplusc.reader.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The office viewer reports the page reached; the document's recently-read record keeps it. */
@RunWith(RobolectricTestRunner.class)
public class OfficeBroadCastReceiverTest
{
    private static final String PATH = "/sdcard/Documents/report.docx";

    private Application app;

    @Before
    public void openDatabase()
    {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeDatabase()
    {
        BaseDatabase.closeAll();
    }

    private String[] record()
    {
        // A separate read-only connection reads the record, and it is closed on every call so it
        // never outlives the test.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("reader.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select page, read_progress from download where path=?", new String[] { PATH });
        try
        {
            // Fails unless a row with this path already exists, so the row is inserted before any
            // report.
            assertTrue(cursor.moveToFirst());
            return new String[] { cursor.getString(0), cursor.getString(1) };
        }
        finally
        {
            cursor.close();
            db.close();
        }
    }

    private void report(int page, int pageCount)
    {
        app.sendBroadcast(new Intent("office_broadcast_receivercom.zensario.client")
                .setPackage(app.getPackageName())
                .putExtra("OFFICEPAGECOUNT", pageCount).putExtra("PAGENUM", page).putExtra("FILEPATH", PATH));
        // The broadcast reaches the receiver only when the main looper runs, so it is idled before
        // the record is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageReachedIsKeptAndAnEmptyDocumentIgnored()
    {
        DownloadTask task = new DownloadTask();
        task.downloadUrl = PATH;
        DownloadDAO.getInstance().insertDownload(task);

        report(3, 8);
        assertEquals("3", record()[0]);
        // 3 of 8 pages gives 3 / 8 = 0.375, kept as "37.5%".
        assertEquals("37.5%", record()[1]);

        // A page count of zero is ignored: the progress stays that of the last report.
        report(5, 0);
        assertEquals("37.5%", record()[1]);
    }
}
