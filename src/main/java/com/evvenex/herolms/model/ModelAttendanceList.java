/*
 * Holds one attendance-list entry as ten String fields with a getter and setter each and no other
 * logic. Values are kept exactly as set, and unset fields read as null.
 */
package com.evvenex.herolms.model;

public class ModelAttendanceList {

    String ids;
    String in_time;
    String out_time;
    String status;
    /**
     * mis, late, early and absent are Strings rather than booleans or counts, so callers compare
     * their text; nothing here limits what they hold.
     */
    String mis;
    String late;
    String early;
    String absent;
    /**
     * toatl_hours is a String, so no arithmetic happens here. Its accessors share the spelling, so
     * renaming the field means renaming getToatl_hours and setToatl_hours too.
     */
    String toatl_hours;
    String date;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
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

    public String getMis() {
        return mis;
    }

    public void setMis(String mis) {
        this.mis = mis;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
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

    public String getToatl_hours() {
        return toatl_hours;
    }

    public void setToatl_hours(String toatl_hours) {
        this.toatl_hours = toatl_hours;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
