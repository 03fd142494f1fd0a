package com.obletec.bplusc.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help leads to the about page, which names the app. */
@RunWith(RobolectricTestRunner.class)
public class HelpMainPageTest
{
    @Test
    public void helpOpensAbout()
    {
        HelpMainPage help = Robolectric.buildActivity(HelpMainPage.class).setup().get();

        help.findViewById(R.id.help_about).performClick();
        Intent about = shadowOf(help).getNextStartedActivity();

        assertEquals(HelpAbout.class.getName(), about.getComponent().getClassName());
        HelpAbout page = Robolectric.buildActivity(HelpAbout.class, about).setup().get();
        // The about page's content view must be the TextView itself, or this cast fails.
        TextView text = (TextView) shadowOf(page).getContentView();
        // Only the start of the text is fixed: the app name from resources.
        assertTrue(text.getText().toString().startsWith(page.getString(R.string.app_name)));
    }
}
