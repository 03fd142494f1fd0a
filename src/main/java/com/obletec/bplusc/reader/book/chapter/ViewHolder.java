package com.obletec.bplusc.reader.book.chapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one row of the download chapter list; type is the entry type it was inflated for.
 */
class ViewHolder
{
    final DownloadChapterListAdapter adapter;
    /**
     * Final: the entry type the row was inflated for never changes for this holder.
     */
    final int type;
    RelativeLayout layout;
    TextView title;
    ImageView icon;
    ImageView newIcon;
    TextView textSize;
    CheckBox checkBox;
    TextView downloadStatus;
    LinearLayout internalLine;
    Button downloadButton;
    TextView updateTime;

    /**
     * Only adapter and type are set here; every view field starts null.
     */
    ViewHolder(DownloadChapterListAdapter adapter, int type)
    {
        this.adapter = adapter;
        this.type = type;
    }
}
