package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.PurchaseHelper;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in on the login page against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest
{
    private ServerFixture fixture;

    private Activity host;

    /**
     * Set only by the waiting callback. JUnit makes a new instance per test, so it starts false.
     */
    private boolean executed;

    private final AfterLoginCallback waiting = new AfterLoginCallback()
    {
        @Override
        public void execute()
        {
            executed = true;
        }
    };

    @Before
    public void setUp() throws Exception
    {
        fixture = new ServerFixture();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Login state is static, so a session left by another test is cleared first.
        LoginModel.getInstance(host).clearSession();
        // Every test here can sign in as reader1 / secret.
        fixture.server.addUser("reader1", "secret");
    }

    @After
    public void tearDown()
    {
        fixture.close();
    }

    /** The work that needs a login opens the login page, as LoginManager does for every screen. */
    private LoginActivity openLogin()
    {
        // With no session, this starts LoginActivity, checked on the next line, and keeps the
        // waiting work for after the login.
        LoginManager.login(host, waiting);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void submit(LoginActivity login, String account, String password)
    {
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    private void waitFor(LoginActivity login) throws InterruptedException
    {
        // Waits up to 10 s until the page finishes (success) or a ConfirmDialog shows (refusal). A
        // last idle runs the posts queued at that moment.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !login.isFinishing() && !(ShadowDialog.getLatestDialog() instanceof ConfirmDialog))
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView showing exactly this text, so the dialog's message is
     * found by content.
     */
    private static boolean shows(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            if (shows(((ViewGroup) view).getChildAt(i), text))
            {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginRunsTheWaitingWork() throws Exception
    {
        LoginActivity login = openLogin();

        submit(login, "reader1", "secret");
        waitFor(login);

        assertTrue(LoginModel.isLoggedIn());
        assertEquals("reader1", LoginModel.getLoginName());
        assertTrue(executed);
        assertTrue(login.isFinishing());
        assertEquals(login.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        // MainService, the comic reader and push wait for this to resend their work; web pages reload
        java.util.List<String> told = new java.util.ArrayList<>();
        for (Intent sent : shadowOf(host.getApplication()).getBroadcastIntents())
        {
            told.add(sent.getAction());
        }
        // The actions are the name followed by the app's package.
        assertTrue(told.contains("AUTHENTICATE_SUCCESScom.zensario.client"));
        assertTrue(told.contains("WEB_VIEW_REFRESH_ACTIONcom.zensario.client"));
    }

    @Test
    public void loginLearnsTheAccountsBoundPaymentNumber() throws Exception
    {
        // The bind flag is cleared first, so only the login's fetch of the user info can set it.
        fixture.server.setUserInfo("bindPayMsisdn", "13800000001");
        PreferenceStore.setBindNumber(false);
        LoginActivity login = openLogin();

        submit(login, "reader1", "secret");
        waitFor(login);
        // The user info is fetched after the page finishes, so this polls for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!PreferenceStore.isBindNumber() && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(fixture.server.getActions().contains("getUserInfo"));
        assertTrue(PreferenceStore.isBindNumber());
    }

    @Test
    public void theBookTheBookstoreAddsToTheShelfAfterTheSignInIsKeptUnderTheUsersId() throws Exception
    {
        java.util.HashMap<String, String> book = new java.util.HashMap<String, String>();
        book.put("contentType", "1");
        book.put("contentID", "b1");
        book.put("contentName", "River Tales");
        book.put("chapterID", "c1");
        book.put("chapterName", "Spring");
        // Adding to the shelf with no session opens the login page, taken up on the next line.
        new JSWebView(host).onCallBack(BPlusCWebView.Actions.addToBookshelf, book);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        submit(login, "reader1", "secret");
        waitFor(login);

        assertEquals("reader1", LoginModel.getUserId());
        // The shelf row is keyed by content id and the signed-in user's id.
        assertNotNull(BookmarkShelfDao.getInstance().queryBookmark("content_id=? and user=?", new String[] {"b1", "reader1"}));
    }

    @Test
    public void aSecondUsersSignInGivesItsOwnNumberNoneForAnAccountWithoutAndRequestsItsOwnUserId() throws Exception
    {
        fixture.server.addUser("13800000001", "secret");
        fixture.server.addUser("reader7", "secret");
        LoginActivity login = openLogin();
        submit(login, "13800000001", "secret");
        waitFor(login);
        assertEquals("13800000001", LoginModel.getMsisdn());

        // the login page opened again (a menu's login entry) for the other account
        LoginManager.openLogin(host, LoginManager.getLoginOption());
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        submit(login, "reader7", "secret");
        waitFor(login);

        assertEquals("reader7", LoginModel.getLoginName());
        // The first account's number is not left behind for an account that has none.
        assertNull(LoginModel.getMsisdn());
        // the account's settings asked for with the signed-in user's own id (not the default "00001", nor the first user's)
        for (int i = 0; i < 500 && !"reader7".equals(fixture.server.getUserId("getUserInfo")); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("reader7", fixture.server.getUserId("getUserInfo"));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception
    {
        LoginActivity login = openLogin();

        submit(login, "reader1", "wrong");
        waitFor(login);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), login.getString(R.string.accountnumber_password_wrong)));
        assertFalse(LoginModel.isLoggedIn());
        assertFalse(executed);
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() throws Exception
    {
        LoginActivity login = openLogin();

        submit(login, "", "secret");
        assertEquals(login.getString(R.string.register_name_null), ShadowToast.getTextOfLatestToast());
        submit(login, "reader1", "");
        assertEquals(login.getString(R.string.wlan_error_message_empty_password), ShadowToast.getTextOfLatestToast());

        // Gives any request time to reach the server before checking that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fixture.server.getActions().isEmpty());
        assertFalse(LoginModel.isLoggedIn());
    }

    @Test
    public void purchaseWaitsForALoginAndLeavingItRunsNothing()
    {
        // Purchasing with no session opens the login page, and going back must not run the waiting
        // work.
        PurchaseHelper.purchaseBook(host, waiting);
        Intent intent = shadowOf(host).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        login.onBackPressed();

        assertFalse(executed);
        assertFalse(LoginModel.isLoggedIn());
    }
}
