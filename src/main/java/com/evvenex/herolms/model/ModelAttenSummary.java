/*
 * Holds one attendance summary record as strings behind plain getter and setter pairs. Each field
 * starts null until its setter runs, and setters store values unchanged, without parsing or
 * validation.
 */
package com.evvenex.herolms.model;

public class ModelAttenSummary {

    String att_id;
    String att_emp_id;
    /**
     * Dates are kept as text in whatever format the caller supplies; nothing here parses or
     * compares them.
     */
    String att_applied_date;
    String att_from_date;
    String att_to_date;
    /**
     * Status is free text; this class enforces no set of allowed values.
     */
    String att_status;
    String att_reason;
    String att_name;

    public String getAtt_id() {
        return att_id;
    }

    public void setAtt_id(String att_id) {
        this.att_id = att_id;
    }

    public String getAtt_emp_id() {
        return att_emp_id;
    }

    public void setAtt_emp_id(String att_emp_id) {
        this.att_emp_id = att_emp_id;
    }

    public String getAtt_applied_date() {
        return att_applied_date;
    }

    public void setAtt_applied_date(String att_applied_date) {
        this.att_applied_date = att_applied_date;
    }

    public String getAtt_from_date() {
        return att_from_date;
    }

    public void setAtt_from_date(String att_from_date) {
        this.att_from_date = att_from_date;
    }

    public String getAtt_to_date() {
        return att_to_date;
    }

    public void setAtt_to_date(String att_to_date) {
        this.att_to_date = att_to_date;
    }

    public String getAtt_status() {
        return att_status;
    }

    public void setAtt_status(String att_status) {
        this.att_status = att_status;
    }

    public String getAtt_reason() {
        return att_reason;
    }

    public void setAtt_reason(String att_reason) {
        this.att_reason = att_reason;
    }

    public String getAtt_name() {
        return att_name;
    }

    public void setAtt_name(String att_name) {
        this.att_name = att_name;
    }
}
