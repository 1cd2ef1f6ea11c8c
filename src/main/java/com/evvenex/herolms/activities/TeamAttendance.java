/*
 * Shows the attendance of the signed-in user's team for one chosen date. onCreate formats today's
 * date, fills the date field and starts a load; the Apply button copies the field into today_Date
 * and loads again. Each load waits three seconds on a Handler, then posts the employee id, access
 * key and date as JSON through the CommonActivity request methods. The answer comes back in
 * onFinishRequest under RESULT_GET_MY_TEAM_ATTEN. The parsed rows go into the shared
 * HLHashmapUtils.m_my_team_atten_list, which showData hands to the RecyclerView adapter, next to a
 * navigation drawer showing the user's photo, role and name.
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
import com.evvenex.herolms.adapter.AdapterTeamAttendnace;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelMyTeamAtten;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.CommonActivity;
import com.evvenex.herolms.utils.HLUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TeamAttendance extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener{

    Context mcontext;
    TextView tv_header,tv_designation,tv_user_name,tv_msg;
    NavigationView navigationView;
    ImageView iv_back,iv_menu,iv_profile_photo;
    RelativeLayout rl_notify;
    DrawerLayout drawer;
    /**
     * Year, Month and Day are filled from c each time the date field is tapped and only seed the
     * picker; Month is zero-based, as Calendar returns it.
     */
    private int Year;
    private int Month;
    private int Day;
    /**
     * Taken once in onCreate and never moved, so the picker always opens on the day the screen was
     * created, not on the last picked date.
     */
    Calendar c;
    EditText et_date;
    Button bt_apply;
    RecyclerView rv_team_atten;
    /**
     * Date sent to the server on each load. It starts as the device date in dd/MM/yyyy and later
     * holds whatever text et_date shows when Apply is pressed; downloadTeamAtten reads it only
     * when its delayed task runs.
     */
    String today_Date = "";
    // ProgressDialog
    ProgressDialog pd;
    ConnectionDetector cd;
    /**
     * Request code passed to doPostRequest and checked again in onFinishRequest, so only answers
     * carrying it are parsed as team attendance.
     */
    private final int RESULT_GET_MY_TEAM_ATTEN = 200;
    private List<ModelMyTeamAtten> myteam_atten_list = new ArrayList<ModelMyTeamAtten>();
    AdapterTeamAttendnace adapterTeamAttendnace;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets Calligraphy's default font; it reaches the views only because attachBaseContext
        // wraps the context.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_team_attendance_inc);
        mcontext = this;
        cd = new ConnectionDetector(mcontext);
        pd = HLUtils.initializeProgressDialog(mcontext);
        c = Calendar.getInstance();
        Date todate = Calendar.getInstance().getTime();
        // dd/MM/yyyy gives a two-digit day, a two-digit month and a four-digit year joined by
        // slashes, the same text shown in et_date and first sent as date.
        SimpleDateFormat df_encode = new SimpleDateFormat("dd/MM/yyyy");
        today_Date = df_encode.format(todate);
        Log.d("today_Date",""+today_Date);
        initializeView();
        // Without a connection no request is made and the list stays empty; the user can retry
        // later with Apply.
        if (cd.isConnected()) {
            pd.show();
            downloadTeamAtten();
        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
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
        navigationView.setItemIconTintList(null);
        View header=navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = (ImageView) header.findViewById(R.id.iv_profile_photo);
        String  profile_img = HLUtils.get_profile_image_Preference(mcontext);
        // The stored image name is compared with the text "null"; in that case Glide is not called
        // and the header keeps its layout image.
        if(!profile_img.equals("null")){
            Glide.with(mcontext).load(APIConstant.BASE_URL1 + "/Images/"+profile_img)
                    .placeholder(R.drawable.upload_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.HIGH)
                    .animate(R.anim.fade_in_image)
                    .into(iv_profile_photo);
        }
        tv_designation = (TextView) header.findViewById(R.id.tv_designation);
        tv_designation.setText(HLUtils.get_Role_Preference(mcontext));
        tv_user_name = (TextView) header.findViewById(R.id.tv_user_name);
        tv_user_name.setText(HLUtils.get_mem_NamePreference(mcontext));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // This screen is a drawer root: the back and notification controls are hidden and the menu
        // icon opens the drawer instead.
        iv_back.setVisibility(View.GONE);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Team Attendance");
        et_date = (EditText) findViewById(R.id.et_date);
        et_date.setText(today_Date);
        bt_apply = (Button) findViewById(R.id.bt_apply);
        rv_team_atten = (RecyclerView) findViewById(R.id.rv_team_atten);
        rv_team_atten.setLayoutManager(new LinearLayoutManager(this));
        rv_team_atten.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        iv_menu.setOnClickListener(this);
        et_date.setOnClickListener(this);
        bt_apply.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Separate checks rather than else-if; each compares the clicked view by identity, so a
        // click matches at most one of them.
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (v == et_date) {
            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog mDatepicker = new DatePickerDialog(mcontext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int myear, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so one is added: dayOfMonth 7 with
                    // monthOfYear 0 builds "7-1-" followed by the year, which
                    // HLUtils.getDateFormat then rewrites for the field. Picking a date only
                    // changes the text; nothing loads until Apply.
                    String edate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + myear;
                    et_date.setText(HLUtils.getDateFormat(edate));
                }
            }, Year, Month, Day);
            // Caps the picker at the current moment so later days cannot be chosen.
            mDatepicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            mDatepicker.show();
        }
        if (v == bt_apply) {
            // The field text is sent as is, so the server receives whatever format getDateFormat
            // or the initial dd/MM/yyyy put there.
            today_Date = et_date.getText().toString();
            if (cd.isConnected()) {
                pd.show();
                downloadTeamAtten();
            } else {
                 HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
            }
        }
    }
    private void downloadTeamAtten() {
        Handler handler = new Handler();
        // The body runs three seconds later on the thread that owns this Handler, the main thread
        // here, while the dialog shown by the caller stays up. Two Apply taps within that time
        // post two requests.
        handler.postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap<String, String> posted_data_map = new LinkedHashMap<String, String>();
                posted_data_map.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                posted_data_map.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                posted_data_map.put("date", today_Date);
                // only the keys are logged so the access key stays out of the log
                Log.d("posted_data",""+posted_data_map.keySet());
                Gson gson_post = new Gson();
                String str_data = gson_post.toJson(posted_data_map);
                // The JSON body is stored with setPostData before doPostRequest sends it to the
                // URL built from BASE_URL and MyTeamAttendanceDetails.
                setPostData(str_data);
                String url_GetMyTeamAtten = APIConstant.BASE_URL + APIConstant.MyTeamAttendanceDetails;
                doPostRequest(url_GetMyTeamAtten, RESULT_GET_MY_TEAM_ATTEN );
                Log.d("url_GetMyTeamAtten",""+url_GetMyTeamAtten);
            }
        }, 3000);

    }
    @Override
    protected void onFinishRequest(String result, int requestCode, String flag) {
        super.onFinishRequest(result, requestCode, flag);
        // The dialog is dismissed for every answer, whatever request code it carries.
        pd.dismiss();
        if (requestCode == RESULT_GET_MY_TEAM_ATTEN ) {
            // flag "1" means there are rows to parse. "0" only shows a toast and keeps the current
            // list and adapter, and any other flag does nothing.
            if (flag.equals("1")) {
                // The shared static list is cleared before it is refilled, because the adapter
                // holds this same list instance.
                HLHashmapUtils.m_my_team_atten_list.clear();
                myteam_atten_list.clear();
                try {
                    // The body is expected as a JSON array of people, each with name, employee_id,
                    // designation and an "attendace" array; optString turns a missing field into
                    // an empty string.
                    JSONArray jArr = new JSONArray(result);
                    for (int i = 0; i < jArr.length(); i++) {
                        //for getting Array Data
                        JSONObject data_Obj = jArr.getJSONObject(i);
                        //for store Data in Model
                        ModelMyTeamAtten objmodal = new ModelMyTeamAtten();
                        objmodal.setName(data_Obj.optString("name"));
                        objmodal.setEmployee_id(data_Obj.optString("employee_id"));
                        objmodal.setDesignation(data_Obj.optString("designation"));
                        //for getting Array Data
                        JSONArray jObj = data_Obj.getJSONArray("attendace");
                        // Every entry writes into the one objmodal, so it ends with the fields of
                        // the last entry. With two entries only the second one's times and status
                        // remain; with none, these fields are not set here.
                        for(int j=0; j < jObj.length(); j++){
                            JSONObject data_Obj_details = jObj.getJSONObject(j);
                            objmodal.setAtt_date(data_Obj_details.optString("att_date"));
                            objmodal.setDate(data_Obj_details.optString("date"));
                            objmodal.setIn_time(data_Obj_details.optString("in_time"));
                            objmodal.setOut_time(data_Obj_details.optString("out_time"));
                            objmodal.setStatus(data_Obj_details.optString("status"));
                            objmodal.setMispunch(data_Obj_details.optString("mis"));
                            objmodal.setEarly(data_Obj_details.optString("early"));
                            objmodal.setAbsent(data_Obj_details.optString("absent"));
                            objmodal.setLate(data_Obj_details.optString("late"));
                        }
                        HLHashmapUtils.m_my_team_atten_list.add(objmodal);
                    }
                    // Both branches call showData; an empty array also shows a toast while
                    // showData hides the list.
                    if(HLHashmapUtils.m_my_team_atten_list.size() > 0){
                        pd.dismiss();
                        showData();
                    }else {
                        showData();
                        HLUtils.showToastShort(mcontext, "No data available");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mcontext, "No team assign to you");
            }
        }
    }
    @Override
    protected void onFailedRequest(String result, int requestCode) {
        super.onFailedRequest(result, requestCode);
        pd.dismiss();
        // The failure text received from CommonActivity is appended to the message shown.
        Toast.makeText(getApplicationContext(), "Something getting wrong .Please try again : " + result, Toast.LENGTH_SHORT)
                .show();
    }
    //set data
    private void showData() {
        // A new adapter is built on each load around the shared list. With no rows the message
        // shows and the adapter is removed, so rows from an earlier date disappear.
        if(HLHashmapUtils.m_my_team_atten_list.size() > 0){
            tv_msg.setVisibility(View.GONE);
            adapterTeamAttendnace = new AdapterTeamAttendnace(mcontext, R.layout.listbar_team_attendnace, HLHashmapUtils.m_my_team_atten_list,"team_atten");
            rv_team_atten.setAdapter(adapterTeamAttendnace);
            adapterTeamAttendnace.notifyDataSetChanged();
        }else {
            tv_msg.setVisibility(View.VISIBLE);
            rv_team_atten.setAdapter(null);
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets Calligraphy apply the default font set in
        // onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Hides the keyboard, for example one left open from the date field, before another screen
        // opens.
        View view1 = this.getCurrentFocus();
        if(view1 != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
        // HLUtils.openNavDrawer acts on the chosen item id; the drawer is then closed, and
        // returning true marks the item as selected.
        HLUtils.openNavDrawer(item.getItemId(),mcontext);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
