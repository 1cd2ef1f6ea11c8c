/*
 * Holds one applied leave record's fields as package-private strings, without accessors.
 */
package com.evvenex.herolms.model;

public class ModelAppliedLeaveList {

    String ids;
    String leavetype;
    String from_date;
    String to_date;
    String reason;
    String applied_date;
    String status;
}
