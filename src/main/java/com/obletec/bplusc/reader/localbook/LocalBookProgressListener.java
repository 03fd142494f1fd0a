/*
 * Applies a speech-rate choice from the speed panel: it stores the new rate on the reader, pushes
 * it into the synthesizer parameters and then hides the panel, ignoring the old rate.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.SpeedChangeListener;

// 语速调整响应监听器
class LocalBookProgressListener implements SpeedChangeListener
{
	final LocalBookReader reader;
	LocalBookProgressListener(LocalBookReader localBookReader)
	{
		reader = localBookReader;
	}
  @Override
  public void onSpeedSelected(int oldSpeed, int newSpeed) 
  {
      reader.ttsSpeed= newSpeed;
      reader.setTtsSpeed(newSpeed);
      reader.applyTtsParams();	
    String mState = reader.synthesizer.getParameter("tts_play_state");
    if (!reader.isTtsPlaying&& !mState.equals("2"))
    {
        if (mState.equals("0"))
        {

        }
    }
    reader.hideSpeedPanel();
  };
}
