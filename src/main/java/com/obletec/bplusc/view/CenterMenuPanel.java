package com.obletec.bplusc.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * The bottom menu of a screen: one button per item of a PopupMenuConfig, tagged with the item's
 * code. The screen adds the panel to its window; dismiss takes it off again. The three arrays are
 * each the config's description (its item codes), in whichever order the screen passes them.
 */
public class CenterMenuPanel extends LinearLayout
{
    /**
     * Two names for one flag; every place below sets both together, so either can be read.
     */
    public boolean mShowing;

    public boolean isShowing;

    private WindowManager windowManager;

    private View.OnClickListener clickListener;

    public CenterMenuPanel(Context context, int[] items, int[] same1, int[] same2)
    {
        super(context);
        setGravity(Gravity.CENTER);
        // Children follow the order of items. An index in setSelectedIndex or enableItem is a
        // position in items, not a code.
        for (int code : items)
        {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            // A click listener reads the item's code back from the tag as an Integer.
            item.setTag(Integer.valueOf(code));
            item.setText(labelOf(code));
            item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A click reaches the listener only while the item is enabled and
                    // PopupMenuConfig.enabled is set; otherwise it is dropped.
                    if (clickListener != null && v.isEnabled() && PopupMenuConfig.enabled)
                    {
                        clickListener.onClick(v);
                    }
                }
            });
            // Width 0 with weight 1 shares the bar's width equally among the items.
            addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static int labelOf(int code)
    {
        switch (code)
        {
            case 0:
                return R.string.menu_item_refresh;
            case 3:
                return R.string.menu_item_purchases;
            case 5:
                return R.string.menu_item_help;
            case 7:
            // 7 and 70 share one label.
            case 70:
                return R.string.download_manage_title;
            case 32:
                return R.string.landing;
            case 33:
                return R.string.menu_item_switch_account;
            case 38:
                return R.string.about;
            case 39:
                return R.string.bookshelf_menu_local_file;
            case 40:
                return R.string.menu_item_batch_download;
            case 85:
                return R.string.bookshelf_menu_check_update;
            // Any code not listed gets the day/night label.
            default:
                return R.string.menu_item_day_night;
        }
    }

    /**
     * The panel shows and goes without animation, whatever style is asked for.
     */
    public void setAnimationStyle(int style)
    {
    }

    public void setWindowManager(WindowManager wm)
    {
        windowManager = wm;
    }

    public void attachWindowManager(WindowManager wm)
    {
        windowManager = wm;
    }

    /**
     * Only records wm. The screen adds the panel itself, and the showing flags change when it is
     * attached.
     */
    public void show(WindowManager wm)
    {
        windowManager = wm;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        mShowing = true;
        isShowing = true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        mShowing = false;
        isShowing = false;
        super.onDetachedFromWindow();
    }

    /**
     * Takes the panel off the window.
     */
    public void dismiss()
    {
        // Removal is tried only while the panel has a parent, so a second dismiss does nothing.
        if (windowManager != null && getParent() != null)
        {
            windowManager.removeView(this);
        }
        // The flags are cleared even when the panel was never attached.
        mShowing = false;
        isShowing = false;
    }

    public void hide()
    {
        dismiss();
    }

    public void dismissMenu()
    {
        dismiss();
    }

    public void release()
    {
        dismiss();
        clickListener = null;
        windowManager = null;
    }

    public void setMenuClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public void setOnMenuClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public void setOnMenuItemClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public void setClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public void setOnItemClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public void setItemClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Marks the item at index as the selected one.
     */
    public void setSelectedIndex(int index)
    {
        // An index matching no child deselects them all; -1 is one such index.
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setDisplayIndex(int index)
    {
        setSelectedIndex(index);
    }

    public void setDefaultIndex(int index)
    {
        setSelectedIndex(index);
    }

    /** Enables the item at index (the newsstand's first, its purchases, only for a signed-in user). */
    public void enableItem(int index)
    {
        setItemEnabled(index, true);
    }

    public void disableItem(int index)
    {
        setItemEnabled(index, false);
    }

    private void setItemEnabled(int index, boolean enabled)
    {
        View item = getChildAt(index);
        // An index outside the children is ignored.
        if (item != null)
        {
            item.setEnabled(enabled);
        }
    }
}
