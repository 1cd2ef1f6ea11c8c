/*
 * Drives the manager's approval screens end to end. Tests sign in as E200 to file leaves or
 * mispunch queries through the real screens. They then switch to M100 to page, refresh, approve,
 * reject or delete those requests, and often sign back in as E200 to check the outcome. Before
 * every test, App.server() starts the HeroServer or reloads its records. Each tap is followed by
 * App.settle(), so requests and answers finish before any assertion.
 */
package com.evvenex.herolms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvenex.herolms.activities.ApplyLeave;
import com.evvenex.herolms.activities.AttendanceRequest;
import com.evvenex.herolms.activities.Dashboard;
import com.evvenex.herolms.activities.ENotification;
import com.evvenex.herolms.activities.Leave;
import com.evvenex.herolms.activities.LeaveRequest;
import com.evvenex.herolms.activities.Summary;
import com.evvenex.herolms.utils.HLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

    @Before
    public void startServer() throws Exception {
        App.server();
        // Granted before any screen opens, so every test runs with both location permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void signInAs(String employeeId, String password) {
        // Every user switch starts from HLUtils.cleardata and then goes through Login's own
        // fields.
        HLUtils.cleardata(RuntimeEnvironment.getApplication());
        App.signIn(employeeId, password);
    }

    /** E200 sends a mispunch query for the day with no check-out. */
    static void sendQuery() {
        // The spinner index and comment are fixed, so every query sent is alike.
        Dialog query = AttendanceListTest.openMispunchDialog();
        ((Spinner) query.findViewById(R.id.sp_hours)).setSelection(18);
        ((EditText) query.findViewById(R.id.et_comment)).setText("Forgot to check out");
        query.findViewById(R.id.tv_okay).performClick();
        App.settle();
    }

    static String text(View row, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // row has no view with that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void leaveRequestsComeInPagesOfTenAndAnApprovalReachesTheEmployee() {
        signInAs("E200", "arjun200");
        // Eleven leaves are one more than a page of ten, so the first load shows 10 and view more
        // adds the 11th.
        for (int i = 0; i < 11; i++) {
            LeaveTest.fill(1, 2, 1, "Errand " + i);
        }
        signInAs("M100", "manager100");
        LeaveRequest requests = App.open(LeaveRequest.class);
        assertEquals(10, AttendanceListTest.rows(requests, R.id.rv_approval));
        App.tap(requests, R.id.tv_view_more);
        assertEquals(11, AttendanceListTest.rows(requests, R.id.rv_approval));
        // Relies on row 0 here and row 0 of the employee's Leave list being the same leave, since
        // approving it must read as approved there.
        View newest = AttendanceListTest.row(requests, R.id.rv_approval, 0);
        assertEquals("Name : Arjun Das (E200)", text(newest, R.id.tv_name));
        newest.findViewById(R.id.tv_approve).performClick();
        App.settle();
        assertEquals("Approved ", ShadowToast.getTextOfLatestToast());
        AttendanceListTest.row(requests, R.id.rv_approval, 1).findViewById(R.id.tv_reject).performClick();
        App.settle();
        assertEquals("Rejected ", ShadowToast.getTextOfLatestToast());

        signInAs("E200", "arjun200");
        Leave leave = App.open(Leave.class);
        assertEquals("Status : approved", text(AttendanceListTest.row(leave, R.id.rv_applied_leave_list, 0), R.id.tv_status));
    }

    /** Pulls the list down as a user does: the spinner shows and the screen refreshes; tells whether the spinner stays. */
    static boolean pull(Activity screen) {
        SwipeRefreshLayout layout = screen.findViewById(R.id.pullto_refresh_layout);
        // Turns the spinner on before calling onRefresh, as the swipe gesture does; the cast
        // requires the activity to implement OnRefreshListener.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        App.settle();
        // Read after settling: false means the screen turned the spinner off once its reload
        // finished.
        return layout.isRefreshing();
    }

    @Test
    public void leaveRequestsRefreshFromEmptyScrollOnAndRefreshFromTheFirstPage() {
        signInAs("M100", "manager100");
        // Opened while nothing is waiting and kept across both user switches, so the pull reloads
        // a screen that first loaded empty.
        LeaveRequest requests = App.open(LeaveRequest.class);
        signInAs("E200", "arjun200");
        for (int i = 0; i < 11; i++) {
            LeaveTest.fill(1, 2, 1, "Errand " + i);
        }
        signInAs("M100", "manager100");
        assertFalse(pull(requests));
        assertEquals(10, AttendanceListTest.rows(requests, R.id.rv_approval));
        AttendanceListTest.scrollToEnd(requests, R.id.rv_approval);
        assertEquals(11, AttendanceListTest.rows(requests, R.id.rv_approval));
        // Pulling after scrolling to 11 rows gives 10 again, so a refresh replaces the list with
        // the first page instead of adding to it.
        pull(requests);
        assertEquals(10, AttendanceListTest.rows(requests, R.id.rv_approval));
    }

    @Test
    public void mispunchRequestsRefreshFromEmptyScrollOnAndKeepEarlierPages() {
        signInAs("M100", "manager100");
        AttendanceRequest requests = App.open(AttendanceRequest.class);
        assertTrue(shown(requests, R.id.tv_msg));
        signInAs("E200", "arjun200");
        for (int i = 0; i < 11; i++) {
            sendQuery();
        }
        signInAs("M100", "manager100");
        assertFalse(pull(requests));
        assertEquals(10, AttendanceListTest.rows(requests, R.id.rv_approval));
        AttendanceListTest.scrollToEnd(requests, R.id.rv_approval);
        assertEquals(11, AttendanceListTest.rows(requests, R.id.rv_approval));
        pull(requests);
        assertEquals(10, AttendanceListTest.rows(requests, R.id.rv_approval));
        // View more right after the refresh must give 11, so paging resumes from the first page,
        // not from where the earlier scroll had reached.
        App.tap(requests, R.id.tv_view_more);
        assertEquals(11, AttendanceListTest.rows(requests, R.id.rv_approval));
    }

    @Test
    public void mispunchRequestIsRejectedAndTheEmployeeSeesIt() {
        signInAs("E200", "arjun200");
        sendQuery();
        signInAs("M100", "manager100");
        AttendanceRequest requests = App.open(AttendanceRequest.class);
        // One query is less than a page, so view more stays GONE.
        assertEquals(1, AttendanceListTest.rows(requests, R.id.rv_approval));
        assertEquals(View.GONE, requests.findViewById(R.id.tv_view_more).getVisibility());
        AttendanceListTest.row(requests, R.id.rv_approval, 0).findViewById(R.id.tv_reject).performClick();
        App.settle();
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());

        signInAs("E200", "arjun200");
        Summary summary = App.open(Summary.class);
        // Back as the employee, the Summary mispunch list shows the rejection on its first row.
        assertEquals("Status : rejected", text(AttendanceListTest.row(summary, R.id.rv_mispunch, 0), R.id.tv_status));
    }

    @Test
    public void notificationsAreDecidedAndTheBadgeFollows() {
        signInAs("E200", "arjun200");
        LeaveTest.fill(1, 1, 1, "Doctor");
        sendQuery();
        signInAs("M100", "manager100");
        Dashboard dashboard = App.open(Dashboard.class);
        // One leave plus one query makes the badge read 2.
        assertEquals("2", ((TextView) dashboard.findViewById(R.id.count)).getText().toString());

        ENotification notification = App.open(ENotification.class);
        AttendanceListTest.row(notification, R.id.rv_apply_leave, 0).findViewById(R.id.tv_approve).performClick();
        App.settle();
        // A decision removes the row; once both lists are empty the empty message shows.
        assertEquals(0, AttendanceListTest.rows(notification, R.id.rv_apply_leave));
        AttendanceListTest.row(notification, R.id.rv_mispunch, 0).findViewById(R.id.tv_reject).performClick();
        App.settle();
        assertEquals(0, AttendanceListTest.rows(notification, R.id.rv_mispunch));
        assertEquals(View.VISIBLE, notification.findViewById(R.id.tv_msg).getVisibility());

        // A freshly opened Dashboard hides the notification area once nothing is waiting.
        assertFalse(shown(App.open(Dashboard.class), R.id.rl_notify));
    }

    @Test
    public void managerDeletesAPendingLeaveFromNotifications() {
        signInAs("E200", "arjun200");
        LeaveTest.fill(1, 1, 1, "Doctor");
        signInAs("M100", "manager100");
        ENotification notification = App.open(ENotification.class);
        AttendanceListTest.row(notification, R.id.rv_apply_leave, 0).findViewById(R.id.iv_delete).performClick();
        App.settle();
        assertEquals(0, AttendanceListTest.rows(notification, R.id.rv_apply_leave));

        signInAs("E200", "arjun200");
        // The delete removed the leave itself, not just the notification: the employee's own list
        // is empty.
        assertEquals(0, AttendanceListTest.rows(App.open(Leave.class), R.id.rv_applied_leave_list));
    }

    /** Taps a decision while the server can't be reached: the user is told, and no progress dialog stays. */
    static void tapOffline(View button) {
        button.performClick();
        App.settle();
        assertEquals("Something getting wrong.Please try again ", ShadowToast.getTextOfLatestToast());
        // No dialog left showing, so a progress dialog opened for the request is closed on failure
        // too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Resets toasts so the next call's check cannot pass on this call's toast.
        ShadowToast.reset();
    }

    @Test
    public void decisionsWithTheServerOutOfReachSaySo() throws Exception {
        signInAs("E200", "arjun200");
        LeaveTest.fill(1, 1, 1, "Doctor");
        sendQuery();
        signInAs("M100", "manager100");
        // All three screens are opened while the server answers, so their rows exist before it
        // stops; the test keeps and taps each of them.
        LeaveRequest leaves = App.open(LeaveRequest.class);
        AttendanceRequest mispunches = App.open(AttendanceRequest.class);
        ENotification notification = App.open(ENotification.class);
        App.offline(() -> {
            tapOffline(AttendanceListTest.row(leaves, R.id.rv_approval, 0).findViewById(R.id.tv_approve));
            tapOffline(AttendanceListTest.row(mispunches, R.id.rv_approval, 0).findViewById(R.id.tv_approve));
            tapOffline(AttendanceListTest.row(notification, R.id.rv_apply_leave, 0).findViewById(R.id.tv_reject));
            tapOffline(AttendanceListTest.row(notification, R.id.rv_mispunch, 0).findViewById(R.id.iv_delete));
        });
    }

    /** The "view more" of the Summary tab that holds the list. */
    static View viewMore(Activity summary, int list) {
        // Each Summary tab has its own view more with the same id, so the search starts from the
        // list's parent; the activity's findViewById would return the first match only.
        return ((View) summary.findViewById(list).getParent()).findViewById(R.id.tv_view_more);
    }

    @Test
    public void summaryTabsAddLaterPagesAndADeleteReloadsFromTheFirst() {
        signInAs("E200", "arjun200");
        for (int i = 0; i < 11; i++) {
            // One leave and one query per round give both Summary lists 11 entries.
            LeaveTest.fill(1, 2, 1, "Errand " + i);
            sendQuery();
        }
        int[] lists = {R.id.rv_apply_leave, R.id.rv_mispunch};
        Summary summary = App.open(Summary.class);
        for (int list : lists) {
            assertEquals(10, AttendanceListTest.rows(summary, list));
            AttendanceListTest.scrollToEnd(summary, list);
            assertEquals(11, AttendanceListTest.rows(summary, list));
        }
        // Reopened so both lists start again from the first page before view more is tried.
        summary = App.open(Summary.class);
        for (int list : lists) {
            viewMore(summary, list).performClick();
            App.settle();
            assertEquals(11, AttendanceListTest.rows(summary, list));
            AttendanceListTest.row(summary, list, 0).findViewById(R.id.iv_delete).performClick();
            App.settle();
            // Deleting one of 11 must leave exactly 10, so a refetched first page is never added
            // on top of rows already shown.
            assertEquals(10, AttendanceListTest.rows(summary, list));
        }
    }

    @Test
    public void answersThatAreNotJsonOrDontComeSaySo() throws Exception {
        HLUtils.cleardata(RuntimeEnvironment.getApplication());
        App.unreadable(() -> {
            // Sign-in against a non-JSON answer starts no next screen, shows the error toast and
            // leaves no dialog showing.
            assertNull(App.signIn("E200", "arjun200"));
            assertEquals("Something getting wrong.Please try again ", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
        signInAs("M100", "manager100");
        Runnable openScreens = () -> {
            for (Class<? extends Activity> screen : List.of(ENotification.class, Summary.class, ApplyLeave.class, LeaveRequest.class)) {
                // Reset per screen so each check sees only the toast that screen raised.
                ShadowToast.reset();
                App.open(screen);
                assertEquals("Something getting wrong.Please try again ", ShadowToast.getTextOfLatestToast());
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    assertFalse(dialog.isShowing());
                }
            }
        };
        // The same four screens are checked once against a page that isn't JSON and once with
        // nothing listening.
        App.unreadable(openScreens);
        App.offline(openScreens);
    }

    @Test
    public void nothingWaitingShowsTheEmptyMessage() {
        signInAs("E200", "arjun200");
        // Right after the reload, neither screen has anything to list for E200, so both show the
        // empty message.
        assertTrue(shown(App.open(LeaveRequest.class), R.id.tv_msg));
        assertTrue(shown(App.open(ENotification.class), R.id.tv_msg));
    }
}
