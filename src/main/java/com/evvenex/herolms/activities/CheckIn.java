/*
 * Records a user's attendance. It shows either a check-in or a check-out button, chosen from a
 * stored attendance date and a stored check-in flag. It follows the device position from the
 * network provider, turns each position into a street address on a background thread, and posts
 * the employee id, access key and coordinates as JSON to a check-in or check-out endpoint. The
 * fields lat and lng are written by location updates and read by the delayed request runnables.
 * Each reply comes back through onFinishRequest, matched by its request code, which updates the
 * stored preferences and swaps the visible button.
 */
package com.evvenex.herolms.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.CommonActivity;
import com.evvenex.herolms.utils.HLUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CheckIn extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, LocationListener {
    /**
     * Holds this activity. The geocoder and the preference helpers use it directly, while
     * turnGPSOn and updateNetworkStatus take the application context from it.
     */
    Context mcontext;
    DrawerLayout drawer;
    NavigationView navigationView;
    TextView tv_user_name, tv_designation;
    /**
     * These address parts are filled from the first Geocoder result on a background thread.
     * FinalAddress joins five of them with spaces; Postal_Code is kept but not joined.
     */
    String StreetNo = "";
    String AreaName = "";
    String CityName = "";
    String StateName = "";
    String CountryName = "";
    String Postal_Code = "";

    /**
     * lat and lng start at 0.0. initializeView restores them from preferences when a saved address
     * exists, and each location update overwrites them. The request runnables read them when they
     * fire, 3 seconds after the tap, so a fix that arrives in between is the one that gets sent.
     */
    double lat;
    double lng;
    String FinalAddress = "";
    /**
     * Today's date as two-digit day, two-digit month and four-digit year joined by hyphens. It is
     * compared as an exact string with the stored attendance date.
     */
    String formattedDate = "";
    TextView tv_check_in, tv_check_out, tv_address;
    /**
     * These request codes are passed to doPostRequest and come back as requestType in
     * onFinishRequest, which uses them to tell the two replies apart.
     */
    public static final int RESULT_CODE_CHECK_IN = 200;
    public static final int RESULT_CODE_CHECK_OUT = 300;
    ImageView iv_profile_photo;
    ConnectionDetector cd;
    ProgressDialog pd;

    /**
     * Mirrors the stored check-in preference. When it is true on the same day, the check-out
     * button is the one shown.
     */
    boolean checkIn_flag = false;


    // Declaring a Location Manager
    LocationManager locationManager;
    ImageView iv_menu;
    TextView tv_header;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font is configured before setContentView inflates the layout, so the
        // inflated views pick it up through the wrapped context from attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_check_in_inc);
        mcontext = this;
        cd = new ConnectionDetector(mcontext);
        pd = HLUtils.initializeProgressDialog(mcontext);

        //  find the current date
        Date date = Calendar.getInstance().getTime();
        // The stored attendance date is always written from formattedDate itself, so both sides of
        // the comparison use this one pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        formattedDate = dateFormat.format(date);//set custom date
        // Runs after formattedDate is set, because initializeView compares it with the stored
        // date. It also runs before getLocation, because location callbacks update tv_address and
        // the buttons.
        initializeView();
        turnGPSOn();
        getLocation();
        updateNetworkStatus();
    }

    //    initializing view element
    private void initializeView() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the drawer indicator to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint keeps each menu icon in its own colours.
        navigationView.setItemIconTintList(null);

        View hView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = (ImageView) hView.findViewById(R.id.iv_profile_photo);
        String profile_image = HLUtils.get_profile_image_Preference(mcontext);
        // When the stored image name is the literal string "null", no load is started and the
        // header keeps the image the layout gives it.
        if (!profile_image.equals("null")) {
            // The URL is the base address plus "/Images/" plus the file name. The placeholder
            // shows while loading, and the SOURCE strategy caches the original download.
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
        tv_header.setText("Attendance");

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_check_in = (TextView) findViewById(R.id.tv_check_in);
        tv_check_out = (TextView) findViewById(R.id.tv_check_out);
        // Check-out is hidden first. If no address is saved, the block below is skipped and
        // check-in keeps its visibility from the inflated layout.
        tv_check_out.setVisibility(View.GONE);

        tv_address.setText(HLUtils.get_FinalAdd_Preference(mcontext));

        checkIn_flag = HLUtils.getCheckInVerifyPreferences(mcontext);

        if (!tv_address.getText().toString().equals("")) {
            // until a fix comes in, the place shown is the last one saved with its address
            lat = Double.parseDouble(HLUtils.get_Lat_Preference(mcontext));
            lng = Double.parseDouble(HLUtils.get_Lng_Preference(mcontext));
            // On the same day, a true flag shows check-out and a false flag shows check-in. On any
            // other day the stored flag is reset and check-in is shown, so a check-in from an
            // earlier day never leaves check-out offered.
            if (HLUtils.get_Atten_Date_Preference(mcontext).equals(formattedDate)) {
                // here you are sure that both dates are same
                if (checkIn_flag) {
                    tv_check_in.setVisibility(View.GONE);
                    tv_check_out.setVisibility(View.VISIBLE);
                } else {
                    tv_check_in.setVisibility(View.VISIBLE);
                    tv_check_out.setVisibility(View.GONE);
                }

            } else {
                HLUtils.setCheckInVerifyPreferences(mcontext, false);
                tv_check_in.setVisibility(View.VISIBLE);
                tv_check_out.setVisibility(View.GONE);

            }

        }

        iv_menu.setOnClickListener(this);
        tv_check_in.setOnClickListener(this);
        tv_check_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are separate if statements, but a clicked view matches at most one of them.
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (v == tv_check_in) {
            // Today's date is stored only by a successful check-in reply. Check-out does not clear
            // it, so a second check-in on the same day is refused even after checking out.
            if (formattedDate.equals(HLUtils.get_Atten_Date_Preference(mcontext))) {
                HLUtils.showToastShort(mcontext, "Your attendance is already checkedIn");
            } else {
                if (cd.isConnected()) {
                    // The progress dialog opens before the 3-second delay and is dismissed in
                    // onFinishRequest or onFailedRequest.
                    pd.show();
                    DoCheckIn();
                } else {
                    HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
                }
            }
        }

        if (v == tv_check_out) {
            // Check-out has no date check. It depends on the button being visible only in the
            // checked-in state.
            if (cd.isConnected()) {
                pd.show();
                DoCheckOut();
            } else {
                HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
            }
        }
    }

    // do check In
    private void DoCheckIn() {
        // The Handler is created on the main thread, so the runnable runs there 3000 ms later and
        // reads lat and lng at that moment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // LinkedHashMap keeps insertion order, so the JSON keys appear as employee_id,
                // accesskey, lat, log. Coordinates are sent as strings, for example
                // "lat":"12.5","log":"77.25", and the key "log" carries the longitude.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                map.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                map.put("lat", String.valueOf(lat));
                map.put("log", String.valueOf(lng));
                String jsonData = new Gson().toJson(map);
                // The body is set before the request is started with the endpoint and its request
                // code.
                setPostData(jsonData);
                doPostRequest(APIConstant.BASE_URL + APIConstant.CheckIn, RESULT_CODE_CHECK_IN);
            }
        }, 3000);
    }

    // do check Out
    private void DoCheckOut() {
        // Builds the same payload as check-in; only the endpoint and the request code differ.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                map.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                map.put("lat", String.valueOf(lat));
                map.put("log", String.valueOf(lng));
                String jsonData = new Gson().toJson(map);
                setPostData(jsonData);
                doPostRequest(APIConstant.BASE_URL + APIConstant.CheckOut, RESULT_CODE_CHECK_OUT);
            }
        }, 3000);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font to every inflated
        // view.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Hides the soft keyboard before navigating away through the drawer item.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        HLUtils.openNavDrawer(item.getItemId(), mcontext);
        // Looks the drawer up again into a local variable, which refers to the same view as the
        // field.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }



    /**
     * Reads the allowed-providers setting. When that list lacks "gps", it sends a broadcast
     * addressed to the system settings widget provider.
     */
    public void turnGPSOn() {
        final Context context = mcontext.getApplicationContext();
        String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (!provider.contains("gps")) { //if gps is disabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            context.sendBroadcast(poke);
        }
    }

    private void updateNetworkStatus() {
        Context context = mcontext.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
        }
    }

    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Request location updates
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);

        } catch (SecurityException e) {
            // Without location permission the request throws SecurityException, which is only
            // logged. No updates then arrive, and lat and lng keep their restored or zero values.
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // These are set before the background task starts, because the task reads the fields, not
        // the Location.
        lat = location.getLatitude();
        lng = location.getLongitude();

        // the geocoder waits on the network, so it runs off the main thread
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(mcontext, Locale.getDefault());

                    // Only the first result is used. An empty list makes get(0) throw; that is
                    // caught below, and the address fields and views stay as they were.
                    addresses = geocoder.getFromLocation(lat, lng, 1); // 1 = maximum number of results
                    StreetNo = addresses.get(0).getFeatureName();
                    AreaName = addresses.get(0).getSubLocality();
                    CityName = addresses.get(0).getLocality();
                    StateName = addresses.get(0).getAdminArea();
                    CountryName = addresses.get(0).getCountryName();
                    Postal_Code = addresses.get(0).getPostalCode();
                    FinalAddress = StreetNo + " " + AreaName + " " + CityName + " " + StateName + " " + CountryName;
                    // Views may only be changed on the UI thread, so the address and buttons are
                    // updated through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!HLUtils.get_Lat_Preference(mcontext).equals(lat)) {
                                tv_address.setText("");
                                tv_address.setText(FinalAddress);
                            }
                            Log.d("address : ", FinalAddress + " " + lat + " " + lng);
                            // Re-reads the flag and repeats the button choice from initializeView
                            // on every geocoded fix. This makes the buttons follow preference
                            // changes and a change of date while the screen stays open.
                            checkIn_flag = HLUtils.getCheckInVerifyPreferences(mcontext);

                            Log.d("date_chk", HLUtils.get_Atten_Date_Preference(mcontext) + " : " + formattedDate);

                            if (HLUtils.get_Atten_Date_Preference(mcontext).equals(formattedDate)) {
                                // here you are sure that both dates are same
                                if (checkIn_flag) {
                                    tv_check_in.setVisibility(View.GONE);
                                    tv_check_out.setVisibility(View.VISIBLE);
                                } else {
                                    tv_check_in.setVisibility(View.VISIBLE);
                                    tv_check_out.setVisibility(View.GONE);
                                }

                            } else {
                                HLUtils.setCheckInVerifyPreferences(mcontext, false);
                                tv_check_in.setVisibility(View.VISIBLE);
                                tv_check_out.setVisibility(View.GONE);

                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a geocoder I/O error, is only logged, and the UI is
                    // left unchanged for this fix.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates so the listener is no longer called after the activity is destroyed.
        locationManager.removeUpdates(this);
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
    protected void onFinishRequest(String response, int requestType, String flag) {
        super.onFinishRequest(response, requestType, flag);
        // The dialog is dismissed for every reply. A flag of "1" means success and "0" means
        // refused; any other value shows no message.
        pd.dismiss();
        if (requestType == RESULT_CODE_CHECK_IN) {
            if (flag.equals("1")) {
                setUpViews();
                HLUtils.showToastShort(mcontext, "Check In success");
                // Storing today's date is what blocks later same-day check-ins in onClick. The
                // true flag keeps check-out shown when the screen is reopened the same day.
                HLUtils.set_Atten_Date_Preference(mcontext, formattedDate);
                HLUtils.setCheckInVerifyPreferences(mcontext, true);
            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mcontext, "You are not permitted to check in by app");
            }

        }


        if (requestType == RESULT_CODE_CHECK_OUT) {
            Log.d("response_string", response);
            if (flag.equals("1")) {
                HLUtils.showToastShort(mcontext, "Checked out success ");
                // Only the flag is cleared. The attendance date stays, so check-in remains refused
                // until the date changes.
                HLUtils.setCheckInVerifyPreferences(mcontext, false);
                setUpLogoutViews();
            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }

        }
    }

    @Override
    protected void onFailedRequest(String error, int requestType) {
        super.onFailedRequest(error, requestType);
        pd.dismiss();
        // Both request codes get the same generic message, and the button state is left unchanged.
        Toast.makeText(getApplicationContext(), "Something getting wrong .Please try again ", Toast.LENGTH_SHORT).show();
    }

    // setup check in view
    private void setUpViews() {
        // Puts the screen in the checked-in state that initializeView also chooses for a true flag
        // on the same day.
        tv_check_in.setVisibility(View.GONE);
        tv_check_out.setVisibility(View.VISIBLE);
    }

    // setup check out view
    private void setUpLogoutViews() {
        // Returns to the check-in state, though onClick still refuses a new check-in while the
        // stored date equals today.
        tv_check_in.setVisibility(View.VISIBLE);
        tv_check_out.setVisibility(View.GONE);
    }

}
