package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * Holds a page's content under a refresh hint; pulling down while the content is at its top asks
 * the listener to refresh, and onRefreshComplete hides the hint again.
 */
public class PullRefreshView extends LinearLayout
{
    private final View scrollable;

    private final TextView hint;

    private PullRefreshListener listener;

    private boolean refreshing;

    private boolean refreshEnabled = true;

    /**
     * -1 means no pull is being tracked; a down event sets it, a started refresh resets it.
     */
    private float downY = -1;

    /** A list that is its own content. */
    public PullRefreshView(Context context, View list, PullRefreshListener listener)
    {
        // The list is both the content and the view checked for being at its top.
        this(context, list, list, listener);
    }

    public PullRefreshView(Context context, View content, View scrollable, PullRefreshListener listener)
    {
        super(context);
        setOrientation(VERTICAL);
        this.scrollable = scrollable;
        this.listener = listener;
        hint = new TextView(context);
        hint.setText(R.string.pull_refresh_operation_tip_footer_loading);
        hint.setVisibility(GONE);
        addView(hint);
        // The content may already sit in a layout; it is detached first, since addView throws for
        // a view with a parent.
        if (content.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // Added after the hint, so the hint shows above the content.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            downY = event.getY();
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && !refreshing && refreshEnabled
                && scrollable != null && !scrollable.canScrollVertically(-1)
                && event.getY() - downY > getHeight() / 4)
        {
            // Reset, so one gesture starts at most one refresh.
            downY = -1;
            setRefreshState(true);
            if (listener != null)
            {
                listener.pullRefreshStart();
            }
        }
        // Never intercepts: the content keeps getting the whole gesture, even while refreshing.
        return false;
    }

    public void setRefreshState(boolean refreshing)
    {
        this.refreshing = refreshing;
        hint.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /** Whether pulling down asks for a refresh at all. */
    public void setRefreshEnabled(boolean enabled)
    {
        refreshEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing)
    {
        // Same as setRefreshState; the listener is not called.
        setRefreshState(refreshing);
    }

    public void onRefreshComplete(boolean updated)
    {
        // Hides the hint and allows the next pull.
        setRefreshState(false);
    }

    public void release()
    {
        // With the listener dropped, a later pull only shows the hint.
        listener = null;
        removeAllViews();
    }
}
