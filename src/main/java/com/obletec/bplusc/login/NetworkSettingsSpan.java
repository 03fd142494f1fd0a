/*
 * Link span that opens system settings: a click from the view with id alert_offline_text opens
 * airplane-mode settings, any other view opens wireless settings. In the network-failure alert the
 * span sits on alert_dns_text, so that path opens wireless settings.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class NetworkSettingsSpan extends ClickableSpan {
	private Context context;

	public NetworkSettingsSpan(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		if (widget.getId() == R.id.alert_offline_text) {
			context.startActivity(new Intent(
					Settings.ACTION_AIRPLANE_MODE_SETTINGS));
		} else {
			Intent intent = new Intent(
					Settings.ACTION_WIRELESS_SETTINGS);
			context.startActivity(intent);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ResourceManager
				.getColorResource(R.color.offline_dns_dialog_link_color));
		ds.setUnderlineText(false);
	}
}
