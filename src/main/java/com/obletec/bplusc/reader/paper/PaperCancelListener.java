/*
 * Handles a cancel by finishing the reader when its needsReload flag is set, and then dismissing
 * the reader's menus in either case.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.view.CancelListener;

class PaperCancelListener implements CancelListener {

    final MnPaperReader reader;

    PaperCancelListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public void cancel() {
        if (reader.needsReload) {
            reader.finish();
        }
        reader.dismissMenus();
    }
}
