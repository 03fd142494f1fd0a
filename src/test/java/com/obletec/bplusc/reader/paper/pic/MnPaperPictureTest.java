package com.obletec.bplusc.reader.paper.pic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MnPaperPictureTest
{
    @Test
    public void showsTheImagesOfAStoredPicturePage()
    {
        Intent intent = new Intent();
        intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
        intent.putExtra("IMAGE_GROUP", "<div class=\"read_img\"><img class=\"pic\" src=\"images/p1.jpg\" width=\"300\" height=\"200\"/></div>");
        MnPaperPicture picture = Robolectric.buildActivity(MnPaperPicture.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String html = shadowOf((WebView) picture.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<img src=\"images/p1.jpg\""));
        assertTrue(html.contains("1/1"));
    }
}
