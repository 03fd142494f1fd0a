package com.obletec.bplusc.gexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.web.SimpleWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starting push gives the device a client id; the push receiver keeps it and marks the token as
 * not yet sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GexinSdkMsgReceiverTest
{
    @Test
    public void clientIdFromThePushServiceIsKept()
    {
        Application app = RuntimeEnvironment.getApplication();
        // This is set to true first, so the false at the end shows the receiver reset it.
        PreferenceStore.setSendSaveAoiTokenSuccessed(true);
        PreferenceStore.commit();

        com.igexin.c.a_2.a().a(app);
        ShadowLooper.idleMainLooper();

        String cid = com.igexin.c.a_2.a().c(app).a();
        // The stored cid must equal the one the push service holds.
        assertEquals(cid, PreferenceStore.getGexinCid());
        assertFalse(PreferenceStore.isSendSaveAoiTokenSuccessed());
    }

    @Test
    public void newsMessageWakesTheAppOnItsPage() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // This payload has a single message, with "messages" as an object rather than an array.
        String payload = "{\"total\":1,\"messages\":{\"Title\":\"Evening news\",\"Msg\":\"Top stories\","
                + "\"url\":\"http://127.0.0.1:1/news/8\",\"extra\":{\"bType\":\"1\",\"effectId\":\"1\"}}}";
        Intent push = new Intent("com.igexin.sdk.action." + app.getPackageName());
        // Restricting the broadcast to this app's package keeps it within the app.
        push.setPackage(app.getPackageName());
        push.putExtra("action", 10001);
        push.putExtra("payload", payload.getBytes("UTF-8"));
        app.sendBroadcast(push);

        Intent wakeup = null;
        // The test polls for up to 50 rounds of 50 ms, about 2.5 s, idling the main looper each
        // round until an activity is started.
        for (int i = 0; i < 50 && wakeup == null; i++)
        {
            ShadowLooper.idleMainLooper();
            wakeup = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(GexinWakeup.class.getName(), wakeup.getComponent().getClassName());

        GexinWakeup activity = Robolectric.buildActivity(GexinWakeup.class, wakeup).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // With the main screen not running it is started first and carries the page along.
        Intent page = next.hasExtra("SMS_wakeupintent") ? (Intent) next.getParcelableExtra("SMS_wakeupintent") : next;
        assertEquals(SimpleWebPage.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/news/8", page.getStringExtra("URL"));

        // Two messages, the second without extras, open the news list with both.
        payload = "{\"total\":2,\"messages\":[{\"Title\":\"Evening news\",\"url\":\"http://127.0.0.1:1/news/8\","
                + "\"extra\":{\"bType\":\"1\"}},{\"Title\":\"Weather\",\"url\":\"http://127.0.0.1:1/news/9\"}]}";
        push.putExtra("payload", payload.getBytes("UTF-8"));
        app.sendBroadcast(push);
        wakeup = null;
        // Started activities without JUMP_MUL_NEWSPAPER are skipped until the news list intent
        // appears.
        for (int i = 0; i < 50 && (wakeup == null || !wakeup.hasExtra("JUMP_MUL_NEWSPAPER")); i++)
        {
            ShadowLooper.idleMainLooper();
            wakeup = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(2, ((java.util.List) wakeup.getSerializableExtra("GexinItemData")).size());
    }
}
