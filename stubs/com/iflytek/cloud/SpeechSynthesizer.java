// Stand-in for the speech SDK's synthesizer (com.iflytek.cloud, not served by any registry).
// It makes no sound: it walks through the text it is given on the main thread and reports
// begin, progress over that text and completion (or an error for empty text, and for the cloud
// engine without a network), honouring pause, resume and stop.
package com.iflytek.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer
{
    private static final long STEP_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<String, String>();
    private Context context;
    private String text;
    private SynthesizerListener listener;
    private int position;
    private int state; // 0 idle, 1 starting, 2 speaking, 3 paused

    private final Runnable step = new Runnable()
    {
        @Override
        public void run()
        {
            speakStep();
        }
    };

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener)
    {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        synthesizer.context = context;
        if (initListener != null)
        {
            synthesizer.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value)
    {
        if (value == null)
        {
            params.remove(key);
        }
        else
        {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key)
    {
        if ("tts_play_state".equals(key))
        {
            return String.valueOf(state);
        }
        return params.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener)
    {
        stopSpeaking();
        if (text == null || text.length() == 0)
        {
            return ErrorCode.ERROR_EMPTY_UTTERANCE;
        }
        this.text = text;
        this.listener = listener;
        this.position = 0;
        state = 1;
        handler.post(step);
        return ErrorCode.SUCCESS;
    }

    private void speakStep()
    {
        if (listener == null || state == 0 || state == 3)
        {
            return;
        }
        SynthesizerListener current = listener;
        int length = text.length();
        if (state == 1 && "cloud".equals(params.get("engine_type")) && !isConnected())
        {
            state = 0;
            listener = null;
            current.onCompleted(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "no network"));
            return;
        }
        if (state == 1)
        {
            state = 2;
            current.onSpeakBegin();
            current.onBufferProgress(100, 0, length, null);
        }
        else
        {
            int begin = position;
            position = Math.min(length, position + charsPerStep());
            current.onSpeakProgress(position * 100 / length, begin, position);
            if (position >= length)
            {
                state = 0;
                listener = null;
                current.onCompleted(null);
                return;
            }
        }
        if (listener == current)
        {
            handler.postDelayed(step, STEP_MS);
        }
    }

    private boolean isConnected()
    {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Speed "spd" 0..100, 50 by default: about 5 characters a second at 50. */
    private int charsPerStep()
    {
        int speed = 50;
        try
        {
            speed = Integer.parseInt(params.get("spd"));
        }
        catch (Exception e)
        {
        }
        return Math.max(1, (speed + 10) / 50);
    }

    public void pauseSpeaking()
    {
        if (state == 1 || state == 2)
        {
            state = 3;
            handler.removeCallbacks(step);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking()
    {
        if (state == 3)
        {
            state = 2;
            listener.onSpeakResumed();
            handler.postDelayed(step, STEP_MS);
        }
    }

    public void stopSpeaking()
    {
        handler.removeCallbacks(step);
        listener = null;
        state = 0;
    }

    public boolean destroy()
    {
        stopSpeaking();
        return true;
    }
}
