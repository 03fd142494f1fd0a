package com.obletec.bplusc.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric builds the application class the manifest names; it must be ContextUtil, getInstance
 * must return that same object, and app_name must resolve.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextUtilTest
{
    @Test
    public void manifestStartsContextUtilAsTheApplication()
    {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ContextUtil);
        assertSame(RuntimeEnvironment.getApplication(), ContextUtil.getInstance());
        assertTrue(RuntimeEnvironment.getApplication().getString(com.zensario.client.R.string.app_name).length() > 0);
    }
}
