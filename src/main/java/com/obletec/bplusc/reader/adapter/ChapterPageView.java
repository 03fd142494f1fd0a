package com.obletec.bplusc.reader.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.widget.PageSeekCallback;
import com.zensario.client.R;

/**
 * The page bar under a long chapter list: previous page, the page shown (typed to jump), next
 * page. Next is told as onSeekStart, previous as onSeekEnd, a typed page as onSeekTo(page, count).
 */
public class ChapterPageView extends LinearLayout
{
    private final PageSeekCallback listener;
    private final Button prev;
    private final Button next;
    private final EditText pageText;
    private final TextView countText;
    private int pageCount = 1;
    private int currentPage = 1;
    private String contentType;
    private boolean online = true;
    private int screenWidth;
    private float density = 1;

    public ChapterPageView(Context context, PageSeekCallback listener)
    {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev = new Button(context);
        prev.setText(R.string.chapter_page_prev);
        addView(prev);
        pageText = new EditText(context);
        pageText.setInputType(InputType.TYPE_CLASS_NUMBER);
        pageText.setImeOptions(EditorInfo.IME_ACTION_GO);
        addView(pageText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countText = new TextView(context);
        addView(countText);
        next = new Button(context);
        next.setText(R.string.chapter_page_next);
        addView(next);
        prev.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Previous only acts past the first page; next only acts before the last.
                if (currentPage > 1)
                {
                    ChapterPageView.this.listener.onSeekEnd();
                }
            }
        });
        next.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (currentPage < pageCount)
                {
                    ChapterPageView.this.listener.onSeekStart();
                }
            }
        });
        pageText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                try
                {
                    // The text is trimmed before parsing. A page outside 1..pageCount is ignored
                    // and stays typed, while non-digits reset the field to the current page.
                    int page = Integer.parseInt(v.getText().toString().trim());
                    if (page >= 1 && page <= pageCount)
                    {
                        ChapterPageView.this.listener.onSeekTo(page, pageCount);
                    }
                }
                catch (NumberFormatException e)
                {
                    setPageText(String.valueOf(currentPage));
                }
                // Returns true for every action, so the keyboard's Go is always consumed here.
                return true;
            }
        });
        setPageText("1");
    }

    public void setPageCount(int count)
    {
        // A count of 0 or less is kept as 1, so the bar always shows at least "/1".
        pageCount = Math.max(1, count);
        countText.setText("/" + pageCount);
    }

    /** The page of items starting at start, countPerPage a page, is page currentPage. */
    public void setPageInfo(int start, int countPerPage, int currentPage)
    {
        // With no current page given, it is worked out: start 40 with 20 per page gives 40/20 + 1
        // = 3. A countPerPage of 0 divides by 1.
        this.currentPage = currentPage > 0 ? currentPage : start / Math.max(1, countPerPage) + 1;
        setPageText(String.valueOf(this.currentPage));
    }

    public void setPageText(String text)
    {
        pageText.setText(text);
    }

    public void setEditable(boolean editable)
    {
        pageText.setEnabled(editable);
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public void setOnline(boolean online)
    {
        this.online = online;
    }

    /** Configuration.ORIENTATION_*: the bar is shorter across a landscape screen. */
    public void setOrientation(int orientation)
    {
        // Overrides LinearLayout's method. Values equal to ORIENTATION_LANDSCAPE (2) or
        // ORIENTATION_PORTRAIT (1) only set the height, and LinearLayout.VERTICAL is also 1, so
        // only HORIZONTAL (0) reaches the layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            setOrientationType(orientation);
        }
        else
        {
            super.setOrientation(orientation);
        }
    }

    public void setOrientationType(int type)
    {
        // Minimum height is 40 dp in landscape and 48 otherwise, in pixels by density; at density
        // 2 that is 80 or 96. Call setScreenSize first, or density 1 is used.
        setMinimumHeight((int) ((type == Configuration.ORIENTATION_LANDSCAPE ? 40 : 48) * density));
    }

    public void setScreenSize(int width, float density)
    {
        screenWidth = width;
        this.density = density;
    }

    public void setScreenMetrics(int width, float density)
    {
        setScreenSize(width, density);
    }

    public void setPageButtonsEnabled(boolean prevEnabled, boolean nextEnabled)
    {
        prev.setEnabled(prevEnabled);
        next.setEnabled(nextEnabled);
    }

    public void release()
    {
        // Detaches the click and editor listeners; the seek callback is still held.
        prev.setOnClickListener(null);
        next.setOnClickListener(null);
        pageText.setOnEditorActionListener(null);
    }
}
