/*
 * Handles the local book reader's speech messages by their code: 1 counts speech failures and
 * retries or changes voice, 2 destroys the synthesizer, and 3 shows or hides the floating speech
 * panel; every piece of state it touches is a field on the shared reader.
 */
package com.obletec.bplusc.reader.localbook;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ReaderButton;

/**
 * 本地图书消息监听器
 */
class LocalBookHandler extends Handler
{
	final LocalBookReader reader;
	
	LocalBookHandler(LocalBookReader reader)
	{
		this.reader = reader;
	}

	/**
	 * 消息处理
	 */
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 1: // 语音播发失败处理
	        {	
	            // Failures are counted only while reading is active and the bundle's errorCode is
	            // not -1; any other message with this code does nothing.
	            if (reader.isTtsPlaying && msg.getData().getInt("errorCode") != -1)    
	            {
	            	reader.ttsErrorCount++;
	            	// Failures one to five each trigger a retry. The sixth resets the count to
	            	// zero and switches to the local voice only for online reading with the speech
	            	// plugin installed; otherwise nothing further is done.
	            	if (reader.ttsErrorCount > 5)
	            	{
	            		reader.ttsErrorCount = 0;
	            		
	            		if (reader.isOnlineVoice && PluginUtils.isTtsInstalled())    // 在线朗读出错
	            		{
	            			reader.readerMenu.onVoiceSelected(ReaderButton.TTS_LOCAL);
	            		}
	            	}
	            	else    // 尚未出错5次，继续朗读
	            	{
	            		reader.retrySpeak();
	            	}
	            }
	            
	            break;
	        }
			case 2: // 关闭界面时，销毁TTS
			{
				if (reader.synthesizer != null) 
	            {
	                reader.synthesizer.destroy();
	                // Clearing the field keeps the reader's later null checks from reaching a
	                // destroyed synthesizer.
	                reader.synthesizer = null;
	            }
	            break;
			}
			case 3:
			{
				if (reader.ttsFloatPanel != null) 
	            {
	            	if( !reader.ttsFloatPanel.isClosed() )
	            	{
	            		Activity currentActivity = CMActivity.getCurrentActivity();
	            		if (currentActivity == reader) 
	            		{
	            			reader.ttsFloatPanel.showPanel();
	            			
	            			// Returning here skips the hide below, so an open panel stays visible
	            			// only while the reader is the current activity.
	            			return;
	            		} 
	            		
	            		reader.ttsFloatPanel.hidePanel();
	            	}
	            }
	            
	            break;
			}
		}
	}

}
