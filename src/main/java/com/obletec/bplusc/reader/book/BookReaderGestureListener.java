/*
 * Turns gestures on the reader into reading actions. A long press starts read-aloud at the pressed
 * word or, off a word, enters the drag-to-share mode; a single tap toggles the tool bar or leaves
 * that mode. Both handlers depend on reader state, chiefly isTtsRunning and fullscreenOpen, and
 * each blocks the other: taps pass through while reading aloud, and long presses do nothing while
 * share mode is open. Flings and scrolls are never consumed here.
 */
package com.obletec.bplusc.reader.book;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zensario.client.R;

class BookReaderGestureListener implements GestureDetector.OnGestureListener {

  final BookReader reader;

  BookReaderGestureListener(BookReader reader) {
    this.reader = reader;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    // Returning true claims the gesture, so the detector goes on to report the long press or tap
    // that follows.
    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    // A long press is ignored while speaking, while share mode is open, while a page flip is under
    // way, or when the tool bar is not fully visible and the press lies outside its bounds.
    if (reader.isTtsRunning || reader.fullscreenOpen
        || reader.pageFlipWidget == null || !reader.pageFlipWidget.isIdle()
        || (reader.toolsBar != null && !reader.toolsBar.isFullyVisible() && !reader.toolsBar.getBounds()
            .contains((int) e.getX(), (int) e.getY()))) {
      return;
    }
    
    if (reader.pageFlipWidget.isIdle() && reader.toolsBar.isFullyVisible()
        && !reader.pullBookMarkView.isPulled()
        && !reader.moreViewController.isShowing()
        && reader.isPointOnWord(e)) {
      reader.readAloudAt(e);
      reader.isTtsRunning = true;
      // Touch is disabled here while reading aloud, so swipes do not turn pages.
      reader.pageFlipWidget.setTouchEnabled(false);//设置情景模式，不再翻页
    } else if (reader.pageFlipWidget.isIdle()
        && reader.toolsBar.isFullyVisible()
        && !reader.pullBookMarkView.isPulled()
        && !reader.moreViewController.isShowing()
        && !reader.isPointOnWord(e) 
        && reader.contentView.isOnContent(e)) {
      // Share mode stores the press point as the drag origin so later moves can be measured from
      // it, and the toast explains the gesture.
      reader.fullscreenOpen = true;
      reader.isDragging = true;
      reader.touchDownX = e.getX();
      reader.touchDownY = e.getY();

      Toast.makeText(reader,
          R.string.bookreader_share_guide,
          Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    // While read-aloud runs, every tap is left unconsumed.
    if (reader.isTtsRunning) {
      return false;
    }
    // A tap inside displayRect, with no flip under way and a chapter loaded, toggles the tool bar;
    // the tracking event is sent only when the bar was not VISIBLE before the toggle.
    if (reader.pageFlipWidget.isIdle() 
        && reader.toolsBar.isFullyVisible()
        && !reader.moreViewController.isShowing()
        && reader.currentChapter != null
        && !reader.fullscreenOpen
        && reader.displayRect != null && 
        reader.displayRect.contains((int)e.getX(), (int)e.getY())) {
    // 点击工具条下方的显示区域时,关闭工具条,此处定为非全屏
      if (reader.toolsBar.getVisibility() != View.VISIBLE) {
        reader.startTrackOnEvent("book_cST_notFullS", "");
      }
      reader.toolsBar.toggle();
        return true;
    } else if (reader.fullscreenOpen) {
      // In share mode, a tap on content away from the edges calls setNightMode(false) and is
      // consumed; edge taps fall through unconsumed.
      if (!reader.contentView.isOnEdge(e) && reader.contentView.isOnContent(e)) {
        reader.setNightMode(false);
        return true;
      }
    }
    return false;
  }
}
