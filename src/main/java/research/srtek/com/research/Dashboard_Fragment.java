/*
 * Builds the dashboard screen: onCreateView inflates the layout, sets up the shared Home_Screen
 * header, looks up and styles the views, wires tap handlers, and starts AsyncForDashboard to fetch
 * the data. The task fetches the dashboard response off the UI thread, and its result returns to
 * the UI thread through showDashboardData into parseData. parseData fills in the meeting counts
 * and rotates one ring image per status, shows or hides the top event, and builds one clickable
 * row per report from today. The view fields must be assigned by instantiateViews before parseData
 * runs. The event fields written by parseData are read later by the event tap handler. Each tap
 * replaces the containerView fragment and adds the change to the back stack, so Back returns to
 * this screen.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment shown under the "Dashboard" header; every view it reads or changes is held in the
 * fields below, so code that runs after onCreateView can reach it.
 */
public class Dashboard_Fragment extends Fragment {

    View rootView;
    TextView todayText;
    ImageView pendingImage, confirmedImage, cancelledImage;
    /**
     * Details of the top event, written by parseData from the "topEvent" object and read when
     * eventDataLayout is tapped to build the detail fragment's arguments; all stay null until a
     * response with an event has been parsed.
     */
    String eventId, eventType, eventName, requestStatus;
    LinearLayout pendingLayout, confirmLayout, cancelledLayout;
    TextView eventDateText, eventTitleText;
    LinearLayout eventDataLayout, noEventFoundLayout, notificationLayout, calendarLayout, researchLayout, noResearchFoundLayout;
    TextView corpHeadingText, h1Text, h2Text, h3Text, noEventText, noResearchText, notificationCountText, notificationText, calendarCountText, calendarNotificationText;
    ProgressBar pendingProgressBar, cancelledProgressBar, confirmProgressBar;

    TextView pendingTextView, confirmTextView, cancelledTextView;
    LinearLayout mainDashboardLayout;

    /**
     * The hosting activity, stored in onCreateView and used later to build the report rows, look
     * up colors, and show or dismiss the loader.
     */
    Context context;
    Typeface boldFont, mediumFont;
    /**
     * Read from MyApplication in onCreateView; contactId becomes the last path segment of the
     * dashboard request, and token is passed to Utility.getData with it.
     */
    String contactId, token;

    LinearLayout noRecordLayout;
    /**
     * Path segment appended to Constant.sURL, followed by "/" and the contact id, to form the
     * request address.
     */
    String dashboardEndpoint = "getDashBoard";

    /**
     * Maps a whole-number percentage onto a circle when tot_count is 360, as (count * tot_count) /
     * 100 in int arithmetic, truncated before being widened to float. For example, 25 gives 9000 /
     * 100 = 90.0 degrees, and 33 gives 11880 / 100 = 118.0. A tot_count of 0 returns 0.
     */
    private float getImgPer(int count, int tot_count) {
        float percentage = 0;
        if (tot_count != 0) {
            try {
                // Both operands are int, so the fraction is dropped before the assignment to
                // float.
                percentage = ((count * tot_count) / 100);


            } catch (Exception e) {

            }

        }
        return percentage;
    }

    /**
     * Share of count in tot_count as a whole percentage, using int division. For example, 2 of 3
     * gives 200 / 3 = 66. The zero test returns 0 for an empty total instead of letting the
     * integer division throw ArithmeticException.
     */
    private float getPercentage(int count, int tot_count) {
        float percentage = 0;
        if (tot_count != 0) {
            try {
                // The result is already a whole number when stored, so the Math.round applied by
                // callers leaves it unchanged.
                percentage = (count * 100) / tot_count;


            } catch (Exception e) {

            }

        }
        return percentage;
    }


