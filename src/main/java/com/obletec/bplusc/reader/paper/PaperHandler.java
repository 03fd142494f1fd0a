/*
 * Handler that closes the reader's open menus on every message, whatever its what or payload.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

class PaperHandler extends Handler
{

	final MnPaperReader reader;

	PaperHandler(final MnPaperReader reader)
	{
		super();
		this.reader = reader;
	}

	@Override
	public void handleMessage(Message message)
	{
		reader.dismissMenus();
	}
}
