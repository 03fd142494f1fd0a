package com.obletec.bplusc.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the items of a bottom menu (CenterMenuPanel) by their codes, which the menu gives its
 * buttons as tags. With no item added, a menu has the standard items: refresh (0) and day/night
 * (46). All menus have one look, so the kind codes callers pass (day 77, night 91, ...) select
 * nothing. Every getter gives the same description, the item codes, since callers hand the menu
 * three of them in varying order.
 */
public class PopupMenuConfig
{
    /**
     * Whether the menu's items can be used (the batch download menu turns it off while nothing
     * can be resumed).
     */
    public static boolean enabled = true;

    private final List<Integer> items = new ArrayList<Integer>();

    public void setMenuFlags(int code)
    {
    }

    public void setMenuType(int code)
    {
    }

    public void setStyle(int code)
    {
    }

    public void setMode(int code)
    {
    }

    public void setMenuBackground(int code)
    {
    }

    public void setOptionCode(int code)
    {
    }

    public void setItemHeight(int height)
    {
    }

    /**
     * Adds an item by the code of its look: 72 and 73 are the batch download item (day and night
     * look), which is tagged 40; any other code is the item's own tag.
     */
    public void addItem(int code)
    {
        items.add(code == 72 || code == 73 ? 40 : code);
    }

    private int[] describe()
    {
        if (items.isEmpty())
        {
            return new int[] {0, 46};
        }
        int[] result = new int[items.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = items.get(i);
        }
        return result;
    }

    public int[] getItems()
    {
        return describe();
    }

    public int[] getItemIds()
    {
        return describe();
    }

    public int[] getItemIcons()
    {
        return describe();
    }

    public int[] getItemTexts()
    {
        return describe();
    }

    public int[] getItemNames()
    {
        return describe();
    }

    public int[] getItemTitles()
    {
        return describe();
    }

    public int[] getIcons()
    {
        return describe();
    }

    public int[] getIds()
    {
        return describe();
    }

    public int[] getLabels()
    {
        return describe();
    }

    public int[] getTitles()
    {
        return describe();
    }

    public int[] getMenuIds()
    {
        return describe();
    }

    public int[] getMenuIcons()
    {
        return describe();
    }

    public int[] getMenuTexts()
    {
        return describe();
    }

    public int[] getMenuItems()
    {
        return describe();
    }

    public int[] getListeners()
    {
        return describe();
    }

    public int[] getWidth()
    {
        return describe();
    }

    public int[] getHeight()
    {
        return describe();
    }

    public int[] getGravity()
    {
        return describe();
    }

    public int[] getOffset()
    {
        return describe();
    }

    public void clear()
    {
        items.clear();
    }

    public void release()
    {
        items.clear();
    }
}
