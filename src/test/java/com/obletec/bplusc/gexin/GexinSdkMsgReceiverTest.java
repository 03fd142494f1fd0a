package com.obletec.bplusc.gexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.obletec.bplusc.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        PreferenceStore.init(app);
        PreferenceStore.setSendSaveAoiTokenSuccessed(true);
        PreferenceStore.commit();

        com.igexin.c.a_2.a().a(app);
        ShadowLooper.idleMainLooper();

        String cid = com.igexin.c.a_2.a().c(app).a();
        assertEquals(cid, PreferenceStore.getGexinCid());
        assertFalse(PreferenceStore.isSendSaveAoiTokenSuccessed());
    }
}
