/*
 * Lets a user request a password reset in two network steps, using the request helpers inherited
 * from CommonActivity. When the mobile field reaches ten characters, the keyboard is hidden. If an
 * employee id is present and the device is connected, the id is posted to the user-name endpoint,
 * and the reply fills the name field. Tapping submit validates id, mobile and name, then posts all
 * three to the reset endpoint; a success flag opens the login screen. Both requests are sent from
 * a Runnable delayed by three seconds, and onFinishRequest tells them apart by request id.
 */
package com.evvenex.herolms.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.CommonActivity;
import com.evvenex.herolms.utils.HLUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotPassword extends CommonActivity implements View.OnClickListener {
    Context mcontext;
    TextView tv_submit;
    EditText et_emp_id, et_name, et_mobile_number;
    /**
     * Values captured in submitData. postData sends mobile and name from these copies, but it
     * re-reads the employee id from its view.
     */
    String emp_id = "", mobile = "", name = "", rcvd_name = "", e_id = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    ProgressDialog pd;
    /**
     * Request ids passed to doPostRequest and compared in onFinishRequest to choose how a reply is
     * handled, so the two values must differ.
     */
    private final int RESULT_GET_NAME = 100;
     private final int RESULT_FORGOT_PASSWORD = 200;
    /**
     * Length that counts as a complete mobile number and triggers the name lookup in the watcher.
     * submitData checks the literal 10 on its own.
     */
    final int maxLengthMobileNo=10;
    ConnectionDetector cd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font is configured before the layout is inflated. attachBaseContext wraps
        // the context so that this font applies to the activity's views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_forgot_password);

        mcontext = this;
        cd = new ConnectionDetector(mcontext);
        pd = HLUtils.initializeProgressDialog(mcontext);
        initializeView();

    }

    private void initializeView() {
        et_emp_id = findViewById(R.id.et_emp_id);
        et_emp_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps e_id in step with the field on every edit. The mobile watcher re-reads the
                // field anyway before it uses the value.
                e_id= et_emp_id.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_name = findViewById(R.id.et_name);
        et_mobile_number = findViewById(R.id.et_mobile_number);

        et_mobile_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the length equals exactly 10. For example, typing the tenth
                // digit starts a lookup, an eleventh digit does not, and deleting back down to ten
                // starts another one.
                if (s.length() == maxLengthMobileNo) {

                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(et_mobile_number.getWindowToken(), 0);
                    e_id= et_emp_id.getText().toString();
                    if (e_id.isEmpty() && e_id.equals("")) {
                        HLUtils.showToastShort(mcontext, "Enter emp id ");
                    } else {
                        if (cd.isConnected()) {
                            // This dialog is dismissed inside getName's Runnable right after the
                            // request is issued, and again when the reply reaches onFinishRequest.
                            pd.show();
                            getName();
                        } else {
                            HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {

        if (view == tv_submit) {
            submitData();
        }
    }

    private void getName() {
        // Runs on the main thread after 3000 ms. The employee id is read from the view when the
        // Runnable runs, so edits made during the delay are included.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> sendData = new LinkedHashMap<String, String>();
                sendData.put("employee_id", et_emp_id.getText().toString());

                Log.d("posted_data", String.valueOf(sendData));
                setPostData(new Gson().toJson(sendData));
                String url = APIConstant.BASE_URL + APIConstant.GetUserName;
                doPostRequest(url, RESULT_GET_NAME);
                Log.d("url_GetUserName", url);

                pd.dismiss();
            }
        }, 3000L);
    }

    private void submitData() {

       emp_id = et_emp_id.getText().toString();
       mobile = et_mobile_number.getText().toString().trim();
       name = et_name.getText().toString().trim();

        // Checks run in order, and only the first failing field gets an error. For example, an
        // empty id together with a 9-digit mobile marks only the id field.
        if (emp_id.isEmpty() && emp_id.equals("")) {
            et_emp_id.setError("Enter emp id");
        } else if (mobile.isEmpty() || mobile.length()!=10) {
            et_mobile_number.setError("Enter valid mobile no");
        } else if (name.isEmpty() && name.equals("")) {
            et_name.setError("Enter name");
        } else {
            if (cd.isConnected()) {
                pd.show();
                postData();
            } else {
                HLUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
            }
        }
    }

    private void postData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> sendData = new LinkedHashMap<String, String>();
                sendData.put("employee_id", et_emp_id.getText().toString());
                // Mobile and name come from the trimmed values captured in submitData, while
                // employee_id is read untrimmed from the view when the Runnable runs.
                sendData.put("mobile_no", mobile);
                sendData.put("name", name);
                Log.d("posted_data", String.valueOf(sendData));
                setPostData(new Gson().toJson(sendData));
                String url = APIConstant.BASE_URL + APIConstant.PasswordRestEmail;
                doPostRequest(url, RESULT_FORGOT_PASSWORD);
                Log.d("url_PasswordRestEmail", url);

                pd.dismiss();
            }
        }, 3000L);
    }


    @Override
    protected void onFinishRequest(String response, int requestId, String flag) {
        super.onFinishRequest(response, requestId, flag);
        if (requestId == RESULT_GET_NAME) {
            pd.dismiss();
            // Flag "1" carries the name under the "name" key. If that key is missing, optString
            // returns an empty string, which then clears the name field.
            if (flag.equals("1")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    rcvd_name = jsonObject.optString("name");
                    Log.d("name : ", rcvd_name);
                    et_name.setText(rcvd_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("0")) {
                Toast.makeText(getApplicationContext(),"User id doesn't exist",Toast.LENGTH_SHORT).show();
            }
        }
        if (requestId == RESULT_FORGOT_PASSWORD) {
            pd.dismiss();
            if (flag.equals("1")) {
                HLUtils.showToastShort(mcontext, "Password sent");
                // Login is started without finishing this activity, so pressing Back from login
                // returns to this screen.
                startActivity(new Intent(mcontext,Login.class));
            } else {
              HLUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
    }

    @Override
    protected void onFailedRequest(String response, int requestId) {
        super.onFailedRequest(response, requestId);
        pd.dismiss();
        // Every failed request, whether lookup or reset, ends with the dialog dismissed and the
        // same toast, because the request id is not inspected here.
        Toast.makeText(getApplicationContext(), "Something getting wrong .Please try again ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Static helper that hides the soft keyboard for the window that holds view. The mobile
     * watcher does the same work inline.
     */
    public static void hideKeyboard(Context mcontext, View view) {
        InputMethodManager mgr = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
