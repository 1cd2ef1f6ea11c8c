/*
 * Lets the signed-in employee set a new password. The update text calls submitData, which
 * validates both fields. postData then sends them after a three-second delay, and onFinishRequest
 * reacts to the reply flag. new_pass and conf_pass are fields so that the delayed runnable can
 * read the values that submitData stored.
 */
package com.evvenex.herolms.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ChangePassword extends CommonActivity implements View.OnClickListener{
    Context mcontext;
    TextView tv_update;
    EditText et_new_password,et_confirm_password;
    ConnectionDetector cd;
    ProgressDialog pd;
    String new_pass="",conf_pass="";

    /**
     * Request code that identifies the change-password reply in onFinishRequest.
     */
    private final int RESULT_NEW_PASSWORD=600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_change_password);

        mcontext=this;
        cd=new ConnectionDetector(mcontext);
        pd=HLUtils.initializeProgressDialog(mcontext);

        initializeView();

    }

    private void initializeView() {
        et_new_password=(EditText)findViewById(R.id.et_new_password);
        et_confirm_password=(EditText)findViewById(R.id.et_confirm_password);
        tv_update=(TextView)findViewById(R.id.tv_update);
        tv_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==tv_update){
            submitData();
        }
    }

    private void submitData() {
        // Input is trimmed, so a field of only spaces becomes "" and is treated as empty.
        new_pass=et_new_password.getText().toString().trim();
        conf_pass=et_confirm_password.getText().toString().trim();

        // Checks run in this order: new password, confirm password, match, connection. Only the
        // first failure is reported, either as a field error or as a toast.
        if (!new_pass.isEmpty() && !new_pass.equals("")){
            if (!conf_pass.isEmpty() && !conf_pass.equals("")){
                // The comparison is case-sensitive, so "Abc" and "abc" are rejected as different.
                if (new_pass.equals(conf_pass)){
                    if (cd.isConnected()){
                        pd.show();
                        postData();
                    }
                    else {
                        HLUtils.showToastShort(mcontext,getResources().getString(R.string.internet_msg));
                    }
                }
                else {
                    HLUtils.showToastShort(mcontext,"Confirm password should be same as new password");
                }
            }
            else {
                et_confirm_password.setError("Enter confirm password");
            }
        }
        else {
            et_new_password.setError("Enter new password");
        }
    }

    private void postData() {

        // This method will be executed once the timer is over
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap<String, String> post = new LinkedHashMap<String, String>();

                // Both values are sent, although they are already known to be equal here.
                post.put("new_password", new_pass);
                post.put("confirm_password", conf_pass);
                post.put("employee_id", HLUtils.get_mem_IdPreference(mcontext));
                post.put("accesskey",HLUtils.get_AccessKeyPreference(mcontext));

                // only the keys are logged so passwords and access key stay out of the log
                Log.d("posted_data",String.valueOf(post.keySet()));

                String jsonObject = new Gson().toJson(post);
                setPostData(jsonObject);
                doPostRequest(APIConstant.BASE_URL + APIConstant.ChangePassword,RESULT_NEW_PASSWORD);

                Log.d("url_change_password", APIConstant.BASE_URL + APIConstant.ChangePassword);
                // The dialog is closed right after the request is started. onFinishRequest and
                // onFailedRequest call dismiss again when the reply comes.
                pd.dismiss();
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String result,int reqcode, String flag) {
        super.onFinishRequest(result,reqcode, flag);

        pd.dismiss();
        if (reqcode==RESULT_NEW_PASSWORD){
            Log.d("response_string", result);

            // On flag "1" the login-verified preference is set to true and Dashboard is opened.
            // This activity is not finished, so it stays in the back stack.
            if (flag.equals("1")) {
                HLUtils.setLoginVerifyPreferences(mcontext, true);
                HLUtils.showToastShort(mcontext, "Updated successfully");
                startActivity(new Intent(mcontext, Dashboard.class));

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
        // The failure text returned by the request is appended to the toast.
        Toast.makeText(getApplicationContext(),"Something getting wrong.Please try again "+result,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply the configured font when views are
        // inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