    /**
     * Must run after rootView is inflated and mediumFont is loaded, because it both finds the
     * views and applies the font. If a lookup returns null, the first setTypeface on it throws,
     * the catch swallows the exception, and every typeface call after that point is skipped.
     */
    private void instantiateViews() {
        try {


            noEventFoundLayout = (LinearLayout) rootView.findViewById(R.id.noEventFoundLayout);
            eventDataLayout = (LinearLayout) rootView.findViewById(R.id.EventDataLayout);


            mainDashboardLayout = (LinearLayout) rootView.findViewById(R.id.mainDashboard);
            noRecordLayout = (LinearLayout) rootView.findViewById(R.id.NoRecordLayout);

            researchLayout = (LinearLayout) rootView.findViewById(R.id.ResearchLayout);

            pendingImage = (ImageView) rootView.findViewById(R.id.pendingImg);
            confirmedImage = (ImageView) rootView.findViewById(R.id.confirmedImg);
            cancelledImage = (ImageView) rootView.findViewById(R.id.cancelledImg);
            corpHeadingText = (TextView) rootView.findViewById(R.id.corpHeading);
            h1Text = (TextView) rootView.findViewById(R.id.h1);
            h2Text = (TextView) rootView.findViewById(R.id.h2);
            h3Text = (TextView) rootView.findViewById(R.id.h3);
            noEventText = (TextView) rootView.findViewById(R.id.noEvent);


            noResearchText = (TextView) rootView.findViewById(R.id.noResearch);
            notificationCountText = (TextView) rootView.findViewById(R.id.notiCount);
            notificationText = (TextView) rootView.findViewById(R.id.notificationText);

            calendarCountText = (TextView) rootView.findViewById(R.id.calCount);
            calendarNotificationText = (TextView) rootView.findViewById(R.id.calNotificationText);


            pendingProgressBar = (ProgressBar) rootView.findViewById(R.id.pendingprogressBar);
            confirmProgressBar = (ProgressBar) rootView.findViewById(R.id.confirmprogressBar);
            cancelledProgressBar = (ProgressBar) rootView.findViewById(R.id.cancelledprogressBar);
            pendingTextView = (TextView) rootView.findViewById(R.id.pendingTextView);
            confirmTextView = (TextView) rootView.findViewById(R.id.confirmTextView);
            cancelledTextView = (TextView) rootView.findViewById(R.id.cancelledTextView);
            eventDateText = (TextView) rootView.findViewById(R.id.eventDate);
            eventTitleText = (TextView) rootView.findViewById(R.id.eventTitle);
            todayText = (TextView) rootView.findViewById(R.id.today);


            noResearchFoundLayout = (LinearLayout) rootView.findViewById(R.id.noResearchFoundLayout);
            notificationLayout = (LinearLayout) rootView.findViewById(R.id.notificationLayout);
            calendarLayout = (LinearLayout) rootView.findViewById(R.id.calLayout);
            pendingLayout = (LinearLayout) rootView.findViewById(R.id.pendingLayout);
            confirmLayout = (LinearLayout) rootView.findViewById(R.id.confirmLayout);
            cancelledLayout = (LinearLayout) rootView.findViewById(R.id.cancelledLayout);


            // Fonts are applied only to the views from the layout; the rows built in parseData set
            // their own fonts.
            corpHeadingText.setTypeface(mediumFont);
            h1Text.setTypeface(mediumFont);
            h2Text.setTypeface(mediumFont);
            h3Text.setTypeface(mediumFont);
            noEventText.setTypeface(mediumFont);

            noResearchText.setTypeface(mediumFont);
            notificationCountText.setTypeface(mediumFont);
            notificationText.setTypeface(mediumFont);
            calendarCountText.setTypeface(mediumFont);
            calendarNotificationText.setTypeface(mediumFont);

            eventDateText.setTypeface(mediumFont);
            eventTitleText.setTypeface(mediumFont);
            todayText.setTypeface(mediumFont);


        } catch (Exception e) {


        }

    }

