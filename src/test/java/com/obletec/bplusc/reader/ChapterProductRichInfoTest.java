package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.util.ErrorMessages;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product page: the server's product shown as a page whose buttons (through the JS bridge) buy a chapter,
 *  a volume, volumes, the catalog or its prepay; refused unpaid (result 1, the server's code shown), bought once paid. */
@RunWith(RobolectricTestRunner.class)
public class ChapterProductRichInfoTest
{
    /** The page's buttons: each one's id (btn_id) is the request it sends. */
    private static final String[] BUTTONS = {"subscribeContent", "subscribeFascicle", "batchDownloadFascicle", "subscribeCatalog",
            "batchDownloadChapter"};

    /**
     * Each button is pressed on a fresh page while nothing is paid. The page ends with result code
     * 1, the server records the button's id as its action, and the toast shows the message for
     * 2016. Paying b1 then makes the book's three buttons end with RESULT_OK. The two catalog
     * buttons still end with 1 until s1 is paid too.
     */
    @Test
    public void eachPageButtonSendsItsPurchaseRefusedUnpaidAndBoughtOncePaid() throws Exception
    {
        // The session is cleared and the fixture closed in finally, so a failed assertion still
        // leaves later tests signed out.
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addUser("reader1", "secret");
            // Signs in first and waits on the fixture before the book is added, so every page
            // opened later asks the server as reader1.
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200).chapter("c1", "Spring", "spring".getBytes())
                    .catalog("s1", "Tales", 500));
            for (String button : BUTTONS)
            {
                // press opens a new page for every button, so one button's result cannot carry
                // into the next.
                ChapterProductRichInfo product = press(button);
                assertEquals(button, 1, shadowOf(product).getResultCode());
                assertTrue(button, fixture.server.getActions().contains(button));
                assertEquals(ErrorMessages.getMessage("2016"), ShadowToast.getTextOfLatestToast());
            }
            // the product's template (fetched by the first page) shows the page: its title, blocks, buttons
            ChapterProductRichInfo product = open();
            // Reads the last loadDataWithBaseURL, so this checks the page as drawn with the
            // template, not an earlier draw.
            String page = shadowOf(product.webView).getLastLoadDataWithBaseURL().data;
            for (String button : BUTTONS)
            {
                // Each button must be wired to press('id') in the page's markup, with the
                // template's text and button style around it.
                assertTrue(page, page.contains("press('" + button + "')") && page.contains("Charges") && page.contains("button_blue"));
            }
            // a confirmation cancelled leaves the page's buttons working
            for (String button : new String[] {"subscribeContent", "subscribeCatalog", "batchDownloadChapter"})
            {
                // The latest dialog is kept so the assertion below proves this press opened a new
                // confirmation. button2 is its negative button, which cancels.
                Dialog shown = ShadowDialog.getLatestDialog();
                product.webView.callBack("chapterProductInfoClicked", "{\"btn_id\":\"" + button + "\"}");
                shadowOf(Looper.getMainLooper()).idle();
                assertNotSame(shown, ShadowDialog.getLatestDialog());
                ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
            }
            // Three cancelled confirmations leave the page open: cancelling does not end it.
            assertFalse(product.isFinishing());

            // the book's payment buys the book, not its catalog, which is bought by its own payment
            fixture.server.pay("b1");
            for (String button : BUTTONS)
            {
                // Only these two ids count as catalog purchases, which b1's payment does not
                // cover.
                boolean catalog = button.matches("subscribeCatalog|batchDownloadChapter");
                assertEquals(button, catalog ? 1 : Activity.RESULT_OK, shadowOf(press(button)).getResultCode());
            }
            fixture.server.pay("s1");
            assertEquals(Activity.RESULT_OK, shadowOf(press("subscribeCatalog")).getResultCode());
            assertEquals(Activity.RESULT_OK, shadowOf(press("batchDownloadChapter")).getResultCode());
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    /**
     * On a new install the template is not there when the first page opens, so the page must be
     * drawn again once it arrives. The loop polls up to 500 times 20 ms, about 10 s of real time.
     * It idles the main looper between sleeps so the background fetch can post its result.
     */
    @Test
    public void theFirstPageOnANewInstallIsDrawnAgainOnceItsTemplateIsThere() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addUser("reader1", "secret");
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200).chapter("c1", "Spring", "spring".getBytes()));
            ChapterProductRichInfo product = open();
            for (int i = 0; i < 500 && !shadowOf(product.webView).getLastLoadDataWithBaseURL().data.contains("Charges"); i++)
            {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String page = shadowOf(product.webView).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("Charges") && page.contains("button_blue"));
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    /** Opens the page as BookReader does and waits for its product. */
    private static ChapterProductRichInfo open() throws InterruptedException
    {
        // These are the extras BookReader sends when it opens the product page for chapter c1 of
        // b1.
        Intent intent = new Intent().putExtra("CONTENT_ID_TAG", "b1").putExtra("CHAPTER_ID_TAG", "c1")
                .putExtra("CONTENT_TYPE_TAG", "1").putExtra("REQUEST_TAG", 14);
        ChapterProductRichInfo product = Robolectric.buildActivity(ChapterProductRichInfo.class, intent).setup().get();
        // Waits until the product has arrived and no dialog is up, at most 500 rounds of 20 ms. On
        // timeout it returns anyway, and the caller's assertions fail.
        for (int i = 0; i < 500 && (product.productInfo == null || product.dialogShowing); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return product;
    }

    /** Presses a page button as the page's script does, confirms, and waits for the page to end. */
    private static ChapterProductRichInfo press(String buttonId) throws InterruptedException
    {
        ChapterProductRichInfo product = open();
        Dialog shown = ShadowDialog.getLatestDialog();
        product.webView.callBack("chapterProductInfoClicked", "{\"btn_id\":\"" + buttonId + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A button may or may not ask for confirmation. Only a dialog newer than the one kept
        // above is confirmed, with button1, its positive button.
        if (ShadowDialog.getLatestDialog() != shown)
        {
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        }
        // The page finishes once the purchase is answered, within the same 10 s bound.
        for (int i = 0; i < 500 && !product.isFinishing(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return product;
    }
}
