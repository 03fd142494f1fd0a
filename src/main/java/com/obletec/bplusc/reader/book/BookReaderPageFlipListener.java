/*
 * Intercepts page flips for the reader and keeps its flip state in step. onPageFlipStart records
 * the direction in reader.pageFlipMode and triggers chapter loading for a real flip. It then
 * either vetoes the flip or captures the current page bitmap for the animation. onPageFlipEnd acts
 * only after a flip that left the current page: it resets the mode to CUR_PAGE, re-enables
 * flipping, and either loads the adjacent chapter or refreshes the page source.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginModel;
import com.neusoft.reader.ui.pageflip.AnimationType;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageSource;
import com.neusoft.reader.ui.pageflip.TouchInterceptor;

class BookReaderPageFlipListener implements TouchInterceptor {

  final BookReader reader;

  BookReaderPageFlipListener(BookReader reader) {
    this.reader = reader;
  }

  @Override
  public boolean onPageFlipStart(PageFlipDirection direction,
      AnimationType animationType) {
    
    // Returning false rejects the flip when no page is laid out or the reader is finishing.
    if (reader.contentPage == null || reader.finished) {
      return false;
    }
    // isBookLocked is cleared before loading, so a lock left over from an earlier flip cannot veto
    // this one in the check after the switch.
    reader.isBookLocked = false;
    switch (direction) {
    case NEXT_PAGE:
      reader.isDownloading = true;
      reader.pageFlipMode = PageFlipDirection.NEXT_PAGE;
      reader.loadPrevChapter();
      break;
    case PRE_PAGE:
      reader.isDownloading = true;
      reader.pageFlipMode = PageFlipDirection.PRE_PAGE;
      reader.loadNextChapter();
      break;
    case CUR_PAGE:
      reader.pageFlipMode = PageFlipDirection.CUR_PAGE;
      break;
    default:
      break;
    }

    // 完本处于锁定状态不能翻页时，直接返回 false
    if ((reader.isBookLocked && reader.pageFlipMode != PageFlipDirection.CUR_PAGE)
        || (reader.loadingDialog != null && reader.loadingDialog
            .isShowing())) {
      // 取消下一轮的下载
      reader.isDownloading = false;
      // 当前是原来的页
      reader.pageFlipMode = PageFlipDirection.CUR_PAGE;
      return false;
    } else {
      // 取得当前的页面内容 Bitmap
      reader.captureFlipBitmap(reader.contentView, reader.pageFlipMode);
    }
    return true;
  }

  @Override
  public void onPageFlipEnd(PageFlipDirection direction, boolean isAutoFlip,
      AnimationType flipAnimType) {
    if (reader.finished) {
      return;
    }

    // nothing to finish when the flip stayed on the current page
    if (reader.pageFlipMode == PageFlipDirection.CUR_PAGE) {
      return;
    }
    
    // Resetting to CUR_PAGE here makes any second end callback for the same flip return early at
    // the check above.
    reader.pageFlipMode = PageFlipDirection.CUR_PAGE;
    // 重置整番标志位,以便下一次结束时有效
    if (reader.pageFlipWidget != null) {
      reader.pageFlipWidget.setFlipEnabled(true);
    }

    // An automatic flip loads the adjacent chapter directly; a manual one tells PageSource whether
    // it went forward and refreshes the flip view.
    if (isAutoFlip) {
      switch (direction) {
      case PRE_PAGE:
        reader.loadPrevChapter();
        break;
      case NEXT_PAGE:
        reader.loadNextChapter();
        break;
      default:
        break;
      }
    } else {
      PageSource.getInstance().setForward(direction == PageFlipDirection.NEXT_PAGE);
      reader.refreshPageFlip(false);
    }
    // 翻页后,若还是收缩状态则设为展开状态
    if (LoginModel.isLoggedIn()) {
        reader.pullBookMarkView.setVisible(true);
    }
    // The layout change is applied only while the reader's receivers are registered.
    if (reader.isReceiversRegistered) {
        reader.applyLayoutChange();
      }
  }
}
