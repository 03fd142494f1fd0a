package com.obletec.bplusc.reader.ui;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Told how a Weibo sign-in ended: with the token values, cancelled, or failed.
 */
public interface WeiboAuthListener
{
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
