/*
 * Callback for choosing or previewing a voice, each given the ReaderButton involved.
 */
package com.obletec.bplusc.reader;

public interface VoiceActionListener
{
    void onVoiceSelected(ReaderButton rb);
    void onVoicePreview(ReaderButton rb);
}
