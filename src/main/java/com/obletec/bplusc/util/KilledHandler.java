/*
 * A handler that only logs a fixed message for each message it receives.
 */
package com.obletec.bplusc.util;

import android.os.Handler;
import android.os.Message;

final class KilledHandler extends Handler
{

	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		Logger.info("zzh", "ObleTec killed");
	}
}
