package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * A page hosted by a main screen (bookshelf, bookstore, discovery, personal page...): a view that
 * follows the host activity's lifecycle.
 */
public class BaseDiscoveryView extends FrameLayout implements PageLifecycle
{
    /** The hosting activity; the context itself when none is given. */
    public SuperAbstractActivity mParent;

    protected boolean resumed;

    public BaseDiscoveryView(Context context, SuperAbstractActivity activity)
    {
        super(context);
        // An explicit activity wins; with null, the context is used if it is one, else mParent
        // stays null.
        mParent = activity == null && context instanceof SuperAbstractActivity ? (SuperAbstractActivity) context : activity;
    }

    /**
     * resumed only follows these calls; a subclass that overrides them should call super to keep
     * it right.
     */
    public void onResume()
    {
        resumed = true;
    }

    public void onPause()
    {
        resumed = false;
    }

    public void onStop()
    {
    }

    public void onDestroy()
    {
    }

    /**
     * Sets the flag without running onResume or onPause.
     */
    public void setResumed(boolean isResumed)
    {
        resumed = isResumed;
    }

    public boolean onContextItemSelected(MenuItem item)
    {
        // false lets the menu event go on to other handlers.
        return false;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
    }

    public void updatePageVariables(HashMap variables)
    {
    }

    public void savePageVariables()
    {
    }

    /** Reloads what the page shows. */
    public void refresh()
    {
    }

    /** Lets go of what the page holds. */
    public void clear()
    {
        // The page is empty afterwards until its views are added again.
        removeAllViews();
    }
}
