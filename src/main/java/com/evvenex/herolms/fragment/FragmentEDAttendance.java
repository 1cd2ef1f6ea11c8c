/*
 * Loads one employee's attendance records for a month from the server and lists them. When a
 * network is available, onCreateView shows a progress dialog and calls downloadAttendance. After a
 * delay, that method stores a JSON body in mPostData and starts doPostRequest. The POST runs on an
 * AsyncTask background thread through postRequest. Back on the main thread, parseResponse unwraps
 * the data field and routes it to onFinishRequest or onFailedRequest, and both dismiss the dialog.
 * A flag of "1" rebuilds att_list, and showData either attaches a new AdapterAttendance or reveals
 * the empty message.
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
import com.evvenex.herolms.adapter.AdapterAttendance;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAttendanceList;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

public class FragmentEDAttendance extends Fragment implements View.OnClickListener {

    Context mContext;
    View v;
    RecyclerView rv_attendance_list;
    TextView tv_msg;

    /**
     * Request code carried through doPostRequest and parseResponse so that onFinishRequest's
     * switch knows which parser to run.
     */
    private final int RESULT_GET_ATTENDANCE_LIST = 200;
    private List<ModelAttendanceList> att_list = new ArrayList<ModelAttendanceList>();
    ProgressDialog pd;
    /**
     * JSON body for the next POST. setPostData writes it on the main thread and postRequest reads
     * it on the worker thread, so it must be set before doPostRequest is called.
     */
    private String mPostData;
    ConnectionDetector cd;
    AdapterAttendance adapterAttendance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();

        v = inflater.inflate(R.layout.fragment_ed_attendance, container, false);
        cd = new ConnectionDetector(mContext);
        pd = HLUtils.initializeProgressDialog(mContext);

        initializeView();

        // Without a connection no request starts and the dialog is never shown, so the list stays
        // unfilled and only a toast appears.
        if (cd.isConnected()) {
            pd.show();
            downloadAttendance();
        } else {
            HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }

        return v;
    }

    private void initializeView() {
        rv_attendance_list = (RecyclerView) v.findViewById(R.id.rv_attendance_list);
        rv_attendance_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_attendance_list.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView) v.findViewById(R.id.tv_msg);
    }

    @Override
    public void onClick(View v) {

    }

    public void downloadAttendance() {
        // The Handler is created on the main thread, so the Runnable runs on the main thread about
        // 3000 ms later, while the progress dialog is already showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so adding 1 gives the calendar month, for example
                // 3 for March.
                int months = calendar.get(Calendar.MONTH) + 1;
                Map<String, String> params = new LinkedHashMap<String, String>();

                params.put("employee_id", HLUtils.get_ED_ID_Preference(mContext));
                /**************Check Date more than 24 ***************/
                if (calendar.get(Calendar.DAY_OF_MONTH) >= 25) {
                    // From the 25th onward the following month is requested. On 25 March, months
                    // is 3 and "4" is sent; on 24 March, "3" is sent.
                    params.put("month", String.valueOf(months + 1));
                } else {
                    params.put("month", String.valueOf(months));
                }
                // The year is always the current one, whichever month was chosen above.
                params.put("year", String.valueOf(calendar.get(Calendar.YEAR)));
                params.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));

                // LinkedHashMap keeps insertion order, so Gson writes the keys as employee_id,
                // month, year, accesskey.
                setPostData(new Gson().toJson(params));

                doPostRequest(APIConstant.BASE_URL + APIConstant.AttendanceList, RESULT_GET_ATTENDANCE_LIST);
                Log.d("url_AttendanceList", APIConstant.BASE_URL + APIConstant.AttendanceList);
            }
        }, 3000);
    }

    protected void setPostData(String aPostParams) {
        mPostData = aPostParams;
    }

    /**
     * Starts a new AsyncTask per call. doInBackground only performs the network call, and
     * onPostExecute runs on the main thread, where the dialog and views may be touched.
     */
    protected void doPostRequest(final String aUrl, final int aResultCode) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {

                return postRequest(aUrl);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // No response body (network error or non-200 status)
                if (result == null) {
                    onFailedRequest(null, aResultCode);
                    return;
                }
                // Catches only a NullPointerException here; parseResponse catches its own
                // exceptions and reports them as failures.
                try {
                    System.out.println(result);
                    Log.d("result", result);
                    parseResponse(result, aResultCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Builds a fresh DefaultHttpClient with the connect and read timeouts from APIConstant and
     * posts mPostData as a UTF-8 JSON body. It returns the body text only for status 200. Any
     * other status, or any thrown exception such as a timeout, leaves the result null, which
     * doPostRequest treats as failure.
     */
    private String postRequest(String aUrl) {
        HttpParams lHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(lHttpParams, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(lHttpParams, APIConstant.READ_TIME_OUT);
        HttpClient lHttpClient = new DefaultHttpClient(lHttpParams);
        String lResult = null;
        System.out.println(aUrl);
        HttpPost lHttpPost = new HttpPost(aUrl);
        try {
            if (mPostData != null) {
                StringEntity lEntity = new StringEntity(mPostData,
                        HTTP.UTF_8);
                lEntity.setContentType("application/json");
                lHttpPost.setEntity(lEntity);
            }
            lHttpPost.addHeader("Content-Type", "application/json");
            HttpResponse lHttpResponse = lHttpClient.execute(lHttpPost);

            int status = lHttpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + status);
            System.out.println("Reason Phrase: "
                    + lHttpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            if (status == HttpStatus.SC_OK) {
                lResult = EntityUtils.toString(lHttpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lResult;
    }

    private void parseResponse(String aResult, int aResultCode) {
        JSONObject lJsonObject;
        try {
            // The envelope carries data, alert, status and flag keys. optString yields an empty
            // string for a missing key and the text "null" for a JSON null. A nested data object
            // comes back as JSON text, which onFinishRequest parses again.
            lJsonObject = new JSONObject(aResult);
            String lResponseData = lJsonObject.optString("data");
            String lResponseAlert = lJsonObject.optString("alert");
            String lResponseStatus = lJsonObject.optString("status");
            String lResponseFlag = lJsonObject.optString("flag");

            Log.d("responseData", lResponseData);

            // A data value of "null" is reported as a failure along with the alert text. A missing
            // data key gives an empty string and still goes on to onFinishRequest.
            if (lResponseData.equals("null") || lResponseData == null) {
                onFailedRequest(lResponseAlert, aResultCode);
            } else {
                onFinishRequest(lResponseData, aResultCode, lResponseFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed envelope JSON lands here and is reported as a failure, which also closes
            // the dialog.
            onFailedRequest(null, aResultCode);
        }
    }

    protected void onFinishRequest(String aResponse, int aResultCode, String responseFlag) {

        // Dismissed before the switch so the dialog closes whatever the flag turns out to be.
        pd.dismiss();

        switch (aResultCode) {

            case RESULT_GET_ATTENDANCE_LIST:
                Log.d("response_string", aResponse);

                // Flag "1" clears and refills att_list and flag "0" shows a retry toast. Any other
                // flag leaves the list and views unchanged.
                if(responseFlag.equals("1")) {
                    att_list.clear();
                    try {
                        JSONObject json = new JSONObject(aResponse);
                        JSONArray jArr = json.getJSONArray("attendanceList");
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject job = jArr.getJSONObject(i);
                            ModelAttendanceList model = new ModelAttendanceList();
                            // optString turns each missing field into an empty string, so one
                            // record lacking out_time does not fail the whole list.
                            model.setIds(job.optString("id"));
                            model.setIn_time(job.optString("in_time"));
                            model.setOut_time(job.optString("out_time"));
                            model.setStatus(job.optString("status"));
                            model.setMis(job.optString("mis"));
                            model.setLate(job.optString("late"));
                            model.setEarly(job.optString("early"));
                            model.setAbsent(job.optString("absent"));
                            model.setToatl_hours(job.optString("total_hrs"));
                            model.setDate(job.optString("date"));
                            att_list.add(model);
                        }
                        showData();
                    } catch (Exception e) {
                        // If parsing throws midway, att_list keeps the records added so far, but
                        // showData is not called, so the screen does not show them.
                        e.printStackTrace();
                    }
                }else if (responseFlag.equals("0")){
                    HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
                }
        }
    }

    /**
     * Every failure path, including a server alert, ends here with the dialog dismissed and one
     * generic toast.
     */
    protected void onFailedRequest(String aResponse, int aResultCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each successful load attaches a new AdapterAttendance over the same att_list. With zero
     * records, the RecyclerView keeps its current adapter and tv_msg is shown instead.
     */
    private void showData() {
        if (att_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            adapterAttendance = new AdapterAttendance(mContext, R.layout.listbar_atten_list, att_list, "ed_atten_list");
            rv_attendance_list.setAdapter(adapterAttendance);
            adapterAttendance.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }
}
