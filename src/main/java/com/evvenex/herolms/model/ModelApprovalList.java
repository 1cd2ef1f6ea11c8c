/*
 * Holds one approval-list record as twelve String fields with a getter and setter each and no
 * other logic. It repeats every field of ModelAppliedList and adds leave_id and name, but shares
 * no supertype with it, so a field added to one class does not appear in the other. Stored values
 * are neither parsed nor checked, and unset fields read as null.
 */
package com.evvenex.herolms.model;

public class ModelApprovalList {

    String id;
    String employee_id;
    String apply_date;
    /**
     * from_date and to_date are plain text, so no order between them is enforced here.
     */
    String from_date;
    String to_date;
    String reason;
    String status;
    /**
     * leave_id sits beside id with no link kept between them; each holds whatever its setter last
     * received.
     */
    String leave_id;
    String leave_type;
    String name;
    String assign_by;
    String assign_by_name;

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

    public String getApply_date() {
        return apply_date;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLeave_id() {
        return leave_id;
    }

    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
