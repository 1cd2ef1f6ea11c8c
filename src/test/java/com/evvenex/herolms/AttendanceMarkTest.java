/*
 * Robolectric tests of checking in and out from the Dashboard and CheckIn screens, of location
 * permission handling and of the dashboard's tiles. PuneGeocoder replaces Geocoder for every test
 * in the class, so any fix resolves to the same address. Setup signs in E200 and grants both
 * location permissions. locate then pushes a network fix through the shadow LocationManager, and
 * the check-in button is only expected to show after that fix.
 */
package com.evvenex.herolms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvenex.herolms.activities.AttendanceList;
import com.evvenex.herolms.activities.CheckIn;
import com.evvenex.herolms.activities.Dashboard;
import com.evvenex.herolms.activities.ENotification;
import com.evvenex.herolms.activities.Leave;
import com.evvenex.herolms.activities.Profile;
import com.evvenex.herolms.activities.Summary;
import com.evvenex.herolms.activities.ViewTeam;
import com.evvenex.herolms.utils.HLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendanceMarkTest.PuneGeocoder.class)
public class AttendanceMarkTest {

    /** The address that the device's geocoder gives for any place; notes a lookup made on the main thread. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        /**
         * Once any lookup has run on the main looper, the flag stays true, because |= never clears
         * it.
         */
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            onMainThread |= Looper.myLooper() == Looper.getMainLooper();
            // These parts appear joined by spaces as "12 Baner Pune Maharashtra India" in the
            // dashboard's address view.
            Address address = new Address(Locale.ENGLISH);
            address.setFeatureName("12");
            address.setSubLocality("Baner");
            address.setLocality("Pune");
            address.setAdminArea("Maharashtra");
            address.setCountryName("India");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void signIn() throws Exception {
        App.server();
        App.signIn("E200", "arjun200");
        // Granted up front so the screens go on to listen for location;
        // dashboardAsksForLocationAndOpensOnceItIsGranted denies them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void locate() {
        // The coordinates only need to form a fix, since the shadow geocoder returns one address
        // whatever they are.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.56);
        here.setLongitude(73.78);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix goes to every listener registered on the manager. App.settle follows so the
        // screens can act on it before the test checks.
        shadowOf(manager).simulateLocation(here);
        App.settle();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void dashboardChecksInAndOut() {
        Dashboard dashboard = App.open(Dashboard.class);
        // Before any fix, neither the notification tile nor the check-in button is visible.
        assertFalse(shown(dashboard, R.id.rl_notify));
        assertEquals("Meera Rao", HLUtils.get_Repo_manager_NamePreference(dashboard));
        assertFalse(shown(dashboard, R.id.tv_check_in));

        locate();
        assertEquals("12 Baner Pune Maharashtra India", ((TextView) dashboard.findViewById(R.id.tv_address)).getText().toString());
        // The address lookup for this fix did not run on the main looper.
        assertFalse(PuneGeocoder.onMainThread);
        App.tap(dashboard, R.id.tv_check_in);
        assertEquals("Check In success", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(dashboard, R.id.tv_check_out));
        App.tap(dashboard, R.id.tv_check_out);
        assertEquals("Checked out success ", ShadowToast.getTextOfLatestToast());
        // A third tap after checking out is refused. The Dashboard's message here differs from the
        // one CheckIn shows for the same tap.
        App.tap(dashboard, R.id.tv_check_in);
        assertEquals("Your attendance is already marked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkInScreenMarksOncePerDay() {
        CheckIn checkIn = App.open(CheckIn.class);
        locate();
        App.tap(checkIn, R.id.tv_check_in);
        assertEquals("Check In success", ShadowToast.getTextOfLatestToast());
        App.tap(checkIn, R.id.tv_check_out);
        assertEquals("Checked out success ", ShadowToast.getTextOfLatestToast());
        App.tap(checkIn, R.id.tv_check_in);
        assertEquals("Your attendance is already checkedIn", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusesASecondCheckInFromAnotherSignIn() {
        Dashboard first = App.open(Dashboard.class);
        locate();
        App.tap(first, R.id.tv_check_in);
        // Stored data is cleared and E200 signs in afresh. The second check-in then gets a refusal
        // unlike the repeat-tap messages the screens show in the other tests.
        HLUtils.cleardata(RuntimeEnvironment.getApplication());
        App.signIn("E200", "arjun200");
        Dashboard again = App.open(Dashboard.class);
        locate();
        App.tap(again, R.id.tv_check_in);
        assertEquals("You are not permitted to check in by app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dashboardAsksForLocationAndOpensOnceItIsGranted() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both permissions are denied so that Dashboard has to ask for them and stays open while
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        Dashboard asking = App.open(Dashboard.class);
        assertFalse(asking.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Once permission is granted, the result callback finishes this Dashboard and starts a new
        // one.
        asking.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(asking.isFinishing());
        assertEquals(Dashboard.class.getName(), shadowOf(asking).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedScreensStopListeningForLocation() {
        // Each screen is set up and then destroyed. Afterwards no location listener may be left on
        // the manager.
        Robolectric.buildActivity(Dashboard.class).setup().destroy();
        Robolectric.buildActivity(CheckIn.class).setup().destroy();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void failedCallLeavesNoDialogShowing() throws Exception {
        App.server();
        App.open(Dashboard.class);
        assertEquals("Something getting wrong.Please try again ", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the one shown while the call ran; after the failure toast it must
        // no longer be showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
    }

    @Test
    public void tilesOpenTheirScreens() {
        Dashboard dashboard = App.open(Dashboard.class);
        // Tiles and screens pair by index, so both arrays must keep the same length and order.
        // Each getNextStartedActivity call consumes one started intent, so every pass reads the
        // intent from its own click.
        int[] tiles = {R.id.img_attendance_list, R.id.img_leave, R.id.img_view_team, R.id.img_update_profile, R.id.img_status, R.id.rl_notify};
        Class<?>[] screens = {AttendanceList.class, Leave.class, ViewTeam.class, Profile.class, Summary.class, ENotification.class};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
