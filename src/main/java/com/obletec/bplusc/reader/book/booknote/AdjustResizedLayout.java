package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the note and comment input pages: when the window is resized by the soft
 * keyboard it tells its listener whether the keyboard is showing and how tall it is.
 */
public class AdjustResizedLayout extends RelativeLayout
{
    private BackClickListener listener;

    public AdjustResizedLayout(Context context)
    {
        super(context);
    }

    public AdjustResizedLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setListener(BackClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Both setters replace the same single listener; the last one set wins.
     */
    public void setKeyboardStateListener(BackClickListener listener)
    {
        this.listener = listener;
    }

    public void release()
    {
        listener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh 0 is the first layout, not a keyboard. Example: 1920 to 1100 gives (true, 1100,
        // 820).
        if (listener != null && oldh != 0 && h != oldh)
        {
            // a shrinking window means the keyboard opened over it
            listener.onKeyboardStateChanged(h < oldh, h, Math.abs(oldh - h));
        }
    }
}
