package com.obletec.bplusc.reader.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The QR code shown for a book, its logo drawn in the middle, encodes the book's link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareQRCodeActivityTest
{
    @Test
    public void qrCodeEncodesTheBookLink() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareQRCodeActivity.class);
        intent.putExtra("shareObj", "1");
        intent.putExtra("url", "http://127.0.0.1:41234/rbc/p/content.jsp?bid=349870012&cid=12");
        ShareQRCodeActivity activity = Robolectric.buildActivity(ShareQRCodeActivity.class, intent).setup().get();

        Bitmap qr = ((BitmapDrawable) activity.findViewById(R.id.share_qrcode_image).getBackground()).getBitmap();
        // The centre pixel is neither opaque black nor opaque white, so the logo covers the middle
        // of the code.
        int middle = qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2);
        assertTrue("logo drawn", middle != 0xFF000000 && middle != 0xFFFFFFFF);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing must still decode the full link even with the logo drawn over the code.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("http://127.0.0.1:41234/rbc/p/content.jsp?bid=349870012&cid=12", new QRCodeReader().decode(image).getText());
    }

    /** A share link the server refuses closes the page with a toast that carries the server's code. */
    @Test
    public void refusedShareLinkToastsItsCode() throws Exception
    {
        com.obletec.bplusc.presenter.ServerFixture fixture = new com.obletec.bplusc.presenter.ServerFixture();
        // as the bookstore page's share bridge (JSWebView) opens it, for a book the server does not know
        Intent intent = new Intent(fixture.app, ShareQRCodeActivity.class);
        intent.putExtra("shareObj", "1");
        // Only a content id is given and no url, so the page must ask the server for the link. The
        // server does not know "b9".
        intent.putExtra("contentID", "b9");
        ShareQRCodeActivity activity = Robolectric.buildActivity(ShareQRCodeActivity.class, intent).setup().get();
        // This allows up to 500 passes of 20 ms, about 10 s, for the refusal to finish the page.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++)
        {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        fixture.close();

        // The toast is the generic error text followed by the server's refusal code, 3001.
        assertEquals(activity.getString(R.string.error_dialog_msg_other) + "3001", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
