package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a chapter list's bookmark or chapter block.
 */
public class BlockListView extends ListView
{
    /**
     * Only the attribute constructor exists, which is the one layout inflation uses.
     */
    public BlockListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
