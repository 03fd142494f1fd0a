package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The bookmark ribbon at the top of the page, shown on a bookmarked page.
 */
public class PullBookMarkView extends ImageView
{
    private boolean pulled;

    public PullBookMarkView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden ribbon takes no layout space.
     */
    public void setVisible(boolean visible)
    {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isPulled()
    {
        return pulled;
    }

}
