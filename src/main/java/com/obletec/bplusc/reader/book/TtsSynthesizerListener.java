/*
 * Receives speech-synthesis callbacks and keeps the reader's read-aloud state, highlight and
 * notification in step. Progress reports move the voice highlight across the page. On completion
 * the highlight is cleared, and then, depending on the error and reader.isSpeaking, the listener
 * goes on with the next text, switches from cloud to local voice, retries, or reports the error.
 * All the state it changes lives on the reader, such as highlightIndex, isTtsPaused and
 * isTouchEnabled.
 */
package com.obletec.bplusc.reader.book;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

class TtsSynthesizerListener implements SynthesizerListener {

  final BookReader reader;

  TtsSynthesizerListener(BookReader r) {
    reader = r;
  }

  @Override
  public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
  }

  @Override
  public void onCompleted(SpeechError error) {
    // -1 marks no highlighted word, so the next progress report with a non-negative offset
    // repaints the highlight.
    reader.highlightIndex = -1;
    Logger.debug("zc_1", "BookReader.mSynListener.onCompleted(), entered");
    reader.flipEnabled = true;
    reader.contentView.clearVoiceHighlight();
    reader.ttsMoreView.updateState(false, false, reader.isSpeaking);
    TtsNotificationManager.getInstance(BookReader.instance).showStartButton();// 更换通知为开始按钮
    // When isSpeaking is false, completion stops after resetting the highlight, the panel and the
    // notification.
    if (!reader.isSpeaking) {
      Logger.debug("TTSPlayer","BookReader.mSynListener.onEnd(), stoped");
      return;
    }
    // A clean finish resets the error count; the next text is picked before appendNextBlock is
    // called and is then handed to playText.
    if (error == null) {
      Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), nextPage");
      reader.ttsErrorCount = 0;
      String nextPaper = reader.pickChapterText(false, false);
      reader.appendNextBlock();
      reader.playText(nextPaper);
      return;
    }
    if (reader.isCloudTts) {
      Logger.debug("TTSPlayer",
          "BookReader.mSynListener.onEnd(), onlineVoice, error=" + error.getErrorCode() + ", "
              + error.getErrorDescription());
      int ec = error.getErrorCode();
      // For this fixed set of cloud error codes, read-aloud switches to the local voice when the
      // local engine plugin is installed. Otherwise it shows the network error, pauses, and goes
      // on to the dialog step below.
      if ((ec == 10204) || (ec == 10202) || (ec == 20001) || (ec == 10114) || (ec == 10205) ||
          (ec == 10108) || (ec == 20002)) {
        if (PluginUtils.isTtsInstalled()) {
          Toast.makeText(reader, R.string.tts_turn_to_local_text,
              Toast.LENGTH_SHORT).show();
          reader.setOnlineVoice(false);
          return;
        }
        Toast.makeText(reader, R.string.network_error_hint,
            Toast.LENGTH_SHORT).show();
        reader.pauseSpeaking();
      } else if (NetworkManager.getInstance()
          .isConnected() && error.getErrorCode() == 10503) {

        // Error 10503 with a live connection retries the cloud voice and returns without
        // reporting.
        reader.retryOnlineVoice(true);
        return;
      }
      // Each cloud error not handled by a return above reaches this step. Online, a new loading
      // dialog is shown and the error code is reported; offline, the new dialog is dismissed
      // straight away.
      try {
        reader.ttsLoadingDialog = new LoadingDialog(
            BookReader.instance, false, false);
        if (NetworkManager.getInstance()
                .isConnected()) {
          reader.ttsLoadingDialog.show();
          reader.showTtsError(error.getErrorCode());
        } else {
          reader.ttsLoadingDialog.dismiss();
        }
      } catch (Resources.NotFoundException nfe) {
        // A missing resource while building the dialog is printed rather than thrown out of the
        // callback.
        nfe.printStackTrace();
      }
    } else {
      Logger.debug("TTSPlayer",
          "BookReader.mSynListener.onEnd(), localVoice, error=" + error.getErrorCode() + ", "
              + error.getErrorDescription());
      // Local error 11202 re-initializes the speech utility instead of reporting; every other
      // local code goes to showTtsError.
      if (error != null && error.getErrorCode() == 11202) {
        reader.initSpeechUtility();
      } else {
        reader.showTtsError(error.getErrorCode());
      }

    }
  }

  @Override
  public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
      Logger.debug("zc_1", "BookReader.mSynListener.onEvent(), entered");
  }

  @Override
  public void onSpeakBegin() {
    reader.contentView.clearVoiceHighlight();
      Logger.debug("zc_1", "BookReader.mSynListener.onPlayBegin(), entered");
  }

  @Override
  public void onSpeakPaused() {
      Logger.debug("zc_1", "BookReader.mSynListener.onPlayPaused(), entered");
    reader.contentView.clearVoiceHighlight();
  }

  @Override
  public void onSpeakProgress(int percent, int unreadBegin, int unreadEnd) {
    try {
        
      // The first progress report after a pause marks playback as resumed and switches the panel
      // and the notification back to the pause button.
      if (reader.ttsMoreView != null && reader.isTtsPaused) {
        reader.isTtsPaused = false;
        reader.ttsMoreView.updateState(true, reader.isTtsPaused, reader.isSpeaking);
        TtsNotificationManager.getInstance(reader.appContext).showPauseButton();// 更换通知为暂停按钮
      }
      
      if (reader.fileLoader != null) {
          // computeOffset turns the engine's progress into an offset pp on the current page, and
          // BookReader.active then decides how the highlight is drawn.
          int pp = reader.fileLoader.computeOffset(reader.contentPage, percent,
            unreadBegin, unreadEnd, BookReader.active);

        if (BookReader.active) {
          reader.contentView.updateVoiceArea(pp, unreadBegin, unreadEnd, BookReader.active);
        } else {
          // 单词高亮朗读
          int j = unreadEnd - unreadBegin + pp;
          // Repaints only when the offset moves, or once after isTouchEnabled was set; that flag
          // is then cleared, so later reports at the same offset are skipped.
          if (reader.highlightIndex != pp || reader.isTouchEnabled) {
            reader.highlightIndex = pp;
            reader.contentView.updateVoiceArea(pp, pp, j, BookReader.active);
            if (reader.isTouchEnabled) {
              reader.isTouchEnabled = false;
            }
          }
        }
      }
    } catch (Exception e) {
        // Any exception while mapping or drawing is printed, so none escapes to the synthesizer.
        e.printStackTrace();
    }
  }

  @Override
  public void onSpeakResumed() {
      Logger.debug("zc_1", "BookReader.mSynListener.onSpeakResumed(), entered");
  }
}
