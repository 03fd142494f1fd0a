package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom bar of the newspaper reader: font size, reading aloud, share and comment, each an icon
 * with a label. In collected mode (a saved article) share and comment are hidden.
 */
public class PaperBottomBar extends LinearLayout
{
    Context context;

    PaperItemListener itemListener;

    ImageView fontSizeButton, ttsButton, shareButton, commentButton;

    TextView fontSizeLabel, ttsLabel, shareLabel, commentLabel;

    ReaderButton selectedButton = ReaderButton.NULL;

    ReaderButton boundButton = ReaderButton.NULL;

    private final OnClickListener clickListener = new PaperBottomBarClickListener(this);

    private final OnTouchListener touchListener = new PaperBottomBarTouchListener(this);

    public PaperBottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        // Builds the four buttons, so the fields are never null once the constructor returns.
        refreshButtons();
    }

    private ImageView addButton(ReaderButton button, int iconId, TextView label)
    {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconId);
        icon.setTag(button);
        icon.setOnClickListener(clickListener);
        icon.setOnTouchListener(touchListener);
        // Label and icon share the tag and listeners, so a tap on either acts the same.
        label.setText(button.name());
        label.setTag(button);
        label.setOnClickListener(clickListener);
        label.setOnTouchListener(touchListener);
        item.addView(icon);
        item.addView(label);
        // Zero width with weight 1 gives the four items equal widths.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return icon;
    }

    /** Builds the four buttons again, dropping the old ones. */
    public void refreshButtons()
    {
        // The old views are dropped, and their selected and pressed states with them.
        // selectedButton and boundButton keep their values.
        removeAllViews();
        fontSizeLabel = new TextView(context);
        ttsLabel = new TextView(context);
        shareLabel = new TextView(context);
        commentLabel = new TextView(context);
        fontSizeButton = addButton(ReaderButton.FONTSIZE, android.R.drawable.ic_menu_zoom, fontSizeLabel);
        ttsButton = addButton(ReaderButton.TTSBUTTON, android.R.drawable.ic_lock_silent_mode_off, ttsLabel);
        shareButton = addButton(ReaderButton.SHAREBUTTON, android.R.drawable.ic_menu_share, shareLabel);
        commentButton = addButton(ReaderButton.COMMENTBUTTON, android.R.drawable.ic_menu_edit, commentLabel);
    }

    public void setReaderActionListener(final ReaderActionListener listener)
    {
        // Clicks and requests both reach onButtonClick. A null listener clears the bar's listener.
        itemListener = listener == null ? null : new PaperItemListener()
        {
            @Override
            public void onItemClicked(ReaderButton item)
            {
                listener.onButtonClick(item);
            }

            @Override
            public void onItemRequested(ReaderButton item)
            {
                listener.onButtonClick(item);
            }
        };
    }

    public void selectButton(ReaderButton button)
    {
        selectedButton = button;
        // Clears every icon first. A button not in the bar, such as NULL, leaves none selected.
        setButtonsSelected(false);
        View icon = iconOf(button);
        if (icon != null)
        {
            icon.setSelected(true);
        }
    }

    public void bindButton(ReaderButton button)
    {
        // boundButton is only recorded here; resetButtonStates leaves it as it is.
        boundButton = button;
        selectButton(button);
    }

    private View iconOf(ReaderButton button)
    {
        for (View icon : new View[] {fontSizeButton, ttsButton, shareButton, commentButton})
        {
            if (icon != null && icon.getTag() == button)
            {
                return icon;
            }
        }
        return null;
    }

    public void setButtonsHighlighted(boolean highlighted)
    {
        for (View icon : new View[] {fontSizeButton, ttsButton, shareButton, commentButton})
        {
            // No null check is needed because the constructor sets all four icons.
            icon.setPressed(highlighted);
        }
    }

    public void setButtonsSelected(boolean selected)
    {
        for (View icon : new View[] {fontSizeButton, ttsButton, shareButton, commentButton})
        {
            icon.setSelected(selected);
        }
    }

    public void setCollectedMode(boolean collected)
    {
        ((View) shareButton.getParent()).setVisibility(collected ? GONE : VISIBLE);
        ((View) commentButton.getParent()).setVisibility(collected ? GONE : VISIBLE);
    }

    public void resetButtonStates()
    {
        // Only the selection is reset; boundButton stays.
        selectedButton = ReaderButton.NULL;
        setButtonsHighlighted(false);
        setButtonsSelected(false);
        for (View icon : new View[] {fontSizeButton, ttsButton, shareButton, commentButton})
        {
            icon.setBackgroundDrawable(null);
        }
    }

    public void release()
    {
        itemListener = null;
    }
}
