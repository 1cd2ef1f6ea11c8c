/*
 * Loads the signed-in employee's attendance tickets from the server one page at a time and lists
 * them in a RecyclerView. A load starts when the view is created, when the EndlessScrollListener
 * reports the end of the list, or when the view-more text is tapped. Each load shows the progress
 * dialog and waits 3 seconds on a Handler. It then writes a JSON body holding the page counter and
 * a page size of 10 into mPostData and posts it on an AsyncTask. On the main thread, parseResponse
 * passes the response's "data" to onFinishRequest. That method appends rows to the static
 * HLHashmapUtils.m_mispunch_list and rebinds the adapter through showMispunch. Failures dismiss
 * the dialog and show a toast.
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
import com.evvenex.herolms.adapter.AdapterMispunchSummary;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelMispunch;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.EndlessScrollListener;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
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

public class FragmentMispunch extends Fragment implements View.OnClickListener {

    Context mContext;
    View v;
    RecyclerView rv_mispunch;
    TextView tv_msg,tv_view_more;

    /**
     * Fires onLoadMore when scrolling nears the end of the list. Each call moves counter to the
     * next page and queues another delayed download.
     */
    private EndlessScrollListener scrollListener;
    /**
     * Request code passed through doPostRequest and parseResponse so that onFinishRequest can pick
     * its switch branch. It is the only code this fragment handles.
     */
    private final int RESULT_MISPUNCH = 300;
    private List<ModelMispunch> mispunches =  new ArrayList<ModelMispunch>();
    ProgressDialog pd;
    /**
     * The JSON body for the next request. It is set on the main thread just before doPostRequest
     * and read by postRequest on the background thread. If it is null, the POST goes out with
     * headers only.
     */
    private String mPostData;
    ConnectionDetector cd;
    AdapterMispunchSummary leaveSummary;
    /**
     * Zero-based page number sent as pageNo. It starts at 0 and goes up by one for each
     * scroll-triggered or view-more load, and nothing in this class sets it back.
     */
    public int counter = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        setHasOptionsMenu(true);

        v = inflater.inflate(R.layout.fragment_mispunch, container, false);
        cd = new ConnectionDetector(mContext);
        // The same dialog instance is shown before every load and dismissed by onFinishRequest or
        // onFailedRequest.
        pd = HLUtils.initializeProgressDialog(mContext);

        initializeView();

        // Connectivity is checked here for the first page (counter 0). When offline, only a toast
        // appears and the list stays empty until the user taps view-more.
        if (cd.isConnected()) {
            pd.show();
            downloadMispunch();

        } else {
            HLUtils.showToastShort(mContext,getResources().getString(R.string.internet_msg));
        }

        return v;

    }

    private void initializeView() {

        rv_mispunch = (RecyclerView)v.findViewById(R.id.rv_mispunch);
        rv_mispunch.setLayoutManager(new LinearLayoutManager(mContext));
                // Returning true reports that a load has started. The data itself arrives later,
                // after the 3-second delay and the network round trip.
                scrollListener = new EndlessScrollListener() {
                    @Override
                    public boolean onLoadMore(int page, int totalItemsCount) {
                        counter++;
                        pd.show();
                        downloadMispunch();
                        return true;
                    }
                };

        rv_mispunch.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView)v.findViewById(R.id.tv_msg);
        tv_view_more = (TextView)v.findViewById(R.id.tv_view_more);
        rv_mispunch.addOnScrollListener(scrollListener);

        tv_view_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the view-more text is handled. The counter goes up before the connectivity check.
        if (v == tv_view_more) {
            counter++;
            if (cd.isConnected()) {
                pd.show();
                downloadMispunch();
            } else {
                HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
            }
        }
    }

    /**
     * The Handler is bound to the calling thread's looper, here the main thread. The runnable
     * reads counter when it runs 3000 ms later, not when it is scheduled. For example, if two
     * scroll loads fire before the first runnable runs, both requests send the latest counter
     * value.
     */
    public void downloadMispunch() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A LinkedHashMap keeps insertion order, so Gson writes the keys as employee_id,
                // accesskey, pageNo, pageSize, with every value as a JSON string.
                Map<String, String> params = new LinkedHashMap<String, String>();

                params.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                params.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                params.put("pageNo", String.valueOf(counter));
                params.put("pageSize", "10");

                setPostData(new Gson().toJson(params));

                doPostRequest(APIConstant.BASE_URL + APIConstant.AttendanceTicket, RESULT_MISPUNCH);
                Log.d("url_summary", APIConstant.BASE_URL + APIConstant.AttendanceTicket);
            }
        }, 3000);
    }
    protected void setPostData(String aPostParams) {
        mPostData = aPostParams;
    }

    /**
     * postRequest runs on the AsyncTask's background thread. onPostExecute runs on the main
     * thread, so parseResponse and every UI update after it happen there.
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
     * Builds a new DefaultHttpClient with connect and read timeouts from APIConstant. It posts
     * mPostData as UTF-8 JSON and returns the body only when the status is 200. Any other status,
     * or any exception while connecting or reading, leaves the result null, which doPostRequest
     * treats as a failure.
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
            // For example, a 500 reply is logged but the method returns null.
            if (status == HttpStatus.SC_OK) {
                lResult = EntityUtils.toString(lHttpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lResult;
    }

    /**
     * Reads the top-level "data", "alert" and "flag". optString returns "" for a missing key and
     * "null" for a JSON null. When "data" holds a nested object or array, it returns that value's
     * JSON text, which onFinishRequest parses again.
     */
    private void parseResponse(String aResult, int aResultCode) {
        JSONObject lJsonObject;
        try {
            lJsonObject = new JSONObject(aResult);
            String lResponseData = lJsonObject.optString("data");
            String lResponseAlert = lJsonObject.optString("alert");
            String lResponseStatus = lJsonObject.optString("status");
            String lResponseFlag = lJsonObject.optString("flag");

            Log.d("responseData", lResponseData);

            // A "data" of JSON null shows the failure toast; the alert text is passed but
            // onFailedRequest does not use it. A missing "data" gives "", which goes to
            // onFinishRequest, where new JSONObject("") throws and is only logged after the dialog
            // is dismissed.
            if (lResponseData.equals("null") || lResponseData == null) {
                onFailedRequest(lResponseAlert, aResultCode);
            } else {
                onFinishRequest(lResponseData, aResultCode, lResponseFlag);
            }
        } catch (Exception e) {
            // A body that is not valid JSON ends here with the generic failure toast.
            e.printStackTrace();
            onFailedRequest(null, aResultCode);
        }
    }

    protected void onFinishRequest(String aResponse, int aResultCode, String responseFlag) {

        // Dismissing first means the dialog is hidden for every flag value. A flag other than "1"
        // or "0" does nothing else.
        pd.dismiss();

        switch (aResultCode) {

            case RESULT_MISPUNCH:
                pd.dismiss();
                Log.d("response_string", aResponse);

                if(responseFlag.equals("1")) {
                    // a later page is added to the rows already shown
                    if (counter == 0) {
                        // The static list outlives this fragment, so the first page replaces any
                        // rows left over from an earlier visit.
                        HLHashmapUtils.m_mispunch_list.clear();
                        mispunches.clear();
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(aResponse);

                        // getJSONArray throws if "attendanceTicket" is missing or not an array.
                        // The catch below then skips showMispunch, and the list keeps whatever it
                        // held before.
                        JSONArray mispunch = jsonObj.getJSONArray("attendanceTicket");
                        for (int i = 0; i < mispunch.length(); i++) {

                            JSONObject c = mispunch.getJSONObject(i);

                            ModelMispunch modelMispunch = new ModelMispunch();

                            // Each field uses optString, so an absent key gives "" instead of
                            // throwing.
                            modelMispunch.setId(c.optString("id"));
                            modelMispunch.setEmployee_id(c.optString("employee_id"));
                            modelMispunch.setAttendance_id(c.optString("attendance_id"));
                            modelMispunch.setIn_time(c.optString("in_time"));
                            modelMispunch.setOut_time(c.optString("out_time"));
                            modelMispunch.setDate(c.optString("date"));
                            modelMispunch.setAssign_by(c.optString("assign_by"));
                            modelMispunch.setStatus(c.optString("status"));
                            modelMispunch.setReason(c.optString("reason"));
                            modelMispunch.setToken(c.optString("token"));
                            modelMispunch.setApprove_date(c.optString("approve_date"));
                            modelMispunch.setCreated_date(c.optString("created_date"));

                            HLHashmapUtils.m_mispunch_list.add(modelMispunch);
                        }
                        showMispunch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (responseFlag.equals("0")){
                    HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
                }
        }
    }

    protected void onFailedRequest(String aResponse, int aResultCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new adapter over the whole shared list on every call. An empty list removes the
     * adapter and shows the tv_msg placeholder.
     */
    private void showMispunch() {

        if(HLHashmapUtils.m_mispunch_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            leaveSummary = new AdapterMispunchSummary(mContext, R.layout.listbar_mispunch_summary, HLHashmapUtils.m_mispunch_list, "mispunch_summ",this);
            rv_mispunch.setAdapter(leaveSummary);
            leaveSummary.notifyDataSetChanged();

            // fewer entries than a full page means there is nothing more to load
            if(HLHashmapUtils.m_mispunch_list.size() < 10){
                tv_view_more.setVisibility(View.GONE);
            }
        }else{
            rv_mispunch.setAdapter(null);
            tv_msg.setVisibility(View.VISIBLE);
        }
    }
}
