/*
 * Decides which screen follows launch. On devices below API 26 that RootUtils reports as rooted,
 * it only shows a toast and stays on this screen. When the launch intent carries extras, stored
 * user details from DBHelper are copied into MyApplication and a notification id and type are read
 * from a paramList JSON extra. A non-empty type then sends the user straight to Home_Screen with
 * both values. When no type is found, setAppClass runs after one second and opens Home_Screen for
 * a stored user with a token, or Login_Activity in every other case.
 */
package research.srtek.com.research;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Activity extends Activity {
    Context context;
    private SharedPreferences appSettings;
    /**
     * Created lazily by setAppClass or setAppPref and closed at the end of each of them; the field
     * keeps the same instance between calls.
     */
    DBHelper dbHelper;
    /**
     * These stay empty unless a paramList extra supplies them; an empty notificationType selects
     * the delayed setAppClass path below.
     */
    String notificationType = "";
    String notificationId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which is why these window
        // calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.splash_activity);
        // Only devices below API 26 are checked. On a positive check the activity shows the toast
        // and neither finishes nor opens another screen.
        if (Build.VERSION.SDK_INT < 26 && RootUtils.isDeviceRooted()) {
            String message = "Application does not work on rooted device.";
            Utility.showToast(message, context);
        } else {
            if (getIntent().getExtras() != null) {
                // Stored credentials go into the application object before the notification is
                // handled, so a Home_Screen opened from a notification has them. With no user
                // stored, setAppPref has opened the login screen and nothing else opens.
                setAppPref();
                // isFinishing becomes true once openLogin has called finish, so in that case the
                // notification extras are not parsed at all.
                if (isFinishing()) return;
                for (String key : getIntent().getExtras().keySet()) {
                    // paramList is read as a JSON array whose first object's Value is the
                    // notification id and whose second object's Value is its type:
                    // [{"Value":"42"},{"Value":"Meeting"}] gives id "42" and type "Meeting". With
                    // only one element, getJSONObject(1) throws, so the id is kept and the type
                    // stays empty. Malformed JSON leaves both unchanged, and a missing Value key
                    // gives an empty string through optString.
                    if (key.equalsIgnoreCase("paramList")) {
                        String paramList = getIntent().getExtras().getString(key);
                        try {
                            JSONArray array = new JSONArray(paramList);
                            if (array != null && array.length() > 0) {
                                JSONObject jsonObjectKey = array.getJSONObject(0);
                                if (jsonObjectKey != null) {
                                    this.notificationId = jsonObjectKey.optString("Value");
                                }
                                JSONObject jsonObjectValue = array.getJSONObject(1);
                                if (jsonObjectValue != null) {
                                    this.notificationType = jsonObjectValue.optString("Value");
                                }
                            }
                        } catch (JSONException e) {
                        } catch (Exception ex) {
                        }
                    }
                }
            }

            // Type matching is case-insensitive and by substring, so "Meeting Request" falls into
            // the meeting branch. Every branch, including the last else, starts Home_Screen with
            // the same two extras and finishes, so Home_Screen receives the type text itself
            // rather than the branch that matched.
            if (this.notificationType != null && this.notificationType.length() > 0) {
                if (this.notificationType.trim().toLowerCase().contains("event")) {
                    Intent intent = new Intent(this, Home_Screen.class);
                    intent.putExtra("mNotificationType", this.notificationType);
                    intent.putExtra("mNotificationId", this.notificationId);
                    startActivity(intent);
                    finish();
                } else if (this.notificationType.trim().toLowerCase().contains("research")) {
                    Intent intent = new Intent(this, Home_Screen.class);
                    intent.putExtra("mNotificationType", this.notificationType);
                    intent.putExtra("mNotificationId", this.notificationId);
                    startActivity(intent);
                    finish();
                } else if (this.notificationType.trim().toLowerCase().contains("meeting")) {
                    Intent intent = new Intent(this, Home_Screen.class);
                    intent.putExtra("mNotificationType", this.notificationType);
                    intent.putExtra("mNotificationId", this.notificationId);
                    startActivity(intent);
                    finish();
                } else if (this.notificationType.trim().toLowerCase().contains("teaser")) {
                    Intent intent = new Intent(this, Home_Screen.class);
                    intent.putExtra("mNotificationType", this.notificationType);
                    intent.putExtra("mNotificationId", this.notificationId);
                    startActivity(intent);
                    finish();
                } else if (this.notificationType.trim().toLowerCase().contains("comment")) {
                    Intent intent = new Intent(this, Home_Screen.class);
                    intent.putExtra("mNotificationType", this.notificationType);
                    intent.putExtra("mNotificationId", this.notificationId);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, Home_Screen.class);
                    intent.putExtra("mNotificationType", this.notificationType);
                    intent.putExtra("mNotificationId", this.notificationId);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Without a notification type, the splash stays up for one second before
                // setAppClass runs on the thread that created the Handler, here the main thread.
                // When extras were present, setAppPref has already filled MyApplication, and
                // setAppClass reads the same row again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        setAppClass();
                    }


                }, 1000);
            }
        }

    }

    /**
     * Copies the stored user into MyApplication and chooses the next screen. For each row with a
     * non-empty Token, its five columns are passed through Utility.decryptString into the
     * application and Home_Screen is opened; a row with an empty Token opens Login_Activity
     * instead. No row, a null cursor or any exception also opens Login_Activity, and
     * getColumnIndexOrThrow throws when a column is missing.
     */
    private void setAppClass() {
        String decryptedConId = null;
        String decryptedEmailId = null;
        String decryptedToken = null;
        String decryptedPrimaryId = null;
        String decryptedCName = null;
        try {
            if (dbHelper == null) {
                dbHelper = new DBHelper(context);
            }
            Cursor userCursor = dbHelper.getUserInfo();
            if (userCursor != null) {
                int IDColumnIndex = userCursor.getColumnIndexOrThrow("Contact_Id");
                int EmailIdColumnIndex = userCursor.getColumnIndexOrThrow("Email_Id");
                int TokenColumnIndex = userCursor.getColumnIndexOrThrow("Token");
                int PrimaryIdIndex = userCursor.getColumnIndexOrThrow("Primary_Account_Mgr_Id");
                int CNameColumnIndex = userCursor.getColumnIndexOrThrow("Contact_Name");

                if (userCursor.moveToFirst()) {
                    do {
                        String conId = userCursor.getString(IDColumnIndex);
                        String emailId = userCursor.getString(EmailIdColumnIndex);
                        String token = userCursor.getString(TokenColumnIndex);
                        String primaryId = userCursor.getString(PrimaryIdIndex);
                        String cName = userCursor.getString(CNameColumnIndex);

                        if (!TextUtils.isEmpty(token)) {
                            MyApplication application = (MyApplication) getApplication();
                            if (application != null) {
                                decryptedConId = Utility.decryptString(conId);
                                application.setmContactId(decryptedConId);

                                decryptedEmailId = Utility.decryptString(emailId);
                                application.setmEmail(decryptedEmailId);

                                decryptedToken = Utility.decryptString(token);
                                application.setmToken(decryptedToken);

                                decryptedPrimaryId = Utility.decryptString(primaryId);
                                application.setmPrimaryMgrId(decryptedPrimaryId);

                                decryptedCName = Utility.decryptString(cName);
                                application.setmContactName(decryptedCName);

                            }
                            Intent intent = new Intent(this, Home_Screen.class);
                            startActivity(intent);
                            finish();
                        } else {
                            openLogin();
                        }
                    } while (userCursor.moveToNext());
                } else {
                    openLogin();
                }
                userCursor.close();
            } else {
                openLogin();
            }
        } catch (Exception ex) {
            openLogin();
        } finally {
            // dbHelper is closed on every exit, including after an exception. The field still
            // holds the instance afterwards, so a later call reuses it instead of creating a new
            // one.
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

    }

    /**
     * Performs the same copy as setAppClass without navigating to Home_Screen, so a notification
     * launch can go on to its own Home_Screen intent. It differs in two ways: a row with an empty
     * Token is skipped rather than opening the login screen, and an exception is swallowed. After
     * an exception, the caller's isFinishing check passes and the notification is still handled.
     */
    private void setAppPref() {
        String decryptedConId = null;
        String decryptedEmailId = null;
        String decryptedToken = null;
        String decryptedPrimaryId = null;
        String decryptedCName = null;
        try {
            if (dbHelper == null) {
                dbHelper = new DBHelper(context);
            }
            Cursor userCursor = dbHelper.getUserInfo();
            if (userCursor != null) {
                int IDColumnIndex = userCursor.getColumnIndexOrThrow("Contact_Id");
                int EmailIdColumnIndex = userCursor.getColumnIndexOrThrow("Email_Id");
                int TokenColumnIndex = userCursor.getColumnIndexOrThrow("Token");
                int PrimaryIdIndex = userCursor.getColumnIndexOrThrow("Primary_Account_Mgr_Id");
                int CNameColumnIndex = userCursor.getColumnIndexOrThrow("Contact_Name");

                if (userCursor.moveToFirst()) {
                    do {
                        String conId = userCursor.getString(IDColumnIndex);
                        String emailId = userCursor.getString(EmailIdColumnIndex);
                        String token = userCursor.getString(TokenColumnIndex);
                        String primaryId = userCursor.getString(PrimaryIdIndex);
                        String cName = userCursor.getString(CNameColumnIndex);

                        if (!TextUtils.isEmpty(token)) {
                            MyApplication application = (MyApplication) getApplication();
                            if (application != null) {
                                decryptedConId = Utility.decryptString(conId);
                                application.setmContactId(decryptedConId);


                                decryptedEmailId = Utility.decryptString(emailId);
                                application.setmEmail(decryptedEmailId);

                                decryptedToken = Utility.decryptString(token);
                                application.setmToken(decryptedToken);

                                decryptedPrimaryId = Utility.decryptString(primaryId);
                                application.setmPrimaryMgrId(decryptedPrimaryId);

                                decryptedCName = Utility.decryptString(cName);
                                application.setmContactName(decryptedCName);

                            }
                        }
                    } while (userCursor.moveToNext());
                } else {
                    openLogin();
                }
                userCursor.close();
            } else {
                openLogin();
            }
        } catch (Exception ex) {
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

    }

    /**
     * Starts Login_Activity and finishes this activity, so pressing back does not return to the
     * splash. onCreate relies on isFinishing reporting true afterwards.
     */
    private void openLogin() {
        Intent intent = new Intent(Splash_Activity.this, Login_Activity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Asks the launcher, through the INSTALL_SHORTCUT broadcast, for a home-screen icon that opens
     * this activity with ACTION_MAIN, using the newlogo drawable as its icon.
     */
    private void addShortcut() {
        //Adding shortcut for this activity
        //on Home screen
        Intent shortcutIntent = new Intent(getApplicationContext(),
                Splash_Activity.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, R.string.app_name);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        getApplicationContext(),
                        R.drawable.newlogo));

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
        getApplicationContext().sendBroadcast(addIntent);
    }


}
