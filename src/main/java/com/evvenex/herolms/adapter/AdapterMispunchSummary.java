/*
 * Binds mispunch entries into a RecyclerView and lets pending ones be deleted. Binding fills each
 * row from the model at that position and shows a delete icon only for pending entries. A tap
 * records the row's id and shows a progress dialog. Three seconds later it posts that id, with the
 * stored employee id and access key, to the delete endpoint on an AsyncTask. parseResponse splits
 * the JSON reply, and onFinishRequest, on flag "1", resets the owning FragmentMispunch's counter
 * and calls its downloadMispunch. Every path closes the dialog through onFinishRequest or
 * onFailedRequest.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.fragment.FragmentMispunch;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelMispunch;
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

public class AdapterMispunchSummary extends RecyclerView.Adapter<AdapterMispunchSummary.VHItem> {
    List<ModelMispunch> dataMembers;
    int rowLayout;
    Context mContext;
    String flag;
    ConnectionDetector cd;
    /**
     * Id of the entry whose delete icon was tapped; written by the click listener and read by the
     * delayed postData runnable.
     */
    String ids = "";
    ModelMispunch personaldata;
    ArrayList<ModelMispunch> arraylist;
    /**
     * The owning fragment, kept so a successful delete can reset its counter and call its
     * downloadMispunch.
     */
    FragmentMispunch fragmentMispunch;
    ProgressDialog pd;
    final int RESULT_DELETE_MISPUNCH = 200;
    String mPostData;

    public AdapterMispunchSummary(Context context, int rowLayout, List<ModelMispunch> myMembers, String flag, FragmentMispunch fragmentMispunch) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = myMembers;
        this.fragmentMispunch = fragmentMispunch;
        this.arraylist = new ArrayList<ModelMispunch>();
        this.arraylist.addAll(dataMembers);
        pd = HLUtils.initializeProgressDialog(mContext);
        cd = new ConnectionDetector(mContext);

    }

    @Override
    public AdapterMispunchSummary.VHItem onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new VHItem(v);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(final VHItem viewHolder, int i) {
        // Holders stay out of the recycled pool, so a delete icon made visible for a pending row
        // is never shown on an approved or rejected row, whose bind leaves the icon untouched.
        viewHolder.setIsRecyclable(false);
        try {
            personaldata = dataMembers.get(i);
            viewHolder.tv_id.setText(personaldata.getId());
            // Only the text before the first "T" is formatted; a yyyy-MM-ddTHH:mm:ss value keeps
            // just yyyy-MM-dd.
            viewHolder.tv_applied_date.setText(HLUtils.getFormattedDate(personaldata.getDate().split("T")[0]));
            viewHolder.tv_in_time.setText(personaldata.getIn_time());
            viewHolder.tv_out_time.setText(personaldata.getOut_time());
            viewHolder.tv_reason.setText("Reason : " + personaldata.getReason());
            viewHolder.tv_status.setText("Status : " + personaldata.getStatus());
            // The matches are exact and case-sensitive. Only "pending" reveals the delete icon,
            // and any other status keeps the layout's default colour and icon visibility.
            if (personaldata.getStatus().equals("approved")) {
                viewHolder.tv_status.setTextColor(Color.parseColor("#40C876"));
            } else if (personaldata.getStatus().equals("rejected")) {
                viewHolder.tv_status.setTextColor(Color.parseColor("#FD2323"));
            } else if (personaldata.getStatus().equals("pending")) {
                viewHolder.iv_delete.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setTextColor(Color.parseColor("#ff8acc"));
            }
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read back from the row's tv_id text, which binding set from the
                    // model.
                    ids = viewHolder.tv_id.getText().toString();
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
        return dataMembers.size();
    }

    public class VHItem extends RecyclerView.ViewHolder {
        TextView tv_applied_date, tv_in_time, tv_out_time, tv_reason, tv_status, tv_id;
        ImageView iv_delete;

        public VHItem(View itemView) {
            super(itemView);
            tv_applied_date = (TextView) itemView.findViewById(R.id.tv_applied_date);
            tv_in_time = (TextView) itemView.findViewById(R.id.tv_in_time);
            tv_out_time = (TextView) itemView.findViewById(R.id.tv_out_time);
            tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets a distinct view type, so no row view is shared between positions.
        return position;
    }

    private void postData() {
        // The runnable runs 3000 ms later on the UI thread's looper and builds the body from ids
        // as it stands then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                String url = APIConstant.BASE_URL + APIConstant.DeleteMisPunch;
                // Insertion order makes Gson write employee_id, accesskey and id in that order.
                LinkedHashMap<String, Object> mPostMap = new LinkedHashMap<>();
                mPostMap.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                mPostMap.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                mPostMap.put("id", ids);
                Gson gson = new Gson();
                String mPostJson = gson.toJson(mPostMap);
                setPostData(mPostJson);
                doPostRequest(url, RESULT_DELETE_MISPUNCH);
                Log.d("url_DeleteMisPunch", url);

            }
        }, 3000);
    }

    protected void setPostData(String postData) {
        this.mPostData = postData;
    }

    protected void doPostRequest(final String url, final int returnCode) {

        // doInBackground makes the blocking call off the UI thread. onPostExecute, and the
        // parsing, toasts and fragment reload it triggers, run back on the UI thread.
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

    private String postRequest(String url) {

        String responseBody = null;
        HttpParams hpParams = new BasicHttpParams();
        // Timeouts come from APIConstant. Hitting one throws inside execute; the catch below
        // handles it and the method returns null.
        HttpConnectionParams.setConnectionTimeout(hpParams, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(hpParams, APIConstant.READ_TIME_OUT);

        HttpClient httpclient = new DefaultHttpClient(hpParams);
        System.out.println(url);
        HttpPost httppost = new HttpPost(url);

        try {

            // Without a body the request still goes out, with the JSON Content-Type header but no
            // entity.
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

            // Only a 200 status reads the body; for example, 404 leaves responseBody null.
            if (statusCode == HttpStatus.SC_OK) {
                responseBody = EntityUtils.toString(response.getEntity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    private void parseResponse(String response, int returnCode) {

        try {
            JSONObject mJson = new JSONObject(response);

            // optString yields "" for a missing key and "null" for a JSON null. Only the latter
            // counts as failure, so a reply without a data key still reaches onFinishRequest with
            // its flag.
            String responseData = mJson.optString("data");
            String alert = mJson.optString("alert");
            String status = mJson.optString("status");
            String flag = mJson.optString("flag");

            Log.d("responseData", responseData);

            if (responseData.equals("null") || responseData == null) {
                onFailedRequest(alert, returnCode);
            } else {
                onFinishRequest(responseData, returnCode, flag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onFinishRequest(String response, int returnCode, String flag) {
        pd.dismiss();
        // Success needs flag "1": counter is set to 0 before downloadMispunch runs, so the reload
        // starts with the counter at 0. Flag "0" shows the generic toast, and any other flag only
        // closes the dialog.
        if (returnCode == RESULT_DELETE_MISPUNCH) {
            if (flag.equals("1")) {
                fragmentMispunch.counter = 0;
                fragmentMispunch.downloadMispunch();
                Toast.makeText(mContext, "Deleted successfully ", Toast.LENGTH_SHORT).show();
            } else {
                if (flag.equals("0")) {
                    Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();

                }

            }

        }

    }

    protected void onFailedRequest(String alert, int returnCode) {
        pd.dismiss();
        // The alert passed from parseResponse is ignored; every failure shows the same toast.
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }


}
