/*
 * Shows team members in a RecyclerView list and links each row to a detail screen. Rows are
 * inflated from the layout id passed in, and VHItem caches their views. onBindViewHolder copies
 * the member's fields into the views and sets a click listener on the row's root LinearLayout. A
 * tap starts EmployeeDetails through the stored Context, passing the member's name and employee id
 * as extras.
 */
package com.evvenex.herolms.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenex.herolms.R;
import com.evvenex.herolms.activities.EmployeeDetails;
import com.evvenex.herolms.model.ModelMyTeam;

import java.util.List;

/**
 * One row per team member: name, employee id, designation, department and email. Tapping a row
 * opens EmployeeDetails for that member.
 */
public class AdapterViewTeam extends RecyclerView.Adapter<AdapterViewTeam.VHItem> {
    private List<ModelMyTeam> dataMembers;
    private Context mContext;
    private int rowLayout;
    String flag;

    public AdapterViewTeam(Context context, int rowlayout, List<ModelMyTeam> mems, String flag) {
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
        // Declared final so the click listener below can capture it. Each bind installs a fresh
        // listener tied to the member at this position, replacing any listener left on a recycled
        // holder.
        final ModelMyTeam personaldata = dataMembers.get(position);
        holder.tv_name.setText(personaldata.getName());
        holder.tv_emp_id.setText(personaldata.getEmployee_id());
        holder.tv_designation.setText(personaldata.getDesignation());
        holder.tv_department.setText(personaldata.getDepartment());
        holder.tv_email.setText(personaldata.getEmail());
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name and employee_id travel as extras. Android requires an Activity context
                // here, or FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
                Intent intent = new Intent(mContext, EmployeeDetails.class);
                intent.putExtra("name", personaldata.getName());
                intent.putExtra("employee_id", personaldata.getEmployee_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    /**
     * Caches the click target ll_main and the five text fields once per inflated row.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        TextView tv_name, tv_emp_id, tv_designation, tv_department, tv_email;
        LinearLayout ll_main;

        public VHItem(View itemView) {
            super(itemView);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_emp_id = (TextView) itemView.findViewById(R.id.tv_emp_id);
            tv_designation = (TextView) itemView.findViewById(R.id.tv_designation);
            tv_department = (TextView) itemView.findViewById(R.id.tv_department);
            tv_email = (TextView) itemView.findViewById(R.id.tv_email);
        }
    }
}
