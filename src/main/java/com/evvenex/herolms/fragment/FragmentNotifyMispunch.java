/*
 * Fetches the signed-in employee's mispunch attendance tickets from the server and lists them.
 * onCreateView builds the views and, when a connection exists, shows a progress dialog and calls
 * downloadMispunchNotify. After a three-second delay, that method builds a JSON body from stored
 * preferences and starts doPostRequest. postRequest runs on a background thread, and its body
 * string or null goes through parseResponse to onFinishRequest or onFailedRequest on the main
 * thread. Parsed tickets fill the shared static list HLHashmapUtils.m_mispunch_notify_list, which
 * showMispunch then binds to the RecyclerView.
 */
package com.evvenex.herolms.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.adapter.AdapterMispunchNotify;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelMispunchNotify;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNotifyMispunch extends Fragment implements View.OnClickListener {

    View rootView;
    ConnectionDetector cd;
    Context mContext;
    ProgressDialog pd;

    RecyclerView rv_mispunch;
    TextView tv_msg;
    /**
     * Request code carried through the async chain; onFinishRequest only handles a response whose
     * code equals this value of 300.
     */
    private final int RESULT_MISPUNCH = 300;
    private List<AdapterMispunchNotify> mispunches = new ArrayList<>();
    /**
     * JSON body written by setPostData and read by postRequest on the background thread, so it
     * must be set before doPostRequest runs.
     */
    private String mPostData;
    AdapterMispunchNotify mispunchNotify;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_mispunch_notify, container, false);
        cd = new ConnectionDetector(mContext);
        // The dialog must exist before any request starts, because every result path dismisses it.
        pd = HLUtils.initializeProgressDialog(mContext);
        initializeView();
        // When offline, only a toast is shown: no request is made and the list stays empty.
        if (cd.isConnected()) {
            pd.show();
            downloadMispunchNotify();
        } else {
            HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }
        return rootView;
    }

    private void initializeView() {
        rv_mispunch = (RecyclerView) rootView.findViewById(R.id.rv_mispunch);
        rv_mispunch.setLayoutManager(new LinearLayoutManager(mContext));
        rv_mispunch.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView) rootView.findViewById(R.id.tv_msg);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Delays the request by 3000 ms with a Handler bound to the calling thread's looper, which is
     * the main thread when called from onCreateView. The LinkedHashMap keeps insertion order, so
     * Gson writes the body as {"employee_id":…,"accesskey":…}.
     */
    public void downloadMispunchNotify() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, Object> linkedHashMapS = new LinkedHashMap<String, Object>();
                linkedHashMapS.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                linkedHashMapS.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                // Logs only the key set, for example [employee_id, accesskey], not the stored
                // values.
                Log.d("posted_data", String.valueOf(linkedHashMapS.keySet()));
                Gson gson = new Gson();
                final String postDatas = gson.toJson(linkedHashMapS);
                // setPostData must come before doPostRequest because postRequest reads the field
                // rather than taking the body as a parameter.
                setPostData(postDatas);
                String url = APIConstant.BASE_URL + APIConstant.GetNotification;
                doPostRequest(url, RESULT_MISPUNCH);
                Log.d("url_summary", url);
            }
        }, 3000);
    }

    protected void setPostData(String postData) {
        this.mPostData = postData;
    }

    /**
     * Runs postRequest in an AsyncTask off the main thread. onPostExecute then runs on the main
     * thread, where the dialog and views can be touched; returnCode is captured so the handlers
     * can tell this request apart.
     */
    protected void doPostRequest(final String url, final int returnCode) {

        AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String finalResult) {
                super.onPostExecute(finalResult);
                // No response body (network error or non-200 status)
                if (finalResult == null) {
                    onFailedRequest(null, returnCode);
                    return;
                }
                try {
                    System.out.println(finalResult);
                    Log.d("result", finalResult);
                    parseResponse(finalResult, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };
        task.execute();
    }

    /**
     * Builds a client with connect and read timeouts from APIConstant and posts mPostData as JSON.
     * It returns the body text only for status 200; any other status, such as 500, or any thrown
     * exception, such as a timeout, leaves result null.
     */
    private String postRequest(String url) {

        HttpClient httpClient = null;
        HttpParams httpParameters = null;
        StringEntity tmp = null;
        String result = null;

        try {

            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, APIConstant.CONN_TIME_OUT);
            HttpConnectionParams.setSoTimeout(httpParameters, APIConstant.READ_TIME_OUT);
            httpClient = new DefaultHttpClient(httpParameters);
            System.out.println(url);

            HttpPost httpPost = new HttpPost(url);
            // With no body set, the POST is still sent, carrying only the Content-Type header.
            if (mPostData != null) {
                tmp = new StringEntity(mPostData, HTTP.UTF_8);
                tmp.setContentType("application/json");
                httpPost.setEntity(tmp);
            }

            httpPost.addHeader("Content-Type", "application/json");

            HttpResponse response = httpClient.execute(httpPost);

            int statusCode = response.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * optString returns "" for a missing key, and on Android it returns the text "null" for a JSON
     * null. So {"data":null,"alert":"x"} takes the else branch to onFailedRequest("x", 300). Text
     * that is not a JSON object throws, which is caught below and also reported as a failure.
     */
    private void parseResponse(String finalResult, int returnCode) {

        try {
            JSONObject jsonObj = new JSONObject(finalResult);

            String responseData = jsonObj.optString("data");
            String responseMessage = jsonObj.optString("alert");
            String responseStatus = jsonObj.optString("status");
            String flag = jsonObj.optString("flag");
            Log.d("responseData", responseData);
            if (!responseData.equals("null") && responseData != null) {

                onFinishRequest(responseData, returnCode, flag);

            } else {
                onFailedRequest(responseMessage, returnCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest(null, returnCode);
        }

    }

    /**
     * Dismisses the dialog, then acts on flag. "1" rebuilds the list from the "attendanceTicket"
     * array inside data. "0" shows a toast. Any other flag value only closes the dialog.
     */
    protected void onFinishRequest(final String data, int returnCode, String flag) {

        pd.dismiss();
        if (returnCode == RESULT_MISPUNCH) {

            pd.dismiss();
            Log.d("response_string", data);
            if (flag.equals("1")) {

                // The shared static list is cleared before refilling so repeated loads do not
                // stack duplicate tickets; any other reader of this list sees it emptied.
                HLHashmapUtils.m_mispunch_notify_list.clear();
                mispunches.clear();
                try {
                    JSONObject mDataObj = new JSONObject(data);
                    // getJSONArray throws when the key is absent. The catch below then skips
                    // showMispunch, leaving whatever adapter was bound before.
                    JSONArray mJSONArray = mDataObj.getJSONArray("attendanceTicket");

                    for (int i = 0; i < mJSONArray.length(); i++) {

                        JSONObject mJSONData = mJSONArray.getJSONObject(i);
                        ModelMispunchNotify notify = new ModelMispunchNotify();

                        // Each optString yields "" for a missing field, so a ticket object lacking
                        // keys still produces a model with empty strings.
                        notify.setId(mJSONData.optString("id"));
                        notify.setEmployee_id(mJSONData.optString("employee_id"));
                        notify.setAttendance_id(mJSONData.optString("attendance_id"));
                        notify.setDate(mJSONData.optString("date"));
                        notify.setIn_time(mJSONData.optString("in_time"));
                        notify.setOut_time(mJSONData.optString("out_time"));
                        notify.setCreated_date(mJSONData.optString("created_date"));
                        notify.setAssign_by(mJSONData.optString("assign_by"));
                        notify.setAssign_by_name(mJSONData.optString("assign_by_name"));
                        notify.setStatus(mJSONData.optString("status"));
                        notify.setReason(mJSONData.optString("reason"));
                        notify.setShift(mJSONData.optString("shift"));
                        notify.setName(mJSONData.optString("name"));

                        HLHashmapUtils.m_mispunch_notify_list.add(notify);
                    }
                    // Called only after the whole array parses. An exception on any item leaves
                    // the earlier items in the shared list but never shown.
                    showMispunch();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (flag.equals("0")) {
                HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
            }
        }
    }

    /**
     * Every failure path ends here: a null body, a JSON-null data field, or a parse exception.
     * Each dismisses the dialog and shows the same fixed toast.
     */
    protected void onFailedRequest(final String message, int returnCode) {

        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();

    }

    /**
     * This method is used to set the mispunches in view
     */
    private void showMispunch() {

        // A non-empty list gets a fresh adapter on each call, built over the shared list, the row
        // layout, the "mispunch_summ" tag and this fragment as click listener. An empty list shows
        // tv_msg instead.
        if (HLHashmapUtils.m_mispunch_notify_list.size() > 0) {

            tv_msg.setVisibility(View.GONE);
            mispunchNotify = new AdapterMispunchNotify(mContext, R.layout.listbar_mispunch_notify,
                    HLHashmapUtils.m_mispunch_notify_list, "mispunch_summ",
                    this);
            rv_mispunch.setAdapter(mispunchNotify);
            mispunchNotify.notifyDataSetChanged();

        } else {

            // Dropping the adapter clears rows left from an earlier non-empty load before the
            // empty message is shown.
            rv_mispunch.setAdapter(null);
            tv_msg.setVisibility(View.VISIBLE);
        }
    }
}
