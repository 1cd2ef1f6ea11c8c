/*
 * Holds one user profile as seven String fields with a getter and setter each and no other logic.
 * Values are stored exactly as set. Nothing checks the email or mobile number format, and unset
 * fields read as null.
 */
package com.evvenex.herolms.model;

public class ModelProfile {

    String employee_id;
    String name;
    String email;
    String mobile_no;
    String designation;
    String department;
    /**
     * reporting_to_name holds only a name, with no id beside it in this class, so a profile alone
     * cannot single out that person's record.
     */
    String reporting_to_name;

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getReporting_to_name() {
        return reporting_to_name;
    }

    public void setReporting_to_name(String reporting_to_name) {
        this.reporting_to_name = reporting_to_name;
    }
}
