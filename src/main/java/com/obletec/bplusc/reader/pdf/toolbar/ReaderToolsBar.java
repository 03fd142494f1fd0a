package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;

/**
 * Tools bar of the PDF reader: the title bar on top, the bottom bar, and above the bottom bar the
 * panel of the button pressed last (progress or brightness).
 */
public class ReaderToolsBar extends RelativeLayout
{
    ReaderActionListener toolsListener;
    ProgressCallback modeListener;
    private final TitleBar titleBar;
    private final BottomBar bottomBar;
    private final FrameLayout panelLayout;
    private ReaderButton panelButton;
    /**
     * True before anything is shown, so the first toggle or showToolbar makes the bar visible.
     */
    private boolean hidden = true;
    private boolean landscape;
    private int screenWidth;
    private int screenHeight;

    public ReaderToolsBar(Context context)
    {
        super(context);
        titleBar = new TitleBar(context, new ReaderToolsClickListener(this));
        titleBar.setId(View.generateViewId());
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The bottom group sits at the parent's bottom. The panel is added before the bottom bar,
        // so in the vertical layout it appears just above it.
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottom, bottomParams);
        panelLayout = new FrameLayout(context);
        // GONE rather than INVISIBLE, so the empty panel takes no height until showPanel.
        panelLayout.setVisibility(View.GONE);
        bottom.addView(panelLayout);
        bottomBar = new BottomBar(context);
        bottom.addView(bottomBar);
        setOnTouchListener(new ReaderToolsTouchListener(this));
    }

    public void setActionListener(ReaderActionListener listener)
    {
        toolsListener = listener;
        // Both bars get the same listener as the tools bar, so their buttons report to one place.
        titleBar.buttonListener = listener;
        bottomBar.buttonListener = listener;
    }

    public void setModeListener(ProgressCallback listener)
    {
        modeListener = listener;
    }

    public void setTitle(String title)
    {
        titleBar.setTitle(title);
    }

    public void setLandscape(boolean landscape)
    {
        this.landscape = landscape;
    }

    public void setScreenSize(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
        // Replaces the layout params with a fixed size equal to the screen.
        setLayoutParams(new LayoutParams(width, height));
    }

    public void setBookmarked(boolean bookmarked)
    {
        titleBar.setBookmarked(bookmarked);
    }

    public void setZoomed(boolean zoomed)
    {
        bottomBar.setZoomState(zoomed);
    }

    public void setZoomButtonState(boolean zoomed)
    {
        bottomBar.setZoomState(zoomed);
    }

    public void updateDayModeButton(boolean dayMode)
    {
        bottomBar.setDayMode(dayMode);
    }

    public void setOrientationButtonState(boolean landscape)
    {
        this.landscape = landscape;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public boolean isToolbarShowing()
    {
        return !hidden;
    }

    /** Shows the bar for a tap on the page. */
    public void showToolbar(MotionEvent event)
    {
        // A tap only ever shows the bar, never hides it. The event itself is not read.
        if (hidden)
        {
            toggle();
        }
    }

    /** A bottom bar button pressed from outside the bar (a key or a delayed tap). */
    public void onButtonClick(ReaderButton button)
    {
        if (toolsListener != null)
        {
            toolsListener.onButtonClick(button);
        }
    }

    /** Shows the bar when hidden, hides it (and its panel) when shown. */
    public void toggle()
    {
        if (hidden)
        {
            hidden = false;
            setVisibility(View.VISIBLE);
        }
        else
        {
            // Hiding also closes any open panel.
            hideToolbar();
        }
        if (toolsListener != null)
        {
            // Told after the change, with true when the bar is now shown.
            toolsListener.onStateChanged(!hidden, 0);
        }
    }

    public void hideToolbar()
    {
        dismissPanel();
        hidden = true;
        // INVISIBLE keeps the bar's place in the layout while it is hidden.
        setVisibility(View.INVISIBLE);
    }

    public boolean isPanelShowing()
    {
        return panelLayout.getVisibility() == View.VISIBLE;
    }

    public ReaderButton getPanelButton()
    {
        return panelButton;
    }

    /** Shows the panel of a button; pressing the same button again closes it. */
    public void showPanel(View panel, ReaderButton button)
    {
        // A null panel, or a second press on the button whose panel is open, closes the panel.
        // This makes showPanel a toggle.
        if (panel == null || (isPanelShowing() && panelButton == button))
        {
            dismissPanel();
            return;
        }
        // Only one panel at a time: the previous one is taken out first.
        panelLayout.removeAllViews();
        // A view can have only one parent, and addView throws IllegalStateException otherwise. A
        // panel still attached elsewhere is therefore detached first.
        if (panel.getParent() != null)
        {
            ((android.view.ViewGroup) panel.getParent()).removeView(panel);
        }
        panelLayout.addView(panel);
        panelLayout.setVisibility(View.VISIBLE);
        // Recorded so that a second press of the same button is recognised as closing the panel.
        panelButton = button;
        bottomBar.selectButton(button);
    }

    public void dismissPanel()
    {
        // Gives the same end state whether or not a panel was open.
        panelLayout.removeAllViews();
        panelLayout.setVisibility(View.GONE);
        panelButton = null;
        bottomBar.clearSelection();
    }

    public void release()
    {
        dismissPanel();
        // Nulled listeners stop later toggles and button clicks from reaching the reader, since
        // both check for null.
        toolsListener = null;
        modeListener = null;
    }
}
