package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.widget.BarListener;

/**
 * Page indicator of the PDF reader: a seek bar over the pages (0..100) and the page it points at.
 */
public class PdfScrollableIndicatorBar extends LinearLayout
{
    int pageCount;
    BarListener progressListener;
    private final SeekBar seekBar;
    private final TextView indicatorText;

    public PdfScrollableIndicatorBar(Context context, int pageCount)
    {
        super(context);
        this.pageCount = pageCount;
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new IndicatorSeekListener(this));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicatorText = new TextView(context);
        addView(indicatorText);
    }

    public void setProgressListener(BarListener listener)
    {
        progressListener = listener;
    }

    /** Shows the page that a seek bar position points at. */
    void updateIndicator(int progress, int offset)
    {
        seekBar.setProgress(progress);
        // Page = pageCount * progress / 100 + 1, so progress 35 of 10 pages gives page 4. Progress
        // 100 is pinned to the last page because the formula would give pageCount + 1 (11 of 10).
        // With one page or none, page 1 is shown.
        int page = pageCount <= 1 ? 1 : (progress == 100 ? pageCount : pageCount * progress / 100 + 1);
        indicatorText.setText(page + "/" + pageCount);
    }

    /** Redraws the indicator for the seek bar's position. */
    void refresh()
    {
        // Keeps the bar where it is and only redraws the page text for that position.
        updateIndicator(seekBar.getProgress(), 0);
    }
}
