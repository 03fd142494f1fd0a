package com.obletec.bplusc.reader.ui.mainscreen;

import android.support.v4.view.ViewPager;

/**
 * Follows the main screen's pager from page to page.
 */
public interface ScreenChangeListener extends ViewPager.OnPageChangeListener
{
}
