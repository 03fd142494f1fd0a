/*
 * Carries out TTS control actions. The voice buttons switch between local and online voice, and
 * the more button copies the cloud flag into ttsMoreView. The play button acts on the synthesizer
 * according to its tts_play_state, finish stops speech and tidies the toolbar, and the timer
 * buttons set the auto-close timer. Each onVoiceSelected call ends by saving voice settings,
 * whatever the button; onVoicePreview selects a voice and saves as well.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.VoiceActionListener;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class TtsEventListener implements VoiceActionListener {
    final BookReader reader;

    TtsEventListener(BookReader r) {
        reader = r;
    }

    @Override
    public void onVoiceSelected(ReaderButton voiceIndex) {
        Logger.info(reader.logTag, "zxc tts type = " + voiceIndex.toString());
        switch (voiceIndex) {
            case TTS_LOCAL: {
                Logger.info(reader.logTag, "zxc tts type = TTS_LOCAL in");
                reader.startTrackOnEvent("book_readA_offlRead",
                                         "");
                reader.setOnlineVoice(false);
                break;
            }
            case TTS_ONLINE: {
                Logger.info(reader.logTag, "zxc tts type = TTS_ONLINE in");
                reader.startTrackOnEvent("book_readA_onliRead",
                                         "");
                reader.setOnlineVoice(true);
                break;
            }
            case TTSMOREBUTTON:
                if (reader.ttsMoreView != null) {
                    reader.ttsMoreView.setCloudMode(reader.isCloudTts);
                }
                break;

            case TTSPLAYBUTTON:
                // With no synthesizer, the case breaks out of the switch, and saveVoiceSettings
                // still runs.
                if (reader.mSpeechSynthesizer == null) break;
                String status = reader.mSpeechSynthesizer.getParameter("tts_play_state");
                // For states "2" and "1" the synthesizer is paused, but isSpeaking stays true and
                // autoTurn is set. autoTurn keeps BookReaderEventReceiver from resuming speech
                // when the network returns.
                if (status.equals("2")
                        || status.equals("1")) {
                    reader.mSpeechSynthesizer.pauseSpeaking();

                    reader.isSpeaking = true;
                    reader.autoTurn = true;
                    if (reader.ttsMoreView != null) {
                        reader.ttsMoreView.updateState(false, false, reader.isSpeaking);
                    }
                    TtsNotificationManager.getInstance(reader.appContext).showStartButton();
                    break;
                }
                else if (reader.isCloudTts && !NetworkManager.getInstance().isNetworkAvailable()){
	                	
	                // Cloud TTS with no network shows the disconnect dialog instead of playing. A
	                // dialog already showing is dismissed first, so only one is open.
	                if (reader.disconnectDialog != null && reader.disconnectDialog.isShowing()) {
                        reader.disconnectDialog.dismiss();
                    }
	                TtsNotificationManager.getInstance(reader.appContext).showStartButton();
	                TtsDisconnectDialog content = new TtsDisconnectDialog(reader);
	                // Each time, a new dialog replaces disconnectDialog. The retry and cancel
	                // listeners reach it through reader.disconnectDialog, not through a saved
	                // reference.
	                reader.disconnectDialog = new ConfirmDialog(reader, 0, 2);
	                reader.disconnectDialog.setBody(content)
	                .setPositiveButton(R.string.button_retry, new TtsDialogRetryListener(this))
	                .setNegativeButton(R.string.button_cancel, new TtsDialogCancelListener(this));
	                reader.disconnectDialog.setCancelable(true);
	                reader.disconnectDialog.show();
	                break;
                } 
				else if (reader.requestListeningFocus()) {
					// This runs only when requestListeningFocus returned true. A status other than
					// "3" or "4" changes nothing.
					if (status.equals("3")) {
						// A deferred open goes through resumeReading with isFirstResume false
						// during the call and true afterwards. isOpenDeferred is cleared, so the
						// next play resumes the synthesizer directly.
						if (!reader.isOpenDeferred) {
							reader.mSpeechSynthesizer.resumeSpeaking();
						} else {
							reader.isOpenDeferred = false;
							reader.isFirstResume = false;
							reader.resumeReading();
							reader.isFirstResume = true;
						}
						reader.isSpeaking = true;
						reader.autoTurn = false;
						if (reader.ttsMoreView != null) {
							reader.ttsMoreView.updateState(true, false, reader.isSpeaking);
						}
						TtsNotificationManager.getInstance(reader.appContext).showPauseButton();
					} else if (status.equals("4")) {
						reader.stopSpeaking();
						reader.resumeReading();
						TtsNotificationManager.getInstance(reader.appContext).showPauseButton();
					}
					break;
				}
                break;
            case TTSFINISHBUTTON:
                reader.stopSpeaking();
                // The TTS menu is told about the finish only while the toolbar popup is showing.
                if (reader.toolsBar != null && reader.toolsBar.isPopupShowing()) {
                    reader.toolsBar.onTtsMenuAction(reader.ttsMoreView, voiceIndex);
                }
                if (reader.toolsBar != null && !reader.toolsBar.isConcealed()) {
                    reader.toolsBar.conceal();
                }
                break;
            case TIMER10:
            case TIMER30:
            case TIMER60:
            case TIMER120:
                // All four timer buttons share setAutoCloseTimer, which receives the pressed
                // button itself.
                reader.setAutoCloseTimer(voiceIndex);
                break;
            default:
                break;
        }
        reader.saveVoiceSettings();
    }

    @Override
    public void onVoicePreview(ReaderButton voiceIndex) {
        reader.selectVoice(voiceIndex);
        reader.saveVoiceSettings();
    }
}
