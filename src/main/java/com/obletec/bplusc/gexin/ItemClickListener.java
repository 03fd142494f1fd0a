/*
 * Opens a pushed item when its view is clicked, through the GexinDispatchWorker singleton. A bType
 * of "1" or "2" starts a newspaper read, "5" or "6" starts an abstract page, and any other value
 * does nothing.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.view.View;

public class ItemClickListener implements View.OnClickListener {
	private GexinItemData message;
	private Context context;
	public ItemClickListener(Context context, GexinItemData message) {
		this.message = message;
		this.context = context;
	}
	@Override
	public void onClick(View v) {
		dispatchAction();
	}
	private void dispatchAction() {
		if ("1".equals(message.bType) || "2".equals(message.bType)) {
			GexinDispatchWorker.getInstance(context).startNewsReadPaper(message);
		} else if ("5".equals(message.bType) || "6".equals(message.bType)) {
			GexinDispatchWorker.getInstance(context).startAbstractPaper(message);
		}
	}

}
