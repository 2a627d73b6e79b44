/*
 * Exercises the home screen: the side menu and header icons, the dashboard's counts and tiles, the
 * notifications dashboard and the archived notification list, launching from a notification link,
 * and push messages. Most checks go through check, which compares the shown fragment before and
 * after a tap and can compare one string argument. tapAndBack waits for a screen to be ready, runs
 * check, and then pops back so the next row starts from the same screen. logged scans the server's
 * errorLog for the entries that opening a link or receiving a push is expected to write.
 */
package research.srtek.com.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class HomeTest extends AppTest {
    private static final int ND_LIST = R.id.notificationsList, NLF_LIST = R.id.NotificationListing;

    /**
     * Each view's text is added with a leading space and the result is trimmed, so three views
     * give "a b c".
     */
    private static String text(Home_Screen h, int... ids) {
        String s = "";
        for (int id : ids) s += " " + ((TextView) h.findViewById(id)).getText();
        return s.trim();
    }

    private static boolean visible(Home_Screen h, int id) {
        View v = h.findViewById(id);
        // A missing view counts as not visible, so this can be called for views that are not on
        // screen.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private static boolean dashboard(Home_Screen h) {
        // The fragment type alone is not enough: the dashboard's main layout also has to be
        // visible before the dashboard counts as ready.
        return shown(h) instanceof Dashboard_Fragment && visible(h, R.id.mainDashboard);
    }

    private static ListView list(Home_Screen h, int id) {
        return (ListView) h.findViewById(id);
    }

    private static BooleanSupplier listed(Home_Screen h, int id) {
        // A list counts as ready once it exists and has an adapter, because the adapter is only
        // set after data arrives.
        return () -> list(h, id) != null && list(h, id).getAdapter() != null;
    }

    /** Taps; checks that a new screen of class want[0] opened with argument want[1] = want[2], or for null that none did. */
    private static void check(Home_Screen h, Runnable tap, Object... want) {
        Fragment before = shown(h);
        tap.run();
        Fragment f = shown(h);
        // A null class means the tap must not replace the shown fragment instance.
        if (want[0] == null) assertSame(before, f);
        else assertTrue(want[0] + " <> " + f, f != before && f.getClass() == want[0]);
        // want[2] is compared only when an argument key is given, so callers pass either one
        // element or three.
        if (want.length > 1) assertEquals(want[2], f.getArguments().getString((String) want[1]));
    }

    private static void tapAndBack(Home_Screen h, BooleanSupplier ready, Runnable tap, Object... want) {
        waitFor(ready);
        check(h, tap, want);
        // The back stack is popped only when a new screen was expected, which keeps the starting
        // screen in place for the next row.
        if (want[0] != null) h.getSupportFragmentManager().popBackStackImmediate();
    }

    private static String params(String id, String type) {
        // The first entry is the ID and the second is the type, so params("1", "Meeting") gives
        // [{"Value":"1"},{"Value":"Meeting"}].
        return "[{\"Value\":\"" + id + "\"},{\"Value\":\"" + type + "\"}]";
    }

    private boolean logged(String message) {
        // The errorLog is scanned while holding the server's monitor. A match needs the exact
        // ErrorMessage and ContactId "1".
        synchronized (server) {
            JSONArray log = server.data.optJSONArray("errorLog");
            for (int i = 0; i < log.length(); i++)
                if (message.equals(log.optJSONObject(i).optString("ErrorMessage")) && log.optJSONObject(i).optString("ContactId").equals("1")) return true;
            return false;
        }
    }

    @Test
    public void sideMenuEntriesOpenTheirScreensAndHeaderIconsWork() throws Exception {
        Home_Screen h = startHome();
        waitFor(() -> dashboard(h));
        int[][] entries = {{R.id.homeName, R.id.homeLayout, R.id.homeImg}, {R.id.meetingsName, R.id.meetingsLayout, R.id.meetingImg},
                {R.id.researchName, R.id.researchLayout, R.id.researchImg}, {R.id.eventsName, R.id.eventsLayout, R.id.eventsImg},
                {R.id.calendarName, R.id.calendarLayout, R.id.calendarImg}, {R.id.prefName, R.id.prefLayout, R.id.prefImg},
                {R.id.teamName, R.id.teamLayout, R.id.teamImg}, {R.id.sectorsName, R.id.sectorsLayout, R.id.sectorsImg},
                {R.id.teaserName, R.id.teaserLayoutL, R.id.teaserImg}, {R.id.NotificationName, R.id.NotificationLayout, R.id.NotificationImg}};
        Class<?>[] screens = {Dashboard_Fragment.class, MyMeetings_Fragment.class, Research_Listing_Fragment.class, Events_Fragment.class,
                Calendar_fragment.class, Preferences_Fragment.class, Management_Fragment.class, Sectors_Fragment.class,
                Teaser_Listing_Fragment.class, Notification_List_Fragment.class};
        // Each menu entry's name, layout and icon have to open the same screen as one another.
        for (int i = 0; i < entries.length; i++)
            for (int id : entries[i]) {
                Home_Screen.mMenuIcon.performClick();
                // The menu has to open with its transparent overlay, and it has to be closed once
                // a screen opens.
                assertTrue(visible(h, R.id.menuLayout) && visible(h, R.id.transparentView));
                check(h, h.findViewById(id)::performClick, screens[i]);
                assertFalse(visible(h, R.id.menuLayout));
            }
        h.findViewById(R.id.homeName).performClick();
        waitFor(() -> dashboard(h) && !visible(h, R.id.loadingLayout));
        // The profile icon opens UserProfile for user "13".
        check(h, Home_Screen.mMgrIcon::performClick, UserProfile.class, "UserId", "13");
        waitFor(() -> !visible(h, R.id.loadingLayout));
        check(h, Home_Screen.mBackIcon::performClick, Dashboard_Fragment.class);
        waitFor(() -> dashboard(h) && !visible(h, R.id.loadingLayout));
        h.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(h::isFinishing);
    }

    @Test
    public void dashboardShowsTheServersCountsAndEachTileOpensItsScreen() throws Exception {
        Home_Screen h = startHome();
        BooleanSupplier ready = () -> dashboard(h);
        waitFor(ready);
        // The five counters, in order, are pending, confirmed, cancelled, notifications and
        // calendar.
        assertEquals("2 1 1 5 2", text(h, R.id.pendingTextView, R.id.confirmTextView, R.id.cancelledTextView, R.id.notiCount, R.id.calCount));
        // The test waits for the meeting-state images to reach their final rotations before the
        // tiles are tapped.
        waitFor(() -> h.findViewById(R.id.pendingImg).getRotation() == 180f && h.findViewById(R.id.cancelledImg).getRotation() == 90f);
        assertEquals("Annual Investor Conference", text(h, R.id.eventTitle));
        Object[][] tiles = {{R.id.pendingLayout, "Pending"}, {R.id.confirmLayout, "Confirmed"}, {R.id.cancelledLayout, "Cancelled"}};
        for (Object[] tile : tiles) {
            tapAndBack(h, ready, () -> h.findViewById((Integer) tile[0]).performClick(), MyMeetings_Fragment.class);
            // Each tile opens My Meetings on its own tab, which is read back from the static
            // mSelectedTab.
            assertEquals(tile[1], MyMeetings_Fragment.mSelectedTab);
        }
        Object[][] others = {{R.id.EventDataLayout, Conference_Event_Fragment.class, "EventID", "2"},
                {R.id.notificationLayout, Notifications_Dashboard.class}, {R.id.calLayout, Calendar_fragment.class}};
        for (Object[] o : others)
            tapAndBack(h, ready, () -> h.findViewById((Integer) o[0]).performClick(), Arrays.copyOfRange(o, 1, o.length));
        waitFor(ready);
        View report = ((LinearLayout) h.findViewById(R.id.ResearchLayout)).getChildAt(0);
        // The first research report's tag is the ID the detail screen has to receive.
        check(h, report::performClick, Research_Detailing_Notification.class, "ID", report.getTag());
    }

    @Test
    public void dashboardOfAContactWithoutSectorsAndWhenOffline() throws Exception {
        storeUser("neha@client.example", PASSWORD);
        Home_Screen h = Robolectric.buildActivity(Home_Screen.class, launch(null)).setup().get();
        waitFor(() -> dashboard(h));
        // This contact has one confirmed meeting and one notification, with nothing pending,
        // cancelled or in the calendar.
        assertEquals("0 1 0 1 0", text(h, R.id.pendingTextView, R.id.confirmTextView, R.id.cancelledTextView, R.id.notiCount, R.id.calCount));
        waitFor(() -> h.findViewById(R.id.confirmedImg).getRotation() == 360f);
        assertTrue(visible(h, R.id.noResearchFoundLayout) && !visible(h, R.id.ResearchLayout));
        // Once Constant.sURL is changed, the dashboard's reload must still show, with the
        // confirmed count at 0.
        Constant.sURL = "http://127.0.0.1:1/";
        h.findViewById(R.id.homeName).performClick();
        waitFor(() -> dashboard(h));
        assertEquals("0", text(h, R.id.confirmTextView));
    }

    @Test
    public void notificationsDashboardCountsTabsSwipesAndRoutesEachType() throws Exception {
        Home_Screen h = startHome();
        waitFor(() -> dashboard(h));
        check(h, h.findViewById(R.id.notificationLayout)::performClick, Notifications_Dashboard.class);
        waitFor(listed(h, ND_LIST));
        // The three counters are event, meeting and notification counts; the event tab is shown
        // first with four rows.
        assertEquals("4 1 1", text(h, R.id.eventCount, R.id.meetingCount, R.id.notificationCount));
        assertEquals(4, list(h, ND_LIST).getCount());
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) // a swipe right to left (down, move, up) goes to the Meeting tab
            h.findViewById(R.id.forGesture).dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? 0 : i == 1 ? 2 : 1, 400 - 150 * i, 100, 0));
        assertEquals(2, list(h, ND_LIST).getCount());
        // Each row gives the tab to select, the position to tap, the screen expected and its ID
        // argument.
        Object[][] rows = {{R.id.eventsLayout, 0, RoadShow_Event_Fragment.class, "EventID", "1"},
                {R.id.eventsLayout, 1, Conference_Event_Fragment.class, "EventID", "2"}, {R.id.eventsLayout, 2, EventRegister_Fragment.class, "EventID", "2"},
                {R.id.eventsLayout, 3, My_Schedule_Fragment.class, "EventID", "2"}, {R.id.researchLayout, 0, Research_Detailing_Notification.class, "ID", "1"},
                {R.id.updateLayout, 0, Meeting_Details_Fragment.class, "MettingID", "1"}, {R.id.updateLayout, 1, Comments_Fragment.class, "MettingID", "1"},
                {R.id.notificationLayout, 0, Teaser_Listing_Fragment.class, "TeaserID", "1"}};
        for (Object[] r : rows)
            tapAndBack(h, listed(h, ND_LIST), () -> {
                h.findViewById((Integer) r[0]).performClick();
                // A null view is passed because only the position decides what the tap opens.
                list(h, ND_LIST).performItemClick(null, (Integer) r[1], 0);
            }, r[2], r[3], r[4]);
    }

    @Test
    public void archivedNotificationsListEachRowOpeningItsScreen() throws Exception {
        JSONArray stored = server.data.getJSONArray("notifications");
        // Notification 6 gets an empty timestamp and notification 7 gets one with seconds, to
        // check the two date-display cases.
        stored.getJSONObject(6).put("TimeStamp", "");
        stored.getJSONObject(7).put("TimeStamp", "11/12/2025 17:10:00");
        Home_Screen h = startHome();
        Home_Screen.mMenuIcon.performClick();
        check(h, h.findViewById(R.id.NotificationName)::performClick, Notification_List_Fragment.class);
        waitFor(listed(h, NLF_LIST));
        // The rows follow the list order. Rows 2 and 3 are expected to open no new screen, and the
        // teaser row is expected to open with no argument to check.
        Object[][] rows = {{RoadShow_Event_Fragment.class, "EventID", "1"}, {Conference_Event_Fragment.class, "EventID", "2"}, {null}, {null},
                {Research_Detailing_Fragment.class, "ID", "1"}, {Meeting_Details_Fragment.class, "MettingID", "1"}, {Teaser_Listing_Fragment.class},
                {Comments_Fragment.class, "MettingID", "1"}};
        assertEquals(rows.length, list(h, NLF_LIST).getCount());
        View read = list(h, NLF_LIST).getAdapter().getView(1, null, list(h, NLF_LIST));
        // Row 1 is a read notification, so its title is drawn in the normal style.
        assertEquals("15/12/2025 04:40 PM " + Typeface.NORMAL, ((TextView) read.findViewById(R.id.NotificationDate)).getText() + " "
                + ((TextView) read.findViewById(R.id.NotificationTitle)).getTypeface().getStyle());
        View row = list(h, NLF_LIST).getAdapter().getView(6, null, list(h, NLF_LIST));
        assertEquals(View.GONE, row.findViewById(R.id.NotificationDate).getVisibility());
        // Row 6's view, with its date hidden, is recycled for row 7, so row 7 has to make the date
        // visible again and show it without seconds.
        row = list(h, NLF_LIST).getAdapter().getView(7, row, list(h, NLF_LIST));
        assertTrue(row.findViewById(R.id.NotificationDate).getVisibility() == View.VISIBLE
                && ((TextView) row.findViewById(R.id.NotificationDate)).getText().toString().equals("11/12/2025 17:10"));
        for (int i = 0; i < rows.length; i++) {
            int pos = i;
            tapAndBack(h, listed(h, NLF_LIST), () -> list(h, NLF_LIST).performItemClick(null, pos, 0), rows[i]);
        }
    }

    @Test
    public void openedFromANotificationLandsOnTheItemAndLogsTheOpen() throws Exception {
        // Without a stored sign-in, a notification link leads to Login_Activity and starts no
        // other activity.
        assertEquals(Login_Activity.class.getName(), launch(new Intent().putExtra("paramList", params("1", "Meeting"))).getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        storeUser(EMAIL, PASSWORD);
        // Each link type maps to the screen it must open and to the argument key that must carry
        // ID "1". The Roadshow link lands on the notifications dashboard and has no argument to
        // check.
        Object[][] links = {{"NewEvent~Roadshow", Notifications_Dashboard.class}, {"Research", Research_Detailing_Notification.class, "ID"},
                {"Meeting", Meeting_Details_Fragment.class, "MettingID"}, {"Teaser", Teaser_Listing_Fragment.class, "TeaserID"},
                {"Comment", Comments_Fragment.class, "MettingID"}};
        for (Object[] l : links) {
            Home_Screen h = Robolectric.buildActivity(Home_Screen.class, launch(new Intent().putExtra("paramList", params("1", (String) l[0])))).setup().get();
            Fragment f = shown(h);
            assertSame(l[1], f.getClass());
            if (l.length > 2) assertEquals("1", f.getArguments().getString((String) l[2]));
            // Opening a link logs a "Menu Screen" entry that joins the ID and the type with "~".
            waitFor(() -> logged("Menu Screen1~" + l[0]));
            h.getSupportFragmentManager().popBackStackImmediate();
            // Popping the linked screen has to leave the dashboard underneath.
            assertTrue(shown(h) instanceof Dashboard_Fragment);
        }
    }

    @Test
    public void pushPostsNotificationsWhoseTapsOpenTheirOwnItems() throws Exception {
        storeUser(EMAIL, PASSWORD);
        launch(null);
        Context app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (String type : new String[]{"Meeting", "Comment"})
            service.onMessageReceived(new RemoteMessage(Map.of("paramList", params("1", type), "title", "New " + type), new RemoteMessage.Notification(type, "body")));
        waitFor(() -> logged("Notification1~Meeting") && logged("Notification1~Comment"));
        // Receiving the messages also starts MyJobService.
        assertEquals(MyJobService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        Intent tap = null;
        for (Notification n : posted) {
            tap = shadowOf(n.contentIntent).getSavedIntent();
            // Each posted notification's tap intent has to name the type shown as its title.
            assertEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), tap.getStringExtra("mNotificationType"));
        }
        // tap holds the last posted notification's intent, and it has to open the screen for its
        // own type.
        Home_Screen h = Robolectric.buildActivity(Home_Screen.class, tap).setup().get();
        assertSame(tap.getStringExtra("mNotificationType").equals("Comment") ? Comments_Fragment.class : Meeting_Details_Fragment.class, shown(h).getClass());
        // A data-only broadcast with ID 2 and type Teaser is logged as Notification2~Teaser.
        new FirebaseDataReceiver().onReceive(app, new Intent().putExtra("paramList", params("2", "Teaser")));
        waitFor(() -> logged("Notification2~Teaser"));
    }
}
