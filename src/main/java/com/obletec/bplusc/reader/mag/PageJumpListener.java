/*
 * Reacts to the page slider by remembering the current page and then jumping to the chosen one. It
 * shows the page indicator only when the chosen page differs from the reader's currentPageIndex,
 * and button clicks are ignored.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.BarListener;
import com.obletec.bplusc.util.Logger;

/**
 * 监听页面跳转
 *
 */
class PageJumpListener  implements BarListener {

        final MagazineReader reader;

    @Override
    public void onButtonClicked(ReaderButton readerbutton)
    {
    }

    @Override
    public void onProgressChanged(int i, int j)
    {
        if (reader.magazineView != null)
        {
            // pageBeforeJump is captured before jumpToPage, so it holds the position the slider
            // moved away from.
            reader.pageBeforeJump = reader.magazineView.currentPageNum();
            Logger.debug(reader.logTag, (new StringBuilder()).append("page before jump: ").append(reader.pageBeforeJump).toString());
            reader.magazineView.jumpToPage(i);
        }
        // With no page indicator the visibility step is skipped; only the first progress argument
        // is compared with currentPageIndex.
        if (reader.pageIndicator != null)
            if (reader.currentPageIndex != i)
                reader.pageIndicator.setVisible(true);
            else
                reader.pageIndicator.setVisible(false);
    }

        PageJumpListener(MagazineReader magazinereader)
        {
                reader = magazinereader;
        }
}
