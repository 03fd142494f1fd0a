package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The register and password pages reached from the login page. */
@RunWith(RobolectricTestRunner.class)
public class PasswordPagesTest
{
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

        first.setText("abc");
        page.findViewById(R.id.confirm_button).performClick();
        assertEquals(page.getString(R.string.wlan_error_message_password_length_less_than_six), ShadowToast.getTextOfLatestToast());

        first.setText("abcdef");
        second.setText("abcdeg");
        page.findViewById(R.id.confirm_button).performClick();
        assertEquals(page.getString(R.string.error_check_againPassword), ShadowToast.getTextOfLatestToast());
    }
}
