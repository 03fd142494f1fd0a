package com.cmcc.api.fpp.location;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Keeps the latest signal strength (dBm) while registered. Its listener is built in register(),
 * which runs on the scan thread's looper (a PhoneStateListener needs one); the locating thread
 * only reads the values.
 */
class SignalStrengthMonitor
{
  private static SignalStrengthMonitor instance;

  private TelephonyManager telephonyManager;

  private PhoneStateListener listener;

  private int gsmDbm = 0;

  private int cdmaDbm = 0;

  /**
   * One instance per process, so every client shares the same readings.
   */
  static synchronized SignalStrengthMonitor getInstance()
  {
    if (instance == null) {
      instance = new SignalStrengthMonitor();
    }
    return instance;
  }

  void register(Context context)
  {
    this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (this.telephonyManager != null) {
      this.listener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength)
        {
          int asu = signalStrength.getGsmSignalStrength();
          // ASU 99 means the strength is unknown and is kept as 0.
          gsmDbm = asu == 99 ? 0 : LocationUtil.asuToDbm(asu);
          cdmaDbm = signalStrength.getCdmaDbm();
        }
      };
      this.telephonyManager.listen(this.listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
  }

  void unregister()
  {
    if (this.telephonyManager != null && this.listener != null) {
      // Stops updates. The last values stay readable after this.
      this.telephonyManager.listen(this.listener, PhoneStateListener.LISTEN_NONE);
    }
  }

  /**
   * @param type "c" for CDMA, anything else for GSM; 0 when nothing is known yet
   */
  int getSignalStrength(String type)
  {
    // A null type reads the GSM value.
    return "c".equals(type) ? this.cdmaDbm : this.gsmDbm;
  }
}
