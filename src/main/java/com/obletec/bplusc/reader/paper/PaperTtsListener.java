/*
 * Handles clicks in the TTS panel: sleep timers, switching between local and online voice, play,
 * pause and resume, stopping, and the more menu. Every click and every voice request ends with
 * savePreferences. Play state is the synthesizer's "tts_play_state" parameter compared as strings.
 * When the online voice is chosen and the network is down, a retry dialog replaces resuming.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.PaperItemListener;
import com.obletec.bplusc.reader.book.TtsDisconnectDialog;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class PaperTtsListener implements PaperItemListener {

    final MnPaperReader reader;

    PaperTtsListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public void onItemClicked(ReaderButton item) {
        switch (item) {

            // All four timer buttons go to setSleepTimer, which receives the button itself.
            case TIMER10:
            case TIMER30:
            case TIMER60:
            case TIMER120:
                reader.setSleepTimer(item);
                break;
            case TTS_LOCAL:
                reader.switchOnlineVoice(false);
                break;
            case TTS_ONLINE:
                reader.switchOnlineVoice(true);
                break;
            case TTSPLAYBUTTON:
                // Without a synthesizer the play button does nothing except save preferences.
                if (null != reader.synthesizer) {
                    String ttsPlayParamRef = reader.synthesizer
                            .getParameter("tts_play_state");
                    Logger.info("zc", "playState="
                            + ttsPlayParamRef);

                    // Playing or buffering: pause
                    if (ttsPlayParamRef.equals("" + 2)
                            || ttsPlayParamRef.equals("" + 1)) {
                        reader.synthesizer.pauseSpeaking();
                        reader.setAudioFocusHeld(true);
                        reader.ttsActive = true;
                        reader.speakStopped = true;
                        if (null != reader.ttsMoreView) {
                            reader.ttsMoreView.updatePlayState(false, false,
                                    reader.ttsActive);
                        }
                    }

                    // Checked after the pause. Example: state "2" with online voice and no
                    // connection pauses and then shows the dialog; state "3" under the same
                    // conditions shows only the dialog and does not resume.
                    if (reader.onlineVoice && !NetworkManager.getInstance().isConnected()) {
                        // Any dialog still showing is dismissed before a new one replaces it in
                        // reader.ttsDialog.
                        if (reader.ttsDialog != null
                                && reader.ttsDialog.isShowing()) {
                            reader.ttsDialog.dismiss();
                        }
                        TtsDisconnectDialog layout = new TtsDisconnectDialog(reader);
                        reader.ttsDialog = new ConfirmDialog(reader, 0, 2);
                        reader.ttsDialog.setBodyView(layout)
                                .setPositiveButton(R.string.button_retry,
                                        new TtsRetryListener(this))
                                .setNegativeButton(R.string.button_cancel,
                                        new TtsRetryCancelListener(this));
                        reader.ttsDialog.setCancelable(true);
                        reader.ttsDialog.show();
                    } else {
                        // Paused: resume
                        if (ttsPlayParamRef.equals("" + 3)) {
                            reader.synthesizer.resumeSpeaking();
                            reader.setAudioFocusHeld(false);
                            reader.ttsActive = true;
                            reader.speakStopped = false;
                            if (null != reader.ttsMoreView) {
                                reader.ttsMoreView.updatePlayState(reader.ttsActive, false,
                                        reader.ttsActive);
                            }
                        }

                        // Finished: start over
                        else if (ttsPlayParamRef.equals("" + 4)) {
                            // State "4" stops and then starts again from the beginning.
                            reader.stopTts();
                            reader.setAudioFocusHeld(false);
                            reader.startTts();
                        }
                    }
                }
                break;
            case TTSFINISHBUTTON:
                reader.stopTts();
                // The TTS panel is shown again for the finish button only if a popup is already
                // open.
                if (reader.toolsBar != null
                        && reader.toolsBar.popupWindow != null
                        && reader.toolsBar.popupWindow
                        .isShowing()) {
                    reader.toolsBar.showPopup(reader.ttsMoreView,
                            item);
                }

                if (reader.toolsBar != null && !reader.toolsBar.isHidden()) {
                    reader.toolsBar.setBarVisible(false);
                }
                break;
            case TTSMOREBUTTON:
                if (reader.ttsMoreView != null) {
                    reader.ttsMoreView.showMoreMenu(reader.onlineVoice);
                }
                break;
            default:
                break;
        }
        // Runs for every item, including ones the switch ignores.
        reader.savePreferences();
    }

    @Override
    public void onItemRequested(ReaderButton item) {
        reader.selectVoice(item);
        reader.savePreferences();
    }

}
