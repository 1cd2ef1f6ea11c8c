/*
 * Binds attendance request rows into a RecyclerView and lets pending ones be approved or rejected.
 * Each bind fills a row from the model at that position and attaches button listeners. A tap
 * stores the row id and the chosen status in adapter fields and shows a progress dialog. Three
 * seconds later it posts them, with the stored employee id and access key, on an AsyncTask using
 * Apache HttpClient. parseResponse splits the JSON reply into data, alert and flag, and
 * onFinishRequest or onFailedRequest closes the dialog and shows a toast.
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
import com.evvenex.herolms.model.ModelAttenReqList;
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

public class AdapterAttendanceRequest extends RecyclerView.Adapter<AdapterAttendanceRequest.VHItem> {

    private Context mContext;
    private int rowLayout;
    private List<ModelAttenReqList> dataMembers;
    private ArrayList<ModelAttenReqList> arraylist;
    private ModelAttenReqList personaldata;
    ProgressDialog pDialog;
    private String mPostData;
    ConnectionDetector cd;
    /**
     * Request code carried through the async call so onFinishRequest can recognise an attendance
     * status update.
     */
    private final int RESULT_APPROVAL = 200;
    /**
     * id and status are written when a row's approve or reject button is tapped, and read when the
     * delayed postData runnable builds the request body.
     */
    String id="",status="",flag;


    public AdapterAttendanceRequest(Context context, int rowLayout, List<ModelAttenReqList> dataMembers, String flag)
    {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataMembers;
        this.arraylist = new ArrayList<ModelAttenReqList>();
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
        return dataMembers.size();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final VHItem holder,final int position) {
        // Holders are kept out of the recycled pool, so the button bar made visible for a pending
        // row is never reused for an approved or rejected row, whose bind leaves it untouched.
        holder.setIsRecyclable(false);
        try
        {
            personaldata = dataMembers.get(position);

            holder.tv_id.setText(personaldata.getId());
            holder.tv_name.setText("Name : "+personaldata.getName()+" ("+personaldata.getEmployee_id()+")");
            // Only the text before the first "T" is formatted, so a yyyy-MM-ddTHH:mm:ss value is
            // reduced to its yyyy-MM-dd part; a value without "T" is passed whole.
            holder.tv_applied_date.setText(HLUtils.getFormattedDate(personaldata.getDate().split("T")[0]));
            holder.tv_in_time.setText(personaldata.getIn_time());
            holder.tv_out_time.setText(personaldata.getOut_time());
            holder.tv_shift.setText("Shift : "+personaldata.getShift());
            holder.tv_reason.setText("Reason : "+personaldata.getReason());
            holder.tv_status.setText("Status : "+personaldata.getStatus());
            // The comparisons are exact and case-sensitive. Only "pending" shows the approve and
            // reject buttons, and a status matching none of the three keeps the layout's default
            // text colour.
            if(personaldata.getStatus().equals("pending"))
            {
                holder.tv_status.setTextColor(Color.parseColor("#ff8acc"));
                holder.ll_button.setVisibility(View.VISIBLE);
            }
            else if(personaldata.getStatus().equals("approved"))
            {
                holder.tv_status.setTextColor(Color.parseColor("#40C876"));
            }
            else if(personaldata.getStatus().equals("rejected"))
            {
                holder.tv_status.setTextColor(Color.parseColor("#FD2323"));
            }

            holder.tv_approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id is read back from the row's tv_id text, which binding set from the
                    // model.
                    id          = holder.tv_id.getText().toString();
                    status      = "approved";

                    if (cd.isConnected()) {
                        // The dialog is closed only by onFinishRequest or onFailedRequest. With no
                        // connection, nothing is posted and no dialog appears.
                        pDialog.show();
                        postData();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }

                }
            });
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
            e.printStackTrace();
        }

    }

    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main, ll_button;
        TextView tv_approve, tv_reject, tv_applied_date, tv_in_time, tv_out_time, tv_shift, tv_name, tv_reason, tv_status, tv_id;

        public VHItem(View itemView) {
            super(itemView);
            ll_main                 = (LinearLayout) itemView.findViewById(R.id.ll_main);
            ll_button               = (LinearLayout) itemView.findViewById(R.id.ll_button);
            tv_approve              = (TextView) itemView.findViewById(R.id.tv_approve);
            tv_reject               = (TextView) itemView.findViewById(R.id.tv_reject);
            tv_applied_date         = (TextView) itemView.findViewById(R.id.tv_applied_date);
            tv_in_time              = (TextView) itemView.findViewById(R.id.tv_in_time);
            tv_out_time             = (TextView) itemView.findViewById(R.id.tv_out_time);
            tv_shift                = (TextView) itemView.findViewById(R.id.tv_shift);
            tv_name                 = (TextView) itemView.findViewById(R.id.tv_name);
            tv_reason               = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_status               = (TextView) itemView.findViewById(R.id.tv_status);
            tv_id                   = (TextView) itemView.findViewById(R.id.tv_id);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every position its own view type, so RecyclerView never
        // hands one position's row view to another.
        return position;
    }

    private void postData() {
        // The runnable runs 3000 ms later on the thread that created the Handler (the UI thread
        // for click callbacks). It reads id and status as they stand at that moment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // LinkedHashMap keeps insertion order, so Gson writes employee_id, id, status and
                // accesskey in that order.
                LinkedHashMap posted_data = new LinkedHashMap();
                posted_data.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                posted_data.put("id", id);
                posted_data.put("status", status);
                posted_data.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                Log.d("posted_data", "id=" + id + ", status=" + status);

                String json_data = new Gson().toJson(posted_data);
                // The body goes into mPostData rather than being passed along; postRequest reads
                // that field on the background thread.
                setPostData(json_data);
                doPostRequest(APIConstant.BASE_URL + APIConstant.UpdateAttendanceStatus, RESULT_APPROVAL);
                Log.d("url_UpdateAttendanceStatus", APIConstant.BASE_URL + APIConstant.UpdateAttendanceStatus);
            }
        }, 3000);
    }

    protected void setPostData(String pd) {
        this.mPostData = pd;
    }

    protected void doPostRequest(final String url,final int returnCode) {
        // doInBackground makes the blocking HTTP call off the UI thread. onPostExecute runs back
        // on the UI thread, so parsing, dialog dismissal and toasts happen there.
        AsyncTask<Void,String,String> postRequest = new AsyncTask<Void,String,String>(){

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
                try{
                    // Only a NullPointerException is caught here; parseResponse catches its own
                    // exceptions.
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
        // Connection and socket read timeouts come from APIConstant. Hitting one throws inside
        // execute; the catch below handles it and response stays null.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParams, APIConstant.READ_TIME_OUT);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        String response = null;
        System.out.println(url);
        HttpPost httpPost = new HttpPost(url);


        try{

            // With no body the POST still goes out, without an entity but with the JSON
            // Content-Type header.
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
            // Only status 200 yields a body. Any other code, such as 500, returns null, which
            // onPostExecute routes to onFailedRequest.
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
            // optString gives "" for an absent key and the text "null" for a JSON null. So data
            // set to null goes to onFailedRequest with the alert, while a reply with no data key
            // still reaches onFinishRequest.
            String data = jobj.optString("data");
            String alert = jobj.optString("alert");
            jobj.optString("status");
            String flag = jobj.optString("flag");

            Log.d("responseData",data);
            if(!data.equals("null") && data != null){
                onFinishRequest(data, returnCode,flag);
            }else{
                onFailedRequest(alert,returnCode);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void onFinishRequest(String data,int returnCode,String flag) {
        pDialog.dismiss();
        // Only the approval code is handled. Flag "1" reports success and "0" failure; any other
        // flag, including "" from a missing key, just closes the dialog.
        if(returnCode == RESULT_APPROVAL) {

            if(flag.equals("1"))
           {
               Toast.makeText(mContext, "Updated successfully", Toast.LENGTH_SHORT).show();
           }
            else if(flag.equals("0"))
           {
               Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
           }

        }
    }

    protected void onFailedRequest(String data,int returnCode) {
        pDialog.dismiss();
        // The alert text passed in is not shown; every failure gives the same generic toast.
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }
}
