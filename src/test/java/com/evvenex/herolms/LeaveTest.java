/*
 * Robolectric tests of the leave screen, the apply-leave form and deleting a leave from Summary,
 * each signed in as E200. fill drives the form by spinner positions and typed dates, then taps
 * apply, so every result shows up as a toast or a field error. Position 1 of the leave type list
 * is Casual Leave, position 0 is refused with "Select leave type", and position 3 brings its own
 * duration list.
 */
package com.evvenex.herolms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvenex.herolms.activities.ApplyLeave;
import com.evvenex.herolms.activities.Leave;
import com.evvenex.herolms.activities.Summary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import lecho.lib.hellocharts.view.PieChartView;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @Before
    public void signIn() throws Exception {
        App.server();
        App.signIn("E200", "arjun200");
    }

    static void choose(ApplyLeave form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        // Settling after each pick matters because a leave type changes the duration choices, as
        // shortLeaveOffersItsOwnDurations checks. For that reason fill picks the type before the
        // duration.
        App.settle();
    }

    /** Fills the form for leave of the given type (and duration) for days 1 to days from tomorrow. */
    static ApplyLeave fill(int type, int duration, int days, String reason) {
        ApplyLeave form = App.open(ApplyLeave.class);
        choose(form, R.id.sp_leave_type, type);
        choose(form, R.id.sp_duration, duration);
        choose(form, R.id.sp_shift, 0);
        // The range runs from tomorrow to days days ahead. With days 2, that is tomorrow and the
        // day after. With days 13, it is thirteen days, one more than the 12.0 left in the balance
        // alert.
        App.type(form, R.id.et_from_date, LocalDate.now().plusDays(1).format(AttendanceListTest.PICKED));
        App.type(form, R.id.et_to_date, LocalDate.now().plusDays(days).format(AttendanceListTest.PICKED));
        App.type(form, R.id.et_comment, reason);
        App.tap(form, R.id.tv_apply);
        return form;
    }

    @Test
    public void appliedLeaveIsListedOnLeaveAndDeletedFromSummary() {
        Leave leave = App.open(Leave.class);
        // The chart is expected to hold three slices.
        assertEquals(3, ((PieChartView) leave.findViewById(R.id.piechart)).getPieChartData().getValues().size());
        App.tap(leave, R.id.tv_apply);
        assertEquals(ApplyLeave.class.getName(), shadowOf(leave).getNextStartedActivity().getComponent().getClassName());

        // Type 1 is Casual Leave and duration 1 is used, for two days.
        fill(1, 1, 2, "Family function");
        assertEquals("Your application is submitted successfully", ShadowToast.getTextOfLatestToast());

        leave = App.open(Leave.class);
        assertEquals(1, AttendanceListTest.rows(leave, R.id.rv_applied_leave_list));
        View row = AttendanceListTest.row(leave, R.id.rv_applied_leave_list, 0);
        assertEquals("Leave type : Casual Leave", ((TextView) row.findViewById(R.id.tv_leave_type)).getText().toString());

        Summary summary = App.open(Summary.class);
        // Row 0 is the leave just applied for; its delete icon removes it.
        AttendanceListTest.row(summary, R.id.rv_apply_leave, 0).findViewById(R.id.iv_delete).performClick();
        App.settle();
        assertEquals("Deleted successfully ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AttendanceListTest.rows(summary, R.id.rv_apply_leave));
        // The empty message shows once the last row is gone.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.tv_msg).getVisibility());
    }

    @Test
    public void shortLeaveOffersItsOwnDurations() {
        ApplyLeave form = App.open(ApplyLeave.class);
        choose(form, R.id.sp_leave_type, 3);
        assertEquals("Two Hours", ((Spinner) form.findViewById(R.id.sp_duration)).getItemAtPosition(1));
    }

    @Test
    public void noLeaveTypeIsRefused() {
        fill(0, 1, 1, "Trip");
        assertEquals("Select leave type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noReasonIsAnErrorOnTheField() {
        ApplyLeave form = fill(1, 1, 1, "");
        assertEquals("Enter reason", ((EditText) form.findViewById(R.id.et_comment)).getError().toString());
    }

    @Test
    public void moreDaysThanTheBalanceShowsTheServersAlert() {
        fill(1, 1, 13, "Long trip");
        assertEquals("Only 12.0 days of Casual Leave left", ShadowToast.getTextOfLatestToast());
    }
}
