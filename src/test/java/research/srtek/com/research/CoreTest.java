/*
 * Checks the helpers the screens depend on, mostly without any screen: Utility's reply parsing and
 * network calls, encryption of the stored user row, input validation, date conversion and
 * CalendarAdapter's month grid. Only the envelope and stored-row tests use the server AppTest
 * starts, and the envelope test stops it part way through to see the offline reply.
 */
package research.srtek.com.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import research.srtek.com.research.model.Calendar_Model;

/** The rules the screens rest on: the reply envelope, the stored user row, validation, dates, the month grid. */
public class CoreTest extends AppTest {
    /**
     * Data comes back only when Status is Success; a failed status, plain text, or a real failed
     * login from the server all give null.
     */
    @Test
    public void envelopeGivesDataOnlyOnSuccess() throws Exception {
        assertEquals("tok", Utility.parseWebResponseAndGetData("{\"Status\":\"Success\",\"Message\":\"1\",\"Data\":[\"tok\"]}", null).getString(0));
        assertNull(Utility.parseWebResponseAndGetData("{\"Status\":\"failed\",\"Message\":\"InValid Credentials\"}", null));
        assertNull(Utility.parseWebResponseAndGetData("Unable to connect", null));
        String failed = Utility.postDataWithoutToken(Constant.sURL + Constant.mLoginMethodName, "{\"ContactEmail\":\"" + EMAIL + "\",\"Password\":\"wrong\"}");
        assertNull(Utility.parseWebResponseAndGetData(failed, null));
        // Once the server is stopped, getData returns the text Unable to connect, which the parser
        // turns into null.
        server.stop();
        assertEquals("Unable to connect", Utility.getData(Constant.sURL + "GetContactDetails/1", "x"));
    }

    @Test
    public void storedUserRowIsEncryptedAndReadsBack() throws Exception {
        storeUser(EMAIL, PASSWORD);
        Cursor row = new DBHelper(RuntimeEnvironment.getApplication()).getUserInfo();
        assertTrue(row.moveToFirst());
        String stored = row.getString(row.getColumnIndexOrThrow(Constant.sUser_Email));
        assertNotEquals(EMAIL, stored);
        assertEquals(EMAIL, Utility.decryptString(stored));
        assertEquals("Asha Mehta", Utility.decryptString(row.getString(row.getColumnIndexOrThrow(Constant.sUser_Contact_Name))));
        // Encrypting the same text twice gives different results, so stored values must be
        // decrypted before comparing, never matched against a fresh encryption.
        assertNotEquals(Utility.encryptString(EMAIL), Utility.encryptString(EMAIL));
        assertEquals("", Utility.decryptString(""));
    }

    @Test
    public void validationRules() {
        // Surrounding spaces do not make an address invalid.
        assertTrue(Utility.isValidEmail(" asha@client.example "));
        assertFalse(Utility.isValidEmail("asha@"));
        // A ten-digit number passes, while five digits or ten characters that include letters
        // fail.
        assertTrue(Utility.isValidMobile("9800000001"));
        assertFalse(Utility.isValidMobile("98000"));
        assertFalse(Utility.isValidMobile("98000abcde"));
        // The strong example passes; dropping the uppercase letter, the special character, or the
        // length each makes it fail.
        assertTrue(Utility.isStrong("Test@1234"));
        assertFalse(Utility.isStrong("test@1234"));
        assertFalse(Utility.isStrong("Test12345"));
        assertFalse(Utility.isStrong("Te@1"));
    }

    @Test
    public void dateHelpers() {
        assertEquals("05/03/2024", Utility.parseDateToddMMyyyy("2024-03-05 09:30:00 AM"));
        // The schedule form reads month first: 3/5/2024 becomes 5 March, and text that is not a
        // date, such as Tomorrow, is returned unchanged.
        assertEquals("05/03/2024", Utility.parseScheduleDateToddMMyyyy("3/5/2024"));
        assertEquals("Tomorrow", Utility.parseScheduleDateToddMMyyyy("Tomorrow"));
        // Text that does not fit the given patterns yields null rather than an exception.
        assertNull(Utility.parseScheduleDate("5 March", "dd/MM/yyyy", "yyyy-MM-dd"));
    }

    @Test
    public void monthGridStartsOnItsWeekdayAndMarksEventDays() {
        Calendar_Model event = new Calendar_Model();
        event.setUpdatedDate("2024-03-14");
        ArrayList<Calendar_Model> events = new ArrayList<>();
        events.add(event);
        GregorianCalendar march = new GregorianCalendar(2024, 2, 20);
        CalendarAdapter adapter = new CalendarAdapter(RuntimeEnvironment.getApplication(), march, events);
        // March 2024 begins on a Friday, so the grid starts on Sunday 25 February: five leading
        // cells plus 31 days gives 36.
        assertEquals(5 + 31, adapter.getCount());
        assertEquals("2024-02-25", CalendarAdapter.day_string.get(0));
        assertEquals("2024-03-01", CalendarAdapter.day_string.get(5));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Cell 5 + 13 is 14 March, the event's day, so its icon shows; the 15th beside it stays
        // invisible.
        assertEquals(View.VISIBLE, adapter.getView(5 + 13, null, parent).findViewById(R.id.date_icon).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getView(5 + 14, null, parent).findViewById(R.id.date_icon).getVisibility());
        // The adapter reads the calendar object it was given, so moving that object to April and
        // calling refreshDays rebuilds the grid; day_string is static and is read straight from
        // the class.
        march.add(GregorianCalendar.MONTH, 1);
        adapter.refreshDays();
        assertEquals("2024-03-31", CalendarAdapter.day_string.get(0));
        // April 2024 begins on a Monday, so one leading cell (31 March) plus 30 days gives 31.
        assertEquals(1 + 30, adapter.getCount());
    }
}
