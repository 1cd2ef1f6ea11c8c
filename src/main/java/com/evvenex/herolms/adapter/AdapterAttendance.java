/*
 * Shows attendance records in a RecyclerView, one row per ModelAttendanceList, and lets the user
 * file a query for a mispunched day. Tapping a row whose mispunch cell reads "MP" copies that
 * row's id, date and in time into adapter fields and opens a dialog for out time, shift and
 * comment. Opening the dialog schedules a shift download, and confirming it schedules a query
 * post. Each request runs 3 seconds later: it builds a JSON body into mPostData, POSTs it on an
 * AsyncTask, and routes the reply by request code to onFinishRequest or onFailedRequest. Dialog
 * views, the tapped row and the request body are adapter fields that each new tap or request
 * overwrites.
 */
package com.evvenex.herolms.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAttendanceList;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
import java.util.HashMap;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterAttendance extends RecyclerView.Adapter<AdapterAttendance.VHItem>{

    /**
     * Views of the current dialog, looked up again each time showDailogAttenComment builds a new
     * one.
     */
    EditText et_in_hour,et_in_mins,et_out_hour,et_out_mins,et_comment;
    TextView tv_in_dots,tv_out_dots,tv_okay,tv_cancel;
    /**
     * time receives the part after "T" of the most recently bound row's date.
     */
    String date,time;
    /**
     * Spinner adapter over the shared shift-name list, rebuilt by showShift.
     */
    ArrayAdapter<String> masterkeylist;
    /**
     * Stays null until the first "MP" row is tapped; the okay and cancel listeners dismiss
     * whichever dialog is current.
     */
    Dialog dialog = null;
    private Context mContext;
    /**
     * dataMembers is the caller's list and drives getItemCount and binding; arraylist is a
     * separate list filled with the same elements at construction, so later changes to dataMembers
     * do not reach it.
     */
    private List<ModelAttendanceList> dataMembers;
    private ArrayList<ModelAttendanceList> arraylist;
    private int rowLayout;
    /**
     * Points at the row bound last, not at the row a user taps later.
     */
    private  ModelAttendanceList personaldata;
    /**
     * Holds one row's views, found once when the holder is created.
     */
    public class VHItem extends RecyclerView.ViewHolder  {
        TextView tv_ids,tv_date,tv_time_in,tv_time_out,tv_status,tv_mispunch,tv_late,tv_early,tv_absent,tv_total_hrs,tv_attend_ids;
        LinearLayout ll_main;
        public VHItem(View v) {
            super(v);
            ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
            tv_ids = (TextView) v.findViewById(R.id.tv_ids);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_time_in = (TextView) v.findViewById(R.id.tv_time_in);
            tv_time_out = (TextView) v.findViewById(R.id.tv_time_out);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_mispunch = (TextView) v.findViewById(R.id.tv_mispunch);
            tv_late = (TextView) v.findViewById(R.id.tv_late);
            tv_early = (TextView) v.findViewById(R.id.tv_early);
            tv_absent = (TextView) v.findViewById(R.id.tv_absent);
            tv_total_hrs = (TextView) v.findViewById(R.id.tv_total_hrs);
            tv_attend_ids = (TextView) v.findViewById(R.id.tv_attend_ids);
        }
    }
    /**
     * Set by a row tap and read later by the dialog and by postData, so the values outlive the
     * dialog.
     */
    String mispunch ="",sel_in_time="",atten_id="",atten_date="";

    ConnectionDetector cd;
    /**
     * One progress dialog for the adapter: confirming the query shows it, and each response path
     * dismisses it.
     */
    ProgressDialog pDialog;
    public AdapterAttendance(Context context, int rowLayout, List<ModelAttendanceList> dataArrayList, String send_flag) {
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.flag = send_flag;
        this.dataMembers = dataArrayList;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(dataMembers);
        cd = new ConnectionDetector(context);
        pDialog= HLUtils.initializeProgressDialog(mContext);

    }

    @Override
    public AdapterAttendance.VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        AdapterAttendance.VHItem holder = new AdapterAttendance.VHItem(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AdapterAttendance.VHItem viewHolder, final int position) {
        // Holders are never reused, so each bind fills a fresh holder whose views start from the
        // layout's defaults.
        viewHolder.setIsRecyclable(false);
        try {
            personaldata = dataMembers.get(position);
            // Each field counts as blank when empty or the literal text "null". A null getter
            // value throws at isEmpty, and the catch below then leaves the rest of the row and its
            // click listener unset.
            if (personaldata.getIds().isEmpty() || personaldata.getIds().equals("") || personaldata.getIds().equals("null")) {
                viewHolder.tv_ids.setText("");
            } else {
                viewHolder.tv_ids.setText(personaldata.getIds());
            }
            if (personaldata.getDate().isEmpty() || personaldata.getDate().equals("") || personaldata.getDate().equals("null")) {
                viewHolder.tv_date.setText("");
            } else {
                // server sends date and time joined by "T"
                String total_date_fromserver = personaldata.getDate();
                // A value of the form "datePartTtimePart" splits into [datePart, timePart]. A
                // value without "T" makes index 1 throw, which the catch below handles.
                String[] split_form_serverdate = total_date_fromserver.split("T");
                String str_date_split = split_form_serverdate[0];
                time = split_form_serverdate[1];
                viewHolder.tv_date.setText(HLUtils.getFormattedDate(str_date_split));
            }
            // IN TIME
            if (personaldata.getIn_time().isEmpty() || personaldata.getIn_time().equals("") || personaldata.getIn_time().equals("null")) {
                viewHolder.tv_time_in.setText("");
            } else {
                viewHolder.tv_time_in.setText(HLUtils.getTimeFormat(personaldata.getIn_time()));
            }
            // OUT TIME
            if (personaldata.getOut_time().isEmpty() || personaldata.getOut_time().equals("") || personaldata.getOut_time().equals("null")) {
                viewHolder.tv_time_out.setText("");
            } else {
                viewHolder.tv_time_out.setText(HLUtils.getTimeFormat(personaldata.getOut_time()));
            }
            // STATUS
            if (personaldata.getStatus().isEmpty() || personaldata.getStatus().equals("") || personaldata.getStatus().equals("null")) {
                viewHolder.tv_status.setText("");
            } else {
                // The cell is made visible only when it has a value; a blank value leaves
                // visibility as the layout sets it.
                viewHolder.tv_status.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setText(personaldata.getStatus());
            }
            // MIS PUNCH
            if (personaldata.getMis().isEmpty() || personaldata.getMis().equals("") || personaldata.getMis().equals("null")) {
                viewHolder.tv_mispunch.setText("");
            } else {
                viewHolder.tv_mispunch.setVisibility(View.VISIBLE);
                viewHolder.tv_mispunch.setText(personaldata.getMis());
            }
            // LATE
            if (personaldata.getLate().isEmpty() || personaldata.getLate().equals("") || personaldata.getLate().equals("null")) {
                viewHolder.tv_late.setText("");
            } else {
                viewHolder.tv_late.setVisibility(View.VISIBLE);
                viewHolder.tv_late.setText(personaldata.getLate());
            }
            // EARLY
            if (personaldata.getEarly().isEmpty() || personaldata.getEarly().equals("") || personaldata.getEarly().equals("null")) {
                viewHolder.tv_early.setText("");
            } else {
                viewHolder.tv_early.setVisibility(View.VISIBLE);
                viewHolder.tv_early.setText(personaldata.getEarly());
            }
            // Absent
            if (personaldata.getAbsent().isEmpty() || personaldata.getAbsent().equals("") || personaldata.getAbsent().equals("null")) {
                viewHolder.tv_absent.setText("");
            } else {
                viewHolder.tv_absent.setVisibility(View.VISIBLE);
                viewHolder.tv_absent.setText(personaldata.getAbsent());
            }
            // TOTAL HOURS
            if (personaldata.getToatl_hours().isEmpty() || personaldata.getToatl_hours().equals("") || personaldata.getToatl_hours().equals("null")) {
                viewHolder.tv_total_hrs.setText("");
            } else {
                viewHolder.tv_total_hrs.setText(personaldata.getToatl_hours());
            }

            // The listener reads the row's own text views rather than personaldata, because
            // personaldata points at whichever row was bound last when the tap happens.
            viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    atten_id =viewHolder.tv_ids.getText().toString();
                    atten_date = viewHolder.tv_date.getText().toString();
                    mispunch = viewHolder.tv_mispunch.getText().toString();
                    sel_in_time = viewHolder.tv_time_in.getText().toString();
                    // A displayed in time of 09:30 gives sp_hour "09" and sp_mins "30". An empty
                    // in time splits to one empty part, so both end up "".
                    String[] split_hours_mins = sel_in_time.split(":");
                     sp_hour= split_hours_mins[0];
                     sp_mins= split_hours_mins.length > 1 ? split_hours_mins[1] : "";
                    // The match is exact and case-sensitive; any other mispunch text leaves the
                    // tap without effect.
                    if(mispunch.equals("MP")){
                        showDailogAttenComment();
                    }
                }
            });
        } catch (Exception ig) {
            ig.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    /**
     * Returning the position gives every row its own view type, so no two positions share a holder
     * pool.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Builds a new dialog on each call and prefills the in-time fields from sp_hour and sp_mins.
     * The hour and minute spinners list R.array.hours and R.array.minutes. The shift spinner stays
     * empty until the shift response reaches showShift.
     */
    public void showDailogAttenComment() {
        dialog = new Dialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_attend_fb);
        et_in_hour = (EditText) dialog.findViewById(R.id.et_in_hour);
        et_in_hour.setText(sp_hour);
        et_in_mins = (EditText) dialog.findViewById(R.id.et_in_mins);
        et_in_mins.setText(sp_mins);
        tv_in_dots = (TextView) dialog.findViewById(R.id.tv_in_dots);
        tv_out_dots = (TextView) dialog.findViewById(R.id.tv_out_dots);
        et_comment = (EditText) dialog.findViewById(R.id.et_comment);
        tv_okay = (TextView) dialog.findViewById(R.id.tv_okay);
        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        sp_shift = (Spinner)dialog.findViewById(R.id.sp_shift);
        String[] arraySpinner = mContext.getResources().getStringArray(R.array.hours);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, arraySpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        String[] arraySpinner1 = mContext.getResources().getStringArray(R.array.minutes);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, arraySpinner1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_hours = (Spinner)dialog.findViewById(R.id.sp_hours);
        sp_hours.setAdapter(adapter);
        sp_minutes = (Spinner)dialog.findViewById(R.id.sp_minutes);
        sp_minutes.setAdapter(adapter1);
        // The shift request starts 3 seconds after the dialog opens, so the shift list fills in
        // after the dialog is already shown.
        downloadShift();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Checks run in order and stop at the first failure: out hours, then out minutes or the
        // separator text, then the comment, which gets an inline error instead of a toast.
        tv_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                in_mins = et_in_mins.getText().toString();
                out_hrs = sp_hours.getSelectedItem().toString().trim();
                // The separator text shown between the out-time spinners is joined into out_time
                // by postData.
                out_dots = tv_out_dots.getText().toString();
                out_mins = sp_minutes.getSelectedItem().toString().trim();
                reason = et_comment.getText().toString();
                shift= String.valueOf(sp_shift.getSelectedItem());
                if (out_hrs.isEmpty() || out_hrs.equals("")) {
                    HLUtils.showToastShort(mContext, "Enter Outtime hours");
                } else if (out_mins.isEmpty() || out_dots.equals("")) {
                    HLUtils.showToastShort(mContext, "Enter Outtime mins");
                } else if (reason.isEmpty() || reason.equals("")) {
                    et_comment.setError("Enter comment");
                } else {
                    // Confirming needs a connection. The dialog closes at once while postData
                    // reads the saved fields 3 seconds later, which is why they are kept on the
                    // adapter.
                    if (cd.isConnected()) {
                        pDialog.show();
                        postData();
                        dialog.dismiss();
                    } else {
                        HLUtils.showToastShort(mContext, mContext.getResources().getString(R.string.internet_msg));
                    }
                }
            }
        });
        dialog.show();
    }
    /**
     * Accepts input only while the text parses as an integer within the two bounds. The candidate
     * is the existing text followed by the inserted characters: with bounds 0 and 23, existing "2"
     * plus typed "5" gives 25, which is rejected.
     */
    public class MinMaxFilter implements InputFilter {
        private int mIntMin, mIntMax;
        public MinMaxFilter(int minValue, int maxValue) {
            this.mIntMin = minValue;
            this.mIntMax = maxValue;
        }
        /**
         * Both strings must parse as integers, or Integer.parseInt throws NumberFormatException
         * here.
         */
        public MinMaxFilter(String minValue, String maxValue) {
            this.mIntMin = Integer.parseInt(minValue);
            this.mIntMax = Integer.parseInt(maxValue);
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Text that does not parse, such as an empty candidate or one with a non-digit,
                // falls through to the rejection below.
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (isInRange(mIntMin, mIntMax, input))
                    return null;
            } catch (NumberFormatException nfe) {
                // not a number: the input is rejected below
            }
            // Returning null keeps the typed characters, and returning "" drops them.
            return "";
        }
        /**
         * Bounds work in either order: isInRange(23, 0, 5) and isInRange(0, 23, 5) both return
         * true.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }
    Spinner sp_hours, sp_minutes,sp_shift;
    String in_time = "",out_time = "", reason = "", shift = "";
    String in_hours = "", in_dots = "", in_mins = "";
    String out_hrs = "", out_dots = "", out_mins = "";
    /**
     * These are request codes passed through doPostRequest to choose how onFinishRequest handles a
     * reply, not HTTP status codes.
     */
    private final int RESULT_GET_QUERY_RESPONSE = 200;
    private final int RESULT_GET_SHIFT = 400;

    /**
     * selected_shift_id is sent as "1" unless the user picks a shift from the downloaded list.
     */
    String selected_shift_id="1",sp_hour= "",sp_mins= "";
    /**
     * The no-argument Handler posts to the looper of the calling thread, here the click's thread,
     * so the body runs there after 3000 ms. setPostData must run before doPostRequest, because the
     * background request reads mPostData.
     */
    private void postData() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String URL = APIConstant.BASE_URL + APIConstant.SendQuery;
                LinkedHashMap<String, Object> mp = new LinkedHashMap<String, Object>();
                in_time = sel_in_time;
                // Out hours, separator text and out minutes are joined, so "10", ":" and "30" give
                // "10:30".
                out_time = out_hrs + out_dots + out_mins;
                mp.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                mp.put("p_date", atten_date);
                mp.put("attendance_id", atten_id);
                mp.put("in_time", in_time);
                mp.put("out_time", out_time);
                mp.put("reason", reason);
                mp.put("shift", selected_shift_id);
                mp.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                // the access key stays out of the log
                LinkedHashMap<String, Object> mp_log = new LinkedHashMap<String, Object>(mp);
                mp_log.remove("accesskey");
                Log.d("posted_data", String.valueOf(mp_log));
                // Gson writes the keys in the map's insertion order.
                String js = new Gson().toJson(mp);
                setPostData(js);
                doPostRequest(URL, RESULT_GET_QUERY_RESPONSE);
                Log.d("url_SendQuery", URL);
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Runs 3 seconds after the dialog opens. The progress dialog is dismissed right after the
     * request starts, before any response arrives.
     */
    private void downloadShift() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String URL = APIConstant.BASE_URL + APIConstant.GetShift;
                LinkedHashMap<String, Object> mp = new LinkedHashMap<String, Object>();
                mp.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                mp.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                // the access key stays out of the log
                LinkedHashMap<String, Object> mp_log = new LinkedHashMap<String, Object>(mp);
                mp_log.remove("accesskey");
                Log.d("posted_data", String.valueOf(mp_log));
                String js = new Gson().toJson(mp);
                setPostData(js);
                doPostRequest(URL, RESULT_GET_SHIFT);
                Log.d("url_get_leave_master", URL);
                pDialog.dismiss();
            }
        };
        handler.postDelayed(runnable, 3000);
    }
    /**
     * One request body shared by both calls, read when the background task actually runs.
     */
    private String mPostData;
    String flag;

    protected void setPostData(String js) {
        this.mPostData = js;
    }

    /**
     * doInBackground runs the POST off the main thread, and onPostExecute handles the result on
     * the main thread. A null result, meaning failure or a non-200 status, goes to onFailedRequest
     * with the same request code.
     */
    protected void doPostRequest(final String URL, final int returnCode) {

        class PostRequest extends AsyncTask<Void, String, String> {
            @Override
            protected String doInBackground(Void... params) {
                String response = postRequest(URL);
                return response;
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
        }
        PostRequest postRequest = new PostRequest();
        postRequest.execute();
    }

    /**
     * Builds a client with the APIConstant timeouts, sends mPostData as a UTF-8 JSON body when it
     * is set, and returns the response body only for status 200. Any other status or any exception
     * gives null.
     */
    private String postRequest(String URL) {

        String response = null;

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParams, APIConstant.READ_TIME_OUT);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        System.out.println(URL);

        HttpPost httppost = new HttpPost(URL);
        try {
            if (mPostData != null) {
                StringEntity se = new StringEntity(mPostData, HTTP.UTF_8);
                se.setContentType("application/json");
                httppost.setEntity(se);
            }
            // The JSON content type is added even when there is no body.
            httppost.addHeader("Content-Type", "application/json");

            HttpResponse httpResponse = null;
            httpResponse = httpClient.execute(httppost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            if (statusCode == HttpStatus.SC_OK)
                response = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Reads "data", "alert", "status" and "flag" from the reply. optString returns "" for a
     * missing key and "null" for a JSON null, so only an explicit null data goes to the failure
     * path. Text that is not JSON also lands there through the catch.
     */
    private void parseResponse(String response, int returnCode) {
        String data = null, alert = null, status = null;

        try {
            JSONObject jsonObject = new JSONObject(response);
            data = jsonObject.optString("data");
            alert = jsonObject.optString("alert");
            status = jsonObject.optString("status");
            // This local flag hides the adapter's flag field within this method.
            String flag = jsonObject.optString("flag");
            Log.d("responseData", data);

            if (data == null || data.equals("null")) {
                onFailedRequest(alert, returnCode);
            } else {
                onFinishRequest(data, returnCode, flag);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest(null, returnCode);
        }
    }

    /**
     * For the query reply, flag "1" or "0" picks the toast, and any other flag shows none. For the
     * shift reply, flag "1" replaces the shared shift lists with the entries in data, and any
     * other flag shows an error toast.
     */
    protected void onFinishRequest(String data, int returnCode, String send_flag) {
        pDialog.dismiss();
        JSONArray jsonArray;
        if (returnCode == RESULT_GET_QUERY_RESPONSE) {

            if (send_flag.equals("1")) {
                Toast.makeText(mContext, "Query send successfully ", Toast.LENGTH_SHORT).show();

            } else if (send_flag.equals("0")) {
                Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
            }
        }
        if (returnCode == RESULT_GET_SHIFT) {
            pDialog.dismiss();
            if (send_flag.equals("1")) {

                // The lists are shared through HLHashmapUtils, so clearing them also empties any
                // spinner built on them until refilled.
                HLHashmapUtils.m_key_shift_id.clear();
                HLHashmapUtils.m_key_shift_name.clear();
                try {
                    ArrayList<HashMap<String, String>> datali_return_value = new ArrayList<HashMap<String, String>>();
                    datali_return_value.clear();
                    jsonArray = new JSONArray(data);
                    for (int i1 = 0; i1 < jsonArray.length(); i1++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i1);
                        HashMap<String, String> hmap_return_value = new HashMap<String, String>();
                        // Each array element is stored as its JSON text under key "i", then read
                        // back in the next loop to pull out "id" and "shift".
                        hmap_return_value.put("i", "" + jsonObject);
                        datali_return_value.add(hmap_return_value);
                    }
                    for (int i2 = 0; i2 < datali_return_value.size(); i2++) {
                        String map_data_return_value = datali_return_value.get(i2).toString();
                        JSONObject obj_map_data_return_value = new JSONObject(map_data_return_value);
                        String value = obj_map_data_return_value.optString("i");
                        JSONObject jsonObject1 = new JSONObject(value);
                        String shift_id = jsonObject1.optString("id");
                        String shift_name = jsonObject1.optString("shift");
                        // Ids and names are appended in step, so spinner position i maps to
                        // m_key_shift_id.get(i).
                        HLHashmapUtils.m_key_shift_id.add(shift_id);
                        HLHashmapUtils.m_key_shift_name.add(shift_name);
                        // The adapter is rebuilt once per entry; the last call shows the full
                        // list.
                        showShift();

                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            } else{
                HLUtils.showToastShort(mContext , "Something getting wrong.Please try again ");
            }

        }
    }
    /**
     * alert and returnCode are not read: both requests show the same toast on failure.
     */
    protected void onFailedRequest(String alert, int returnCode) {
        pDialog.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
    }
    /**
     * Points the dialog's shift spinner at the shared name list. Each selection copies the id at
     * the same position into selected_shift_id, which postData sends.
     */
    private void showShift() {
        masterkeylist = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, HLHashmapUtils.m_key_shift_name);
        masterkeylist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_shift.setAdapter(masterkeylist);
        sp_shift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected_shift_id = HLHashmapUtils.m_key_shift_id.get(i);

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }
}
