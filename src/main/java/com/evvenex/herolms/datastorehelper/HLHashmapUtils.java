/*
 * Holds app-wide data in static, mutable collections that screens fill from server responses and
 * read back to build their lists, menus and charts. Each field is created once when the class
 * loads and is never reassigned here, so every caller works on the same instance and empties or
 * refills it itself. The collections are plain ArrayList and LinkedHashMap objects with no
 * locking; the shown fragment changes them in onPostExecute, which runs on the main thread.
 */
package com.evvenex.herolms.datastorehelper;

import com.evvenex.herolms.model.ModelAppliedLeaveList;
import com.evvenex.herolms.model.ModelAppliedList;
import com.evvenex.herolms.model.ModelApprovalList;
import com.evvenex.herolms.model.ModelAttenLineChartValue;
import com.evvenex.herolms.model.ModelAttenReqList;
import com.evvenex.herolms.model.ModelAttenSummary;
import com.evvenex.herolms.model.ModelAttendanceList;
import com.evvenex.herolms.model.ModelDurationTypeMaster;
import com.evvenex.herolms.model.ModelLeaveMaster;
import com.evvenex.herolms.model.ModelLeaveSummary;
import com.evvenex.herolms.model.ModelMispunch;
import com.evvenex.herolms.model.ModelMispunchNotify;
import com.evvenex.herolms.model.ModelMyTeam;
import com.evvenex.herolms.model.ModelMyTeamAtten;
import com.evvenex.herolms.model.ModelPieChartValue;
import com.evvenex.herolms.model.ModelProfile;
import com.evvenex.herolms.model.ModelShortLeaveMaster;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HLHashmapUtils 
{
	public static List<ModelAttendanceList> m_attendance_list=new ArrayList<ModelAttendanceList>();
	public static List<ModelAppliedLeaveList> m_applied_leave_list=new ArrayList<ModelAppliedLeaveList>();
	public static List<ModelMyTeam> m_my_team_list=new ArrayList<ModelMyTeam>();
	public static List<ModelMyTeamAtten> m_my_team_atten_list=new ArrayList<ModelMyTeamAtten>();
	/**
	 * Rows of applied leave: FragmentApplyLeave clears this list when page 0 arrives and appends
	 * each later page. It also hands this same list to its adapter, so the adapter shows every
	 * page loaded so far.
	 */
	public static List<ModelAppliedList> m_applied_list=new ArrayList<ModelAppliedList>();
	public static List<ModelMispunch> m_mispunch_list=new ArrayList<ModelMispunch>();
	public static List<ModelApprovalList> m_approval_list=new ArrayList<ModelApprovalList>();
    public static List<ModelAttenReqList> m_atten_req_list=new ArrayList<ModelAttenReqList>();
	public static List<ModelPieChartValue> m_donut_list=new ArrayList<ModelPieChartValue>();
	public static List<ModelAttenLineChartValue> m_atten_line_chart_list=new ArrayList<ModelAttenLineChartValue>();
	public static List<String> m_month_status=new ArrayList<String>();
	/**
	 * A LinkedHashMap keeps keys in insertion order, so iterating returns profiles in the order
	 * they were put. Putting an existing key replaces the value without moving it.
	 */
	public static LinkedHashMap<String,ModelProfile> m_user_profile=new LinkedHashMap<String, ModelProfile>();
	public static List<ModelLeaveMaster> m_leave_master_list=new ArrayList<ModelLeaveMaster>();
	public static List<ModelDurationTypeMaster> m_duration_master_list=new ArrayList<ModelDurationTypeMaster>();
	public static List<ModelShortLeaveMaster> m_short_leave_master_list=new ArrayList<ModelShortLeaveMaster>();
	/**
	 * These are plain string lists kept apart from m_leave_master_list; nothing in this class
	 * keeps them in step with that list or with each other.
	 */
	public static List<String> m_key_id_leave=new ArrayList<String>();
	public static List<String> m_key_code_leave=new ArrayList<String>();

	public static List<String> m_key_id_duration=new ArrayList<String>();
	public static List<String> m_key_code_duration=new ArrayList<String>();
	public static List<String> m_key_shift_id=new ArrayList<String>();
	public static List<String> m_key_shift_name=new ArrayList<String>();
	public static List<String> m_key_notify_counter=new ArrayList<String>();

	public static List<String> m_short_key_id_leave=new ArrayList<String>();
	public static List<String> m_short_key_code_leave=new ArrayList<String>();

	public static List<ModelAttenSummary> m_summary_list=new ArrayList<ModelAttenSummary>();
	public static List<ModelLeaveSummary> m_summary_leave_list=new ArrayList<ModelLeaveSummary>();

	public static List<ModelMispunchNotify> m_mispunch_notify_list=new ArrayList<ModelMispunchNotify>();
}
