/*
 * Any message, whatever its content, makes the LocalBookDistribution commit its distribution and
 * then finish.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class LocalDistributionHandler extends Handler {
    final LocalBookDistribution host;

    LocalDistributionHandler(LocalBookDistribution distribution) {
        host = distribution;
    }

    public void handleMessage(Message msg) {
        host.commitDistribution();
        host.finish();
    }
}
