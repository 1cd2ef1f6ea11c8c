/*
 * Holds one attendance-request record as thirteen String fields with a getter and setter each. Its
 * fields match ModelMispunchNotify one for one, except that the attendance reference is named
 * atten_id here and attendance_id there. The two classes share no supertype, so code moving data
 * between them must map that field by hand. Nothing is parsed or checked, and unset fields read as
 * null.
 */
package com.evvenex.herolms.model;

public class ModelAttenReqList {

    String id;
    String employee_id;
    String atten_id;
    String date;
    /**
     * in_time and out_time are independent Strings, so nothing requires the out time to follow the
     * in time or either to be present.
     */
    String in_time;
    String out_time;
    String created_date;
    String assign_by;
    String assign_by_name;
    String status;
    String reason;
    /**
     * shift is text like every other field, so any meaning given to its value is decided by
     * callers.
     */
    String shift;
    String name;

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

    public String getAtten_id() {
        return atten_id;
    }

    public void setAtten_id(String atten_id) {
        this.atten_id = atten_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getAssign_by() {
        return assign_by;
    }

    public void setAssign_by(String assign_by) {
        this.assign_by = assign_by;
    }

    public String getAssign_by_name() {
        return assign_by_name;
    }

    public void setAssign_by_name(String assign_by_name) {
        this.assign_by_name = assign_by_name;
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

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
