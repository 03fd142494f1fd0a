package com.obletec.bplusc.bookshelf.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.obletec.bplusc.bookshelf.OfflineUtil;
import com.obletec.bplusc.database.BaseDatabase;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A new folder needs a name, and one no other folder has; a free one is offered. */
@RunWith(RobolectricTestRunner.class)
public class FolderCreateDialogTest
{
    private Activity host;

    /** Opens the dialog, types the name (null: keeps the offered one), confirms; returns the offered name. */
    private String ask(String name)
    {
        // The folder starts with no books.
        new FolderCreateDialog(host, Collections.emptyList(), 1).show();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText edit = (EditText) shadowOf(dialog).getView();
        // Read before typing, so the caller gets the name that was offered even when it types its
        // own.
        String offered = edit.getText().toString();
        if (name != null)
        {
            edit.setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return offered;
    }

    @Test
    public void nameMustBeGivenAndFree()
    {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        OfflineUtil shelf = OfflineUtil.getInstance(host);
        // Keeps the offered default name, and one folder is created.
        String first = ask(null);
        assertEquals(host.getString(R.string.folder_default_name), first);
        assertEquals(1, shelf.queryFolders().size());

        // With the default name taken, a different name is offered. The empty name is refused with
        // the toast.
        assertNotEquals(first, ask(""));
        assertEquals(host.getString(R.string.folder_name_invalid), ShadowToast.getTextOfLatestToast());
        ask(first);
        assertEquals(host.getString(R.string.folder_name_invalid), ShadowToast.getTextOfLatestToast());
        // Both refusals left the folder count unchanged.
        assertEquals(1, shelf.queryFolders().size());
    }
}
