package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.listeningbook.TimeFormatter;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.zensario.client.R;

/**
 * The reading-aloud panel of a reader: speed, voices (pick or preview), and the state of the
 * reading and of its auto-close timer.
 */
public class TTSMoreView extends LinearLayout
{
    SpeedChangeListener speedChangeListener;

    VoiceActionListener voiceActionListener;

    /** The voice button the voice row scrolls to once laid out. */
    View scrollTarget;

    boolean cloudMode;

    boolean speaking;

    boolean paused;

    private final Context context;

    private final HorizontalScrollView voiceScroll;

    private final LinearLayout voiceRow;

    private final TextView stateView;

    private final Button playButton;

    /**
     * voiceRow must exist before addVoice runs, and playButton is assigned from addControl before
     * the constructor ends.
     */
    public TTSMoreView(Context context)
    {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        SeekBar speedBar = new SeekBar(context);
        speedBar.setMax(8);
        // the speed kept, 1..9 (levels from 1, the bar from 0)
        speedBar.setProgress(PreferenceStore.getTtsVoiceSpeed() - 1);
        speedBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
        addView(speedBar);
        voiceScroll = new HorizontalScrollView(context);
        voiceRow = new LinearLayout(context);
        voiceScroll.addView(voiceRow);
        addView(voiceScroll);
        // The first voice added becomes scrollTarget.
        addVoice(ReaderButton.LOC_VOICE_FEMALE, "F");
        addVoice(ReaderButton.LOC_VOICE_MALE, "M");
        stateView = new TextView(context);
        addView(stateView);
        // the engine: the phone's voice or the online one
        LinearLayout engineRow = new LinearLayout(context);
        addEngine(engineRow, ReaderButton.TTS_LOCAL, "Phone");
        addEngine(engineRow, ReaderButton.TTS_ONLINE, "Online");
        addView(engineRow);
        // the reading: play/pause and stop; the auto-close timer (as PaperTTSMoreView)
        LinearLayout playRow = new LinearLayout(context);
        playButton = addControl(playRow, ReaderButton.TTSPLAYBUTTON, ">");
        addControl(playRow, ReaderButton.TTSFINISHBUTTON, "Stop");
        addView(playRow);
        LinearLayout timerRow = new LinearLayout(context);
        addControl(timerRow, ReaderButton.TIMER10, context.getString(R.string.tts_timer_10));
        addControl(timerRow, ReaderButton.TIMER30, context.getString(R.string.tts_timer_30));
        addControl(timerRow, ReaderButton.TIMER60, context.getString(R.string.tts_timer_60));
        addControl(timerRow, ReaderButton.TIMER120, context.getString(R.string.tts_timer_120));
        addView(timerRow);
    }

    /** A button told to the listener as the voices are; the panel stays open (to resume, or to see the timer). */
    private Button addControl(LinearLayout row, ReaderButton button, String label)
    {
        Button control = new Button(context);
        control.setText(label);
        control.setTag(button);
        control.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (voiceActionListener != null)
                {
                    voiceActionListener.onVoiceSelected((ReaderButton) v.getTag());
                }
            }
        });
        row.addView(control);
        return control;
    }

    private void addEngine(LinearLayout row, ReaderButton engine, String label)
    {
        Button confirm = new Button(context);
        confirm.setText(label);
        confirm.setTag(engine);
        confirm.setOnClickListener(new VoiceConfirmClickListener(this));
        row.addView(confirm);
    }

    private void addVoice(ReaderButton voice, String label)
    {
        Button select = new Button(context);
        select.setText(label);
        select.setTag(voice);
        select.setOnClickListener(new VoiceSelectClickListener(this));
        // A long press previews the voice; returning true keeps the click, which selects it, from
        // firing too.
        select.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                new VoicePreviewClickListener(TTSMoreView.this).onClick(v);
                return true;
            }
        });
        voiceRow.addView(select);
        // Only the first voice is kept, so later addVoice calls do not move the scroll target.
        if (scrollTarget == null)
        {
            scrollTarget = select;
        }
    }

    public void setSpeedChangeListener(SpeedChangeListener listener)
    {
        speedChangeListener = listener;
    }

    public void setVoiceActionListener(VoiceActionListener listener)
    {
        voiceActionListener = listener;
    }

    /**
     * Scrolls the voice row so the target's left edge is at the start; a null target is ignored.
     */
    void scrollToEdge(View target)
    {
        if (target != null)
        {
            voiceScroll.scrollTo(target.getLeft(), 0);
        }
    }

    void trackEvent(String eventId, String label)
    {
        AnalyticsTracker.getInstance().onEvent(context, eventId, label);
    }

    /**
     * Hides and detaches itself; with no ViewGroup parent it is only hidden.
     */
    void dismiss()
    {
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup)
        {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setCloudMode(boolean cloud)
    {
        cloudMode = cloud;
    }

    /** Online voices have more options (the voice row); local ones only speed. */
    public void showMoreOptions(boolean online)
    {
        // GONE rather than INVISIBLE, so the hidden row takes no space.
        voiceScroll.setVisibility(online ? VISIBLE : GONE);
    }

    public void updateState(boolean started, boolean paused, boolean speaking)
    {
        this.paused = paused;
        // speaking counts only while started, whatever the caller passes; paused is kept as given.
        this.speaking = started && speaking;
        // the play button's label: pause while reading, play otherwise
        playButton.setText(started && !paused ? "||" : ">");
        // Posted to the view's queue, so the scroll runs after this call returns rather than
        // inside it.
        post(new ScrollToEdgeRunnable(this));
    }

    public void updateTimerProgress(ReaderButton timer, long progress)
    {
        // A null timer clears the text; otherwise progress goes through
        // TimeFormatter.formatMillis.
        stateView.setText(timer == null ? "" : TimeFormatter.formatMillis(progress));
    }
}
