/*
 * When run, scrolls the TTSMoreView to its scrollTarget as read at run time, not at construction.
 */
package com.obletec.bplusc.reader;

class ScrollToEdgeRunnable implements Runnable
{
    final TTSMoreView view;
    
    ScrollToEdgeRunnable(TTSMoreView view)
    {
        this.view = view;
    }
    
    @Override
    public void run()
    {
        view.scrollToEdge(view.scrollTarget);
    }
}
