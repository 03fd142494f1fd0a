package com.zensario.client.httpservice.aidl;

import android.os.Bundle;

/**
 * Receives the result of a request sent through NativeService: the result code, an optional
 * block of parsed data and the response bundle.
 */
public interface ICallBack
{
    /**
     * result may be null, since the native service sends no block data.
     */
    void onResult(String resultCode, BlockParcel result, Bundle bundle);
}
