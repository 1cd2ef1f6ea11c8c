/*
 * Checks under Robolectric that the dashboard's update-profile tile starts Profile, and that an
 * email and mobile number typed into Profile and saved are shown again when Profile is reopened.
 * Before each test, signIn calls App.server, signs in with one employee's id and password, and
 * grants both location permissions to the Robolectric application.
 */
package com.evvenex.herolms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.evvenex.herolms.activities.Dashboard;
import com.evvenex.herolms.activities.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void signIn() throws Exception {
        App.server();
        App.signIn("E200", "arjun200");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * If no view has this id, the cast of null passes and getText then throws a
     * NullPointerException; a view that is not a TextView throws a ClassCastException.
     */
    private static String text(Profile profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardTileOpensProfileAndAnEditIsKept() {
        Dashboard dashboard = App.open(Dashboard.class);
        App.tap(dashboard, R.id.img_update_profile);
        // Robolectric only records the started intent, so the test checks its class name and then
        // opens Profile itself.
        assertEquals(Profile.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        Profile profile = App.open(Profile.class);
        assertEquals("Arjun Das", text(profile, R.id.tv_name));
        assertEquals("Meera Rao", text(profile, R.id.tv_reporting_to));
        App.type(profile, R.id.et_email, "arjun@example.org");
        App.type(profile, R.id.et_mobile_number, "9000000002");
        App.tap(profile, R.id.tv_update);
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());

        // A second, fresh Profile must show the typed values, so they have to outlive the first
        // activity's edit texts.
        Profile again = App.open(Profile.class);
        assertEquals("arjun@example.org", text(again, R.id.et_email));
        assertEquals("9000000002", text(again, R.id.et_mobile_number));
    }
}
