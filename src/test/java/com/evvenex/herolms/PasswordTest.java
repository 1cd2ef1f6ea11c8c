/*
 * Robolectric tests of password change and password reset. E300's starting password leads to
 * ChangePassword, after which the new password signs in normally. The reset test captures standard
 * output while the forgot-password form runs. It then reads the new password from that output and
 * signs in with it, so the printed text is the only way the test learns that password.
 */
package com.evvenex.herolms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvenex.herolms.activities.ChangePassword;
import com.evvenex.herolms.activities.Dashboard;
import com.evvenex.herolms.activities.ForgotPassword;
import com.evvenex.herolms.activities.Login;
import com.evvenex.herolms.utils.HLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void startServer() throws Exception {
        App.server();
    }

    @Test
    public void firstSignInChangesThePasswordThenSignsInNormally() {
        // For E300's starting password, the next screen is ChangePassword instead of Dashboard.
        assertEquals(ChangePassword.class.getName(), App.signIn("E300", "welcome300").getComponent().getClassName());
        ChangePassword change = App.open(ChangePassword.class);
        App.type(change, R.id.et_new_password, "kavya-new");
        App.type(change, R.id.et_confirm_password, "kavya-new");
        App.tap(change, R.id.tv_update);
        assertEquals(Dashboard.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

        // Stored data is cleared so the following sign-in starts as a fresh one.
        HLUtils.cleardata(RuntimeEnvironment.getApplication());
        assertEquals(Dashboard.class.getName(), App.signIn("E300", "kavya-new").getComponent().getClassName());
    }

    @Test
    public void differentPasswordsAreRefused() {
        App.signIn("E300", "welcome300");
        ChangePassword change = App.open(ChangePassword.class);
        App.type(change, R.id.et_new_password, "one");
        App.type(change, R.id.et_confirm_password, "two");
        App.tap(change, R.id.tv_update);
        assertEquals("Confirm password should be same as new password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneSignsIn() {
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // The print stream flushes automatically, so printed text reaches the buffer before it is
        // read.
        System.setOut(new PrintStream(mail, true));
        try {
            ForgotPassword forgot = App.open(ForgotPassword.class);
            App.type(forgot, R.id.et_emp_id, "E200");
            App.type(forgot, R.id.et_mobile_number, "9876500200");
            // Settling after typing the id and mobile number lets the form fill in the employee's
            // name.
            App.settle();
            assertEquals("Arjun Das", ((EditText) forgot.findViewById(R.id.et_name)).getText().toString());
            App.tap(forgot, R.id.tv_submit);
            assertEquals("Password sent", ShadowToast.getTextOfLatestToast());
            assertEquals(Login.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restoring standard output in finally keeps a failed assertion from leaving output
            // captured for later tests.
            System.setOut(console);
        }
        Matcher sent = Pattern.compile("new HeroLMS password is (\\S+)").matcher(mail.toString());
        // If nothing matching was printed, group(1) throws and the test fails there.
        sent.find();
        assertEquals(Dashboard.class.getName(), App.signIn("E200", sent.group(1)).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordWithAnotherMobileIsNotSent() {
        ForgotPassword forgot = App.open(ForgotPassword.class);
        App.type(forgot, R.id.et_emp_id, "E200");
        App.type(forgot, R.id.et_mobile_number, "9876500999");
        App.settle();
        App.tap(forgot, R.id.tv_submit);
        // The mobile number does not match E200's, so no password is sent and Login is not
        // started.
        assertNotEquals("Password sent", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }
}
