/*
 * Drives the calendar, events list, conference registration, road-show booking and my-schedule
 * screens through a Home_Screen built by Robolectric against the stub server's data. Each test
 * signs a contact in and opens a menu entry through open, then runs every tap through settle so
 * that queued work and server replies finish before it checks views. Form helpers (available,
 * requestCorporate) fill the registration form the way a user would, and requests() reads what the
 * server stored. Several tests change server.data or route a reply before opening a screen, so the
 * change is in place for that screen's first load.
 */
package research.srtek.com.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import research.srtek.com.research.model.Calendar_Model;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;

import stubserver.StubServer;

/** Calendar and events: month view, events list, conference and road-show registration, my schedule. */
public class EventsTest extends AppTest {
    /** Signs in the contact and opens the menu entry. */
    private Home_Screen open(String email, int menuEntry) throws Exception {
        // The dashboard must be showing before the menu icon is tapped, so the menu entry is
        // clicked on a fully built home screen.
        storeUser(email, PASSWORD);
        Home_Screen home = Robolectric.buildActivity(Home_Screen.class, launch(null)).setup().get();
        waitFor(() -> shown(home) instanceof Dashboard_Fragment);
        Home_Screen.mMenuIcon.performClick();
        home.findViewById(menuEntry).performClick();
        settle();
        return home;
    }

