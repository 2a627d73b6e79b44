/*
 * Robolectric tests of the My meetings screens: status tabs, meeting details and cancel, update of
 * date, time, venue and remarks, the comment thread, and opening a meeting from a push intent.
 * Most tests start from openMeetingsFromMenu, which stores the activity in the field home that
 * every helper reads. Helpers read rows through ListView children, so they count and reach only
 * rows that have been laid out. Several tests save instance state mid-request to check that the
 * reply still lands.
 */
package research.srtek.com.research;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** My meetings: tabs, detail and cancel, update, comments. */
public class MeetingsTest extends AppTest {
    /**
     * Set by openMeetingsFromMenu or by the tests that build the activity themselves; every helper
     * reads it.
     */
    Home_Screen home;

    @Before
    public void freshTab() {
        // The selected tab is static, so it is cleared before each test and the screen opens on
        // its own default tab, which here lists the confirmed meeting.
        MyMeetings_Fragment.mSelectedTab = null;
    }

    private void openMeetingsFromMenu() throws Exception {
        home = startHome();
        waitFor(() -> shown(home) instanceof Dashboard_Fragment);
        Home_Screen.mMenuIcon.performClick();
        home.findViewById(R.id.meetingsLayout).performClick();
        waitFor(() -> shown(home) instanceof MyMeetings_Fragment && rows(R.id.meetingLV) > 0);
    }

    /**
     * getChildCount counts laid-out row views, not adapter entries, which is enough for these
     * short lists.
     */
    private int rows(int list) {
        return ((ListView) home.findViewById(list)).getChildCount();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt counts from the first visible row, so i matches the position only while the list
     * is at its top.
     */
    private View row(int list, int i, int id) {
        return ((ListView) home.findViewById(list)).getChildAt(i).findViewById(id);
    }

    private String rowText(int i, int id) {
        return ((TextView) row(R.id.meetingLV, i, id)).getText().toString();
    }

    /** Taps a view of list row i and waits for the screen it opens to have loaded. */
    private void tap(int i, int id, Class<?> screen) {
        // The row must exist as a child before it can be tapped.
        waitFor(() -> rows(R.id.meetingLV) > i);
        row(R.id.meetingLV, i, id).performClick();
        // The screen counts as loaded when it is the right class, the loader is hidden, and its
        // MainLayout, if it has one, is shown.
        waitFor(() -> screen.isInstance(shown(home)) && !Home_Screen.mLoadingLayout.isShown()
                && (home.findViewById(R.id.MainLayout) == null || home.findViewById(R.id.MainLayout).isShown()));
    }

    private void tab(int id, int count) {
        home.findViewById(id).performClick();
        // Waits for the exact row count and for the loader to be hidden, so the rows come from the
        // new tab's reply.
        waitFor(() -> rows(R.id.meetingLV) == count && !Home_Screen.mLoadingLayout.isShown());
    }

    private void clickOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves the app while the request is on its way; the reply then closes the loader. */
    private void leaveAndWaitForTheReply() {
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, new Bundle());
        // Waits for both a toast and a hidden loader, since either alone could come before the
        // reply is handled.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && Home_Screen.mLoadingLayout.getVisibility() != View.VISIBLE);
    }

