/*
 * Shows the signed-in employee's attendance records in a list, inside a screen with a navigation
 * drawer. On creation it requests one month of records. Tapping the two date fields and Apply
 * requests a date range instead. Both requests go through the inherited setPostData and
 * doPostRequest, and their replies come back to onFinishRequest, which tells them apart by request
 * code. Each reply refills the shared list HLHashmapUtils.m_attendance_list, and showData binds
 * that list to the RecyclerView or shows the empty message. Pull-to-refresh clears the list and
 * repeats the monthly request.
 */
package com.evvenex.herolms.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.adapter.AdapterAttendance;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAttendanceList;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.CommonActivity;
import com.evvenex.herolms.utils.HLUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AttendanceList extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    Context mcontext;
    DrawerLayout drawer;
    ImageView iv_menu;
    ImageView iv_sync;
    NavigationView navigationView;
    TextView tv_header;
    RelativeLayout rl_notify;
    TextView tv_msg;
    RecyclerView rv_attendance_list;
    EditText et_start_date, et_end_date;
    Button bt_apply;
    /**
     * Year, Month and Day hold the initial date for whichever picker is opened next. Month is
     * zero-based, as Calendar.MONTH returns it.
     */
    private int Year;
    private int Month;
    private int Day;
    /**
     * Created once in onCreate and never moved, so both pickers open on the day the screen was
     * created, not the current day.
     */
    Calendar c;
    ConnectionDetector cd;
    ProgressDialog pDialog;
    /**
     * These request codes are passed to doPostRequest and compared in onFinishRequest. 200 marks
     * the monthly load and 100 marks the date-range filter.
     */
    private final int RESULT_GET_ATTENDANCE_LIST = 200;
    private final int RESULT_FILTER_ATTENDANCE = 100;
    AdapterAttendance adapterAttendance;
    /**
     * Cleared together with the shared list on each successful reply but never filled here. The
     * adapter is given HLHashmapUtils.m_attendance_list instead.
     */
    private List<ModelAttendanceList> att_list = new ArrayList<>();
    SwipeRefreshLayout pullto_refresh_layout;

    ImageView iv_profile_photo;
    TextView tv_user_name;
    TextView tv_designation;
    String today_date = "";
    /**
     * The chosen start date after HLUtils.getFormattedNew_. The start picker parses it back with
     * the dd-MM-yyyy pattern to count days back from today.
     */
    String selected_start_date = "";
    String start_date = "";
    String end_date = "";
    /**
     * diff is today minus the chosen start date in milliseconds, and remaining is that span in
     * whole days. remaining stays 0 until a start date is picked.
     */
    long diff, remaining;
    int selected_moth_no;
    int finalmonth;
    String month = "", year = "";
    /**
     * Today's year, month (1 to 12) and day of month, split out in onCreate. downloadAttendance
     * uses them to choose the month to request.
     */
    int months, dates, years;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDefault sets the process-wide default font that CalligraphyContextWrapper applies,
        // so it has to run before setContentView inflates the layout.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_attendance_list_inc);

        /************Assign to variable******************/

        mcontext = AttendanceList.this;
        cd = new ConnectionDetector(mcontext);
        pDialog = HLUtils.initializeProgressDialog(mcontext);
        c = Calendar.getInstance();

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The yyyy-MM-dd pattern lets the tokenizer below read the year, month and day in that
        // order as three "-" separated fields.
        today_date = dateFormat.format(date);

        StringTokenizer st = new StringTokenizer(today_date, "-");
        String s1 = st.nextToken();
        years = Integer.parseInt(s1);
        String s2 = st.nextToken();
        months = Integer.parseInt(s2);
        String s3 = st.nextToken();
        dates = Integer.parseInt(s3);

        // Views must exist before the request starts, because its reply calls showData, which
        // touches tv_msg and rv_attendance_list.
        initializeView();
        if (cd.isConnected()) {
            // The dialog shown here is dismissed in onFinishRequest or onFailedRequest. Without a
            // connection no request is sent and the dialog is never shown.
            pDialog.show();
            downloadAttendance();

        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }

    private void initializeView() {
        pullto_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.pullto_refresh_layout);
        pullto_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_textcolor, R.color.dark_pink); // set color on refresh layout
        pullto_refresh_layout.setOnRefreshListener(this);
        // Posts an empty task to the refresh layout, so nothing happens when it runs.
        pullto_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
            }

        });

        /************Drawer Layout**************/
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        //noinspection deprecation
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // The drawer header is inflated here, and the photo, role and name below are filled from
        // stored preferences.
        View headerLayout = navigationView.inflateHeaderView(R.layout.nav_header_main); // load nav_header_main.xml

        iv_profile_photo = (ImageView) headerLayout.findViewById(R.id.iv_profile_photo);
        String profile_image_url = HLUtils.get_profile_image_Preference(mcontext);
        // The stored image name is compared with the literal text "null", which is how an absent
        // photo is stored. In that case the placeholder-free default image stays.
        if (!profile_image_url.equals("null")) {

            Glide.with(mcontext)
                    .load(APIConstant.BASE_URL1 + "/Images/" + profile_image_url)
                    .placeholder(R.drawable.upload_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.HIGH)
                    .animate(R.anim.fade_in_image)
                    .into(iv_profile_photo);
        }
        tv_designation = (TextView) headerLayout.findViewById(R.id.tv_designation);
        tv_designation.setText(HLUtils.get_Role_Preference(mcontext));

        tv_user_name = (TextView) headerLayout.findViewById(R.id.tv_user_name);
        tv_user_name.setText(HLUtils.get_mem_NamePreference(mcontext));
        /***********layout initialize************/

        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_sync = (ImageView) findViewById(R.id.iv_sync);
        // The sync icon is hidden, and its click branch in onClick does nothing.
        iv_sync.setVisibility(View.GONE);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Attendance");

        et_start_date = (EditText) findViewById(R.id.et_start_date);
        et_end_date = (EditText) findViewById(R.id.et_end_date);
        bt_apply = (Button) findViewById(R.id.bt_apply);
        rv_attendance_list = (RecyclerView) findViewById(R.id.rv_attendance_list);
        rv_attendance_list.setLayoutManager(new LinearLayoutManager(this));
        rv_attendance_list.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView) findViewById(R.id.tv_msg);

        /*************On click listener*******************/

        iv_menu.setOnClickListener(this);
        et_start_date.setOnClickListener(this);
        et_end_date.setOnClickListener(this);
        bt_apply.setOnClickListener(this);
        iv_sync.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The checks below are separate ifs, not else-ifs, so every check is tested on each click.
        // Only the view that matches acts.
        if (view == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (view == et_start_date) {
            // Process to get Current Date
            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            final DatePickerDialog dpd = new DatePickerDialog(mcontext,

                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            et_start_date.setText(HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                            // The same formatted text is shown in the field and kept for the day
                            // count. The listener adds 1 to monthOfYear because DatePicker months
                            // are zero-based.
                            selected_start_date = HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            // Both the chosen date and today are brought to the dd-MM-yyyy pattern
                            // before parsing, so the difference counts whole days from midnight to
                            // midnight.
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                            Calendar calendar = Calendar.getInstance();
                            Date date = calendar.getTime();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            String toDate = dateFormat.format(date);

                            Date fdate = null;
                            try {
                                fdate = myFormat.parse(selected_start_date);
                                Date tdate = myFormat.parse(toDate);
                                diff = tdate.getTime() - fdate.getTime();
                                // Dividing by 86,400,000 milliseconds per day floors the
                                // difference to whole days. For example, a start date nine days
                                // before today gives 777,600,000 ms and remaining = 9.
                                remaining = (diff / (24 * 60 * 60 * 1000));

                            } catch (ParseException e) {
                                // On a parse failure, diff and remaining keep their previous
                                // values, so the end picker's lower bound stays as it was.
                                e.printStackTrace();
                            }
                        }
                    }, Year, Month, Day);
            // The start date can't be later than today.
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();
        }
        if (view == et_end_date) {
            // Process to get Current Date
            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);

            final DatePickerDialog dpd = new DatePickerDialog(mcontext,

                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            et_end_date.setText(HLUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                        }
                    }, Year, Month, Day);
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            // The end picker allows dates from the chosen start date up to today, found as now
            // minus remaining days. If no start date was picked, remaining is 0 and only today can
            // be chosen.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis() - remaining * 86400000);

            dpd.show();
        }
        if (view == bt_apply) {
            submitData();
        }
        if (view == iv_sync) {
        }
    }

    /**
     * Sends the range request after a 3-second delay on the main thread. The reply arrives in
     * onFinishRequest with RESULT_FILTER_ATTENDANCE.
     */
    private void postData() {
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Map<String, String> m_params = new LinkedHashMap<String, String>();
                m_params.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                // start_date and end_date are read from the text fields by submitData.
                // HLUtils.getFormattedDateNew converts them into the form the request sends.
                m_params.put("from_date", HLUtils.getFormattedDateNew(start_date));
                m_params.put("to_date", HLUtils.getFormattedDateNew(end_date));
                // The log runs before accesskey is added, so the logged map has only the employee
                // and date entries.
                Log.d("posted_data", String.valueOf(m_params));
                m_params.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                // LinkedHashMap keeps insertion order, so the JSON fields appear in the order they
                // were put.
                String content_body = new Gson().toJson(m_params);
                // setPostData has to run before doPostRequest so the body is in place when the
                // request is sent.
                setPostData(content_body);
                doPostRequest(APIConstant.BASE_URL + APIConstant.AttendanceList, RESULT_FILTER_ATTENDANCE);
                Log.d("url_AttendanceList", APIConstant.BASE_URL + APIConstant.AttendanceList);
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String response, int returnCode,
                                   String flag) {
        super.onFinishRequest(response, returnCode, flag);
        // Replies with flag "1" are parsed, "0" shows a toast, and any other flag only dismisses
        // the dialog.
        if (returnCode == RESULT_GET_ATTENDANCE_LIST) {
            pDialog.dismiss();
            Log.d("response_string", response);
            if (flag.equals("1")) {
                // The shared list is cleared before parsing. If parsing then throws, the list is
                // left empty and showData is skipped, so the old adapter stays attached to the
                // RecyclerView.
                HLHashmapUtils.m_attendance_list.clear();
                att_list.clear();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray jArr = json.getJSONArray("attendanceList");
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject job = jArr.getJSONObject(i);
                        ModelAttendanceList model = new ModelAttendanceList();
                        {
                            // optString returns an empty string for a missing key, so a row
                            // missing a field still parses.
                            model.setIds(job.optString("id"));
                            model.setIn_time(job.optString("in_time"));
                            model.setOut_time(job.optString("out_time"));
                            model.setStatus(job.optString("status"));
                            model.setMis(job.optString("mis"));
                            model.setLate(job.optString("late"));
                            model.setEarly(job.optString("early"));
                            model.setAbsent(job.optString("absent"));
                            model.setToatl_hours(job.optString("total_hrs"));
                            model.setDate(job.optString("date"));
                        }
                        HLHashmapUtils.m_attendance_list.add(model);
                    }
                    // A successful monthly reply with an empty array still reaches showData, which
                    // then shows tv_msg.
                    showData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
        // Range-filter replies are handled like monthly ones, except that showData runs after each
        // row is added. So the adapter is built once per row, and the last call shows every row.
        if (returnCode == RESULT_FILTER_ATTENDANCE) {
            pDialog.dismiss();
            Log.d("response_string", response);
            if (flag.equals("1")) {
                HLHashmapUtils.m_attendance_list.clear();
                att_list.clear();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray jArr = json.getJSONArray("attendanceList");
                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject job = jArr.getJSONObject(i);
                            ModelAttendanceList model = new ModelAttendanceList();
                            {
                                model.setIds(job.optString("id"));
                                model.setIn_time(job.optString("in_time"));
                                model.setOut_time(job.optString("out_time"));
                                model.setStatus(job.optString("status"));
                                model.setMis(job.optString("mis"));
                                model.setLate(job.optString("late"));
                                model.setEarly(job.optString("early"));
                                model.setAbsent(job.optString("absent"));
                                model.setToatl_hours(job.optString("total_hrs"));
                                model.setDate(job.optString("date"));
                            }
                            HLHashmapUtils.m_attendance_list.add(model);
                            showData();
                        }
                    } else {
                        // An empty range result shows tv_msg. The RecyclerView keeps whatever
                        // adapter it had before.
                        showData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
    }

    /**
     * Requests one month of attendance after a 3-second delay, using the date values set in
     * onCreate. It is called from onCreate and onRefresh, and its reply comes back with
     * RESULT_GET_ATTENDANCE_LIST.
     */
    private void downloadAttendance() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Map<String, String> m_params = new LinkedHashMap<String, String>();
                m_params.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                /**************Check Date more than 24 ***************/
                if (dates >= 25) {
                    // From the 25th of a month, the following month is requested. months % 12 + 1
                    // wraps 12 to 1. For example, day 26 of month 11 sends month 12, and day 26 of
                    // month 12 sends month 1.
                    finalmonth = months % 12 + 1;
                    m_params.put("month", String.valueOf(finalmonth));
                } else {
                    // Before the 25th, the current month is sent unchanged. For example, day 10 of
                    // month 4 sends month 4.
                    m_params.put("month", String.valueOf(months));
                }
                // The year moves forward only when the month wrapped from 12 to 1. That is, on or
                // after the 25th of month 12 the next year is sent, and otherwise the current
                // year.
                m_params.put("year", String.valueOf(dates >= 25 && months == 12 ? years + 1 : years));
                Log.d("posted_data", String.valueOf(m_params));
                m_params.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                String content_body = new Gson().toJson(m_params);
                setPostData(content_body);
                doPostRequest(APIConstant.BASE_URL + APIConstant.AttendanceList, RESULT_GET_ATTENDANCE_LIST);
                Log.d("url_AttendanceList", APIConstant.BASE_URL + APIConstant.AttendanceList);
            }
        }, 3000);
    }

    /**
     * Both fields must be non-empty before the range request is sent. Only the first empty field
     * gets an error, and a connection is checked last.
     */
    private void submitData() {
        start_date = et_start_date.getText().toString();
        end_date = et_end_date.getText().toString();


        if (start_date.equals("") && start_date.isEmpty()) {
            et_start_date.setError("Select start date");
        } else if (end_date.equals("") && end_date.isEmpty()) {
            et_end_date.setError("Select end date");
        } else if (cd.isConnected()) {
            pDialog.show();
            // The progress dialog is shown before the 3-second delay in postData starts, so it
            // covers the wait as well as the request.
            postData();
        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }

    @Override
    protected void onFailedRequest(String response, int returnCode) {
        super.onFailedRequest(response, returnCode);
        pDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again " + response, Toast.LENGTH_SHORT).show();
    }

    /**
     * A new adapter is created over the shared list on every call, not refreshed in place. tv_msg
     * is hidden only when rows exist.
     */
    private void showData() {
        if (HLHashmapUtils.m_attendance_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            adapterAttendance = new AdapterAttendance(mcontext, R.layout.listbar_atten_list, HLHashmapUtils.m_attendance_list, "atten_list");
            rv_attendance_list.setAdapter(adapterAttendance);
            adapterAttendance.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The keyboard is hidden first, because a date field may still hold focus when another
        // screen opens.
        View view = AttendanceList.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // HLUtils.openNavDrawer chooses what the selected item does. Returning true marks the item
        // as handled.
        HLUtils.openNavDrawer(item.getItemId(), mcontext);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRefresh() {
        // The list is cleared and the adapter notified only when it holds rows. When rows exist,
        // showData has already created adapterAttendance.
        if (HLHashmapUtils.m_attendance_list.size() > 0) {
            HLHashmapUtils.m_attendance_list.clear();
            rv_attendance_list.getRecycledViewPool().clear();
            adapterAttendance.notifyDataSetChanged();
        }
        pDialog.show();
        downloadAttendance();
        // The spinner stops at once and doesn't wait for the reply. The progress dialog shown
        // above covers the reload instead.
        pullto_refresh_layout.setRefreshing(false);
        // The date fields are emptied, so after a refresh Apply asks for new dates. remaining
        // keeps its last value until a new start date is picked.
        et_end_date.setText("");
        et_start_date.setText("");
    }
}
