package com.obletec.bplusc.bookshelf;

import android.widget.Button;
import android.widget.TextView;

/**
 * The views of a volume line: its title and its download button.
 */
class FascicleViewHolder
{
    final FascicleListAdapter adapter;

    /**
     * Set after construction; both views stay null until the row assigns them.
     */
    TextView text;

    Button downloadButton;

    FascicleViewHolder(FascicleListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
