package com.obletec.bplusc.reader;

/**
 * Reports a value picked by the user; the speed seek bar uses type 0.
 */
public interface ValueSelectedListener {
    void onValueSelected(int type, int value);
}
