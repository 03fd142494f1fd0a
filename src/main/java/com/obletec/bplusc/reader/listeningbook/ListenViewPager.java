/*
 * ViewPager whose scrolling can be switched off: while disabled, every scrollTo call is dropped,
 * so the pager keeps its current offset.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ListenViewPager extends ViewPager {

  /**
   * Scrolling starts enabled and stays so until setScrollEnabled(false).
   */
  private boolean scrollEnabled = true;

  public ListenViewPager(Context context) {
    super(context);
  }

  public ListenViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScrollEnabled(boolean b) {
    scrollEnabled = b;
  }

  @Override
  public void scrollTo(int x, int y) {
    if (scrollEnabled)
      super.scrollTo(x, y);
  }
}
