/*
 * Link span with NetworkSettingsSpan's click and styling unchanged, used in the network-failure
 * alert.
 */
package com.obletec.bplusc.login;

import android.content.Context;

final class DnsSettingsSpan extends NetworkSettingsSpan {

	DnsSettingsSpan(Context context) {
		super(context);
	}
}
