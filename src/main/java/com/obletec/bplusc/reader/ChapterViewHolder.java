/*
 * Caches one row's child views so ChapterListAdapter can rebind recycled rows without looking them
 * up again. type records the row kind the view was inflated for. Title rows fill only titleView
 * and internalLine.
 */
package com.obletec.bplusc.reader;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * view支持
 *
 *
 */
class ChapterViewHolder {
    final ChapterListAdapter owner;
    int type;

    ChapterViewHolder(ChapterListAdapter owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    TextView titleView;
    ImageView iconView;
    ImageView newIconView;
    TextView sizeView;
    LinearLayout internalLine;
    RelativeLayout itemLayout;
    CheckBox downloadCheckBox;
    TextView downloadStatusView;
}
