/*
 * Binds a list of applied-leave records into RecyclerView rows, one row per record, showing leave
 * type, applied, from and to dates, reason, assigner and a colored status. The constructor keeps
 * the caller's list by reference plus a copied snapshot, and onBindViewHolder reads the record at
 * the bound position from the referenced list. Each text falls back to a placeholder when its
 * value is empty or the literal text null, and dates go through HLUtils formatting first. A
 * separate method builds a comment dialog whose two buttons just dismiss it.
 */
package com.evvenex.herolms.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenex.herolms.R;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelAppliedList;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterLeave extends RecyclerView.Adapter<AdapterLeave.VHItem> {
    private ArrayList<ModelAppliedList> arraylist;
    /**
     * Same list object the caller passed in, so getItemCount and binding see any later changes the
     * caller makes to it.
     */
    private List<ModelAppliedList> dataMembers;
    /**
     * Holds the record of the most recently bound row only; every bind overwrites it, so it is not
     * per-row state.
     */
    private ModelAppliedList personaldata;
    private Context mContext;
    private int rowLayout;
    Dialog dialog = null;
    String flag;
    EditText et_comment;
    TextView tv_cancel, tv_okay;
    ConnectionDetector cd;
    ProgressDialog pDialog;

    public AdapterLeave(Context context, int rowlayout, List<ModelAppliedList> mems, String flag) {
        mContext = context;
        rowLayout = rowlayout;
        this.flag = flag;
        dataMembers = mems;
        // A separate copy taken once here, so later additions or removals in the caller's list do
        // not reach it.
        arraylist = new ArrayList<ModelAppliedList>();
        arraylist.addAll(dataMembers);
        cd = new ConnectionDetector(context);
        pDialog = HLUtils.initializeProgressDialog(context);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new VHItem(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(VHItem holder, final int position) {

        // Keeps this holder out of the recycle pool, so a row built for one position is not
        // rebound to another.
        holder.setIsRecyclable(false);

        // Any exception, such as a getter returning null before isEmpty is called, stops binding
        // this row, and the fields after the failing one keep their layout text.
        try {
            personaldata = dataMembers.get(position);

            // A value counts as missing when it is empty or is the four-letter text null, which a
            // server can send in place of a real value.
            if (personaldata.getLeave_type().isEmpty() || personaldata.getLeave_type().equals("") || personaldata.getLeave_type().equals("null")) {
                holder.tv_leave_type.setText("No data available");
            } else {
                holder.tv_leave_type.setText("Leave type : " + personaldata.getLeave_type());
            }

            if (personaldata.getApply_date().isEmpty() || personaldata.getApply_date().equals("") || personaldata.getApply_date().equals("null")) {
                holder.tv_applied_date.setText("No data available");
            } else {
                // The raw date string is shown only after HLUtils.getFormattedDateNew converts it.
                holder.tv_applied_date.setText(HLUtils.getFormattedDateNew(personaldata.getApply_date()));
            }

            if (personaldata.getFrom_date().isEmpty() || personaldata.getFrom_date().equals("") || personaldata.getFrom_date().equals("null")) {
                holder.tv_from_date.setText("No data available");
            } else {
                holder.tv_from_date.setText(HLUtils.getFormattedDateNew(personaldata.getFrom_date()));
            }
            if (personaldata.getTo_date().isEmpty() || personaldata.getTo_date().equals("") || personaldata.getTo_date().equals("null")) {
                holder.tv_to_date.setText("No data available");
            } else {
                holder.tv_to_date.setText(HLUtils.getFormattedDateNew(personaldata.getTo_date()));
            }
            if (personaldata.getReason().isEmpty() || personaldata.getReason().equals("") || personaldata.getReason().equals("null")) {
                holder.tv_reason.setText("No data available");
            } else {
                holder.tv_reason.setText("Reason : " + personaldata.getReason());
            }
            if (personaldata.getAssign_by().isEmpty() || personaldata.getAssign_by().equals("") || personaldata.getAssign_by().equals("null")) {
                holder.tv_assign_by.setText("No data available");
            } else {
                holder.tv_assign_by.setText(personaldata.getAssign_by());
            }
            if (personaldata.getStatus().isEmpty() || personaldata.getStatus().equals("") || personaldata.getStatus().equals("null")) {
                holder.tv_status.setText("No data available");
            } else {
                // Only the exact lowercase values approved, rejected and pending get text and a
                // color; any other value, such as Approved, leaves tv_status with its layout text
                // and color.
                if (personaldata.getStatus().equals("approved")) {
                    holder.tv_status.setText("Status : " + personaldata.getStatus());
                    holder.tv_status.setTextColor(Color.parseColor("#40C876"));
                } else if (personaldata.getStatus().equals("rejected")) {
                    holder.tv_status.setText("Status : " + personaldata.getStatus());
                    holder.tv_status.setTextColor(Color.parseColor("#FD2323"));
                } else if (personaldata.getStatus().equals("pending")) {
                    holder.tv_status.setText("Status : " + personaldata.getStatus());
                    holder.tv_status.setTextColor(Color.parseColor("#ff8acc"));
                }
            }

            // Attaches a handler that does nothing, so tapping a row triggers no action here.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so onCreateViewHolder inflates
        // a fresh row for each position rather than reusing one from another position.
        return position;
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        TextView tv_leave_type, tv_applied_date, tv_from_date, tv_to_date, tv_reason, tv_assign_by, tv_status;
        LinearLayout ll_main;

        public VHItem(View itemView) {
            super(itemView);

            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            tv_leave_type = (TextView) itemView.findViewById(R.id.tv_leave_type);
            tv_applied_date = (TextView) itemView.findViewById(R.id.tv_applied_date);
            tv_from_date = (TextView) itemView.findViewById(R.id.tv_from_date);
            tv_to_date = (TextView) itemView.findViewById(R.id.tv_to_date);
            tv_assign_by = (TextView) itemView.findViewById(R.id.tv_assign_by);
            tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Builds a new Dialog on each call and replaces the dialog and view fields with it; touches
     * outside do not close it, and both Okay and Cancel simply dismiss it.
     */
    public void showDailogAttenComment() {
        dialog = new Dialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_attend_comment);
        et_comment = (EditText) dialog.findViewById(R.id.et_comment);
        tv_okay = (TextView) dialog.findViewById(R.id.tv_okay);
        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
