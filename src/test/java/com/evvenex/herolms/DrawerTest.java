/*
 * Robolectric tests of the navigation drawer, signed in as M100, the account other tests use to
 * read requests. choose opens the drawer, fires one menu item and returns the class of the
 * activity that item started. Logout is confirmed through an alert, and afterwards the stored
 * sign-in flag and access key must be reset.
 */
package com.evvenex.herolms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.app.AlertDialog;

import com.evvenex.herolms.activities.AttendanceList;
import com.evvenex.herolms.activities.AttendanceRequest;
import com.evvenex.herolms.activities.CheckIn;
import com.evvenex.herolms.activities.Dashboard;
import com.evvenex.herolms.activities.Leave;
import com.evvenex.herolms.activities.LeaveRequest;
import com.evvenex.herolms.activities.Login;
import com.evvenex.herolms.activities.Profile;
import com.evvenex.herolms.activities.TeamAttendance;
import com.evvenex.herolms.activities.ViewTeam;
import com.evvenex.herolms.utils.HLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void signIn() throws Exception {
        App.server();
        App.signIn("M100", "manager100");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Class<?> choose(Activity screen, int item) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        App.settle();
        try {
            // The started class name is turned back into a Class so tests compare classes. A
            // lookup failure is rethrown as AssertionError, so the helper needs no throws clause.
            return Class.forName(shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void everyItemOpensItsScreen() {
        Activity dashboard = App.open(Dashboard.class);
        assertEquals(CheckIn.class, choose(dashboard, R.id.nav_mark_attendance));
        assertEquals(AttendanceList.class, choose(dashboard, R.id.nav_attendance));
        assertEquals(ViewTeam.class, choose(dashboard, R.id.nav_view_team));
        assertEquals(TeamAttendance.class, choose(dashboard, R.id.nav_team_attendance));
        assertEquals(Leave.class, choose(dashboard, R.id.nav_leave));
        assertEquals(LeaveRequest.class, choose(dashboard, R.id.nav_leave_request));
        assertEquals(AttendanceRequest.class, choose(dashboard, R.id.nav_mipunch_request));
        assertEquals(Profile.class, choose(dashboard, R.id.nav_profile));
        // The dashboard item is fired from Leave, so the Dashboard it starts shows up as a new
        // start.
        assertEquals(Dashboard.class, choose(App.open(Leave.class), R.id.nav_dashboard));
    }

    @Test
    public void logoutClearsThePrefsAndReturnsToLogin() {
        Activity screen = App.open(ViewTeam.class);
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logout first shows an alert; its positive button confirms.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After logout, the signed-in flag reads false and the stored access key is empty.
        assertFalse(HLUtils.getLoginVerifyPreferences(RuntimeEnvironment.getApplication()));
        assertEquals("", HLUtils.get_AccessKeyPreference(RuntimeEnvironment.getApplication()));
    }
}
