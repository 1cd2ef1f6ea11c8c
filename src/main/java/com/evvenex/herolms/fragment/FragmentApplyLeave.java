/*
 * Shows the signed-in employee's applied leaves as a paged list, asking the GetApplyLeave endpoint
 * for ten rows per request. A request starts from onCreateView, from the scroll listener or from
 * the view-more text, and the latter two first advance counter. Each calls downloadAttenSummary,
 * which waits three seconds, stores the JSON body in mPostData and posts it from an AsyncTask. The
 * reply goes through parseResponse into onFinishRequest, which adds rows to the shared
 * HLHashmapUtils.m_applied_list, or into onFailedRequest; both dismiss the progress dialog shown
 * before the request.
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
import com.evvenex.herolms.adapter.AdapterAttenSummary;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAppliedList;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.EndlessScrollListener;
import com.evvenex.herolms.utils.HLUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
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

public class FragmentApplyLeave extends Fragment implements View.OnClickListener
{
    Context mContext;
    View v;
    /**
     * This request code is passed through doPostRequest and back to onFinishRequest, which handles
     * only this value.
     */
    private final int RESULT_GET_APPLY=200;
    RecyclerView rv_apply_leave;
    AdapterAttenSummary attenSummary;
    private List<ModelAppliedList> appliedLists=new ArrayList<ModelAppliedList>();
    private String mPostData;
    ConnectionDetector cd;
    ProgressDialog pd;
    /**
     * Zero-based page number sent as pageNo; it is read when the delayed request runs, not when
     * the request is scheduled.
     */
    public int counter=0;
    TextView tv_msg,tv_view_more;
    private EndlessScrollListener scrollListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext=getActivity();
        setHasOptionsMenu(true);
        v=inflater.inflate(R.layout.fragment_apply_leave,container,false);
        cd=new ConnectionDetector(mContext);
        pd= HLUtils.initializeProgressDialog(mContext);
        initializeView();
        // This is the first request; when counter is 0, onFinishRequest clears rows left in the
        // shared list by an earlier visit.
        if(cd.isConnected())
        {
            pd.show();
            downloadAttenSummary();
        }
        else
        {
            HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }
        return v;
    }

    private void initializeView()
    {
        rv_apply_leave=(RecyclerView) v.findViewById(R.id.rv_apply_leave);
        rv_apply_leave.setLayoutManager(new LinearLayoutManager(mContext));

        // When the listener asks for more, the page number is advanced and the next page is
        // requested. There is no connection check here, so a post that fails returns null and ends
        // in onFailedRequest.
        scrollListener = new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // Load the next page when the end of the list is reached
                counter++;
                pd.show();
                downloadAttenSummary();

                return true;
            }
        };

        rv_apply_leave.setItemAnimator(new DefaultItemAnimator());
        tv_msg=(TextView) v.findViewById(R.id.tv_msg);

        tv_view_more=(TextView) v.findViewById(R.id.tv_view_more);
        tv_view_more.setOnClickListener(this);
        rv_apply_leave.addOnScrollListener(scrollListener);

    }

    @Override
    public void onClick(View v) {
        // Only the view-more text is handled here; it requests the page after the last one asked
        // for.
        if(v==tv_view_more)
        {
            counter+=1;
            if(cd.isConnected())
            {
                pd.show();
                downloadAttenSummary();
            }
            else
            {
                HLUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
            }
        }
    }

    public void downloadAttenSummary()
    {

        // The Handler is bound to the calling thread's looper, here the main thread. The runnable
        // therefore runs there after 3000 ms, and only then starts the background request.
        final Handler attenSummData=new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps the keys in insertion order, so Gson writes employee_id,
                // accesskey, pageNo and pageSize in that order. With counter at 2 the body carries
                // "pageNo":"2" and "pageSize":"10", every value as a string.
                Map<String,String> map=new LinkedHashMap<String, String>();
                map.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                map.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                map.put("pageNo",String.valueOf(counter));
                map.put("pageSize","10");
                Gson gson=new Gson();
                String str=gson.toJson(map);
                // The body is kept in a field rather than passed along, because postRequest reads
                // mPostData on the worker thread; it must be set before doPostRequest.
                setPostData(str);
                String url=APIConstant.BASE_URL + APIConstant.GetApplyLeave;
                doPostRequest(url,RESULT_GET_APPLY);
                Log.d("url_summary",url);
            }
        };

        attenSummData.postDelayed(r,3000);
    }

    protected void setPostData(String s) {
        mPostData = s;
    }

    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... arg0) {
                return postRequest(url);
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // No response body (network error or non-200 status)
                if (result == null) {
                    onFailedRequest(null, returnCode);
                    return;
                }
                try {
                    parseResponse(result, returnCode);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        }.execute();
    }

    private String postRequest(String url_param)
    {
        String result = null;
        try
        {
            HttpParams httpParams = new BasicHttpParams();
            // Both limits come from APIConstant. A timeout throws inside the inner try, is caught
            // there and leaves result null.
            HttpConnectionParams.setConnectionTimeout(httpParams, APIConstant.CONN_TIME_OUT);
            HttpConnectionParams.setSoTimeout(httpParams, APIConstant.READ_TIME_OUT);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            final String url = url_param;
            System.out.println(url);

            HttpPost httpPost = new HttpPost(url);
            try
            {
                if (mPostData != null)
                {
                    StringEntity entity = new StringEntity(mPostData, HTTP.UTF_8);
                    entity.setContentType("application/json");
                    httpPost.setEntity(entity);
                }

                httpPost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                int rCode = response.getStatusLine().getStatusCode();

                System.out.println("/////////// RESPONSE ///////////");
                System.out.println("Status Code: " + rCode);
                System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
                System.out.println("////////////////////////////////");

                // Any status other than 200, such as 401 or 500, leaves result null, and
                // onPostExecute reports it as a failure; the body of such a response is not read.
                if (rCode == HttpURLConnection.HTTP_OK)
                {
                    result = EntityUtils.toString(response.getEntity());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        catch (Throwable t) {
            throw t;
        }

        return result;
    }

    private void parseResponse(String jString, int returnCode) {

        try {
            JSONObject jObject = new JSONObject(jString);

            // optString returns an empty string for a missing key and the text "null" for a JSON
            // null. So {"data":null,"alert":"x"} goes to onFailedRequest, while a missing data key
            // passes on as "" and then fails to parse in onFinishRequest.
            String responseData = jObject.optString("data");
            String responseAlert = jObject.optString("alert");
            String responseStatus = jObject.optString("status");
            String responseFlag = jObject.optString("flag");
            Log.d("responseData",responseData);

            if (!(responseData.equals("null")) && responseData != null) {
                onFinishRequest(responseData, returnCode,responseFlag);
            } else {
                onFailedRequest(responseAlert, returnCode);
            }

        }

        catch (Exception e) {
            // Any exception, including a body that is not JSON, is reported as a failure with no
            // alert text.
            e.printStackTrace();
            onFailedRequest(null, returnCode);
        }
    }

    protected void onFinishRequest(String responseData, int returnCode,String flag) {
        // The dialog is dismissed before any check, so it closes even when flag is neither "1" nor
        // "0" and nothing else is shown.
        pd.dismiss();
        if (returnCode == RESULT_GET_APPLY) {
            Log.d("response_string", responseData);
            if (flag.equals("1")) {
                // a later page is added to the rows already shown
                if (counter == 0) {
                    // Page 0 starts from an empty shared list, so reopening the screen or loading
                    // from the start does not duplicate rows.
                    HLHashmapUtils.m_applied_list.clear();
                    appliedLists.clear();
                }
                try
                {
                    JSONObject jObject = new JSONObject(responseData);
                    // A missing applyleave array throws here; the catch below only logs it, so the
                    // list and the view stay as they were.
                    JSONArray attendance_master_record = jObject.getJSONArray("applyleave");

                    for (int j = 0; j < attendance_master_record.length(); j++)
                    {
                        JSONObject aObject = attendance_master_record.getJSONObject(j);
                        ModelAppliedList ob = new ModelAppliedList();
                        ob.setId(aObject.optString("id"));
                        ob.setEmployee_id(aObject.optString("employee_id"));
                        ob.setApply_date(aObject.optString("applydate"));
                        ob.setFrom_date(aObject.optString("fromdate"));
                        ob.setTo_date(aObject.optString("todate"));
                        ob.setReason(aObject.optString("reason"));
                        ob.setStatus(aObject.optString("status"));
                        ob.setLeave_type(aObject.optString("leave_type"));
                        ob.setAssign_by(aObject.optString("assign_by"));
                        ob.setAssign_by_name(aObject.optString("assig_by_name"));
                        // Rows are appended in server order after those of earlier pages.
                        HLHashmapUtils.m_applied_list.add(ob);
                    }
                    showAtten();

                }

                catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if(flag.equals("0"))
            {
                HLUtils.showToastShort(mContext,"Something getting wrong.Please try again ");
            }

        }
    }

    protected void onFailedRequest(String responseAlert, int returnCode) {

        // Neither the alert text nor returnCode is used, so every failure shows the same toast.
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }


    private void showAtten()
    {
        if(HLHashmapUtils.m_applied_list.size()>0)
        {
            tv_msg.setVisibility(View.GONE);
            // A new adapter is built for each page over the same shared list, so the view is
            // rebuilt with all rows so far rather than updated in place.
            attenSummary=new AdapterAttenSummary(mContext,R.layout.listbar_atten_summary, HLHashmapUtils.m_applied_list,"att_summ",FragmentApplyLeave.this);
            rv_apply_leave.setAdapter(attenSummary);
            attenSummary.notifyDataSetChanged();
            // The size counted is the total over all pages: a first page of 7 rows hides the
            // view-more text, while pages of 10 and 3 give 13 and do not hide it.
            if(HLHashmapUtils.m_applied_list.size()<10)
            {
                tv_view_more.setVisibility(View.GONE);
            }
        }
        else
        {
            // With no rows, the old adapter is removed and the empty-state message is shown.
            rv_apply_leave.setAdapter(null);
            tv_msg.setVisibility(View.VISIBLE);
        }

    }

}
