/*
 * Static helpers shared by the app's screens: toasts and dialogs, string converters for dates and
 * times, device id lookup, a default TLS setup, navigation-drawer routing, and typed getters and
 * setters over the private SharedPreferences file "HLPreference". Every date and time converter
 * returns input of six characters or fewer unchanged, reformats longer input, and returns "" when
 * parsing fails. Each preference accessor opens the file afresh and writes with commit, so a value
 * is on disk when its setter returns. Logout clears the whole file, putting every getter back to
 * its default.
 */
package com.evvenex.herolms.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import com.evvenex.herolms.R;
import com.evvenex.herolms.activities.AttendanceList;
import com.evvenex.herolms.activities.AttendanceRequest;
import com.evvenex.herolms.activities.CheckIn;
import com.evvenex.herolms.activities.Dashboard;
import com.evvenex.herolms.activities.Leave;
import com.evvenex.herolms.activities.LeaveRequest;
import com.evvenex.herolms.activities.Login;
import com.evvenex.herolms.activities.Profile;
import com.evvenex.herolms.activities.TeamAttendance;
import com.evvenex.herolms.activities.ViewTeam;
import com.evvenex.herolms.helper.ConnectionDetector;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HLUtils {

    private static Context mContext;

    public static boolean deleteStatus;

    /**
     * Shows a short toast centered on screen instead of at the default bottom position.
     */
    public static void showToastShort(Context contex, String msg) {

        Toast toast = Toast.makeText(contex, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void openURL(Context mContext, String linkUrl) {
        URL url = null;
        try {
            url = new URL(linkUrl);
        } catch (MalformedURLException ex) {
            Log.v("myApp", "bad url entered");
        }
        if (url != null) {
            Intent openLink = new Intent(Intent.ACTION_VIEW);
            openLink.setData(Uri.parse(linkUrl));
            mContext.startActivity(openLink);
        }
    }

    /**
     * Returns the dialog unshown; it cannot be dismissed by back or outside touch, so the caller
     * must dismiss it itself.
     */
    public static ProgressDialog initializeProgressDialog(Context context) {
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        return progressDialog;
    }

    /**
     * Turns "yyyy-MM-dd" into "dd/MM/yyyy" by reordering the same fields. DateFormat.parse reads
     * only a leading match, so a value with a trailing time part still converts and the time is
     * dropped.
     */
    public static String getFormattedDate(String myDate) {
        if (myDate.length() > 6) {
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat postFormatter = new SimpleDateFormat("dd/MM/yyyy");

            try {
                Date dateObj = curFormater.parse(myDate);
                myDate = postFormatter.format(dateObj);
            } catch (ParseException e) {
                e.printStackTrace();
                myDate = "";
            }
        }
        return myDate;
    }

    /**
     * Converts "dd-MM-yyyy" to "dd/MM/yyyy", which in effect swaps dashes for slashes;
     * getFormattedDateNew and getDateFormat use the same two patterns and give the same results.
     */
    public static String getFormattedDate1(String myDate) {
        if (myDate.length() > 6) {
            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat postFormatter = new SimpleDateFormat("dd/MM/yyyy");

            try {
                Date dateObj = curFormater.parse(myDate);
                myDate = postFormatter.format(dateObj);
            } catch (ParseException e) {
                e.printStackTrace();
                myDate = "";
            }
        }
        return myDate;
    }

    /**
     * Same patterns as getFormattedDate1: dashed day-month-year in, slashed day-month-year out.
     */
    public static String getFormattedDateNew(String myDate) {
        if (myDate.length() > 6) {
            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat postFormatter = new SimpleDateFormat("dd/MM/yyyy");

            try {
                Date dateObj = curFormater.parse(myDate);
                myDate = postFormatter.format(dateObj);
            } catch (ParseException e) {
                e.printStackTrace();
                myDate = "";
            }
        }
        return myDate;
    }

    /**
     * Same patterns as getFormattedDate: "yyyy-MM-dd" in, "dd/MM/yyyy" out.
     */
    public static String getFinalDateFormat(String myDate) {
        if (myDate.length() > 6) {
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat postFormatter = new SimpleDateFormat("dd/MM/yyyy");

            try {
                Date dateObj = curFormater.parse(myDate);
                myDate = postFormatter.format(dateObj);
            } catch (ParseException e) {
                e.printStackTrace();
                myDate = "";
            }
        }
        return myDate;
    }

    /**
     * Converts 24-hour time with seconds to 12-hour time, so "14:05:00" becomes "02:05 PM".
     * "14:05" has only five characters and is returned as it is, so only values carrying seconds
     * are converted.
     */
    public static String getFormattedTime(String myDate) {
        if (myDate.length() > 6) {
            SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat postFormatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

            try {
                Date dateObj = curFormater.parse(myDate);
                myDate = postFormatter.format(dateObj);
            } catch (ParseException e) {
                e.printStackTrace();
                myDate = "";
            }
        }
        return myDate;
    }

    /**
     * Drops the seconds but keeps the 24-hour clock, so "14:05:30" becomes "14:05".
     */
    public static String getTimeFormat(String myDate){
        if (myDate.length() > 6) {
            SimpleDateFormat spf=new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat spf2=new SimpleDateFormat("HH:mm");
            try {
                Date newDate = spf.parse(myDate);
                myDate = spf2.format(newDate);
            } catch (ParseException e) {
                e.printStackTrace();
                myDate = "";
            }
        }
        return myDate;
    }

    /**
     * Parses and formats with the same pattern, so a well-formed "dd-MM-yyyy" comes back
     * unchanged. Single-digit fields gain a leading zero, and because parsing is lenient an
     * out-of-range day rolls into the following month.
     */
    public static String getFormattedNew_(String myDate) {
        if (myDate.length() > 6) {

            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat postFormatter = new SimpleDateFormat("dd-MM-yyyy");

            try {
                Date dateObj = curFormater.parse(myDate);
                myDate = postFormatter.format(dateObj);
            } catch (ParseException e) {
                e.printStackTrace();
                myDate = "";
            }
        }
        return myDate;
    }

    /**
     * Same conversion as getFormattedDate1, dashes to slashes.
     */
    public static String getDateFormat(String myDate) {
        if (myDate.length() > 6) {
            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat postFormatter = new SimpleDateFormat("dd/MM/yyyy");

            try {
                Date dateObj = curFormater.parse(myDate);
                myDate = postFormatter.format(dateObj);
            } catch (ParseException e) {
                e.printStackTrace();
                myDate = "";
            }
        }
        return myDate;
    }

    /**
     * Returns the telephony device id when it can be read. A SecurityException from a missing
     * phone-state permission also lands in the catch, and the result is then the Settings.Secure
     * ANDROID_ID string. The annotation only silences lint's permission check and grants nothing
     * at runtime.
     */
    @SuppressLint("MissingPermission")
    public static String getdeviceid(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // throws when no device id is available, falling back to the Android id
            if (telephonyManager.getDeviceId().equals(null)) {
                return telephonyManager.getDeviceId();
            } else {
                return telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * init with null managers uses the platform's default key and trust managers. The resulting
     * factory becomes the default for HttpsURLConnection instances created afterwards; it does not
     * change the Apache client in CommonActivity. On failure the stack trace is printed and the
     * previous default stays.
     */
    public static void handleSSLHandshake() {
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Replaced with a new detector for the given context on every openNavDrawer call.
     */
    static ConnectionDetector cd;

    /**
     * Maps a drawer item id to its screen and starts it, unless the context already is that
     * screen, so tapping the current item stacks nothing. Resource ids are distinct, so at most
     * one branch matches; an unknown id does nothing. The context must be an Activity, because it
     * is cast for the transition animation.
     */
    public static void openNavDrawer(int id, final Context context) {

        cd = new ConnectionDetector(context);

        if (id == R.id.nav_dashboard) {
            if (!(context instanceof Dashboard)) {
                Intent intent = new Intent(context, Dashboard.class);
                // The transition override applies to the start just requested, so it has to follow
                // startActivity.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        }

        if (id == R.id.nav_mark_attendance) {
            if (!(context instanceof CheckIn)) {
                Intent intent = new Intent(context, CheckIn.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        }

        if (id == R.id.nav_attendance) {
            if (!(context instanceof AttendanceList)) {
                Intent intent = new Intent(context, AttendanceList.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        }

        if (id == R.id.nav_view_team) {
            if (!(context instanceof ViewTeam)) {
                Intent intent = new Intent(context, ViewTeam.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        }

        if (id == R.id.nav_team_attendance) {
            if (!(context instanceof TeamAttendance)) {
                Intent intent = new Intent(context, TeamAttendance.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        }

        if (id == R.id.nav_leave) {
            if (!(context instanceof Leave)) {
                Intent intent = new Intent(context, Leave.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        }

        if (id == R.id.nav_leave_request) {
            if (!(context instanceof LeaveRequest)) {
                Intent intent = new Intent(context, LeaveRequest.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        }

        if (id == R.id.nav_mipunch_request) {
            if (!(context instanceof AttendanceRequest)) {
                Intent intent = new Intent(context, AttendanceRequest.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        }

        if (id == R.id.nav_profile) {
            if (!(context instanceof Profile)) {
                Intent intent = new Intent(context, Profile.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
            }
        }

        // Logout does not navigate directly; it only opens a confirmation dialog.
        if (id == R.id.nav_logout) {

            showLogoutAlert(context, "Are you sure want to logout?", "Logout");
        }
    }

    /**
     * On OK it opens Login, finishes this activity and those below it in the task that share its
     * affinity, and then wipes the stored preferences. On Cancel it only closes the dialog.
     * mContext must be an Activity for the casts in the OK handler.
     */
    public static void showLogoutAlert(final Context mContext, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, Login.class);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
                ((Activity) mContext).finishAffinity();
                // Removes the login flag, access key and every other stored value, so a later
                // launch sees an empty session.
                cleardata(mContext);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // AlertDialog.getButton returns null until the dialog has been shown, so the colors are
        // set only after show().
        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setTextColor(mContext.getResources().getColor(R.color.black));
        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        pbutton.setTextColor(mContext.getResources().getColor(R.color.black));
    }

    /**
     * commit writes synchronously, so the file is already empty when this returns.
     */
    public static void cleardata(Context mContext) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        edit.clear();
        edit.commit();
    }

    /**
     * false until setLoginVerifyPreferences(true) has run, and again after cleardata.
     */
    public static boolean getLoginVerifyPreferences(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getBoolean("isVerified", false);
    }

    public static void setLoginVerifyPreferences(Context context, boolean isVerified) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isVerified", isVerified);
        editor.commit();
    }

    public static void set_mem_IdPreference(Context context, String mem_id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("mem_id", mem_id);
        editor.commit();
    }

    /**
     * Every string getter here returns "" for a key that was never set or has been cleared, so
     * callers should treat "" as "no value".
     */
    public static String get_mem_IdPreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("mem_id", "");
    }

    public static void set_AccessKeyPreference(Context context, String access_key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("access_key", access_key);
        editor.commit();
    }

    /**
     * Holds whatever access key the caller stored; clearing the preferences at logout removes it.
     */
    public static String get_AccessKeyPreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("access_key", "");
    }

    /**
     * Stored as an opaque string under "atten_date"; no date format is enforced here.
     */
    public static void set_Atten_Date_Preference(Context context, String att_date) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("atten_date", att_date);
        editor.commit();
    }

    public static String get_Atten_Date_Preference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("atten_date", "");
    }

    public static void set_mem_NamePreference(Context context, String member_name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("mem_name", member_name);
        editor.commit();
    }

    public static String get_mem_NamePreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("mem_name", "");
    }

    /**
     * Role is kept as free text; comparisons against it are left to callers.
     */
    public static void set_Role_Preference(Context context, String Role) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("role", Role);
        editor.commit();
    }

    public static String get_Role_Preference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("role", "");
    }

    public static void set_Repo_manager_NamePreference(Context context, String repo_manager_name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("repo_man_name", repo_manager_name);
        editor.commit();
    }

    public static String get_Repo_manager_NamePreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("repo_man_name", "");
    }

    /**
     * Written and read under the key "ED_ID"; both methods must use the same key for a saved value
     * to be found.
     */
    public static void set_ED_ID_Preference(Context context, String ed_id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("ED_ID", ed_id);
        editor.commit();
    }

    public static String get_ED_ID_Preference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("ED_ID", "");
    }

    /**
     * Saved under the key "proile_image", the same spelling get_profile_image_Preference reads, so
     * both must change together or stored images are lost.
     */
    public static void set_profile_image_Preference(Context context, String profile_image) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("proile_image", profile_image);
        editor.commit();
    }

    public static String get_profile_image_Preference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("proile_image", "");
    }

    /**
     * false until setCheckInVerifyPreferences(true) has run, and again after logout clears the
     * file.
     */
    public static boolean getCheckInVerifyPreferences(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getBoolean("isCheckIn", false);
    }

    public static void setCheckInVerifyPreferences(Context context, boolean isCheckIn) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isCheckIn", isCheckIn);
        editor.commit();
    }

    /**
     * Coordinates are kept as strings; callers must parse them, and "" means none was stored.
     */
    public static void set_Lat_Preference(Context context, String lat) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("lat", lat);
        editor.commit();
    }

    public static String get_Lat_Preference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("lat", "");
    }

    /**
     * Pairs with set_Lat_Preference; the two values are written in separate commits.
     */
    public static void set_Lng_Preference(Context context, String lng) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("lng", lng);
        editor.commit();
    }

    public static String get_Lng_Preference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("lng", "");
    }

    /**
     * Stored under the key "address"; the getter below reads the same key.
     */
    public static void set_FinalAdd_Preference(Context context, String FinalAdd) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE).edit();
        editor.putString("address", FinalAdd);
        editor.commit();
    }

    public static String get_FinalAdd_Preference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HLPreference", Context.MODE_PRIVATE);
        return settings.getString("address", "");
    }
}
