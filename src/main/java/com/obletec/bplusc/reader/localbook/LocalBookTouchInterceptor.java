/*
 * Guards page flips in the reader. onFlipStart refuses a flip when no page is shown or the reader
 * is busy, a backward flip on the first page and a forward flip on the last. Otherwise it records
 * the direction, shifts the page and starts the flip animation. onFlipEnd undoes the shift when a
 * flip is cancelled, restores the current page and resets flipDirection to CUR_PAGE, the value
 * that means no shift is pending.
 */
package com.obletec.bplusc.reader.localbook;

import com.zensario.client.R;
import com.neusoft.reader.ui.pageflip.FlipInfo;
import com.neusoft.reader.ui.pageflip.PageFlipController;
import com.neusoft.reader.ui.pageflip.PageFlipListener;
import com.neusoft.reader.ui.pageflip.PageType;

class LocalBookTouchInterceptor implements PageFlipListener {

    final LocalBookReader reader;

    LocalBookTouchInterceptor(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onFlipStart(PageType type, FlipInfo info) {
        if ((reader.currentPage == null) || (reader.isBusy)) {
            return false;
        }
        switch (type) {
            case PRE_PAGE:
                if ((reader.pageProvider != null) && (!reader.pageProvider.isFirstPage())) {
                    reader.isFlipping = true;
                    reader.flipDirection = PageType.PRE_PAGE;
                    // The page is shifted before the animation starts; onFlipEnd undoes the shift
                    // when the flip is cancelled.
                    reader.shiftPageBackward();
                    break;
                }
                // On the first page the flip is refused with a message, and flipDirection becomes
                // CUR_PAGE, so onFlipEnd changes nothing.
                reader.showMessage(reader.getString(R.string.bookreader_reach_head));
                reader.flipDirection = PageType.CUR_PAGE;
                return false;
            case NEXT_PAGE:
                // A missing page provider is handled like the last page; preset books get their
                // end handling instead of the message.
                if (reader.pageProvider == null || reader.pageProvider.isLastPage()) {
                    if (reader.isPresetBook) {
                        reader.onPresetBookEnd();
                    } else {
                        reader.showMessage(reader.getString(R.string.bookreader_reach_end));
                    }
                    reader.flipDirection = PageType.CUR_PAGE;
                    return false;
                }
                reader.isFlipping = true;
                reader.flipDirection = PageType.NEXT_PAGE;
                reader.shiftPageForward();
                break;
            case CUR_PAGE:
                // A flip back onto the current page starts the animation without shifting any
                // page.
                reader.flipDirection = PageType.CUR_PAGE;
                break;
            default:
                break;
        }

        reader.startFlip(reader.flipView, reader.flipDirection);
        return true;
    }

    @Override
    public void onFlipEnd(PageType type, boolean completed, FlipInfo info) {
        // Nothing is undone while busy or when onFlipStart made no shift. Resetting flipDirection
        // first means a repeated call does nothing.
        if ((!reader.isBusy) && (reader.flipDirection != PageType.CUR_PAGE)) {
            reader.flipDirection = PageType.CUR_PAGE;
            // A cancelled flip reverses its shift: forward for a backward flip, backward for a
            // forward one. The controller then rolls back, and the current page is restored at its
            // position.
            if (!completed) {
                switch (type) {
                    case PRE_PAGE:
                        reader.shiftPageForward();
                        break;
                    case NEXT_PAGE:
                        reader.shiftPageBackward();
                        break;
                    case CUR_PAGE:
                        break;
                }

                PageFlipController.getInstance().rollback(type == PageType.NEXT_PAGE);
                if ((reader.pageProvider != null) && (reader.currentPage != null))
                    reader.pageProvider.restorePage(reader.currentPage.getPosition(), reader.currentPage);
            }
        }
    }
}
