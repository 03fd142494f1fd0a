package com.obletec.bplusc.presenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.service.MainService;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in content server with one book, the app's "server_host" setting pointing at it, and
 * AbsPresenter bound to a created MainService the way the app binds it.
 */
public class ServerFixture
{
    public final Application app = RuntimeEnvironment.getApplication();

    public final ContentServer server = new ContentServer();

    private final List<Message> messages = new ArrayList<Message>();

    public final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            messages.add(Message.obtain(msg));
        }
    };

    public ServerFixture() throws IOException
    {
        server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                .chapter("c1", "Spring", "spring text".getBytes())
                .chapter("c2", "Summer", "summer text, longer".getBytes()));
        app.getSharedPreferences("account", 0).edit().putString("server_host", server.getHost()).commit();
        // the device's storage, with room for the downloads (Robolectric's file systems have none)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        bindMainService(app);
    }

    /**
     * Robolectric creates no service for bindService: the app's MainService is created here and
     * handed to the binding, as Android would, and AbsPresenter is bound to it the way the app binds it.
     */
    public static void bindMainService(Application app)
    {
        Intent intent = new Intent("com.zensario.client.httpservice.aidl.NativeService").setPackage(app.getPackageName());
        MainService service = Robolectric.buildService(MainService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MainService.class), service.onBind(intent));
        AbsPresenter.service = null;
        AbsPresenter.setActive(true);
        AbsPresenter.bindService(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app's start: its launcher created as Android creates it, shown past its welcome picture; a live main screen
     * left by an earlier test is finished first (it would make this one finish at once). The caller destroys it.
     */
    public static ActivityController<LocalMainActivity> launch()
    {
        Application app = RuntimeEnvironment.getApplication();
        if (shadowOf(app).getBoundServiceConnections().isEmpty())
        {
            bindMainService(app); // the content service it binds, where no fixture bound it yet
        }
        if (LocalMainActivity.getInstance() != null)
        {
            LocalMainActivity.getInstance().finish();
        }
        ActivityController<LocalMainActivity> main = Robolectric.buildActivity(LocalMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return main;
    }

    /** The first message with this what that reaches the handler (10 s at most). */
    public Message await(int what) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages)
            {
                if (m.what == what)
                {
                    messages.remove(m);
                    return m;
                }
            }
            Thread.sleep(20);
        }
        fail("no message " + what);
        return null;
    }

    /**
     * The tap made while the "server_host" setting points at a server that holds no book (it answers 3001), until that
     * server has had this action and its answer is handled; the setting then points back at this fixture's server.
     */
    public void tapWhileRefused(String action, Runnable tap) throws Exception
    {
        ContentServer away = new ContentServer();
        try
        {
            app.getSharedPreferences("account", 0).edit().putString("server_host", away.getHost()).commit();
            tap.run();
            for (int i = 0; i < 500 && !away.getActions().contains(action); i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            for (int i = 0; i < 25; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            app.getSharedPreferences("account", 0).edit().putString("server_host", server.getHost()).commit();
        }
        finally
        {
            away.stop();
        }
    }

    public void close()
    {
        server.stop();
    }
}
