package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.zensario.client.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A tap on a book of the shelf opens the reader its type names. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfAdapterTest
{
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private FragmentActivity activity;

    private BookshelfAdapter shelf;

    /**
     * Backs the shelf's item provider; add() appends here and refreshes the shelf so it picks the
     * item up.
     */
    private final List items = new ArrayList();

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shelf = new BookshelfAdapter(activity, new ItemListProvider()
        {
            public List getItems()
            {
                return items;
            }
        }, null);
    }

    private ShelfItem add(int type, String contentType, String path, boolean finished)
    {
        ShelfItem item = new ShelfItem();
        item.type = type;
        item.downloadData = new DownloadTask();
        // Numbered by list position, so the first item added is c0.
        item.downloadData.contentId = "c" + items.size();
        // The content type travels in chapterId.
        item.downloadData.chapterId = contentType;
        item.downloadData.downloadUrl = path;
        // The download state is stored as the enum's ordinal.
        item.downloadData.downloadState = (finished ? DownloadState.DOWNLOAD_FINISH : DownloadState.DOWNLOAD_PAUSE).ordinal();
        items.add(item);
        shelf.refreshShelf();
        return item;
    }

    private Intent tap(ShelfItem item)
    {
        shelf.updateItem(item, BookshelfAdapter.ACTION_CLICK);
        // Null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachTypeOpensInItsReader() throws Exception
    {
        // a downloaded comic is a book in fascicles: its fascicle page lists them
        Intent comic = tap(add(3, "2", files.newFile("c.zip").getPath(), true));
        // The comic's file was created by the temporary folder, so it exists; a missing path gives
        // the lost-file toast instead.
        assertEquals(FascicleActivity.class.getName(), comic.getComponent().getClassName());
        assertEquals("c0", ((DownloadTask) comic.getSerializableExtra("DownloadData")).contentId);

        // A listening book opens with no file path at all.
        Intent listening = tap(add(2, "5", null, true));
        assertEquals(ListeningBookActivity.class.getName(), listening.getComponent().getClassName());

        String txt = files.newFile("a.txt").getPath();
        Intent text = tap(add(4, "txt", txt, true));
        assertEquals(LocalBookReader.class.getName(), text.getComponent().getClassName());
        assertEquals(txt, text.getStringExtra(LocalBookReader.EXTRA_FILE_PATH));

        File pdf = files.newFile("b.pdf");
        Intent pdfIntent = tap(add(4, "pdf", pdf.getPath(), true));
        assertEquals(PDFMainActivity.class.getName(), pdfIntent.getComponent().getClassName());
        // The PDF reader gets the file as the intent's data, not as an extra.
        assertEquals(pdf.getPath(), pdfIntent.getData().getPath());
    }

    @Test
    public void lostFileIsToldAndNothingOpens()
    {
        // A finished download whose file is absent opens nothing.
        assertNull(tap(add(3, "1", "/nowhere/book.meb", true)));
        assertEquals(activity.getString(R.string.download_complete_file_lost_alert_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unfinishedDownloadIsOfferedInsteadOfOpened()
    {
        assertNull(tap(add(3, "1", null, false)));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void editModeSelectsInsteadOfOpening()
    {
        ShelfItem book = add(4, "txt", "/x.txt", true);
        shelf.setEditing(true);

        // In edit mode the tap selects the book instead of opening it.
        assertNull(tap(book));
        assertEquals(1, shelf.getSelectedItems().size());
        // With the only book already selected, toggling select-all clears the selection.
        shelf.toggleSelectAll();
        assertTrue(shelf.getSelectedItems().isEmpty());
    }

    @Test
    public void presetBookOffersItsDownload()
    {
        ShelfItem preset = add(6, "1", null, false);
        preset.downloadData.resource = "A book to start with";
        tap(preset);
        // Fragment transactions are committed asynchronously; executing them makes the tagged
        // fragment findable.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("preset"));
    }
}
