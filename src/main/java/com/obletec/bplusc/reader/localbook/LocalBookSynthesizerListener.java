/*
 * Receives the speech synthesizer's callbacks while a local book is read aloud and keeps the
 * reader in step with them. Progress callbacks map the synthesizer's position onto the page text
 * and move the highlight. Completion reads the next page, opens the next chapter, or stops,
 * depending on the reader's isTtsPlaying flag and pager. On errors it falls back to the local
 * voice, checks the network, or passes the code to the reader's error handler. All shared state
 * lives on the reader.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 本地图书朗读TTS监听器
 */
class LocalBookSynthesizerListener implements SynthesizerListener
{
	final LocalBookReader reader;
	
	LocalBookSynthesizerListener(LocalBookReader reader)
	{
		this.reader = reader;
	}
	
	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) 
	{
    }
	
    @Override
    public void onSpeakBegin() 
    {	
        reader.ttsHighlighter.refresh();
    }

	@Override
	public void onSpeakPaused() 
	{
		reader.ttsHighlighter.refresh();
    }

	@Override
	public void onSpeakResumed()
	{
    }

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) 
	{
		// Any exception from locating or highlighting is printed and swallowed rather than
		// propagated to the synthesizer.
		try
		{
			// Only the first progress callback of a segment switches the control bar and the
			// notification to the playing state; the flag is cleared first so the bar receives false.
			if (reader.ttsControlBar != null&& reader.firstProgress) 
        	{
				reader.firstProgress = false;
        		reader.ttsControlBar.updateState(true,reader.firstProgress, reader.isTtsPlaying);
        		TtsNotificationManager.getInstance(LocalBookReader.sContext).showPauseButton();
        	}
		    if(reader.speakTextLocator != null)
		    {
		    	int nExtera = 0;
		        int nSpeakProgress = 0;
		    	// The locator turns the callback's percent and positions within
		    	// currentSpeakSegment into the start offset that is used for highlighting.
		    	nSpeakProgress = reader.speakTextLocator.locate(reader.currentSpeakSegment, percent, beginPos, endPos, BookReader.active);
		    	
		        // In active mode the raw begin and end go straight to the highlighter. Otherwise a
		        // span of the same length is rebuilt from the located start: beginPos 10, endPos
		        // 14 and a located start of 250 highlight 250 to 254.
		        if(BookReader.active == true)
		        {
		        	reader.ttsHighlighter.highlight(nSpeakProgress, beginPos, endPos, BookReader.active);
		        }
		        else
		        {
		        	nExtera = endPos - beginPos;
		        	// Redraws only when the located start moves, unless forceHighlight requests
		        	// one redraw; the flag is then cleared, so the request applies once.
		        	if(reader.lastHighlightStart != nSpeakProgress || reader.forceHighlight == true)
		        	{
		        		reader.lastHighlightStart = nSpeakProgress;
		        		reader.ttsHighlighter.highlight(reader.lastHighlightStart, reader.lastHighlightStart, reader.lastHighlightStart + nExtera, BookReader.active);
		        		if(reader.forceHighlight == true)
		        		{
		        			reader.forceHighlight = false;
		        		}
		        	}
		        }

		    }  
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

	@Override
	public void onCompleted(SpeechError error) 
	{	    
	    reader.ttsHighlighter.refresh();
	    
	    if(reader.ttsControlBar != null)
	    	reader.ttsControlBar.updateState(false, false, reader.isTtsPlaying);
	    
	    TtsNotificationManager.getInstance(LocalBookReader.sContext).showStartButton();
	    // the next segment's first progress shows the pause button again
	    reader.firstProgress = true;
	    
	    // Once reading has been stopped, a segment's end is not taken as a cue to continue.
	    if (!reader.isTtsPlaying)    
	    {
	        Logger.debug("TTSPlayer","BookReader.mSynListener.onEnd(), stoped");
	        return;
	    }
	    else
	    {
	        if (error == null)    // 播发正常
	        {
	        	Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), nextPage");
	        	// A clean segment resets the failure count that LocalBookHandler checks before
	        	// retrying.
	        	reader.ttsErrorCount = 0;
	        	
	            // Without a pager, or before the chapter's end, the next page text is fetched,
	            // onNearPageEnd is signalled, and then that text is spoken.
	            if (reader.bookPager == null || !reader.bookPager.isChapterEnd())
	            {
	                String temp = LocalBookReader.getNextSpeakText(reader, false, false);
	                reader.ttsPageSource.onNearPageEnd();
	                
	                reader.speakText(temp);
	            }
	            else
	            {
	            	// At the chapter's end, reading goes on only if autoNextChapter is set and
	            	// openNextChapter succeeds; if that fails, nothing is spoken, and with the
	            	// flag off a reached-end message is shown.
	            	if(reader.autoNextChapter)
	            	{              	
	                    // the next chapter's first page, then read on from it
	                    if (reader.openNextChapter())
	                    {
	                        reader.speakText(LocalBookReader.getNextSpeakText(reader, true, false));
	                    }
	            	}
	            	else
	            	{
	            		LocalBookReader.showMessage(reader, reader.getString(R.string.bookreader_reach_end));
	            	}
	            }
	        }
	        else
	        {
	        	if (reader.isOnlineVoice)    // 在线朗读出错
		    	{
		    		Logger.debug("TTSPlayer","BookReader.mSynListener.onEnd(), onlineVoice, error=" + error.getErrorCode() + ", " + error.getErrorDescription());
		    		
		    		int errorCode = error.getErrorCode();
		    		// For these online codes the reader switches to the local voice and returns
		    		// when the plugin is installed. Without it, it shows a network hint and stops
		    		// reading, then still falls through to the network check below.
		    		if((errorCode == 10204)
		    				||(errorCode == 10202)
		    				||(errorCode == 20001)
		    				||(errorCode == 10114)
		    				||(errorCode == 10205)
		    				||(errorCode == 10108)
		    				||(errorCode == 20002))
		    		{
		    			if (PluginUtils.isTtsInstalled()) 
	                    {
	                    	Toast.makeText(reader, R.string.tts_turn_to_local_text, Toast.LENGTH_SHORT).show();
	                    	
	                        LocalBookReader.switchVoiceType(reader, false);
	                        
	                        return;
	                    }
	                    else 
	                    {
	                    	Toast.makeText(reader, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
	                    	reader.stopTts();
	                    }
		    		}
		    		
	                // Each online error creates a new loading dialog. With the network up, the
	                // code goes to handleTtsError; without it, the dialog only shows its
	                // disconnected state.
	                try 
	                {
	                    reader.loadingDialog = new LoadingDialog(LocalBookReader.sContext, false, false);
	                    if(NetworkManager.getInstance().isNetworkAvailable())
	                    {
	                        reader.loadingDialog.onConnected();
	                        LocalBookReader.handleTtsError(reader, error.getErrorCode());
	                    }
	                    else
	                    {
	                        reader.loadingDialog.onDisconnected();
	                    }
	                }
	                catch (Resources.NotFoundException e) 
	                {
	                    e.printStackTrace();
	                }
		    	}
		    	else    // 本地朗读出错
				{
					Logger.debug("TTSPlayer","BookReader.mSynListener.onEnd(), localVoice, error=" + error.getErrorCode() + ", " + error.getErrorDescription());
					
					// Local code 11202 goes to onVoiceLibraryLoadFailed instead of the generic
					// handleTtsError.
					if(error != null && error.getErrorCode() == 11202)
					{
						reader.onVoiceLibraryLoadFailed();
						return;
					}
					
					LocalBookReader.handleTtsError(reader, error.getErrorCode());
				}
	        }
	    }
    }

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) 
	{
    }
}
