package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.BarListener;
import com.obletec.bplusc.util.AnalyticsTracker;

/**
 * Progress panel of the PDF reader: previous/next page, a seek bar over the pages, the page
 * number and a button back to the page the menu was opened on.
 */
public class PDFReaderProgressView extends LinearLayout
{
    /**
     * Set through setProgressCallback; stays null until then.
     */
    BarListener progressListener;
    final LinearLayout contentView;
    int pageCount;
    /**
     * Seek bar position (0..100) of the page last shown by bindNavigator.
     */
    int currentProgress;
    private final SeekBar seekBar;
    private final TextView pageText;
    private final ImageView prevButton;
    private final ImageView nextButton;
    private final ImageView resetButton;

    public PDFReaderProgressView(Context context, int pageCount)
    {
        super(context);
        this.pageCount = pageCount;
        setBackgroundColor(Color.BLACK);
        contentView = new LinearLayout(context);
        contentView.setOrientation(VERTICAL);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pageText = new TextView(context);
        pageText.setTextColor(Color.WHITE);
        contentView.addView(pageText);
        LinearLayout row = new LinearLayout(context);
        contentView.addView(row);
        prevButton = addButton(row, android.R.drawable.ic_media_previous, ReaderButton.PREBUTTON);
        seekBar = new SeekBar(context);
        // The bar runs over 0..100, not over the pages, so a page has to be mapped to a percentage
        // (see bindNavigator).
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new ProgressViewSeekListener(this));
        // Zero width with weight 1 lets the seek bar take whatever room the buttons leave in the
        // row.
        row.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nextButton = addButton(row, android.R.drawable.ic_media_next, ReaderButton.NEXTBUTTON);
        resetButton = addButton(row, android.R.drawable.ic_menu_revert, ReaderButton.RESETBUTTON);
        // Registered on the content view, so the listener runs whenever the view tree is laid out
        // again.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ProgressViewLayoutListener(this));
    }

    private ImageView addButton(LinearLayout row, int image, ReaderButton tag)
    {
        ImageView button = new ImageView(getContext());
        button.setImageResource(image);
        button.setTag(tag);
        button.setOnClickListener(new ProgressViewClickListener(this));
        row.addView(button);
        return button;
    }

    public void setProgressCallback(BarListener listener)
    {
        progressListener = listener;
    }

    public void setScreenSize(int width, float density)
    {
        setMinimumWidth(width);
    }

    public void onScreenChanged(int width, float density)
    {
        setScreenSize(width, density);
    }

    void updateHeight(int height)
    {
        setMinimumHeight(height);
    }

    /** Shows the navigator's page on the seek bar and in the page text. */
    public void bindNavigator(PageNavigator navigator)
    {
        pageCount = navigator.getTotal();
        int current = navigator.getCurrent();
        // The first page maps to 0 and the last to 100. For example, page 4 of 10 gives 3 * 100 /
        // 9 = 33, truncated. With one page or none the result is 0, which also avoids dividing by
        // zero.
        currentProgress = pageCount > 1 ? (current - 1) * 100 / (pageCount - 1) : 0;
        seekBar.setProgress(currentProgress);
        pageText.setText(current + "/" + pageCount);
    }

    public void setButtonEnabled(ReaderButton button, boolean enabled)
    {
        // Any button other than previous and next falls through to the reset button.
        View view = button == ReaderButton.PREBUTTON ? prevButton
                : button == ReaderButton.NEXTBUTTON ? nextButton : resetButton;
        view.setEnabled(enabled);
        // A disabled button is dimmed to 40% as well as ignoring clicks.
        view.setAlpha(enabled ? 1f : 0.4f);
    }

    void reportEvent(String eventId, String attribute)
    {
        AnalyticsTracker.getInstance().onEvent(getContext(), eventId, attribute);
    }
}
