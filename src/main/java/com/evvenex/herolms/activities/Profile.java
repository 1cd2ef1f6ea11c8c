/*
 * Loads and edits the profile tied to the stored employee id and access key. If a connection
 * exists when the screen is created, it shows a progress dialog and posts those two values to the
 * profile endpoint. The update button validates email and mobile and posts them to the update
 * endpoint. Both requests are sent 3 seconds later through CommonActivity's setPostData and
 * doPostRequest. The overridden onFinishRequest and onFailedRequest close the dialog and use the
 * request code to tell a load from an update. A loaded profile is put into
 * HLHashmapUtils.m_user_profile and copied into the views.
 */
package com.evvenex.herolms.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelProfile;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.CommonActivity;
import com.evvenex.herolms.utils.HLUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Profile extends CommonActivity implements View.OnClickListener {
    Context mcontext;
    TextView tv_header, tv_name, tv_emp_id, tv_designation, tv_department, tv_reporting_to, tv_update;
    EditText et_email, et_mobile_number;
    ImageView iv_back;
    ConnectionDetector cd;
    ProgressDialog pd;
    /**
     * These hold the trimmed form values between validation in submitData and the delayed
     * updateProfile runnable, which builds the request body from them.
     */
    String email = "", mobile = "";

    /**
     * Request codes sent with each post and compared in onFinishRequest to tell a profile load
     * (100) from an update (200).
     */
    private final int RESULT_PROFILE = 100;
    private final int RESULT_UPDATE_PROFILE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_profile);
        mcontext = this;
        cd = new ConnectionDetector(mcontext);
        pd = HLUtils.initializeProgressDialog(mcontext);
        initializeView();
        // Without a connection no request is made and the fields stay empty. The dialog is shown
        // only when a request follows, because in this class only the result callbacks dismiss it.
        if (cd.isConnected()) {
            pd.show();
            downloadProfile();
        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }

    private void initializeView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Profile");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_emp_id = (TextView) findViewById(R.id.tv_emp_id);
        tv_designation = (TextView) findViewById(R.id.tv_designation);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_reporting_to = (TextView) findViewById(R.id.tv_reporting_to);
        et_email = (EditText) findViewById(R.id.et_email);
        et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
        tv_update = (TextView) findViewById(R.id.tv_update);
        iv_back.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        }
        if (v == tv_update) {
            submitData();
        }
    }

    private void submitData() {
        email = et_email.getText().toString().trim();
        mobile = et_mobile_number.getText().toString().trim();
        // The checks run in order and stop at the first failure. An empty email flags the email
        // field. Otherwise, a mobile value whose trimmed length is not exactly 10 characters, such
        // as "98765", flags the mobile field. Connectivity is checked only after both pass.
        if (email.isEmpty()) {
            et_email.setError("Enter email");
        } else if (mobile.length() != 10) {
            et_mobile_number.setError("Enter valid mobile no");
        } else if (cd.isConnected()) {
            pd.show();
            updateProfile();
        } else {
            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }

    private void downloadProfile() {
        // The Handler is created on the UI thread, so the runnable runs there 3000 ms later while
        // the progress dialog is already showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                params.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                setPostData(new Gson().toJson(params));
                doPostRequest(APIConstant.BASE_URL + APIConstant.profile, RESULT_PROFILE);
                Log.d("url_profile", APIConstant.BASE_URL + APIConstant.profile);
            }
        }, 3000);
    }

    private void updateProfile() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                params.put("accesskey", HLUtils.get_AccessKeyPreference(mcontext));
                // Email and mobile come from the fields captured in submitData, not from the
                // EditTexts, so edits made during the delay are not sent.
                params.put("email", email);
                params.put("mobile_no", mobile);
                setPostData(new Gson().toJson(params));
                doPostRequest(APIConstant.BASE_URL + APIConstant.UpdateEmployee, RESULT_UPDATE_PROFILE);
                Log.d("url_UpdateEmployee", APIConstant.BASE_URL + APIConstant.UpdateEmployee);
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String result, int requestCode, String flag) {
        super.onFinishRequest(result, requestCode, flag);
        // The dialog is dismissed before branching, so it closes for every outcome, including a
        // parse exception below.
        pd.dismiss();
        // A load result is used only when the flag is "1". optString turns absent keys into empty
        // strings, so a sparse response still fills the views, with blanks.
        if (requestCode == RESULT_PROFILE && flag.equals("1")) {
            try {
                JSONObject obj = new JSONObject(result);
                ModelProfile profile = new ModelProfile();
                profile.setEmployee_id(obj.optString("employee_id"));
                profile.setName(obj.optString("name"));
                profile.setEmail(obj.optString("email"));
                profile.setMobile_no(obj.optString("mobile_no"));
                profile.setDesignation(obj.optString("designation"));
                profile.setDepartment(obj.optString("department"));
                profile.setReporting_to_name(obj.optString("reporting_to_name"));
                HLHashmapUtils.m_user_profile.put(profile.getEmployee_id(), profile);
                showProfile(profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == RESULT_UPDATE_PROFILE && flag.equals("1")) {
            HLUtils.showToastShort(mcontext, "Updated successfully");
        } else {
            HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
        }
    }

    @Override
    protected void onFailedRequest(String result, int requestCode) {
        super.onFailedRequest(result, requestCode);
        pd.dismiss();
        // The result text is appended to the message, so a null result appears as the text "null".
        Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again " + result, Toast.LENGTH_SHORT).show();
    }

    private void showProfile(ModelProfile profile) {
        tv_name.setText(profile.getName());
        tv_emp_id.setText(profile.getEmployee_id());
        tv_designation.setText(profile.getDesignation());
        tv_department.setText(profile.getDepartment());
        tv_reporting_to.setText(profile.getReporting_to_name());
        et_email.setText(profile.getEmail());
        et_mobile_number.setText(profile.getMobile_no());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
