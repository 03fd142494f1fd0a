/*
 * Handles the getChapterInfo2 response. It turns the numeric result code into a what=14 Message
 * whose payload depends on that code, then deletes the response file. prepareParams adds nothing
 * to the request.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.parser.ChapterInfoParser;
import com.obletec.bplusc.presenter.parser.ContentProductInfoParser;

public class GetChapterInfo2Presenter extends AbsPresenter{
	protected final String tag = "GetChapterInfo2Presenter";
	public GetChapterInfo2Presenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void prepareParams(Bundle params) {
	}

	@Override
	public String getRequestName() {
		return "getChapterInfo2";
	}

	@Override
	public void onResult(String result, Bundle data) {
		// When the presenter is inactive, the handler is dropped and the response file is left in
		// place.
		if (!active) {
			handler = null;
		} else {
			String filePath = getResponseFilePath();
			do {
				if (handler == null) {
					break;
				}
				if (result == null) {
					break;
				}
				Message msg = Message.obtain();
				msg.arg1 = Integer.parseInt(result);
				msg.what = 14;
				// Code 0 parses chapter info from the file and 2016 parses product info. Any other
				// code falls back to loadCachedDocument.
				if(msg.arg1 == 0){
					msg.obj = ChapterInfoParser.parseFile(filePath);
				}
				else if(msg.arg1 == 2016){
					msg.obj = ContentProductInfoParser.parseProductInfo(filePath);
				}
				else{
					msg.obj = loadCachedDocument();
				}
				handler.sendMessage(msg);
			} while (false);
			AccountManager.deleteFile(filePath);
		}
	}

}
