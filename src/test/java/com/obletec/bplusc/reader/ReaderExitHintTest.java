package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The exit hint's month ticket button asks first, then opens the ticket purchase for the content. */
@RunWith(RobolectricTestRunner.class)
public class ReaderExitHintTest
{
    /**
     * The month ticket button opens a confirmation. Its positive button closes it and starts
     * BuyMonthticket for a result with request code 527, passing on the ticket code and content id
     * from the hint's own intent.
     */
    @Test
    public void buyTicketOpensPurchaseAfterConfirm()
    {
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "100");
        intent.putExtra("TICKETCODE", "T7");
        intent.putExtra("PRICEDESC", "5 a month");
        ReaderExitHint hint = Robolectric.buildActivity(ReaderExitHint.class, intent).setup().get();
        LinearLayout root = (LinearLayout) ((ViewGroup) hint.findViewById(android.R.id.content)).getChildAt(0);
        String label = hint.getString(R.string.need_buy_month_ticket);
        for (int i = 0; i < root.getChildCount(); i++)
        {
            // The button is found by its label, not its position, among the root's children.
            if (root.getChildAt(i) instanceof Button && label.equals(((Button) root.getChildAt(i)).getText().toString()))
            {
                root.getChildAt(i).performClick();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button1 is the dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();

        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(hint).getNextStartedActivityForResult();
        assertEquals(BuyMonthticket.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(527, started.requestCode);
        assertEquals("T7", started.intent.getStringExtra("TICKETCODE"));
        assertEquals("100", started.intent.getStringExtra("CONTENT_ID_TAG"));
    }
}
