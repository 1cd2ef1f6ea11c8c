/*
 * Binds a list of ModelApprovalList records into RecyclerView rows that show leave request
 * details, and lets the user approve or reject a pending request from its row. A click stores the
 * row's ID and the chosen status in the shared fields id and status and shows the progress dialog.
 * postData then waits 3000 ms before building a JSON body from those fields and stored
 * preferences. doPostRequest runs postRequest on an AsyncTask background thread and passes the
 * body to parseResponse on the main thread. That ends in onFinishRequest or onFailedRequest, and
 * both dismiss the dialog and may show a toast.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelApprovalList;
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdapterApprovalRequest extends RecyclerView.Adapter<AdapterApprovalRequest.VHItem> {

    private Context mContext;
    private int rowLayout;
    private List<ModelApprovalList> dataMembers;
    private ArrayList<ModelApprovalList> arraylist;
    private ModelApprovalList personaldata;
    /**
     * Created once in the constructor and shared by every row; shown on each connected approve or
     * reject click and dismissed by onFinishRequest or onFailedRequest.
     */
    ProgressDialog pDialog;
    /**
     * JSON body set by setPostData just before doPostRequest, and read by postRequest when the
     * background task runs.
     */
    private String mPostData;
    ConnectionDetector cd;
    /**
     * Request code passed through doPostRequest and parseResponse so onFinishRequest can tell
     * which request finished; this is the only value used here.
     */
    private final int RESULT_APPROVAL = 200;
    /**
     * Written by the row click listeners and read later by postData's delayed runnable and by
     * onFinishRequest, so both see the values of the most recent click.
     */
    String id="",status="",flag;


    public AdapterApprovalRequest(Context context, int rowLayout, List<ModelApprovalList> dataMembers, String flag)
    {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataMembers;
        this.arraylist = new ArrayList<ModelApprovalList>();
        this.arraylist.addAll(this.dataMembers);
        cd =new ConnectionDetector(context);
        pDialog = HLUtils.initializeProgressDialog(context);
    }
    @Override
    public VHItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new VHItem(view);

    }

    @Override
    public int getItemCount() {
        // Counts dataMembers, the list passed in, not the copy held in arraylist.
        return dataMembers.size();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final VHItem holder,final int position) {
        // Together with getItemViewType returning the position, holders are not reused for other
        // positions, so views set only in some branches, such as the button bar made visible for
        // pending, do not carry over to other rows.
        holder.setIsRecyclable(false);
        try
        {
            // Kept in a field rather than a local; the click listeners below do not use it and
            // read the row's tv_id text instead.
            personaldata = dataMembers.get(position);

            // Each check calls isEmpty first, so a null field throws; the catch below then stops
            // binding this row, leaving later views and the click listeners unset. The literal
            // text "null" also counts as missing. This ID has no else branch, so an empty ID
            // leaves tv_id with its layout text, which the approve and reject clicks then read.
            if( !personaldata.getId().isEmpty() && !personaldata.getId().equals("") && !personaldata.getId().equals("null"))
            {
                holder.tv_id.setText(personaldata.getId());
            }
            if( !personaldata.getEmployee_id().isEmpty() && !personaldata.getEmployee_id().equals("") && !personaldata.getEmployee_id().equals("null"))
            {
                holder.tv_employee_id.setText(personaldata.getEmployee_id());
            }
            else
            {
                holder.tv_employee_id.setText("No data available");
            }
            if( !personaldata.getApply_date().isEmpty() && !personaldata.getApply_date().equals("") && !personaldata.getApply_date().equals("null"))
            {
                // Only non-empty dates reach HLUtils.getFormattedDateNew; the same pattern repeats
                // for the from and to dates.
                holder.tv_applied_date.setText( HLUtils.getFormattedDateNew( personaldata.getApply_date()));
            }
            else
            {
                holder.tv_applied_date.setText("No data available");
            }
            if( !personaldata.getFrom_date().isEmpty() && !personaldata.getFrom_date().equals("") && !personaldata.getFrom_date().equals("null"))
            {
                holder.tv_from_date.setText( HLUtils.getFormattedDateNew( personaldata.getFrom_date()));
            }
            else
            {
                holder.tv_from_date.setText("No data available");
            }
            if( !personaldata.getTo_date().isEmpty() && !personaldata.getTo_date().equals("") && !personaldata.getTo_date().equals("null"))
            {
                holder.tv_to_date.setText( HLUtils.getFormattedDateNew( personaldata.getTo_date()));
            }
            else
            {
                holder.tv_to_date.setText("No data available");
            }
            if( !personaldata.getReason().isEmpty() && !personaldata.getReason().equals("") && !personaldata.getReason().equals("null"))
            {
                holder.tv_reason.setText("Reason : "+personaldata.getReason());
            }
            else
            {
                holder.tv_reason.setText("No data available");
            }
            // Only pending, approved and rejected are matched, so any other non-empty status
            // leaves tv_status unchanged. Only the pending branch makes the approve and reject bar
            // visible.
            if( !personaldata.getStatus().isEmpty() && !personaldata.getStatus().equals("") && !personaldata.getStatus().equals("null"))
            {
                if(personaldata.getStatus().equals("pending"))
                {
                    holder.tv_status.setText("Status : "+personaldata.getStatus());
                    holder.tv_status.setTextColor(Color.parseColor("#ff8acc"));
                    ((holder).ll_button).setVisibility(View.VISIBLE);
                }
                else if(personaldata.getStatus().equals("approved"))
                {
                    holder.tv_status.setText("Status : "+personaldata.getStatus());
                    holder.tv_status.setTextColor(Color.parseColor("#40C876"));
                }
                else if(personaldata.getStatus().equals("rejected"))
                {
                    holder.tv_status.setText("Status : "+personaldata.getStatus());
                    holder.tv_status.setTextColor(Color.parseColor("#FD2323"));
                }

            }
            else
            {
                holder.tv_status.setText("No data available");
            }
            if( !personaldata.getLeave_id().isEmpty() && !personaldata.getLeave_id().equals("") && !personaldata.getLeave_id().equals("null"))
            {
                holder.tv_leave_id.setText(personaldata.getLeave_id());
            }
            else
            {
                holder.tv_leave_id.setText("No data available");
            }

            if( !personaldata.getLeave_type().isEmpty() && !personaldata.getLeave_type().equals("") && !personaldata.getLeave_type().equals("null"))
            {
                holder.tv_leave_type.setText(personaldata.getLeave_type());
            }
            else
            {
                holder.tv_leave_type.setText("No data available");
            }
            if( !personaldata.getName().isEmpty() && !personaldata.getName().equals("") && !personaldata.getName().equals("null"))
            {
                // The employee ID is appended without the checks above, so a record with name X
                // and employee ID "null" shows "Name : X (null)".
                holder.tv_name.setText("Name : "+personaldata.getName()+" ("+personaldata.getEmployee_id()+")");
            }
            else
            {
                holder.tv_name.setText("No data available");
            }

            holder.tv_approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The ID comes from the displayed text, not from personaldata, which by click
                    // time holds whichever row was bound last.
                    id          = holder.tv_id.getText().toString();
                    status      = "approved";

                    // An offline click shows a toast and sends nothing; the dialog is shown only
                    // when a request will follow.
                    if (cd.isConnected()) {
                        pDialog.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }

                }
            });
            // Same flow as approve, differing only in the status value sent.
            holder.tv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    id          = holder.tv_id.getText().toString();
                    status      = "rejected";

                    if (cd.isConnected()) {
                        pDialog.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            });

        }
        catch (Exception e){
            // Any exception during binding is only printed, so a malformed record gives a partly
            // filled row rather than a crash.
            e.printStackTrace();
        }

    }

    /**
     * Looks up each row view once by resource ID from the inflated rowLayout.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main,ll_button;
        TextView tv_approve,tv_reject;
        TextView tv_applied_date,tv_from_date,tv_to_date,tv_leave_type,tv_name,tv_reason,tv_status,tv_id,tv_employee_id,tv_leave_id;
        public VHItem(View itemView) {
            super(itemView);

            ll_main                 = (LinearLayout) itemView.findViewById(R.id.ll_main);
            ll_button               = (LinearLayout) itemView.findViewById(R.id.ll_button);
            tv_approve              = (TextView) itemView.findViewById(R.id.tv_approve);
            tv_reject               = (TextView) itemView.findViewById(R.id.tv_reject);
            tv_applied_date         = (TextView) itemView.findViewById(R.id.tv_applied_date);
            tv_from_date            = (TextView) itemView.findViewById(R.id.tv_from_date);
            tv_to_date              = (TextView) itemView.findViewById(R.id.tv_to_date);
            tv_leave_type           = (TextView) itemView.findViewById(R.id.tv_leave_type);
            tv_name                 = (TextView) itemView.findViewById(R.id.tv_name);
            tv_reason               = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_status               = (TextView) itemView.findViewById(R.id.tv_status);
            tv_id                   = (TextView) itemView.findViewById(R.id.tv_id);
            tv_employee_id          = (TextView) itemView.findViewById(R.id.tv_employee_id);
            tv_leave_id             = (TextView) itemView.findViewById(R.id.tv_leave_id);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never gives a holder built for one
        // position to another.
        return position;
    }

    private void postData() {
        // A Handler created here binds to the calling thread's looper, the main thread when called
        // from a click. The runnable and the AsyncTask it starts therefore begin on that thread
        // after the fixed 3000 ms delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Insertion order is kept, so the JSON keys come out as employee_id, id, status,
                // accesskey, e.g.
                // {"employee_id":"E1","id":"42","status":"approved","accesskey":"K"}.
                LinkedHashMap posted_data = new LinkedHashMap();
                posted_data.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                posted_data.put("id", id);
                posted_data.put("status", status);
                posted_data.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                Log.d("posted_data", "id=" + id + ", status=" + status);

                String json_data = new Gson().toJson(posted_data);
                // Must come before doPostRequest, since postRequest reads mPostData only when the
                // background task runs.
                setPostData(json_data);
                doPostRequest(APIConstant.BASE_URL + APIConstant.UpdateStatus, RESULT_APPROVAL);
                Log.d("url_UpdateStatus", APIConstant.BASE_URL + APIConstant.UpdateStatus);
            }
        }, 3000);
    }

    protected void setPostData(String pd) {
        this.mPostData = pd;
    }

    protected void doPostRequest(final String url,final int returnCode) {
        AsyncTask<Void,String,String> postRequest = new AsyncTask<Void,String,String>(){

            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread; the returned body, or null on any failure, is handed
                // to onPostExecute.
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
                try{
                    System.out.println(result);
                    Log.d("result", result);
                    parseResponse(result, returnCode);
                }catch(NullPointerException e){
                    e.printStackTrace();
                }

            }
        };
        postRequest.execute();
    }


    private String postRequest(String url){
        // Timeouts come from APIConstant: CONN_TIME_OUT limits connection setup and READ_TIME_OUT
        // limits waiting on the socket.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParams, APIConstant.READ_TIME_OUT);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        String response = null;
        System.out.println(url);
        HttpPost httpPost = new HttpPost(url);


        try{

            // With no body set, the POST is sent empty, though the header below still labels it as
            // JSON.
            if(mPostData != null){
                StringEntity se = new StringEntity(mPostData,"UTF-8");
                se.setContentType("application/json");
                httpPost.setEntity(se);

            }
            httpPost.addHeader("Content-Type","application/json");

            HttpResponse httpResponse = httpClient.execute(httpPost);
            int resCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: "+ resCode);
            System.out.println("Reason Phrase: "+ httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            // Only status 200 returns the body; any other status or an exception leaves response
            // null, which onPostExecute routes to onFailedRequest.
            if(resCode == HttpStatus.SC_OK){
                response = EntityUtils.toString(httpResponse.getEntity());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return response;
    }

    private void parseResponse(String response,int returnCode){
        try{
            JSONObject jobj = new JSONObject(response);
            // optString returns an empty string for a missing key, which is not "null", so
            // {"data":"","flag":"1"} still counts as success.
            String data = jobj.optString("data");
            String alert = jobj.optString("alert");
            jobj.optString("status");
            // Local flag read from the response, separate from the constructor's flag field; it
            // decides which toast onFinishRequest shows.
            String flag = jobj.optString("flag");

            Log.d("responseData",data);
            if(!data.equals("null") && data != null){
                onFinishRequest(data, returnCode,flag);
            }else{
                onFailedRequest(alert,returnCode);
            }

        }catch(Exception e){
            e.printStackTrace();
            // Unparseable JSON ends in the same generic failure toast as a network error.
            onFailedRequest(null, returnCode);
        }
    }

    protected void onFinishRequest(String data,int returnCode,String flag) {
        pDialog.dismiss();
        if(returnCode == RESULT_APPROVAL) {

            // A flag other than "1" or "0", including the empty string from a missing key,
            // dismisses the dialog with no toast. The success text reads the shared status field,
            // so it reflects the most recent click.
            if(flag.equals("1"))
           {
               Toast.makeText(mContext, status.equals("rejected") ? "Rejected " : "Approved ", Toast.LENGTH_SHORT).show();
           }
            else if(flag.equals("0"))
           {
               Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
           }

        }
    }

    protected void onFailedRequest(String data,int returnCode) {
        pDialog.dismiss();
        // The alert text passed in as data is not shown; every failure gets the same message.
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }
}
