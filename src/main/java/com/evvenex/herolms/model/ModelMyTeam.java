/*
 * Holds one team member's record as five String fields with a getter and setter each and no other
 * logic. Values are stored exactly as set, and unset fields read as null.
 */
package com.evvenex.herolms.model;

public class ModelMyTeam {

    String employee_id;
    String name;
    /**
     * email is kept as given; no format check happens here.
     */
    String email;
    String designation;
    String department;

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
}
