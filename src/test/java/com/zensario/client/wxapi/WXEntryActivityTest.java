package com.zensario.client.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat sharing needs the WeChat app; its reply to a share is reported to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest
{
    @Test
    public void withoutWeChatNothingIsShared()
    {
        // Only create() is driven, so the toast and finish() must both come from onCreate.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        assertEquals(activity.getString(R.string.wx_is_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatReplyIsReported()
    {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Robolectric's package manager knows no packages until one is installed; this makes
        // WeChat count as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        // The test expects error code -2 in the reply to give the cancel message.
        reply.putExtra("_wxapi_baseresp_errcode", -2);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, reply).create().get();
        assertEquals(activity.getString(R.string.wx_share_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
