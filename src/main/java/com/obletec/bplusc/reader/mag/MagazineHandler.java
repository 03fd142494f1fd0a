/*
 * Forwards each message to the reader's handleResult, with arg1 as a decimal string, what as the
 * code and obj as the payload.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器
 */
class MagazineHandler extends Handler 
{
	final MagazineReader reader;
	
	MagazineHandler(MagazineReader reader)
	{
		this.reader = reader;
	}
	
  @Override
  public void handleMessage(Message msg)
  {
        super.handleMessage(msg);
        reader.handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
    }
}
