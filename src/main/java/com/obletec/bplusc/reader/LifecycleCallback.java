/*
 * Serializable callback pair told when something is shown or hidden.
 */
package com.obletec.bplusc.reader;

import java.io.Serializable;

public interface LifecycleCallback extends Serializable {
    public void onShow();
    public void onHide();
}