    /**
     * Opens the meetings screen in containerView and adds the change to the back stack. Callers
     * set MyMeetings_Fragment.mSelectedTab first, so the new fragment finds its tab already
     * chosen.
     */
    private void openMeetingsFrag() {
        try {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            android.support.v4.app.Fragment fragment = new MyMeetings_Fragment();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.containerView, fragment, "myMeetingsFrag").commit();
        } catch (Exception e) {

        }
    }

    /**
     * Processes every object in the array in turn: counts, then the top event, then today's
     * reports. A later element overwrites the texts set by an earlier one and appends more report
     * rows. One try covers the whole walk, so an exception in any element stops processing of it
     * and of every element after it.
     */
    private void parseData(JSONArray mainJsonArray) {

        try {

            if (mainJsonArray != null) {
                for (int i = 0; i < mainJsonArray.length(); i++) {
                    JSONObject childJsonObject = mainJsonArray.optJSONObject(i);

                    if (childJsonObject != null) {
                        // Each of the three sections is optional; a missing key yields null from
                        // optJSONObject or optJSONArray, and the matching block below is skipped
                        // or falls back to its empty state.
                        JSONObject dashboardCountsJsonObj = childJsonObject.optJSONObject("dashboardCounts");
                        JSONObject eventJsonObject = childJsonObject.optJSONObject("topEvent");

                        JSONArray todayReportJsonArray = childJsonObject.optJSONArray("todayReports");


                        if (dashboardCountsJsonObj != null) {

                            String calendarEvents = dashboardCountsJsonObj.optString("calendarEvents");
                            // The isNull test turns a JSON null into an empty string, so the
                            // presence check below fails instead of parseInt receiving the text
                            // "null".
                            String cancelledMeetings = dashboardCountsJsonObj.isNull("cancelledMeetings") ? "" : dashboardCountsJsonObj.optString("cancelledMeetings");
                            String confirmedMeetings = dashboardCountsJsonObj.isNull("confirmedMeetings") ? "" : dashboardCountsJsonObj.optString("confirmedMeetings");
                            String notifications = dashboardCountsJsonObj.optString("notifications");
                            String pendingMeetings = dashboardCountsJsonObj.isNull("pendingMeetings") ? "" : dashboardCountsJsonObj.optString("pendingMeetings");

                            //  set Values.
                            if (!TextUtils.isEmpty(calendarEvents)) {
                                // The count text is only replaced when the value is non-empty, so
                                // a missing value keeps whatever the layout already shows.
                                calendarCountText.setText(calendarEvents);
                                calendarNotificationText.setText("You have " + calendarEvents + " calendar event");
                            }
                            if (!TextUtils.isEmpty(notifications)) {
                                notificationCountText.setText(notifications);
                                notificationText.setText("You have " + notifications + " notifications");
                            }

                            int totalMeets;
                            // All three counts must be present before any ring is updated, because
                            // each share needs the full total. If one is missing or null, the texts and
                            // rings keep the zeros set in onCreateView. A non-numeric count makes
                            // parseInt throw, and the catch at the end of parseData then skips the
                            // event and report sections for the whole response.
                            if (!TextUtils.isEmpty(pendingMeetings) && !TextUtils.isEmpty(cancelledMeetings) && !TextUtils.isEmpty(confirmedMeetings)) {
                                // Worked example: pending 2, cancelled 1 and confirmed 1 give a
                                // total of 4. Pending is then 200 / 4 = 50 percent, which becomes
                                // 50 * 360 / 100 = 180 degrees; cancelled and confirmed are 25
                                // percent each, which becomes 90 degrees. If all three counts are
                                // 0, getPercentage returns 0 and every ring stays at 0 degrees.
                                totalMeets = Integer.parseInt(confirmedMeetings) + Integer.parseInt(cancelledMeetings) + Integer.parseInt(pendingMeetings);


                                if (!TextUtils.isEmpty(pendingMeetings)) {
                                    pendingTextView.setText(pendingMeetings);
                                    // Each status follows the same chain: count to percentage of
                                    // totalMeets, rounded, then to degrees out of 360, then
                                    // applied as the image's rotation.
                                    float per = getPercentage(Integer.parseInt(pendingMeetings), totalMeets);
                                    int roundedPercentage = Math.round(per);
                                    float imgPercentage = getImgPer(roundedPercentage, 360);
                                    setImageLoader(imgPercentage, pendingImage);
                                }

                                if (!TextUtils.isEmpty(cancelledMeetings)) {
                                    cancelledTextView.setText(cancelledMeetings);
                                    float per = getPercentage(Integer.parseInt(cancelledMeetings), totalMeets);
                                    int roundedPercentage = Math.round(per);
                                    float imgPercentage = getImgPer(roundedPercentage, 360);
                                    setImageLoader(imgPercentage, cancelledImage);
                                }
                                if (!TextUtils.isEmpty(confirmedMeetings)) {
                                    confirmTextView.setText(confirmedMeetings);
                                    float per = getPercentage(Integer.parseInt(confirmedMeetings), totalMeets);
                                    int roundedPercentage = Math.round(per);
                                    float imgPercentage = getImgPer(roundedPercentage, 360);
                                    setImageLoader(imgPercentage, confirmedImage);
                                }

                            }


                        }

                        // An event object with at least one key is needed to show the event card;
                        // a missing or empty object shows the no-event layout instead.
                        if (eventJsonObject != null && eventJsonObject.length() > 0) {
                            String eventId = eventJsonObject.optString("EventID");
                            // When EventID is empty, neither inner branch runs, so both layouts
                            // keep the visibility they had before.
                            if (!TextUtils.isEmpty(eventId)) {
                                // Catches an ID that arrives as the text "null", in any letter
                                // case, and treats it as no event.
                                if (!eventId.equalsIgnoreCase("null")) {
                                    eventDataLayout.setVisibility(View.VISIBLE);
                                    noEventFoundLayout.setVisibility(View.GONE);


                                    String startDate = eventJsonObject.optString("StartDate");
                                    String endDate = eventJsonObject.optString("EndDate");
                                    String eventName = eventJsonObject.optString("EventName");
                                    String eventType = eventJsonObject.optString("EventType");
                                    String rStatus = eventJsonObject.optString("RequestStatus");
                                    // The local eventId shadows the field, so the "this." prefix
                                    // is what actually stores the value for the click handler.
                                    this.eventId = eventId;
                                    this.eventType = eventType;
                                    this.eventName = eventName;
                                    this.requestStatus = rStatus;

                                    if (!TextUtils.isEmpty(eventName)) {
                                        eventTitleText.setText(eventName);
                                    }
                                    if (!TextUtils.isEmpty(startDate)) {


                                        // The start date is reformatted by
                                        // Utility.parseDateToddMMyyyy before display; only the
                                        // start date is shown on the card.
                                        eventDateText.setText(Utility.parseDateToddMMyyyy(startDate));
                                    }


                                } else {
                                    eventDataLayout.setVisibility(View.GONE);
                                    noEventFoundLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Reached when topEvent is absent or has no keys; the card is hidden
                            // and the no-event message shown.
                            eventDataLayout.setVisibility(View.GONE);
                            noEventFoundLayout.setVisibility(View.VISIBLE);

                        }


                        // Report rows are built only for a non-empty array; otherwise the else
                        // branch below shows the no-research layout.
                        if (todayReportJsonArray != null && todayReportJsonArray.length() > 0) {

                            researchLayout.setVisibility(View.VISIBLE);
                            noResearchFoundLayout.setVisibility(View.GONE);


                            // Builds one row per report: a date column on the left and, on the
                            // right, a column holding the report name, content type and one-line
                            // notes. Entries that are not objects are skipped.
                            for (int j = 0; j < todayReportJsonArray.length(); j++) {
                                JSONObject todayReportJsonObject = todayReportJsonArray.optJSONObject(j);
                                if (todayReportJsonObject != null) {
                                    String notificationId = todayReportJsonObject.optString("Id");
                                    String reportName = todayReportJsonObject.optString("ReportName");
                                    String date = todayReportJsonObject.optString("Date");
                                    String contentType = todayReportJsonObject.optString("ContentType");
                                    String notes = todayReportJsonObject.optString("Notes");


                                    // create a linear layout for each row.
                                    LinearLayout rowLinearLayout = new LinearLayout(context);
                                    // set tag to the entire linear layout.
                                    rowLinearLayout.setTag(notificationId);

                                    // The row's tag holds the report Id; the click handler reads
                                    // the Id back from the tag rather than from loop variables.
                                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                                    rowLinearLayout.setGravity(Gravity.CENTER);
                                    rowLinearLayout.setLayoutParams(rowParams);
                                    rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                    // create a text view to hold the date in MMM dd yyyy format.
                                    TextView dateTextView = new TextView(context);
                                    // Width 0 with weight 0.3 here and weight 1.0 for the text
                                    // column means the date takes about 0.3 / 1.3, roughly 23
                                    // percent, of the row.
                                    LinearLayout.LayoutParams dateTextViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.3f);
                                    dateTextView.setLayoutParams(dateTextViewParams);
                                    dateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                                    if (!TextUtils.isEmpty(date)) {
                                        // Converts the date from day/month/year text into month
                                        // name, day and year.
                                        date = Utility.parseScheduleDate(date, "dd/MM/yyyy", "MMM dd yyyy");
                                        // Moves the last four characters, the year, onto a second
                                        // line below the month and day. A converted string shorter
                                        // than four characters makes substring throw, and the
                                        // outer catch then ends all parsing.
                                        date = date.substring(0, date.length() - 4) + "\n" + date.substring(date.length() - 4);
                                        dateTextView.setText(date);
                                    }
                                    dateTextView.setTypeface(mediumFont);
                                    // Colors come from app resources through the activity context,
                                    // which is why context must be set before the response
                                    // arrives.
                                    dateTextView.setTextColor(context.getResources().getColor(R.color.dashboardOrangeTextColor));
                                    dateTextView.setTextSize(14);
                                    rowLinearLayout.addView(dateTextView);


                                    // create a linear layout within the main linear layout to hold the report name, notes and content type.
                                    LinearLayout textLinearLayout = new LinearLayout(context);
                                    // The text column takes all space left after the date column,
                                    // through weight 1.0 with width 0.
                                    textLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                                    textLinearLayout.setOrientation(LinearLayout.VERTICAL);

                                    // created a text view to hold the report name.
                                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    TextView reportNameTextView = new TextView(context);
                                    reportNameTextView.setLayoutParams(textParams);
                                    if (!TextUtils.isEmpty(reportName)) {
                                        reportNameTextView.setText(reportName);
                                    }
                                    // The bold font sets the report name apart from the two
                                    // medium-font lines below it.
                                    reportNameTextView.setTypeface(boldFont);
                                    reportNameTextView.setTextColor(context.getResources().getColor(R.color.whitetextColor));
                                    reportNameTextView.setTextSize(16);
                                    textLinearLayout.addView(reportNameTextView);


                                    // created a text view to hold the type of the content.
                                    TextView contentTypeTextView = new TextView(context);
                                    contentTypeTextView.setLayoutParams(textParams);
                                    if (!TextUtils.isEmpty(contentType)) {
                                        contentTypeTextView.setText(contentType);
                                    }
                                    contentTypeTextView.setTypeface(mediumFont);
                                    contentTypeTextView.setTextColor(context.getResources().getColor(R.color.whitetextColor));
                                    contentTypeTextView.setTextSize(14);
                                    textLinearLayout.addView(contentTypeTextView);


                                    // created a text view to hold the notes.
                                    TextView notesTextView = new TextView(context);
                                    notesTextView.setLayoutParams(textParams);
                                    if (!TextUtils.isEmpty(notes)) {
                                        notesTextView.setText(notes);
                                    }
                                    notesTextView.setTypeface(mediumFont);
                                    notesTextView.setTextColor(context.getResources().getColor(R.color.whitetextColor));
                                    notesTextView.setTextSize(14);
                                    // Notes are cut to one line with an ellipsis at the end, so a
                                    // long note cannot grow the row's height.
                                    notesTextView.setMaxLines(1);
                                    notesTextView.setEllipsize(TextUtils.TruncateAt.END);
                                    textLinearLayout.addView(notesTextView);

                                    // add the text linear layout to the main linear layout.
                                    rowLinearLayout.addView(textLinearLayout);


                                    // create a horizontal view to separate each row
                                    View horizontalView = new View(context);
                                    // A separator 2 pixels high, with margins in pixels, drawn
                                    // white between rows.
                                    LinearLayout.LayoutParams horizontalViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                    horizontalViewParams.setMargins(10, 5, 10, 5);
                                    horizontalView.setLayoutParams(horizontalViewParams);
                                    horizontalView.setBackgroundColor(Color.WHITE);


                                    // add all the views to the research linear layout.
                                    researchLayout.addView(rowLinearLayout);

                                    // A separator is added after every index except the last one
                                    // in the array, so none trails the final row.
                                    if (j != (todayReportJsonArray.length() - 1))
                                        researchLayout.addView(horizontalView);


                                    // Each row opens its own report detail; the Id travels in the
                                    // view's tag.
                                    rowLinearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                // get the tag.
                                                LinearLayout rowLinearLayout = (LinearLayout) view;
                                                // Rows always get a tag at creation, so this guard
                                                // only skips a row whose tag is null.
                                                if (rowLinearLayout != null && rowLinearLayout.getTag() != null) {
                                                    String tag = rowLinearLayout.getTag().toString();
                                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                    android.support.v4.app.Fragment fragment = new Research_Detailing_Notification();
                                                    Bundle mBundle = new Bundle();
                                                    // The detail fragment receives the report Id under
                                                    // the key "ID".
                                                    mBundle.putString("ID", tag);
                                                    fragment.setArguments(mBundle);
                                                    fragmentTransaction.addToBackStack(null);
                                                    fragmentTransaction.replace(R.id.containerView, fragment, "ResearchDetailing").commit();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    });


                                }
                            }


                        } else {
                            // An empty or missing reports array hides the research list and shows
                            // its empty message.
                            researchLayout.setVisibility(View.GONE);
                            noResearchFoundLayout.setVisibility(View.VISIBLE);
                        }


                    }


                }

            }


        } catch (Exception e) {

        }
    }

    /**
     * Sets the image's absolute rotation in degrees through its ViewPropertyAnimator; a duration
     * of 0 makes the change take effect on the next frame without visible motion. Exceptions, such
     * as a null image, are swallowed.
     */
    private void setImageLoader(float rotation, ImageView image) {

        try {
            image.animate().rotation(rotation).setDuration(0);

        } catch (Exception e) {
        }
    }

    /**
     * Looks up the fragment tagged "Notifications_Home_Fragment" in this fragment's manager and
     * removes it in a single committed transaction.
     */
    public void getRidOfFragment(View v) {
        Notifications_Home_Fragment homeFragment = new Notifications_Home_Fragment();
        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        android.support.v4.app.Fragment fragment = fragmentManager.findFragmentByTag("Notifications_Home_Fragment");

        fragmentTransaction.remove(fragment);

        fragmentTransaction.commit();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.dashboard_fragment, container, false);
        // Captured once here; later callbacks and the async task use this stored activity instead
        // of calling getActivity again.
        context = getActivity();

        mediumFont = Utility.getMediumFont(context);
        boldFont = Utility.getBoldFont(context);
        // The header widgets are static fields on Home_Screen shared by every screen, so each is
        // null-checked and set to this screen's layout: menu icon and title shown, the other icons
        // hidden.
        Home_Screen activity = (Home_Screen) context;
        if (activity != null) {
            if (Home_Screen.mBackIcon != null)
                Home_Screen.mBackIcon.setVisibility(View.GONE);
            if (Home_Screen.mMenuIcon != null)
                Home_Screen.mMenuIcon.setVisibility(View.VISIBLE);
            if (Home_Screen.mHeaderTV != null) {
                Home_Screen.mHeaderTV.setText("Dashboard");
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
            }
            if (Home_Screen.mAddIcon != null)
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            if (Home_Screen.mNextIcon != null)
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            if (Home_Screen.mSearchIcon != null)
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            if (Home_Screen.mEdelIcon != null)
                Home_Screen.mEdelIcon.setVisibility(View.GONE);

            if (Home_Screen.mMgrIcon != null)
                Home_Screen.mMgrIcon.setVisibility(View.GONE);

        }

        // The contact id and token are read before the request starts; if the application object
        // were missing they would stay null and end up in the request address.
        MyApplication application = (MyApplication) context.getApplicationContext();
        if (application != null) {
            contactId = application.getmContactId();
            token = application.getmToken();
        }


        // Runs after the fonts are loaded at the top of this method, because instantiateViews
        // applies mediumFont to the views it finds.
        instantiateViews();


        Constant.sFirstScreen = "Dashboard_Fragment";

        // Zero counts and zero rotations are shown until the response arrives; parseData replaces
        // them only when all three counts are present.
        pendingTextView.setText("0");
        confirmTextView.setText("0");
        cancelledTextView.setText("0");

        setImageLoader(0.0f, pendingImage);
        setImageLoader(0.0f, confirmedImage);
        setImageLoader(0.0f, cancelledImage);

        // Opens the detail screen for the top event using the fields parseData stored; the
        // fragment class depends on the event type.
        eventDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The roadshow test is a case-insensitive substring match on the type, and it
                    // needs a non-empty id; any other case, including no parsed event, opens the
                    // conference screen.
                    if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventType) && eventType.toLowerCase().contains("roadshow")) {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        android.support.v4.app.Fragment fragment = new RoadShow_Event_Fragment();
                        Bundle mBundle = new Bundle();
                        // Both branches pass the same three arguments under the same keys, so the
                        // two detail screens read one bundle layout.
                        mBundle.putString("EventID", eventId);
                        mBundle.putString("Type", eventType);
                        mBundle.putString("RequestStatus", requestStatus);
                        fragment.setArguments(mBundle);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.containerView, fragment, "EventDetailing").commit();
                    } else {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        android.support.v4.app.Fragment fragment = new Conference_Event_Fragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("EventID", eventId);
                        mBundle.putString("Type", eventType);
                        mBundle.putString("RequestStatus", requestStatus);
                        fragment.setArguments(mBundle);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.containerView, fragment, "EventDetailing").commit();
                    }

                } catch (Exception e) {

                }
            }
        });


        // A tap on the calendar summary opens the calendar screen in containerView, with Back
        // returning here.
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    android.support.v4.app.Fragment callFragment = new Calendar_fragment();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.containerView, callFragment, "Calendar_fragment").commit();
                } catch (Exception e) {

                }
            }
        });


        // A tap on the notification summary opens the notifications list the same way.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    android.support.v4.app.Fragment fragment = new Notifications_Dashboard();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.containerView, fragment, "Notifications_Dashboard").commit();
                } catch (Exception e) {

                }
            }
        });


        // The day text comes from Utility; an empty result leaves the layout's default text in
        // place.
        String currentDateDay = Utility.getCurrentDateDay();

        if (!TextUtils.isEmpty(currentDateDay)) {
            todayText.setText(currentDateDay);
        }


        // Each of the three status areas opens the same meetings screen but first chooses a
        // different tab through the static mSelectedTab.
        pendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Select the tab to show in My Meetings.
                    MyMeetings_Fragment.mSelectedTab = "Pending";
                    openMeetingsFrag();
                } catch (Exception e) {

                }

            }
        });

        cancelledLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Select the tab to show in My Meetings.
                    MyMeetings_Fragment.mSelectedTab = "Cancelled";
                    openMeetingsFrag();
                } catch (Exception e) {

                }
            }
        });

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Select the tab to show in My Meetings.
                    MyMeetings_Fragment.mSelectedTab = "Confirmed";
                    openMeetingsFrag();
                } catch (Exception e) {

                }
            }
        });


        // call background thread to load dashboard data.
        new AsyncForDashboard().execute("");


        // Returns before the request finishes; the views are filled later, when onPostExecute runs
        // on the UI thread.
        return rootView;
    }


    /**
     * Inner, non-static task, so its callbacks reach the fragment's fields and views directly.
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    private class AsyncForDashboard extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The loader is shown before the request and closed in showDashboardData, which
            // dismisses it whatever the response was.
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread, so this path must not touch any view; it only returns the
            // raw response text.
            return loadDashboardData(strings);
        }

        @Override
        protected void onPostExecute(String response) {
            showDashboardData(response);
        }

        protected String loadDashboardData(String... params) {
            String response = null;
            try {
                // The request address is Constant.sURL, then "getDashBoard/", then the contact id.
                // Any exception is swallowed and leaves the response null.
                response = Utility.getData(Constant.sURL + dashboardEndpoint + "/" + contactId, token);
            } catch (Exception e) {

            }

            // A null return reaches showDashboardData, which then shows the main layout without
            // parsing anything.
            return response;
        }

        protected void showDashboardData(String response) {

            // Dismissed first, so the loader closes on every outcome, including a null response.
            Utility.dismissLoader(context);


            // If unable to connect, show a snack bar at the bottom.
            if (!TextUtils.isEmpty(response) && response.equalsIgnoreCase("Unable to connect")) {
                // The exact text "Unable to connect", in any letter case, is treated as a
                // connection failure and shown as a snack bar.
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            }

            // make the layout visible.
            mainDashboardLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("Unable to connect")) {
                // parse and get the data from the webservice.
                JSONArray mainjArray = Utility.parseWebResponseAndGetData(response, context);

                // Utility.parseWebResponseAndGetData decides what becomes the array; a null result
                // leaves the zero counts and the layout defaults in place.
                if (mainjArray != null) {
                    parseData(mainjArray);
                }
            }
        }
    }

}
