/*
 * Shows mispunch requests in a RecyclerView and lets the user delete, approve or reject one from
 * its row. A click copies the row's id into the shared ids field and sets the shared status field
 * (empty for delete). postData then builds a JSON body into mPostData, and doPostRequest sends it
 * on a background AsyncTask. The reply returns on the main thread through parseResponse to
 * onFinishRequest or onFailedRequest, and both dismiss the progress dialog shown at click time. A
 * success flag of "1" makes the owning FragmentNotifyMispunch reload its list.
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
import com.evvenex.herolms.fragment.FragmentNotifyMispunch;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelMispunchNotify;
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
import org.json.JSONObject;

public class AdapterMispunchNotify extends RecyclerView.Adapter<AdapterMispunchNotify.VHItem> {

    Context mContext;
    int rowLayout;
    ProgressDialog pd;
    String flag;
    ModelMispunchNotify personaldata;
    ArrayList<ModelMispunchNotify> arraylist;
    List<ModelMispunchNotify> dataMembers;
    /**
     * Request code carried through doPostRequest so onFinishRequest can tell which call returned;
     * it is the only code this adapter sends.
     */
    final int RESULT_DELETE_MISPUNCH = 200;
    /**
     * ids is written by the row click handlers and read by postData's delayed runnable; date and
     * time are overwritten on every bind by splitting the row's date.
     */
    String ids = "", time = "", date = "";
    ConnectionDetector cd;
    /**
     * mPostData is the JSON body built by postData and sent by postRequest; status is empty for
     * delete, or "approved" or "rejected", and also picks the success toast text.
     */
    String mPostData, status;
    /**
     * Owning fragment, asked to reload its list after a successful request.
     */
    FragmentNotifyMispunch mispunch;

    /**
     * dataMembers is the caller's list and drives getItemCount and binding; arraylist is a
     * separate copy of its elements taken here. One progress dialog and one connection detector
     * are made here and reused for requests from every row.
     */
    public AdapterMispunchNotify(Context context, int rowLayout, List<ModelMispunchNotify> dataMembers, String flag, FragmentNotifyMispunch mispunch) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.mispunch = mispunch;
        this.dataMembers = dataMembers;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(this.dataMembers);
        pd = HLUtils.initializeProgressDialog(mContext);
        cd = new ConnectionDetector(mContext);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so rowLayout's layout params apply, with false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new VHItem(view);
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(VHItem viewHolder, int i) {
        // Rows are never recycled, so each holder keeps the listeners and ll_button visibility set
        // during its bind.
        viewHolder.setIsRecyclable(false);
        // Any exception while binding, such as a null field or a date with no "T", is printed and
        // leaves the row partly filled.
        try {

            // The click listeners below read the id from tv_id rather than from this field, which
            // each later bind overwrites.
            personaldata = dataMembers.get(i);

            // The text "null" counts as missing, like an empty string; the id text set here is
            // what the click handlers later send.
            if (!personaldata.getId().isEmpty() && !personaldata.getId().equals("null")) {
                viewHolder.tv_id.setText(personaldata.getId());
            } else {
                viewHolder.tv_id.setText("");
            }

            if (!personaldata.getAttendance_id().isEmpty() && !personaldata.getAttendance_id().equals("null")) {
                viewHolder.tv_attend_id.setText(personaldata.getAttendance_id());
            } else {
                viewHolder.tv_attend_id.setText("");
            }

            if (!personaldata.getAttendance_id().isEmpty() && !personaldata.getAttendance_id().equals("null")) {
                viewHolder.tv_attend_id.setText(personaldata.getAttendance_id());
            } else {
                viewHolder.tv_attend_id.setText("");
            }

            // A value shaped like yyyy-MM-ddTHH:mm:ss splits into the yyyy-MM-dd part, which is
            // formatted for display, and the HH:mm:ss part kept in time.
            if (!personaldata.getCreated_date().isEmpty() && !personaldata.getCreated_date().equals("null")) {
                String[] res = personaldata.getDate().split("T");
                date = res[0];
                time = res[1];
                viewHolder.tv_applied_date.setText(HLUtils.getFormattedDate(date));
            } else {
                viewHolder.tv_applied_date.setText("No Data");
            }

            if (!personaldata.getIn_time().isEmpty() && !personaldata.getIn_time().equals("null")) {
                viewHolder.tv_in_time.setText(personaldata.getIn_time());
            } else {
                viewHolder.tv_in_time.setText("No Data");
            }

            if (!personaldata.getOut_time().isEmpty() && !personaldata.getOut_time().equals("null")) {
                viewHolder.tv_out_time.setText(personaldata.getOut_time());
            } else {
                viewHolder.tv_out_time.setText("No Data");
            }

            if (!personaldata.getName().isEmpty() && !personaldata.getName().equals("null")) {
                viewHolder.tv_name.setText("Name : " + personaldata.getName());
            } else {
                viewHolder.tv_name.setText("No Data");
            }

            if (!personaldata.getReason().isEmpty() && !personaldata.getReason().equals("null")) {
                viewHolder.tv_reason.setText("Reason : " + personaldata.getReason());
            } else {
                viewHolder.tv_reason.setText("No Data");
            }

            // Status decides both the text colour and whether the action buttons appear; any value
            // other than the three known ones leaves the status text and colour as laid out.
            if (!personaldata.getStatus().isEmpty() && !personaldata.getStatus().equals("") && !personaldata.getStatus().equals("null")) {


                if (personaldata.getStatus().equals("approved")) {
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(Color.parseColor("#40C876"));
                } else if (personaldata.getStatus().equals("rejected")) {
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(Color.parseColor("#FD2323"));
                } else if (personaldata.getStatus().equals("pending")) {
                    // approve/reject buttons are only offered for pending requests
                    viewHolder.ll_button.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
                    viewHolder.tv_status.setTextColor(Color.parseColor("#ff8acc"));
                }

            } else {
                viewHolder.tv_status.setText("No data");
            }

            // Delete sends the same request as approve and reject, to the same endpoint, differing
            // only in its empty status.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is read back from the row's text view, so a row whose id was blanked
                    // above posts an empty id.
                    ids = viewHolder.tv_id.getText().toString();
                    status = "";

                    // The dialog is shown before the delayed post and is dismissed only by
                    // onFinishRequest or onFailedRequest.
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
                public void onClick(View view) {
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
                public void onClick(View view) {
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


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ids and status are read when the runnable runs, not when it is scheduled, so they hold the
     * values of whichever click came last at that moment. The Handler is created on the calling
     * thread, the main thread for these clicks.
     */
    private void postData() {

        // the request is sent after a 3 second delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, so Gson writes the keys as employee_id,
                // accesskey, id, status.
                Map<String, String> params = new LinkedHashMap<String, String>();

                // Employee id and access key come from saved preferences through HLUtils.
                params.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                params.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));

                params.put("id", ids);
                params.put("status", status);


                Log.d("posted_data", "id=" + ids + ", status=" + status);

                // This must be set before doPostRequest, because postRequest reads mPostData from
                // the field on the background thread.
                setPostData(new Gson().toJson(params));

                String url = APIConstant.BASE_URL + APIConstant.DeleteMisPunch;

                doPostRequest(url, RESULT_DELETE_MISPUNCH);

                Log.d("url_SendQuery", url);
            }
        }, 3000);
    }

    protected void setPostData(String mPostData) {
        this.mPostData = mPostData;
    }

    /**
     * postRequest runs off the main thread; onPostExecute runs on the main thread, so the
     * callbacks can show toasts and dismiss the dialog. returnCode reaches the callbacks
     * unchanged.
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
     * Returns the response body only for HTTP 200; any other status, or any exception during the
     * call, yields null, which doPostRequest reports as a failure. The APIConstant timeouts cover
     * both connecting and waiting for data.
     */
    private String postRequest(String url) {
        String result = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParameters, APIConstant.READ_TIME_OUT);
        HttpClient client = new DefaultHttpClient(httpParameters);

        System.out.println(url);

        HttpPost post = new HttpPost(url);

        try {
            // With no body set, the POST goes out carrying only the Content-Type header.
            if (mPostData != null) {
                StringEntity entity = new StringEntity(mPostData, HTTP.UTF_8);
                entity.setContentType("application/json");
                post.setEntity(entity);
            }
            post.addHeader("Content-Type", "application/json");
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (statusCode == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * optString gives an empty string for a missing key and the text "null" for a JSON null. A
     * missing data key therefore still reaches onFinishRequest, and only a null data value goes to
     * onFailedRequest with the server's alert. Input that is not valid JSON is caught and reported
     * as a failure with no alert.
     */
    private void parseResponse(String response, int returnCode) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            String responseData = jsonObj.optString("data");
            String responseAlert = jsonObj.optString("alert");
            String responseStatus = jsonObj.optString("status");
            String flag = jsonObj.optString("flag");

            Log.d("responseData", responseData);

            if (!responseData.equals("null") && responseData != null) {
                onFinishRequest(responseData, returnCode, flag);

            } else {
                onFailedRequest(responseAlert, returnCode);

            }

        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest(null, returnCode);
        }
    }

    /**
     * Success is decided by flag, not by data: "1" reloads the fragment's list and toasts
     * according to status, where an empty status means a delete; "0" shows the error toast; any
     * other flag only dismisses the dialog.
     */
    protected void onFinishRequest(String responseData, int returnCode, String flag) {
        pd.dismiss();
        if (returnCode == RESULT_DELETE_MISPUNCH) {
            if (flag.equals("1")) {
                mispunch.downloadMispunchNotify();
                Toast.makeText(mContext, status.isEmpty() ? "Deleted successfully " : "Updated successfully", Toast.LENGTH_SHORT).show();
            } else if (flag.equals("0")) {
                Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The alert text and return code are not used, so every failure shows the same fixed toast.
     */
    protected void onFailedRequest(String alertMessage, int returnCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }

    // every row gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Returning the position means no two positions share a view type, so each position gets
        // its own holder from onCreateViewHolder.
        return position;
    }


    /**
     * Looks up each row view once by id; rowLayout must contain every id used during binding,
     * since findViewById returns null for a missing one and the bind then throws into its catch.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        TextView tv_applied_date, tv_in_time, tv_out_time, tv_name, tv_reason, tv_status, tv_emp_id,
                tv_approve, tv_reject, tv_attend_id, tv_id;
        ImageView iv_delete;
        LinearLayout ll_main, ll_button;

        public VHItem(View itemView) {
            super(itemView);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            ll_button = (LinearLayout) itemView.findViewById(R.id.ll_button);
            tv_applied_date = (TextView) itemView.findViewById(R.id.tv_applied_date);
            tv_in_time = (TextView) itemView.findViewById(R.id.tv_in_time);
            tv_out_time = (TextView) itemView.findViewById(R.id.tv_out_time);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_emp_id = (TextView) itemView.findViewById(R.id.tv_emp_id);
            tv_approve = (TextView) itemView.findViewById(R.id.tv_approve);
            tv_reject = (TextView) itemView.findViewById(R.id.tv_reject);
            tv_attend_id = (TextView) itemView.findViewById(R.id.tv_attend_id);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

}
