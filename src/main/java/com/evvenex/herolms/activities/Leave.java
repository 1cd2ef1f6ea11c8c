/*
 * Shows the logged-in employee's leave summary as a pie chart and a list of applied leaves, on a
 * screen reached from a navigation drawer. onCreate shows a progress dialog and, when connected,
 * requests the leave performance figures. A successful reply is parsed into the shared
 * HLHashmapUtils donut list, drawn as pie slices, and followed by the applied-leave request. That
 * second reply fills HLHashmapUtils.m_applied_list, which backs the RecyclerView adapter. Each
 * request is posted after a three-second delay through CommonActivity's helpers, and
 * onFinishRequest dispatches on the request id.
 */
package com.evvenex.herolms.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evvenex.herolms.adapter.AdapterLeave;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAppliedList;
import com.evvenex.herolms.model.ModelPieChartValue;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.CommonActivity;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Leave extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    Context mcontext;
    TextView tv_msg, tv_designation, tv_user_name, tv_apply, tv_header;
    ImageView iv_profile_photo, iv_back, iv_menu, iv_more;
    NavigationView navigationView;
    DrawerLayout drawer;
    RecyclerView rv_applied_leave_list;
    AdapterLeave adapterLeave;
    RelativeLayout rl_notify;
    PieChartView piechartView;
    PieChartData pieChartData;
    /**
     * Slices added by showDonutData and then wrapped into pieChartData for the chart view.
     */
    List<SliceValue> pieData;
    /**
     * Both lists are cleared on each matching reply, but parsed rows are stored in the static
     * HLHashmapUtils lists instead.
     */
    private List<ModelAppliedList> appliedLists = new ArrayList<>();
    private List<ModelPieChartValue> donutLists = new ArrayList<>();
    ProgressDialog pd;
    ConnectionDetector cd;

    /**
     * Request ids matched in onFinishRequest. The leave balance (100) is requested first, and only
     * its success sends the applied-list request (600).
     */
    private final int RESULT_GET_APPLY = 600;
    private final int RESULT_LEAVE_BALANCE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_leave_inc);
        mcontext = this;
        cd = new ConnectionDetector(mcontext);
        pd = HLUtils.initializeProgressDialog(mcontext);
        initializeView();

        // The dialog shown here stays up across both chained requests. It is dismissed after the
        // applied-leave request is sent, when that reply arrives, on a balance error, or on any
        // failed request.
        if (cd.isConnected()) {
            pd.show();
            downloadPieChartValue();
        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }

    private void initializeView() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        View navHeader = navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo = (ImageView) navHeader.findViewById(R.id.iv_profile_photo);

        // A stored image name equal to the literal "null" skips loading and keeps the layout's
        // default image. Any other name is loaded from the /Images/ path under BASE_URL1, with a
        // placeholder shown until the image arrives.
        String image = HLUtils.get_profile_image_Preference(mcontext);
        if (!image.equals("null")) {
            String url = APIConstant.BASE_URL1 + "/Images/" + image;
            Glide.with(mcontext)
                    .load(url)
                    .placeholder(R.drawable.upload_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.HIGH)
                    .animate(R.anim.fade_in_image)
                    .into(iv_profile_photo);
        }

        tv_designation = (TextView) navHeader.findViewById(R.id.tv_designation);
        tv_designation.setText(HLUtils.get_Role_Preference(mcontext));

        tv_user_name = (TextView) navHeader.findViewById(R.id.tv_user_name);
        tv_user_name.setText(HLUtils.get_mem_NamePreference(mcontext));

        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);

        // This screen is a drawer root, so the back arrow, the more icon and the notification area
        // are hidden, and only the menu icon shows.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);

        rl_notify = findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Leave");

        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_apply.setVisibility(View.VISIBLE);

        piechartView = findViewById(R.id.piechart);
        pieData = new ArrayList<>();

        rv_applied_leave_list = (RecyclerView) findViewById(R.id.rv_applied_leave_list);
        rv_applied_leave_list.setLayoutManager(new LinearLayoutManager(this));
        rv_applied_leave_list.setItemAnimator(new DefaultItemAnimator());

        tv_msg = (TextView) findViewById(R.id.tv_msg);

        iv_menu.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (view == tv_apply) {
            startActivity(new Intent(mcontext, ApplyLeave.class));
        }

    }

    private void downloadPieChartValue() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> sendData = new LinkedHashMap<String, String>();
                // Identifies the user by id and access key from stored preferences. This endpoint
                // is sent no paging fields.
                sendData.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                sendData.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));

                setPostData(new Gson().toJson(sendData));
                String url = APIConstant.BASE_URL + APIConstant.GetLeavePerformance;
                doPostRequest(url, RESULT_LEAVE_BALANCE);
                Log.d("url_GetLeavePerformance", url);
            }
        }, 3000L);
    }

    private void downloadLeaveData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> sendData = new LinkedHashMap<String, String>();
                sendData.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                sendData.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                // Asks for page 0 with a page size of 10. No later page is requested anywhere in
                // this activity.
                sendData.put("pageNo", "0");
                sendData.put("pageSize", "10");
                setPostData(new Gson().toJson(sendData));
                String url = APIConstant.BASE_URL + APIConstant.GetApplyLeave;
                doPostRequest(url, RESULT_GET_APPLY);
                Log.d("url_get_apply_leave", url);

                pd.dismiss();
            }
        }, 3000L);
    }

    @Override
    protected void onFinishRequest(String response, int requestId, String flag) {
        super.onFinishRequest(response, requestId, flag);
        if (requestId == RESULT_GET_APPLY) {
            pd.dismiss();
            Log.d("response_string", response);
            if (flag.equals("1")) {
                // The shared static list is cleared before parsing, so a repeated reply replaces
                // rows instead of appending to them.
                HLHashmapUtils.m_applied_list.clear();
                appliedLists.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws if "applyleave" is missing, and the catch then shows the
                    // error toast. For each row, optString gives an empty string for any missing
                    // key.
                    JSONArray jsonArray = jsonObject.getJSONArray("applyleave");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ModelAppliedList modelAppliedList = new ModelAppliedList();
                        modelAppliedList.setEmployee_id(object.optString("employee_id"));
                        modelAppliedList.setApply_date(object.optString("applydate"));
                        modelAppliedList.setFrom_date(object.optString("fromdate"));
                        modelAppliedList.setTo_date(object.optString("todate"));
                        modelAppliedList.setReason(object.optString("reason"));
                        modelAppliedList.setStatus(object.optString("status"));
                        modelAppliedList.setLeave_type(object.optString("leave_type"));
                        modelAppliedList.setAssign_by(object.optString("assig_by_name"));

                        HLHashmapUtils.m_applied_list.add(modelAppliedList);
                    }
                    showData();
                } catch (Exception e) {
                    e.printStackTrace();
                    HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
                }

            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }

        if (requestId == RESULT_LEAVE_BALANCE) {
            Log.d("response_string", response);
            if (flag.equals("1")) {
                HLHashmapUtils.m_donut_list.clear();
                donutLists.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The two arrays are parallel: the name at index i pairs with the value at the
                    // same index. The values array must be at least as long as the names array,
                    // otherwise getString throws into the catch below.
                    JSONArray jsonArray = jsonObject.getJSONArray("donatBgNames");
                    JSONArray jsonArray2 = jsonObject.getJSONArray("donatActuals");
                    for (int i = 0; i <= jsonArray.length() - 1; i++) {
                        ModelPieChartValue modelPieChartValue = new ModelPieChartValue();
                        String name = jsonArray.getString(i);
                        Log.d("name : ", name);
                        modelPieChartValue.setDonu_bg_name(name);
                        modelPieChartValue.setDonu_bg_value(jsonArray2.getString(i));
                        HLHashmapUtils.m_donut_list.add(modelPieChartValue);
                    }
                    // The applied-leave request is queued before the chart is drawn. Because it
                    // only runs after a 3 s delay, showDonutData completes first on the main
                    // thread.
                    downloadLeaveData();
                    showDonutData();

                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
                }

            } else if (flag.equals("0")) {
                pd.dismiss();
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
    }

    @Override
    protected void onFailedRequest(String response, int requestId) {
        super.onFailedRequest(response, requestId);
        pd.dismiss();
        // The raw response text is appended to the toast. The request id is not checked, so a
        // failure of either request looks the same.
        Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again " + response, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds one slice for each donut entry whose first word is Total, Availed or Balance. Entries
     * with any other first word add no slice.
     */
    private void showDonutData() {
        for (int i = 0; i < HLHashmapUtils.m_donut_list.size(); i++) {
            // Each name must contain a space so that arrSplit has a second element. For example,
            // the name "Availed Leave" with value "4" gives kname "Availed" and a 4.0 slice in
            // colorPrimary labelled "Availed 4.0". A non-numeric value throws
            // NumberFormatException, which reaches the catch around the call in onFinishRequest.
            String arrSplit[] = HLHashmapUtils.m_donut_list.get(i).getDonu_bg_name().split(" ");
            String kname = arrSplit[0];
            String vName = arrSplit[1];
            double kval = Double.parseDouble(HLHashmapUtils.m_donut_list.get(i).getDonu_bg_value());
            if (kname.equals("Total")) {
                pieData.add((new SliceValue((float) kval, getResources().getColor(R.color.dark_grey)).setLabel(kname + " " + kval)));
            } else if (kname.equals("Availed")) {
                pieData.add((new SliceValue((float) kval, getResources().getColor(R.color.colorPrimary)).setLabel(kname + " " + kval)));
            } else if (kname.equals("Balance")) {
                pieData.add((new SliceValue((float) kval, getResources().getColor(R.color.green)).setLabel(kname + " " + kval)));
            }
        }
        pieChartData = new PieChartData(pieData);
        pieChartData.setHasLabels(true).setValueLabelTextSize(12);
        // The center circle shows fixed text, while each slice shows the kname-plus-value label it
        // was given in the loop.
        pieChartData.setHasCenterCircle(true).setCenterText1("Hero LMS").setCenterText1FontSize(16)
                .setCenterText1Color(Color.parseColor("#FD2323"));
        pieChartData.setValueLabelBackgroundColor(Color.parseColor("#ff6b6b"));
        piechartView.setPieChartData(pieChartData);
        piechartView.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int i, SliceValue sliceValue) {
                String value = String.valueOf(sliceValue.getValue());
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    private void showData() {

        // An empty list shows the tv_msg message instead of a list. On each successful reply, a
        // new adapter tagged "leave_list" is built over the shared static list.
        if (HLHashmapUtils.m_applied_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            adapterLeave = new AdapterLeave(mcontext, R.layout.listbar_leave_list, HLHashmapUtils.m_applied_list, "leave_list");
            rv_applied_leave_list.setAdapter(adapterLeave);
            adapterLeave.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        View view = this.getCurrentFocus();
        // Hides the keyboard of any focused view before navigating, so it does not stay open over
        // the next screen.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // HLUtils.openNavDrawer picks the destination from the menu item id. The drawer then
        // closes from the start edge, and returning true shows the tapped item as selected.
        HLUtils.openNavDrawer(item.getItemId(), mcontext);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
}
