/*
 * Base activity that sends one JSON POST off the main thread and hands the outcome to two
 * overridable callbacks. A subclass calls setPostData, then doPostRequest with a full URL and a
 * returnCode of its choosing. postRequest runs on a background thread, parseResponse runs on the
 * UI thread, and exactly one of onFinishRequest or onFailedRequest receives the same returnCode.
 * The body lives in one instance field, so it is sent again by every later request until replaced.
 */
package com.evvenex.herolms.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evvenex.herolms.helper.ConnectionDetector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CommonActivity extends AppCompatActivity {

    /**
     * Body for the next POST; while null, the request goes out with no entity.
     */
    private String mPostData;

    private static ConnectionDetector cd;

    ProgressDialog progressDialog;

    protected void setPostData(String postData) {
        this.mPostData = postData;
    }

    /**
     * returnCode is never interpreted here, only passed back to the callback so one activity can
     * tell its requests apart.
     */
    protected void doPostRequest(String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // No response body (network error or non-200 status)
                if (result == null) {
                    onFailedRequest("", returnCode);
                    return;
                }
                try {
                    System.out.println(result);
                    Log.d("result",result);
                    // Runs on the UI thread, so the callbacks it triggers may touch views
                    // directly.
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Builds a fresh client per call with the configured timeouts. Only a 200 status yields a
     * body; any other status, a timeout or any I/O exception returns null, which doPostRequest
     * reports as a failure with an empty message.
     */
    private String postRequest(String url) {
        String result = null;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, APIConstant.READ_TIME_OUT);
        HttpClient httpClient = new DefaultHttpClient(params);
        System.out.println(url);
        HttpPost httpPost = new HttpPost(url);
        try {
            StringEntity entity = null;
            if (mPostData != null) {
                entity = new StringEntity(mPostData, "UTF-8");
                entity.setContentType("application/json");
                httpPost.setEntity(entity);
            }
            // The JSON content type is sent even when there is no body.
            httpPost.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out
                    .println("Status Code: " + statusCode + "");
            System.out.println("Reason Phrase: "
                    + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            if (statusCode == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Splits the server envelope into its fields. For {"data":"[...]","flag":"1"} it calls
     * onFinishRequest("[...]", code, "1"). For {"data":null,"alert":"Invalid"} optString yields
     * the text "null", so onFailedRequest("Invalid", code) runs. A missing data key yields "",
     * which passes the check.
     */
    private void parseResponse(String result, int returnCode) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            String data 			= jsonObject.optString("data");
            String message 			= jsonObject.optString("alert");
            jsonObject.optString("status");
            String flag 			= jsonObject.optString("flag");

            Log.d("responseData",data);

            if (!data.equals("null") && data != null) {
                onFinishRequest(data, returnCode, flag);
            } else {
                onFailedRequest(message, returnCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Reply that is not a JSON object, or any other parse error, fails with an empty
            // message.
            onFailedRequest("", returnCode);
        }
    }

    // override this method in your activity class for work done.

    protected void onFinishRequest(String result, int returnCode, String flag) {
    }

    /**
     * Receives the server's alert text, or "" when there was no usable body; both callbacks run on
     * the UI thread and do nothing unless overridden.
     */
    protected void onFailedRequest(String message, int returnCode) {
    }
}
