/*
 * Handles the text-to-speech panel buttons: local or online engine choice, play/pause, stop, more
 * options and sleep timers. Play/pause reads the synthesizer's tts_play_state and pauses speech,
 * starts or restarts it, or shows a retry dialog when online voice has no network. The ttsStarted
 * and ttsPaused flags set here are what LocalBookReceiver checks before resuming online speech
 * after a reconnect. Every button ends by refreshing the TTS panel.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.httpservice.network.NetworkStatus;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.book.TtsDisconnectDialog;
import com.obletec.bplusc.reader.VoiceActionListener;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class LocalBookTtsListener implements VoiceActionListener {

    final LocalBookReader reader;

    LocalBookTtsListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onVoiceSelected(ReaderButton button) {

        switch (button) {
            case TTS_LOCAL:
                reader.switchVoiceEngine(false);
                break;
            case TTS_ONLINE:
                reader.switchVoiceEngine(true);
                break;
            case TTSPLAYBUTTON:
                if (reader.synthesizer != null) {
                    String str = reader.synthesizer.getParameter("tts_play_state");
                    // States "1" and "2" go to the pause branch below; any other state tries to
                    // start speech.
                    if (!str.equals("2") && !str.equals("1")) {

                        // Online voice without a connection shows a retry/cancel dialog instead of
                        // speaking. It first dismisses any dialog already showing and switches the
                        // notification to its start button.
                        if (reader.isOnlineVoice
                                && (!NetworkStatus.getInstance().isConnected())) {

                            if (reader.ttsDialog != null
                                    && reader.ttsDialog.isShowing()) {
                                reader.ttsDialog.dismiss();
                            }
                            TtsNotificationManager.getInstance(reader.readerContext).showStartButton();
                            TtsDisconnectDialog dialog = new TtsDisconnectDialog(reader);

                            reader.ttsDialog = new ConfirmDialog(reader,
                                    0, 2);
                            reader.ttsDialog.setBody(dialog);
                            // Retry resumes online speech once the network is back; cancel removes
                            // the notification and dismisses the dialog.
                            reader.ttsDialog.setPositiveButton(R.string.button_retry,
                                    new TtsRetryListener(this));
                            reader.ttsDialog.setNegativeButton(R.string.button_cancel,
                                    new TtsDialogCancelListener(this));
                            reader.ttsDialog.setCancelable(true);
                            reader.ttsDialog.show();
                        } else if (reader.isTtsReady()) {
                            // State "3" starts speaking with ttsResetEnabled turned off during
                            // startSpeaking and back on afterwards. State "4" stops and then
                            // starts again. Any other state, or a synthesizer that is not ready,
                            // does nothing.
                            if (str.equals("3")) {
                                reader.ttsResetEnabled = false;
                                reader.startSpeaking();
                                reader.ttsResetEnabled = true;
                                reader.ttsStarted = true;
                                reader.ttsPaused = false;
                                if (reader.ttsPanel != null) {
                                    reader.ttsPanel.updateState(true, false,
                                            reader.ttsStarted);
                                }
                                TtsNotificationManager.getInstance(reader.readerContext).showPauseButton();
                            } else if (str.equals("4")) {
                                reader.stopTts();
                                reader.startSpeaking();
                                TtsNotificationManager.getInstance(reader.readerContext).showPauseButton();
                            }
                        }
                    } else {
                        // Pausing keeps ttsStarted true and sets ttsPaused, so a connectivity
                        // change will not resume this speech.
                        reader.synthesizer.pauseSpeaking();

                        reader.ttsStarted = true;
                        reader.ttsPaused = true;
                        if (reader.ttsPanel != null) {
                            reader.ttsPanel.updateState(false, false,
                                    reader.ttsStarted);
                        }
                        TtsNotificationManager.getInstance(reader.readerContext).showStartButton();
                    }
                }
                break;
            case TTSFINISHBUTTON:
                // After stopping, the TTS panel is shown again if a panel is open, and the menu
                // bar is collapsed if it is visible.
                reader.stopTts();
                if (reader.menuBar != null && reader.menuBar.isPanelShowing()) {
                    reader.menuBar.showPanel(reader.ttsPanel, button);
                }
                if (reader.menuBar != null && !reader.menuBar.isHidden()) {
                    reader.menuBar.toggle();
                }
                break;
            case TTSMOREBUTTON:
                if (reader.ttsPanel != null) {
                    reader.ttsPanel.showMoreOptions(reader.isOnlineVoice);
                }
                break;
            // All four timer buttons share setSleepTimer, which receives the pressed button
            // itself.
            case TIMER10:
            case TIMER30:
            case TIMER60:
            case TIMER120:
                reader.setSleepTimer(button);
                break;
            default:
                break;
        }

        reader.updateTtsPanel();
    }

    @Override
    public void onVoicePreview(ReaderButton button) {

        reader.handleVoiceOption(button);
        reader.updateTtsPanel();
    }
}
