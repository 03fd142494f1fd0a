/*
 * Handles network replies for the search activity. Replies with what 203 replace the history list
 * and refresh the tips list. Replies with 204 or 205 carry hot-word JSON, which is saved, shown,
 * parsed into hotWords and turned into buttons. An arg1 of 0 marks success, and exceptions from
 * any step are printed and swallowed.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zensario.client.R;

import java.io.ByteArrayInputStream;

class SearchResultHandler extends Handler {
	
	final WebSearchActivity activity;
	
	SearchResultHandler(WebSearchActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		// Replies that arrive after the activity clears resultHandler are dropped.
		if (null == activity.resultHandler)
		{
			return ;
		}
		
		try
		{
			handleResult(msg);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void handleResult(Message msg)
	{
		String content;
		byte[] tempData = null;
		
		switch (msg.what) {

			case 203:
				
				if (msg.arg1 == 0) 
				{
					tempData = (byte[]) msg.obj;
					// The bytes are decoded with the platform default charset.
					content = String.copyValueOf((new String(tempData)).toCharArray());
					activity.historyList = activity.parseStringArray(content);
					// historyType drives SearchResultAdapter.getCount, so it is set before the
					// adapter is notified.
					activity.historyType = activity.historyList.size();
					activity.searchStateReceiver.notifyDataSetChanged();
					activity.tipsList.setAdapter(activity.searchStateReceiver);
					
					if (0 == activity.historyType && null != activity.smartTipsLayout) 
					{
						activity.smartTipsLayout.setVisibility(View.GONE);
					}
				} 
				else 
				{
					Toast.makeText(activity.getApplicationContext(), R.string.no_tips, Toast.LENGTH_SHORT).show();
				}
				
				break;

			case 204:
			case 205:
				
				if (msg.arg1 == 0) 
				{
					tempData = (byte[]) msg.obj;
					if(tempData != null)
					{
						ByteArrayInputStream data = new ByteArrayInputStream(tempData);
						// The same bytes feed both the saved file and the parsed JSON, so the
						// stored copy matches what is shown.
						activity.saveHotWordsFile(data);
						String jsonString = String.copyValueOf((new String(tempData)).toCharArray());
						activity.showHotSearchFromJson(jsonString);
						activity.hotWords = activity.parseHotWords(jsonString);
						activity.renderHotWordButtons();
					}
				} 
				
				break;
				
			default:
				break;
		}
	}
}
