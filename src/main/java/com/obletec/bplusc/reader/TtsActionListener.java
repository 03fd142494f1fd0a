/*
 * Callback for play and pause requests coming from the playback notification.
 */
package com.obletec.bplusc.reader;

public interface TtsActionListener
{
    void onPlayRequested();
    void onPauseRequested();
}
