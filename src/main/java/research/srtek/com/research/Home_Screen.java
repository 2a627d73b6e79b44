/*
 * Runs the app's main screen: one activity that shows a single fragment at a time in its container
 * view, with a slide-in side menu and a header bar of shared icons. onCreate loads the layout and
 * font, binds the views through instantiateViews, and wires each menu row's layout, label and
 * image to an open method. It then hides the menu and shows Notifications_Home_Fragment. When the
 * launching intent carries extras, it first posts those notification values to the server through
 * Utility. Each open method replaces the fragment in containerView, and most of them also put the
 * transaction on the back stack.
 */
package research.srtek.com.research;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AppCompatActivity, so the support fragment manager and the support AlertDialog are used
 * throughout.
 */
public class Home_Screen extends AppCompatActivity {

    /**
     * Primary account manager id taken from MyApplication in onCreate and sent as "UserId" to
     * UserProfile by openManagerFragment. It is null if the application holds none.
     */
    private String mMgrId;

    /**
     * menuLayout is the side menu panel and transparentView is the overlay behind it. The menu
     * icon shows both together, and tapping the overlay or any menu entry hides both together.
     */
    RelativeLayout menuLayout, transparentView;
    TextView homeName, profileName, meetingsName, eventsName, researchName, sectorsName, teamName,
            teaserName, calendarName, prefName, notificationName;
    LinearLayout meetingsLayout, researchLayout, eventsLayout, calendarLayout, prefLayout, teamLayout,
            sectorsLayout, teaserLayout, notificationLayout, homeLayout;
    /**
     * Public static, so other classes can reach these header views by class name without an
     * activity reference. They stay null until instantiateViews runs, and afterwards they point to
     * the views of the most recently created Home_Screen.
     */
    public static ImageView mMenuIcon, mBackIcon, mMgrIcon, mAddIcon, mEdelIcon, mSearchIcon;
    ImageView homeImg, researchImg, eventsImg, calendarImg, prefImg, teamImg, sectorsImg, teaserImg, notificationImg;
    public static TextView mHeaderTV;
    public static TextView mNextIcon;
    /**
     * The loader and its layout together decide whether back navigation is allowed. Both
     * onBackPressed and the back icon skip navigating only while both are VISIBLE.
     */
    public static ProgressBar mLoader;
    public static RelativeLayout mLoadingLayout;



    /**
     * Request code sent with the runtime permission request, so the permission results delivered
     * to this activity can be matched to it.
     */
    final int permissionRequestCode = 1503;
    Context context;
    /**
     * Loaded by Utility.getRegularFont before instantiateViews runs. If it is null, every label
     * keeps the font set in the layout.
     */
    Typeface typeface;
    /**
     * Created lazily in onCreate, and only on the path where the intent carries extras. It is
     * closed again in the finally block there.
     */
    DBHelper dbHelper;

    /**
     * Both start as empty strings. Bundle.getString returns null for a missing key, so they can
     * become null when the extras exist but lack these keys.
     */
    String notificationType = "", notificationId = "";

    /**
     * checkSelfPermission and requestPermissions exist only from API 23, and onCreate calls this
     * method only on Build.VERSION_CODES.M or later.
     */
    @TargetApi(23)
    private void checkAppPermissions() {
        try {
            // Each call returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the
            // named permission string.
            int internetPermission = checkSelfPermission("android.permission.INTERNET");
            int networkStatePermission = checkSelfPermission("android.permission.ACCESS_NETWORK_STATE");
            int callPhonePermission = checkSelfPermission("android.permission.CALL_PHONE");
            int installShortcutPermission = checkSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT");
            int storagePermission = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            int readExtStroage = checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            int readPhoneState = checkSelfPermission("android.permission.READ_PHONE_STATE");


            // Builds a list of the requested permissions that are not yet granted, in the order of
            // the checks below. For example, if only CALL_PHONE and READ_PHONE_STATE are denied,
            // the list becomes [READ_PHONE_STATE, CALL_PHONE].
            List<String> permissions = new ArrayList<>();
            if (installShortcutPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add("com.android.launcher.permission.INSTALL_SHORTCUT");
            }
            if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.READ_PHONE_STATE");
            }
            if (internetPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.INTERNET");
            }
            if (networkStatePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.ACCESS_NETWORK_STATE");
            }
            if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.CALL_PHONE");
            }

