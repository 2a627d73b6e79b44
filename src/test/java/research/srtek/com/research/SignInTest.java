/*
 * Drives the sign-in screens end to end under Robolectric against the stub server. It covers
 * password login, registration that sends a code, entering that code by hand or by SMS, setting
 * and resetting a password, relaunch with a stored user, and the failure and input-check paths.
 * Each helper acts on one screen, and next() hands over to the screen that screen starts, so a
 * flow runs Login_Activity, OTP_Activity, ChangePassword, then Home_Screen. Each screen is built
 * from the intent its predecessor sent. Results are checked on both sides: in the app's database
 * and MyApplication fields, and in the server's JSON read through contact().
 */
package research.srtek.com.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

import stubserver.StubServer;

public class SignInTest extends AppTest {
    /**
     * Registering this address must get a code, which the server gives only to a contact on file
     * with an empty password, so the seeded data needs such a contact.
     */
    private static final String RAVI = "ravi@client.example";
    /**
     * The six code boxes in order. enterCode types digit i into BOXES[i], and the SMS test joins
     * their texts in this order to rebuild the code.
     */
    private static final int[] BOXES = {R.id.first, R.id.second, R.id.third, R.id.forth, R.id.fifth, R.id.sixth};

    /**
     * Waits for a started activity, takes its intent off the queue, asserts that it names type,
     * and builds the new screen from that same intent so the screen sees its extras. Because the
     * intent is taken, a later getNextStartedActivity() that returns null means nothing else was
     * started.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Focuses the field, as a tap does (Robolectric keeps the activity's focus apart), and types. */
    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the open alert, presses OK and returns its message. */
    private static String ok() {
        // Also requires isShowing, since the latest dialog may be one that an earlier ok() call in
        // the same test already dismissed.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(d).getMessage().toString();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so switched layouts or started activities are in place
        // when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * The server's contact with exactly this Email, from which tests read the OTP, Token and
     * Password that the app's requests leave there.
     */
    private JSONObject contact(String email) throws Exception {
        return StubServer.find(server.data.getJSONArray("contacts"), "Email", email);
    }

    /** The login screen as launched, past its permission request. */
    private static Login_Activity login() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class, launch(null)).setup().get();
        // Takes the intent the launch started, so a next() after a click gets the screen that
        // click opens, not this one.
        shadowOf(login).getNextStartedActivity();
        return login;
    }

    private static Login_Activity signIn(String email, String password) {
        Login_Activity login = login();
        type(login, R.id.emailET, email);
        type(login, R.id.passET, password);
        // Returns without waiting. Callers pass the screen to next() or read the toast or alert it
        // shows.
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    private static Login_Activity register(String name, String mobile, String company, String email) {
        Login_Activity login = login();
        login.findViewById(R.id.regMenuBtn).performClick();
        type(login, R.id.nameRegET, name);
        type(login, R.id.mobileRegET, mobile);
        type(login, R.id.companyRegET, company);
        type(login, R.id.emailRegET, email);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    private OTP_Activity otpForRavi() {
        return next(register("Ravi Kumar", "9800000002", "Harbor Investments", RAVI), OTP_Activity.class);
    }

    /**
     * Types one character per box, so code must be at least six characters long, or substring
     * throws.
     */
    private static ChangePassword enterCode(OTP_Activity otp, String code) {
        for (int i = 0; i < 6; i++) type(otp, BOXES[i], code.substring(i, i + 1));
        otp.findViewById(R.id.verifyOTP).performClick();
        return next(otp, ChangePassword.class);
    }

    /**
     * Fills both fields alike. The password must pass the screen's own checks, or next() finds no
     * Home_Screen.
     */
    private static Home_Screen setPassword(ChangePassword set, String password) {
        type(set, R.id.passwordET, password);
        type(set, R.id.confirmET, password);
        set.findViewById(R.id.resetPwd).performClick();
        return next(set, Home_Screen.class);
    }

    /** Delivers an SMS as the system does: a GSM PDU from an alphanumeric or numeric sender, UCS-2 text. */
    private static void sms(String senderHex, String body) {
        // Each UTF-16BE character is two bytes, so "Your OTP is: 123456", at 19 characters, gives
        // 38 bytes, written as the length byte 26 in hex.
        byte[] b = body.getBytes(StandardCharsets.UTF_16BE);
        // senderHex is spliced in as given, so it must be a whole address field in PDU hex. A body
        // over 127 characters would need three hex digits for its length.
        byte[] pdu = HexFormat.of().parseHex("0004" + senderHex + "0008521010214365" + "00" + String.format("%02x", b.length) + HexFormat.of().formatHex(b));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginStoresEncryptedUserAndOpensHome() throws Exception {
        next(signIn(EMAIL, PASSWORD), Home_Screen.class);
        Cursor row = new DBHelper(RuntimeEnvironment.getApplication()).getUserInfo();
        assertTrue(row.moveToFirst());
        String name = row.getString(row.getColumnIndexOrThrow("Contact_Name"));
        // The stored name differs from the plain name yet decrypts to it, so the row holds it
        // encrypted. The token likewise decrypts to the one the server issued at sign-in.
        assertNotEquals("Asha Mehta", name);
        assertEquals("Asha Mehta", Utility.decryptString(name));
        assertEquals(contact(EMAIL).getString("Token"), Utility.decryptString(row.getString(row.getColumnIndexOrThrow("Token"))));
    }

    @Test
    public void registeringKnownContactSendsCodeAndOpensOtp() throws Exception {
        OTP_Activity otp = otpForRavi();
        assertEquals(RAVI, otp.getIntent().getStringExtra("email"));
        // The server formats the code with %06d, so it is six digits even when it starts with
        // zeros.
        assertEquals(6, contact(RAVI).getString("OTP").length());
    }

    @Test
    public void codeBySmsFillsBoxesAndOpensSetPassword() throws Exception {
        Login_Activity login = register("Ravi Kumar", "9800000002", "Harbor Investments", RAVI);
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECEIVE_SMS));
        OTP_Activity otp = next(login, OTP_Activity.class);
        String code = contact(RAVI).getString("OTP");
        // The app accepts this sender, as the filled boxes show, unlike the sender in
        // otpChecksEmptyBoxWrongCodeAndOtherSender.
        sms("0bd04566501a9c02", "Your OTP is: " + code);
        StringBuilder shown = new StringBuilder();
        for (int id : BOXES) shown.append(text(otp, id));
        assertEquals(code, shown.toString());
        otp.findViewById(R.id.verifyOTP).performClick();
        assertEquals(RAVI, next(otp, ChangePassword.class).getIntent().getStringExtra("email"));
    }

    @Test
    public void setPasswordChecksItThenSignsInAndHomeShowsName() throws Exception {
        OTP_Activity otp = otpForRavi();
        ChangePassword set = enterCode(otp, contact(RAVI).getString("OTP"));
        type(set, R.id.passwordET, "weakpass");
        // With the confirm box still empty, the toast is the strength message, so that rule is
        // reported rather than the mismatch.
        set.findViewById(R.id.resetPwd).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Password must be eight characters"));
        type(set, R.id.passwordET, "New@12345");
        // New@12345 passes the strength rule, so the toast reports the one-character difference in
        // the confirm box.
        type(set, R.id.confirmET, "New@12346");
        set.findViewById(R.id.resetPwd).performClick();
        assertEquals("Password and Confirm passwords are different.", ShadowToast.getTextOfLatestToast());
        Home_Screen home = setPassword(set, "New@12345");
        assertEquals("Ravi Kumar", text(home, R.id.profileName));
        // The server took the password, which SetPassword does only after validateOTP has marked
        // the code verified.
        assertEquals("New@12345", contact(RAVI).getString("Password"));
    }

    @Test
    public void forgotPasswordResetsThroughCodeAndOpensHome() throws Exception {
        Login_Activity login = login();
        type(login, R.id.emailET, EMAIL);
        login.findViewById(R.id.forgotPass).performClick();
        Forgot_Password forgot = next(login, Forgot_Password.class);
        assertEquals(EMAIL, text(forgot, R.id.email));
        forgot.findViewById(R.id.resetPwd).performClick();
        // ForgotPassword puts the contact's MobileNO after the colon of its reply.
        assertTrue(ok().endsWith(":9800000001"));
        OTP_Activity otp = next(forgot, OTP_Activity.class);
        assertEquals("9800000001", otp.getIntent().getStringExtra("phone"));
        setPassword(enterCode(otp, contact(EMAIL).getString("OTP")), "Reset@123");
        assertEquals("Reset@123", contact(EMAIL).getString("Password"));
        contact(EMAIL).put("Email", "asha+desk@client.example").put("MobileNO", ""); // a reply with nothing after its colon still leads on to the code
        // Built directly with the Email extra, since the changed address now finds the contact
        // whose MobileNO is empty.
        forgot = Robolectric.buildActivity(Forgot_Password.class, new Intent().putExtra("Email", "asha+desk@client.example")).setup().get();
        forgot.findViewById(R.id.resetPwd).performClick();
        assertTrue(ok().endsWith("number:"));
        assertEquals("", next(forgot, OTP_Activity.class).getIntent().getStringExtra("phone"));
    }

    @Test
    public void relaunchAfterLoginOpensHomeFromStoredRow() throws Exception {
        next(signIn(EMAIL, PASSWORD), Home_Screen.class);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Clears both fields so the checks below show that the launch reloaded them from the
        // stored row.
        app.setmToken(null);
        app.setmContactName(null);
        assertEquals(Home_Screen.class.getName(), launch(null).getComponent().getClassName());
        assertEquals("Asha Mehta", app.getmContactName());
        assertEquals("1", app.getmContactId());
        assertEquals(contact(EMAIL).getString("Token"), app.getmToken());
    }

    @Test
    public void failedRepliesShowTheServerMessageAndStay() throws Exception {
        Login_Activity login = signIn(EMAIL, "Wrong@123");
        assertEquals("InValid Credentials", ok());
        assertNull(shadowOf(login).getNextStartedActivity());
        // EMAIL's contact already has a password, so registration is refused and the form stays
        // open.
        login = register("Asha", "9800000001", "Blue Ridge", EMAIL);
        assertEquals("You are already registered. Please login.", ok());
        assertEquals(View.VISIBLE, login.findViewById(R.id.credentialsRegisterLayout).getVisibility());
        Forgot_Password forgot = Robolectric.buildActivity(Forgot_Password.class, new Intent().putExtra("Email", "nobody@client.example")).setup().get();
        forgot.findViewById(R.id.resetPwd).performClick();
        assertEquals("Email id is not registered with us", ok());
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void unknownRegistrationAwaitsApprovalAndOkReturnsToLogin() throws Exception {
        Login_Activity login = register("Dev Patel", "9811111111", "Acme Funds", "dev@acme.example");
        // The server queues an unknown email in pendingRegistrations and answers with the approval
        // text as a failure. OK then sends the screen back to the login form.
        assertTrue(ok().startsWith("Your request has been sent for approval."));
        assertEquals(View.VISIBLE, login.findViewById(R.id.credentialsLoginLayout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.credentialsRegisterLayout).getVisibility());
        assertEquals("Acme Funds", server.data.getJSONArray("pendingRegistrations").getJSONObject(0).getJSONObject("ContactCompany").getString("CompanyName"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void inputChecksGiveToastsAndSendNothing() throws Exception {
        signIn("", PASSWORD);
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        signIn(EMAIL, "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        register("Dev", "98111", "Acme", "dev@acme.example");
        assertEquals("Please enter valid phone no", ShadowToast.getTextOfLatestToast());
        register("Dev", "9811111111", "Acme", "dev@acme");
        assertEquals("Please enter valid Email", ShadowToast.getTextOfLatestToast());
        // optString gives the null fallback only when the key is absent, so no login reached the
        // server to set a Token.
        assertNull(contact(EMAIL).optString("Token", null));
        assertEquals(0, server.data.getJSONArray("pendingRegistrations").length());
    }

    @Test
    public void otpChecksEmptyBoxWrongCodeAndOtherSender() throws Exception {
        OTP_Activity otp = otpForRavi();
        String code = contact(RAVI).getString("OTP");
        sms("0a818900000020", "Your OTP is: " + code);
        // The app ignores this sender, so the first box stays empty.
        assertEquals("", text(otp, R.id.first));
        otp.findViewById(R.id.verifyOTP).performClick();
        assertEquals("Please enter valid OTP", ShadowToast.getTextOfLatestToast());
        String wrong = code.equals("000000") ? "111111" : "000000";
        for (int i = 0; i < 6; i++) type(otp, BOXES[i], wrong.substring(i, i + 1));
        otp.findViewById(R.id.verifyOTP).performClick();
        assertEquals("Invalid OTP", ok());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }
}
