package com.obletec.bplusc.reader;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One voice in the reading-aloud panel: an icon and the voice's name, shown selected or not.
 */
public class VoiceTypeItemView extends LinearLayout
{
    /** Icons of the voices, in the order of R.array.TTS_voice_types. */
    public static final int[] voiceIconIdsAlt = {
            android.R.drawable.ic_btn_speak_now, android.R.drawable.ic_btn_speak_now,
            android.R.drawable.ic_btn_speak_now, android.R.drawable.ic_btn_speak_now,
            android.R.drawable.ic_btn_speak_now, android.R.drawable.ic_btn_speak_now,
            android.R.drawable.ic_btn_speak_now, android.R.drawable.ic_btn_speak_now,
            android.R.drawable.ic_btn_speak_now, android.R.drawable.ic_btn_speak_now,
            android.R.drawable.ic_btn_speak_now, android.R.drawable.ic_btn_speak_now};

    private final TextView nameView;

    private ImageView iconView;

    public VoiceTypeItemView(Context context, boolean selected, String name, int iconId)
    {
        super(context);
        setOrientation(VERTICAL);
        iconView = new ImageView(context);
        iconView.setImageResource(iconId);
        addView(iconView);
        nameView = new TextView(context);
        nameView.setText(name);
        addView(nameView);
        updateStyle(selected);
    }

    public void updateStyle(boolean selected)
    {
        // setSelected drives any selected-state drawables; the name also shows it, red when
        // selected and gray when not.
        setSelected(selected);
        nameView.setTextColor(selected ? Color.RED : Color.GRAY);
    }

    /**
     * Drops only the icon, and the name stays; a second call does nothing.
     */
    public void recycle()
    {
        if (iconView != null)
        {
            iconView.setImageDrawable(null);
            iconView = null;
        }
    }
}
