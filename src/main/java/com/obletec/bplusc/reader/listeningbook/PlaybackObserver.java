/*
 * Callback with one no-argument method, fired by AudioFocusManager after a focus request.
 */
package com.obletec.bplusc.reader.listeningbook;

public interface PlaybackObserver {
	public void onTriggered();
}
