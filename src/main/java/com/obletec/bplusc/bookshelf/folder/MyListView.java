package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A list inside a scroll view: while a finger is on the list the scroll view leaves the
 * scrolling to it.
 */
public class MyListView extends ListView
{
    private ScrollView parentScrollView;

    public MyListView(Context context)
    {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setParentScrollView(ScrollView scrollView)
    {
        parentScrollView = scrollView;
    }

    /**
     * Without a parent scroll view set, this behaves as an ordinary list.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (parentScrollView != null)
        {
            int action = event.getAction();
            // For the whole gesture the parent may not steal the touches. Up or cancel hands
            // scrolling back to it.
            parentScrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onInterceptTouchEvent(event);
    }
}
