/*
 * Loads one employee's leave figures from the server and lists them, one row per leave category.
 * The flow mirrors the attendance screen. onCreateView checks connectivity and shows a dialog,
 * then downloadLeaveSummary posts after a delay. postRequest runs on an AsyncTask worker, and
 * parseResponse routes the data field to onFinishRequest or onFailedRequest. On flag "1", three
 * parallel JSON arrays are combined into leave_list, and showData binds an AdapterLeaveSummary or
 * shows the empty message.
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
import com.evvenex.herolms.adapter.AdapterLeaveSummary;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelPieChartValue;
import com.evvenex.herolms.utils.APIConstant;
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

public class FragmentEDLeave extends Fragment implements View.OnClickListener {

    Context mContext;
    View v;
    RecyclerView rv_leave_summary;
    TextView tv_msg;

    /**
     * Request code that doPostRequest hands back to onFinishRequest's switch.
     */
    private final int RESULT_LEAVE_BALANCE = 200;
    private List<ModelPieChartValue> leave_list = new ArrayList<ModelPieChartValue>();
    ProgressDialog pd;
    /**
     * Request body shared between the main thread, which sets it, and the AsyncTask worker, which
     * reads it in postRequest.
     */
    private String mPostData;
    ConnectionDetector cd;
    AdapterLeaveSummary adapterLeaveSummary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();

        v = inflater.inflate(R.layout.fragment_ed_leave, container, false);
        cd = new ConnectionDetector(mContext);
        pd = HLUtils.initializeProgressDialog(mContext);

        initializeView();

        // The dialog is shown only when a request will follow; offline, the user sees just the
        // toast.
        if (cd.isConnected()) {
            pd.show();
            downloadLeaveSummary();
        } else {
            HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }

        return v;
    }

    private void initializeView() {
        rv_leave_summary = (RecyclerView) v.findViewById(R.id.rv_leave_summary);
        rv_leave_summary.setLayoutManager(new LinearLayoutManager(mContext));
        rv_leave_summary.setItemAnimator(new DefaultItemAnimator());
        tv_msg = (TextView) v.findViewById(R.id.tv_msg);
    }

    @Override
    public void onClick(View v) {

    }

    public void downloadLeaveSummary() {
        // Waits 3000 ms on the main thread's looper before building the request, with the dialog
        // already visible during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the employee id and access key are sent; no month or year is part of this
                // request.
                Map<String, String> params = new LinkedHashMap<String, String>();

                params.put("employee_id", HLUtils.get_ED_ID_Preference(mContext));
                params.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));

                setPostData(new Gson().toJson(params));

                doPostRequest(APIConstant.BASE_URL + APIConstant.GetLeavePerformance, RESULT_LEAVE_BALANCE);
                Log.d("url_GetLeavePerformance", APIConstant.BASE_URL + APIConstant.GetLeavePerformance);
            }
        }, 3000);
    }

    protected void setPostData(String aPostParams) {
        mPostData = aPostParams;
    }

    /**
     * Each call creates and runs a new AsyncTask, and its result comes back on the main thread in
     * onPostExecute.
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
     * Returns the response body only for HttpStatus.SC_OK. Other statuses, timeouts hit under
     * APIConstant's limits, and I/O errors all yield null.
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
            lJsonObject = new JSONObject(aResult);
            // optString returns the nested data object as JSON text, which onFinishRequest parses
            // a second time.
            String lResponseData = lJsonObject.optString("data");
            String lResponseAlert = lJsonObject.optString("alert");
            String lResponseStatus = lJsonObject.optString("status");
            String lResponseFlag = lJsonObject.optString("flag");

            Log.d("responseData", lResponseData);

            // The literal "null", from a JSON null data field, counts as failure and passes the
            // alert text along.
            if (lResponseData.equals("null") || lResponseData == null) {
                onFailedRequest(lResponseAlert, aResultCode);
            } else {
                onFinishRequest(lResponseData, aResultCode, lResponseFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest(null, aResultCode);
        }
    }

    protected void onFinishRequest(String aResponse, int aResultCode, String responseFlag) {

        // Closing the dialog first means it disappears for every flag, including ones this switch
        // ignores.
        pd.dismiss();

        switch (aResultCode) {

            case RESULT_LEAVE_BALANCE:
                Log.d("response_string", aResponse);

                // Flag "1" replaces leave_list with rows built from data and flag "0" shows a
                // toast. Any other flag changes nothing on screen.
                if(responseFlag.equals("1")) {
                    leave_list.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(aResponse);
                        JSONArray names = jsonObject.getJSONArray("barChartNames");
                        JSONArray targets = jsonObject.getJSONArray("barChartTargets");
                        JSONArray actuals = jsonObject.getJSONArray("barChartActuals");
                        // The names array sets the count, and index i is read from all three
                        // arrays, so they must match in length and order. For example, names
                        // ["A","B"], targets ["10","5"] and actuals ["2","1"] give rows A 10/2 and
                        // B 5/1. A shorter array makes getString throw, the catch below swallows
                        // it, and showData is skipped.
                        for (int i = 0; i < names.length(); i++) {
                            ModelPieChartValue model = new ModelPieChartValue();
                            // getString converts numeric entries to text, so a target of 10 or
                            // "10" both become "10".
                            model.setBar_chart_name(names.getString(i));
                            model.setBar_chart_target(targets.getString(i));
                            model.setBar_chart_actual(actuals.getString(i));
                            leave_list.add(model);
                        }
                        showData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (responseFlag.equals("0")){
                    HLUtils.showToastShort(mContext, "Something getting wrong.Please try again ");
                }
        }
    }

    /**
     * Dismisses the dialog and shows one fixed message for every failure, whether from the
     * network, bad JSON or a "null" data field.
     */
    protected void onFailedRequest(String aResponse, int aResultCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each successful load attaches a new AdapterLeaveSummary. An empty result shows tv_msg and
     * leaves the RecyclerView's adapter as it was.
     */
    private void showData() {
        if (leave_list.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            adapterLeaveSummary = new AdapterLeaveSummary(mContext, R.layout.listbar_leave_summary, leave_list, "ed_leave");
            rv_leave_summary.setAdapter(adapterLeaveSummary);
            adapterLeaveSummary.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
        }
    }
}
