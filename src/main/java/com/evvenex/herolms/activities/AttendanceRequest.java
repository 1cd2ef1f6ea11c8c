/*
 * Shows the signed-in employee a paged list of attendance requests under the header "Approve
 * Mispunch Request", inside a screen with a navigation drawer and pull-to-refresh. Four triggers
 * load data: onCreate, the endless scroll listener, the view-more text and a swipe refresh. Each
 * one sets counter as the page number and calls downloadApprovalrequest, which posts a JSON body
 * through the inherited doPostRequest after a three-second delay. The reply arrives in
 * onFinishRequest, which parses each JSON object into a ModelAttenReqList, appends it to the
 * static HLHashmapUtils.m_atten_req_list and rebuilds the adapter in showData. The progress dialog
 * is shown before every request and is dismissed in onFinishRequest or onFailedRequest.
 */
package com.evvenex.herolms.activities;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.adapter.AdapterAttendanceRequest;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAttenReqList;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.CommonActivity;
import com.evvenex.herolms.utils.EndlessScrollListener;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AttendanceRequest extends CommonActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener,SwipeRefreshLayout.OnRefreshListener {
    DrawerLayout drawer;
    NavigationView navigationView;
    ImageView iv_profile_photo, iv_back,iv_menu;
    TextView tv_user_name, tv_designation,tv_header, tv_msg,tv_view_more,tv_apply;
    Context mcontext;
    ConnectionDetector cd;
    ProgressDialog pd;
    ImageView iv_more;
    RelativeLayout rl_notify;

    AdapterAttendanceRequest attendanceRequest;
    /**
     * Request code passed to doPostRequest, so that onFinishRequest only handles replies to the
     * attendance request call.
     */
    private final int RESULT_GET_ATTEN_REQUEST = 200;
    private List<ModelAttenReqList> atten_req_Lists = new ArrayList<>();

    RecyclerView rv_approval;
    SwipeRefreshLayout pullto_refresh_layout;
    private EndlessScrollListener scrollListener;
    /**
     * Zero-based page number sent as pageNo. A value of 0 also tells onFinishRequest to clear the
     * shared list before adding rows.
     */
    int counter=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default font that the Calligraphy wrapper from attachBaseContext applies to
        // views inflated after this call, so it must run before setContentView.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_atten_update_req_inc);

        mcontext = this;
        cd=new ConnectionDetector(mcontext);
        // The dialog is created before initializeView because the scroll listener set up there
        // calls pd.show when it fires.
        pd=HLUtils.initializeProgressDialog(mcontext);

        initializeView();

        // The first page loads only when a connection is detected. Otherwise a toast appears and
        // the list stays empty until a refresh or a view-more tap.
        if (cd.isConnected()){
            pd.show();
            downloadApprovalrequest();
        }
        else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }

    private void initializeView() {
        pullto_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.pullto_refresh_layout);
        // Setting the Color Scheme of the SwipeRefreshLayout
        pullto_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_textcolor,
                R.color.dark_pink);
        pullto_refresh_layout.setOnRefreshListener(this);
        pullto_refresh_layout.post(new Runnable() {
                                       @Override
                                       public void run() {

                                       }
                                   }
        );

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle is registered as a drawer listener and synced so that its state matches
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);

        iv_profile_photo = (ImageView) header.findViewById(R.id.iv_profile_photo);
        String image_endpoint=HLUtils.get_profile_image_Preference(mcontext);

        // The preference holds the literal text "null" when there is no photo. In that case the
        // load is skipped and the header keeps its layout image.
        if (!image_endpoint.equals("null")) {
            Glide.with(mcontext)
                    .load(APIConstant.BASE_URL1 + "/Images/" + image_endpoint)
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

        iv_menu=(ImageView)findViewById(R.id.iv_menu);
        // The shared toolbar layout is adapted for this screen: only the menu icon stays visible,
        // while the back, apply and notification views are hidden.
        iv_menu.setVisibility(View.VISIBLE);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_apply=(TextView)findViewById(R.id.tv_apply);
        tv_apply.setVisibility(View.GONE);
        rl_notify=(RelativeLayout)findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);

        tv_header=(TextView)findViewById(R.id.tv_header);
        tv_header.setText("Approve Mispunch Request");


        rv_approval = (RecyclerView) findViewById(R.id.rv_approval);
        rv_approval.setLayoutManager(new LinearLayoutManager(AttendanceRequest.this));

        // Reaching the end of the list advances the page and fetches it. For example, once page 0
        // is shown, scrolling to the end sets counter to 1 and requests pageNo 1, with no
        // connectivity check on this path.
        scrollListener = new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int current_page, int totalItemsCount) {
                counter++;
                pd.show();
                downloadApprovalrequest();
                return true;
            }
        };

        rv_approval.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_view_more = (TextView) findViewById(R.id.tv_view_more);

        iv_menu.setOnClickListener(this);
        tv_view_more.setOnClickListener(this);
        rv_approval.addOnScrollListener(scrollListener);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        // Does the same as the scroll listener, but checks the connection after incrementing
        // counter, so an offline tap still moves the page number forward.
        if (v==tv_view_more){

            counter++;
            if (cd.isConnected()){
                pd.show();
                downloadApprovalrequest();
            }
            else {
                HLUtils.showToastShort(mcontext,getResources().getString(R.string.internet_msg));
            }
        }

    }

    /**
     * The runnable runs on the main thread after 3000 ms and reads counter at that moment, not
     * when it was scheduled.
     */
    private void downloadApprovalrequest() {

        // This method will be executed once the timer is over
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // A LinkedHashMap keeps insertion order, so Gson writes the keys in this order as
                // a flat JSON object of string values.
                LinkedHashMap<String, String> post = new LinkedHashMap<String, String>();
                post.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                post.put("pageNo", String.valueOf(counter));
                // Ten rows per page. showData uses the same figure to decide when to hide the
                // view-more text.
                post.put("pageSize", "10");
                post.put("search_result", "");
                post.put("status", "");
                post.put("id", "");
                post.put("accesskey",HLUtils.get_AccessKeyPreference(mcontext));

                // only the keys are logged so the access key stays out of the log
                Log.d("posted_data",String.valueOf(post.keySet()));

                String jsonObject = new Gson().toJson(post);
                // The body is handed to setPostData before doPostRequest sends it, together with
                // the request code that onFinishRequest checks.
                setPostData(jsonObject);
                doPostRequest(APIConstant.BASE_URL + APIConstant.GetAttendanceRequest,RESULT_GET_ATTEN_REQUEST);

                Log.d("url_GetAttenRequest", APIConstant.BASE_URL + APIConstant.GetAttendanceRequest);
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String result,int reqcode, String flag) {
        super.onFinishRequest(result,reqcode, flag);

        // Dismissed for every request code, before the code is checked.
        pd.dismiss();
        if (reqcode==RESULT_GET_ATTEN_REQUEST){
            Log.d("response_string", result);

            // Flag "1" means the result is parsed, and "0" shows a toast. Any other flag only
            // closes the dialog.
            if (flag.equals("1")) {
                // a later page is added to the rows already shown
                if (counter == 0) {
                    HLHashmapUtils.m_atten_req_list.clear();
                    atten_req_Lists.clear();
                }

                try {
                    // The result must be a JSON array. If parsing fails, the exception is printed
                    // and showData is skipped, so the rows already shown stay as they were.
                    // optString returns an empty string for a missing key.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        ModelAttenReqList list = new ModelAttenReqList();

                        list.setId(jsonObject.optString("id"));
                        list.setEmployee_id(jsonObject.optString("employee_id"));
                        list.setAtten_id(jsonObject.optString("attendance_id"));
                        list.setDate(jsonObject.optString("date"));
                        list.setIn_time(jsonObject.optString("in_time"));
                        list.setOut_time(jsonObject.optString("out_time"));
                        list.setCreated_date(jsonObject.optString("created_date"));
                        list.setAssign_by(jsonObject.optString("assign_by"));
                        list.setAssign_by_name(jsonObject.optString("assign_by_name"));
                        list.setStatus(jsonObject.optString("status"));
                        list.setReason(jsonObject.optString("reason"));
                        list.setShift(jsonObject.optString("shift"));
                        list.setName(jsonObject.optString("name"));

                        // Rows go only into the shared static list, which the adapter also reads;
                        // atten_req_Lists is cleared but never filled.
                        HLHashmapUtils.m_atten_req_list.add(list);
                    }
                    showData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (flag.equals("0")){
                HLUtils.showToastShort(mcontext,"Something getting wrong.Please try again ");
            }
        }
    }

    @Override
    protected void onFailedRequest(String result, int reqcode) {
        super.onFailedRequest(result, reqcode);
        pd.dismiss();
        Toast.makeText(getApplicationContext(),"Something getting wrong.Please try again "+result,Toast.LENGTH_SHORT).show();
    }

    private void showData() {
        // When the list is empty, only the message is shown and the adapter already set is left in
        // place.
        if (HLHashmapUtils.m_atten_req_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);

            // A new adapter is built over the whole shared list on every successful page, so it
            // shows all pages loaded so far.
            attendanceRequest = new AdapterAttendanceRequest(mcontext, R.layout.listbar_atten_request, HLHashmapUtils.m_atten_req_list,"atten_request");
            rv_approval.setAdapter(attendanceRequest);
            attendanceRequest.notifyDataSetChanged();

            // The check uses the total size, not the page size. If page 0 returns 7 rows,
            // view-more is hidden. If it returns 10, view-more stays visible for the next tap.
            if (HLHashmapUtils.m_atten_req_list.size() < 10) {
                tv_view_more.setVisibility(View.GONE);
            }

        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Hides any open soft keyboard before leaving for the chosen drawer item.
        View view = AttendanceRequest.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        HLUtils.openNavDrawer(item.getItemId(),mcontext);

        // The drawer is looked up again and closed from the start edge after navigation has been
        // started.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRefresh() {
        // Clears the shared rows and the recycled views so stale items vanish before the reload.
        // This is skipped when the list is already empty.
        if (HLHashmapUtils.m_atten_req_list.size()>0){
            HLHashmapUtils.m_atten_req_list.clear();
            rv_approval.getRecycledViewPool().clear();
            attendanceRequest.notifyDataSetChanged();
        }
        // Resetting the page to 0 makes onFinishRequest clear the list again before it adds the
        // first page.
        counter = 0;

        pd.show();
        downloadApprovalrequest();

        // The swipe spinner stops at once, and the progress dialog indicates the pending load
        // instead.
        pullto_refresh_layout.setRefreshing(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply the configured font when views are
        // inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
