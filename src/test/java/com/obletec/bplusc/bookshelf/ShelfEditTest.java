package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;

import com.obletec.bplusc.bookshelf.folder.FolderCreateDialog;
import com.obletec.bplusc.bookshelf.folder.FolderItem;
import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

/** Folders on the shelf, deleting several books at once, and searching the shelf. */
@RunWith(RobolectricTestRunner.class)
public class ShelfEditTest
{
    private LocalMainActivity main;

    private LocalBookshelf shelf;

    private ServerFixture fixture;

    @Before
    public void setUp() throws Exception
    {
        fixture = new ServerFixture();
        // A live main screen (left by an earlier test) makes a new one finish at once.
        if (LocalMainActivity.getInstance() != null)
        {
            LocalMainActivity.getInstance().finish();
        }
        Context app = RuntimeEnvironment.getApplication();
        // Stored and committed before the main screen is built, so it reads the current version as
        // the last one.
        PreferenceStore.setLastVersion(ErrorMessages.getVersion());
        PreferenceStore.commit();
        String[] names = { "One", "Two", "Three" };
        for (int i = 0; i < names.length; i++)
        {
            String name = names[i];
            DownloadTask book = new DownloadTask();
            // Each book is written before the main screen is built, so the shelf lists all three
            // once it opens.
            book.downloadUrl = "/books/" + name + ".txt";
            book.path = name;
            book.bookId = name;
            book.chapterId = "txt";
            book.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
            // Gives the three books sizes 1, 2 and 3.
            book.totalBytes = i + 1;
            DownloadDAO.getInstance().insertDownload(book);
        }
        main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        shelf = main.getLocalBookshelf();
    }

    @After
    public void tearDown()
    {
        fixture.close();
    }

    /**
     * Reloads from the database first, so the list shows changes made since the last read.
     */
    private List items()
    {
        shelf.refreshBooks();
        return shelf.getAdapter().getItems();
    }

    @Test
    public void folderIsCreatedFilledAndGoesWhenEmpty()
    {
        ShelfItem one = (ShelfItem) items().get(0);

        new FolderCreateDialog(main, Collections.singletonList(one), 1).show();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((android.widget.EditText) shadowOf(ask).getView()).setText("Novels");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted to the main looper before the shelf is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();

        FolderItem folder = (FolderItem) items().get(0);
        assertEquals("Novels", folder.folderRecord.folderName);
        assertEquals(1, folder.items.size());
        assertEquals(1, OfflineUtil.getInstance(main).queryFolders().size());

        ShelfItem inFolder = (ShelfItem) folder.items.get(0);
        // An empty category takes the book out of its folder, and the folder, left empty, is
        // removed with it.
        inFolder.downloadData.category = "";
        OfflineUtil.getInstance(main).applyPendingAction(inFolder);

        assertTrue(items().get(0) instanceof ShelfItem);
        assertTrue(OfflineUtil.getInstance(main).queryFolders().isEmpty());
    }

    @Test
    public void searchFindsShelfBooksByTitle()
    {
        main.onSearchClickListener();
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the shelf's books are loaded when the popup's entry animation ends
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ((EditText) search.findViewById(R.id.search_text)).setText("tw");
        shadowOf(Looper.getMainLooper()).idle();

        Adapter found = ((GridView) search.findViewById(R.id.offline_gridview)).getAdapter();
        assertEquals("Two", ((ShelfItem) found.getItem(0)).downloadData.bookId);
        assertEquals(null, ((ShelfItem) found.getItem(1)).downloadData.bookId);
    }

    @Test
    public void chosenBooksAreDeletedTogether() throws Exception
    {
        shelf.startEditing();
        List before = items();
        shelf.getAdapter().updateItem((BaseShelfItem) before.get(0), BookshelfAdapter.ACTION_CLICK);
        shelf.getAdapter().updateItem((BaseShelfItem) before.get(1), BookshelfAdapter.ACTION_CLICK);

        shelf.bottomBar.deleteButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting ends editing mode. This waits at most 200 × 20 ms = 4 s, idling the main looper
        // so the posted results can land.
        for (int i = 0; i < 200 && shelf.getAdapter().isEditing(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List after = items();
        assertEquals(2, after.size());
        assertEquals("One", ((ShelfItem) after.get(0)).downloadData.bookId);
    }
}
