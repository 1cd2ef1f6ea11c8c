/*
 * Holds the network timeouts and the endpoint names of the server's admin API. BASE_URL joins the
 * server root to the admin API path, and callers append an endpoint name to it, so login resolves
 * to BASE_URL + "EmployeeLogin".
 */
package com.evvenex.herolms.utils;

public interface APIConstant {

       /**
        * Both values are in milliseconds (30000 ms = 30 s) and set the connection and socket
        * timeouts in CommonActivity.postRequest.
        */
       int READ_TIME_OUT  = 30000;
       int CONN_TIME_OUT  = 30000;

    String login = "EmployeeLogin";
    /**
     * Resolved once, when the interface is first initialized: the herolms.server system property
     * wins if set, otherwise the fixed default is used, and later changes to the property are not
     * seen.
     */
    String BASE_URL1 = System.getProperty("herolms.server", "https://203.0.113.10/herolms");
    String BASE_URL = BASE_URL1 + "/api/HmcAdmin/";
    String profile = "profile";
    String ApplyLeave = "ApplyLeave";
    String PasswordRestEmail = "PasswordRestEmail";
    String GetUserName = "GetUserName";
    String ChangePassword = "ChangePassword";
    String GetLeaveMaster = "GetLeaveMaster";
    String GetLeavePerformance = "GetLeavePerformance";
    String GetApplyLeave = "GetApplyLeave";
    String DeleteApplyLeave = "DeleteApplyLeave";
    String GetApproveLeaveRequest = "GetApproveLeaveRequest";
    String UpdateStatus = "UpdateStatus";
    String GetAttendanceRequest = "GetAttendanceRequest";
    String DeleteMisPunch = "DeleteMisPunch";
    String EmployeeDetails = "EmployeeDetails";
    String GetAttendancePerformance = "GetAttendancePerformance";
    String SendQuery = "SendQuery";
    String GetShift = "GetShift";
    String UpdateEmployee = "UpdateEmployee";
    String GetMyTeam = "GetMyTeam";
    String MyTeamAttendanceDetails = "MyTeamAttendanceDetails";
    String UpdateAttendanceStatus = "UpdateAttendanceStatus";
    String CheckIn = "CheckIn";
    String AttendanceTicket = "AttendanceTicket";
    String CheckOut = "CheckOut";
    String GetNotification = "GetNotification";
    String AttendanceList = "AttendanceList";

}
