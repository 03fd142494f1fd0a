/*
 * Callback that receives the ReaderButton behind a tapped view.
 */
package com.obletec.bplusc.reader;

public interface ButtonClickListener {
    public void onButtonClick(ReaderButton button);
}
