/*
 * Shows leave applications (ModelAppliedList records) as RecyclerView rows, and lets the user
 * delete a row or approve or reject a pending one. Each button copies the row's displayed id and a
 * status string into adapter fields, shows the shared progress dialog and calls postData. After 3
 * seconds postData builds a JSON body into mPostData, and doPostRequest POSTs it on an AsyncTask.
 * parseResponse then routes the reply to onFinishRequest or onFailedRequest, which dismiss the
 * dialog and show a toast; on success the fragment is asked to reload its notifications.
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
import com.evvenex.herolms.fragment.FragmentNotifyLeave;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAppliedList;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdapterAttenNotify extends    RecyclerView.Adapter<AdapterAttenNotify.VHItem> {
    Context mContext;
    int rowLayout;
    String flag;
    ModelAppliedList personaldata;
    List<ModelAppliedList> dataMembers;
    FragmentNotifyLeave fragmentNotifyLeave;
    ArrayList<ModelAppliedList> arraylist;
    ProgressDialog pd;
    ConnectionDetector cd;
    /**
     * Id and requested status of the last clicked row, read later by the delayed runnable in
     * postData. An empty status means delete, which is how onFinishRequest picks its "Deleted"
     * message.
     */
    String ids="",status="";
    /**
     * Request code carried through doPostRequest and parseResponse, so that onFinishRequest knows
     * which reply it is handling.
     */
    final int RESULT_DELETE_APPLIED_LEAVE = 200;

    /**
     * The progress dialog and connection detector are created once here and reused for every
     * request the rows start.
     */
    public AdapterAttenNotify(Context context, int rowLayout, List<ModelAppliedList> datamembers,String flag,
                              FragmentNotifyLeave fragmentNotifyLeave) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = datamembers;
        this.fragmentNotifyLeave = fragmentNotifyLeave;
        arraylist = new ArrayList<ModelAppliedList>();
        this.arraylist.addAll(dataMembers);
        pd = HLUtils.initializeProgressDialog(mContext);
        cd = new ConnectionDetector(mContext);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new VHItem(layout);
    }

    @Override
    public int getItemCount() {
        // Counts the list passed in, not the arraylist copy, so rows follow changes the caller
        // makes to that list.
        return dataMembers.size();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final VHItem viewHolder, int position) {
        // Holders are never recycled, so ll_button, made visible for a pending row and never
        // hidden again, cannot carry over to a row with another status.
        viewHolder.setIsRecyclable(false);
        try {
            // personaldata is a field that is overwritten on every bind, so the click listeners
            // below read the id from the row's tv_id text instead.
            personaldata = dataMembers.get(position);

            // The server may send the literal text "null". An empty or "null" id leaves tv_id
            // blank, and a click on that row then sends an empty id.
            if (!personaldata.getId().isEmpty() && !personaldata.getId().equals("null")) {
                viewHolder.tv_id.setText(personaldata.getId());
            } else {
                viewHolder.tv_id.setText("");
            }

            if (!personaldata.getApply_date().isEmpty() && !personaldata.getApply_date().equals("null")) {
                viewHolder.tv_applied_date.setText(personaldata.getApply_date());
            } else {
                viewHolder.tv_applied_date.setText("No data available");
            }

            if (!personaldata.getFrom_date().isEmpty() && !personaldata.getFrom_date().equals("null")) {
                viewHolder.tv_from_date.setText(personaldata.getFrom_date());
            } else {
                viewHolder.tv_from_date.setText("No data available");
            }

            if (!personaldata.getTo_date().isEmpty() && !personaldata.getTo_date().equals("null")) {
                viewHolder.tv_to_date.setText(personaldata.getTo_date());
            } else {
                viewHolder.tv_to_date.setText("No data available");
            }

            if (!personaldata.getAssign_by().isEmpty() && !personaldata.getAssign_by().equals("null")) {
                viewHolder.tv_name.setText("Name : " +personaldata.getAssign_by());
            } else {
                viewHolder.tv_name.setText("No data available");
            }

            if (!personaldata.getReason().isEmpty() && !personaldata.getReason().equals("null")) {
                viewHolder.tv_reason.setText("Reason : " +personaldata.getReason());
            } else {
                viewHolder.tv_reason.setText("No data available");
            }

            // Only "approved", "rejected" and "pending" are matched. Any other non-empty status
            // leaves tv_status with whatever text the layout gives it.
            if (!personaldata.getStatus().isEmpty() && !personaldata.getStatus().equals("")&& !personaldata.getStatus().equals("null")) {
                if(personaldata.getStatus().equals("approved")){
                    viewHolder.tv_status.setText("Status : " +personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(Color.parseColor("#40C876"));
                }else if(personaldata.getStatus().equals("rejected")){
                    viewHolder.tv_status.setText("Status : " +personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(Color.parseColor("#FD2323"));
                }else if(personaldata.getStatus().equals("pending")){
                    // Approve and reject buttons appear only on pending rows.
                    viewHolder.ll_button.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("Status : " +personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(Color.parseColor("#ff8acc"));
                }
            } else {
                viewHolder.tv_status.setText("No data available");
            }

            // Delete sends an empty status, so the server tells it apart from approve and reject
            // by the status value.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ids = viewHolder.tv_id.getText().toString();
                    status = "";
                    // With no connection only a toast is shown: no dialog, and no request.
                    if (cd.isConnected()) {
                        pd.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            });

            viewHolder.tv_approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ids = viewHolder.tv_id.getText().toString();
                    status = "approved";
                    if (cd.isConnected()) {
                        pd.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            });

            viewHolder.tv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ids = viewHolder.tv_id.getText().toString();
                    status = "rejected";
                    if (cd.isConnected()) {
                        pd.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void postData() {
        // The Handler is built on the thread that handled the click (the UI thread) and runs the
        // request 3000 ms later, while the dialog shown by the click stays visible. Any click in
        // that window changes ids and status before they are read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> postData = new LinkedHashMap<>();
                postData.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                postData.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                postData.put("id", ids);
                postData.put("status", status);
                // The access key is left out of the log
                LinkedHashMap<String, String> loggedData = new LinkedHashMap<>(postData);
                loggedData.remove("accesskey");
                Log.d("posted_data", String.valueOf(loggedData));
                // Gson keeps the LinkedHashMap's insertion order, giving a body such as
                // {"employee_id":…,"accesskey":…,"id":"12","status":"approved"}.
                String data=new Gson().toJson(postData);
                // mPostData must be set before doPostRequest, because postRequest reads it on the
                // background thread.
                setPostData(data);
                // Delete, approve and reject all use this one endpoint and differ only in the
                // status field.
                String url = APIConstant.BASE_URL + APIConstant.DeleteApplyLeave;
                doPostRequest(url, RESULT_DELETE_APPLIED_LEAVE);
                Log.d("url_SendQuery", url);
            }
        }, 3000L);
    }

    String mPostData;

    protected void setPostData(String postData) {
        this.mPostData = postData;
    }

    /**
     * postRequest runs off the main thread in doInBackground. onPostExecute runs on the main
     * thread, so it can dismiss the dialog and show toasts.
     */
    protected void doPostRequest(String url, final int returnCode) {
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
                    Log.d("result",result);
                    // Any non-null body is passed on, even one that is not JSON. parseResponse
                    // turns a JSON error into a failure.
                    parseResponse(result, returnCode);
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * Returns the response body only when the status is 200. Any other status, or any exception
     * such as a timeout or a refused connection, returns null.
     */
    private String postRequest(String url) {
        final HttpParams httpParameters = new BasicHttpParams();

        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        HttpConnectionParams.setConnectionTimeout(httpParameters, APIConstant.CONN_TIME_OUT);

        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, APIConstant.READ_TIME_OUT);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);

        System.out.println(url);
        HttpPost httpPost = new HttpPost(url);
        HttpResponse response = null;
        String result = null;
        try {
            // When mPostData is null the POST goes out with no body.
            if (mPostData != null) {
                StringEntity entity = new StringEntity(mPostData,"UTF-8");
                entity.setContentType("application/json");
                httpPost.setEntity(entity);

            }
            httpPost.addHeader("Content-Type", "application/json");
            response = httpClient.execute(httpPost);

            int statuscode = response.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statuscode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (statuscode == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                result = EntityUtils.toString(responseEntity);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * optString never returns null. A missing key gives "", and a JSON null gives the text "null".
     */
    private void parseResponse(String result, int returnCode) {

        try {
            JSONObject response = new JSONObject(result);
            String data = response.optString("data");
            String alert = response.optString("alert");
            String stat = response.optString("status");
            // This local flag hides the adapter's flag field. The value onFinishRequest checks
            // comes from the response.
            String flag = response.optString("flag");
            Log.d("responseData",data);

            // Only a data value of "null" counts as failure, and it passes the server's alert
            // along. A missing data key gives "", so that reply still goes to onFinishRequest.
            if(data.equals("null") || data==null) {
                onFailedRequest(alert, returnCode);
            }else{
                onFinishRequest(data,returnCode,flag);
            }
        } catch (Exception e) {
            // Malformed JSON ends as a failure, so the dialog is still dismissed.
            e.printStackTrace();
            onFailedRequest(null, returnCode);

        }
    }

    /**
     * The dialog is dismissed first in every case. A flag of "1" reloads the fragment's list and
     * toasts by the status sent: an empty status gives "Deleted", for example, and "approved"
     * gives "Updated". A flag of "0" shows the retry message. Any other flag value only dismisses
     * the dialog, with no message.
     */
    protected void onFinishRequest(String str, int returnCode,String flag) {
        pd.dismiss();
       if (returnCode == RESULT_DELETE_APPLIED_LEAVE) {
            if(flag.equals("1")) {
                fragmentNotifyLeave.downloadNotification();
                Toast.makeText(mContext, status.isEmpty() ? "Deleted successfully " : "Updated successfully", Toast.LENGTH_SHORT).show();
            } else if (flag.equals("0")) {
                Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both arguments are ignored: the server's alert and null failures alike end in the same
     * generic toast.
     */
    protected void onFailedRequest(String str, int returnCode) {
        pd.dismiss();
           Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returning the position makes each row its own view type. onCreateViewHolder ignores viewType
     * and inflates rowLayout every time, so no holder is shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Looks up every child view once per holder. Any id missing from rowLayout leaves its field
     * null, and the NullPointerException that follows in onBindViewHolder is caught and printed
     * there.
     */
    public  class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main, ll_button;
        TextView  tv_applied_date, tv_from_date, tv_to_date, tv_name, tv_reason, tv_status, tv_emp_id,tv_approve,tv_reject, tv_id;
        ImageView iv_delete;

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
            tv_approve = (TextView) itemView.findViewById(R.id.tv_approve);
            tv_reject = (TextView) itemView.findViewById(R.id.tv_reject);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
