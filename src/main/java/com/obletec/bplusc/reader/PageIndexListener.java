/*
 * Moves the FascicleList to the page chosen in the dialog. The dialog's page is 1-based and
 * currentPage is 0-based, so page 5 sets currentPage 4; choosing the current page does nothing.
 */
package com.obletec.bplusc.reader;

class PageIndexListener implements PageJumpListener {
    final FascicleList host;
    final PageJumpDialog pageCounter;

    PageIndexListener(FascicleList list, PageJumpDialog dialog) {
        host = list;
        pageCounter = dialog;
    }

    @Override
    public void onPageJump() {
        int page = pageCounter.getPageNumber();

        if (host.currentPage + 1 == page)
            return;

        host.currentPage = page - 1;
        host.refreshPage();
    }
}