            // The system is asked only when at least one permission is missing. The prompt is
            // asynchronous, and the answers come back to the activity tagged with request code
            // 1503.
            if (!permissions.isEmpty()) {
                // requestPermissions needs a String array. Because the array is sized exactly to
                // the list, toArray fills it in place rather than allocating a new one.
                String[] paramsPermissions = new String[permissions.size()];
                permissions.toArray(paramsPermissions);
                requestPermissions(paramsPermissions, permissionRequestCode);
            }
        } catch (Exception e){

        }
    }

    /**
     * Must run after setContentView, because every lookup searches home_activity. It must also run
     * before the listeners are wired, because onCreate null-checks each field first. One try block
     * covers every statement, so a throw stops all later assignments. For example, if setTypeface
     * threw on a missing label, mLoadingLayout and mLoader would stay unassigned.
     */
    private void instantiateViews() {
        try {
            mHeaderTV = (TextView) findViewById(R.id.headerText);
            profileName = (TextView) findViewById(R.id.profileName);
            meetingsName = (TextView) findViewById(R.id.meetingsName);
            eventsName = (TextView) findViewById(R.id.eventsName);
            researchName = (TextView) findViewById(R.id.researchName);
            sectorsName = (TextView) findViewById(R.id.sectorsName);
            teamName = (TextView) findViewById(R.id.teamName);
            teaserName = (TextView) findViewById(R.id.teaserName);
            calendarName = (TextView) findViewById(R.id.calendarName);
            prefName = (TextView) findViewById(R.id.prefName);

            mMenuIcon = (ImageView) findViewById(R.id.menuIcon);
            mBackIcon = (ImageView) findViewById(R.id.backIcon);
            mMgrIcon = (ImageView) findViewById(R.id.mgrIcon);

            transparentView = (RelativeLayout) findViewById(R.id.transparentView);
            menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);

            // meetingImg is declared further down the class. Java allows a field to be used before
            // its declaration appears inside methods.
            meetingImg = (ImageView) findViewById(R.id.meetingImg);
            meetingsLayout = (LinearLayout) findViewById(R.id.meetingsLayout);

            researchImg = (ImageView) findViewById(R.id.researchImg);
            researchLayout = (LinearLayout) findViewById(R.id.researchLayout);

            eventsImg = (ImageView) findViewById(R.id.eventsImg);
            eventsLayout = (LinearLayout) findViewById(R.id.eventsLayout);

            calendarImg = (ImageView) findViewById(R.id.calendarImg);
            calendarLayout = (LinearLayout) findViewById(R.id.calendarLayout);

            prefImg = (ImageView) findViewById(R.id.prefImg);
            prefLayout = (LinearLayout) findViewById(R.id.prefLayout);

            teamImg = (ImageView) findViewById(R.id.teamImg);
            teamLayout = (LinearLayout) findViewById(R.id.teamLayout);

            sectorsImg = (ImageView) findViewById(R.id.sectorsImg);
            sectorsLayout = (LinearLayout) findViewById(R.id.sectorsLayout);
            mAddIcon = (ImageView) findViewById(R.id.plusIcon);

            teaserImg = (ImageView) findViewById(R.id.teaserImg);
            teaserLayout = (LinearLayout) findViewById(R.id.teaserLayoutL);

            // The notification lookups use ids that start with a capital letter, unlike the other
            // menu rows.
            notificationImg = (ImageView) findViewById(R.id.NotificationImg);
            notificationName = (TextView) findViewById(R.id.NotificationName);
            notificationLayout = (LinearLayout) findViewById(R.id.NotificationLayout);

            homeImg = (ImageView) findViewById(R.id.homeImg);
            homeLayout = (LinearLayout) findViewById(R.id.homeLayout);
            homeName = (TextView) findViewById(R.id.homeName);

            mEdelIcon = (ImageView) findViewById(R.id.edel_logo);
            mSearchIcon = (ImageView) findViewById(R.id.searchIcon);

            mNextIcon = (TextView) findViewById(R.id.nextTV);


            // The typeface is applied only when Utility returned one. A null label inside this
            // block would throw and skip the loader lookups below.
            if (typeface != null) {
                mHeaderTV.setTypeface(typeface);
                prefName.setTypeface(typeface);
                profileName.setTypeface(typeface);
                meetingsName.setTypeface(typeface);
                eventsName.setTypeface(typeface);
                researchName.setTypeface(typeface);
                sectorsName.setTypeface(typeface);
                teamName.setTypeface(typeface);
                teaserName.setTypeface(typeface);
                calendarName.setTypeface(typeface);
                notificationName.setTypeface(typeface);
                homeName.setTypeface(typeface);
                mNextIcon.setTypeface(typeface);
            }

            // The loader views are bound last, and onBackPressed and the back icon read them
            // without null checks.
            mLoadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
            mLoader = (ProgressBar) findViewById(R.id.loading);

        }catch (Exception ex){

        }
    }


    /**
     * finishAffinity finishes this activity and every activity below it in the task that shares
     * its affinity. The app therefore closes instead of returning to earlier screens.
     */
    private void killApp() {
        try {
            finishAffinity();
        }catch (Exception ex){

        }
    }

    /**
     * Menu image for the meetings row. instantiateViews assigns it and onCreate gives it a click
     * listener.
     */
    ImageView meetingImg;

    @Override
    public void onBackPressed() {
        // Back is ignored only while both the loader and its layout are VISIBLE. For example, a
        // VISIBLE loader inside a GONE layout makes the condition true, so back is handled
        // normally.
        if (mLoader.getVisibility() != View.VISIBLE || mLoadingLayout.getVisibility() != View.VISIBLE) {
            // The exit prompt appears only when Constant.sFirstScreen names "Dashboard_Fragment"
            // (ignoring case) and a fragment with that tag is currently visible. In every other
            // case the default back behaviour pops the back stack or finishes the activity.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("Dashboard_Fragment");
            if (Constant.sFirstScreen.equalsIgnoreCase("Dashboard_Fragment") && fragment != null && fragment.isVisible()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Do you want to exit?");
                // A non-cancelable dialog ignores the back key and taps outside it, so the user
                // must answer Yes or No.
                builder.setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                killApp();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismisses the dialog and leaves the current screen in place.
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. The content view must exist before instantiateViews, and the typeface
        // must be loaded before it, because instantiateViews applies the font.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Starts Crashlytics through Fabric for this context so that crash reports are collected.
        Fabric.with(this, new Crashlytics());
        context = Home_Screen.this;
        typeface = Utility.getRegularFont(context);
        instantiateViews();

        // Casts the Application object, which only works if the manifest declares MyApplication as
        // the application class. TextUtils.isEmpty treats null and "" alike, so the profile label
        // keeps its layout text in both cases.
        MyApplication myApplication = ((MyApplication) getApplication());

        if(myApplication != null) {
            String userName = myApplication.getmContactName();
            mMgrId = myApplication.getmPrimaryMgrId();
            if(!(TextUtils.isEmpty(userName))) {
                profileName.setText(userName);
            }
        }

        // Opens the side menu by showing the panel and its overlay together.
        if (mMenuIcon != null) {
            mMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        menuLayout.setVisibility(View.VISIBLE);
                        transparentView.setVisibility(View.VISIBLE);
                    }catch (Exception ex){

                    }
                }
            });
        }

        // Runtime permissions exist only from Android 6.0, so older devices skip the check
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAppPermissions();
        }

        // Tapping the dimmed area outside the menu closes the menu and the overlay.
        if (transparentView != null) {
            transparentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        menuLayout.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                    }catch (Exception ex){

                    }
                }
            });
        }


        // Every menu row wires its label, its whole layout and its image to the same open method,
        // so a tap anywhere on the row works. This block begins the meetings row.
        if (meetingsName != null) {
            meetingsName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMeetingsFragment();
                }
            });
        }
        if (meetingsLayout != null) {
            meetingsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMeetingsFragment();
                }
            });
        }
        if (meetingImg != null) {
            meetingImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMeetingsFragment();
                }
            });
        }
        // Research row: all three of its views open Research_Listing_Fragment.
        if (researchLayout != null) {
            researchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openResearchFragment();
                }
            });
        }
        if (researchName != null) {
            researchName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openResearchFragment();
                }
            });
        }
        if (researchImg != null) {
            researchImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openResearchFragment();
                }
            });
        }
        // Events row: all three of its views open Events_Fragment.
        if (eventsLayout != null) {
            eventsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEventsFragment();
                }
            });
        }
        if (eventsName != null) {
            eventsName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEventsFragment();
                }
            });
        }
        if (eventsImg != null) {
            eventsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEventsFragment();
                }
            });
        }
        // Calendar row: all three of its views open Calendar_fragment.
        if (calendarLayout != null) {
            calendarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCalendarFragment();
                }
            });
        }
        if (calendarName != null) {
            calendarName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCalendarFragment();
                }
            });
        }
        if (calendarImg != null) {
            calendarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCalendarFragment();
                }
            });
        }
        // Preferences row: all three of its views open Preferences_Fragment.
        if (prefLayout != null) {
            prefLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreferencesFragment();
                }
            });
        }
        if (prefName != null) {
            prefName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreferencesFragment();
                }
            });
        }
        if (prefImg != null) {
            prefImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreferencesFragment();
                }
            });
        }
        // Team row: the same three-view wiring as the other rows, here leading to
        // Management_Fragment.
        if (teamLayout != null) {
            teamLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeamFragment();
                }
            });
        }
        if (teamImg != null) {
            teamImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeamFragment();
                }
            });
        }
        if (teamName != null) {
            teamName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeamFragment();
                }
            });
        }
        // Sectors row: all three of its views go through openSectorFragment, which also resets the
        // static state of Sectors_Fragment.
        if (sectorsLayout != null) {
            sectorsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSectorFragment();
                }
            });
        }
        if (sectorsName != null) {
            sectorsName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSectorFragment();
                }
            });
        }
        if (sectorsImg != null) {
            sectorsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSectorFragment();
                }
            });
        }
        // Teaser row: all three of its views open Teaser_Listing_Fragment.
        if (teaserName != null) {
            teaserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeaserFragment();
                }
            });
        }
        if (teaserLayout != null) {
            teaserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeaserFragment();
                }
            });
        }
        if (teaserImg != null) {
            teaserImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeaserFragment();
                }
            });
        }

        // Goes back one fragment through Utility.popFragment, with the same loading rule as
        // onBackPressed. Any exception leaves the screen as it is.
        if (mBackIcon != null) {
            mBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mLoader.getVisibility() != View.VISIBLE || mLoadingLayout.getVisibility() != View.VISIBLE) {
                            Utility.popFragment(Home_Screen.this);
                        }
                    }catch (Exception ex) {

                    }
                }
            });
        }

        // The plus icon opens a new request only while the fragment tagged "myMeetingsFrag" is
        // visible. That tag is set by openMeetingsFragment, and on every other screen the tap does
        // nothing.
        if (mAddIcon != null) {
            mAddIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {       Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("myMeetingsFrag");
                                if (homeFragment != null && homeFragment.isVisible())
                        openAddNewRequestFragment();
                    }catch (Exception e){

                    }
                }
            });
        }

        // Opens the manager's profile for mMgrId from the header icon.
        if (mMgrIcon != null) {
            mMgrIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        openManagerFragment();
                    }catch (Exception ex ){

                    }
                }
            });
        }

        // Notification row: all three of its views open Notification_List_Fragment.
        if (notificationLayout != null) {
            notificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotificationFragment();
                }
            });
        }
        if (notificationName != null) {
            notificationName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotificationFragment();
                }
            });
        }
        if (notificationImg != null) {
            notificationImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotificationFragment();
                }
            });
        }

        // Home row: all three of its views return to Notifications_Home_Fragment without adding a
        // back stack entry.
        if (homeLayout != null) {
            homeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHome();
                }
            });
        }
        if (homeImg != null) {
            homeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHome();
                }
            });
        }
        if (homeName != null) {
            homeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHome();
                }
            });
        }
        // The menu starts hidden. These two calls have no null check, so menuLayout and
        // transparentView must exist in home_activity.
        menuLayout.setVisibility(View.GONE);
        transparentView.setVisibility(View.GONE);



        // If the launching intent carries extras, the notification type and id are read and logged
        // before the home fragment opens. Otherwise the home fragment opens with no arguments.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                notificationType = bundle.getString("mNotificationType");
                notificationId = bundle.getString("mNotificationId");
            }
            // A newly created activity has a null dbHelper, so one is made here.
            if (dbHelper == null) {
                dbHelper = new DBHelper(context);
            }
            try {
                // For every stored user row with a non-empty token, a message is posted using the
                // decrypted contact id and token. For example, id "42" and type "meeting" produce
                // "Menu Screen42~meeting", with no space after the prefix.
                Cursor mCheckUserCursor = dbHelper.getUserInfo();
                if (mCheckUserCursor != null) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing. The catch below handles that, and no message is posted.
                    int contactIndex = mCheckUserCursor.getColumnIndexOrThrow("Contact_Id");
                    int emailIndex = mCheckUserCursor.getColumnIndexOrThrow("Email_Id");
                    int tokenIndex = mCheckUserCursor.getColumnIndexOrThrow("Token");
                    int accManagerIdIndex = mCheckUserCursor.getColumnIndexOrThrow("Primary_Account_Mgr_Id");
                    if (mCheckUserCursor.moveToFirst()) {
                        do {
                            String contactId = mCheckUserCursor.getString(contactIndex);
                            String email = mCheckUserCursor.getString(emailIndex);
                            String token = mCheckUserCursor.getString(tokenIndex);
                            String accManagerId = mCheckUserCursor.getString(accManagerIdIndex);
                            if (!TextUtils.isEmpty(token)) {
                                Utility.postErrorWithToken(Utility.decryptString(contactId), "Menu Screen" + notificationId + "~" + notificationType, Utility.decryptString(token));
                            }
                        } while (mCheckUserCursor.moveToNext());
                        mCheckUserCursor.close();
                    }
                }
            } catch (Exception ex) {
                // Any failure while reading or posting is swallowed. The helper is closed in the
                // catch and again in finally, and the fragment below still opens.
                dbHelper.close();
            } finally {
                if (dbHelper != null) {
                    dbHelper.close();
                }
            }
            // Passes the type and id to Notifications_Home_Fragment under the same keys they
            // arrived with. No back stack entry is added, so this becomes the root screen.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new Notifications_Home_Fragment();
            Bundle arguments = new Bundle();
            arguments.putString("mNotificationType", notificationType);
            arguments.putString("mNotificationId", notificationId);
            fragment.setArguments(arguments);
            transaction.replace(R.id.containerView, fragment, "Notifications_Home_Fragment").commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new Notifications_Home_Fragment(), "Notifications_Home_Fragment").commit();
        }
    }

    /**
     * cancelAll removes every notification this app has posted when the activity is destroyed,
     * before the superclass cleanup runs.
     */
    @Override
    protected void onDestroy() {
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        super.onDestroy();
    }

    private void killNotificationFragment() {

    }

    /**
     * Passes its flags as the strings "true" and "false" rather than booleans, so UserProfile must
     * read them as strings. This method leaves the menu visibility unchanged.
     */
    private void openManagerFragment() {
        try {
            killNotificationFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new UserProfile();
            Bundle bundle = new Bundle();
            bundle.putString("UserId", mMgrId);
            bundle.putString("IsManager", "true");
            bundle.putString("UserActiveInactive", "false");
            fragment.setArguments(bundle);
            // addToBackStack is applied before the commit, so pressing back restores the fragment
            // that was replaced.
            transaction.addToBackStack(null);
            transaction.replace(R.id.containerView, fragment, "UsersProfile").commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Closes the menu first, then shows the notification list as a back-stack entry.
     */
    private void openNotificationFragment() {
        try {
            killNotificationFragment();
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new Notification_List_Fragment();
            transaction.addToBackStack(null);
            transaction.replace(R.id.containerView, fragment, "Notification_List_Fragment").commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces the fragment without a back stack entry. Back from the team screen therefore
     * reverses whichever transaction was recorded earlier, or leaves the activity if none was.
     */
    private void openTeamFragment() {
        try {
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new Management_Fragment();
            transaction.replace(R.id.containerView, fragment, "teamFragment").commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Closes the menu, then shows Calendar_fragment as a back-stack entry.
     */
    private void openCalendarFragment() {
        try {
            killNotificationFragment();
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new Calendar_fragment();
            transaction.addToBackStack(null);
            transaction.replace(R.id.containerView, fragment, "Calendar_fragment").commit();
        } catch (Exception ex) {
        }
    }


    /**
     * Clears the three static fields of Sectors_Fragment before creating it, so the new instance
     * starts without the list, adapter and report list an earlier instance left behind.
     */
    private void openSectorFragment() {
        try {
            killNotificationFragment();
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);

            if (Sectors_Fragment.mSectorModelList != null){
                Sectors_Fragment.mSectorModelList = null;
            }
            if (Sectors_Fragment.mPagerAdapter != null){
                Sectors_Fragment.mPagerAdapter = null;
            }
            if (Sectors_Fragment.mSectorReportModelList != null){
                Sectors_Fragment.mSectorReportModelList = null;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new Sectors_Fragment();
            transaction.addToBackStack(null);
            transaction.replace(R.id.containerView, fragment, "Sectors_Fragment").commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Closes the menu, then shows Teaser_Listing_Fragment as a back-stack entry.
     */
    private void openTeaserFragment() {
        try {
            killNotificationFragment();
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new Teaser_Listing_Fragment();
            transaction.addToBackStack(null);
            transaction.replace(R.id.containerView, fragment, "Teaser_Listing_Fragment").commit();
        } catch (Exception ex) {
        }
    }


    /**
     * Reached only from the plus icon while the meetings screen is visible. Back returns to that
     * meetings screen.
     */
    private void openAddNewRequestFragment() {
        try {
            killNotificationFragment();
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new Add_New_Request_Fragment();
            transaction.addToBackStack(null);
            transaction.replace(R.id.containerView, fragment, "Add_New_Request_Fragment").commit();
        } catch (Exception ex) {
        }
    }


    /**
     * Closes the menu, then shows Preferences_Fragment as a back-stack entry.
     */
    private void openPreferencesFragment() {
        try {
            killNotificationFragment();
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new Preferences_Fragment();
            transaction.addToBackStack(null);
            transaction.replace(R.id.containerView, fragment, "Preferences_Fragment").commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the home fragment without touching the back stack, so entries added earlier stay in
     * place and back can still reverse them.
     */
    private void openHome() {
        try {
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new Notifications_Home_Fragment(), "Notifications_Home_Fragment").commit();
        } catch (Exception ex) {
        }
    }

    /**
     * The tag "myMeetingsFrag" is the one the plus icon checks before it opens a new request.
     */
    private void openMeetingsFragment() {
        try {
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new MyMeetings_Fragment();
            transaction.addToBackStack(null);
            transaction.replace(R.id.containerView, fragment, "myMeetingsFrag").commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Closes the menu, then shows the research list under the tag "researchListing" as a
     * back-stack entry.
     */
    private void openResearchFragment() {
        try {
            killNotificationFragment();
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new Research_Listing_Fragment();
            transaction.addToBackStack(null);
            transaction.replace(R.id.containerView, fragment, "researchListing").commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Closes the menu, then shows the events list under the tag "eventsListing" as a back-stack
     * entry.
     */
    private void openEventsFragment() {
        try {
            killNotificationFragment();
            menuLayout.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new Events_Fragment();
            transaction.addToBackStack(null);
            transaction.replace(R.id.containerView, fragment, "eventsListing").commit();
        } catch (Exception ex) {
        }
    }

}
