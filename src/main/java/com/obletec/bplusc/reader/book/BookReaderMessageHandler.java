/*
 * Handles reader messages by their what code: TTS errors, release of the speech synthesizer, and
 * toolbar concealment. TTS errors call resumeSpeaking a limited number of times, then reset the
 * count and may switch to local voice through mTtsCallback.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ReaderButton;

class BookReaderMessageHandler extends Handler {
    final BookReader reader;

    BookReaderMessageHandler(BookReader r) {
        reader = r;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // TTS error
            case 1:
            // Errors that arrive while not speaking are ignored and leave ttsErrorCount unchanged.
            if (!reader.isSpeaking) break;
            Bundle data = msg.getData();
                int errorCode = data.getInt("errorCode");
                    // An errorCode of -1 is skipped without being counted. A Bundle with no
                    // errorCode key reads as 0, and that is counted.
                    if (errorCode == -1) {
                        break;
                    }
                // Errors one through five each call resumeSpeaking. The sixth resets the count to
                // 0 and reaches the fallback below, so the next error starts a new run of five
                // retries.
                reader.ttsErrorCount += 1;
                if (reader.ttsErrorCount <= 5) {
                    reader.resumeSpeaking();
                    break;
                }
                reader.ttsErrorCount = 0;
                if (reader.ttsLoadingDialog != null) {
                    reader.ttsLoadingDialog.cancel();
                }
                // The switch to local voice happens only when cloud TTS is in use and PluginUtils
                // reports TTS installed.
                if(reader.isCloudTts
                        && PluginUtils.isTtsInstalled())
                	reader.mTtsCallback.onVoiceSelected(ReaderButton.TTS_LOCAL);
                break;
            // release the synthesizer
            case 2:
                if (reader.mSpeechSynthesizer != null) {
                    reader.mSpeechSynthesizer.destroy();
                    // The field is nulled after destroy so that later checks, such as the
                    // TTSPLAYBUTTON case in TtsEventListener, skip the released synthesizer.
                    reader.mSpeechSynthesizer = null;
                }
                break;
            // auto-conceal the toolbar
            case 3:
                if (reader.toolsBar != null && !reader.toolsBar.isConcealed()) {
                    Activity currentActivity = CMActivity.getCurrentActivity();
                    // conceal is used when the reader is the foreground activity; otherwise
                    // concealImmediately is used.
                    if( currentActivity == reader ){
                        reader.toolsBar.conceal();
                    } else {
                        reader.toolsBar.concealImmediately();
                    }
                }
                break;
            default:
                break;
        }
    }
}
