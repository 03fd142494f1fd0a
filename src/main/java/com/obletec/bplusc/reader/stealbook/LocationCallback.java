package com.obletec.bplusc.reader.stealbook;

/**
 * LocationResultHandler calls both methods on the main looper.
 */
public interface LocationCallback {
    /**
     * get location successful callback
     * @param longitude
     * @param latitude
     */
    public void onLocationReceived(double longitude, double latitude);

    /**
     * get location failed callback
     */
    public void onLocationFailed();
}
