package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * The progress panel: where the page is in its chapter (percent bar), the previous and next
 * chapter buttons and the reset button that goes back to the page before a seek.
 */
public class ReaderProgressView extends LinearLayout
{
    ReaderToolsListener progressListener;
    View contentView;
    int progressPercent;
    private final SeekBar seekBar;
    private final TextView progressText;
    private final View resetButton;
    private int screenWidth;
    private float density;

    public ReaderProgressView(Context context)
    {
        super(context);
        inflate(context, R.layout.reader_progress_view, this);
        contentView = findViewById(R.id.reader_progress_content);
        seekBar = (SeekBar) findViewById(R.id.reader_progress_seekbar);
        // The bar is a percent scale, 0..100.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        progressText = (TextView) findViewById(R.id.reader_progress_text);
        bind(R.id.reader_progress_prev, ReaderButton.PREBUTTON);
        bind(R.id.reader_progress_next, ReaderButton.NEXTBUTTON);
        resetButton = bind(R.id.reader_progress_reset, ReaderButton.RESETBUTTON);
        // The bar's width is set once the content has been laid out, through
        // onContentHeightMeasured.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ProgressLayoutListener(this));
    }

    private View bind(int id, ReaderButton button)
    {
        View view = findViewById(id);
        view.setTag(button);
        view.setOnClickListener(new ProgressItemClickListener(this));
        return view;
    }

    public void setScreenMetrics(int width, float density)
    {
        this.screenWidth = width;
        this.density = density;
    }

    public void setListener(ReaderToolsListener listener)
    {
        progressListener = listener;
    }

    /** Shows where page is in its chapter. */
    public void update(PageInfo page, boolean enabled, boolean seeking)
    {
        // A null page keeps the last percent, so the bar and text are redrawn with the old value.
        if (page != null)
        {
            // The cast truncates, so 99.9 shows as 99.
            progressPercent = (int) page.getPercent();
        }
        seekBar.setEnabled(enabled);
        seekBar.setProgress(progressPercent);
        setProgressText(progressPercent + "%");
    }

    /** Whether the seek bar moves by chapter (true) or by page in the chapter (false). */
    public void setSeekByChapter(boolean byChapter)
    {
        seekByChapter = byChapter;
    }

    boolean seekByChapter;

    public void setResetEnabled(boolean enabled)
    {
        resetButton.setEnabled(enabled);
    }

    public void setProgressText(String text)
    {
        progressText.setText(text);
    }

    void onContentHeightMeasured(int height)
    {
        // Until setScreenMetrics gives a width, the layout's own bar width stays.
        if (screenWidth > 0)
        {
            // The bar is the screen width minus 96 dp; width 1080 at density 3 gives 1080 - 288 =
            // 792 px.
            seekBar.getLayoutParams().width = screenWidth - (int) (96 * density);
            seekBar.requestLayout();
        }
    }

    /**
     * Only writes a debug log line.
     */
    static void reportEvent(ReaderProgressView view, String event, String value)
    {
        Logger.debug("ReaderProgressView", "track " + event + " " + value);
    }
}
