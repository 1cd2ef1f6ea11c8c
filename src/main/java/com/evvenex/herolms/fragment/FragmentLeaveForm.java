/*
 * Shows a leave application form, fills its leave type, duration and shift spinners from the
 * server, checks the user's entries and posts the application as JSON. After the view is built,
 * downloadLeaveMaster and then downloadShift each fire three seconds after the step before them.
 * Every request stores its body with setPostData, then runs doPostRequest, whose background task
 * calls postRequest; the result passes through parseResponse to onFinishRequest or
 * onFailedRequest, chosen by the request code. Spinner listeners write the chosen ids into fields,
 * and postData reads them. The option lists are kept in static lists on HLHashmapUtils.
 */
package com.evvenex.herolms.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenex.herolms.R;
import com.evvenex.herolms.datastorehelper.HLHashmapUtils;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAppliedList;
import com.evvenex.herolms.model.ModelDurationTypeMaster;
import com.evvenex.herolms.model.ModelLeaveMaster;
import com.evvenex.herolms.model.ModelShortLeaveMaster;
import com.evvenex.herolms.utils.APIConstant;
import com.evvenex.herolms.utils.HLUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the taps on the two date fields and the apply button through a single onClick.
 */
public class FragmentLeaveForm extends Fragment implements View.OnClickListener {
    View v;
    Context mContext;
    ProgressDialog pd;
    EditText et_from_date, et_to_date, et_comment;
    TextView tv_apply;
    ConnectionDetector cd;
    /**
     * start_date, end_date and reason are filled by submitData and read later by postData's
     * delayed runnable, so they must be set before postData runs.
     */
    String today_date = "", selected_start_date = "", start_date="", end_date="", reason="", shift ="";
    private int Year, Month, Day;
    Spinner sp_shift,sp_leave_type, sp_duration, sp_from_hours, sp_from_minutes, sp_to_hours, sp_to_minutes;
    String from_hours = "", from_minutes = "", to_hours = "", to_minutes = "", final_from_value = "", final_to_value = "";
    int hours;
    int minutes;
    Calendar c;
    TimePickerDialog timepickerdialog;
    String[] leave_category, duration, shift_type;
    ArrayAdapter<String> masterkeylist,masterkeylist_duration;
    String selected_key_id ="";

    /**
     * Stays "no_selection" until a shift spinner item is chosen; submitData refuses to send while
     * it still holds that value.
     */
    String selected_shift_id="no_selection";

