package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buying a chapter: the server answers; a refusal ends the page with result 1, as readers read it. */
@RunWith(RobolectricTestRunner.class)
public class ChapterProductRichInfoTest
{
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

            // the server refuses: not paid
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            awaitFinishing(product);
            assertEquals(1, shadowOf(product).getResultCode());
            assertTrue(fixture.server.getActions().contains("subscribeContent"));

            // paid: a batch of volumes, resent after logging in, is bought
            fixture.server.pay("b1");
            product = Robolectric.buildActivity(ChapterProductRichInfo.class, intent).setup().get();
            new ProductResendCallback(product, "requestIsBatchFascicleDownload").resendRequest(true);
            awaitFinishing(product);
            assertEquals(Activity.RESULT_OK, shadowOf(product).getResultCode());
        }
        finally
        {
            LoginManager2.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    private static void awaitFinishing(Activity screen) throws InterruptedException
    {
        for (int i = 0; i < 500 && !screen.isFinishing(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
