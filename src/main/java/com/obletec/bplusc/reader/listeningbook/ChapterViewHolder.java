/*
 * Caches one list row's child views for ChapterListAdapter so rows can be rebound without repeated
 * lookups.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChapterViewHolder {
    final ChapterListAdapter adapter;
	/**
	 * Layout type of the row. The adapter reuses a view only when this matches the next record's
	 * type.
	 */
	int type;
    TextView textView;
    LinearLayout dividerLine;
	RelativeLayout itemLayout;
    ImageView iconView;
    ImageView newIconView; 
	TextView downloadStatusView;
	Button downloadButton;

    /**
     * ListenBookActivity 中章节列表界面的 ViewHolder
     * 
     * @param adapter
     * @param type - 列表项的类型
     */
    ChapterViewHolder(final ChapterListAdapter adapter, int type) {
        this.adapter = adapter;
        this.type = type;
    } 
}
