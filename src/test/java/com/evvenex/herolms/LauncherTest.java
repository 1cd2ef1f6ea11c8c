/*
 * Checks that the first activity in this package that answers the launcher intent is Login, and
 * that Login's screen holds the employee id, password and login views.
 */
package com.evvenex.herolms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;

import com.evvenex.herolms.activities.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherActivityIsLoginWithItsFields() throws Exception {
        App.server();
        // setPackage limits the query to this app's activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(Login.class.getName(), launchers.get(0).activityInfo.name);

        AppCompatActivity login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull(login.findViewById(R.id.et_emp_id));
        assertNotNull(login.findViewById(R.id.et_password));
        assertNotNull(login.findViewById(R.id.tv_login));
    }
}
