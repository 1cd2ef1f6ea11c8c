/*
 * Exercises the team screens under Robolectric: the team list and one member's details, team
 * attendance before and after a date is typed, and the toast for an employee with no reports. Each
 * test calls App.server first, then signs in as the user it needs. Row counts and row views come
 * from helpers of AttendanceListTest, and the text inside a row from ApprovalTest.text.
 */
package com.evvenex.herolms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvenex.herolms.activities.EmployeeDetails;
import com.evvenex.herolms.activities.TeamAttendance;
import com.evvenex.herolms.activities.ViewTeam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @Before
    public void startServer() throws Exception {
        App.server();
    }

    @Test
    public void teamMemberOpensWithAttendanceAndLeaveBalance() {
        App.signIn("M100", "manager100");
        ViewTeam team = App.open(ViewTeam.class);
        // This manager's team must list exactly two rows, and the first must be the one named
        // Arjun Das.
        assertEquals(2, AttendanceListTest.rows(team, R.id.rv_view_team));
        View arjun = AttendanceListTest.row(team, R.id.rv_view_team, 0);
        assertEquals("Arjun Das", ApprovalTest.text(arjun, R.id.tv_name));
        // The click only records an intent; the test checks its employee_id extra and then opens
        // EmployeeDetails with that same intent, so the extra reaches the activity.
        arjun.performClick();
        Intent details = shadowOf(team).getNextStartedActivity();
        assertEquals("E200", details.getStringExtra("employee_id"));

        EmployeeDetails member = App.open(EmployeeDetails.class, details);
        assertEquals("Arjun Das", ApprovalTest.text(member.findViewById(android.R.id.content), R.id.tv_header));
        // One attendance row per day counted by AttendanceListTest.daysThisMonth, and three leave
        // summary rows with casual leave first, opening and balance both 12.0.
        assertEquals(AttendanceListTest.daysThisMonth(), AttendanceListTest.rows(member, R.id.rv_attendance_list));
        assertEquals(3, AttendanceListTest.rows(member, R.id.rv_leave_summary));
        View casual = AttendanceListTest.row(member, R.id.rv_leave_summary, 0);
        assertEquals("Casual Leave", ApprovalTest.text(casual, R.id.tv_leave));
        assertEquals("12.0", ApprovalTest.text(casual, R.id.tv_opening));
        assertEquals("12.0", ApprovalTest.text(casual, R.id.tv_balance));
    }

    @Test
    public void teamAttendanceForTodayAndForADatePicked() {
        App.signIn("M100", "manager100");
        TeamAttendance attendance = App.open(TeamAttendance.class);
        assertEquals(2, AttendanceListTest.rows(attendance, R.id.rv_team_atten));
        // Before any date is typed, the first row shows A in its absent column.
        assertEquals("A", ApprovalTest.text(AttendanceListTest.row(attendance, R.id.rv_team_atten, 0), R.id.tv_absent));

        // Yesterday is taken from the clock in dd/MM/yyyy form on each run, so the expected in and
        // out times must belong to whatever day precedes the run.
        App.type(attendance, R.id.et_date, LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        App.tap(attendance, R.id.bt_apply);
        View arjun = AttendanceListTest.row(attendance, R.id.rv_team_atten, 0);
        assertEquals("09:20:00", ApprovalTest.text(arjun, R.id.tv_in_time));
        assertEquals("18:45:00", ApprovalTest.text(arjun, R.id.tv_out_time));
    }

    @Test
    public void employeeWithNoReportsHasNoTeam() {
        App.signIn("E200", "arjun200");
        App.open(ViewTeam.class);
        // Only the latest toast text is checked, word for word; the screen's rows are not
        // asserted.
        assertEquals("No team assign to you", ShadowToast.getTextOfLatestToast());
    }
}
