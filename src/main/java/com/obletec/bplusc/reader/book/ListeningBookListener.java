/*
 * When playback triggers and speech is running, pauses speech and sets autoTurn. autoTurn also
 * stops BookReaderEventReceiver from resuming speech on a connectivity change.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.listeningbook.PlaybackObserver;

class ListeningBookListener implements PlaybackObserver {
    final BookReader reader;

    ListeningBookListener(BookReader r) {
        reader = r;
    }

    @Override
    public void onTriggered() {
        if (reader.isSpeaking) {
            reader.pauseSpeaking();
            reader.autoTurn = true;
        }
    }
}
