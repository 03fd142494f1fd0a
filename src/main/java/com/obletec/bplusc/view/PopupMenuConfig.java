package com.obletec.bplusc.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the items of a bottom menu (CenterMenuPanel) by their codes, which the menu gives its
 * buttons as tags. A caller names its menu by one code, in day and night forms (the look is the
 * same): 75/79 and 76/80 the main tabs' menu signed out and signed in (refresh, log in or switch
 * account, check for updates, day/night), 93/94 and 95/96 the personal page's (the same without
 * refresh), 89/90 the newsstand's (purchases, refresh, downloads, local files, help, about,
 * day/night), 40/41 the error page's log in or switch account; any other code (77/91) has the
 * standard items, refresh (0) and day/night (46). Every getter gives the same description, the
 * item codes, since callers hand the menu three of them in varying order.
 */
public class PopupMenuConfig
{
    /**
     * Whether the menu's items can be used (the batch download menu turns it off while nothing
     * can be resumed).
     */
    public static boolean enabled = true;

    /**
     * Item codes in menu order. Every setter replaces the whole list; addItem appends to it.
     */
    private final List<Integer> items = new ArrayList<Integer>();

    public void setMenuFlags(int code)
    {
        use(code);
    }

    public void setMenuType(int code)
    {
        use(code);
    }

    public void setStyle(int code)
    {
        use(code);
    }

    public void setMode(int code)
    {
        use(code);
    }

    public void setMenuBackground(int code)
    {
        use(code);
    }

    public void setOptionCode(int code)
    {
        use(code);
    }

    /** The items of the menu this code names. */
    private void use(int code)
    {
        // Cleared first, so whichever setter runs last wins, whatever its name, and items added
        // before it are lost. For example, addItem(72) then setMode(89) gives {3, 0, 70, 39, 5,
        // 38, 46}.
        items.clear();
        for (int item : itemsOf(code))
        {
            items.add(item);
        }
    }

    private static int[] itemsOf(int code)
    {
        switch (code)
        {
            case 75:
            case 79:
                return new int[] {0, 32, 85, 46};
            case 76:
            case 80:
                return new int[] {0, 33, 85, 46};
            case 93:
            case 94:
                return new int[] {32, 85, 46};
            case 95:
            case 96:
                return new int[] {33, 85, 46};
            case 89:
            case 90:
                return new int[] {3, 0, 70, 39, 5, 38, 46};
            case 40:
                return new int[] {32};
            case 41:
                return new int[] {33};
            default:
                // Codes not listed above, 77 and 91 among them, get only refresh and day/night.
                return new int[] {0, 46};
        }
    }

    /**
     * The height is ignored and does not change the described items.
     */
    public void setItemHeight(int height)
    {
    }

    /**
     * Adds an item by the code of its look: 72 and 73 are the batch download item (day and night
     * look), which is tagged 40; any other code is the item's own tag.
     */
    public void addItem(int code)
    {
        // For example, addItem(73) adds 40 and addItem(5) adds 5. Duplicates are kept in the list.
        items.add(code == 72 || code == 73 ? 40 : code);
    }

    private int[] describe()
    {
        // An empty list, whether new, cleared or released, still yields the standard refresh (0)
        // and day/night (46).
        if (items.isEmpty())
        {
            return new int[] {0, 46};
        }
        // A new array is built on every call, so a caller changing it leaves the list untouched.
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
