/*
 * Turns incoming Firebase Cloud Messaging messages into server calls and system notifications.
 * onMessageReceived first reads the data payload: it takes a notification id and type from its
 * paramList entry. It passes them to Utility.postErrorWithToken once per stored user row that has
 * a token, opening the login screen when there is no row, and prepares a tap intent to Home_Screen
 * chosen by the type. It then shows a notification through sendNotification when the message has a
 * notification payload, and schedules a MyJobService job when the data payload has keys. The
 * fields notificationId, notificationType and contentIntent carry results from the parsing step to
 * the display step and stay set on this service instance between messages.
 */
package research.srtek.com.research;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for getting notification from firebase
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Created on the first data message that gets past paramList parsing, and reused after that.
     */
    DBHelper dbHelper;
    /**
     * notificationId and notificationType hold the "Value" strings from the latest parsed
     * paramList; both start empty and become the extras of the tap intent.
     */
    String notificationType = "";
    String notificationId = "";
    /**
     * Starts null and is replaced only when a message yields a non-empty type; every replacement
     * targets Home_Screen.
     */
    PendingIntent contentIntent = null;

    /**
     * Registers the app's one channel and returns its id on Android O and later, where a builder
     * needs a channel; below O nothing is registered and null is returned. sendNotification calls
     * this before every notification, and registering an existing channel id again does not reset
     * the user's settings for it.
     */
    public static String createNotificationChannel( Context context ) {
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final int importance = NotificationManager.IMPORTANCE_DEFAULT;
            final String name = "Application_name";
            final String description = "Application_name Alert";
            channelId = "Channel_id";
            final NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.WHITE);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return channelId;
    }

    /**
     * Get icon based on version
     *
     * @return The icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.edellogo : R.drawable.newlogo;
    }

    private void handleNow() {
    }

    /**
     * Opens login screen
     */

    private void openLogin() {
        try {
            // A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start an
            // activity from here; if starting fails, the exception is swallowed and nothing is
            // shown.
            Intent loginIntent = new Intent(this, Login_Activity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
        } catch (Exception e) {
        }
    }

    private void scheduleJob() {
        // Each call builds and schedules a job for MyJobService under the same fixed tag, run
        // through Google Play services.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     * @param mTitle FCM message title received.
     */
    private void sendNotification(String messageBody, String mTitle) {
        // nextInt(8999) yields 0 to 8998, so ids fall between 1000 and 9998; a fresh id per call
        // makes each message a separate notification instead of replacing the last one.
        int notifyID = 1000 + new Random().nextInt(8999);
        Uri defaultsoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = null;

        // From Android O a notification must name a channel, so the channel is registered first;
        // older versions use the builder without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel(MyFirebaseMessagingService.this);
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);

        }
        if (null != notificationBuilder) {
            // BigTextStyle lets the full body show when the notification is expanded, instead of a
            // single truncated line.
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(messageBody);
            // contentIntent is set by the data-payload handling in onMessageReceived, so that
            // handling must run first or the tap action is null or left from an earlier message.
            notificationBuilder.setStyle(bigStyle)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(mTitle)
                    .setAutoCancel(true)
                    .setSound(defaultsoundUri)
                    .setContentIntent(contentIntent);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                notificationBuilder.setColor(getResources().getColor(R.color.headerColor));

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notifyID, notificationBuilder.build());
        }
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {
            // The parse, the user call and the tap-intent steps all sit in this try, so a
            // JSONException stops the rest of them, while the notification and job steps after the
            // catch still run.
            try {
                // getData is a map of strings, so paramList arrives as JSON text and is parsed a
                // second time; if the key is missing, optString gives an empty string, whose parse
                // throws JSONException.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData());
                // paramList is a JSON array in text: index 0 carries the notification id and
                // index 1 its type, each under "Value".
                JSONArray mJsonArray = new JSONArray(jsonObject.optString("paramList"));
                // An empty array skips the id and type read, the user call and the tap intent, so
                // the fields keep the previous message's values.
                if (mJsonArray != null && mJsonArray.length() > 0) {
                    JSONObject firstObj = mJsonArray.getJSONObject(0);
                    if (firstObj != null) {
                        notificationId = firstObj.optString("Value");
                    }
                    // paramList needs at least two entries. With one, getJSONObject(1) throws
                    // after notificationId has already been overwritten, while notificationType
                    // and contentIntent keep their older values.
                    JSONObject secondObj = mJsonArray.getJSONObject(1);
                    if (secondObj != null) {
                        notificationType = secondObj.optString("Value");
                    }

                    if (dbHelper == null) {
                        dbHelper = new DBHelper(getApplicationContext());
                    }

                    Cursor mCursor = dbHelper.getUserInfo();
                    if (null != mCursor) {
                        int contactIdIndex = mCursor.getColumnIndexOrThrow("Contact_Id");
                        int emailIdIndex = mCursor.getColumnIndexOrThrow("Email_Id");
                        int tokenIndex = mCursor.getColumnIndexOrThrow("Token");
                        int primaryMgrIndex = mCursor.getColumnIndexOrThrow("Primary_Account_Mgr_Id");
                        // Every user row is visited, and a row leads to a call only if its token
                        // is non-empty. A null or empty cursor opens the login screen instead, and
                        // the tap-intent step below runs in either case.
                        if (mCursor.moveToFirst()) {
                            do {
                                String contId = mCursor.getString(contactIdIndex);
                                String eId = mCursor.getString(emailIdIndex);
                                String mToken = mCursor.getString(tokenIndex);
                                String priId = mCursor.getString(primaryMgrIndex);
                                if (!TextUtils.isEmpty(mToken)) {
                                    // Contact id and token are stored encrypted and decrypted only
                                    // for this call; the text joins id and type with "~", so id 42
                                    // and type MeetingUpdate give Notification42~MeetingUpdate.
                                    Utility.postErrorWithToken(Utility.decryptString(contId), "Notification" + notificationId + "~" + notificationType, Utility.decryptString(mToken));
                                }
                            } while (mCursor.moveToNext());
                        } else {
                            openLogin();
                        }
                    } else {
                        openLogin();
                    }

                    // handling notifications
                    if (notificationType != null && notificationType.length() > 0) {
                        if (notificationType.trim().toLowerCase().contains("event")) {
                            Intent mIntent = new Intent(this, Home_Screen.class);
                            // CLEAR_TOP removes activities stacked above an existing Home_Screen
                            // when the notification is tapped.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("mNotificationType", notificationType);
                            mIntent.putExtra("mNotificationId", notificationId);
                            // A random request code keeps this PendingIntent from matching an
                            // earlier one for the same activity, because extras do not count
                            // toward that match; FLAG_ONE_SHOT lets it be sent only once.
                            contentIntent =
                                    PendingIntent.getActivity(this, new Random().nextInt(), mIntent, PendingIntent.FLAG_ONE_SHOT);
                        } else if (notificationType.toLowerCase().contains("research")) {
                            Intent mIntent = new Intent(this, Home_Screen.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("mNotificationType", notificationType);
                            mIntent.putExtra("mNotificationId", notificationId);
                            contentIntent =
                                    PendingIntent.getActivity(this, new Random().nextInt(), mIntent, PendingIntent.FLAG_ONE_SHOT);
                        } else if (notificationType.toLowerCase().contains("meeting")) {
                            Intent mIntent = new Intent(this, Home_Screen.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("mNotificationType", notificationType);
                            mIntent.putExtra("mNotificationId", notificationId);
                            contentIntent = PendingIntent.getActivity(this, new Random().nextInt(), mIntent, PendingIntent.FLAG_ONE_SHOT);
                        } else if (notificationType.toLowerCase().contains("teaser")) {
                            Intent mIntent = new Intent(this, Home_Screen.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("mNotificationType", notificationType);
                            mIntent.putExtra("mNotificationId", notificationId);
                            contentIntent = PendingIntent.getActivity(this, new Random().nextInt(), mIntent, PendingIntent.FLAG_ONE_SHOT);
                        } else if (notificationType.toLowerCase().contains("comment")) {
                            Intent mIntent = new Intent(this, Home_Screen.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("mNotificationType", notificationType);
                            mIntent.putExtra("mNotificationId", notificationId);
                            contentIntent = PendingIntent.getActivity(this, new Random().nextInt(), mIntent, PendingIntent.FLAG_ONE_SHOT);
                        } else if (notificationType.toLowerCase().equalsIgnoreCase("EventRequest")) {
                            Intent mIntent = new Intent(this, Home_Screen.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("mNotificationType", notificationType);
                            mIntent.putExtra("mNotificationId", notificationId);
                            contentIntent = PendingIntent.getActivity(this, new Random().nextInt(), mIntent, PendingIntent.FLAG_ONE_SHOT);
                        } else if (notificationType.toLowerCase().equalsIgnoreCase("EventSchedule")) {
                            Intent mIntent = new Intent(this, Home_Screen.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("mNotificationType", notificationType);
                            mIntent.putExtra("mNotificationId", notificationId);
                            contentIntent = PendingIntent.getActivity(this, new Random().nextInt(), mIntent, PendingIntent.FLAG_ONE_SHOT);
                        } else {
                            Intent mIntent = new Intent(this, Home_Screen.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            contentIntent = PendingIntent.getActivity(this, new Random().nextInt(), mIntent, PendingIntent.FLAG_ONE_SHOT);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Pass the message into a notification.
        if (remoteMessage.getNotification() != null) {
            // Title and body come from the notification payload only, so a data-only message shows
            // no notification here.
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            scheduleJob();
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
        }
    }
}
