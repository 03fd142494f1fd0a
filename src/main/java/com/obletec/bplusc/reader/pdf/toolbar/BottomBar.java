package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.zensario.client.R;

/**
 * Bottom bar of the PDF reader: progress, brightness, day/night, crop, zoom and orientation (the local
 * book reader's: progress, brightness, font size, day/night and read aloud).
 */
public class BottomBar extends LinearLayout
{
    ReaderActionListener buttonListener;
    View firstButton;
    View secondButton;
    View thirdButton;
    View highlightedButton;
    private ImageView zoomButton;
    private final ImageView dayModeButton;

    public BottomBar(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.BLACK);
        // Each button's tag is its ReaderButton, and selectButton finds buttons by this tag.
        firstButton = addButton(context, android.R.drawable.ic_menu_view, ReaderButton.PROGRESSBUTTON);
        secondButton = addButton(context, R.drawable.light1, ReaderButton.BRIGHTBUTTON);
        // zoomButton is created only on the PDF branch. In the local book reader it stays null, so
        // setZoomState belongs to the PDF bar.
        if (context instanceof LocalBookReader)
        {
            // the local book reader's bar: font size and read aloud in place of the PDF's crop, zoom and turn
            thirdButton = addButton(context, android.R.drawable.ic_menu_zoom, ReaderButton.FONTSIZE);
            // dayModeButton is final, so each branch must assign it exactly once before it returns
            // or ends.
            dayModeButton = addButton(context, R.drawable.light1, ReaderButton.DAYMODEBUTTON);
            addButton(context, android.R.drawable.ic_lock_silent_mode_off, ReaderButton.TTSBUTTON);
            return;
        }
        thirdButton = addButton(context, R.drawable.crop_top_left, ReaderButton.CUTTINGBUTTON);
        dayModeButton = addButton(context, R.drawable.light1, ReaderButton.DAYMODEBUTTON);
        zoomButton = addButton(context, android.R.drawable.ic_menu_zoom, ReaderButton.ZOOMBUTTON);
        addButton(context, android.R.drawable.ic_menu_rotate, ReaderButton.ORIENTATIONBUTTON);
    }

    private ImageView addButton(Context context, int image, ReaderButton tag)
    {
        ImageView button = new ImageView(context);
        button.setImageResource(image);
        button.setTag(tag);
        // Each button gets its own click and touch listener, both pointing back at this bar.
        button.setOnClickListener(new BottomBarClickListener(this));
        button.setOnTouchListener(new BottomBarTouchListener(this));
        // Zero width with weight 1 gives every button an equal share of the bar's width.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** Marks the button whose panel is open. */
    void selectButton(ReaderButton tag)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            // Tags are compared with ==, so the same ReaderButton object that was set as the tag
            // must be passed.
            child.setSelected(child.getTag() == tag);
            if (child.getTag() == tag)
            {
                highlightedButton = child;
            }
        }
    }

    void clearSelection()
    {
        // A null tag matches no button, so every button is deselected.
        selectButton(null);
        highlightedButton = null;
    }

    void setZoomState(boolean zoomed)
    {
        zoomButton.setImageResource(zoomed ? android.R.drawable.ic_menu_revert : android.R.drawable.ic_menu_zoom);
    }

    void setDayMode(boolean dayMode)
    {
        // light1 is shown in day mode and light2 in night mode.
        dayModeButton.setImageResource(dayMode ? R.drawable.light1 : R.drawable.light2);
    }
}
