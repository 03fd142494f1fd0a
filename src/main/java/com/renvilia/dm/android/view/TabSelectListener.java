/*
 * Callbacks for a tab selected by position and for a scroll state change.
 */
package com.renvilia.dm.android.view;

public interface TabSelectListener {
	void onTabSelected(int position);
	void onScrollStateChanged(int state);
}
