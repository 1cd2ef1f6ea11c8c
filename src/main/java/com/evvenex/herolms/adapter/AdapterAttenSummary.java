/*
 * Renders leave-application records as list rows, each showing formatted dates, assignee, reason
 * and a colour-coded status, with a delete icon shown only on pending rows. Tapping that icon
 * stores the row's id text in the shared ids field and shows the progress dialog. After a
 * three-second delay a JSON body of employee id, access key and id is built into mPostData. An
 * AsyncTask then posts that body off the main thread and passes the response to parseResponse on
 * the main thread. A server flag of "1" makes the owning fragment reload its list; onFinishRequest
 * and onFailedRequest both dismiss the dialog.
 */
package com.evvenex.herolms.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.fragment.FragmentApplyLeave;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAppliedList;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdapterAttenSummary extends RecyclerView.Adapter<AdapterAttenSummary.VHItem> {
    List<ModelAppliedList> dataMembers;
    int rowLayout;
    Context mContext;
    String flag;
    ConnectionDetector cd;
    /**
     * Written by the click listener and read later by postData's delayed runnable, so the request
     * carries whichever row id was tapped last before the runnable runs.
     */
    String ids = "";
    /**
     * Reassigned on every bind, so it only holds the row currently being bound.
     */
    ModelAppliedList personaldata;
    /**
     * Copy taken once in the constructor; later changes to the caller's list are not reflected
     * here, while dataMembers is kept by reference.
     */
    ArrayList<ModelAppliedList> arraylist;
    FragmentApplyLeave fragmentApplyLeave;
    ProgressDialog pd;
    /**
     * Request code carried through doPostRequest and parseResponse so onFinishRequest can pick the
     * delete branch.
     */
    final int RESULT_DELETE_APPLIED_LEAVE = 200;
    /**
     * JSON body read by postRequest on the background thread; when it is null the POST is sent
     * without an entity.
     */
    String mPostData;

    /**
     * Keeps the caller's list by reference, so binding and item count follow it, and builds the
     * progress dialog and connection detector once from the context.
     */
    public AdapterAttenSummary(Context context, int rowLayout, List<ModelAppliedList> myMembers, String flag, FragmentApplyLeave fragmentApplyLeave) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = myMembers;
        this.fragmentApplyLeave = fragmentApplyLeave;
        this.arraylist = new ArrayList<ModelAppliedList>();
        this.arraylist.addAll(dataMembers);
        pd = HLUtils.initializeProgressDialog(mContext);
        cd = new ConnectionDetector(mContext);

    }

    @Override
    public AdapterAttenSummary.VHItem onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new VHItem(v);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(final VHItem viewHolder, int i) {
        // Each row sets iv_delete visible for a pending status but never hides it again, so a
        // reused holder could keep a visible icon; disabling recycling avoids that.
        viewHolder.setIsRecyclable(false);
        try {
            personaldata = dataMembers.get(i);
            // A field counts as blank when it is empty or the literal string "null"; blank ids
            // show "" while the other fields show "No data available".
            if (personaldata.getId().isEmpty() || personaldata.getId().equals("null")) {
                viewHolder.tv_id.setText("");
            } else {
                viewHolder.tv_id.setText(personaldata.getId());
            }
            if (personaldata.getEmployee_id().isEmpty() || personaldata.getEmployee_id().equals("null")) {
                viewHolder.tv_emp_id.setText("");
            } else {
                viewHolder.tv_emp_id.setText(personaldata.getEmployee_id());
            }
            if (personaldata.getApply_date().isEmpty() || personaldata.getApply_date().equals("null")) {
                viewHolder.tv_applied_date.setText("No data available");
            } else {
                viewHolder.tv_applied_date.setText(HLUtils.getFormattedDate1(personaldata.getApply_date()));
            }
            if (personaldata.getFrom_date().isEmpty() || personaldata.getFrom_date().equals("null")) {
                viewHolder.tv_from_date.setText("No data available");
            } else {
                viewHolder.tv_from_date.setText(HLUtils.getFormattedDate1(personaldata.getFrom_date()));
            }
            if (personaldata.getTo_date().isEmpty() || personaldata.getTo_date().equals("null")) {
                viewHolder.tv_to_date.setText("No data available");
            } else {
                viewHolder.tv_to_date.setText(HLUtils.getFormattedDate1(personaldata.getTo_date()));
            }
            if (personaldata.getAssign_by_name().isEmpty() || personaldata.getAssign_by_name().equals("null")) {
                viewHolder.tv_name.setText("No data available");
            } else {
                // For example, assign_by_name "Ravi" and assign_by "12" display as "Name : Ravi
                // (12)".
                viewHolder.tv_name.setText("Name : " + personaldata.getAssign_by_name() + " (" + personaldata.getAssign_by() + ")");
            }
            if (personaldata.getReason().isEmpty() || personaldata.getReason().equals("null")) {
                viewHolder.tv_reason.setText("No data available");
            } else {
                viewHolder.tv_reason.setText("Reason : " + personaldata.getReason());
            }
            // Only approved, rejected and pending get a colour; any other non-empty status leaves
            // the text and colour from the layout and no delete icon.
            if (personaldata.getStatus().isEmpty() || personaldata.getStatus().equals("") || personaldata.getStatus().equals("null")) {
                viewHolder.tv_status.setText("No data available");
            } else {
                if (personaldata.getStatus().equals("approved")) {
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(Color.parseColor("#40C876"));
                } else if (personaldata.getStatus().equals("rejected")) {
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(Color.parseColor("#FD2323"));
                } else if (personaldata.getStatus().equals("pending")) {
                    viewHolder.iv_delete.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(Color.parseColor("#ff8acc"));
                }
            }
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id comes back from the TextView, so a blank or "null" id is sent as "".
                    ids = viewHolder.tv_id.getText().toString();
                    // Offline taps only show a toast; the dialog is shown only when a request will
                    // follow.
                    if (cd.isConnected()) {
                        pd.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the live list passed in, not the copy in arraylist.
        return dataMembers.size();
    }

    public class VHItem extends RecyclerView.ViewHolder {
        TextView tv_applied_date, tv_from_date, tv_to_date, tv_reason, tv_name, tv_status, tv_id, tv_emp_id;
        ImageView iv_delete;
        LinearLayout ll_main, ll_button;

        public VHItem(View itemView) {
            super(itemView);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            ll_button = (LinearLayout) itemView.findViewById(R.id.ll_button);
            tv_applied_date = (TextView) itemView.findViewById(R.id.tv_applied_date);
            tv_from_date = (TextView) itemView.findViewById(R.id.tv_from_date);
            tv_to_date = (TextView) itemView.findViewById(R.id.tv_to_date);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_emp_id = (TextView) itemView.findViewById(R.id.tv_emp_id);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never hands
        // one position's holder to another.
        return position;
    }

    /**
     * The Handler is tied to the calling thread's looper, here the main thread from the click, and
     * runs the body after 3000 ms. The LinkedHashMap keeps insertion order, so Gson writes
     * {"employee_id":…,"accesskey":…,"id":"42"}.
     */
    private void postData() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                String url = APIConstant.BASE_URL + APIConstant.DeleteApplyLeave;
                LinkedHashMap<String, Object> mPostMap = new LinkedHashMap<>();
                mPostMap.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                mPostMap.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                mPostMap.put("id", ids);
                Gson gson = new Gson();
                String mPostJson = gson.toJson(mPostMap);
                // Must come before doPostRequest, because the background task reads mPostData when
                // it runs.
                setPostData(mPostJson);
                doPostRequest(url, RESULT_DELETE_APPLIED_LEAVE);
                Log.d("url_SendQuery", url);

            }
        }, 3000);
    }

    protected void setPostData(String postData) {
        this.mPostData = postData;
    }

    /**
     * doInBackground runs the blocking POST off the main thread; onPostExecute returns to the main
     * thread, where dialogs and toasts can be touched. returnCode is captured so the response is
     * routed to the right handler.
     */
    protected void doPostRequest(final String url, final int returnCode) {

        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // No response body (network error or non-200 status)
                if (result == null) {
                    onFailedRequest(null, returnCode);
                    return;
                }
                try {
                    System.out.println(result);
                    Log.d("result", result);
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }.execute();

    }

    /**
     * Blocking POST bounded by the connection and read timeouts from APIConstant. It returns the
     * body only for HTTP 200; any other status or any exception yields null, which the caller
     * treats as failure.
     */
    private String postRequest(String url) {

        String responseBody = null;
        HttpParams hpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hpParams, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(hpParams, APIConstant.READ_TIME_OUT);

        HttpClient httpclient = new DefaultHttpClient(hpParams);
        System.out.println(url);
        HttpPost httppost = new HttpPost(url);

        try {

            // The JSON content type is set both on the entity and as an explicit request header.
            if (mPostData != null) {
                StringEntity mStringEntity = new StringEntity(mPostData, HTTP.UTF_8);
                mStringEntity.setContentType("application/json");
                httppost.setEntity(mStringEntity);
            }
            httppost.addHeader("Content-Type", "application/json");

            HttpResponse response = httpclient.execute(httppost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + statusLine.getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (statusCode == HttpStatus.SC_OK) {
                responseBody = EntityUtils.toString(response.getEntity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    /**
     * Reads the top-level data, alert, status and flag keys. optString returns "" for a missing
     * key and "null" for a JSON null, so an explicit null data value goes to onFailedRequest.
     */
    private void parseResponse(String response, int returnCode) {

        try {
            JSONObject mJson = new JSONObject(response);

            String responseData = mJson.optString("data");
            String alert = mJson.optString("alert");
            String status = mJson.optString("status");
            // This local flag is the server's response flag, not the adapter's constructor flag
            // field.
            String flag = mJson.optString("flag");

            Log.d("responseData", responseData);

            if (responseData.equals("null") || responseData == null) {
                onFailedRequest(alert, returnCode);
            } else {
                onFinishRequest(responseData, returnCode, flag);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest(null, returnCode);
        }
    }

    /**
     * Dismisses the dialog first. Flag "1" resets the fragment's counter to 0 before asking it to
     * download the summary again, then confirms with a toast. Flag "0" shows an error toast, and
     * any other flag only closes the dialog.
     */
    protected void onFinishRequest(String response, int returnCode, String flag) {
        pd.dismiss();
        if (returnCode == RESULT_DELETE_APPLIED_LEAVE) {
            if (flag.equals("1")) {
                fragmentApplyLeave.counter = 0;
                fragmentApplyLeave.downloadAttenSummary();
                Toast.makeText(mContext, "Deleted successfully ", Toast.LENGTH_SHORT).show();
            } else {
                if (flag.equals("0")) {
                    Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();

                }

            }

        }

    }

    /**
     * Shows the same fixed message whatever alert or returnCode is passed.
     */
    protected void onFailedRequest(String alert, int returnCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }


}
