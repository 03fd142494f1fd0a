package com.obletec.bplusc.layout;

/**
 * Single-method callback that passes back a boolean result.
 */
interface BooleanCallback {
    /**
     * Called with the result.
     */
    void onResult(boolean ok);
}
