package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;

/**
 * The right part of the recently-read block opens the whole recently-read list.
 */
class EntryClickListener implements View.OnClickListener
{
    final RecentlyReadBlock block;

    EntryClickListener(RecentlyReadBlock block)
    {
        this.block = block;
    }

    public void onClick(View view)
    {
        // The list's result comes back to the block's activity under request code 37.
        block.activity.startActivityForResult(new Intent(block.activity, RecentlyReadMoreActivity.class), 37);
    }
}
