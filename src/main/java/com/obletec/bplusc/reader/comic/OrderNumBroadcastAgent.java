/*
 * Post-login action that requests chapter info and then broadcasts BROADCAST_ORDER_NUM with the
 * chapter's orderNum in the ORDER_NUM extra. chapterInfo is read right after the request call
 * returns, so no broadcast is sent while it is still null.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * handler pay order num
 */
class OrderNumBroadcastAgent extends AfterLoginCallback
{
	final ComicReader reader;
	
    OrderNumBroadcastAgent(ComicReader reader)
    {
    	this.reader = reader;
    }
    
    @Override
    public void execute()
    {
        this.reader.requestChapterInfo();
        if (this.reader.chapterInfo != null)
        {
            Intent intent = new Intent("BROADCAST_ORDER_NUM");
            intent.putExtra("ORDER_NUM", this.reader.chapterInfo.orderNum);
            this.reader.sendBroadcast(intent);
        }
    }
}
