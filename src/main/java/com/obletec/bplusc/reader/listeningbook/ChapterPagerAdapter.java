/*
 * Supplies a FragmentPagerAdapter with pages from a list the caller fills. Each addFragment call
 * appends a page and tells the pager that the data changed, so pages appear in the order they were
 * added.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * <p>
 * 翻页适配器
 * </p>
 */
public class ChapterPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public ChapterPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Empties the list without calling notifyDataSetChanged, which leaves that step to the caller.
     */
    protected void clearFragments() {
        if (fragments != null) {
            fragments.clear();
        }
    }
}
