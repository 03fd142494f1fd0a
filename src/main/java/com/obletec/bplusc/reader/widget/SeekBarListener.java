package com.obletec.bplusc.reader.widget;

/**
 * Told when a page seek bar starts, moves to a page and ends.
 */
public interface SeekBarListener
{
    void onSeekStart();

    void onSeekTo(int page, int total);

    void onSeekEnd();
}
