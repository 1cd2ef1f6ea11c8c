/*
 * Binds a list of per-member attendance records to RecyclerView rows, one row per list entry.
 * onCreateViewHolder inflates the row layout passed to the constructor, VHItem looks up the row's
 * TextViews once, and onBindViewHolder fills them from the record at that position. Plain fields
 * go through showValue so that blank values read "No Data". The four marks go through showMark,
 * which fills and shows a mark only when the mark has a value.
 */
package com.evvenex.herolms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenex.herolms.R;
import com.evvenex.herolms.model.ModelMyTeamAtten;

import java.util.List;

/**
 * One row per team member for the chosen day: name, id, designation, date, in and out time,
 * status and the mispunch, late, early and absent marks that are set.
 */
public class AdapterTeamAttendnace extends RecyclerView.Adapter<AdapterTeamAttendnace.VHItem> {
    /**
     * Holds the caller's list by reference, so the item count and every bind read the caller's
     * current contents.
     */
    private List<ModelMyTeamAtten> dataMembers;
    private Context mContext;
    private int rowLayout;
    String flag;

    public AdapterTeamAttendnace(Context context, int rowlayout, List<ModelMyTeamAtten> mems, String flag) {
        mContext = context;
        rowLayout = rowlayout;
        this.flag = flag;
        dataMembers = mems;
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(VHItem holder, final int position) {
        // Together with the per-position view types below, this keeps a row's views from being
        // reused for another member, so a mark made visible by showMark stays with the member it
        // belongs to.
        holder.setIsRecyclable(false);
        ModelMyTeamAtten personaldata = dataMembers.get(position);
        holder.tv_name.setText(personaldata.getName());
        holder.tv_emp_id.setText(personaldata.getEmployee_id());
        holder.tv_designation.setText(personaldata.getDesignation());
        holder.tv_date.setText(showValue(personaldata.getAtt_date()));
        holder.tv_in_time.setText(showValue(personaldata.getIn_time()));
        holder.tv_out_time.setText(showValue(personaldata.getOut_time()));
        holder.tv_status.setText(showValue(personaldata.getStatus()));
        showMark(holder.tv_mispunch, personaldata.getMispunch());
        showMark(holder.tv_late, personaldata.getLate());
        showMark(holder.tv_early, personaldata.getEarly());
        showMark(holder.tv_absent, personaldata.getAbsent());
    }

    /**
     * Treats null, the empty string and the literal text "null" alike. For example, an out time of
     * "null" shows as No Data, while "18:05" is shown unchanged.
     */
    private String showValue(String value) {
        return (value == null || value.isEmpty() || value.equals("null")) ? "No Data" : value;
    }

    /**
     * Uses the same emptiness test as showValue but never hides the view. With no mark, the
     * TextView keeps the text and visibility that the row layout gave it.
     */
    private void showMark(TextView view, String mark) {
        if (mark != null && !mark.isEmpty() && !mark.equals("null")) {
            view.setText(mark);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, and RecyclerView pools holders
        // by type, so a holder made for one position is not bound to another.
        return position;
    }

    /**
     * Looks up the row's eleven TextViews by id once per inflated row, so binding does not search
     * the view tree each time.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        TextView tv_name, tv_emp_id, tv_designation, tv_date, tv_in_time, tv_out_time, tv_status, tv_mispunch, tv_late, tv_early, tv_absent;

        public VHItem(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_emp_id = (TextView) itemView.findViewById(R.id.tv_emp_id);
            tv_designation = (TextView) itemView.findViewById(R.id.tv_designation);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_in_time = (TextView) itemView.findViewById(R.id.tv_in_time);
            tv_out_time = (TextView) itemView.findViewById(R.id.tv_out_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_mispunch = (TextView) itemView.findViewById(R.id.tv_mispunch);
            tv_late = (TextView) itemView.findViewById(R.id.tv_late);
            tv_early = (TextView) itemView.findViewById(R.id.tv_early);
            tv_absent = (TextView) itemView.findViewById(R.id.tv_absent);
        }
    }
}