    /** Runs the clicks' work, waits for every reply (one screen's may hide the shared loader before another's) and lays the views out. */
    private static void settle() {
        // The first idle runs the click handlers, which queue the requests that quiet() then waits
        // on; the timed idle afterwards lets views posted after the replies lay out.
        shadowOf(Looper.getMainLooper()).idle();
        quiet();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Home_Screen home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    private static String slots(Spinner spinner) {
        StringBuilder b = new StringBuilder();
        // Each item is followed by a comma, the last one included, so a spinner holding only
        // "Select Time" gives "Select Time,".
        for (int i = 0; i < spinner.getCount(); i++) b.append(spinner.getItemAtPosition(i)).append(',');
        return b.toString();
    }

    private static void pick(AdapterView<?> list, int position) {
        // The child at index position stands for the row, so position must be among the rows laid
        // out from the top of the list.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** The conference's form, for the contact without a saved request. */
    private Home_Screen register() throws Exception {
        // Row 0 of the events list is the conference, as eventsListKeepsItsBannerDismissed shows,
        // and this contact has no saved request, so the form opens blank with "Save Request".
        Home_Screen home = open("neha@client.example", R.id.eventsLayout);
        pick(home.findViewById(R.id.eventsList), 0);
        home.findViewById(R.id.registerLayout).performClick();
        settle();
        return home;
    }

    /** Marks date row i available from the first slot to the given end slot. */
    private static void available(Home_Screen home, int i, int end) {
        ListView dates = home.findViewById(R.id.DateRangeListLV);
        // Availability is ticked first, and each spinner change is settled before the next is
        // made.
        dates.getChildAt(i).findViewById(R.id.AvailabilityCB).performClick();
        settle();
        ((Spinner) dates.getChildAt(i).findViewById(R.id.StartTimeRangeTV)).setSelection(1);
        settle();
        ((Spinner) dates.getChildAt(i).findViewById(R.id.EndTimeRangeTV)).setSelection(end);
        settle();
    }

    /** Requests corporate i, takes its first offered date and asks for a group meeting. */
    private static void requestCorporate(Home_Screen home, int i) {
        View row = ((ListView) home.findViewById(R.id.CorporateListLV)).getChildAt(i);
        // The request button has to be tapped before the date can be chosen from this row.
        row.findViewById(R.id.corprequestBtn).performClick();
        row.findViewById(R.id.ChooseDateTV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row.findViewById(R.id.MultiGreyIV).performClick();
        settle();
    }

    /**
     * The store already holds one request, so a newly saved one is read at index 1, and a length
     * that stays at 1 means nothing was saved.
     */
    private JSONArray requests() throws Exception {
        return server.data.getJSONArray("eventRequests");
    }

    @Test
    public void calendarMarksListsAndFiltersTheMonthAndOpensScheduleAndCallInvite() throws Exception {
        // This is changed before the screen opens, so the calendar's first load already sees it.
        server.data.getJSONArray("callInvites").getJSONObject(0).put("Day", 0);
        Home_Screen home = open(EMAIL, R.id.calendarLayout);
        ListView list = home.findViewById(R.id.calendar_list);
        GridView grid = home.findViewById(R.id.calendarGrid);
        // The list is looked up inside the lambda on every check rather than captured once.
        waitFor(() -> ((ListView) home.findViewById(R.id.calendar_list)).getCount() == 2); // the month's invites, then its events
        LocalDate today = LocalDate.now();
        int day = CalendarAdapter.day_string.indexOf(today.toString());
        assertEquals(View.VISIBLE, grid.getChildAt(day).findViewById(R.id.date_icon).getVisibility());
        // This picks another day of the current month: the 1st, or the 2nd when today is the 1st.
        // On the 15th it picks the 1st, which has no records.
        pick(grid, CalendarAdapter.day_string.indexOf(today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1).toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.NoRecordLayout).getVisibility());
        pick(grid, day);
        assertEquals(2, list.getCount());
        // Row 1 is the event, and its updated date has to match today's date in ISO form.
        assertEquals(today.toString(), ((Calendar_Model) list.getAdapter().getItem(1)).getUpdatedDate()); // the meeting's day-first date

        home.findViewById(R.id.Ib_next).performClick();
        settle();
        // Stepping forward rebuilds CalendarAdapter.day_string, so it has to contain the first day
        // of next month.
        assertTrue(CalendarAdapter.day_string.contains(today.plusMonths(1).withDayOfMonth(1).toString()));
        home.findViewById(R.id.ib_prev).performClick();
        settle();
        // After stepping back, row 0 is the call invite again, and tapping it opens the call
        // detail.
        list.getChildAt(0).performClick();
        settle();
        assertTrue(shown(home) instanceof Calendar_Call_Detail_Fragment);
        WebView notes = home.findViewById(R.id.call_detail_wv);
        // The invite's notes reach the WebView through loadDataWithBaseURL, which the shadow
        // records.
        assertTrue(shadowOf(notes).getLastLoadDataWithBaseURL().data.contains("Crest Bank quarterly update"));
        home.onBackPressed();
        settle();
        list = home.findViewById(R.id.calendar_list);
        // The row is built directly from the adapter, so it does not depend on how the list was
        // laid out after going back.
        View event = list.getAdapter().getView(1, null, list);
        assertEquals("Annual Investor Conference", text(event, R.id.event));
        event.performClick();
        settle();
        assertTrue(shown(home) instanceof My_Schedule_Fragment);
    }

    @Test
    public void monthStepsFromTheLastDayOfAMonthReachTheNextAndThePreviousMonth() throws Exception {
        Home_Screen home = open(EMAIL, R.id.calendarLayout);
        waitFor(() -> ((GridView) home.findViewById(R.id.calendarGrid)).getAdapter() != null); // the first month has loaded
        GregorianCalendar month = ((Calendar_fragment) shown(home)).cal_month;
        // The month is moved into the next year so the expected label can be worked out from a
        // known year.
        int year = month.get(Calendar.YEAR) + 1;
        // Starting on the 31st means a step that only changed the month field would roll over,
        // because a lenient GregorianCalendar turns February 31 into early March. The label must
        // still read February.
        month.set(year, Calendar.JANUARY, 31);
        home.findViewById(R.id.Ib_next).performClick();
        settle();
        assertEquals("February, " + year, text(home, R.id.tv_month));
        // Stepping back from March 31 has to stop in February for the same reason.
        month.set(year, Calendar.MARCH, 31);
        home.findViewById(R.id.ib_prev).performClick();
        settle();
        assertEquals("February, " + year, text(home, R.id.tv_month));
    }

    @Test
    public void eventsListKeepsItsBannerDismissedAndOpensEachKindOfEvent() throws Exception {
        Home_Screen home = open(EMAIL, R.id.eventsLayout);
        ListView list = home.findViewById(R.id.eventsList);
        // Row 0's title and row 1's type are joined with a space, giving "Annual Investor
        // Conference Roadshow".
        assertEquals("Annual Investor Conference Roadshow", text(list.getChildAt(0), R.id.eventTitle) + " " + text(list.getChildAt(1), R.id.eventType));
        // The banner is closed before the road show opens, and it must still be gone after coming
        // back.
        home.findViewById(R.id.Cross_IV).performClick();
        pick(list, 1);
        assertTrue(shown(home) instanceof RoadShow_Event_Fragment);
        home.onBackPressed();
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.Banner_Layout).getVisibility());
        pick(home.findViewById(R.id.eventsList), 0);
        assertTrue(shown(home) instanceof Conference_Event_Fragment);
        // EMAIL's contact already has a saved request, so the conference shows Update Request
        // rather than a register prompt.
        assertEquals("Update Request", text(home, R.id.registerTV));
    }

