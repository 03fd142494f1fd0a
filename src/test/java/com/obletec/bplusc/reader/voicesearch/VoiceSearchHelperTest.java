package com.obletec.bplusc.reader.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.obletec.bplusc.bookshelf.PageSelectListener;
import com.obletec.bplusc.websearch.WebSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;

/** Voice search hands the words heard to the search. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchHelperTest
{
    private static Bundle heard(String words)
    {
        Bundle results = new Bundle();
        ArrayList<String> list = new ArrayList<String>();
        list.add(words);
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list);
        return results;
    }

    @Test
    public void wordsHeardOpenTheSearchPage()
    {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // With the "WEBVIEW" source, the words heard open WebSearchActivity.
        VoiceSearchHelper helper = new VoiceSearchHelper(page, "WEBVIEW", "");

        helper.start();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnResults(heard(" river tales "));

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), started.getComponent().getClassName());
        // The surrounding spaces are trimmed before the words are passed on.
        assertEquals("river tales", started.getStringExtra("VoiceText"));
    }

    @Test
    public void searchPageListeningGetsTheWordsItself()
    {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] got = new String[1];
        // With "LocalVoiceSearch", the words go to the page-select listener instead of opening a
        // page.
        VoiceSearchHelper helper = new VoiceSearchHelper(page, "LocalVoiceSearch", "");
        helper.setPageSelectListener(new PageSelectListener()
        {
            @Override
            public void onPageSelected(String action)
            {
                got[0] = action;
            }
        });

        helper.onResults(heard("summer"));
        assertEquals("summer", got[0]);
        assertNull(shadowOf(page).getNextStartedActivity());

        // A blank result is ignored, so the listener keeps the earlier words.
        helper.onResults(heard("  "));
        assertEquals("summer", got[0]);
    }
}
