/*
 * Forwards each message to the reader's handleResponse with arg1 as a decimal string, what, the
 * data bundle and obj; unlike MagazineHandler, it also passes the bundle.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器
 */
class MagazineMessageHandler extends Handler 
{
	final MagazineReader reader;
	
	MagazineMessageHandler(MagazineReader reader)
	{
		this.reader = reader;
	}
	
  @Override
  public void handleMessage(Message msg)
  {
        super.handleMessage(msg);
        reader.handleResponse(String.valueOf(msg.arg1), msg.what, msg.getData(), msg.obj);
  }
}
