package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * ErrorMessages.init takes the version the installed package declares; requests send it as the
 * client version.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest
{
    @Test
    public void versionComesFromTheInstalledPackage()
    {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "3.4.1";

        ErrorMessages.init(app);

        assertEquals("3.4.1", ErrorMessages.getVersion());
        assertEquals("3.4.1", ErrorMessages.getClientVersion());
    }
}
