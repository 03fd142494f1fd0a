/*
 * Notified by DisplayView's listeners when a format changes or a mode button is tapped.
 */
package com.obletec.bplusc.reader;

public interface DisplayViewListener {

    public void onFormatChanged(ReaderButton button);

    public void onFormatTapped(ReaderButton button);

}
