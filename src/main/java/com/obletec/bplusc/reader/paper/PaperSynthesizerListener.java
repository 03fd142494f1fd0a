/*
 * Handles speech-synthesis callbacks for the paper reader's full-text reading and drives its
 * continuation and error recovery. When a sentence completes, the spoken position is reset. If
 * reading is still active and no error occurred, the listener fetches the next text, appends the
 * next block and speaks again, which forms the reading loop. Online-voice errors may switch to
 * local synthesis, restart TTS, or show a loading dialog and schedule a delayed error. Local-voice
 * errors either reinitialise the speech utility or schedule the delayed error. Progress callbacks
 * keep the reader's speakIndex aligned with the text source.
 */
package com.obletec.bplusc.reader.paper;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

/**
 * TTS 全文朗读监听实现
 */
class PaperSynthesizerListener implements SynthesizerListener {
    
    final MnPaperReader reader;
    
    PaperSynthesizerListener(MnPaperReader paperReader) {
        reader = paperReader;
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
    }

    @Override
    public void onCompleted(SpeechError error) {
        // 句子播放完成
        // 不管是正常还是出错都认为播放完成
        reader.speakIndex = -1;
        Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), entered");
        // The view is told the sentence ended before the active check, so it updates even after
        // reading has been stopped.
        reader.ttsMoreView.updatePlayState(false, false, reader.ttsActive);
        
        // 播放已经停止
        if (!reader.ttsActive) {
            Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), stoped");
            return;
        }
        // On success the next text is fetched with both flags false, the next block is appended,
        // and speakText starts synthesis. That synthesis completes back into this method, so
        // reading continues until ttsActive is cleared.
        if (error == null) {
            Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), nextPage");
            // 恢复重读次数为0
            reader.retryCount = 0;
            String content = reader.fetchSpeechText(false, false);
            reader.appendNextBlockContent();
            reader.speakText(content);
            return;
        }
        // 播放发生错误
        if (reader.onlineVoice) {
            Logger.debug("TTSPlayer",
                    "BookReader.mSynListener.onEnd(), onlineVoice, error=" + error.getErrorCode() + ", "
                            + error.getErrorDescription());
            // These codes share one handling: switch to local synthesis if the plugin is
            // installed, otherwise check the network and take the loading-dialog path.
            switch (error.getErrorCode()) {
            case 10204:
            case 10202:
            case 20001:
            case 10114:
            case 10205:
            case 10108:
            case 20002:
                // 检测到语音合成插件则提示并切换为本地合成
                if (PluginUtils.isTtsInstalled()) {
                    Toast.makeText(reader, R.string.tts_turn_to_local_text, Toast.LENGTH_SHORT).show();
                    // 切换为本地合成
                    reader.switchOnlineVoice(false);
                    // Returning here means no loading dialog is created after switching to local
                    // synthesis.
                    return;
                } else if (!NetworkManager.getInstance().isConnected()) {
                    Toast.makeText(reader, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                    // After pausing, control still falls through to the dialog block, where the
                    // disconnected branch dismisses the new dialog.
                    reader.pauseSpeaking();
                }
                // A new LoadingDialog replaces reader.loadingDialog each time. It is shown and a
                // delayed error is scheduled only while connected; otherwise it is dismissed at
                // once.
                try {
                    reader.loadingDialog = new LoadingDialog(MnPaperReader.currentReader, false, false);
                    if (NetworkManager.getInstance().isConnected()) {
                        reader.loadingDialog.show();
                        reader.sendErrorDelayed(error.getErrorCode());
                    } else {
                        reader.loadingDialog.dismiss();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // When connected, TTS is restarted; when offline, the same dialog logic as the other
            // codes runs.
            case 10503:
                if (NetworkManager.getInstance().isConnected()) {
                    // 断网重连
                    reader.restartTts(true);
                    return;
                } else {
                    // 网络故障
                    try {
                        reader.loadingDialog = new LoadingDialog(MnPaperReader.currentReader, false, false);
                        if (NetworkManager.getInstance().isConnected()) {
                            reader.loadingDialog.show();
                            reader.sendErrorDelayed(error.getErrorCode());
                        } else {
                            reader.loadingDialog.dismiss();
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            // Any other online error code gets the same dialog-or-dismiss handling. The 10503 case
            // never falls into this branch, because it either returns or breaks.
            default:
                try {
                    reader.loadingDialog = new LoadingDialog(MnPaperReader.currentReader, false, false);
                    if (NetworkManager.getInstance().isConnected()) {
                        reader.loadingDialog.show();
                        reader.sendErrorDelayed(error.getErrorCode());
                    } else {
                        reader.loadingDialog.dismiss();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        } else {
            // error is non-null here, since the null case returned above.
            Logger.debug("TTSPlayer",
                    "BookReader.mSynListener.onEnd(), localVoice, error=" + error.getErrorCode() + ", "
                            + error.getErrorDescription());
            // 错误码 11202 时重新初始化
            if (error != null && error.getErrorCode() == 11202) {
                reader.initSpeechUtility();
            }else {
             // Any other local error is reported through the delayed error path.
             reader.sendErrorDelayed(error.getErrorCode()); 
            }
        }
    }

    @Override
    public void onSpeakBegin() {
        Logger.debug("TTSPlayer", "BookReader.mSynListener.onPlayBegin(), entered");
    }
    
    @Override
    public void onSpeakPaused() {
        Logger.debug("TTSPlayer", "BookReader.mSynListener.onPlayPaused(), entered");
    }
    
    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
        if (reader.ttsMoreView != null) {
            // Progress is forwarded together with the reader's current voiceSpeed.
            reader.ttsMoreView.updateProgress(percent, beginPos, endPos, reader.voiceSpeed);
        }

        try {
            // ttsSpeaking is consumed by the first progress callback after it is set, so this
            // play-state update runs once per start rather than on every progress tick.
            if (reader.ttsMoreView != null && reader.ttsSpeaking) {
                reader.ttsSpeaking = false;
                reader.ttsMoreView.updatePlayState(true, reader.ttsSpeaking, reader.ttsActive);
            }
            
            if (reader.ttsTextSource != null) {
                // 信息不能保证绝对正确的话，尝试双向校准位置
                int location = reader.ttsTextSource.computeOffset(null, percent, beginPos, endPos, false);
                // speakIndex is rewritten when the computed offset differs, or when a page switch
                // has set readyFlag. Clearing readyFlag means only that first callback forces the
                // update. For example, speakIndex -1 and location 0 give speakIndex 0 and
                // readyFlag false.
                if (reader.speakIndex != location || reader.readyFlag == true) {
                    reader.speakIndex = location;
                    if (reader.readyFlag == true) {
                        reader.readyFlag = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSpeakResumed() {
        reader.ttsMoreView.updatePlayState(true, false, reader.ttsActive);
    }
    
    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        // 自定义事件接口 先没用上
    }
}
