/*
 * Holds the title and time views of one inflated chapter row, together with the list block that
 * owns the row.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import android.widget.TextView;

class ChapterItemHolder {
    final LocalBookChapterListBlock owner;
    TextView timeView;
    TextView titleView;
    
    ChapterItemHolder(LocalBookChapterListBlock ownerBlock) {
        owner = ownerBlock;
    }
}
