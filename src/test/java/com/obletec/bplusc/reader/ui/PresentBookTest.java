package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Cancelling the wait for the book's present info closes the present screen. */
@RunWith(RobolectricTestRunner.class)
public class PresentBookTest
{
    @Test
    public void cancellingTheLoadingClosesTheScreen()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresentBook.class);
        intent.putExtra("book_name", "A book");
        intent.putExtra("book_id", "100");
        PresentBook book = Robolectric.buildActivity(PresentBook.class, intent).setup().get();

        // Cancelling the loading dialog must finish the screen. Idling runs whatever the cancel
        // posted to the main looper.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(book.isFinishing());
    }
}
