package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.bplusc.app.CMActivity;

/**
 * Hands a local book out to the caller: the result (RESULT_OK with the intent's data) is committed
 * once LocalDistributionHandler gets its message, and the screen closes.
 */
public class LocalBookDistribution extends CMActivity
{
    final LocalDistributionHandler handler = new LocalDistributionHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The result is committed later, when the handler handles this message, not inside
        // onCreate.
        handler.sendEmptyMessage(0);
    }

    void commitDistribution()
    {
        // The intent that started this screen is handed back as the result data.
        setResult(RESULT_OK, getIntent());
    }
}
