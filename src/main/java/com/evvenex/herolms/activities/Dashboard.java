/*
 * Runs the home screen of the attendance app. Once both location permissions are granted, it
 * builds the drawer and tiles, starts network-based location updates and, after a 3 second delay,
 * posts a request for the employee's details. Check-in and check-out post the latest latitude and
 * longitude recorded by onLocationChanged, which also reverse-geocodes each fix on a background
 * thread and shows the check-in button once an address is found. All three posts go through the
 * inherited setPostData and doPostRequest, and their answers arrive in onFinishRequest, where
 * RESULT_DETAILS, RESULT_CODE_CHECK_IN or RESULT_CODE_CHECK_OUT picks the branch. Today's date,
 * kept as dd-MM-yyyy, is compared with a stored preference to block a second check-in on the same
 * day.
 */
package com.evvenex.herolms.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAttenLineChartValue;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.CommonActivity;
import com.evvenex.herolms.utils.HLUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Dashboard extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, LocationListener {
    private List<ModelAttenLineChartValue> attenLineChart = new ArrayList<>();
    ImageView iv_menu, img_attendance_list, img_leave, img_view_team, img_update_profile, img_status, iv_notification,
            iv_profile_photo;
    TextView tv_header, tv_designation, tv_user_name, tv_check_in, tv_check_out, tv_address, count;
    RelativeLayout rl_notify;
    ConnectionDetector cd;
    NavigationView navigationView;
    DrawerLayout drawer;
    Context mcontext;
    ProgressDialog pd;
    /**
     * Set by the first back press and cleared 2 seconds later in onBackPressed, so only a second
     * press inside that window closes the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Today's date as dd-MM-yyyy, set once in onCreate. onClick compares it with the stored
     * attendance date, and a successful check-in stores it as that date.
     */
    String formattedDate = "";
    LocationManager locationManager;
    /**
     * Last fix from onLocationChanged. Both stay 0.0 until the first update arrives, and check-in
     * or check-out sends whatever they hold when the delayed request runs.
     */
    double lat, lng;
    /**
     * Address parts filled on the geocoder's background thread; FinalAddress joins all of them
     * except the postal code, separated by single spaces.
     */
    String StreetNo = "", AreaName = "", CityName = "", StateName = "", CountryName = "", Postal_Code = "", FinalAddress = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default font for Calligraphy, whose context wrapper is applied in
        // attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        int permissionCheck2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Fine and coarse location must both be granted. Otherwise no layout is set, and the
        // activity only asks for the permissions, leaving the restart to
        // onRequestPermissionsResult.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
            setContentView(R.layout.activity_dashboard_inc);
            // mcontext must be assigned before initializeView, turnGPSOn and the download, since
            // they all read preferences or services through it.
            mcontext = this;
            pd = HLUtils.initializeProgressDialog(mcontext);
            cd = new ConnectionDetector(mcontext);
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            formattedDate = df.format(c);
            initializeView();
            turnGPSOn();
            getLocation();
            updateNetworkStatus();
            // The details download starts only when connected; offline, the screen keeps its
            // layout defaults and shows a toast.
            if (cd.isConnected()) {
                pd.show();
                downloadDetails();
            } else {
                HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
            }

        } else {
            // The request code is 1, since the unary plus has no effect;
            // onRequestPermissionsResult does not check the code.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    + 1);
            Log.e("Attendance1","Permission is revoked");
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, fine location, is checked. When it is granted, a fresh Dashboard
        // is started so that onCreate takes the granted path; this instance finishes either way,
        // so a denial closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, Dashboard.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in getLocation; locationManager is still null when
        // permission was missing and getLocation never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    private void initializeView() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint keeps the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        View hView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = (ImageView) hView.findViewById(R.id.iv_profile_photo);
        String profile_image = HLUtils.get_profile_image_Preference(mcontext);
        Log.d("profile_image :",APIConstant.BASE_URL1 + "/Images/" + profile_image);
        // The stored image name is compared with the literal text "null", so a profile without a
        // photo skips the network load.
        if(!profile_image.equals("null"))
        {
            // Loads BASE_URL1 + "/Images/" + name, keeping the downloaded source on disk and
            // showing the upload icon until the image arrives.
            Glide.with(mcontext)
                    .load(APIConstant.BASE_URL1 + "/Images/" + profile_image)
                    .placeholder(R.drawable.upload_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.HIGH)
                    .animate(R.anim.fade_in_image)
                    .into(iv_profile_photo);
        }
        tv_designation = (TextView) hView.findViewById(R.id.tv_designation);
        tv_designation.setText(HLUtils.get_Role_Preference(mcontext));
        tv_user_name = (TextView) hView.findViewById(R.id.tv_user_name);
        tv_user_name.setText(HLUtils.get_mem_NamePreference(mcontext));
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Dashboard");
        img_attendance_list = (ImageView) findViewById(R.id.img_attendance_list);
        img_leave = (ImageView) findViewById(R.id.img_leave);
        img_view_team = (ImageView) findViewById(R.id.img_view_team);
        img_update_profile = (ImageView) findViewById(R.id.img_update_profile);
        img_status = (ImageView) findViewById(R.id.img_status);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_check_in = (TextView) findViewById(R.id.tv_check_in);
        tv_check_out = (TextView) findViewById(R.id.tv_check_out);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        count = (TextView) findViewById(R.id.count);
        iv_menu.setOnClickListener(this);
        img_attendance_list.setOnClickListener(this);
        img_leave.setOnClickListener(this);
        img_view_team.setOnClickListener(this);
        img_update_profile.setOnClickListener(this);
        img_status.setOnClickListener(this);
        rl_notify.setOnClickListener(this);
        tv_check_in.setOnClickListener(this);
        tv_check_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branches are independent ifs; v is a single view, so at most one of them matches.
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (v == tv_check_in) {
            // If the stored attendance date equals today's dd-MM-yyyy string, the tap only shows a
            // toast. Any other stored value lets the check-in go ahead when online.
            if (formattedDate.equals(HLUtils.get_Atten_Date_Preference(mcontext))) {
                HLUtils.showToastShort(mcontext, "Your attendance is already marked");
            } else {
                if (cd.isConnected()) {
                    pd.show();
                    DoCheckIn();
                } else {
                    HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
                }
            }
        }
        // Check-out has no same-day guard and posts whenever the device is connected.
        if (v == tv_check_out) {
            if (cd.isConnected()) {
                pd.show();
                DoCheckOut();
            } else {
                HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
            }
        }
        if (v == img_attendance_list) {
            startActivity(new Intent(mcontext, AttendanceList.class));
        }
        if (v == img_leave) {
            startActivity(new Intent(mcontext, Leave.class));
        }
        if (v == img_view_team) {
            startActivity(new Intent(mcontext, ViewTeam.class));
        }
        if (v == img_update_profile) {
            startActivity(new Intent(mcontext, Profile.class));
        }
        if (v == img_status) {
            startActivity(new Intent(mcontext, Summary.class));
        }
        if (v == rl_notify) {
            startActivity(new Intent(mcontext, ENotification.class));
        }
    }

    private void downloadDetails() {
        // The post runs 3000 ms later through a Handler on the main thread. The progress dialog
        // the caller showed stays up until onFinishRequest or onFailedRequest dismisses it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, so Gson writes employee_id before accesskey
                // in the JSON body.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                params.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                String url = APIConstant.BASE_URL + APIConstant.EmployeeDetails;
                String postData = new Gson().toJson(params);
                // The body is stored before doPostRequest is called; the request code passed along
                // is what onFinishRequest branches on.
                setPostData(postData);
                doPostRequest(url, RESULT_DETAILS);
                Log.d("url_details", url);
            }
        }, 3000);
    }

    private void DoCheckIn() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                params.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                // lat and lng are read when the delayed runnable runs, not at the tap, so a fix
                // that arrives during the 3 second wait is the one sent. Longitude goes under the
                // key "log".
                params.put("lat", String.valueOf(lat));
                params.put("log", String.valueOf(lng));
                String url = APIConstant.BASE_URL + APIConstant.CheckIn;
                String postData = new Gson().toJson(params);
                setPostData(postData);
                doPostRequest(url, RESULT_CODE_CHECK_IN);
            }
        }, 3000);
    }

    private void DoCheckOut() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                params.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                // Same body as check-in, with the coordinates again read when the request is sent
                // rather than when the button was tapped.
                params.put("lat", String.valueOf(lat));
                params.put("log", String.valueOf(lng));
                String url = APIConstant.BASE_URL + APIConstant.CheckOut;
                String postData = new Gson().toJson(params);
                setPostData(postData);
                doPostRequest(url, RESULT_CODE_CHECK_OUT);
            }
        }, 3000);
    }

    /**
     * Request codes that route each response in onFinishRequest; the three values must stay
     * distinct.
     */
    private final int RESULT_DETAILS = 100;
    public final static int RESULT_CODE_CHECK_IN = 200;
    public final static int RESULT_CODE_CHECK_OUT = 300;

    @Override
    protected void onFinishRequest(String jsonString, int requestCode, String flag) {
        super.onFinishRequest(jsonString, requestCode, flag);
        // Every branch dismisses the dialog first; only the flags "1" and "0" are acted on beyond
        // that.
        if (requestCode == RESULT_DETAILS) {
            pd.dismiss();
            if (flag.equals("1")) {
                // The shared counter list is cleared before the new count is added, so after each
                // successful download it holds one entry.
                HLHashmapUtils.m_key_notify_counter.clear();
                try {
                    JSONObject jObj = new JSONObject(jsonString);
                    // optString returns an empty string when the key is absent. That is not "0",
                    // so the badge then shows empty text instead of being hidden.
                    String notification_count = jObj.optString("notification");
                    String reporting_to_name = jObj.optString("reporting_to_name");
                    HLUtils.set_Repo_manager_NamePreference(mcontext, reporting_to_name);
                    HLHashmapUtils.m_key_notify_counter.add(notification_count);
                    if(notification_count.equals("0"))
                    {
                        rl_notify.setVisibility(View.GONE);
                    }else{
                        count.setText(notification_count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("0")) {
                Toast.makeText(getApplicationContext(), mcontext.getResources().getString(R.string.something_message), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == RESULT_CODE_CHECK_IN) {
            pd.dismiss();
            if (flag.equals("1")) {
                // Swaps the buttons so only check-out shows, and records today's date so a later
                // check-in tap on the same day is refused locally.
                setUpViews();
                HLUtils.showToastShort(mcontext, "Check In success");
                HLUtils.set_Atten_Date_Preference(mcontext, formattedDate);
            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mcontext, "You are not permitted to check in by app");
            }
        }
        if (requestCode == RESULT_CODE_CHECK_OUT) {
            pd.dismiss();
            Log.d("response_string", jsonString);
            if (flag.equals("1")) {
                HLUtils.showToastShort(mcontext, "Checked out success ");
                // Shows check-in again. The stored attendance date is left as it is, so a new
                // check-in stays blocked until the date changes.
                setUpLogoutViews();
            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
    }

    @Override
    protected void onFailedRequest(String msg, int requestMethod) {
        // Dismisses the shared dialog whichever request failed, since requestMethod is not
        // examined.
        pd.dismiss();
        Toast.makeText(mcontext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate and wraps the base context, so layouts inflated later go through
        // Calligraphy.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // If a view holds focus, the keyboard is hidden before HLUtils.openNavDrawer handles the
        // chosen item; the drawer is then closed from the start edge.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        HLUtils.openNavDrawer(item.getItemId(), mcontext);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    private void setUpViews() {
        tv_check_in.setVisibility(View.GONE);
        tv_check_out.setVisibility(View.VISIBLE);
    }

    private void setUpLogoutViews() {
        tv_check_in.setVisibility(View.VISIBLE);
        tv_check_out.setVisibility(View.GONE);
    }

    public void turnGPSOn(){
        Context appCtx = mcontext.getApplicationContext();
        // LOCATION_PROVIDERS_ALLOWED lists the enabled providers. When "gps" is not among them, a
        // broadcast with a fixed data value is sent to the settings app's widget provider.
        String provider = Settings.Secure.getString(appCtx.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if(!provider.contains("gps")){
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            appCtx.sendBroadcast(poke);
        }
    }

    private void updateNetworkStatus() {
        Context appContext = mcontext.getApplicationContext();
        final ConnectivityManager conMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
        }
    }

    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Uses the network provider, with updates at most every 5000 ms and only after at
            // least 5 metres of movement. A missing permission is caught as SecurityException, and
            // no updates are then registered.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, Dashboard.this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Coordinates are stored on the main thread first, so check-in can use them even if
        // geocoding fails.
        lat = location.getLatitude();
        lng = location.getLongitude();
        // the geocoder waits on the network, so it runs off the main thread
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder = new Geocoder(mcontext, Locale.getDefault());
                    // Asks for at most one result. An empty list makes get(0) throw, and the catch
                    // swallows it, leaving the previous address and the check-in button unchanged.
                    List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                    StreetNo = addresses.get(0).getFeatureName();
                    AreaName = addresses.get(0).getSubLocality();
                    CityName = addresses.get(0).getLocality();
                    StateName = addresses.get(0).getAdminArea();
                    CountryName = addresses.get(0).getCountryName();
                    Postal_Code = addresses.get(0).getPostalCode();
                    // Any part the geocoder leaves null is concatenated as the text null.
                    FinalAddress = StreetNo + " " + AreaName + " " + CityName + " " + StateName + " " + CountryName;
                    // Views may only be changed on the main thread, so the address text and the
                    // check-in button are updated through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_address.setText(FinalAddress);
                            tv_check_in.setVisibility(View.VISIBLE);
                        }
                    });
                    Log.d("FinalAddress", lat + " : " + lng + " : " + FinalAddress);
                    // The fix and the joined address are saved as string preferences for use
                    // elsewhere.
                    HLUtils.set_Lat_Preference(mcontext,String.valueOf(lat));
                    HLUtils.set_Lng_Preference(mcontext,String.valueOf(lng));
                    HLUtils.set_FinalAdd_Preference(mcontext,FinalAddress);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onBackPressed() {
        // A first press at time t shows the toast. A second press before t + 2000 ms finds the
        // flag set and calls finishAffinity, which finishes this activity and those beneath it
        // with the same affinity. After 2000 ms the handler clears the flag, so the next press
        // starts over.
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
            return;
        }
        doubleBackToExitPressedOnce = true;
        HLUtils.showToastShort(mcontext, "Double tap to exit");
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