    @Test
    public void conferenceRequestIsSavedAndShownAgainForUpdate() throws Exception {
        Home_Screen home = register();
        assertEquals("Save Request", text(home, R.id.AddRequestBT));
        available(home, 0, 3);
        ((GridView) home.findViewById(R.id.mainTrackListGV)).getChildAt(0).findViewById(R.id.trackrequestBtn).performClick();
        requestCorporate(home, 0);
        home.findViewById(R.id.AddRequestBT).performClick();
        settle();
        assertEquals("Your request has been submitted successfully", ShadowToast.getTextOfLatestToast());
        JSONObject saved = requests().getJSONObject(1);
        // StartTime, MeetingType and the Tracks entry for key "1" are joined, so one assertion
        // checks the date row, the group meeting and the track request together.
        assertEquals("09:00 AM Group yes", saved.getJSONArray("ContactDates").getJSONObject(0).getString("StartTime") + " "
                + saved.getJSONArray("MeetingRequest").getJSONObject(0).getString("MeetingType") + " " + saved.getJSONObject("Tracks").getString("1"));

        assertEquals("Update Request", text(home, R.id.registerTV));
        home.findViewById(R.id.registerLayout).performClick();
        settle();
        assertEquals("Update Request", text(home, R.id.AddRequestBT));
        ListView dates = home.findViewById(R.id.DateRangeListLV);
        View date = dates.getChildAt(0);
        assertTrue(((CheckBox) date.findViewById(R.id.AvailabilityCB)).isChecked());
        // Reopening the form has to restore the saved end slot: index 3 is 10:00 AM.
        assertEquals("10:00 AM", ((Spinner) date.findViewById(R.id.EndTimeRangeTV)).getSelectedItem());
        ((Spinner) date.findViewById(R.id.EndTimeRangeTV)).setSelection(4);
        settle();
        // A fresh view from the adapter shows that the new end slot reached the adapter's data and
        // not just the spinner widget.
        assertEquals("10:30 AM", ((Spinner) dates.getAdapter().getView(0, null, dates).findViewById(R.id.EndTimeRangeTV)).getSelectedItem());
        date.findViewById(R.id.AvailabilityCB).performClick();
        settle();
        // The same fresh-view check confirms that unticking availability was stored.
        assertFalse(((CheckBox) dates.getAdapter().getView(0, null, dates).findViewById(R.id.AvailabilityCB)).isChecked());
        // The saved corporate and track requests come back marked, so both buttons read Cancel.
        assertEquals("Cancel Cancel", text(((ListView) home.findViewById(R.id.CorporateListLV)).getChildAt(0), R.id.corprequestBtn) + " "
                + text(((GridView) home.findViewById(R.id.mainTrackListGV)).getChildAt(0), R.id.trackrequestBtn));
    }

