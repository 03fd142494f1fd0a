package com.obletec.bplusc.reader.voicesearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.PageSelectListener;
import com.obletec.bplusc.bookshelf.TitleBarListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.zensario.client.R;

import java.util.ArrayList;

/**
 * Voice search: listens once through the platform recognizer and hands the words heard to the
 * search. A search page given as listener searches them itself, the main screen's onVoiceResult
 * opens their results, a search box fills with them; otherwise (a web page) the search page opens
 * with them.
 */
public class VoiceSearchHelper implements RecognitionListener
{
    private final Context context;
    private Object listener;
    private SpeechRecognizer recognizer;

    public VoiceSearchHelper(Context context, String source, String keywords)
    {
        this.context = context;
    }

    /**
     * All three setters write the same field, so the last listener set wins.
     */
    public void setListener(Object listener)
    {
        this.listener = listener;
    }

    public void setResultListener(TitleBarListener listener)
    {
        this.listener = listener;
    }

    public void setPageSelectListener(PageSelectListener listener)
    {
        this.listener = listener;
    }

    public void startListening()
    {
        // Created once and reused by later starts; this helper receives its callbacks.
        if (recognizer == null)
        {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        recognizer.startListening(intent);
    }

    public void start()
    {
        startListening();
    }

    public void startVoiceSearch()
    {
        startListening();
    }

    public void startVoiceInput()
    {
        startListening();
    }

    /** Hands the words heard to the search. */
    void deliver(String words)
    {
        // Cleared on delivery here and on every error too.
        JSWebView.vs_OpenFlag = false;
        // The order of these checks matters: an object that is several of these types takes the
        // first branch that matches. A TitleBarListener that is the context itself falls through
        // to opening the search page.
        if (listener instanceof PageSelectListener)
        {
            ((PageSelectListener) listener).onPageSelected(words);
        }
        else if (listener instanceof SuperAbstractActivity)
        {
            ((SuperAbstractActivity) listener).onVoiceResult(words);
        }
        else if (listener instanceof TitleBarListener && listener != context)
        {
            ((TitleBarListener) listener).onPageSelected(words);
        }
        else
        {
            Intent intent = new Intent(context, WebSearchActivity.class);
            intent.putExtra("VoiceText", words);
            intent.putExtra("channel", "1");
            // Needed because the context is not guaranteed to be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onResults(Bundle results)
    {
        ArrayList<String> words = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first, best-ranked hypothesis is used; a missing, empty or blank result is
        // handled as no match.
        if (words != null && !words.isEmpty() && words.get(0).trim().length() > 0)
        {
            deliver(words.get(0).trim());
        }
        else
        {
            onError(SpeechRecognizer.ERROR_NO_MATCH);
        }
    }

    @Override
    public void onError(int error)
    {
        JSWebView.vs_OpenFlag = false;
        // Every error code shows the same no-match message.
        Toast.makeText(context, R.string.voice_search_no_match, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReadyForSpeech(Bundle params)
    {
    }

    @Override
    public void onBeginningOfSpeech()
    {
    }

    @Override
    public void onRmsChanged(float rmsdB)
    {
    }

    @Override
    public void onBufferReceived(byte[] buffer)
    {
    }

    @Override
    public void onEndOfSpeech()
    {
    }

    @Override
    public void onPartialResults(Bundle partialResults)
    {
    }

    @Override
    public void onEvent(int eventType, Bundle params)
    {
    }
}
