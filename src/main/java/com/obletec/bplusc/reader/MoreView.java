package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The "more" menu of a reader's tools bar: present, comment, detail, download, share,
 * bookmark, month ticket and score buttons. A button goes to its own click listener when one is set, else to the
 * reader's action listener with its ReaderButton.
 */
public class MoreView extends LinearLayout
{
    Context context;

    ReaderActionListener buttonClickListener;

    View presentButton;

    View commentButton;

    View detailButton;

    View downloadButton;

    View shareButton;

    View bookmarkButton;

    View ticketButton;

    View scoreButton;

    public MoreView(Context context)
    {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        // The order of these calls is the menu's order from top to bottom.
        presentButton = addButton(ReaderButton.PRESENTBUTTON, android.R.drawable.ic_menu_send);
        commentButton = addButton(ReaderButton.COMMENTBUTTON, android.R.drawable.ic_menu_edit);
        detailButton = addButton(ReaderButton.DETAILBUTTON, android.R.drawable.ic_menu_info_details);
        downloadButton = addButton(ReaderButton.DOWNLOAD, android.R.drawable.stat_sys_download);
        shareButton = addButton(ReaderButton.SHAREBUTTON, android.R.drawable.ic_menu_share);
        bookmarkButton = addButton(ReaderButton.BOOKMARKBUTTON, android.R.drawable.star_off);
        ticketButton = addButton(ReaderButton.TICKETBUTTON, android.R.drawable.ic_menu_agenda);
        scoreButton = addButton(ReaderButton.SCOREBUTTON, android.R.drawable.btn_star_big_on);
        // shown by the readers that handle them (BookReader's ToolbarButtonListener)
        ticketButton.setVisibility(GONE);
        scoreButton.setVisibility(GONE);
        applyTheme();
    }

    private View addButton(ReaderButton button, int iconId)
    {
        ImageView view = new ImageView(context);
        view.setImageResource(iconId);
        // The tag is the ReaderButton; buttonOf and the click listener find the button by it.
        view.setTag(button);
        view.setOnClickListener(new MoreViewClickListener(this));
        view.setOnTouchListener(new MoreViewTouchListener(this));
        addView(view);
        return view;
    }

    private View buttonOf(ReaderButton button)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            // Returns the first child with this tag, or null when the menu has no such button;
            // setButtonVisibility then does nothing.
            if (getChildAt(i).getTag() == button)
            {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setButtonVisibility(ReaderButton button, int visibility)
    {
        View view = buttonOf(button);
        if (view != null)
        {
            view.setVisibility(visibility);
        }
    }

    public void setListener(ReaderActionListener listener)
    {
        buttonClickListener = listener;
    }

    public void setOnBookmarkClickListener(OnClickListener listener)
    {
        // This replaces the MoreViewClickListener, so the reader's action listener no longer gets
        // this button.
        bookmarkButton.setOnClickListener(listener);
    }

    public void setOnDownloadClickListener(OnClickListener listener)
    {
        downloadButton.setOnClickListener(listener);
    }

    public void setOnShareClickListener(OnClickListener listener)
    {
        shareButton.setOnClickListener(listener);
    }

    /**
     * Sets the comment button's listener.
     */
    public void setLeftClickListener(OnClickListener listener)
    {
        commentButton.setOnClickListener(listener);
    }

    /**
     * Sets the present button's listener.
     */
    public void setRightClickListener(OnClickListener listener)
    {
        presentButton.setOnClickListener(listener);
    }

    public void applyTheme()
    {
        // The theme is read only when this is called, so it must be called again after the night
        // theme changes.
        setBackgroundColor(com.obletec.bplusc.prefs.PreferenceStore.isNightTheme() ? 0xff202020 : 0xfff0f0f0);
    }
}
