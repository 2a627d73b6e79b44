/*
 * Robolectric tests that walk Home_Screen through making a meeting request: finding a company by
 * sector or by corporate name, picking its representatives, filling date, time, venue and remarks,
 * then submitting. The helpers build on one another: meetings() opens My meetings, corpPanel and
 * corpSearch or the sector spinners lead to the results list, toConfirm picks representatives, and
 * confirm fills the confirm screen. The stored request is read back from the last entry of the
 * "meetings" array in server.data, and screen checks use the latest toast or view text. Tests that
 * change the default Locale or TimeZone put the real one back in a finally block.
 */
package research.srtek.com.research;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class MeetingRequestTest extends AppTest {
    /**
     * The field is static, so it is set before each test to give every test the sector search
     * panel at the start; corpPanel moves to the corporate panel by tapping its heading.
     */
    @Before
    public void sectorPanel() {
        Add_New_Request_Fragment.mSelectedLayout = "SectorLayout";
    }

    /**
     * The sector spinner is ready once it holds 13 entries, which the first wait checks before
     * anything is picked.
     */
    @Test
    public void searchBySectorListsMatchingCompaniesUnderTheirSectors() throws Exception {
        Home_Screen home = meetings();
        home.findViewById(R.id.addNewReqBtn).performClick();
        waitFor(() -> shown(home) instanceof Add_New_Request_Fragment && ((Spinner) home.findViewById(R.id.thirdSpinner)).getCount() == 13);
        String[] toasts = {"Please select any city", "Please select any corporate status", "Please select any sector"};
        // thirdSpinner appears twice: after the first sector at index 1, the second pick at index
        // 2 adds a second sector to the search.
        int[] spinners = {R.id.locationSpinner, R.id.secondSpinner, R.id.thirdSpinner, R.id.thirdSpinner};
        // In the first three passes, search is pressed before the spinner is set, so the toasts
        // must come in order. i=0 expects the city toast and then sets the city, i=1 the status,
        // i=2 the first sector, and i=3 only adds the second sector.
        for (int i = 0; i < 4; i++) {
            if (i < 3) click(home, R.id.searchBtn, toasts[i]);
            ((Spinner) home.findViewById(spinners[i])).setSelection(i < 3 ? 1 : 2, false); // Mumbai, Listed, Automobiles, BFSI
            idle();
        }
        home.findViewById(R.id.searchBtn).performClick();
        ListView list = results(home);
        assertEquals(3, list.getCount());
        // row() appends the sector name only when its view is shown, so the joined text shows the
        // name on the first row of each sector group and not on Orbit Autos.
        assertEquals("Apex Motors Automobiles Orbit Autos Crest Bank BFSI ", row(list, 0) + row(list, 1) + row(list, 2));
        // Row 1 is bound again, from a fresh view, after row 2 (the BFSI row); its sector name
        // must still be hidden.
        assertEquals("Orbit Autos ", row(list, 1)); // bound again after a row of another sector
    }

    @Test
    public void searchByCorporateTakesASuggestionAndRefusesAnUnknownName() throws Exception {
        Home_Screen home = meetings();
        // mAddIcon is a second way into the add request screen besides addNewReqBtn.
        Home_Screen.mAddIcon.performClick();
        AutoCompleteTextView corp = corpPanel(home);
        // "Zeta" is typed without taking a suggestion, so search must refuse it with a toast.
        corp.setText("Zeta");
        click(home, R.id.searchBtn, "Please enter valid corporate");
        ListView list = corpSearch(home, corp);
        assertEquals(1, list.getCount());
        assertEquals("Crest Bank BFSI ", row(list, 0));
    }

    @Test
    public void representativesAreChosenAndTheReportsLinkOpensTheCompanysReports() throws Exception {
        // Adds 14 representatives to company 4. For i=3 the RepId is "103" and for i=16 it is
        // "1016", which brings the grid to the 16 cells toConfirm waits for.
        for (int i = 3; i <= 16; i++) // more representatives than fit on the screen
            server.data.getJSONArray("representatives").put(new JSONObject().put("RepId", "10" + i).put("CompanyId", 4).put("RepName", "Rep " + i));
        Home_Screen home = meetings();
        home.findViewById(R.id.addNewReqBtn).performClick();
        ListView list = corpSearch(home, corpPanel(home));
        // The view is built without a convertView, but its reportsTV listener still opens
        // Corporate_Report_Listing for the row's company, with id "4".
        list.getAdapter().getView(0, null, list).findViewById(R.id.reportsTV).performClick();
        waitFor(() -> shown(home) instanceof Corporate_Report_Listing && ((ListView) home.findViewById(R.id.sectorslist)).getCount() > 0);
        assertEquals("4", shown(home).getArguments().getString("CorporateId"));
        // The back icon returns to the search results, and results() waits for that list again.
        Home_Screen.mBackIcon.performClick();
        list = results(home);
        list.getAdapter().getView(0, null, list).findViewById(R.id.representativeTV).performClick();
        // Picks the first cell and the last one (index 15, "Rep 16"), so the stored RepIds become
        // "1,1016".
        toConfirm(home, 16, 0, 15);
        assertEquals("Rahul Shah,Rep 16", text(home, R.id.RepresentativeNameTV));
        confirm(home, 9, 0);
        home.findViewById(R.id.SubmitTV).performClick();
        waitFor(() -> shown(home) instanceof MyMeetings_Fragment);
        assertEquals("1,1016 ", lastMeeting("RepIds"));
    }

    @Test
    public void confirmAsksForDateTimeVenueAndRemarksInTurn() throws Exception {
        // Each pass presses Confirm with the next field still missing, checks its toast, then
        // fills that field: the date one day ahead, the time 9:05, then "x" for venue and remarks.
        Home_Screen home = confirmScreen();
        String[] toasts = {"Please select preferred date", "Please select preferred time", "Please enter venue", "Please enter remarks"};
        for (int i = 0; i < 4; i++) {
            click(home, R.id.ConfirmBT, toasts[i]);
            if (i == 0) {
                // Tapping the time before any date is chosen puts an error on DateTV instead of
                // opening the picker.
                home.findViewById(R.id.TimeLayout).performClick();
                assertEquals("Please select date first", ((TextView) home.findViewById(R.id.DateTV)).getError().toString());
                pickDate(home, 1);
            } else if (i == 1) pickTime(home, 9, 5);
            else ((EditText) home.findViewById(i == 2 ? R.id.venueET : R.id.RemarksET)).setText("x");
        }
        String date = text(home, R.id.DateTV);
        home.findViewById(R.id.ConfirmBT).performClick();
        waitFor(() -> shown(home) instanceof MeetingDetail_Submit_Request);
        // The summary shows the hour unpadded and the minute padded, so 9 and 5 give "9:05".
        assertEquals(date + " @ 9:05", text(home, R.id.DateTimeTV));
    }

    @Test
    public void submittedRequestIsKeptPendingAndListedInThePendingTab() throws Exception {
        Home_Screen home = confirmScreen();
        Locale real = Locale.getDefault();
        try {
            // With KOREA as the default locale, the afternoon time must still be stored in 24-hour
            // form as "14:30".
            Locale.setDefault(Locale.KOREA); // a device language whose afternoon marker is not PM
            confirm(home, 14, 30);
        } finally {
            Locale.setDefault(real);
        }
        home.findViewById(R.id.SubmitTV).performClick();
        waitFor(() -> shown(home) instanceof MyMeetings_Fragment);
        assertEquals("Meeting request added successfully!", ShadowToast.getTextOfLatestToast());
        // The expected string lists the values of the given keys in order; "1,2" are the two cells
        // picked in confirmScreen.
        assertEquals("4 1,2 1 14:30 Fort Growth Pending ", lastMeeting("CompanyId", "RepIds", "Day", "Time", "Venue", "Remarks", "Status"));
        home.findViewById(R.id.pendingTV).performClick();
        // The new request adds one row, so the pending tab must reach 3 rows.
        waitFor(() -> ((ListView) home.findViewById(R.id.meetingLV)).getCount() == 3);
    }

    @Test
    public void replyAfterTheAppIsLeftStillClosesTheLoader() throws Exception {
        Home_Screen home = confirmScreen();
        confirm(home, 11, 0);
        home.findViewById(R.id.SubmitTV).performClick();
        // Saving instance state right after Submit means the reply arrives after the activity's
        // state is saved. The test still expects the loader hidden and the success toast.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, new Bundle()); // the user leaves the app
        waitFor(() -> Home_Screen.mLoadingLayout.getVisibility() != View.VISIBLE);
        assertEquals("Meeting request added successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teaserRequestCarriesTheTeaserAndItsRepresentatives() throws Exception {
        Home_Screen home = teaser(2);
        assertEquals("Crest Bank", text(home, R.id.CompanyNameTV));
        confirm(home, 9, 0);
        home.findViewById(R.id.SubmitTV).performClick();
        waitFor(() -> shown(home) instanceof MyMeetings_Fragment);
        // Unlike the summary screen, the stored time is padded, so 9:00 becomes "09:00".
        assertEquals("4 1,2 09:00 1 ", lastMeeting("CompanyId", "RepIds", "Time", "TeaserId"));
    }

    @Test
    public void serverRefusalIsToastedAndTheRequestStays() throws Exception {
        // Teaser row 0 has no representatives.
        Home_Screen home = teaser(0); // a teaser without representatives
        confirm(home, 10, 0);
        ((EditText) home.findViewById(R.id.RemarksET)).setText("");
        // Blank remarks are refused with a toast before anything is sent.
        click(home, R.id.SubmitTV, "Please enter remarks!");
        ((EditText) home.findViewById(R.id.RemarksET)).setText("Visit");
        home.findViewById(R.id.SubmitTV).performClick();
        // The server refuses the request for having no representative; the screen stays on the
        // summary and the meetings array keeps its 5 entries.
        waitFor(() -> "Please select any one representative".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MeetingDetail_Submit_Request.class, shown(home).getClass());
        assertEquals(5, server.data.getJSONArray("meetings").length());
    }

    @Test
    public void timeTodayMustBeLaterThanTheClockWhenTheTimeIsSet() throws Exception {
        Home_Screen home = teaser(2);
        long day = 86400000L, off = Math.floorMod(590 * 60000L - System.currentTimeMillis(), day);
        TimeZone real = TimeZone.getDefault(), at0950 = new SimpleTimeZone((int) (off > day / 2 ? off - day : off), "b");
        try {
            TimeZone.setDefault(at0950);
            pickDate(home, 0);
            // The picker is opened under a zone 40 minutes (2400000 ms) behind, reading 9:10, and
            // the time is set under the 9:50 zone. So 9:20 is later than the clock at opening but
            // earlier than the clock at setting, and must be refused, leaving TimeTV empty; 9:55
            // is kept.
            for (int minute : new int[]{20, 55}) {
                TimeZone.setDefault(new SimpleTimeZone(at0950.getRawOffset() - 2400000, "a")); // dialog opened at 9:10
                home.findViewById(R.id.TimeLayout).performClick();
                TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
                TimeZone.setDefault(at0950); // time set at 9:50
                d.updateTime(9, minute);
                d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                assertEquals(minute == 20 ? "" : "9:55", text(home, R.id.TimeTV));
            }
        } finally {
            TimeZone.setDefault(real);
        }
    }

    /**
     * Waits for the dashboard before the menu is opened, then taps the given menu entry.
     */
    private Home_Screen open(int menuItem) throws Exception {
        Home_Screen home = startHome();
        waitFor(() -> shown(home) instanceof Dashboard_Fragment);
        Home_Screen.mMenuIcon.performClick();
        home.findViewById(menuItem).performClick();
        return home;
    }

    private Home_Screen meetings() throws Exception {
        Home_Screen home = open(R.id.meetingsLayout);
        // The meetings list counts as ready once its adapter is set.
        waitFor(() -> shown(home) instanceof MyMeetings_Fragment && ((ListView) home.findViewById(R.id.meetingLV)).getAdapter() != null);
        return home;
    }

    private Home_Screen teaser(int row) throws Exception {
        Home_Screen home = open(R.id.teaserLayoutL);
        // The teaser row is bound into a fresh view that is never attached; its meeting button is
        // tapped there.
        waitFor(() -> shown(home) instanceof Teaser_Listing_Fragment && ((ListView) home.findViewById(R.id.teaserList)).getCount() == 3);
        ListView list = home.findViewById(R.id.teaserList);
        list.getAdapter().getView(row, null, list).findViewById(R.id.TeaserMeetingBT).performClick();
        waitFor(() -> shown(home) instanceof New_Request_Confirm_Fragment);
        return home;
    }

    private Home_Screen confirmScreen() throws Exception {
        Home_Screen home = meetings();
        home.findViewById(R.id.addNewReqBtn).performClick();
        ListView list = corpSearch(home, corpPanel(home));
        // Taps row 0 of the corporate results, which leads to the representative grid; toConfirm
        // then picks both of its 2 cells.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        toConfirm(home, 2, 0, 1);
        return home;
    }

    private static AutoCompleteTextView corpPanel(Home_Screen home) {
        // The corporate heading is only tapped after mainLayout shows, which means the form has
        // loaded.
        waitFor(() -> shown(home) instanceof Add_New_Request_Fragment && home.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.SearchByCorpHeading).performClick();
        return home.findViewById(R.id.corporate_AutoComplete);
    }

    /**
     * "cr" gives two suggestions. Once the first full name is typed, the adapter must filter down
     * to 1 before search is pressed.
     */
    private static ListView corpSearch(Home_Screen home, AutoCompleteTextView corp) {
        corp.setText("cr");
        waitFor(() -> corp.getAdapter() != null && corp.getAdapter().getCount() == 2);
        corp.setText(corp.getAdapter().getItem(0).toString());
        waitFor(() -> corp.getAdapter().getCount() == 1);
        home.findViewById(R.id.searchBtn).performClick();
        return results(home);
    }

    private static ListView results(Home_Screen home) {
        waitFor(() -> shown(home) instanceof Search_Request_Fragment && ((ListView) home.findViewById(R.id.searchList)).getCount() > 0);
        return home.findViewById(R.id.searchList);
    }

    private static String row(ListView list, int i) {
        // The row is built with a null convertView, so each call binds a new view.
        View v = list.getAdapter().getView(i, null, list);
        TextView sector = v.findViewById(R.id.sectorName);
        return ((TextView) v.findViewById(R.id.corpNAme)).getText() + " " + (sector.getVisibility() == View.VISIBLE ? sector.getText() + " " : "");
    }

    /** Picks the representatives at the given places, each in the cell the grid recycles from the one before. */
    private static void toConfirm(Home_Screen home, int cells, int... picks) {
        // Waits for the grid to hold the expected number of cells, then checks that Next refuses
        // while nothing is picked.
        waitFor(() -> shown(home) instanceof New_Request_Fragment && ((GridView) home.findViewById(R.id.representativeGrid)).getCount() == cells);
        click(home, R.id.nextBtn, "Please select any one representative");
        GridView grid = home.findViewById(R.id.representativeGrid);
        View cell = null;
        // Each pick passes the previous cell in as convertView, so the adapter rebinds a used
        // view. The tap on it must register for the new position.
        for (int i : picks) (cell = grid.getAdapter().getView(i, cell, grid)).findViewById(R.id.UnSelectedLayout).performClick();
        home.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> shown(home) instanceof New_Request_Confirm_Fragment);
    }

    /**
     * Date one day ahead, plus "Fort" and "Growth", which the submit tests expect to find in the
     * stored request.
     */
    private static void confirm(Home_Screen home, int hour, int minute) {
        pickDate(home, 1);
        pickTime(home, hour, minute);
        ((EditText) home.findViewById(R.id.venueET)).setText("Fort");
        ((EditText) home.findViewById(R.id.RemarksET)).setText("Growth");
        home.findViewById(R.id.ConfirmBT).performClick();
        waitFor(() -> shown(home) instanceof MeetingDetail_Submit_Request);
    }

    private static void pickDate(Home_Screen home, int days) {
        home.findViewById(R.id.DateLayout).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is taken in the current default time zone, so a test that changes the zone
        // first gets that zone's day. updateDate gets Calendar's month, which starts at 0 like the
        // picker's.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued main-looper work run after the dialog's OK.
        idle();
    }

    private static void pickTime(Home_Screen home, int hour, int minute) {
        home.findViewById(R.id.TimeLayout).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String lastMeeting(String... keys) throws Exception {
        JSONArray all = server.data.getJSONArray("meetings");
        StringBuilder out = new StringBuilder();
        // JSONObject.opt returns null for a key that is missing, and StringBuilder writes that as
        // "null", so a missing key shows up in the result instead of throwing.
        for (String k : keys) out.append(all.getJSONObject(all.length() - 1).opt(k)).append(' ');
        return out.toString();
    }

    private static void click(Home_Screen home, int id, String toast) {
        home.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Home_Screen home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the paused main looper clock by 100 ms and runs the tasks due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
