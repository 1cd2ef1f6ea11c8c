/*
 * Shows a manager the leave requests waiting for approval, one page of 10 at a time, in a list
 * under a navigation drawer. onCreate empties the shared HLHashmapUtils.m_approval_list and calls
 * downloadApprovalrequest, which waits 3 seconds and then posts a JSON body through the inherited
 * setPostData and doPostRequest. The reply comes back to onFinishRequest for request code 200,
 * which appends each parsed request to the shared list and calls showData to rebuild the adapter
 * over the whole list. The counter field is the page number: scrolling to the end or tapping View
 * more moves it forward, and pull-to-refresh sets it back to 0.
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
import com.evvenex.herolms.adapter.AdapterApprovalRequest;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelApprovalList;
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

public class LeaveRequest extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Request code passed to doPostRequest; onFinishRequest only parses replies that carry this
     * code and ignores all others.
     */
    private final int RESULT_GET_APPROVAL_REQUEST=200;
    DrawerLayout drawer;
    TextView tv_header, tv_designation, tv_user_name,tv_apply,tv_view_more,tv_msg;
    NavigationView navigationView;
    SwipeRefreshLayout pullto_refresh_layout;
    private List<ModelApprovalList> approvalLists = new ArrayList<>();

    RecyclerView rv_approval;
    ImageView iv_menu, iv_back,iv_profile_photo,iv_more;
    AdapterApprovalRequest approvalRequest;
    RelativeLayout rl_notify;

    /**
     * Zero-based page number sent as pageNo. The scroll listener and the View more button increase
     * it; onRefresh resets it to 0.
     */
    int counter=0;
    private EndlessScrollListener scrollListener;

    Context mcontext;
    ConnectionDetector cd;
    ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font is set before setContentView so the views inflated below use it;
        // attachBaseContext supplies the matching context wrapper.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        setContentView(R.layout.activity_leave_request_inc);
        mcontext=this;
        cd=new ConnectionDetector(mcontext);
        pd= HLUtils.initializeProgressDialog(mcontext);
        initializeView();

        // The list lives in HLHashmapUtils rather than in this activity, so entries from an
        // earlier screen would still be there; it is cleared so page 0 starts from an empty list.
        HLHashmapUtils.m_approval_list.clear();
        // With no connection only a toast is shown, and nothing is requested until the user
        // refreshes or taps View more.
        if (cd.isConnected()) {
            pd.show();
            downloadApprovalrequest();
        } else {
            HLUtils.showToastShort(mcontext, this.getResources().getString(R.string.internet_msg));
        }

    }

    private void initializeView() {
        pullto_refresh_layout=(SwipeRefreshLayout) findViewById(R.id.pullto_refresh_layout);
        pullto_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.grey_textcolor, R.color.dark_pink);
        pullto_refresh_layout.setOnRefreshListener(this);

        pullto_refresh_layout.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        iv_profile_photo=(ImageView) headerView.findViewById(R.id.iv_profile_photo);
        // The stored file name is appended to BASE_URL1 + "/Images/". A stored value equal to the
        // text "null" means there is no photo, and the header keeps its layout image.
        String profile_pic=HLUtils.get_profile_image_Preference(mcontext);
        if(!profile_pic.equals("null")){
            Glide.with(mcontext)
                    .load(APIConstant.BASE_URL1 + "/Images/"+profile_pic)
                    .placeholder(R.drawable.upload_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.HIGH)
                    .animate(R.anim.fade_in_image)
                    .into(iv_profile_photo);
        }
        tv_designation = (TextView) headerView.findViewById(R.id.tv_designation);
        tv_designation.setText(HLUtils.get_Role_Preference(mcontext));
        tv_user_name=(TextView)headerView.findViewById(R.id.tv_user_name);
        tv_user_name.setText(HLUtils.get_mem_NamePreference(mcontext));
        iv_menu=(ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_back=(ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_apply=(TextView) findViewById(R.id.tv_apply);
        tv_apply.setVisibility(View.GONE);
        rl_notify=(RelativeLayout) findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);
        tv_header=(TextView) findViewById(R.id.tv_header);
        tv_header.setText("Approve Leave Request");
        rv_approval=(RecyclerView) findViewById(R.id.rv_approval);
        rv_approval.setLayoutManager(new LinearLayoutManager(this));

        // When the list scrolls to its end, this moves to the next page, shows the progress dialog
        // and fetches that page. New rows are added to the shared list, not swapped in for the old
        // ones.
        scrollListener = new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                counter++;
                pd.show();
                downloadApprovalrequest();
                return true;
            }
        };

        rv_approval.setItemAnimator(new DefaultItemAnimator());

        tv_msg=(TextView)findViewById(R.id.tv_msg);
        tv_view_more=(TextView)findViewById(R.id.tv_view_more);
        rv_approval.addOnScrollListener(scrollListener);
        iv_menu.setOnClickListener(this);
        tv_view_more.setOnClickListener(this);

    }

    /**
     * Runs the request 3000 ms later through a Handler created on the UI thread. The body for the
     * first page has the form {"employee_id":…, "accesskey":…, "pageNo":"0", "pageSize":"10"}.
     * Every value is a string because the map holds Strings, and LinkedHashMap keeps the keys in
     * insertion order in the JSON.
     */
    private void downloadApprovalrequest() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                LinkedHashMap<String, String> postData = new LinkedHashMap<String, String>();
                postData.put("employee_id",HLUtils.get_mem_IdPreference(mcontext));
                postData.put("accesskey",HLUtils.get_AccessKeyPreference(mcontext));
                postData.put("pageNo",String.valueOf(counter));
                postData.put("pageSize",10+"");

                Gson gson = new Gson();
                // The body has to be stored before doPostRequest is called, because the request
                // reads it from the activity rather than taking it as an argument.
                LeaveRequest.this.setPostData(gson.toJson(postData));
                LeaveRequest.this.doPostRequest(APIConstant.BASE_URL + APIConstant.GetApproveLeaveRequest, RESULT_GET_APPROVAL_REQUEST);
                Log.d("url_ApproveLeaveRequest",APIConstant.BASE_URL + APIConstant.GetApproveLeaveRequest);

            }
        }, 3000);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent, so a click on any other view does nothing.
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
        if (v == tv_view_more) {
            counter++;
            if (cd.isConnected()) {
                pd.show();
                downloadApprovalrequest();
            } else {
                HLUtils.showToastShort(mcontext, this.getResources().getString(R.string.internet_msg));
            }
        }
    }

    @Override
    protected void onFinishRequest(String response, int returnCode, String flag) {
        super.onFinishRequest(response, returnCode, flag);
        // The dialog is dismissed for every reply, even one whose return code is not handled
        // below.
        pd.dismiss();
        if(returnCode==RESULT_GET_APPROVAL_REQUEST) {
            Log.d("response_string",response);
            // Flag "1" carries data and flag "0" shows a toast. Any other flag only closes the
            // dialog.
            if(flag.equals("1")) {
                try {

                    JSONObject obj = new JSONObject(response);
                    // getJSONArray throws if "applyleave" is missing or is not an array; the catch
                    // below then logs the error and the list on screen stays as it was.
                    JSONArray applyleave = obj.getJSONArray("applyleave");

                    // Each element is turned into a ModelApprovalList. optString gives "" for a
                    // missing key, and the key "assig_by_name" is read exactly as it is spelled.
                    for (int i = 0; i < applyleave.length(); i++) {
                        JSONObject appli = applyleave.getJSONObject(i);
                        ModelApprovalList m = new ModelApprovalList();
                        m.setId(appli.optString("id"));
                        m.setEmployee_id(appli.optString("employee_id"));
                        m.setApply_date(appli.optString("applydate"));
                        m.setFrom_date(appli.optString("fromdate"));
                        m.setTo_date(appli.optString("todate"));
                        m.setReason(appli.optString("reason"));
                        m.setStatus(appli.optString("status"));
                        m.setLeave_id(appli.optString("leave_id"));
                        m.setLeave_type(appli.optString("leave_type"));
                        m.setName(appli.optString("name"));
                        m.setAssign_by(appli.optString("assign_by"));
                        m.setAssign_by_name(appli.optString("assig_by_name"));
                        // Items are appended, so page 1 follows page 0 in the same shared list
                        // that the adapter displays.
                        HLHashmapUtils.m_approval_list.add(m);
                    }
                    // The list is refreshed only once the whole page has been parsed.
                    showData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
    }

    @Override
    protected void onFailedRequest(String message, int returnCode) {
        super.onFailedRequest(message, returnCode);
        pd.dismiss();
        Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again " + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new adapter over the whole shared list each time, rather than telling an existing
     * adapter that items were inserted.
     */
    private void showData() {
        Log.d("size :",String.valueOf(HLHashmapUtils.m_approval_list.size()));
        if (HLHashmapUtils.m_approval_list.size()>0) {
            tv_msg.setVisibility(View.GONE);
            approvalRequest = new AdapterApprovalRequest(mcontext, R.layout.listbar_appr_request, HLHashmapUtils.m_approval_list,"appr_request");
            rv_approval.setAdapter(approvalRequest);
            approvalRequest.notifyDataSetChanged();
            // The test uses the total count across all pages loaded so far. For example, a first
            // page of 7 items hides View more, while a first page of 10 leaves it visible.
            if(HLHashmapUtils.m_approval_list.size()<10){
                tv_view_more.setVisibility(View.GONE);
            }
        }else {
            // An empty result shows the message view and does not create an adapter, so
            // approvalRequest can still be null at this point.
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the default font set in onCreate is applied to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Hides the soft keyboard if a view has focus, before moving to another screen.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


        // Which screen to open is decided by HLUtils from the menu item id; this method only
        // closes the drawer afterwards.
        HLUtils.openNavDrawer(item.getItemId(), mcontext);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onRefresh() {
        // approvalRequest only exists once showData has seen a non-empty list, so the adapter is
        // notified only when the list has items to clear.
        if (HLHashmapUtils.m_approval_list.size()>0) {
            HLHashmapUtils.m_approval_list.clear();
            rv_approval.getRecycledViewPool().clear();
            approvalRequest.notifyDataSetChanged();
        }
        counter = 0;
        pd.show();
        downloadApprovalrequest();
        // The swipe spinner is stopped at once, and the progress dialog shows the wait for the
        // 3-second delayed request.
        pullto_refresh_layout.setRefreshing(false);

    }


}
