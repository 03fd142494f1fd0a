package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ServerFixture;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The register and password pages reached from the login page. */
@RunWith(RobolectricTestRunner.class)
public class PasswordPagesTest
{
    /**
     * Clicks the view and returns the activity that the click started, or null if it started none.
     */
    private Intent next(android.app.Activity activity, int viewId)
    {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registerPageShowsTheAgreement()
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent register = next(login, R.id.login_register_text);
        assertEquals(WLanRegister.class.getName(), register.getComponent().getClassName());

        WLanRegister page = Robolectric.buildActivity(WLanRegister.class, register).setup().get();
        Intent agreement = next(page, R.id.agreement_text);
        RegisterAgreePage agree = Robolectric.buildActivity(RegisterAgreePage.class, agreement).setup().get();

        String text = ((TextView) agree.findViewById(R.id.register_argee_textview)).getText().toString();
        assertTrue(text.startsWith(agree.getString(R.string.register_argee_text_1)));
    }

    @Test
    public void symbolsPastedIntoThePasswordAreDroppedAtOnce()
    {
        WLanRegister page = Robolectric.buildActivity(WLanRegister.class).setup().get();
        page.findViewById(R.id.register_by_username_button).performClick();
        EditText password = (EditText) page.findViewById(R.id.password_edittext);
        long start = System.currentTimeMillis();

        password.setText("my old pass-word, from: the (other) site! 2024 ok");

        // Spaces and punctuation are removed; letters and digits stay in order.
        assertEquals("myoldpasswordfromtheothersite2024ok", password.getText().toString());
        // Checks that filtering the pasted text does not stall.
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void aNewNumberRegistersWithTheCodeTheServerSentAndSignsIn() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            WLanRegister page = Robolectric.buildActivity(WLanRegister.class).setup().get();
            page.phoneNumberEdit.setText("13800000002");
            ((EditText) page.findViewById(R.id.register_password)).setText("secret1");
            ((CheckBox) page.findViewById(R.id.agreement_checkbox)).setChecked(true);
            page.findViewById(R.id.register_button).performClick();
            // verifyCodeEdit stays null until the server answers the code request, so this polls
            // up to 500 × 20 ms.
            for (int i = 0; i < 500 && page.verifyCodeEdit == null; i++)
            {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // The code the server recorded for this number.
            page.verifyCodeEdit.setText(fixture.server.getSmsCode("13800000002"));
            page.findViewById(R.id.finish_register_button).performClick();
            for (int i = 0; i < 500 && !page.isFinishing(); i++)
            {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            assertTrue(page.isFinishing());
            // Signing in with the new password shows the account was created.
            LoginModel.getLoginManager(fixture.app).login("13800000002", "secret1", fixture.handler);
            fixture.await(1);
        }
        finally
        {
            LoginModel.getLoginManager(RuntimeEnvironment.getApplication()).clearSession();
            fixture.close();
        }
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeTheServerSent() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addUser("13800000003", "old123");
            SMSCodeRetrievePassword page = Robolectric.buildActivity(SMSCodeRetrievePassword.class,
                    new Intent(fixture.app, SMSCodeRetrievePassword.class)).setup().get();
            ((EditText) page.findViewById(R.id.find_password_number)).setText("13800000003");
            page.findViewById(R.id.find_password_button).performClick();
            // the code is sent, then the page asks for it
            for (int i = 0; i < 500 && (i < 25 || fixture.server.getSmsCode("13800000003") == null); i++)
            {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            ((EditText) page.findViewById(R.id.register_phonenumber)).setText(fixture.server.getSmsCode("13800000003"));
            // The code is submitted before the new password is typed and sent.
            page.findViewById(R.id.finish_register_button).performClick();
            ((EditText) page.findViewById(R.id.reset_password)).setText("new123");
            ((EditText) page.findViewById(R.id.confirm_new_password)).setText("new123");
            page.findViewById(R.id.reset_password_button).performClick();
            for (int i = 0; i < 500 && !page.isFinishing(); i++)
            {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            assertTrue(page.isFinishing());
            LoginModel.getLoginManager(fixture.app).login("13800000003", "new123", fixture.handler);
            fixture.await(1);
        }
        finally
        {
            LoginModel.getLoginManager(RuntimeEnvironment.getApplication()).clearSession();
            fixture.close();
        }
    }

    @Test
    public void forgottenPasswordLeadsToItsRetrieval()
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent retrieve = next(login, R.id.find_password_button);

        assertEquals(MobileUserRetrievePassword.class.getName(), retrieve.getComponent().getClassName());
        Robolectric.buildActivity(MobileUserRetrievePassword.class, retrieve).setup();
    }

    @Test
    public void newPasswordMustBeLongEnoughAndRepeated()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPassword.class).putExtra("answer", "blue");
        SetPassword page = Robolectric.buildActivity(SetPassword.class, intent).setup().get();
        EditText first = (EditText) page.findViewById(R.id.new_code_edittext);
        EditText second = (EditText) page.findViewById(R.id.new_code_twice_edittext);

        // Three characters, under six. The length is checked before the repeat.
        first.setText("abc");
        page.findViewById(R.id.confirm_button).performClick();
        assertEquals(page.getString(R.string.wlan_error_message_password_length_less_than_six), ShadowToast.getTextOfLatestToast());

        // Six characters, with the repeat differing only in its last one.
        first.setText("abcdef");
        second.setText("abcdeg");
        page.findViewById(R.id.confirm_button).performClick();
        assertEquals(page.getString(R.string.error_check_againPassword), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeIsFilledInFromTheIncomingMessage()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSCodeRetrievePassword.class);
        SMSCodeRetrievePassword page = Robolectric.buildActivity(SMSCodeRetrievePassword.class, intent).setup().get();
        page.handleResponse("0", 33);

        // The body holds both marker strings, then the six digits that must be picked out.
        String body = page.getString(R.string.SMS_contain_string_main) + " "
                + page.getString(R.string.SMS_contain_string_reset) + " code:482913";
        receiveSms(page, body);

        assertEquals("482913", page.codeInput.getText().toString());
        // The toast ends with the sender, the sms_content_text line and the body, each on its own
        // line.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("10658080\n"
                + page.getString(R.string.sms_content_text) + "\n" + body));
    }

    @Test
    public void registerCodeIsFilledInFromTheIncomingMessage()
    {
        WLanRegister page = Robolectric.buildActivity(WLanRegister.class).setup().get();
        page.handleResponse("0", 33);

        receiveSms(page, page.getString(R.string.SMS_contain_string_main) + " "
                + page.getString(R.string.SMS_contain_string_register) + " code:730155");

        assertEquals("730155", page.verifyCodeEdit.getText().toString());
    }

    /** Broadcasts a GSM SMS-DELIVER from 10658080 with this UCS2 text, as the phone would. */
    private static void receiveSms(android.app.Activity page, String body)
    {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // A fixed 17-byte header for the sender 10658080, followed by the user-data length.
        pdu.write(new byte[] {0x00, 0x04, 0x08, (byte) 0x81, 0x01, 0x56, 0x08, 0x08, 0x00, 0x08,
                0x62, 0x21, 0x21, 0x71, 0x00, 0x00, 0x00}, 0, 17);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The length is one byte (write keeps the low 8 bits), so the body must stay within 127
        // UTF-16 characters.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        // "format" "3gpp" makes the pdus parse as GSM.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
        page.sendBroadcast(sms);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
