package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obletec.bplusc.httpservice.block.NewFunctionRemindPageActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A new install's first start: the new-function pages, then the main screen, which remembers the version. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest
{
    private ServerFixture fixture;

    @Before
    public void setUp() throws Exception
    {
        fixture = new ServerFixture();
    }

    @After
    public void tearDown()
    {
        fixture.close();
    }

    /**
     * A press at downX released at upX 50ms later, both at y 100; equal x values make a plain tap.
     */
    private static void tap(NewFunctionRemindPageActivity page, float downX, float upX)
    {
        long now = SystemClock.uptimeMillis();
        page.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, 100, 0));
        page.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, 100, 0));
    }

    @Test
    public void newFunctionPagesThenTheMainScreen()
    {
        // Nothing stores a last version beforehand, so this start counts as a first one.
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // Four seconds of main-looper time take the start past the welcome picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFunctionRemindPageActivity.class.getName(), guide.getComponent().getClassName());
        ActivityController<NewFunctionRemindPageActivity> pages = Robolectric.buildActivity(NewFunctionRemindPageActivity.class, guide).setup();
        // Two swipes from x 400 to 10, then a tap at x 100, after which the pages activity is
        // finishing.
        tap(pages.get(), 400, 10);
        tap(pages.get(), 400, 10);
        tap(pages.get(), 100, 100);
        assertEquals(true, pages.get().isFinishing());

        // Robolectric does not hand the result back on its own; it is passed by hand with the
        // pages' result code.
        shadowOf(main).receiveResult(guide, shadowOf(pages.get()).getResultCode(), null);
        assertNotNull(main.findViewById(R.id.content_view));
        // After the guide the main screen stores the current version, so the next start skips the
        // guide.
        assertEquals(ErrorMessages.getVersion(), PreferenceStore.getLastVersion());
    }
}
