/*
 * Runnable that hands its stored context and value to DeviceInfo.record on whatever thread runs
 * it.
 */
package com.renvilia.dm.android.util;

import android.content.Context;

final class DeviceInfoTask implements Runnable {

    final Context context;
    final String value;

    DeviceInfoTask(Context ctx, String v) {
        context = ctx;
        value = v;
    }

    @Override
    public void run() {
        DeviceInfo.record(context, value);
    }


}
