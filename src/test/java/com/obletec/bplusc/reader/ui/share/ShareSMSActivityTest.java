package com.obletec.bplusc.reader.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing by SMS hands the text and the recipient to SendSMSService; without a recipient nothing
 * is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSMSActivityTest
{
    private ShareSMSActivity open()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSMSActivity.class);
        intent.putExtra("content", "Read this book ");
        intent.putExtra("shareObj", "10");
        intent.putExtra("url", "http://127.0.0.1:1/b/7");
        return Robolectric.buildActivity(ShareSMSActivity.class, intent).setup().get();
    }

    @Test
    public void typedNumberGetsTheShareTextBySms()
    {
        ShareSMSActivity activity = open();
        EditText recipient = (EditText) activity.findViewById(R.id.contact_edittext);
        recipient.setText("13800000000");
        shadowOf(activity).setCurrentFocus(recipient);
        activity.findViewById(R.id.share_sms_send).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SendSMSService.class.getName(), service.getComponent().getClassName());
        assertEquals("13800000000", service.getStringExtra("contact"));
        assertEquals("Read this book http://127.0.0.1:1/b/7", service.getStringExtra("shareContent"));
    }

    @Test
    public void noRecipientOrBadNumberIsRefused()
    {
        ShareSMSActivity activity = open();
        activity.findViewById(R.id.share_sms_send).performClick();
        assertEquals(activity.getString(R.string.share_sms_no_receiver), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.contact_edittext)).setText("12345");
        activity.findViewById(R.id.share_sms_send).performClick();
        assertEquals(activity.getString(R.string.share_sms_wrong_receiver), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
