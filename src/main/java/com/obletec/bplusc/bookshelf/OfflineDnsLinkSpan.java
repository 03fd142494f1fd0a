package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

/**
 * The link in the login-failed dialog that opens the phone's network settings.
 */
class OfflineDnsLinkSpan extends ClickableSpan
{
    final LocalLoginUtil util;

    final Context context;

    OfflineDnsLinkSpan(LocalLoginUtil util, Context context)
    {
        this.util = util;
        this.context = context;
    }

    @Override
    public void onClick(View widget)
    {
        // Started from the stored context. Android starts an activity from a context that is not
        // an activity only with FLAG_ACTIVITY_NEW_TASK, and that flag is not set here.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // The link keeps the dialog's link colour with no underline.
        ds.setColor(ResourceManager.getColorResource(R.color.offline_dns_dialog_link_color));
        ds.setUnderlineText(false);
    }
}