    /**
     * Set by whichever duration listener is active, from either the regular duration ids or the
     * short-leave ids.
     */
    String selected_key_id_duration ="";
    private List<ModelAppliedList> appliedLists = new ArrayList<>();
    /**
     * Holds the body for the next request; postRequest reads it on the background thread, so it
     * sends whatever was stored last at that moment.
     */
    private String mPostData;
    /**
     * These codes travel with each request and tell onFinishRequest which kind of response it is
     * handling.
     */
    private final int RESULT_APPLY_LEAVE = 500;
    private final int RESULT_GET_LEAVE_MASTER = 200;
    private final int RESULT_GET_SHIFT = 400;
    private List<ModelLeaveMaster> leaveMasters = new ArrayList<>();
    private List<ModelDurationTypeMaster> duration_Masters = new ArrayList<>();
    /**
     * diff is in milliseconds and remaining in whole days, both set when a from date is picked.
     */
    long diff, remaining;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext is the host activity, and the dialogs, adapters and preference reads below all
        // depend on it.
        mContext = getActivity();
        setHasOptionsMenu(true);
        v = inflater.inflate(R.layout.fragment_leave_form, container, false);
        cd = new ConnectionDetector(mContext);
        pd = HLUtils.initializeProgressDialog(mContext);
        // c is captured once here, so the date pickers open on the date the view was created.
        c = Calendar.getInstance();
        hours = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
        Date current_date = Calendar.getInstance().getTime();
        // today_date uses the same dd-MM-yyyy pattern that the from-date handler parses.
        today_date = new SimpleDateFormat("dd-MM-yyyy").format(current_date);
        initializeView();
        // The progress dialog is shown only when a request is going to be made; the leave master
        // and shift responses dismiss it.
        if(cd.isConnected()) {
            pd.show();
            downloadLeaveMaster();
        }else {
            HLUtils.showToastShort(mContext,getResources().getString(R.string.internet_msg));
        }
        return v;
    }

    private void initializeView() {
        sp_shift = (Spinner) v.findViewById(R.id.sp_shift);
        sp_leave_type = (Spinner) v.findViewById(R.id.sp_leave_type);
        sp_duration = (Spinner) v.findViewById(R.id.sp_duration);
        et_from_date = (EditText) v.findViewById(R.id.et_from_date);
        et_to_date = (EditText) v.findViewById(R.id.et_to_date);
        // The from and to hour spinners share one adapter, and the minute spinners share another,
        // so both pairs offer the same values.
        String[] hour_list = getResources().getStringArray(R.array.hours);
        ArrayAdapter<String> adapter_hours = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, hour_list);
        adapter_hours.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        String[] minutes_list = getResources().getStringArray(R.array.minutes);
        ArrayAdapter<String> adapter_minutes = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, minutes_list);
        adapter_minutes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_from_hours = (Spinner)v.findViewById(R.id.sp_from_hours);
        sp_from_hours.setAdapter(adapter_hours);
        sp_from_minutes = (Spinner)v.findViewById(R.id.sp_from_minutes);
        sp_from_minutes.setAdapter(adapter_minutes);
        sp_to_hours = (Spinner)v.findViewById(R.id.sp_to_hours);
        sp_to_hours.setAdapter(adapter_hours);
        sp_to_minutes = (Spinner)v.findViewById(R.id.sp_to_minutes);
        sp_to_minutes.setAdapter(adapter_minutes);
        et_comment = (EditText) v.findViewById(R.id.et_comment);
        tv_apply = (TextView) v.findViewById(R.id.tv_apply);
        tv_apply.setOnClickListener(this);
        et_from_date.setOnClickListener(this);
        et_to_date.setOnClickListener(this);
    }

    /**
     * Waits three seconds on the main thread, then requests the leave master lists with the stored
     * employee id and access key.
     */
    private void downloadLeaveMaster() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Action after the 3000 millisecond (3 sec)
                LinkedHashMap<String,String> mDownloadInfo = new LinkedHashMap<>();
                mDownloadInfo.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                mDownloadInfo.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                setPostData(new Gson().toJson(mDownloadInfo));
                doPostRequest(APIConstant.BASE_URL + APIConstant.GetLeaveMaster, RESULT_GET_LEAVE_MASTER);
                Log.d("url_get_leave_master", APIConstant.BASE_URL + APIConstant.GetLeaveMaster);
                // The shift request is scheduled only after the leave master request has started,
                // so it goes out three seconds after it.
                downloadShift();
            }
        }, 3000);
    }

    /**
     * Builds the same employee id and access key body and asks for the shift list, whose response
     * arrives with RESULT_GET_SHIFT.
     */
    private void downloadShift() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Action after the 3000 millisecond (3 sec)
                LinkedHashMap<String,String> mDownloadInfo = new LinkedHashMap<>();
                mDownloadInfo.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                mDownloadInfo.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                setPostData(new Gson().toJson(mDownloadInfo));
                doPostRequest(APIConstant.BASE_URL + APIConstant.GetShift, RESULT_GET_SHIFT);
                Log.d("url_get_leave_master", APIConstant.BASE_URL + APIConstant.GetShift);
            }
        }, 3000);
    }

    /**
     * Compares the clicked view by identity with the stored widgets to decide what to do.
     */
    @Override
    public void onClick(View v) {

        if (v == et_from_date){
            // Get Current Date
            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);

             {
                // The picker opens on the year, month and day read from c just above.
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int year,
                                          int month, int day) {
                        et_from_date.setText(
                                HLUtils.getFormattedNew_(day+"-"+(month+1)+"-"+year));
                        // The same formatted text is kept in selected_start_date so it can be
                        // parsed below as dd-MM-yyyy.
                        selected_start_date = HLUtils.getFormattedNew_(day+"-"+(month+1)+"-"+year);
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        Date startDate, endDate;
                        Date current_date = Calendar.getInstance().getTime();
                        String today_date = new SimpleDateFormat("dd-MM-yyyy").format(current_date);
                         try {
                             startDate = df.parse(selected_start_date);
                            endDate = df.parse(today_date);
                            // Today minus the start gives the day count; a start three days back
                            // gives diff 259,200,000 ms and remaining 3, and a future start gives
                            // a negative value.
                            diff = endDate.getTime() - startDate.getTime();
                            remaining = diff / (24 * 60 * 60 * 1000);
                             } catch (ParseException e) {
                             // If parsing fails, diff and remaining keep their earlier values.
                             e.printStackTrace();
                             }

                            }
                }, Year, Month, Day).show();
            }
        }

        if (v == et_to_date){
            // Get Current Date
            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);

            {
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int year,
                                          int month, int day) {
                        // The to date is only formatted and shown; no difference is worked out for
                        // it.
                        et_to_date.setText(
                                HLUtils.getFormattedNew_(day+"-"+(month+1)+"-"+year));

                    }
                }, Year, Month, Day).show();
            }
        }

        if (v == tv_apply){
            submitData();
        }

    }

    /**
     * Pads a day number to two digits: 7 becomes "07", and 12 stays "12".
     */
    public String convertDate(int day) {
        if (day >= 10) {
            return String.valueOf(day);
        } else {
            return "0" + String.valueOf(day);
        }
    }

    /**
     * Reads every input first, then checks in order leave type, duration, shift, from date, to
     * date and reason, and stops at the first one that fails.
     */
    private void submitData() {
        start_date = et_from_date.getText().toString().trim();
        end_date = et_to_date.getText().toString().trim();
        from_hours = sp_from_hours.getSelectedItem().toString().trim();
        from_minutes = sp_from_minutes.getSelectedItem().toString().trim();
        to_hours = sp_to_hours.getSelectedItem().toString();
        to_minutes = sp_to_minutes.getSelectedItem().toString();
        // Joins the spinner text into HH:MM; hour "09" and minute "30" give "09:30".
        final_from_value = from_hours + ":" + from_minutes;
        final_to_value = to_hours + ":" + to_minutes;
        reason = et_comment.getText().toString().trim();

        // Compares the spinner text with the placeholder label to tell whether a real leave type
        // was picked.
        if(sp_leave_type.getSelectedItem().toString().trim().equals("--Leave type--") ||
                sp_leave_type.getSelectedItem().toString().trim().equalsIgnoreCase("--Leave type--") ){
            HLUtils.showToastShort(mContext, "Select leave type");
        }else if(sp_duration.getSelectedItem().toString().trim().equals("--Duration--") ||
                sp_duration.getSelectedItem().toString().trim().equalsIgnoreCase("--Duration--")){
            HLUtils.showToastShort(mContext, "Select duration");
        }else if(selected_shift_id.equals("no_selection")){
            HLUtils.showToastShort(mContext, "Shift not existing");
        }
        else if(start_date.isEmpty() || start_date.equals("")) {
            // setError marks the field in place, so the user sees which entry is missing.
            et_from_date.setError("Select From Date");
        }
        else if (end_date.isEmpty() || end_date.equals("")) {
            et_to_date.setError("Select To Date");
        } else if (reason.isEmpty() || reason.equals("")) {
            et_comment.setError("Enter reason");
        } else {
            // The request is sent only when online, and the progress dialog is shown until the
            // response handler dismisses it.
            if (cd.isConnected()) {
                pd.show();
                postData();
            }else {
                // Internet connection is not present
                HLUtils.showToastShort(mContext,getResources().getString(R.string.internet_msg));
            }
        }
    }

    /**
     * Waits three seconds, then builds the apply-leave body from the fields submitData filled and
     * the ids the spinner listeners stored.
     */
    private void postData() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Action after the 3000 millisecond (3 sec)
                LinkedHashMap<String,String> mPostInfo = new LinkedHashMap<>();
                mPostInfo.put("employee_id", HLUtils.get_mem_IdPreference(mContext));
                mPostInfo.put("accesskey", HLUtils.get_AccessKeyPreference(mContext));
                // Both dates are converted by HLUtils.getFormattedDateNew before they are sent,
                // rather than sent as the text shown.
                mPostInfo.put("from_date", HLUtils.getFormattedDateNew(start_date));
                mPostInfo.put("to_date", HLUtils.getFormattedDateNew(end_date));
                mPostInfo.put("reason", reason);
                mPostInfo.put("leave_type", selected_key_id);
                // The shift is sent as the spinner's visible text, not as an id.
                mPostInfo.put("shift", sp_shift.getSelectedItem().toString());
                mPostInfo.put("duration_type",selected_key_id_duration);
                // With Gson's default settings, a null value is left out of the JSON, so a from
                // time of "00:00" drops the from_time key.
                if(final_from_value.equals("00:00")) {
                    mPostInfo.put("from_time", null);
                } else {
                    mPostInfo.put("from_time", final_from_value);
                }

                // A to time of "00:00" is sent as an empty string, so to_time is always present in
                // the body.
                if(final_to_value.equals("00:00")) {
                    mPostInfo.put("to_time", "");
                } else {
                    mPostInfo.put("to_time", final_to_value);
                }
                setPostData(new Gson().toJson(mPostInfo));
                doPostRequest(APIConstant.BASE_URL + APIConstant.ApplyLeave, RESULT_APPLY_LEAVE);
                Log.d("url_apply_leave", APIConstant.BASE_URL + APIConstant.ApplyLeave);
            }
        }, 3000);
    }


    /**
     * Must be called before doPostRequest, because postRequest reads this field and not a
     * parameter.
     */
    protected void setPostData(String postData) {
        mPostData = postData;
    }

    /**
     * url and returnCode are captured by the anonymous task, so each response is handled under the
     * code of the request that made it.
     */
    protected void doPostRequest(String url,int returnCode) {
        new AsyncTask<Void,
                String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return postRequest(url);
            }

            // onPostExecute runs on the main thread, so the handlers it calls can touch views and
            // dialogs directly.
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                // No response body (network error or non-200 status)
                if (response == null) {
                    // A null result means postRequest got no 200 body or hit an exception, and it
                    // is treated as a failed request.
                    onFailedRequest(null, returnCode);
                    return;
                }
                try {
                    System.out.println(response);
                    Log.d("result", response);
                    parseResponse(response,returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            };
        }.execute();
    }

    /**
     * Sends a JSON POST with the timeouts from APIConstant and returns the body text only for
     * status 200; other statuses and exceptions return null.
     */
    private String postRequest(String url) {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, APIConstant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParams, APIConstant.READ_TIME_OUT);
        HttpClient httpclient = new DefaultHttpClient(httpParams);
        String data = null;
        System.out.println(url);

        HttpPost post = new HttpPost(url);
        try {
            // The body is attached only when mPostData is set, though the JSON content type header
            // is always added.
            if(mPostData!= null) {
                StringEntity se = new StringEntity(mPostData,"UTF-8");
                se.setContentType("application/json");
                post.setEntity(se);
            }
            post.addHeader("Content-Type", "application/json");
            // make POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(post);
            int code = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + code);
            System.out.println("Reason Phrase: " + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            if (code == HttpStatus.SC_OK) {
                data = EntityUtils.toString(httpResponse.getEntity());
            }

         } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Reads data, alert, status and flag from the envelope and passes data on unless it is JSON
     * null.
     */
    private void parseResponse(String response, int returnCode) {
        JSONObject json;
        String responseData, alert, status, flag;
        try {
            json = new JSONObject(response);
            responseData = json.optString("data");
            alert = json.optString("alert");
            status = json.optString("status");
            flag = json.optString("flag");
            Log.d("responseData",responseData);
            // optString gives "" for a missing key and the text "null" for a JSON null, so only
            // the latter goes to onFailedRequest.
            if (responseData != null && !responseData.equals("null")) {

                onFinishRequest(responseData, returnCode,flag,alert);
            } else {
                onFailedRequest(alert, returnCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onFailedRequest(null, returnCode);
        }
    }

    @SuppressWarnings("UnnecessaryReturnStatement")
    protected void onFinishRequest(String responseData, int returnCode,String flag,String alert) {
        if(returnCode == RESULT_GET_LEAVE_MASTER) {
            pd.dismiss();
            // Flag "1" means success; flag "0" shows the error toast; any other flag value is
            // ignored.
            if(flag.equals("1")) {
                // The shared lists are emptied before being refilled, so a repeated download does
                // not leave duplicate entries.
                HLHashmapUtils.m_leave_master_list.clear();
                leaveMasters.clear();
                HLHashmapUtils.m_duration_master_list.clear();
                duration_Masters.clear();
                HLHashmapUtils.m_key_id_leave.clear();
                HLHashmapUtils.m_key_code_leave.clear();
                HLHashmapUtils.m_key_id_duration.clear();
                HLHashmapUtils.m_key_code_duration.clear();
                HLHashmapUtils.m_short_key_id_leave.clear();
                HLHashmapUtils.m_short_key_code_leave.clear();
                try {
                    JSONObject jobjRoot = new JSONObject(responseData);
                    JSONArray jarrLeaveTypeArray = jobjRoot.getJSONArray("leave_type");
                    for (int i = 0; i < jarrLeaveTypeArray.length(); i++) {
                        JSONObject jobjLeaveTypeObject = jarrLeaveTypeArray.getJSONObject(i);
                        ModelLeaveMaster model = new ModelLeaveMaster();
                        model.setId(jobjLeaveTypeObject.optString("id"));
                        model.setKey_type(jobjLeaveTypeObject.optString("key_type"));
                        model.setKey_description(jobjLeaveTypeObject.optString("key_description"));
                        model.setKey_code(jobjLeaveTypeObject.optString("key_code"));
                        model.setCreated_by(jobjLeaveTypeObject.optString("created_by"));
                        model.setValue_type(jobjLeaveTypeObject.optString("value_type"));
                        // Ids and descriptions are added at matching indexes, so a spinner
                        // position picks out the matching id.
                        HLHashmapUtils.m_leave_master_list.add(model);
                        HLHashmapUtils.m_key_id_leave.add(jobjLeaveTypeObject.optString("id"));
                        HLHashmapUtils.m_key_code_leave.add(jobjLeaveTypeObject.optString("key_description"));
                        // Runs once per entry, so after the loop the spinner's adapter covers the
                        // full list.
                        showData();
                    }

                    // Short-leave durations are read from "short_type" and shown in the duration
                    // spinner when leave type "13" is chosen.
                    JSONArray jarrDurationArray1 = jobjRoot.getJSONArray("short_type");
                    for (int i = 0; i < jarrDurationArray1.length(); i++) {
                        JSONObject jobjDurationTypeObject1 = jarrDurationArray1.getJSONObject(i);
                        ModelShortLeaveMaster model1 = new ModelShortLeaveMaster();
                        model1.setS_id(jobjDurationTypeObject1.optString("id"));
                        model1.setS_key_type(jobjDurationTypeObject1.optString("key_type"));
                        model1.setS_key_description(jobjDurationTypeObject1.optString("key_description"));
                        model1.setS_key_code(jobjDurationTypeObject1.optString("key_code"));
                        model1.setS_created_by(jobjDurationTypeObject1.optString("created_by"));
                        model1.setS_value_type(jobjDurationTypeObject1.optString("value_type"));
                        // m_short_leave_master_list is not in the clear list above, so it grows
                        // with each successful download.
                        HLHashmapUtils.m_short_leave_master_list.add(model1);
                        HLHashmapUtils.m_short_key_id_leave.add(jobjDurationTypeObject1.optString("id"));
                        HLHashmapUtils.m_short_key_code_leave.add(jobjDurationTypeObject1.optString("key_description"));
                    }

                    JSONArray jarrDurationArray = jobjRoot.getJSONArray("duration_type");
                    for (int i = 0; i < jarrDurationArray.length(); i++) {
                        JSONObject jobjDurationTypeObject = jarrDurationArray.getJSONObject(i);
                        ModelDurationTypeMaster model1 = new ModelDurationTypeMaster();
                        model1.setId(jobjDurationTypeObject.optString("id"));
                        model1.setKey_type(jobjDurationTypeObject.optString("key_type"));
                        model1.setKey_description(jobjDurationTypeObject.optString("key_description"));
                        model1.setKey_code(jobjDurationTypeObject.optString("key_code"));
                        model1.setCreated_by(jobjDurationTypeObject.optString("created_by"));
                        model1.setValue_type(jobjDurationTypeObject.optString("value_type"));
                        HLHashmapUtils.m_duration_master_list.add(model1);
                        HLHashmapUtils.m_key_id_duration.add(jobjDurationTypeObject.optString("id"));
                        HLHashmapUtils.m_key_code_duration.add(jobjDurationTypeObject.optString("key_description"));
                        // Sets the regular durations as the duration spinner's default list.
                        showDataDuration();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    HLUtils.showToastShort(mContext,"Something getting wrong.Please try again ");
                }
            } else if(flag.equals("0")) {
                HLUtils.showToastShort(mContext,"Something getting wrong.Please try again ");
            }
        }

        if(returnCode == RESULT_GET_SHIFT) {
            // This response also dismisses the progress dialog shown in onCreateView, which may
            // already be closed.
            pd.dismiss();
            if(flag.equals("1")) {
                Log.d("str",responseData);
                HLHashmapUtils.m_key_shift_id.clear();
                HLHashmapUtils.m_key_shift_name.clear();
                try {
                    // Each shift object is wrapped in a map under "i" and parsed back from the map's text
                    ArrayList<HashMap<String, String>> mainDataList = new ArrayList<HashMap<String, String>>();
                    mainDataList.clear();
                    // Here the data field is a JSON array of shift objects.
                    JSONArray main1 = new JSONArray(responseData);
                    for (int m = 0; m < main1.length(); m++) {
                        JSONObject obj1 = main1.getJSONObject(m);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("i", obj1 + "");
                        mainDataList.add(map);
                    }
                    for(int x = 0; x < mainDataList.size(); x++) {
                        String str = mainDataList.get(x).toString();
                        // The value under "i" is the shift object's text, which is parsed again to
                        // read its id and shift name.
                        JSONObject json_obj = new JSONObject(str);
                        String id = json_obj.optString("i");
                        JSONObject json_obj1 = new JSONObject(id);
                        String id_str = json_obj1.optString("id");
                        String shift = json_obj1.optString("shift");
                        HLHashmapUtils.m_key_shift_id.add(id_str);
                        HLHashmapUtils.m_key_shift_name.add(shift);
                        // Rebuilt per shift, like showData, so the spinner ends with every shift
                        // name.
                        showShift();
                    }
                } catch (Exception e) {
                        e.printStackTrace();
                }
            } else {
                    HLUtils.showToastShort(mContext,"Something getting wrong.Please try again ");
            }
        }

        if(returnCode == RESULT_APPLY_LEAVE) {
            pd.dismiss();
            // On success, the form is reset by clearViews so a new application can start.
            if(flag.equals("1")) {
              HLUtils.showToastShort(mContext,"Your application is submitted successfully");
                clearViews();

            } else {
                // On failure, the server's alert text is shown as it stands.
                HLUtils.showToastShort(mContext,alert);

            } }
        return;
    }

    /**
     * Binds the shift names to the shift spinner; choosing one stores the name at that position in
     * selected_shift_id.
     */
    private void showShift() {
        masterkeylist = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, HLHashmapUtils.m_key_shift_name);
        masterkeylist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_shift.setAdapter(masterkeylist);
        sp_shift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selected_shift_id = HLHashmapUtils.m_key_shift_name.get(position);
                Log.d("shift_name : ", selected_shift_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Builds an array with a placeholder in slot 0 followed by the descriptions; three
     * descriptions give an array of four.
     */
    private void inflateLeaveType() {
        if (HLHashmapUtils.m_key_code_leave.size() > 0) {
            leave_category = new String[HLHashmapUtils.m_key_code_leave.size() + 1];
            leave_category[0] = "--Leave type--";
            for (int i = 0; i < HLHashmapUtils.m_key_code_leave.size(); i++) {
                leave_category[i + 1] = HLHashmapUtils.m_key_code_leave.get(i);
            }
            showData();
        }
    }

    /**
     * Binds the leave type descriptions and chooses the duration list to show from the picked
     * leave type id.
     */
    private void showData() {
        masterkeylist = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, HLHashmapUtils.m_key_code_leave);
        masterkeylist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_leave_type.setAdapter(masterkeylist);
        sp_leave_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position indexes m_key_id_leave, which was filled in step with the
                // descriptions shown.
                selected_key_id = HLHashmapUtils.m_key_id_leave.get(position);
                Log.d("leave_type_id : ", selected_key_id);
                // Leave type "13" offers the short-leave durations instead of the regular ones
                if(selected_key_id.equals("13")){
                    // Replacing the duration adapter also replaces its listener, so
                    // selected_key_id_duration then comes from the short-leave ids.
                    showDataShort();
                }else{
                    showDataDuration();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Fills the duration array with "--Duration--" first and the descriptions after it, only when
     * there are descriptions.
     */
    private void inflateDuration() {
        if (HLHashmapUtils.m_key_code_duration.size() > 0) {
            duration = new String[HLHashmapUtils.m_key_code_duration.size() + 1];
            duration[0] = "--Duration--";
            for (int i = 0; i < HLHashmapUtils.m_key_code_duration.size(); i++) {
                duration[i + 1] = HLHashmapUtils.m_key_code_duration.get(i);
            }
        }
    }

    /**
     * Binds the regular durations; a selection stores the id at the same index in
     * m_key_id_duration.
     */
    private void showDataDuration() {
        masterkeylist_duration = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, HLHashmapUtils.m_key_code_duration);
        masterkeylist_duration.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_duration.setAdapter(masterkeylist_duration);
        sp_duration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selected_key_id_duration = HLHashmapUtils.m_key_id_duration.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Same as showDataDuration, but over the short-leave descriptions and ids.
     */
    private void showDataShort() {
        masterkeylist_duration = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, HLHashmapUtils.m_short_key_code_leave);
        masterkeylist_duration.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_duration.setAdapter(masterkeylist_duration);
        sp_duration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selected_key_id_duration = HLHashmapUtils.m_short_key_id_leave.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Closes the progress dialog and shows one generic message whatever the cause, leaving the
     * server alert unused.
     */
    @SuppressWarnings("UnusedParameters")
    protected void onFailedRequest(String result, int returnCode) {
        pd.dismiss();
        Toast.makeText(mContext, "Something getting wrong.Please try again ", Toast.LENGTH_SHORT).show();
        return;
    }

    /**
     * Resets the dates, reason, leave type and shift; the duration and time spinners keep their
     * current choice.
     */
    private void clearViews() {
        et_from_date.setText("");
        et_to_date.setText("");
        et_comment.setText("");
        sp_leave_type.setSelection(0);
        sp_shift.setSelection(0);
    }
}
