/*
 * Sets its six String fields once, in its only constructor; with no accessors, code outside this
 * package can neither read nor change them.
 */
package com.evvenex.herolms.model;

public class ModelUserDetails {

    String id;
    String employee_id;
    String name;
    String role;
    String password_count;
    String access_key;

    public ModelUserDetails(String id, String employee_id, String name, String role, String password_count, String access_key) {
        this.id = id;
        this.employee_id = employee_id;
        this.name = name;
        this.role = role;
        this.password_count = password_count;
        this.access_key = access_key;
    }
}
