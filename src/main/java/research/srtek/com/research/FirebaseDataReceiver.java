/*
 * Handles push-message broadcasts. It takes a notification id and type from the "paramList" extra,
 * reports the pair to the server for every stored user row that has a token, and prepares a
 * Home_Screen launch intent chosen by the type. notificationId and notificationType are fields
 * filled during the extras scan and read by both later steps, so the scan must come first. When no
 * user row exists, the login screen is started instead of reporting.
 */
package research.srtek.com.research;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    /**
     * Both start as "", so a broadcast without paramList reports "Notification~" for each row with
     * a token, and it skips the intent step because the type is empty.
     */
    String notificationType = "", notificationId = "";
    /**
     * Created on the first receive and kept for later calls on the same instance.
     */
    DBHelper dbHelper;

    private final String TAG = "FirebaseDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without extras the method does nothing at all.
        if (intent.getExtras() != null) {

            for (String key : intent.getExtras().keySet()) {

                if (key.equalsIgnoreCase("paramList")) {

                    String paramJson = intent.getExtras().getString(key);

                    try {

                        // paramList must be a JSON array of objects with a "Value" key: index 0
                        // gives the id and index 1 gives the type. With a single element,
                        // getJSONObject(1) throws and the catch swallows it, so the id is set
                        // while the type keeps its earlier value.
                        JSONArray jsonArray = new JSONArray(paramJson);

                        if (jsonArray != null && jsonArray.length() > 0) {

                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            if (jsonObject != null) {
                                notificationId = jsonObject.optString("Value");
                            }

                            jsonObject = jsonArray.getJSONObject(1);

                            if (jsonObject != null) {
                                notificationType = jsonObject.optString("Value");
                            }
                        }
                    } catch (JSONException e) {

                    } catch (Exception e) {

                    }
                }
            }

            if (dbHelper == null) {
                dbHelper = new DBHelper(context);
            }

            // getColumnIndexOrThrow throws if any of the four columns is missing, and nothing here
            // catches it.
            Cursor cursor = dbHelper.getUserInfo();

            if (cursor != null) {

                int contactIdIndex = cursor.getColumnIndexOrThrow("Contact_Id");

                int mailIndex = cursor.getColumnIndexOrThrow("Email_Id");

                int tokenIndex = cursor.getColumnIndexOrThrow("Token");

                int mgrIndex = cursor.getColumnIndexOrThrow("Primary_Account_Mgr_Id");

                if (cursor.moveToFirst()) {

                    do {

                        String mContactId = cursor.getString(contactIdIndex);

                        cursor.getString(mailIndex);

                        String mToken = cursor.getString(tokenIndex);

                        cursor.getString(mgrIndex);

                        // Rows with an empty token are skipped. The contact id and token are
                        // stored encrypted and are decrypted for each call. For example, id "42"
                        // with type "event" posts "Notification42~event".
                        if (!TextUtils.isEmpty(mToken)) {

                            Utility.postErrorWithToken(Utility.decryptString(mContactId), "Notification" + notificationId + "~" + notificationType, Utility.decryptString(mToken));
                        }
                    } while (cursor.moveToNext());
                } else {
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // Activity.
                    Intent loginIntent = new Intent(context, Login_Activity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                }
            } else {
                Intent loginIntent = new Intent(context, Login_Activity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loginIntent);
            }

            // The type is trimmed, lowercased and tested with contains in this order: event,
            // research, meeting, teaser, comment. The first match wins, so "MeetingEvent" becomes
            // "meetingevent" and takes the event branch.
            if (notificationType != null && notificationType.length() > 0) {

                if (notificationType.trim().toLowerCase().contains("event")) {

                    Intent homeIntent = new Intent(context, Home_Screen.class);

                    // nextInt(8999)+1000 gives 1000 to 9998. It is used as the action, and in this
                    // branch also as the request code, so the intent differs from earlier ones and
                    // FLAG_UPDATE_CURRENT does not replace an earlier pending intent's extras.
                    int testRandomNumber = new Random().nextInt(8999) + 1000;

                    homeIntent.setAction(String.valueOf(testRandomNumber));

                    homeIntent.putExtra("mNotificationType", notificationType);

                    homeIntent.putExtra("mNotificationId", notificationId);

                    PendingIntent.getActivity(context, testRandomNumber, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                } else if (notificationType.trim().toLowerCase().contains("research")) {

                    // This branch adds no id or type extras, so Home_Screen receives only the
                    // random action.
                    Intent homeIntent = new Intent(context, Home_Screen.class);

                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    int testRandomNumber = new Random().nextInt(8999) + 1000;

                    homeIntent.setAction(String.valueOf(testRandomNumber));

                    // setFlags replaces rather than adds, so only SINGLE_TOP remains on homeIntent.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                } else if (notificationType.trim().toLowerCase().contains("meeting")) {

                    Intent homeIntent = new Intent(context, Home_Screen.class);

                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    int testRandomNumber = new Random().nextInt(8999) + 1000;

                    homeIntent.setAction(String.valueOf(testRandomNumber));

                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    homeIntent.putExtra("mNotificationType", notificationType);

                    homeIntent.putExtra("mNotificationId", notificationId);

                    PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                } else if (notificationType.trim().toLowerCase().contains("teaser")) {

                    Intent homeIntent = new Intent(context, Home_Screen.class);

                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    int testRandomNumber = new Random().nextInt(8999) + 1000;

                    homeIntent.setAction(String.valueOf(testRandomNumber));

                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    homeIntent.putExtra("mNotificationType", notificationType);

                    homeIntent.putExtra("mNotificationId", notificationId);

                    PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                } else if (notificationType.trim().toLowerCase().contains("comment")) {

                    Intent homeIntent = new Intent(context, Home_Screen.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    int testRandomNumber = new Random().nextInt(8999) + 1000;

                    homeIntent.setAction(String.valueOf(testRandomNumber));

                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    homeIntent.putExtra("mNotificationType", notificationType);

                    homeIntent.putExtra("mNotificationId", notificationId);

                    PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                } else {

                    // Handles any other non-empty type and, like the research branch, carries no
                    // id or type extras.
                    Intent homeIntent = new Intent(context, Home_Screen.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    int testRandomNumber = new Random().nextInt(8999) + 1000;

                    homeIntent.setAction(String.valueOf(testRandomNumber));

                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }
        }
    }
}
