/*
 * Scrolls the present message view by hand from touch movement, keeping the scroll within the
 * text's height. The down position is stored on ACTION_DOWN, and the scroll is applied only on
 * ACTION_CANCEL, using the distance between the down and cancel positions. Returning false lets
 * the view go on handling every event itself.
 */
package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

class PresentBookTouchListener implements android.view.View.OnTouchListener {
    
    final PresentBook book;
    
    PresentBookTouchListener(PresentBook book) {
        this.book = book;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int lineHeight = book.contentView.getLineHeight();
        // The full text height is taken as line count times line height, so 12 lines of 20 px give
        // 240 px; the scroll is adjusted only when this exceeds the visible height minus one line.
        int contentHeightAll = book.contentView.getLineCount() * lineHeight;
        int contentHeight = book.contentView.getHeight();
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            book.touchDownY = event.getY();
            break;
        case MotionEvent.ACTION_CANCEL:
            book.touchUpY = event.getY();
            
            book.scrollPosition = book.contentView.getScrollY();
            int offset = (int) (book.touchDownY - book.touchUpY);
            
            // Going past the top resets the scroll to 0. Going past the bottom clamps it to total
            // minus visible height plus one line, for example 240 - 100 + 20 = 160. Otherwise the
            // view moves by the drag offset.
            if (contentHeightAll > contentHeight - lineHeight) {
                if (book.contentView.getScrollY() < 0
                        || (book.touchUpY > book.touchDownY
                                && book.contentView.getScrollY() < (book.touchUpY - book.touchDownY))) {
                    book.contentView.scrollTo(0, 0);        
                } else if ((book.scrollPosition + contentHeight) > (contentHeightAll + lineHeight)
                        || (book.touchDownY > book.touchUpY 
                            && (book.contentView.getScrollY() + contentHeight + offset) > contentHeightAll)){
                    book.contentView.scrollTo(0, contentHeightAll 
                            - contentHeight + lineHeight);
                } else {
                    book.contentView.scrollBy(0, offset);
                }
            }
            break;
        default:
            break;
        }

        return false;
    }
}
