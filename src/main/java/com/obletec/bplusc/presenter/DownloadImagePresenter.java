/*
 * Reports the end of an image download to a handler, with the image URL attached so the receiver
 * can tell which image finished. The parent presenter is given the image HTTP download action.
 * Results arrive through onResult, are turned into a message, and are sent to the handler while
 * presenters are active.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.constants.DownloadAction;

/**
 * 下载图片的Presenter
 */
public class DownloadImagePresenter extends DownloadContentPresenter
{
    String imageUrl;
    
    /**
     * 构造DownloadImagePresenter对象
     * @param context 调用该Presenter的Activity实例
     * @param handler 用于接收消息的handler
     * @param imageUrl 需要下载的图片的地址
     */
    public DownloadImagePresenter(Context context, Handler handler, String imageUrl)
    {
        super(context, handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
        this.imageUrl = imageUrl;
    }
    
    @Override
    public synchronized void onResult(String tag, Bundle bundle)
    {
        if (!active)
        {
            this.handler = null;
            return;
        }

        Message msg = Message.obtain();
        
        // The tag must be a decimal number; Integer.parseInt throws for a null or non-numeric tag.
        msg.arg1 = Integer.parseInt(tag);
        msg.what = 1;

        Bundle data = new Bundle();
        // The url key is present only for a non-empty URL, so receivers must allow for it being
        // missing.
        if (imageUrl != null && imageUrl.length() > 0)
        {
            data.putString("url", imageUrl);
        }
        msg.setData(data);
        if (handler != null)
        {
            handler.sendMessage(msg);
        }
    }
}
