/*
 * Forwards telephone call-state changes to one CMActivity at a time. register stores the activity
 * in a static field and subscribes a single shared listener to call-state events. unregister drops
 * the subscription only for the activity registered last. A ringing state calls onPhoneRing, and a
 * later idle state calls onPhoneIdle only if a ring was seen, so idle reports without a preceding
 * ring are ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.Logger;

public class PhoneCallListener extends PhoneStateListener
{
	static private CMActivity activity = null;
	private static boolean phoneRinging = false;
	private static PhoneCallListener instance = null;

	public static void register(Context context){
		if(instance == null)
			instance = new PhoneCallListener();
		// The context must be a CMActivity or the cast throws; registering again replaces the
		// earlier activity.
		activity = (CMActivity)context;
        TelephonyManager telephony = (TelephonyManager)activity.getSystemService(
                Context.TELEPHONY_SERVICE);
        telephony.listen(instance,
                PhoneStateListener.LISTEN_CALL_STATE);
	}

	/** Stops the call events and lets the activity go, if it is the one registered last. */
	public static void unregister(Context context){
		if(activity == null || activity != context)
			return;
        ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).listen(instance,
                PhoneStateListener.LISTEN_NONE);
		activity = null;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		super.onCallStateChanged(state, incomingNumber);
		
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE: //电话空闲
        	if (phoneRinging) {
				phoneRinging = false;
				Logger.info("static","is idle");
        		notifyIdle();
        	}
        	break;
        case TelephonyManager.CALL_STATE_RINGING: // 电话响起
            phoneRinging = true;
            notifyRinging();
        	Logger.info("static","is ringing");
           	break;
        default:
        	break;
		}
	}
	public void notifyRinging() {
 		activity.onPhoneRing();
	}

	private void notifyIdle() {
		activity.onPhoneIdle();
	}
}
