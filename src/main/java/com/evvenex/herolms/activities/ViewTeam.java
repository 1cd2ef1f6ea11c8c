/*
 * Lists the members of the signed-in user's team. onCreate builds the drawer and its header and,
 * when online, shows the progress dialog and starts one load; the screen has no reload control.
 * The load waits three seconds, then posts the employee id and access key as JSON through the
 * CommonActivity request methods, and the answer returns in onFinishRequest under
 * RESULT_GET_MY_TEAM. Members are parsed from the "team" array into the shared
 * HLHashmapUtils.m_my_team_list, which showData hands to a RecyclerView adapter.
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
import com.evvenex.herolms.adapter.AdapterViewTeam;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelMyTeam;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.CommonActivity;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ViewTeam extends CommonActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    Context mcontext;
    TextView tv_header,tv_designation,tv_user_name,tv_msg;
    NavigationView navigationView;
    ImageView iv_back,iv_menu,iv_profile_photo;
    RecyclerView rv_view_team;
    RelativeLayout rl_notify;
    DrawerLayout drawer;
    // ProgressDialog
    ProgressDialog pd;
    ConnectionDetector cd;
    /**
     * Request code passed to doPostRequest and matched in onFinishRequest; only answers carrying
     * it are parsed here.
     */
    private final int RESULT_GET_MY_TEAM = 200;
    private List<ModelMyTeam> myteam_list = new ArrayList<ModelMyTeam>();
    AdapterViewTeam adapterViewTeam;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default Calligraphy font, applied to views through the context wrapped in
        // attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_view_team_inc);
        mcontext = this;
        cd = new ConnectionDetector(mcontext);
        pd = HLUtils.initializeProgressDialog(mcontext);
        initializeView();
        // Offline, only a toast appears and the list stays empty until the screen is created
        // again.
        if (cd.isConnected()) {
            pd.show();
            downloadMyTeam();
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
        // A stored image name equal to the text "null" skips Glide, so the header keeps its layout
        // image.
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
        // The back and notification controls are hidden; the menu icon opens the drawer instead.
        iv_back.setVisibility(View.GONE);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        rl_notify.setVisibility(View.GONE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("My Team");
        rv_view_team = (RecyclerView) findViewById(R.id.rv_view_team);
        rv_view_team.setLayoutManager(new LinearLayoutManager(this));
        rv_view_team.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        iv_menu.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The menu icon is the only view given this listener, so this is the only case handled.
        if (v == iv_menu) {
            drawer.openDrawer(navigationView);
        }
    }
    private void downloadMyTeam() {
        Handler handler = new Handler();
        // Runs three seconds later on the main thread's queue, while the dialog shown in onCreate
        // stays visible.
        handler.postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap<String, String> posted_data_map = new LinkedHashMap<String, String>();
                posted_data_map.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                posted_data_map.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                // only the keys are logged so the access key stays out of the log
                Log.d("posted_data",""+posted_data_map.keySet());
                Gson gson_post = new Gson();
                String str_data = gson_post.toJson(posted_data_map);
                // setPostData must store the JSON body before doPostRequest sends it to BASE_URL
                // plus GetMyTeam.
                setPostData(str_data);
                String url_GetMyTeam = APIConstant.BASE_URL + APIConstant.GetMyTeam;
                doPostRequest(url_GetMyTeam, RESULT_GET_MY_TEAM );
                Log.d("url_GetMyTeam",""+url_GetMyTeam);
            }
        }, 3000);

    }
    @Override
    protected void onFinishRequest(String result, int requestCode, String flag) {
        super.onFinishRequest(result, requestCode, flag);
        // Dismissed for every answer, before the request code is checked.
        pd.dismiss();
        if (requestCode == RESULT_GET_MY_TEAM) {
            Log.d("response_string",""+result);
            // flag "1" parses members and "0" only shows a toast; other flags leave the screen as
            // it is.
            if (flag.equals("1")) {
                // The static list is cleared first, because the adapter is given this same list
                // instance.
                HLHashmapUtils.m_my_team_list.clear();
                myteam_list.clear();
                try {
                    // Expects an object whose "team" array holds the members. A missing or
                    // non-array "team" throws into the catch, which shows a toast without calling
                    // showData. optString fills any absent member field with an empty string.
                    JSONObject jObj1 = new JSONObject(result);
                    JSONArray jArr = jObj1.getJSONArray("team");
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject data_Obj = jArr.getJSONObject(i);
                        ModelMyTeam objmodal = new ModelMyTeam();
                        objmodal.setEmployee_id(data_Obj.optString("employee_id"));
                        objmodal.setName(data_Obj.optString("name"));
                        objmodal.setEmail(data_Obj.optString("email"));
                        objmodal.setDesignation(data_Obj.optString("designation"));
                        objmodal.setDepartment(data_Obj.optString("department"));
                        HLHashmapUtils.m_my_team_list.add(objmodal);
                    }
                    // Called even for an empty array, so showData can show the empty message.
                    showData();
                } catch (Exception e) {
                    e.printStackTrace();
                    HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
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
        // The failure text received from CommonActivity is appended to the toast.
        Toast.makeText(getApplicationContext(), "Something getting wrong .Please try again : " + result, Toast.LENGTH_SHORT)
                .show();
    }
    //set data
    private void showData() {
        // With members, a new adapter is set over the shared list. Without any, only tv_msg is
        // shown and an adapter already set is left in place.
        if(HLHashmapUtils.m_my_team_list.size() > 0){
            tv_msg.setVisibility(View.GONE);
            adapterViewTeam = new AdapterViewTeam(mcontext, R.layout.listbar_view_team, HLHashmapUtils.m_my_team_list,"view_team");
            rv_view_team.setAdapter(adapterViewTeam);
            adapterViewTeam.notifyDataSetChanged();
        }else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what makes Calligraphy's default font apply to this
        // screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Hides the keyboard from the focused view, if there is one, before leaving.
        View view1 = this.getCurrentFocus();
        if(view1 != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
        // HLUtils.openNavDrawer handles the chosen id; the drawer is then closed, and returning
        // true marks the item as selected.
        HLUtils.openNavDrawer(item.getItemId(),mcontext);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
