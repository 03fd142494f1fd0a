/*
 * Handles a speech-speed choice: stores it on the reader, applies it, pauses any playback in
 * progress, reads the synthesizer play state, and saves the voice settings.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.SpeedChangeListener;

class ReaderStateListener implements SpeedChangeListener {
	final BookReader reader;
	
	ReaderStateListener(final BookReader m_BookReader) {
		reader = m_BookReader;
	}

	
	@Override
	public void onSpeedSelected(int id, int speed) {
		reader.voiceSpeed = speed;
		reader.setVoiceSpeed(reader.voiceSpeed);
		reader.pauseIfPlaying();
		final String ttsPlayState = reader.mSpeechSynthesizer.getParameter("tts_play_state");
		if (!(reader.isSpeaking || ttsPlayState.equals("2")) && ttsPlayState.equals("0")) {

		}
		reader.saveVoiceSettings();
	}

}
