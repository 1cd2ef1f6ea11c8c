/*
 * Binds leave-summary values into RecyclerView rows, one per ModelPieChartValue, showing a leave
 * name, an opening count, an availed count and their difference as the balance. Opening and
 * availed come from the model's target and actual fields, and the balance is parsed back out of
 * those two text views after they are filled, so the balance step must run after both. Like the
 * applied-leave adapter, it gives each position its own view type and marks holders as
 * non-recyclable.
 */
package com.evvenex.herolms.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenex.herolms.R;
import com.evvenex.herolms.helper.ConnectionDetector;
import com.evvenex.herolms.model.ModelPieChartValue;
import com.evvenex.herolms.utils.HLUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterLeaveSummary extends RecyclerView.Adapter<AdapterLeaveSummary.VHItem> {
    List<ModelPieChartValue> dataMembers;
    ArrayList<ModelPieChartValue> arraylist;
    ModelPieChartValue personaldata;
    private Context mContext;

    private int rowLayout;

    /**
     * Holds the last computed balance only; every bind that reaches the subtraction overwrites it.
     */
    double balance_bacha;
    int get_opening, get_availed, balance;

    ConnectionDetector cd;
    ProgressDialog pDialog;
    String flag;

    public AdapterLeaveSummary(Context context, int rowlayout, List<ModelPieChartValue> mems, String flag) {
        mContext = context;
        rowLayout = rowlayout;
        this.flag = flag;
        dataMembers = mems;
        arraylist = new ArrayList<ModelPieChartValue>();
        arraylist.addAll(dataMembers);
        cd = new ConnectionDetector(context);
        pDialog = HLUtils.initializeProgressDialog(context);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(VHItem holder, final int position) {

        holder.setIsRecyclable(false);

        try {
            personaldata = dataMembers.get(position);

            // The name is set only when it is non-empty; an empty name leaves tv_leave with its
            // layout text.
            if (!personaldata.getBar_chart_name().isEmpty() || !personaldata.getBar_chart_name().equals("")) {
                holder.tv_leave.setText(personaldata.getBar_chart_name());
            }

            // An empty target shows 0, which the balance step then parses as zero.
            if (personaldata.getBar_chart_target().isEmpty() && personaldata.getBar_chart_target().equals("")) {
                holder.tv_opening.setText("0");
            } else {
                holder.tv_opening.setText(personaldata.getBar_chart_target());

            }
            // When actual is empty, availed shows 0 and no balance is computed, so tv_balance
            // keeps its layout text.
            if (personaldata.getBar_chart_actual().isEmpty() && personaldata.getBar_chart_actual().equals("")) {
                holder.tv_availed.setText("0");
            } else {
                // The balance reads both views back as doubles: opening 12 and availed 5 give 12.0
                // - 5.0 = 7.0, shown as 7.0. Text that is not a number throws
                // NumberFormatException, which the catch below absorbs, leaving the balance unset.
                holder.tv_availed.setText(personaldata.getBar_chart_actual());

                // subtraction
                balance_bacha = Double.parseDouble(holder.tv_opening.getText().toString()) - Double.parseDouble(holder.tv_availed.getText().toString());
                holder.tv_balance.setText(String.valueOf(balance_bacha));
            }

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
        // One view type per position, so each row is inflated for its own position and not shared
        // across positions.
        return position;
    }

    /**
     * Looks up eleven text views and a layout by id, but binding fills only tv_leave, tv_opening,
     * tv_availed and tv_balance; ids absent from the row layout come back null from findViewById.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        TextView tv_ids, tv_date, tv_leave, tv_opening, tv_availed, tv_balance, tv_late, tv_early, tv_absent, tv_total_hrs, tv_attend_ids;
        LinearLayout ll_main;

        public VHItem(View itemView) {
            super(itemView);

            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            tv_ids = (TextView) itemView.findViewById(R.id.tv_ids);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_leave = (TextView) itemView.findViewById(R.id.tv_leave);
            tv_opening = (TextView) itemView.findViewById(R.id.tv_opening);
            tv_availed = (TextView) itemView.findViewById(R.id.tv_availed);
            tv_balance = (TextView) itemView.findViewById(R.id.tv_balance);
            tv_late = (TextView) itemView.findViewById(R.id.tv_late);
            tv_early = (TextView) itemView.findViewById(R.id.tv_early);
            tv_absent = (TextView) itemView.findViewById(R.id.tv_absent);
            tv_total_hrs = (TextView) itemView.findViewById(R.id.tv_total_hrs);
            tv_attend_ids = (TextView) itemView.findViewById(R.id.tv_attend_ids);
        }
    }


}
