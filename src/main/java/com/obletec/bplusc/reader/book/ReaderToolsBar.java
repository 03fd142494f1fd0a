package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.TTSMoreView;
import com.zensario.client.R;

/**
 * The book reader's bars: the title bar (leave, bookmark) and the bottom bar (chapters, progress,
 * brightness, font, day/night, more), with a panel area above the bottom bar where one settings
 * panel at a time is shown.
 */
public class ReaderToolsBar extends FrameLayout
{
    ReaderActionListener buttonListener;
    private StateQuery bookmarkQuery;
    private View titleBar;
    private View bottomBar;
    private FrameLayout panelLayout;
    private Button bookmarkButton;
    private TextView titleText;
    private ReaderButton currentButton;
    private boolean bookmarked;

    public ReaderToolsBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The layout is inflated into this frame first; every findViewById below depends on it.
        inflate(context, R.layout.reader_tools_bar, this);
        titleBar = findViewById(R.id.reader_tools_title_bar);
        bottomBar = findViewById(R.id.reader_tools_bottom_bar);
        panelLayout = (FrameLayout) findViewById(R.id.reader_tools_panel);
        titleText = (TextView) findViewById(R.id.reader_tools_title);
        bookmarkButton = (Button) findViewById(R.id.reader_tools_bookmark);
        // Each button is stored as its view's tag for the shared ReaderToolsBarTagClickListener.
        bind(R.id.reader_tools_back, ReaderButton.LEAVEREADERPAGE);
        bind(R.id.reader_tools_chapters, ReaderButton.CHAPTERANDBOOKMARK);
        bind(R.id.reader_tools_more, ReaderButton.MOREBUTTON);
        // These clicks go straight to onButtonClick; with no listener set they do nothing.
        bindPanel(R.id.reader_tools_progress, ReaderButton.PROGRESSBUTTON);
        bindPanel(R.id.reader_tools_bright, ReaderButton.BRIGHTBUTTON);
        bindPanel(R.id.reader_tools_font, ReaderButton.FONTSIZE);
        bindPanel(R.id.reader_tools_daymode, ReaderButton.DAYMODEBUTTON);
        bindPanel(R.id.reader_tools_tts, ReaderButton.TTSBUTTON);
        bookmarkButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Before a query is set the bookmark button does nothing; the stored flag picks
                // which call is made.
                if (bookmarkQuery != null)
                {
                    if (bookmarked)
                    {
                        bookmarkQuery.isActive();
                    }
                    else
                    {
                        bookmarkQuery.isPaused();
                    }
                }
            }
        });
        setOnTouchListener(new ReaderToolsBarTouchListener(this));
        // The bars start hidden with no panel.
        conceal();
    }

    private void bind(int id, ReaderButton button)
    {
        View view = findViewById(id);
        view.setTag(button);
        view.setOnClickListener(new ReaderToolsBarTagClickListener(this));
    }

    /** A button that opens a panel or switches a setting (told as a click, not an action). */
    private void bindPanel(int id, final ReaderButton button)
    {
        findViewById(id).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (buttonListener != null)
                {
                    buttonListener.onButtonClick(button);
                }
            }
        });
    }

    public void setListener(ReaderActionListener listener)
    {
        buttonListener = listener;
    }

    /** The add/remove of a bookmark behind its network and login check. */
    public void setBookmarkQuery(StateQuery query)
    {
        bookmarkQuery = query;
    }

    public void setTitle(String title)
    {
        titleText.setText(title);
    }

    public void setBookmarkState(boolean bookmarked)
    {
        this.bookmarked = bookmarked;
        bookmarkButton.setSelected(bookmarked);
        bookmarkButton.setText(getResources().getString(bookmarked ? R.string.reader_remove_bookmark : R.string.reader_add_bookmark));
    }

    /** The book is downloaded: there is nothing left to download from the bar. */
    public void setDownloaded(boolean downloaded)
    {
    }

    public void refresh()
    {
        // Applies the stored flag to the button's selected state and text again.
        setBookmarkState(bookmarked);
    }

    // ---------------------------------------------------------------- the bars

    public void toggle()
    {
        // Only showing the bars notifies the listener; concealing them does not.
        if (isConcealed())
        {
            show();
            // the bars come up: the listener adds its panel (the read-aloud menu while speaking)
            if (buttonListener != null)
            {
                buttonListener.onStateChanged(false, 1);
            }
        }
        else
        {
            conceal();
        }
    }

    public void show()
    {
        titleBar.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
    }

    public boolean isConcealed()
    {
        // Only the bottom bar is checked, so the title bar's visibility has no effect on this
        // answer.
        return bottomBar.getVisibility() != VISIBLE;
    }

    public void conceal()
    {
        // Concealing also closes the panel, so the bars always come back with no panel.
        hide();
        titleBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
    }

    public void concealImmediately()
    {
        conceal();
    }

    /** The bars are not moving (they are shown or hidden at once). */
    public boolean isFullyVisible()
    {
        return true;
    }

    public Rect getBounds()
    {
        Rect rect = new Rect();
        // When concealed the result is an empty rect (0, 0, 0, 0).
        if (!isConcealed())
        {
            // The bottom bar's hit rect is in its parent's coordinates.
            bottomBar.getHitRect(rect);
        }
        return rect;
    }

    // ---------------------------------------------------------------- the panel

    public void showPanel(View panel, ReaderButton button)
    {
        // Pressing the button of the open panel again closes the panel; the bars stay up.
        if (isShowing() && currentButton == button)
        {
            hide();
            return;
        }
        // Only one panel is held at a time; the previous one is removed.
        panelLayout.removeAllViews();
        panelLayout.addView(panel);
        panel.setVisibility(VISIBLE); // a panel that closed itself (TTSMoreView.dismiss) is shown again
        panelLayout.setVisibility(VISIBLE);
        currentButton = button;
        show();
    }

    public void showMenu(View menu, ReaderButton button)
    {
        showPanel(menu, button);
    }

    public void onTtsMenuAction(TTSMoreView view, ReaderButton button)
    {
        showPanel(view, button);
    }

    public boolean isShowing()
    {
        // A panel counts as showing only when the area is visible and holds a view.
        return panelLayout.getVisibility() == VISIBLE && panelLayout.getChildCount() > 0;
    }

    public void hide()
    {
        panelLayout.removeAllViews();
        panelLayout.setVisibility(GONE);
        // Clearing the button means the next showPanel for it opens rather than closes.
        currentButton = null;
    }

    public ReaderButton getCurrentButton()
    {
        return currentButton;
    }

    public boolean isPopupShowing()
    {
        return isShowing();
    }

    public void dismissPopup()
    {
        hide();
    }
}
