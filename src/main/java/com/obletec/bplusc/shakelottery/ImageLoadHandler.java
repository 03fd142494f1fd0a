/*
 * Receives image download results. When a successful download matches the activity's current
 * background URL or its next image URL, it decodes the saved file into the activity's bgDrawable.
 */
package com.obletec.bplusc.shakelottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {
    final ShakelotteryActivity activity;

    ImageLoadHandler(ShakelotteryActivity parent) {
        super();
        activity = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        // 解析后台返回消息
        super.handleMessage(msg);
        // 消息标识
        int what = msg.what;

        // Only message code 1 is handled, and only arg1 equal to 0 counts as a successful
        // download; any other message is ignored.
        if (what == 1) {
            String status = String.valueOf(msg.arg1);
            Bundle data = msg.getData();
            // Both URL branches do the same load. backgroundUrl and nextFreeImageUrl must be
            // non-null, because equals is called on them.
            if (null != status && "0".equals(status)) {//0只用作成功下载图片的类型
                // 判断返回的图片是否为指定的图片
                if (activity.backgroundUrl.equals(data.getString("image_uri"))) {
                    activity.bgDrawable = activity.loadBitmapDrawable(data.getString("image_path"));
                    if(activity.bgDrawable==null){
                        return;
                    }
                } else if (activity.nextFreeImageUrl.equals(data.getString("image_uri"))) {
                    activity.bgDrawable = activity.loadBitmapDrawable(data.getString("image_path"));
                    if(activity.bgDrawable==null){
                        return;
                    }
                }
            }
        }
    }
}
