/*
 * Callback that receives a new integer index when it changes.
 */
package com.obletec.bplusc.reader;

public interface IndexListener {
    public void onIndexChanged(int index);
}
