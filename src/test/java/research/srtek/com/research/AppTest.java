package research.srtek.com.research;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server for each test, points the app at it, and starts the app as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String EMAIL = "asha@client.example";
    protected static final String PASSWORD = "Test@1234";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        Constant.sURL = server.baseUrl();
        // FileProvider keeps the first test's file folders for the whole run.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        // Replies still on their way reach this test's screens, not the next test's.
        quiet();
        server.stop();
    }

    /** Runs the main looper until, three rounds in a row, no task runs and no message waits on it. */
    protected static void quiet() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] calm = {0};
        waitFor(() -> (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()
                ? ++calm[0] : (calm[0] = 0)) >= 3);
    }

    /** Runs the main looper, while background tasks talk to the server, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs in at the server and stores the user row encrypted, as Login_Activity does. */
    protected void storeUser(String email, String password) throws Exception {
        JSONObject body = new JSONObject().put("ContactEmail", email).put("Password", password);
        JSONObject reply = new JSONObject(Utility.postDataWithoutToken(Constant.sURL + Constant.mLoginMethodName, body.toString()));
        String id = reply.getString("Message");
        JSONObject user = Utility.parseWebResponseAndGetData(Utility.getData(Constant.sURL + "GetContactDetails/" + id,
                reply.getJSONArray("Data").getString(0)), null).getJSONObject(0);
        new DBHelper(RuntimeEnvironment.getApplication()).insertUser(Utility.encryptString(id), Utility.encryptString(user.getString("ContactName")),
                "", "", Utility.encryptString(email), "", "", "", "", "", Utility.encryptString(user.getString("PrimaryAccountMngrID")), "", "",
                Utility.encryptString(reply.getJSONArray("Data").getString(0)));
    }

    /** Starts Splash_Activity with the given intent and returns the activity it starts next. */
    protected static Intent launch(Intent intent) {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Signs in the seeded contact, launches the app and returns its home screen. */
    protected Home_Screen startHome() throws Exception {
        storeUser(EMAIL, PASSWORD);
        return Robolectric.buildActivity(Home_Screen.class, launch(null)).setup().get();
    }

    /** The screen shown in the home screen's container. */
    protected static Fragment shown(Home_Screen home) {
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }
}
