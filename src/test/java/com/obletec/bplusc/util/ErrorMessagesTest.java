package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The app's start (ContextUtil) gives ErrorMessages the version the installed package declares; requests send it
 * as the client version.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest
{
    @Test
    public void versionComesFromTheInstalledPackage() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // The expected version is read from the package manager, not written here, so the test
        // holds when the declared version changes.
        String declared = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;

        assertEquals(declared, ErrorMessages.getVersion());
        // The client version sent with requests is that same declared name.
        assertEquals(declared, ErrorMessages.getClientVersion());
    }

    /**
     * Without a connection, the security question page (as the personal page's script opens it) says so with
     * ErrorMessages' "-2", the no-connection message, not an unknown code.
     */
    @Test
    public void theNoConnectionMessageOfAPageOffline()
    {
        Context app = RuntimeEnvironment.getApplication();
        com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity page = org.robolectric.Robolectric.buildActivity(
                com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity.class,
                new android.content.Intent(app, com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity.class)).setup().get();
        ((android.widget.EditText) page.findViewById(com.zensario.client.R.id.question)).setText("First school?");
        ((android.widget.EditText) page.findViewById(com.zensario.client.R.id.answer)).setText("Hill Road");
        // A null active network makes the device offline; it is set after setup, just before the
        // submit.
        Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Question and answer are filled, so the submit is a complete one and only the connection
        // is missing.
        page.findViewById(com.zensario.client.R.id.submit).performClick();

        assertEquals(app.getString(com.zensario.client.R.string.network_unconnected), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