    private static String day(int days, String pattern) {
        // Locale.US keeps "MMM" as English month abbreviations whatever the default locale is.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    @Test
    public void tabsListTheContactsMeetingsByStatus() throws Exception {
        openMeetingsFromMenu();
        assertEquals(1, rows(R.id.meetingLV));
        assertEquals("Crest Bank", rowText(0, R.id.corpName));
        assertEquals("Rahul Shah, Meera Iyer", rowText(0, R.id.authorName));
        // The list row shows a 12-hour time with AM/PM, while the detail screen shows 24-hour time
        // after "@".
        assertEquals(day(7, "dd/MM/yyyy") + " at 10:30 AM", rowText(0, R.id.meetingDate));
        tab(R.id.pendingTV, 2);
        assertEquals("Nimbus Infotech", rowText(0, R.id.corpName));
        assertEquals("Orbit Autos", rowText(1, R.id.corpName));
        // Pending rows show their menu, which opens the update screen; cancelled rows hide it.
        assertEquals(View.VISIBLE, row(R.id.meetingLV, 0, R.id.menu).getVisibility());
        tab(R.id.canceledTV, 1);
        assertEquals("Apex Motors", rowText(0, R.id.corpName));
        assertEquals(View.GONE, row(R.id.meetingLV, 0, R.id.menu).getVisibility());
    }

    @Test
    public void detailShowsMeetingAndCancelMovesItToCancelledTab() throws Exception {
        openMeetingsFromMenu();
        tap(0, R.id.meetingDate, Meeting_Details_Fragment.class);
        assertEquals("Crest Bank", text(R.id.CompanyNameTV));
        assertEquals("Confirmed", text(R.id.CompanyStatusTV));
        assertEquals("Rahul Shah,Meera Iyer", text(R.id.RepresentativeTV));
        // The client line joins the representatives, then " - ", then the contact's name.
        assertEquals("Rahul Shah,Meera Iyer - Asha Mehta", text(R.id.ClientNameTV));
        assertEquals(day(7, "MMM dd, yyyy") + " @ 10:30", text(R.id.DateTimeTV));
        assertEquals("Crest Bank House, Fort, Mumbai", text(R.id.venueET));
        assertEquals("Loan growth and asset quality outlook.", text(R.id.RemarksET));
        // On the detail screen SubmitTV is the cancel action; confirming its dialog empties the
        // confirmed tab and moves the meeting to the cancelled tab, which goes from 1 row to 2.
        home.findViewById(R.id.SubmitTV).performClick();
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> shown(home) instanceof MyMeetings_Fragment && home.findViewById(R.id.NoMeetingsLayout).isShown());
        assertEquals("The meeting has been cancelled successfully!", ShadowToast.getTextOfLatestToast());
        tab(R.id.canceledTV, 2);
    }

