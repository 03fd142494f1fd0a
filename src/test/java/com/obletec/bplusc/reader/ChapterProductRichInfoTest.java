package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buying a chapter: there is no billing, so every purchase is refused (result 1, as readers read it). */
@RunWith(RobolectricTestRunner.class)
public class ChapterProductRichInfoTest
{
    @Test
    public void purchaseIsRefused()
    {
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "100");
        intent.putExtra("CHAPTER_ID_TAG", "1");
        intent.putExtra("REQUEST_TAG", 14);
        ChapterProductRichInfo product = Robolectric.buildActivity(ChapterProductRichInfo.class, intent).setup().get();

        product.purchaseProduct();

        assertEquals(1, shadowOf(product).getResultCode());
        assertTrue(product.isFinishing());
    }

    @Test
    public void productPageShowsTheServersProductAndBuyingIsRefused() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addUser("reader1", "secret");
            LoginManager2.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            Intent intent = new Intent();
            intent.putExtra("CONTENT_ID_TAG", "b1");
            intent.putExtra("CHAPTER_ID_TAG", "c1");
            ChapterProductRichInfo product = Robolectric.buildActivity(ChapterProductRichInfo.class, intent).setup().get();
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++)
            {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("200", product.productInfo.price);
            assertTrue(fixture.server.getActions().contains("getContentProductInfo"));

            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

            assertEquals(1, shadowOf(product).getResultCode());
            assertTrue(product.isFinishing());
        }
        finally
        {
            LoginManager2.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }
}
