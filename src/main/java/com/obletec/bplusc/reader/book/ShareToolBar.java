package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zensario.client.R;

/**
 * The small bar over a text selection: copy, share, and note (when notes are enabled). It is
 * placed below the selection (placement 0) or above it (placement 1).
 */
public class ShareToolBar extends LinearLayout
{
    int normalTextColor;
    boolean noteEnabled = true;
    private int placement;
    private ShareActionListener eventListener;

    public ShareToolBar(Context context)
    {
        this(context, null);
    }

    public ShareToolBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.reader_share_toolbar, this);
        normalTextColor = getResources().getColor(R.color.black);
        bind(R.id.share_toolbar_copy, new CopyClickListener(this));
        bind(R.id.share_toolbar_share, new ShareToolBarShareClickListener(this));
        bind(R.id.share_toolbar_note, new ShareToolBarNoteClickListener(this));
    }

    private void bind(int id, OnClickListener listener)
    {
        Button button = (Button) findViewById(id);
        button.setOnClickListener(listener);
        // All three buttons share one touch listener that is given this bar.
        button.setOnTouchListener(new ShareButtonTouchListener(this));
    }

    public void setEventListener(ShareActionListener listener)
    {
        eventListener = listener;
    }

    public void performShareAction(ShareAction action)
    {
        // Actions are dropped when no listener is set, including after release.
        if (eventListener != null)
        {
            eventListener.onShareAction(action);
        }
    }

    public void setPlacement(int placement)
    {
        this.placement = placement;
    }

    public int getPlacement()
    {
        return placement;
    }

    public void moveTo(float x, float y)
    {
        // setX and setY place the bar in its parent's coordinates through its translation.
        setX(x);
        setY(y);
    }

    /**
     * The value is passed through as given, so VISIBLE shows the bar again.
     */
    public void hide(int visibility)
    {
        setVisibility(visibility);
    }

    public void dismiss()
    {
        setVisibility(View.GONE);
    }

    public void setToolBarVisibility(int visibility)
    {
        setVisibility(visibility);
    }

    public void updateLayout()
    {
        // noteEnabled takes effect only here, so call this after changing it.
        findViewById(R.id.share_toolbar_note).setEnabled(noteEnabled);
        requestLayout();
    }

    public void release()
    {
        // After release, button actions reach no one.
        eventListener = null;
    }
}
