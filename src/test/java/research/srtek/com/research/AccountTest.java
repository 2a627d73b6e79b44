/*
 * Drives the home screen against the test server to check account features: the manager profile
 * and its call, SMS and email buttons, the team lists, the notification switch, logout, password
 * change and feedback. Each test gets a signed-in home screen from AppTest, clicks real views,
 * then uses waitFor to run the main looper until background replies have changed the screen.
 * Results are read from the views and from server.data, the server's JSON store, which some tests
 * also edit before or during a run to shape what the app receives. start must set home before any
 * view helper runs.
 */
package research.srtek.com.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    /**
     * The exact toast the password screen shows for a password that fails the strength rule.
     */
    private static final String WEAK = "Password must be eight characters including one uppercase letter, one special character and alphanumeric characters.";
    /**
     * The activity every view helper reads from; set only by start.
     */
    private Home_Screen home;

    @Test
    public void managerIconShowsManagerAndButtonsStartCallSmsEmail() throws Exception {
        start(startHome());
        Home_Screen.mMgrIcon.performClick();
        // The profile fills in from a server reply, so the test waits for both the fragment and
        // the expected name rather than the fragment alone.
        waitFor(() -> shown(home) instanceof UserProfile && text(R.id.name).equals("Arjun Nair"));
        assertEquals("Vice President|Equity Sales|Covers institutional clients in the west. Twelve years in equity sales.",
                text(R.id.designation) + "|" + text(R.id.company) + "|" + text(R.id.aboutText));
        String uris = "";
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // once and in click order; the trailing space in the expected text comes from the
        // separator added after every URI.
        for (int id : new int[]{R.id.phoneBtn, R.id.smsBtn, R.id.emailBtn}) {
            home.findViewById(id).performClick();
            uris += shadowOf(home).getNextStartedActivity().getDataString() + " ";
        }
        assertEquals("tel:9810000013 sms:9810000013 mailto:arjun@research.example ", uris);
    }

    @Test
    public void inactiveManagerShowsAlertInsteadOfCall() throws Exception {
        // Signs in a different seeded contact; the test expects its manager's phone button to
        // raise an Inactive alert and start no activity.
        storeUser("neha@client.example", PASSWORD);
        start(Robolectric.buildActivity(Home_Screen.class, launch(null)).setup().get());
        Home_Screen.mMgrIcon.performClick();
        waitFor(() -> shown(home) instanceof UserProfile && text(R.id.name).equals("Kiran Desai"));
        home.findViewById(R.id.phoneBtn).performClick();
        assertEquals("Inactive", alert());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void offlineProfileShowsTheStoredCompany() throws Exception {
        storeUser(EMAIL, PASSWORD);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.deleteUser();
        // Replaces the stored row with one that also carries an encrypted company, and reuses the
        // server's current token as the last argument so the row stays signed in.
        db.insertUser(Utility.encryptString("1"), Utility.encryptString("Asha Mehta"), "", Utility.encryptString("Blue Ridge Capital"), Utility.encryptString(EMAIL),
                "", "", "", "", "", Utility.encryptString("13"), "", "", Utility.encryptString(contact().getString("Token")));
        start(Robolectric.buildActivity(Home_Screen.class, launch(null)).setup().get());
        // With the network cleared after launch, the profile is expected to show the name and
        // company from the row just inserted.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Home_Screen.mMgrIcon.performClick();
        waitFor(() -> shown(home) instanceof UserProfile && text(R.id.name).equals("Asha Mehta"));
        assertTrue(visible(R.id.company) && text(R.id.company).equals("Blue Ridge Capital"));
    }

    @Test
    public void teamShowsTopManagementGroupMembersAndMemberProfile() throws Exception {
        start(startHome());
        home.findViewById(R.id.teamLayout).performClick();
        waitFor(() -> names(R.id.topManagementList).equals("Vikram Rao,Meera Iyer,"));
        // The group list holds four groups; clicking a position loads that group's members into
        // the top list.
        assertEquals(4, ((ListView) home.findViewById(R.id.teamGroupList)).getCount());
        click(R.id.teamGroupList, 1);
        waitFor(() -> names(R.id.topManagementList).equals("Arjun Nair,Kiran Desai,"));
        click(R.id.teamGroupList, 3);
        // Position 3 is expected to have no members, so names returns an empty string.
        waitFor(() -> names(R.id.topManagementList).isEmpty());
        click(R.id.teamGroupList, 2);
        waitFor(() -> names(R.id.topManagementList).equals("Sanjay Gupta,"));
        click(R.id.topManagementList, 0);
        waitFor(() -> shown(home) instanceof UserProfile && text(R.id.name).equals("Sanjay Gupta"));
        // A member's profile shows the group name in the company line.
        assertEquals("Research Analysts", text(R.id.company));
    }

    @Test
    public void teamListsEachGroupOnceWithEveryMemberInSortOrder() throws Exception {
        JSONArray groups = server.data.getJSONArray("groups"), users = server.data.getJSONArray("users");
        JSONObject top = groups.getJSONObject(0), equity = groups.getJSONObject(1).put("GroupUser", new JSONArray().put(users.getJSONObject(2)));
        // JSONArray.put(index, value) replaces in place, so this moves the third group to the
        // front and the top group to second while the array keeps its four entries.
        groups.put(0, groups.getJSONObject(2)).put(1, top).put(2, equity);
        // Gives members a missing, a non-numeric and an empty sortOrder, blanks one name, and
        // moves the fifth user to GroupID 2, so the screen must keep every member despite each odd
        // value.
        users.getJSONObject(0).remove("sortOrder");
        users.getJSONObject(1).put("sortOrder", "x").put("Name", "");
        users.getJSONObject(3).put("sortOrder", "1");
        users.getJSONObject(4).put("GroupID", "2").put("sortOrder", "");
        start(startHome());
        home.findViewById(R.id.teamLayout).performClick();
        // Waits for the group list to fill, then quiet lets every outstanding reply land before
        // the member list is read.
        waitFor(() -> visible(R.id.teamGroupList) && ((ListView) home.findViewById(R.id.teamGroupList)).getCount() > 0);
        quiet();
        assertEquals("Vikram Rao,,", names(R.id.topManagementList));
        ListView list = home.findViewById(R.id.topManagementList);
        // Builds row 1 by recycling row 0's view as convertView, so a recycled row must replace
        // the old name with the empty one instead of keeping it.
        assertEquals("", ((TextView) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.name)).getText().toString());
        // Still four groups: the GroupUser array embedded in one group must not add or repeat a
        // group.
        assertEquals(4, ((ListView) home.findViewById(R.id.teamGroupList)).getCount());
        click(R.id.teamGroupList, 3);
        waitFor(() -> names(R.id.topManagementList).equals("Arjun Nair,Kiran Desai,Sanjay Gupta,"));
        // The server data is edited after the first load; only a fresh fetch on the second click
        // can explain the changed expected order, so members are ordered on each load.
        users.getJSONObject(2).put("sortOrder", "2");
        users.getJSONObject(3).put("sortOrder", "1a");
        users.getJSONObject(4).put("sortOrder", "1");
        click(R.id.teamGroupList, 3);
        waitFor(() -> names(R.id.topManagementList).equals("Sanjay Gupta,Arjun Nair,Kiran Desai,"));
    }

    @Test
    public void notificationSwitchFollowsServer() throws Exception {
        openPreferences(startHome());
        // On visible and Off gone means the server holds Notification as Active, as the last
        // assertion confirms.
        waitFor(() -> visible(R.id.Switch_On) && !visible(R.id.Switch_Off));
        home.findViewById(R.id.Switch_On).performClick();
        waitFor(() -> visible(R.id.Switch_Off) && !visible(R.id.Switch_On));
        assertEquals("Inactive", contact().getString("Notification"));
        home.findViewById(R.id.Switch_Off).performClick();
        waitFor(() -> visible(R.id.Switch_On) && !visible(R.id.Switch_Off));
        assertEquals("Active", contact().getString("Notification"));
    }

    @Test
    public void refusedSwitchShowsServerMessageAndKeepsState() throws Exception {
        openPreferences(startHome());
        waitFor(() -> visible(R.id.Switch_On));
        // Without its token on the server, the contact's next switch request is refused with
        // Invalid Token.
        contact().remove("Token");
        home.findViewById(R.id.Switch_On).performClick();
        waitFor(() -> "Invalid Token".equals(alert()));
        // Compares both visibilities in one string: On still visible and Off still gone, so a
        // refused request leaves the switch as it was.
        assertEquals(View.VISIBLE + "" + View.GONE, "" + home.findViewById(R.id.Switch_On).getVisibility() + home.findViewById(R.id.Switch_Off).getVisibility());
        assertEquals("Active", contact().getString("Notification"));
    }

    @Test
    public void logoutRemovesUserAndOpensLogin() throws Exception {
        openPreferences(startHome());
        home.findViewById(R.id.LogoutTV).performClick();
        // Logout first asks for confirmation; this presses the positive button of the newest
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Login_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(((MyApplication) home.getApplication()).getmToken());
        assertFalse(contact().has("Token"));
        // A fresh launch goes straight to login, which shows the stored user row is gone as well.
        assertEquals(Login_Activity.class.getName(), launch(null).getComponent().getClassName());
    }

    @Test
    public void changePasswordKeepsNewPasswordForLaterLogin() throws Exception {
        Change_Old_Password screen = changePassword(PASSWORD, "New@12345", "New@12345");
        waitFor(() -> "Password changed successfully".equals(alert()));
        // The loading overlay must be hidden once the reply has arrived.
        assertEquals(View.GONE, screen.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals("failed", login(PASSWORD));
        assertEquals("success", login("New@12345"));
    }

    @Test
    public void passwordChecksStopWeakOrMismatchedInputAndWrongOldPassword() throws Exception {
        Change_Old_Password screen = changePassword("", "New@12345", "New@12345");
        assertEquals("Please enter old password.", ShadowToast.getTextOfLatestToast());
        // Each row is old, new and confirm password plus the expected toast; the first row shows
        // the strength rule is also applied to the old password.
        for (String[] p : new String[][]{{"test1234", "New@12345", "New@12345", WEAK}, {PASSWORD, "new12345", "new12345", WEAK},
                {PASSWORD, "New@12345", "New@54321", "Password and Confirm passwords are different."}}) {
            enter(screen, p);
            assertEquals(p[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the cases above produced a server alert.
        assertNull(alert());
        // This input passes every check on the device, so only the server can refuse it, and the
        // stored password must stay unchanged.
        enter(screen, "Wrong@1234", "New@12345", "New@12345");
        waitFor(() -> "Old password is incorrect".equals(alert()));
        assertEquals(PASSWORD, contact().getString("Password"));
    }

    @Test
    public void feedbackNeedsEveryRatingAndIsKeptByServer() throws Exception {
        openPreferences(startHome());
        home.findViewById(R.id.feedbacks_ll).performClick();
        // rate computes its touch point from the bar's width, so the test waits until the bar has
        // been laid out.
        waitFor(() -> shown(home) instanceof Feedback_Fragment && home.findViewById(R.id.calendarRB).getWidth() > 0);
        int[] bars = {R.id.notificationsRB, R.id.expRB, R.id.promptRB, R.id.navigationRB, R.id.calendarRB};
        // Touching halfway into a star gives the whole star: 0.5, 1.5, 2.5 and 3.5 reach the
        // server as 1, 2, 3 and 4, as the final assertion shows.
        for (int i = 0; i < 4; i++) rate(bars[i], i + 0.5f);
        home.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please complete your feedback", ShadowToast.getTextOfLatestToast());
        rate(bars[4], 5);
        ((EditText) home.findViewById(R.id.CommentET)).setText("Useful");
        home.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> "Thank you for your feedback.".equals(alert()) && shown(home) instanceof Preferences_Fragment);
        JSONObject f = server.data.getJSONArray("feedback").getJSONObject(0);
        assertEquals("1 1 2 3 4 5 Useful", f.getString("contactID") + " " + f.getString("Notifications") + " " + f.getString("OverallExp") + " "
                + f.getString("Promptness") + " " + f.getString("Navigation") + " " + f.getString("CalendarEvents") + " " + f.getString("Comments"));
    }

    private void start(Home_Screen h) {
        home = h;
        // Drops the activities started during launch, so getNextStartedActivity later returns only
        // what the test's own clicks start.
        shadowOf(home).clearNextStartedActivities();
    }

    private void openPreferences(Home_Screen h) {
        start(h);
        home.findViewById(R.id.prefLayout).performClick();
        waitFor(() -> visible(R.id.OptionLayout));
    }

    private Change_Old_Password changePassword(String... p) throws Exception {
        openPreferences(startHome());
        home.findViewById(R.id.password_ll).performClick();
        // The password row starts a separate activity, which the test builds from the intent home
        // started; this relies on start having cleared older intents.
        Change_Old_Password screen = Robolectric.buildActivity(Change_Old_Password.class, shadowOf(home).getNextStartedActivity()).setup().get();
        enter(screen, p);
        return screen;
    }

    /**
     * p needs at least three entries; a fourth, such as an expected toast, is ignored.
     */
    private static void enter(Change_Old_Password s, String... p) {
        int[] ids = {R.id.oldPasswordET, R.id.newPasswordET, R.id.confirmET};
        for (int i = 0; i < 3; i++) ((EditText) s.findViewById(ids[i])).setText(p[i]);
        s.findViewById(R.id.resetPwd).performClick();
    }

    private void rate(int id, float stars) {
        RatingBar b = home.findViewById(id);
        // x = left padding + inner width × stars / 5; for a 500-pixel bar with no padding, 2.5
        // stars touches x = 250.
        float x = b.getPaddingLeft() + (b.getWidth() - b.getPaddingLeft() - b.getPaddingRight()) * stars / 5;
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) b.onTouchEvent(MotionEvent.obtain(0, 0, a, x, 1, 0));
    }

    /**
     * Posts straight to the server's login method, bypassing the screens, and returns the reply's
     * Status.
     */
    private String login(String password) throws Exception {
        return new JSONObject(Utility.postDataWithoutToken(Constant.sURL + Constant.mLoginMethodName,
                new JSONObject().put("ContactEmail", EMAIL).put("Password", password).toString())).getString("Status");
    }

    /**
     * The first contact in the server's store is the seeded signed-in user; editing this object
     * changes what the server answers.
     */
    private JSONObject contact() throws Exception {
        return server.data.getJSONArray("contacts").getJSONObject(0);
    }

    /**
     * Returns null when no dialog was created or the latest one is no longer showing.
     */
    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * False when the view is not in the current layout.
     */
    private boolean visible(int id) {
        View v = home.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Builds every row fresh with a null convertView and ends each name with a comma, so an empty
     * or missing list gives an empty string.
     */
    private String names(int id) {
        ListView l = home.findViewById(id);
        String s = "";
        for (int i = 0; l != null && i < l.getCount(); i++) s += ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.name)).getText() + ",";
        return s;
    }

    /**
     * Uses the position as the item id as well and passes no row view.
     */
    private void click(int id, int position) {
        ((ListView) home.findViewById(id)).performItemClick(null, position, position);
    }
}
