/*
 * Connects listening-book playback to the paper reader. When playback triggers while full-text TTS
 * is active, the reader's speech is paused and marked as stopped.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.listeningbook.PlaybackObserver;

/**
 * 听书播放监听器
 */
class PaperListeningListener implements PlaybackObserver {

    final MnPaperReader reader;
    
    PaperListeningListener(MnPaperReader paperReader) {
        reader = paperReader;
    }

    // 听书播放中，TTS 全文播放需要停止或暂停
    @Override
    public void onTriggered() {
        if (reader.ttsActive) {
            reader.pauseSpeaking();
            reader.speakStopped = true;
        }
    }
}
