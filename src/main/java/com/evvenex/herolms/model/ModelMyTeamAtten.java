/*
 * Holds one team member's attendance entry as twelve String fields with a getter and setter each
 * and no other logic. Values are stored as set without checks, and unset fields read as null.
 */
package com.evvenex.herolms.model;

public class ModelMyTeamAtten {

    String name;
    String employee_id;
    String designation;
    /**
     * att_date and date are two independent fields; setting one leaves the other unchanged, so
     * callers choose which one to read.
     */
    String att_date;
    String date;
    /**
     * in_time and out_time carry no order check, and either may be null when never set.
     */
    String in_time;
    String out_time;
    String status;
    /**
     * mispunch, early, absent and late are Strings, not booleans, so their meaning rests on the
     * text callers compare them with.
     */
    String mispunch;
    String early;
    String absent;
    String late;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getAtt_date() {
        return att_date;
    }

    public void setAtt_date(String att_date) {
        this.att_date = att_date;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMispunch() {
        return mispunch;
    }

    public void setMispunch(String mispunch) {
        this.mispunch = mispunch;
    }

    public String getEarly() {
        return early;
    }

    public void setEarly(String early) {
        this.early = early;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }
}
