// Stand-in for the magazine engine's article adapter (com.solnorix.mag; engine not served by any
// registry): one scrolling page, the one shown.
package com.solnorix.mag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class PageAdapter extends BaseAdapter
{
    private final PageScrollView page;

    public PageAdapter(PageScrollView page)
    {
        this.page = page;
    }

    public PageScrollView getItem()
    {
        return page;
    }

    @Override
    public int getCount()
    {
        return 1;
    }

    @Override
    public Object getItem(int position)
    {
        return page;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return page;
    }
}
