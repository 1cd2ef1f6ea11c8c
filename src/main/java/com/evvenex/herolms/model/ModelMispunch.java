/*
 * Holds one mispunch record as twelve String fields with a getter and setter each and no other
 * logic. It shares employee_id, attendance_id, the in and out times, date, assign_by, status,
 * reason and created_date with ModelMispunchNotify. It lacks that class's name, shift and
 * assign_by_name, and adds token and approve_date. The two classes share no supertype. Values are
 * stored unchecked, and unset fields read as null.
 */
package com.evvenex.herolms.model;

public class ModelMispunch {

    String id;
    String employee_id;
    String attendance_id;
    String in_time;
    String out_time;
    String date;
    String assign_by;
    String status;
    String reason;
    /**
     * token is held and returned exactly as set, with no handling beyond the plain accessor pair.
     */
    String token;
    /**
     * approve_date and created_date are independent text values, so nothing here keeps approval
     * after creation.
     */
    String approve_date;
    String created_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getAttendance_id() {
        return attendance_id;
    }

    public void setAttendance_id(String attendance_id) {
        this.attendance_id = attendance_id;
    }

    public String getIn_time() {
        return in_time;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAssign_by() {
        return assign_by;
    }

    public void setAssign_by(String assign_by) {
        this.assign_by = assign_by;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApprove_date() {
        return approve_date;
    }

    public void setApprove_date(String approve_date) {
        this.approve_date = approve_date;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
