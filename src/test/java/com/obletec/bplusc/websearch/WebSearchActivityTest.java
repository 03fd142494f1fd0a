package com.obletec.bplusc.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Web search takes a keyword and opens the result page; an empty keyword is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSearchActivityTest
{
    @Test
    public void keywordOpensTheResultPage()
    {
        // setup() drives the activity through create, start and resume, so its views are laid out
        // and the click below reaches the search button.
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etSearch)).setText("three body");
        activity.findViewById(R.id.btn_search).performClick();

        // getNextStartedActivity gives the intent the activity started, or null when it started
        // none; the empty-keyword test relies on that null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebSearchResultPage.class.getName(), started.getComponent().getClassName());
        assertEquals("three body", started.getStringExtra("Keyword"));
        // The keyword must appear form-encoded in the URL, with the space as "+". The URL is also
        // the failure message, so a mismatch shows what was built.
        assertTrue(started.getStringExtra("URL"), started.getStringExtra("URL").contains("kw=three+body"));
    }

    @Test
    public void voiceTextLaunchSearchesTheWordsHeard()
    {
        // Nothing is typed in this test, so the click can only search the words carried by the
        // launch intent.
        Intent voice = new Intent(RuntimeEnvironment.getApplication(), WebSearchActivity.class)
                .putExtra("VoiceText", "river tales").putExtra("channel", "1");
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class, voice).setup().get();
        activity.findViewById(R.id.btn_search).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("river tales", started.getStringExtra("Keyword"));
    }

    @Test
    public void emptyKeywordIsRefused()
    {
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etSearch)).setText("");
        activity.findViewById(R.id.btn_search).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refusal is shown as a toast; ShadowToast keeps the text of the latest one.
        assertEquals(activity.getString(R.string.no_search_text), ShadowToast.getTextOfLatestToast());
    }
}
