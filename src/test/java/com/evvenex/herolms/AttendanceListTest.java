/*
 * Robolectric tests of the attendance list screen and of the mispunch query sent from it, each run
 * signed in as E200 against the server App.server sets up. A test opens a screen through the App
 * helpers, types dates in the PICKED format, taps apply and then counts or reads RecyclerView
 * rows. daysThisMonth works out how many rows the unfiltered list should hold. filterLastThreeDays
 * gives a list whose second row carries the MP and L marks, and openMispunchDialog clicks that row
 * to get its query dialog. LeaveTest reuses PICKED, rows and row.
 */
package com.evvenex.herolms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvenex.herolms.activities.AttendanceList;
import com.evvenex.herolms.activities.AttendanceRequest;
import com.evvenex.herolms.activities.Summary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class AttendanceListTest {

    /**
     * Two-digit day, two-digit month and four-digit year, separated by dashes; LeaveTest types its
     * leave dates with the same formatter.
     */
    static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * Runs before every test, so each one starts from the server App.server sets up with E200
     * signed in.
     */
    @Before
    public void signIn() throws Exception {
        App.server();
        App.signIn("E200", "arjun200");
    }

    /** How many of E200's recorded days (1, 2 and 3 days ago) fall in this month, which runs from the 25th. */
    static int daysThisMonth() {
        LocalDate today = LocalDate.now();
        // A month runs from the 25th to the next 24th. If today is the 26th, end is the 24th of
        // next month and start is the 25th of this month. Of the days 1, 2 and 3 ago (the 25th,
        // 24th and 23rd), only the 25th counts, giving 1. If today is the 10th, end is this
        // month's 24th and all three days count.
        LocalDate end = (today.getDayOfMonth() >= 25 ? today.plusMonths(1) : today).withDayOfMonth(24);
        LocalDate start = end.minusMonths(1).plusDays(1);
        int days = 0;
        for (int ago = 1; ago <= 3; ago++) {
            LocalDate day = today.minusDays(ago);
            // A day outside start to end adds 0; one inside adds 1.
            days += day.isBefore(start) || day.isAfter(end) ? 0 : 1;
        }
        return days;
    }

    /**
     * Returns 0 when the list has no adapter yet, so a screen that never loaded data reads as
     * empty.
     */
    static int rows(Activity screen, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static View row(Activity screen, int list, int position) {
        RecyclerView recycler = screen.findViewById(list);
        // Robolectric lays nothing out by itself, so the list is measured and laid out at 1080 by
        // 1920 to bind holders. findViewHolderForAdapterPosition returns null for a position that
        // was not laid out, and reading itemView would then throw.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list, shown a few rows high, down to its last row, as a user's swipe does. */
    static void scrollToEnd(Activity screen, int list) {
        RecyclerView recycler = screen.findViewById(list);
        // At only 400 pixels high, a few rows fit and the list can really scroll. The 100000
        // offset overshoots, and RecyclerView stops at its last row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 400);
        recycler.scrollBy(0, 100000);
        App.settle();
    }

    static AttendanceList filterLastThreeDays() {
        AttendanceList list = App.open(AttendanceList.class);
        App.type(list, R.id.et_start_date, LocalDate.now().minusDays(3).format(PICKED));
        App.type(list, R.id.et_end_date, LocalDate.now().format(PICKED));
        App.tap(list, R.id.bt_apply);
        return list;
    }

    @Test
    public void thisMonthThenARangeThenPullToRefresh() {
        AttendanceList list = App.open(AttendanceList.class);
        // With no dates entered, the list holds this month's recorded days only.
        assertEquals(daysThisMonth(), rows(list, R.id.rv_attendance_list));

        list = filterLastThreeDays();
        assertEquals(3, rows(list, R.id.rv_attendance_list));
        // Position 1 is the middle of the three days; openMispunchDialog clicks this same row.
        View late = row(list, R.id.rv_attendance_list, 1);
        assertEquals("MP", ((TextView) late.findViewById(R.id.tv_mispunch)).getText().toString());
        assertEquals("L", ((TextView) late.findViewById(R.id.tv_late)).getText().toString());

        // onRefresh is called directly, as a pull would call it. The typed start date is cleared
        // and this month is reloaded.
        list.onRefresh();
        App.settle();
        assertEquals("", ((EditText) list.findViewById(R.id.et_start_date)).getText().toString());
        assertEquals(daysThisMonth(), rows(list, R.id.rv_attendance_list));
    }

    @Test
    public void pullAfterAnEmptyRangeReloadsThisMonth() {
        AttendanceList list = App.open(AttendanceList.class);
        // Fifty to sixty days back lies before any of E200's recorded days, so the filter yields
        // no rows.
        App.type(list, R.id.et_start_date, LocalDate.now().minusDays(60).format(PICKED));
        App.type(list, R.id.et_end_date, LocalDate.now().minusDays(50).format(PICKED));
        App.tap(list, R.id.bt_apply);
        assertEquals(0, rows(list, R.id.rv_attendance_list));
        assertFalse(ApprovalTest.pull(list));
        assertEquals(daysThisMonth(), rows(list, R.id.rv_attendance_list));
    }

    @Test
    public void filterWithoutStartDateIsAnErrorOnTheField() {
        AttendanceList list = App.open(AttendanceList.class);
        // Both date fields are left empty.
        App.tap(list, R.id.bt_apply);
        assertEquals("Select start date", ((EditText) list.findViewById(R.id.et_start_date)).getError().toString());
    }

    static Dialog openMispunchDialog() {
        AttendanceList list = filterLastThreeDays();
        // Clicking the mispunched row opens the query dialog, which is then taken as the latest
        // dialog shown.
        row(list, R.id.rv_attendance_list, 1).performClick();
        App.settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void mispunchQueryIsSentThenDeletedFromSummary() {
        Dialog query = openMispunchDialog();
        // Hour position 18 and minute position 30 turn into the out time "18:30" that the Summary
        // row shows below.
        assertEquals("General", ((Spinner) query.findViewById(R.id.sp_shift)).getSelectedItem().toString());
        ((Spinner) query.findViewById(R.id.sp_hours)).setSelection(18);
        ((Spinner) query.findViewById(R.id.sp_minutes)).setSelection(30);
        ((EditText) query.findViewById(R.id.et_comment)).setText("Forgot to check out");
        query.findViewById(R.id.tv_okay).performClick();
        App.settle();
        // The expected toast text keeps its trailing space.
        assertEquals("Query send successfully ", ShadowToast.getTextOfLatestToast());

        Summary summary = App.open(Summary.class);
        // The only row is the query just sent.
        assertEquals(1, rows(summary, R.id.rv_mispunch));
        View ticket = row(summary, R.id.rv_mispunch, 0);
        assertEquals("18:30", ((TextView) ticket.findViewById(R.id.tv_out_time)).getText().toString());
        ticket.findViewById(R.id.iv_delete).performClick();
        App.settle();
        assertEquals("Deleted successfully ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(summary, R.id.rv_mispunch));
        // The message view is looked up in the list's own parent, so the check reads the tv_msg
        // next to this list rather than the first view with that id in the screen.
        View tab = (View) summary.findViewById(R.id.rv_mispunch).getParent();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_msg).getVisibility());
    }

    @Test
    public void mispunchQueryGoesWithTheShiftPickedLastEvenBeforeTheShiftsArrive() throws Exception {
        AttendanceList list = filterLastThreeDays();
        row(list, R.id.rv_attendance_list, 1).performClick();
        // No App.settle follows the click, so the dialog is used before its shift list has loaded.
        Dialog early = ShadowDialog.getLatestDialog();
        ((EditText) early.findViewById(R.id.et_comment)).setText("Forgot to check out");
        early.findViewById(R.id.tv_okay).performClick();
        App.settle();
        assertEquals("Query send successfully ", ShadowToast.getTextOfLatestToast());

        Dialog query = openMispunchDialog();
        Spinner shift = query.findViewById(R.id.sp_shift);
        // The shift is moved to position 1 and back to 0, with a settle after each. The query must
        // go with the last pick, which the manager sees as General.
        shift.setSelection(1);
        App.settle();
        shift.setSelection(0);
        App.settle();
        ((EditText) query.findViewById(R.id.et_comment)).setText("Forgot to check out");
        query.findViewById(R.id.tv_okay).performClick();
        App.settle();
        // The request is read from the manager's side, where row 0 shows its shift.
        ApprovalTest.signInAs("M100", "manager100");
        AttendanceRequest requests = App.open(AttendanceRequest.class);
        assertEquals("Shift : General", ApprovalTest.text(row(requests, R.id.rv_approval, 0), R.id.tv_shift));

        ApprovalTest.signInAs("E200", "arjun200");
        Dialog offline = openMispunchDialog();
        ((EditText) offline.findViewById(R.id.et_comment)).setText("Forgot to check out");
        // App.offline runs the okay tap while the server is out of reach; ApprovalTest.tapOffline
        // makes the checks on that tap.
        App.offline(() -> ApprovalTest.tapOffline(offline.findViewById(R.id.tv_okay)));
    }

    @Test
    public void mispunchQueryWithoutCommentIsAnErrorOnTheField() {
        Dialog query = openMispunchDialog();
        // Okay is tapped with the comment left empty.
        query.findViewById(R.id.tv_okay).performClick();
        assertEquals("Enter comment", ((EditText) query.findViewById(R.id.et_comment)).getError().toString());
    }
}
