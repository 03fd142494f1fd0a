package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.util.ErrorMessages;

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
    private static final String[][] BUTTONS = {{"product", "subscribeContent"}, {"fascicle", "subscribeFascicle"},
            {"batchFascicle", "batchDownloadFascicle"}, {"catalog", "subscribeCatalog"}, {"prepay", "batchDownloadChapter"}};

    @Test
    public void eachPageButtonSendsItsPurchaseRefusedUnpaidAndBoughtOncePaid() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addUser("reader1", "secret");
            LoginManager2.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            for (String[] button : BUTTONS)
            {
                ChapterProductRichInfo product = press(button[0]);
                assertEquals(button[0], 1, shadowOf(product).getResultCode());
                assertTrue(button[1], fixture.server.getActions().contains(button[1]));
                assertEquals(ErrorMessages.getMessage("2016"), ShadowToast.getTextOfLatestToast());
            }
            String page = shadowOf(press("product").webView).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("press('product')") && page.contains("200"));
            assertTrue(fixture.server.getActions().contains("getContentProductInfo"));

            fixture.server.pay("b1");
            for (String[] button : BUTTONS)
            {
                assertEquals(button[0], Activity.RESULT_OK, shadowOf(press(button[0])).getResultCode());
            }
        }
        finally
        {
            LoginManager2.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    /** Opens the page as BookReader does, waits for its product, presses a page button as its script does and confirms. */
    private static ChapterProductRichInfo press(String buttonId) throws InterruptedException
    {
        Intent intent = new Intent().putExtra("CONTENT_ID_TAG", "b1").putExtra("CHAPTER_ID_TAG", "c1")
                .putExtra("CONTENT_TYPE_TAG", "1").putExtra("REQUEST_TAG", 14);
        ChapterProductRichInfo product = Robolectric.buildActivity(ChapterProductRichInfo.class, intent).setup().get();
        for (int i = 0; i < 500 && (product.productInfo == null || product.dialogShowing); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        product.webView.callBack("chapterProductInfoClicked", "{\"btn_id\":\"" + buttonId + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() != shown)
        {
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        }
        for (int i = 0; i < 500 && !product.isFinishing(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return product;
    }
}
