/*
 * Acts on the first paging-finished message (what == 1) only. It clears isPaging, hides the
 * loading view, records the load tracking events, ends the loading state, saves the current page
 * number and notifies the reader. isFirstPaged is set afterwards, so later messages are ignored.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.util.Logger;

public class PagingHandler extends Handler
{
	final MagazineReader reader;

	public PagingHandler(MagazineReader reader)
	{	
		this.reader = reader;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 1 && reader.isFirstPaged == false) 
		{
			reader.isPaging = false;
			if (reader.menuController != null && reader.menuController.loadingView != null) 
			{
				reader.menuController.loadingView.setVisibility(View.GONE);
				reader.menuController.loadingView.setLoaded(true);
				reader.loadingDismissed = true;
				Logger.info(reader.TAG, "dismiss MIGU, magazine loading completed");
				reader.startTrackOnEvent("rate_loadMagReaderS", "");
				reader.onKVEventEnd("time_magzineReader", "tmr_magzineReader");
				if (!reader.isLocalMagazine) 
				{
				}
			}	
			MagazineReader.setLoadingState(reader, false);
			reader.isFirstPaged = true;
			
			if (reader.magazineView != null && reader.magazineView.vmag != null) 
			{
				//读取当前页码
				reader.curPageBak = reader.magazineView.vmag.getCurPageNum();
				Logger.debug(reader.TAG,"PagingHandler, first init mCurPageBak: " + reader.curPageBak);
			}	
			reader.onPagingCompleted();
		}
	}
}
