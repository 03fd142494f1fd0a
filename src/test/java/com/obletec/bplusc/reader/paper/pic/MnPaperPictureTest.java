package com.obletec.bplusc.reader.paper.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obletec.bplusc.reader.paper.MnPaperReaderTest;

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
        // The picture page is built as data, so it is read from the last loadDataWithBaseURL.
        shadowOf(Looper.getMainLooper()).idle();
        String html = shadowOf((WebView) picture.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<img src=\"images/p1.jpg\""));
        // One picture gives the counter "1/1".
        assertTrue(html.contains("1/1"));
    }

    @Test
    public void aFlingShowsTheNextPictureOfAGroupAndTheOtherWayThePrevious() throws Exception
    {
        StringBuilder group = new StringBuilder("<div class=\"read_groupimg\"><img src=\"images/g.jpg\" alt=\"Harbour\">"
                + "<xml style='display:none'><groupimgnum>3</groupimgnum>");
        for (int i = 1; i <= 3; i++)
        {
            group.append("<groupimg><img src=\"images/p" + i + ".jpg\" alt=\"p" + i + "\"></img><title>t" + i + "</title><content>c" + i + "</content></groupimg>");
        }
        Intent intent = new Intent(); // as the article's picture link opens a group
        intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
        intent.putExtra("IMAGE_GROUP", group.append("</xml></img></div>").toString());
        MnPaperPicture picture = Robolectric.buildActivity(MnPaperPicture.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String html = shadowOf((WebView) picture.webView).getLastLoadDataWithBaseURL().data;
        // Group pictures carry their address in data-src and are fetched only when near the
        // screen.
        assertTrue(html, html.contains("data-src=\"images/p3.jpg\""));

        // the page as the viewer's onload leaves it (the strip one screen wide a picture, the first two fetched)
        String page = "var IMG_WIDTH = 320, strip = {style: {}}, pictures = [];"
                + "var src = page.match(/data-src=\"[^\"]*\"/g);"
                + "for (var i = 0; i < src.length; i++) { pictures.push({attributes: {'data-src': src[i].slice(10, -1), src: i < 2 ? src[i].slice(10, -1) : ''},"
                + " getAttribute: function (name) { return this.attributes[name]; }, setAttribute: function (name, value) { this.attributes[name] = value; }}); }"
                + "var document = {getElementsByName: function () { return pictures; }, getElementById: function () { return strip; }};";
        // slice(10, -1) cuts `data-src="` (10 characters) and the closing quote. Only the first
        // two pictures have a src, as after onload.
        StringBuilder script = new StringBuilder(page);
        picture.nextPicture(); // a fling to the left
        // Each fling loads a javascript: URL; without its scheme it runs in the page stub.
        script.append(shadowOf((WebView) picture.webView).getLastLoadedUrl().substring("javascript:".length())).append(";");
        script.append("var afterNext = strip.style.webkitTransform + '|' + pictures[2].getAttribute('src');");
        picture.nextPicture();
        script.append(shadowOf((WebView) picture.webView).getLastLoadedUrl().substring("javascript:".length())).append(";");
        script.append(shadowOf((WebView) picture.webView).getLastLoadedUrl().substring("javascript:".length())).append(";");
        picture.prevPicture(); // a fling to the right
        script.append(shadowOf((WebView) picture.webView).getLastLoadedUrl().substring("javascript:".length())).append(";");
        script.append("window.shown = afterNext + '|' + strip.style.webkitTransform;");

        // After one fling the strip moves by one 320 px picture and the third picture is fetched.
        // Two flings on and one back, the offset is again -320 px.
        assertEquals("translate3d(-320px, 0, 0)|images/p3.jpg|translate3d(-320px, 0, 0)",
                MnPaperReaderTest.runOnPage((WebView) picture.webView, script.toString(), html, "window.shown"));
    }
}
