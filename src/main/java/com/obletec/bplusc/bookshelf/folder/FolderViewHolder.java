package com.obletec.bplusc.bookshelf.folder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one folder line of the folder dialog.
 */
class FolderViewHolder
{
    /**
     * Filled once when a line is built, then reused as the line is recycled.
     */
    TextView nameText;

    ImageView checkIcon;
}
