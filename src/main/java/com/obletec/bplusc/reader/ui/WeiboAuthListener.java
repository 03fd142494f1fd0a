package com.obletec.bplusc.reader.ui;

import android.os.Bundle;

import com.sina.weibo.sdk.a.d;
import com.sina.weibo.sdk.b.c;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Told how a Weibo sign-in ended: with the token values, cancelled, or failed. It is the SDK's
 * authorization listener (d) under the names the share page uses.
 */
public interface WeiboAuthListener extends d
{
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);

    @Override
    default void a(Bundle values)
    {
        onComplete(values);
    }

    @Override
    default void a()
    {
        onCancel();
    }

    @Override
    default void a(c e)
    {
        // Anything not already a WeiboException is wrapped keeping only its message, so
        // onWeiboException always gets one.
        onWeiboException(e instanceof WeiboException ? (WeiboException) e : new WeiboException(e.getMessage()));
    }
}
