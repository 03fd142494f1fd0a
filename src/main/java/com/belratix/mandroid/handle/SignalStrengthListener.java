/*
 * Caches the latest GSM signal strength reported to any instance of this phone-state listener in
 * one static field, 0 until the first callback. The getter returns that field and ignores its
 * context.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class SignalStrengthListener extends PhoneStateListener {
	public static int signalStrength = 0;

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		this.signalStrength = signalStrength.getGsmSignalStrength();
	}

	public static int getSignalStrength(final Context context) {
		return signalStrength;
	}
}
