/*
 * Main-thread handler for the reader's TTS messages. Message 1 reports the end of a playback and
 * drives retries, and MSG_LOCAL_TTS_STOP tears down the synthesizer; other codes are ignored.
 * Retries are counted in reader.retryCount, which lives on the reader.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ReaderButton;

class PaperReaderHandler extends Handler {

    final MnPaperReader reader;

    PaperReaderHandler(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        int errorCode = 0;
        switch (msg.what) {
            case 1:// 播放结束后
                // Only acts while TTS is active. An errorCode of -1 neither retries nor resets
                // retryCount.
                if (reader.ttsActive) {
                    Bundle data = msg.getData();
                    errorCode = data.getInt("errorCode");
                    if (errorCode != -1) {
                        reader.retryCount++;
                        // Example: failures one to five each call resumeTts. The sixth resets the
                        // count to 0 and stops retrying.
                        if (reader.retryCount <= 5) {
                            reader.resumeTts();
                        } else {//云端合成不成功 尝试本地合成
                            reader.retryCount = 0;
                            if (reader.loadingDialog != null) {
                                reader.loadingDialog.cancelLoading();
                            }
                            // Falls back to the local voice only when the online voice was in use
                            // and the TTS plugin is installed.
                            if (reader.onlineVoice && PluginUtils.isTtsInstalled()) {
                                reader.ttsMoreListener.onItemClicked(ReaderButton.TTS_LOCAL);
                            }
                        }
                    }
                }
                break;
            case MnPaperReader.MSG_LOCAL_TTS_STOP:
                // 取消语音合成
                if (reader.synthesizer != null) {
                    reader.synthesizer.destroy();
                    // Nulled so that later checks, such as the play button in PaperTtsListener,
                    // treat the synthesizer as gone.
                    reader.synthesizer = null;
                }
                break;
            default:
                break;
        }
    }
}
