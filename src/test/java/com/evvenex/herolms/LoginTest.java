/*
 * Robolectric tests of the login screen against the server App.server sets up before each test.
 * App.signIn returns the intent of the screen that login starts, or null when sign-in fails. The
 * tests then check that intent, the stored preferences, the toast or the field error.
 */
package com.evvenex.herolms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evvenex.herolms.activities.Dashboard;
import com.evvenex.herolms.activities.Login;
import com.evvenex.herolms.utils.HLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() throws Exception {
        App.server();
    }

    @Test
    public void signInReachesDashboardWithPrefsSaved() {
        Intent next = App.signIn("E200", "arjun200");
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertEquals("E200", HLUtils.get_mem_IdPreference(RuntimeEnvironment.getApplication()));
        assertTrue(HLUtils.getLoginVerifyPreferences(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void wrongPasswordShowsMismatch() {
        assertNull(App.signIn("E200", "wrong"));
        // Only the start of the toast is compared, so any text after the mismatch message is
        // allowed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("EmployeeId and password mismatched"));
    }

    @Test
    public void serverOutOfReachSaysSo() throws Exception {
        // App.offline runs the sign-in while the server is out of reach; no next screen starts and
        // the generic failure toast shows.
        App.offline(() -> assertNull(App.signIn("E200", "arjun200")));
        assertEquals("Something getting wrong.Please try again ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyEmployeeIdIsAnErrorOnTheField() {
        Login login = App.open(Login.class);
        App.tap(login, R.id.tv_login);
        assertEquals("Enter emp id", ((EditText) login.findViewById(R.id.et_emp_id)).getError().toString());
        // When the field fails its check, no screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signedInUserStartingAgainGoesStraightToDashboard() {
        App.signIn("E200", "arjun200");
        Login login = App.open(Login.class);
        // Opening Login while signed in finishes it and starts Dashboard straight away.
        assertTrue(login.isFinishing());
        assertEquals(Dashboard.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
