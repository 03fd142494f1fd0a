// Stand-in for the magazine engine's catalog adapter (com.solnorix.mag; engine not served by any
// registry): no pages of its own.
package com.solnorix.mag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class PageAdapter1 extends BaseAdapter
{
    @Override
    public int getCount()
    {
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return convertView;
    }
}
