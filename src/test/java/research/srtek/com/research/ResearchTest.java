/*
 * Robolectric tests of the research screens: the lazily paged research list and its search, a
 * dashboard report and its PDF, the sectors pager with per-sector report paging, company reports,
 * sector preferences and teasers. Views are looked up in the shown fragment's own view. Paging is
 * driven by swipeUp, which calls the list's touch listener directly, and nextPage, which runs
 * main-looper tasks one at a time until the expected row count arrives. Several tests bind rows
 * into views used for other rows to check that nothing from the earlier row stays.
 */
package research.srtek.com.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

// A tall screen, so that a report row fits in the sectors screen's list below the pager.
@Config(qualifiers = "h1000dp")
public class ResearchTest extends AppTest {

    /**
     * The lookup stays inside the shown fragment's view, so ids reused by screens lower in the
     * back stack are not matched.
     */
    private static <T extends View> T view(Home_Screen home, int id) {
        return shown(home).getView().findViewById(id);
    }

    private static String shownText(View row, int id) {
        TextView t = row.findViewById(id);
        // A hidden TextView counts as empty, so checks see only what is shown.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private static int count(ListView l) {
        // Returns 0 before an adapter is set, so waits can poll a list that is still loading.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /** Scrolls to the end and swipes up, through the list's own touch listener. */
    private static void swipeUp(ListView l) {
        // Selecting the last row and idling scrolls the list to its end. The DOWN at y 300 and UP
        // at y 100 then make a 200-pixel upward drag, sent straight to the listener rather than
        // through dispatch.
        l.setSelection(count(l) - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View.OnTouchListener t = shadowOf(l).getOnTouchListener();
        t.onTouch(l, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        t.onTouch(l, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** Swipes up at the end and keeps the finger on the list until the next page has come. */
    private static void nextPage(ListView l, int rows) throws Exception {
        swipeUp(l);
        // A DOWN is dispatched so a touch is in progress while the page loads.
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        ShadowLooper m = shadowOf(Looper.getMainLooper());
        // Runs queued main-looper tasks one by one, and sleeps 10 ms when the queue is empty so
        // background work can post its result. It fails after 15 seconds if the count never
        // reaches the expected rows.
        for (long end = System.currentTimeMillis() + 15000; count(l) != rows; ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (m.isIdle()) Thread.sleep(10);
            else m.runOneTask();
        }
        // MOVE and CANCEL end the held gesture without a release that could count as another
        // swipe.
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 290, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 290, 0));
    }

    /** Scrolls to row i, taps it and returns the report name the detail screen shows. */
    private static String open(Home_Screen home, ListView l, int i) {
        l.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        // The child index is the position minus the first visible position; i is passed as both
        // position and id.
        l.performItemClick(l.getChildAt(i - l.getFirstVisiblePosition()), i, i);
        waitFor(() -> shown(home) instanceof Research_Detailing_Fragment && view(home, R.id.MainLayout).getVisibility() == View.VISIBLE);
        return ((TextView) view(home, R.id.ReportNameTV)).getText().toString();
    }

    private static void back(Home_Screen home) {
        // Going back while the loader shows could cut off a pending request, so the wait comes
        // first.
        waitFor(() -> Home_Screen.mLoader.getVisibility() != View.VISIBLE);
        home.onBackPressed();
    }

    private static ListView research(Home_Screen home) {
        home.researchLayout.performClick();
        waitFor(() -> shown(home) instanceof Research_Listing_Fragment && count(view(home, R.id.LazyLoadingLV)) > 0);
        return view(home, R.id.LazyLoadingLV);
    }

    private static ListView search(Home_Screen home, String text) {
        Home_Screen.mSearchIcon.performClick();
        EditText et = view(home, R.id.searchET);
        et.setText(text);
        // IME_ACTION_SEARCH runs the search as the keyboard key would. For empty text there is no
        // wait, since only a toast is expected.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView r = view(home, R.id.researchList);
        if (!text.isEmpty()) waitFor(() -> r.getVisibility() == View.VISIBLE && count(r) > 0);
        return r;
    }

    /** Opens Sectors and taps Automobiles, the first cell of the pager's top row. */
    private static ListView automobiles(Home_Screen home) {
        home.sectorsLayout.performClick();
        // The tap goes to the parent of the view with that id, the cell itself, after the pager
        // has children.
        waitFor(() -> shown(home) instanceof Sectors_Fragment && ((ViewPager) view(home, R.id.viewpager)).getChildCount() > 0);
        ((View) view(home, R.id.viewpager).findViewById(10001).getParent()).performClick();
        ListView l = view(home, R.id.LazyLoadingLV);
        // The first page of the sector's reports has 10 rows.
        waitFor(() -> count(l) == 10);
        return l;
    }

    @Test
    public void researchListPagesByLastIdUntilNoneLeft() throws Exception {
        // Pages grow from 10 to 20 and then to 21. A further swipe finds none left and must leave
        // the loader gone. Row 20 is the oldest report, reached only through paging.
        Home_Screen home = startHome();
        ListView l = research(home);
        assertEquals(10, count(l));
        nextPage(l, 20);
        nextPage(l, 21);
        swipeUp(l);
        assertEquals(View.GONE, Home_Screen.mLoader.getVisibility());
        assertEquals("Apex Motors Q1 Results", open(home, l, 20));
    }

    @Test
    public void searchShowsMatchesAndCloseBringsBackTheList() throws Exception {
        Home_Screen home = startHome();
        research(home);
        // An empty search only toasts; "Crest" matches two reports. Closing the search shows the
        // full list again at row 0.
        search(home, "");
        assertEquals("Please enter text to search.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(search(home, "Crest")));
        view(home, R.id.closeBtn).performClick();
        assertEquals(View.GONE, view(home, R.id.searchLayout).getVisibility());
        assertEquals("Auto Sector Outlook 2026", open(home, view(home, R.id.LazyLoadingLV), 0));
    }

    @Test
    public void dashboardReportOpensItsDetailAndDocument() throws Exception {
        Home_Screen home = startHome();
        waitFor(() -> shown(home) instanceof Dashboard_Fragment && ((ViewGroup) home.findViewById(R.id.ResearchLayout)).getChildCount() > 0);
        ((ViewGroup) home.findViewById(R.id.ResearchLayout)).getChildAt(0).performClick();
        waitFor(() -> shown(home) instanceof Research_Detailing_Notification && view(home, R.id.MainLayout).getVisibility() == View.VISIBLE);
        assertEquals("Auto Sector Outlook 2026", ((TextView) view(home, R.id.ReportNameTV)).getText().toString());
        view(home, R.id.DownloadBT).performClick();
        Intent[] i = new Intent[1];
        // getNextStartedActivity takes each started intent off the queue, so the wait skips others
        // until an ACTION_VIEW arrives. The array slot lets the lambda keep the match.
        waitFor(() -> (i[0] = shadowOf(home).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(i[0].getAction()));
        assertEquals("application/pdf", i[0].getType());
        // The file saved at Constant.sFullPath must contain the report's name as text.
        assertTrue(new String(Files.readAllBytes(new File(Constant.sFullPath).toPath())).contains("Auto Sector Outlook 2026"));
    }

    @Test
    public void sectorsPagerShowsIconsAndASectorPagesItsReports() throws Exception {
        Home_Screen home = startHome();
        ListView l = automobiles(home);
        // A single pager page and a single page indicator. The picked Automobiles icon uses
        // auto_o, while an unpicked one shows auto_b in the back test below.
        assertEquals(1, ((ViewPager) view(home, R.id.viewpager)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) view(home, R.id.page_group)).getChildCount());
        ImageView icon = view(home, R.id.viewpager).findViewById(3001);
        assertEquals(R.drawable.auto_o, shadowOf(icon.getDrawable()).getCreatedFromResId());
        nextPage(l, 11);
        assertEquals("Apex Motors Q1 Results", open(home, l, 10));
    }

    @Test
    public void swipeAfterASectorsReportsFailToComeLoadsNothing() throws Exception {
        Home_Screen home = startHome();
        ListView l = automobiles(home);
        // Nothing listens on port 1 on the loopback address, so the BFSI request fails. The swipe
        // afterwards must not start loading.
        Constant.sURL = "http://127.0.0.1:1/";
        ((View) view(home, R.id.viewpager).findViewById(10002).getParent()).performClick(); // BFSI, while the server is away
        waitFor(() -> Home_Screen.mLoader.getVisibility() != View.VISIBLE);
        swipeUp(l);
        assertEquals(View.GONE, Home_Screen.mLoader.getVisibility());
    }

    @Test
    public void sectorRowWithoutCompanyOrSectorShowsNoneOfTheRowBefore() throws Exception {
        // Empties the first sector's name so that row 0 lacks a company. Row 0 is then bound into
        // the view made for Orbit Autos, and neither its title nor its initials may keep the
        // earlier text.
        server.data.getJSONArray("sectors").getJSONObject(0).put("SectorName", "");
        Home_Screen home = startHome();
        ListView l = automobiles(home); // row 0 has no company, row 1 is Orbit Autos
        View row = l.getAdapter().getView(0, l.getAdapter().getView(1, null, l), l);
        assertEquals("", shownText(row, R.id.TitleOne));
        assertEquals("", ((TextView) row.findViewById(R.id.initials)).getText().toString());
    }

    @Test
    public void sectorsOpenedAgainThenBackShowTheirOwnSelection() throws Exception {
        Home_Screen home = startHome();
        home.sectorsLayout.performClick();
        waitFor(() -> shown(home) instanceof Sectors_Fragment && ((ViewPager) view(home, R.id.viewpager)).getChildCount() > 0);
        // Keeps the first Sectors screen; automobiles() then opens a second one on top and picks
        // Automobiles there. Back must show the first screen with its own icon still auto_b.
        Fragment first = shown(home);
        automobiles(home); // Sectors again, on top, with Automobiles picked
        back(home);
        waitFor(() -> shown(home) == first && ((ViewPager) view(home, R.id.viewpager)).getChildCount() > 0);
        ImageView icon = view(home, R.id.viewpager).findViewById(3001);
        assertEquals(R.drawable.auto_b, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void companyReportsThenBackKeepSectorRowsOnTheirReports() throws Exception {
        Home_Screen home = startHome();
        automobiles(home);
        view(home, R.id.selectCompany).performClick();
        waitFor(() -> shown(home) instanceof Sectors_Corporates_Listing && count(view(home, R.id.corporatesView)) == 3);
        ListView c = view(home, R.id.corporatesView);
        c.performItemClick(c.getAdapter().getView(1, null, c), 1, 1);
        waitFor(() -> shown(home) instanceof Corporate_Report_Listing && count(view(home, R.id.sectorslist)) == 3);
        // The corporate list's second company has 3 reports, the first being Orbit Autos Q2
        // Results.
        assertEquals("Orbit Autos Q2 Results", open(home, view(home, R.id.sectorslist), 0));
        // Three backs leave the detail screen, the company's reports and the corporate list, in
        // that order. The sector list must still page to 11 and open its own first report.
        back(home);
        back(home);
        back(home);
        waitFor(() -> shown(home) instanceof Sectors_Fragment);
        ListView l = view(home, R.id.LazyLoadingLV);
        nextPage(l, 11);
        assertEquals("Auto Sector Outlook 2026", open(home, l, 0));
    }

    @Test
    public void sectorPreferencesUpdateTheServerAndTheResearchList() throws Exception {
        Home_Screen home = startHome();
        home.prefLayout.performClick();
        waitFor(() -> shown(home) instanceof Preferences_Fragment);
        view(home, R.id.sectors_ll).performClick();
        waitFor(() -> shown(home) instanceof Sectors_preference && shown(home).getView().findViewWithTag("unselectedsector_0") != null);
        view(home, R.id.mobile_sectors).performClick();
        // Saving with nothing picked is refused with a toast. The two tagged views are then tapped
        // before saving for mobile and web.
        assertEquals("Please select sector to update.", ShadowToast.getTextOfLatestToast());
        shown(home).getView().findViewWithTag("unselectedsector_0").performClick();
        shown(home).getView().findViewWithTag("unselectedbackground_0").performClick();
        view(home, R.id.mobile_web_sectors).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(home) instanceof Preferences_Fragment);
        assertEquals("Sector preferences updated on mobile & web.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server now keeps [2,3,5,6,9] for contact "1", and the research list reloads its
        // first page of 10 from the new choice.
        assertEquals("[2,3,5,6,9]", server.data.getJSONObject("contactSectors").get("1").toString());
        ListView l = research(home);
        assertEquals(10, count(l));
        assertEquals("Stonecraft Cement Capacity Expansion", open(home, l, 7));
    }

    @Test
    public void teaserRequestMeetingOpensConfirmWithItsCompany() throws Exception {
        // Empties the title of teaser row 2.
        server.data.getJSONArray("teasers").getJSONObject(2).put("Title", ""); // the plant visit, which has no representatives
        Home_Screen home = startHome();
        home.teaserLayout.performClick();
        waitFor(() -> shown(home) instanceof Teaser_Listing_Fragment && ((ListView) view(home, R.id.teaserList)).getChildCount() == 3);
        ListView list = view(home, R.id.teaserList);
        // Row 1 is bound into the view made for row 0, and row 0 then into that view. The first
        // must show its own title, and the second must show no representatives.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list); // a row reused for another teaser
        assertEquals("Nimbus Infotech investor day", shownText(row, R.id.teaserTitle));
        assertEquals("", shownText(list.getAdapter().getView(0, row, list), R.id.representativeTV));
        ((ListView) view(home, R.id.teaserList)).getChildAt(2).findViewById(R.id.TeaserMeetingBT).performClick();
        waitFor(() -> shown(home) instanceof New_Request_Confirm_Fragment);
        assertEquals("Crest Bank", ((TextView) view(home, R.id.CompanyNameTV)).getText().toString());
        assertEquals("Rahul Shah,Meera Iyer", ((TextView) view(home, R.id.RepresentativeNameTV)).getText().toString());
    }

    @Test
    public void searchRowsAndPagingAfterBackOpenTheirOwnReports() throws Exception {
        Home_Screen home = startHome();
        research(home);
        // "view" returns all 21 matches in one list; the search row opens the oldest report. After
        // back, the research list must still page to 20 and open its own row 15.
        ListView r = search(home, "view");
        assertEquals(21, count(r));
        assertEquals("Apex Motors Q1 Results", open(home, r, 20));
        back(home);
        waitFor(() -> shown(home) instanceof Research_Listing_Fragment);
        ListView l = view(home, R.id.LazyLoadingLV);
        nextPage(l, 20);
        assertEquals("Helix Pharma US Approvals", open(home, l, 15));
    }
}
