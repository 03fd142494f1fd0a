/*
 * Passes each share action straight to the display view's ContentCallback, which must be set
 * before any action arrives.
 */
package com.obletec.bplusc.reader.book;

class ReaderEventForwarder implements ShareActionListener {
    
    private ContentDisplayView displayView;
    
    ReaderEventForwarder(ContentDisplayView contentDisplayView) {
        super();
        this.displayView = contentDisplayView;
    }
    
    @Override
    public void onShareAction(ShareAction action) {
        displayView.callback.onEvent(action);
    }
}
