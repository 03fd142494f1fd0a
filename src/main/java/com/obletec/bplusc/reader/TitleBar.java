package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Title bar of a reader's tools bar: back on the left, a toggle button (bookmark or favourite)
 * on the right. Its visibility is shown or hidden with the bar.
 */
public class TitleBar extends LinearLayout
{
    ReaderActionListener actionListener;

    ReaderButton buttonType = ReaderButton.BOOKMARKBUTTON;

    boolean favoriteChecked;

    boolean bottomVisible = true;

    private final ImageView toggleButton;

    public TitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (actionListener != null)
                {
                    actionListener.onButtonClick(ReaderButton.LEAVEREADERPAGE);
                }
            }
        });
        // Weight 1 lets back take the spare width, pushing the toggle to the right edge.
        addView(back, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        toggleButton = new ImageView(context);
        toggleButton.setImageResource(android.R.drawable.star_off);
        toggleButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (actionListener != null)
                {
                    // Sends the state requested, the opposite of the one shown; the icon changes
                    // only when setFavoriteChecked is called.
                    actionListener.onButtonAction(buttonType, !favoriteChecked);
                }
            }
        });
        addView(toggleButton);
    }

    public void setConfig(ReaderActionListener listener)
    {
        actionListener = listener;
    }

    public void setButtonType(ReaderButton type)
    {
        buttonType = type;
    }

    public void setFavoriteChecked(boolean checked)
    {
        favoriteChecked = checked;
        toggleButton.setImageResource(checked ? android.R.drawable.star_on : android.R.drawable.star_off);
    }

    public boolean isFavoriteChecked()
    {
        return favoriteChecked;
    }

    public void clearSelection()
    {
        toggleButton.setPressed(false);
    }

    public void setTitleVisible(boolean visible)
    {
        // INVISIBLE keeps the bar's space, so the page below does not shift when it hides.
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBottomVisible(boolean visible)
    {
        bottomVisible = visible;
    }

    /**
     * True only when VISIBLE; an INVISIBLE or GONE bar counts as hidden.
     */
    public boolean isBarVisible()
    {
        return getVisibility() == VISIBLE;
    }

    public void release()
    {
        // After this, back and toggle taps do nothing until setConfig is called again.
        actionListener = null;
    }

    public void reset()
    {
        clearSelection();
        setVisibility(VISIBLE);
    }
}
