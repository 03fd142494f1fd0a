/*
 * Hands each response message to FavoriteBooksLoader.onResponse, turning arg1 into a string result
 * code and casting obj to ResponseData.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;

class FavoriteBooksHandler extends Handler {
    final FavoriteBooksLoader owner;
    
    FavoriteBooksHandler(FavoriteBooksLoader owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        owner.onResponse(String.valueOf(msg.arg1), msg.what,
                (ResponseData) msg.obj);
    }
}