    @Test
    public void cancelReplyAfterTheAppIsLeftDoesNotCrash() throws Exception {
        openMeetingsFromMenu();
        tap(0, R.id.meetingDate, Meeting_Details_Fragment.class);
        home.findViewById(R.id.SubmitTV).performClick();
        // The looper is not idled after Yes, so the activity saves its state before the cancel
        // reply is handled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Yes, then away at once
        leaveAndWaitForTheReply();
        assertEquals("The meeting has been cancelled successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateKeepsNewDateTimeVenueAndRemarks() throws Exception {
        openMeetingsFromMenu();
        tab(R.id.pendingTV, 2);
        tap(0, R.id.menu, UpdateMeeting_Fragment.class);
        assertEquals("Arjun Nair", text(R.id.RepresentativeNameTV));
        assertEquals(day(12, "dd/MM/yyyy"), text(R.id.DateTV));
        // The date picker takes a month starting at 0, hence getMonthValue() - 1.
        LocalDate d = LocalDate.now().plusDays(20);
        home.findViewById(R.id.DateLayout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        clickOk(date);
        ((TextView) home.findViewById(R.id.RemarksET)).setText("");
        // After the date is changed, Update asks for the time again, and only then for the remarks
        // that were cleared.
        home.findViewById(R.id.UpdateBT).performClick();
        assertEquals("Please select preferred time", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.TimeLayout).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(16, 5);
        clickOk(time);
        home.findViewById(R.id.UpdateBT).performClick();
        assertEquals("Please enter remarks", ShadowToast.getTextOfLatestToast());
        ((TextView) home.findViewById(R.id.RemarksET)).setText("Q3 numbers");
        ((TextView) home.findViewById(R.id.venueET)).setText("Hotel Leela, Bengaluru");
        home.findViewById(R.id.UpdateBT).performClick();
        waitFor(() -> shown(home) instanceof MyMeetings_Fragment && rows(R.id.meetingLV) == 2);
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        // The updated Nimbus Infotech meeting is now the second pending row.
        assertEquals("Nimbus Infotech", rowText(1, R.id.corpName));
        tap(1, R.id.corpName, Meeting_Details_Fragment.class);
        assertEquals(day(20, "MMM dd, yyyy") + " @ 16:05", text(R.id.DateTimeTV));
        assertEquals("Hotel Leela, Bengaluru", text(R.id.venueET));
        assertEquals("Q3 numbers", text(R.id.RemarksET));
    }

    @Test
    public void commentsShowThreadAndSendNewComment() throws Exception {
        openMeetingsFromMenu();
        // The first comment row shows its contactLayout.
        tap(0, R.id.commentsTV, Comments_Fragment.class);
        waitFor(() -> rows(R.id.commentsList) == 2);
        assertEquals(View.VISIBLE, row(R.id.commentsList, 0, R.id.contactLayout).getVisibility());
        home.findViewById(R.id.SendET).performClick();
        assertEquals("Please type something to send", ShadowToast.getTextOfLatestToast());
        ((TextView) home.findViewById(R.id.TypeEt)).setText("See you there");
        home.findViewById(R.id.SendET).performClick();
        waitFor(() -> rows(R.id.commentsList) == 3);
        assertEquals("See you there", ((TextView) row(R.id.commentsList, 2, R.id.userComment)).getText().toString());
        ((TextView) home.findViewById(R.id.TypeEt)).setText("Running late");
        home.findViewById(R.id.SendET).performClick();
        // The last send is followed at once by saving state, yet the reply must still add the
        // fourth comment.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, new Bundle()); // the user leaves the app
        waitFor(() -> rows(R.id.commentsList) == 4);
    }

    @Test
    public void unchangedAfternoonTimeIsSentBackUnchanged() throws Exception {
        openMeetingsFromMenu();
        tab(R.id.pendingTV, 2);
        tap(0, R.id.menu, UpdateMeeting_Fragment.class);
        Locale real = Locale.getDefault();
        try {
            // The unchanged 3:00 PM is sent while KOREA is the default locale. The list must still
            // show "03:00 PM" and the detail screen "15:00".
            Locale.setDefault(Locale.KOREA); // a device language whose afternoon marker is not PM
            home.findViewById(R.id.UpdateBT).performClick();
        } finally {
            Locale.setDefault(real);
        }
        waitFor(() -> shown(home) instanceof MyMeetings_Fragment && rows(R.id.meetingLV) == 2);
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(day(12, "dd/MM/yyyy") + " at 03:00 PM", rowText(0, R.id.meetingDate));
        tap(0, R.id.corpName, Meeting_Details_Fragment.class);
        assertEquals(day(12, "MMM dd, yyyy") + " @ 15:00", text(R.id.DateTimeTV));
    }

    @Test
    public void updateReplyAfterTheAppIsLeftDoesNotCrash() throws Exception {
        openMeetingsFromMenu();
        tab(R.id.pendingTV, 2);
        tap(0, R.id.menu, UpdateMeeting_Fragment.class);
        home.findViewById(R.id.UpdateBT).performClick();
        leaveAndWaitForTheReply();
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsFilterByContactAndEmptyTabShowsMessage() throws Exception {
        storeUser("neha@client.example", PASSWORD);
        // A second stored user, with launch(null) giving an intent with no push data.
        home = Robolectric.buildActivity(Home_Screen.class, launch(null)).setup().get();
        waitFor(() -> shown(home) instanceof Dashboard_Fragment && home.findViewById(R.id.pendingLayout) != null);
        // The dashboard's pending entry opens My meetings on the pending tab. That tab is empty
        // for this user, so the empty message shows and the list is gone.
        home.findViewById(R.id.pendingLayout).performClick();
        waitFor(() -> shown(home) instanceof MyMeetings_Fragment && home.findViewById(R.id.NoMeetingsLayout).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.meetingLV).getVisibility());
        tab(R.id.confirmTV, 1);
        assertEquals("Vertex Software", rowText(0, R.id.corpName));
        // The cancelled tab is empty too; only the empty message is awaited because the list has
        // no rows to count.
        home.findViewById(R.id.canceledTV).performClick();
        waitFor(() -> home.findViewById(R.id.NoMeetingsLayout).isShown());
    }

    @Test
    public void cancelledMeetingFromNotificationOffersNoCancel() throws Exception {
        storeUser(EMAIL, PASSWORD);
        // The paramList extra holds a JSON array of Value entries that takes the activity straight
        // to a meeting's details. For a cancelled meeting, the cancel action must be hidden.
        Intent push = new Intent().putExtra("paramList", "[{\"Value\":\"3\"},{\"Value\":\"Meeting\"}]");
        home = Robolectric.buildActivity(Home_Screen.class, launch(push)).setup().get();
        waitFor(() -> shown(home) instanceof Meeting_Details_Fragment
                && home.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
        assertEquals("Cancelled", text(R.id.CompanyStatusTV));
        assertEquals(View.GONE, home.findViewById(R.id.SubmitTV).getVisibility());
    }
}
