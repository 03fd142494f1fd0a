package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.ReaderExtras;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Weibo share page composes its text from the book it is given; Weibo sign-in is refused, so nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiboActivityTest
{
    @Test
    public void composesTheBookShareAndStaysWhenSignInIsRefused()
    {
        // This is bound before the page is built, as it would be at launch; the share page relies
        // on that content service.
        ServerFixture.bindMainService(RuntimeEnvironment.getApplication()); // the content service the main screen binds at launch
        // the extras ShareDialog's createIntent packs
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWeiboActivity.class);
        intent.putExtra(ReaderExtras.bookName, "River Tales");
        intent.putExtra(ReaderExtras.shareObj, "1");
        intent.putExtra(ReaderExtras.type, "1");
        intent.putExtra(ReaderExtras.url, "http://s.example/b1");
        ShareWeiboActivity share = Robolectric.buildActivity(ShareWeiboActivity.class, intent).setup().get();

        // The composed text is the book-share hint with the book name filled in.
        String text = share.getString(R.string.share_book_hint, "River Tales");
        assertEquals(text, share.contentEdit.getText().toString());
        // The counter shows the text length over the 140-character limit; a 20-character text
        // reads "20/140".
        assertEquals(text.length() + "/140", ((TextView) share.findViewById(R.id.word_share)).getText().toString());

        share.findViewById(R.id.share_wibo_send).performClick();

        // Weibo sign-in is refused, so no share starts. There is no toast and the page stays open.
        assertFalse(share.shareInProgress);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }
}
