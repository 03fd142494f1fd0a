/*
 * A callback that a ShakeDetector invokes once for each detected shake.
 */
package com.obletec.bplusc.shakelottery;

public interface ShakeListener {
 public void onShake();
}
