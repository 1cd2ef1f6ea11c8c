/*
 * Signs an employee in by posting the employee id and password as JSON, and chooses the next
 * screen from the server's reply. A stored login-verified flag makes onCreate skip straight to
 * Dashboard. Otherwise submitData checks the fields and calls postData, which waits 3 seconds,
 * stores the body in mPostData and calls doPostRequest. That method runs postRequest on an
 * AsyncTask, then parseResponse splits the reply envelope into data, alert and flag on the UI
 * thread. Flag "1" saves the full profile and opens Dashboard, flag "2" saves part of it and opens
 * ChangePassword, and flag "0" shows an error.
 */
package com.evvenex.herolms.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelUserDetails;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Login extends AppCompatActivity implements View.OnClickListener {

    /**
     * JSON request body, set by setPostData and read later by postRequest on the background
     * thread; it must be set before doPostRequest runs.
     */
    private String mPostData;
    Context mcontext;
    EditText et_emp_id, et_password;
    TextView tv_login, tv_forgot_password;
    ConnectionDetector cd;
    String emp_id = "", password = "";

    /**
     * Request code passed through doPostRequest and parseResponse, so onFinishRequest can
     * recognise the login reply.
     */
    private final int RESULT_LOGIN = 600;
    /**
     * Values parsed from the login reply. They start as "" so a field missing from the reply is
     * stored as an empty string.
     */
    String id = "", employee_id = "", name = "", role = "", password_count = "", access_key = "",profile_image="";

    ProgressDialog pd;

    private List<ModelUserDetails> userDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        // A user already marked as logged in goes straight to Dashboard. The return skips
        // setContentView and the field setup, since this activity is finishing.
        if (HLUtils.getLoginVerifyPreferences(this)) {
            startActivity(new Intent(this, Dashboard.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        mcontext = this;
        cd = new ConnectionDetector(mcontext);
        pd = HLUtils.initializeProgressDialog(mcontext);
        initializeView();
    }

    private void initializeView() {
        et_emp_id = (EditText) findViewById(R.id.et_emp_id);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        tv_login.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        if (v == tv_forgot_password) {
            startActivity(new Intent(mcontext, ForgotPassword.class));
        }
        if (v == tv_login) {
            submitData();
        }

    }

    /**
     * Both inputs are trimmed, so input made only of spaces counts as empty. Only the first empty
     * field gets an error, and no request is sent until both are filled and a connection is
     * available.
     */
    private void submitData() {
        emp_id = et_emp_id.getText().toString().trim();
        password = et_password.getText().toString().trim();

        if (emp_id.isEmpty() || emp_id.equals("")) {
            et_emp_id.setError("Enter emp id");
        } else if (password.isEmpty() || password.equals("")) {
            et_password.setError("Enter password");
        } else {
            if (cd.isConnected()) {
                pd.show();
                postData();
            } else {
                HLUtils.showToastShort(mcontext, this.getResources().getString(R.string.internet_msg));
            }
        }
    }

    /**
     * Sends the request 3000 ms later on the UI thread's Handler, using the emp_id and password
     * read by submitData. The body has the form {"employee_id":…, "password":…}.
     */
    private void postData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                LinkedHashMap<String, String> postData = new LinkedHashMap<String, String>();
                postData.put("employee_id", emp_id);
                postData.put("password", password);

                Gson gson = new Gson();
                Login.this.setPostData(gson.toJson(postData));
                Login.this.doPostRequest(APIConstant.BASE_URL + APIConstant.login, RESULT_LOGIN);
                Log.d("url_login", APIConstant.BASE_URL + APIConstant.login);

            }

        }, 3000);


    }

    /**
     * Receives the "data" part of the reply together with its "flag". The progress dialog is
     * closed first whatever the outcome.
     */
    protected void onFinishRequest(String response, int returnCode, String flag) {
        pd.dismiss();

        if (returnCode == RESULT_LOGIN) {
            // Flag "2" opens ChangePassword after storing the member id, name and access key. It
            // does not set the login-verified flag, role or profile image, so the next launch
            // shows this screen again.
            if (flag.equals("2")) {
                userDetails.clear();

                try {
                    JSONObject obj = new JSONObject(response);
                    id = obj.optString("id");
                    employee_id = obj.optString("employee_id");
                    name = obj.optString("name");
                    role = obj.optString("role");
                    password_count = obj.optString("password_count");
                    access_key = obj.optString("accesskey");
                    HLUtils.set_mem_IdPreference(mcontext,employee_id);
                    HLUtils.set_mem_NamePreference(mcontext,name);
                    HLUtils.set_AccessKeyPreference(mcontext, access_key);
                    ModelUserDetails md =new ModelUserDetails(id,employee_id,name,role,password_count,access_key);
                    userDetails.add(md);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(this, ChangePassword.class ));

            }else if (flag.equals("1")) {
                userDetails.clear();

                try {
                    JSONObject obj = new JSONObject(response);
                    id = obj.optString("id");
                    employee_id = obj.optString("employee_id");
                    name = obj.optString("name");
                    role = obj.optString("role");
                    password_count = obj.optString("password_count");
                    access_key = obj.optString("accesskey");
                    profile_image=obj.optString("feature_image");

                    // Setting this flag makes onCreate send later launches straight to Dashboard.
                    HLUtils.setLoginVerifyPreferences(mcontext,true);
                    HLUtils.set_mem_IdPreference(mcontext,employee_id);
                    HLUtils.set_mem_NamePreference(mcontext,name);
                    HLUtils.set_Role_Preference(mcontext,role);
                    HLUtils.set_profile_image_Preference(mcontext,profile_image);
                    HLUtils.set_AccessKeyPreference(mcontext, access_key);

                    ModelUserDetails md =new ModelUserDetails(id,employee_id,name,role,password_count,access_key);
                    userDetails.add(md);

                    Log.d("dataaaaParsed:",id+" "+employee_id+" "+name+" "+role+" "+password_count);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
                    return;
                }

                HLUtils.showToastShort(mcontext, "Login successful");
                // Login is not finished here, so it stays on the back stack below Dashboard.
                startActivity(new Intent(this, Dashboard.class));

            } else if (flag.equals("0")) {
                Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called when the reply's data is null. The toast is the same fixed message whatever the
     * server's alert text says.
     */
    protected void onFailedRequest(String message, int returnCode) {

        pd.dismiss();
        Toast.makeText(getApplicationContext(), "EmployeeId and password mismatched. Try again ", Toast.LENGTH_SHORT).show();


    }
    protected void setPostData(String postData) {
        this.mPostData = postData;
    }

    /**
     * doInBackground runs the blocking HTTP call off the UI thread. onPostExecute then runs back
     * on the UI thread, so parseResponse and the handlers it calls can touch views and dialogs.
     */
    protected void doPostRequest(final String url, final int returnCode) {

        AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // No response body (network error or non-200 status)
                if (result == null) {
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A NullPointerException from parsing or the handlers is only logged here, so the
                // progress dialog may stay open.
                try {
                    parseResponse(result, returnCode);
                }catch (NullPointerException npe){
                    npe.printStackTrace();
                }
            }
        };
        task.execute();
    }


    /**
     * Sends a JSON POST with the connect and read timeouts from APIConstant. It returns the body
     * only for status 200 and returns null for any other status or any exception, which
     * doPostRequest turns into a toast.
     */
    private String postRequest(String url) {

        BasicHttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParameters, APIConstant.READ_TIME_OUT);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        String responseText = null;
        System.out.println(url);

        HttpPost req = new HttpPost(url);
        StringEntity se = null;
        try {
            // With no stored body the POST goes out with no entity but still carries the JSON
            // Content-Type header.
            if(mPostData != null) {
                se = new StringEntity(mPostData,"UTF-8");
                se.setContentType("application/json");
                req.setEntity(se);
            }
            req.addHeader("Content-Type", "application/json");


            HttpResponse resp = httpClient.execute(req);
            int statusCode = resp.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + resp.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (statusCode == HttpStatus.SC_OK)
                responseText = EntityUtils.toString(resp.getEntity());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return responseText;
    }
    /**
     * The reply is an envelope object: "data" holds the payload as a string, "alert" holds a
     * message and "flag" holds the outcome code. optString turns a JSON null in "data" into the
     * text "null", which sends the reply to onFailedRequest along with the alert.
     */
    private void parseResponse(String response,int returnCode) {

        try {
            JSONObject jObject = new JSONObject(response);

            String data = jObject.optString("data");
            String alert = jObject.optString("alert");
            String flag = jObject.optString("flag");


            if (data.equals("null") || data == null) {
                onFailedRequest(alert,returnCode);
            } else {
                onFinishRequest(data,returnCode,flag);
            }

        }catch(Exception e){
            e.printStackTrace();
            pd.dismiss();
            Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
        }
    }


}
