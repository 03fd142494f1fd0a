/*
 * PagerAdapter over a fixed list of page views. Each page's key object is the view itself, so
 * isViewFromObject compares by identity, and instantiateItem and destroyItem simply add and remove
 * that view.
 */
package com.obletec.bplusc.bookshelf;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class WelcomePagerAdapter extends PagerAdapter {

    private ArrayList pageViews;

    public WelcomePagerAdapter(ArrayList pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) pageViews.get(position), 0);
        return pageViews.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the list size, so a change to the list needs notifyDataSetChanged.
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
