package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Bottom bar of a reader's tools bar: one button (an icon in a layout) for each reader action;
 * the reader chooses which buttons show. The pressed button stays selected until cleared.
 */
public class BottomBar extends LinearLayout
{
    Context context;

    ReaderActionListener actionListener;

    /**
     * NULL means no button is selected. The selection is only recorded here and not drawn.
     */
    ReaderButton selectedButton = ReaderButton.NULL;

    /**
     * Catalog, listen, download, bookmark, setting and more have no icon field. Their icons are
     * reachable only as child 0 of the layout.
     */
    View progressLayout, fontSizeLayout, playLayout, ttsLayout, dayModeLayout, brightLayout, shareLayout,
            commentLayout, catalogLayout, downloadLayout, listenLayout, moreLayout, settingLayout, bookmarkLayout;

    ImageView progressIcon, fontSizeIcon, playIcon, ttsIcon, dayModeIcon, brightIcon, shareIcon, commentIcon;

    private final OnClickListener clickListener = new BottomBarClickListener(this);

    private final OnTouchListener touchListener = new BottomBarTouchListener(this);

    /**
     * Buttons are added left to right in this order. The icon fields rely on addButton making the
     * icon the layout's first child, and on it returning a LinearLayout for the casts below.
     */
    public BottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        progressLayout = addButton(ReaderButton.PROGRESSBUTTON, android.R.drawable.ic_menu_mylocation);
        progressIcon = (ImageView) ((LinearLayout) progressLayout).getChildAt(0);
        catalogLayout = addButton(ReaderButton.CHAPTERANDBOOKMARK, android.R.drawable.ic_menu_agenda);
        fontSizeLayout = addButton(ReaderButton.FONTSIZE, android.R.drawable.ic_menu_zoom);
        fontSizeIcon = (ImageView) ((LinearLayout) fontSizeLayout).getChildAt(0);
        playLayout = addButton(ReaderButton.PLAYBUTTON, android.R.drawable.ic_media_play);
        playIcon = (ImageView) ((LinearLayout) playLayout).getChildAt(0);
        ttsLayout = addButton(ReaderButton.TTSBUTTON, android.R.drawable.ic_lock_silent_mode_off);
        ttsIcon = (ImageView) ((LinearLayout) ttsLayout).getChildAt(0);
        listenLayout = addButton(ReaderButton.TTSPLAYBUTTON, android.R.drawable.ic_btn_speak_now);
        dayModeLayout = addButton(ReaderButton.DAYMODEBUTTON, android.R.drawable.ic_menu_day);
        dayModeIcon = (ImageView) ((LinearLayout) dayModeLayout).getChildAt(0);
        brightLayout = addButton(ReaderButton.BRIGHTBUTTON, android.R.drawable.ic_menu_view);
        brightIcon = (ImageView) ((LinearLayout) brightLayout).getChildAt(0);
        commentLayout = addButton(ReaderButton.COMMENTBUTTON, android.R.drawable.ic_menu_edit);
        commentIcon = (ImageView) ((LinearLayout) commentLayout).getChildAt(0);
        downloadLayout = addButton(ReaderButton.DOWNLOAD, android.R.drawable.stat_sys_download);
        shareLayout = addButton(ReaderButton.SHAREBUTTON, android.R.drawable.ic_menu_share);
        shareIcon = (ImageView) ((LinearLayout) shareLayout).getChildAt(0);
        bookmarkLayout = addButton(ReaderButton.BOOKMARKBUTTON, android.R.drawable.star_off);
        settingLayout = addButton(ReaderButton.DISPLAYBUTTON, android.R.drawable.ic_menu_preferences);
        moreLayout = addButton(ReaderButton.MOREBUTTON, android.R.drawable.ic_menu_more);
    }

    /**
     * The icon and its wrapper both carry the button as tag and share the same listeners. A tap on
     * either reaches the same handler with the same ReaderButton.
     */
    private View addButton(ReaderButton button, int iconId)
    {
        LinearLayout layout = new LinearLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconId);
        icon.setTag(button);
        icon.setOnClickListener(clickListener);
        icon.setOnTouchListener(touchListener);
        layout.addView(icon);
        layout.setTag(button);
        layout.setOnClickListener(clickListener);
        layout.setOnTouchListener(touchListener);
        // Width 0 with weight 1 splits the bar evenly among visible buttons. A GONE button gives
        // up its share.
        addView(layout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return layout;
    }

    public void setConfig(ReaderActionListener listener)
    {
        actionListener = listener;
    }

    /**
     * Only records the selection; the action listener is not told.
     */
    public void selectButton(ReaderButton button)
    {
        selectedButton = button;
    }

    public void clearSelection()
    {
        selectedButton = ReaderButton.NULL;
    }

    /**
     * Selects the button, then reports it to the listener as a click. With no listener set, it
     * only selects.
     */
    public void showButton(ReaderButton button)
    {
        selectButton(button);
        if (actionListener != null)
        {
            actionListener.onButtonClick(button);
        }
    }

    /**
     * These setters use GONE rather than INVISIBLE, so the remaining buttons widen to fill the
     * bar.
     */
    public void setProgressButtonVisible(boolean visible)
    {
        progressLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCatalogButtonVisible(boolean visible)
    {
        catalogLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAutoPlayButtonVisible(boolean visible)
    {
        playLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setFontButtonVisible(boolean visible)
    {
        fontSizeLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTtsButtonVisible(boolean visible)
    {
        ttsLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setListenButtonVisible(boolean visible)
    {
        listenLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNightModeButtonVisible(boolean visible)
    {
        dayModeLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCommentButtonVisible(boolean visible)
    {
        commentLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDownloadButtonVisible(boolean visible)
    {
        downloadLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShareButtonVisible(boolean visible)
    {
        shareLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBookmarkButtonVisible(boolean visible)
    {
        bookmarkLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSettingButtonVisible(boolean visible)
    {
        settingLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMoreButtonVisible(boolean visible)
    {
        moreLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void release()
    {
        // Afterwards showButton only records the selection.
        actionListener = null;
    }

    /**
     * Clears the selection and shows the bar again. Each button's own visibility is left as it
     * was.
     */
    public void reset()
    {
        clearSelection();
        setVisibility(VISIBLE);
    }
}