    @Test
    public void registerFormKeepsItsRowsAndShowsEachCorporateAndTrackAsItsOwn() throws Exception {
        Home_Screen home = register();
        // Opening the profile and going back must not lose or duplicate the form's rows, so there
        // are still two date rows.
        Home_Screen.mMgrIcon.performClick();
        settle();
        home.onBackPressed();
        settle();
        ListView dates = home.findViewById(R.id.DateRangeListLV), corps = home.findViewById(R.id.CorporateListLV);
        assertEquals(2, dates.getCount());
        available(home, 0, 3);
        // Unticking and ticking again must leave the row usable for a second fill.
        dates.getChildAt(0).findViewById(R.id.AvailabilityCB).performClick();
        settle();
        available(home, 0, 3);
        available(home, 1, 3);
        View vertex = corps.getChildAt(2);
        assertEquals("Vertex Software", text(vertex, R.id.CorporateNameTV));
        vertex.findViewById(R.id.corprequestBtn).performClick();
        vertex.findViewById(R.id.ChooseDateTV).performClick();
        // Vertex Software's date chooser offers a single date.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());

        // Building row 3 first means row 2 is then built after another row. Row 2's sector name
        // still has to be hidden.
        corps.getAdapter().getView(3, null, corps);
        assertEquals(View.GONE, corps.getAdapter().getView(2, null, corps).findViewById(R.id.SectorNameTV).getVisibility());
        GridView tracks = home.findViewById(R.id.mainTrackListGV);
        // The status change is made directly on the shared static list so that row 1's view is
        // built from the changed item.
        EventRegister_Fragment.mEventTrackList.get(1).setmRequestStatus("");
        // Row 0's view is handed in as convertView, so row 1 has to overwrite the recycled name
        // and button text with its own.
        View track = tracks.getAdapter().getView(1, tracks.getAdapter().getView(0, null, tracks), tracks);
        assertEquals("Panel: Banking in the Year Ahead Cancel", text(track, R.id.mainTrackNameTV) + " " + text(track, R.id.trackrequestBtn));
        home.onBackPressed();
        settle();
        // With the saved-request lookup failing, reopening the form shows the no-track message.
        server.route("Events/Viewrequestbycontactid", r -> StubServer.fail("No record found"));
        home.findViewById(R.id.registerLayout).performClick();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainTrackNotFound).getVisibility());
    }

    @Test
    public void eventScreensLoadWhenTheSavedRequestIsEmptyOrOddAndReleaseTheLoaderWhenALoadFails() throws Exception {
        // The request's MeetingDate is not a valid date, and it carries only a corporate ID. It is
        // used to check that the screens still load when a saved request cannot be fully read.
        JSONObject odd = new JSONObject().put("MeetingDate", "2026-13").put("MeetingType", "Group")
                .put("EventCorporate", new JSONObject().put("eventCorpID", "2"));
        StubServer.Handler oddRequest = r -> StubServer.ok("success", new JSONArray().put(new JSONObject().put("MeetingRequest", new JSONArray().put(odd))));
        server.route("Events/Viewrequestbycontactid", oddRequest);
        Home_Screen home = open(EMAIL, R.id.eventsLayout);
        pick(home.findViewById(R.id.eventsList), 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainLayout).getVisibility());
        home.onBackPressed();
        settle();
        // An empty reply body is the second odd case; the road show must still show its main
        // layout.
        server.route("Events/Viewrequestbycontactid", r -> "");
        pick(home.findViewById(R.id.eventsList), 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainLayout).getVisibility());
        home.onBackPressed();
        settle();
        pick(home.findViewById(R.id.eventsList), 0);
        home.findViewById(R.id.registerLayout).performClick();
        settle();
        // The loader is shared across screens, so a screen that fails to load has to hide it
        // again.
        assertEquals(View.GONE, Home_Screen.mLoadingLayout.getVisibility());
        home.onBackPressed();
        settle();

        server.route("Events/Viewrequestbycontactid", oddRequest);
        // Changing the conference's Interval before reopening checks that the form still builds
        // both date rows and lists the corporates.
        server.data.getJSONArray("events").getJSONObject(1).put("Interval", "30 min");
        home.findViewById(R.id.registerLayout).performClick();
        settle();
        assertEquals("Nimbus Infotech", text(((ListView) home.findViewById(R.id.CorporateListLV)).getChildAt(1), R.id.CorporateNameTV));
        assertEquals(2, ((ListView) home.findViewById(R.id.DateRangeListLV)).getChildCount());
        home.onBackPressed();
        settle();
        // A failed event lookup must also leave the shared loader hidden.
        server.route("Events/viewEventbyID", r -> StubServer.fail("Event not found"));
        home.findViewById(R.id.registerLayout).performClick();
        settle();
        assertEquals(View.GONE, Home_Screen.mLoadingLayout.getVisibility());
    }

    @Test
    public void roadShowSlotsCrossNoonAndTheChosenTypeAndSlotAreSaved() throws Exception {
        // A window from 11:00 AM to 01:00 PM crosses noon, so the slot list has to switch from AM
        // to PM with the hour shown as 12, then 01.
        server.data.getJSONArray("events").getJSONObject(0).put("EventStartTime", "11:00 AM").put("EventEndTime", "01:00 PM");
        Home_Screen home = open(EMAIL, R.id.eventsLayout);
        pick(home.findViewById(R.id.eventsList), 1);
        Spinner start = home.findViewById(R.id.startTimeSpinner), end = home.findViewById(R.id.endTimeSpinner);
        // Only the spinner's first fill is waited for; settle then lets the rest of the screen's
        // replies arrive.
        waitFor(() -> start.getCount() > 0);
        settle();
        assertEquals("Select Time,11:00 AM,11:30 AM,12:00 PM,12:30 PM,01:00 PM,", slots(start));
        assertEquals("Crest Bank / Arjun Nair, Kiran Desai", text(home, R.id.corpName) + " / " + text(home, R.id.repName));
        home.findViewById(R.id.groupButton2).performClick();
        // Index 3 is 12:00 PM and index 2 is 11:30 AM, so the end time comes before the start
        // time.
        start.setSelection(3);
        end.setSelection(2);
        settle();
        assertEquals("End Time must be greater than Start Time!", ShadowToast.getTextOfLatestToast());
        // A refused end time is reset to the "Select Time" placeholder.
        assertEquals("Select Time", end.getSelectedItem());
        // Index 5 is 01:00 PM, which follows 12:00 PM and is accepted.
        end.setSelection(5);
        settle();
        home.findViewById(R.id.registerLayout).performClick();
        settle();
        // Registering returns to the events list and stores the request as the next entry.
        assertTrue(shown(home) instanceof Events_Fragment);
        JSONObject saved = requests().getJSONObject(1), slot = saved.getJSONArray("ContactDates").getJSONObject(0);
        assertEquals("Group 12:00 PM 01:00 PM", saved.getJSONArray("MeetingRequest").getJSONObject(0).getString("MeetingType") + " "
                + slot.getString("StartTime") + " " + slot.getString("EndTime"));
    }

    @Test
    public void myScheduleListsMeetingsAndMainTracksAndDownloadsThePdf() throws Exception {
        Home_Screen home = open(EMAIL, R.id.eventsLayout);
        pick(home.findViewById(R.id.eventsList), 0);
        home.findViewById(R.id.scheduleLayout).performClick();
        settle();
        ListView meetings = home.findViewById(R.id.scheduleList), tracks = home.findViewById(R.id.mainTrackList);
        View first = meetings.getAdapter().getView(0, null, meetings);
        assertEquals(2, meetings.getCount());
        // The first meeting row shows its slot as start and end joined by " - ", followed by the
        // corporate name.
        assertEquals("09:30 AM - 10:00 AM Nimbus Infotech", text(first, R.id.SlotTime) + " " + text(first, R.id.CorpName));
        assertEquals(1, tracks.getCount());
        assertEquals("Keynote: India Macro Outlook", text(tracks.getAdapter().getView(0, null, tracks), R.id.CorpName));
        home.findViewById(R.id.downloadTV).performClick();
        settle();
        // The download starts a viewer activity for a PDF.
        assertEquals("application/pdf", shadowOf(home).getNextStartedActivity().getType());
        // The written file has to begin with the PDF header bytes.
        assertTrue(new String(Files.readAllBytes(Paths.get(Constant.sFullPath))).startsWith("%PDF"));
    }

    @Test
    public void conferenceSlotsCrossNoonAndDatesOutsideTheAvailabilityAreRefused() throws Exception {
        // Moving the conference's end to 01:00 PM lengthens the end-time list so that it crosses
        // noon.
        server.data.getJSONArray("events").getJSONObject(1).put("EventEndTime", "01:00 PM");
        Home_Screen home = register();
        ListView dates = home.findViewById(R.id.DateRangeListLV);
        assertEquals("Select Time,09:00 AM,09:30 AM,10:00 AM,10:30 AM,11:00 AM,11:30 AM,12:00 PM,12:30 PM,01:00 PM,",
                slots(dates.getChildAt(0).findViewById(R.id.EndTimeRangeTV)));
        available(home, 0, 3);
        View track = ((GridView) home.findViewById(R.id.mainTrackListGV)).getChildAt(1).findViewById(R.id.trackrequestBtn);
        track.performClick();
        // With track 1 requested and only date row 0 available, saving is refused with the
        // main-track toast.
        home.findViewById(R.id.AddRequestBT).performClick();
        assertEquals("Please select your available dates in Main Track!", ShadowToast.getTextOfLatestToast());
        track.performClick();
        requestCorporate(home, 0);
        available(home, 1, 3);
        // Row 1 is made available and row 0 is unticked after the corporate request, and saving is
        // then refused for availability.
        dates.getChildAt(0).findViewById(R.id.AvailabilityCB).performClick();
        settle();
        home.findViewById(R.id.AddRequestBT).performClick();
        assertEquals("Please select your availability!", ShadowToast.getTextOfLatestToast());
        settle();
        // Neither refused save reached the server, so the store still holds just its one request.
        assertEquals(1, requests().length());
    }
}
