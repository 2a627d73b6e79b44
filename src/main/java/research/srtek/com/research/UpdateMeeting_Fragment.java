/*
 * Lets the user edit an existing meeting request. It loads the meeting's details from the server,
 * fills a form with them, and posts the edited date, time, remarks and venue back. onCreateView
 * wires the views and listeners, then starts AsyncForMyMeetingDetails, whose reply flows through
 * parseData into fields and then through setValues onto the screen. The date and time listeners
 * keep selectedDate, todayDate and the two text views consistent so that only a present or future
 * moment is kept. The update button validates the form, makeJSONData turns the fields into the
 * request body, and AsyncForPostRequest sends it; both requests need the contactId and token read
 * from MyApplication.
 */
package research.srtek.com.research;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncTask callbacks that touch these fields run on the UI thread, like the listeners, while
 * doInBackground only reads the ids, token and endpoint strings.
 */
public class UpdateMeeting_Fragment extends Fragment {

    LinearLayout mainLayout;
    LinearLayout dateLayout;
    LinearLayout timeLayout;
    /**
     * Only written by the date listener; the picked date is also kept as text in dateView and as
     * selectedDate.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * meetingId comes from the "MettingID" argument and is used both as a path segment of the
     * details request and as the MettingId sent on update; contactId is filled from MyApplication.
     */
    String meetingId, contactId, responseStatus, responseStatusCode, corporateName, responseMessage;
    String meetingStatus, serverMeetingId;
    /**
     * serverDate and serverTime first hold the raw server strings and are then cut down to their
     * date and time parts by setValues; dateText and timeText hold the form's text until
     * makeJSONData rewrites them into request formats.
     */
    String serverDate, serverTime, teaserId, dateText, timeText, venue;
    String remarks, serverRemarks;
    /**
     * representativeCsv joins the contact keys with commas and is what the update sends;
     * representativeNames joins the display values for the screen.
     */
    String representativeNames, representativeCsv, contactName,token;
    Context context;
    View rootView;
    EditText remarksEditText;
    EditText venueEditText;
    Typeface mediumTypeface;
    Typeface boldTypeface;
    TextView dateHeadingView, timeHeadingView, remarksHeadingView, companyHeadingView;
    TextView representativeHeadingView;
    TextView dateView, timeView, companyNameView, representativeNameView;
    TextView venueHeadingView;
    Button updateButton;
    /**
     * Both are midnight of their day in the default time zone, because each is parsed from
     * dd/MM/yyyy text, so equals means the same calendar day.
     */
    Date selectedDate, todayDate;
    /**
     * Parallel lists: index i of each comes from the same contact object, and both are rebuilt for
     * each object that parseData reads.
     */
    ArrayList<String> representativeValues;
    ArrayList<String> representativeKeys;
    /**
     * Relative paths appended to Constant.sURL; the details path also gets contactId and meetingId
     * as further segments.
     */
    String updateMeetingEndpoint = "UpdateMettingReqInfo";
    String meetingDetailsEndpoint = "ViewMettingLstDataOnMettingId";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.update_meeting_fragment, container, false);

        // context must be set before instantiateViews, which loads the fonts with it.
        context = getActivity();

        // Needs rootView, so it runs after inflation; every listener below uses the views it
        // finds.
        instantiateViews();

        // Without the argument, meetingId stays null and the details request below is not started.
        if (getArguments() != null) {
            meetingId = getArguments().getString("MettingID");
        }

        // The header views are static fields of Home_Screen, each null-checked so that a missing
        // one is skipped; this screen shows the back icon, the title and mMgrIcon and hides the
        // rest.
        Home_Screen activity = (Home_Screen) context;

        if (activity != null) {
            if (Home_Screen.mBackIcon != null) {
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            }
            if (Home_Screen.mMenuIcon != null) {
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mHeaderTV != null) {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Edit Request");
            }
            if (Home_Screen.mAddIcon != null) {
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mNextIcon != null) {
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mSearchIcon != null) {
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mEdelIcon != null) {
                Home_Screen.mEdelIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mMgrIcon != null) {
                Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);
            }
        }

        // Read before the details request starts, because contactId goes into its URL and token is
        // passed with it.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();

        if (myApplication != null) {
            contactId = myApplication.getmContactId();
            token = myApplication.getmToken();
            contactName = myApplication.getmContactName();
        }

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the error the time row sets when no date has been chosen yet.
                dateView.setError(null);
                // Launch Date Picker Dialog

                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, mYear, mMonth, mDay);
                // A minimum of one second before now blocks past days while keeping today
                // selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A time is only checked against a date, so the date must be filled first.
                if (dateView.getText().toString().length() == 0) {
                    dateView.setError("Please select date first");
                } else {

                    Calendar c = Calendar.getInstance();
                    int mHour = c.get(Calendar.HOUR_OF_DAY); // current hour
                    int mMin = c.get(Calendar.MINUTE); // current min

                    RangeTimePickerDialog mTimePicker = new RangeTimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hour, int minute) {
                            // The clock is read again here, so the comparison uses the moment the
                            // time is set rather than the moment the dialog opened.
                            Calendar c = Calendar.getInstance();
                            int mHour = c.get(Calendar.HOUR_OF_DAY); // current hour
                            int mMin = c.get(Calendar.MINUTE); // current min

                            // Formatting today and parsing it back drops the time of day, giving
                            // midnight to compare with selectedDate.
                            SimpleDateFormat dateFormatToday = new SimpleDateFormat("dd/MM/yyyy");
                            String dateToday = dateFormatToday.format(new Date()); // Find todays date
                            try {
                                todayDate = dateFormatToday.parse(dateToday);
                            } catch (ParseException e) {
                            }

                            String m = "";
                            int mints = 0;

                            // m is the minute padded for display, e.g. 5 becomes "05"; mints is
                            // the same number as an int, so both branches give the same mints.
                            if (minute < 10) {
                                m = "0" + String.valueOf(minute);
                                mints = Integer.parseInt(m);
                            } else {
                                m = String.valueOf(minute);
                                mints = Integer.parseInt(m);
                            }

                            // selectedDate is still null when the date came from the server rather
                            // than the picker, so it is parsed from dateView's text; a failed
                            // parse leaves it null and the time is refused below.
                            if (selectedDate == null && dateView.getText() != null) {
                                String dateSelectedInTextView = dateView.getText().toString();
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                                try {
                                    selectedDate = dateFormat.parse(dateSelectedInTextView);
                                } catch (ParseException e) {
                                }
                            }

                            // Any later day accepts any time. For today the hour decides and equal
                            // hours fall back to minutes: at 14:20, picking 14:25 or 14:20 is
                            // kept, while 14:15 or 13:50 is cleared with an alert. An earlier day
                            // or a missing date always clears the time.
                            if (selectedDate != null && todayDate != null && selectedDate.after(todayDate)) {
                                // The hour is not padded, so 9:05 shows as "9:05"; the HH:mm parse
                                // in makeJSONData still reads it.
                                timeView.setText(hour + ":" + m);
                            } else if (selectedDate != null && todayDate != null && selectedDate.equals(todayDate)) {

                                if (hour > mHour) {
                                    timeView.setText(hour + ":" + m);
                                } else if (hour == mHour) {
                                    if (mints >= mMin) {
                                        timeView.setText(hour + ":" + m);
                                    } else {
                                        timeView.setText("");
                                        Utility.showAlert("Please select future time", getActivity());
                                    }
                                } else {
                                    timeView.setText("");
                                    Utility.showAlert("Please select future time", getActivity());
                                }

                            } else {
                                timeView.setText("");
                                Utility.showAlert("Please select future time", getActivity());
                            }


                        }
                    }, mHour, mMin, true);

                    mTimePicker.setTitle("Select time");
                    mTimePicker.show();
                }
            }
        });

        // Both a meeting id and a connection are required; otherwise the form stays unfilled and
        // nothing retries.
        if (!TextUtils.isEmpty(meetingId) && Utility.isConnectingToInternet(context)) {
            AsyncForMyMeetingDetails aysncFormyMeetingDetails = new AsyncForMyMeetingDetails();
            aysncFormyMeetingDetails.execute("");
        }

        if (updateButton != null) {

            updateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks run in this order and only the first empty field's toast is shown;
                    // dateText, timeText and remarks are copied from the views as each check
                    // passes.
                    if (!TextUtils.isEmpty(dateView.getText().toString())) {

                        dateText = dateView.getText().toString();

                        if (!TextUtils.isEmpty(timeView.getText().toString())) {

                            timeText = timeView.getText().toString();

                            if (!TextUtils.isEmpty(remarksEditText.getText().toString())) {

                                remarks = remarksEditText.getText().toString();

                                if (!TextUtils.isEmpty(venueEditText.getText().toString())) {

                                    venue = venueEditText.getText().toString();

                                    JSONObject details = new JSONObject();
                                    // The empty object is replaced by makeJSONData's result, which
                                    // is null only if a JSONException is thrown.
                                    details = makeJSONData();
                                    // Without a connection the click does nothing and shows no
                                    // message.
                                    if (details != null && details.length() > 0 && Utility.isConnectingToInternet(context)) {
                                        AsyncForPostRequest asyncForPostRequest = new AsyncForPostRequest();
                                        asyncForPostRequest.execute(String.valueOf(details));
                                    }

                                } else {
                                    Toast.makeText(context, "Please enter venue", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "Please enter remarks", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "Please select preferred time", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Please select preferred date", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        return rootView;
    }

    private class AsyncForPostRequest extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // The loader stays until onPostResult dismisses it.
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected String doInBackground(String... params) {
            return postRequest(params);
        }

        protected String postRequest(String[] params) {
            // params[0] is the JSON text built by makeJSONData.
            String s = params[0];
            URL url = null;
            String response = null;

            try {
                // An IOException from building the URL or from the post leaves response null,
                // which onPostResult ignores apart from dismissing the loader.
                url = new URL(Constant.sURL + updateMeetingEndpoint);
                response = Utility.postDataWithToken(String.valueOf(url), s, token);
            } catch (IOException e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            onPostResult(s);
        }

        /**
         * After any parsable response, success or not, the message is shown and the fragment is
         * popped. An empty or malformed response keeps the screen open, and so does a reply that
         * comes after the app was left, when the screen can no longer change.
         */
        protected void onPostResult(String strInput) {

            if (!TextUtils.isEmpty(strInput)) {

                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(strInput);
                    responseMessage = jobj.optString("Message");
                    responseStatus = jobj.optString("Status");
                    responseStatusCode = jobj.optString("StatusCode");

                    // Any status other than "success", compared ignoring case, shows the server's
                    // Message, which optString gives as empty text when the key is absent.
                    if (responseStatus.equalsIgnoreCase("success")) {
                        Utility.showToast("Updated Successfully", context);
                    } else {
                        Utility.showToast(responseMessage, context);
                    }

                    // Go back to the previous screen
                    Utility.popFragment((Home_Screen) context);
                } catch (Exception e) {
                }
            }
            // Outside the if, so the loader goes away for a null or empty reply too.
            Utility.dismissLoader(context);
        }
    }

    /**
     * Each view is looked up in rootView and cast; headings get the bold font and values, inputs
     * and the button get the medium font.
     */
    private void instantiateViews() {
        dateHeadingView = (TextView) rootView.findViewById(R.id.DateHeadingTV);
        timeHeadingView = (TextView) rootView.findViewById(R.id.TimeHeadingTV);
        remarksHeadingView = (TextView) rootView.findViewById(R.id.RemarksHeadingTV);
        companyHeadingView = (TextView) rootView.findViewById(R.id.CompanyHeadingTV);
        representativeHeadingView = (TextView) rootView.findViewById(R.id.RepresentativeHeadingTV);
        dateView = (TextView) rootView.findViewById(R.id.DateTV);
        timeView = (TextView) rootView.findViewById(R.id.TimeTV);
        companyNameView = (TextView) rootView.findViewById(R.id.CompanyNameTV);
        representativeNameView = (TextView) rootView.findViewById(R.id.RepresentativeNameTV);
        remarksEditText = (EditText) rootView.findViewById(R.id.RemarksET);
        venueEditText = (EditText) rootView.findViewById(R.id.venueET);
        venueHeadingView = (TextView) rootView.findViewById(R.id.venueHeadingTV);
        updateButton = (Button) rootView.findViewById(R.id.UpdateBT);

        dateLayout = (LinearLayout) rootView.findViewById(R.id.DateLayout);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.TimeLayout);


        mediumTypeface = Utility.getMediumFont(context);
        boldTypeface = Utility.getBoldFont(context);

        dateHeadingView.setTypeface(boldTypeface);
        timeHeadingView.setTypeface(boldTypeface);
        remarksHeadingView.setTypeface(boldTypeface);
        companyHeadingView.setTypeface(boldTypeface);
        representativeHeadingView.setTypeface(boldTypeface);
        dateView.setTypeface(mediumTypeface);
        timeView.setTypeface(mediumTypeface);
        companyNameView.setTypeface(mediumTypeface);
        representativeNameView.setTypeface(mediumTypeface);
        venueHeadingView.setTypeface(boldTypeface);
        venueEditText.setTypeface(mediumTypeface);
        remarksEditText.setTypeface(mediumTypeface);
        updateButton.setTypeface(mediumTypeface);

        // mainLayout is made visible only by setValues after the details reply is handled.
        mainLayout = (LinearLayout) rootView.findViewById(R.id.MainLayout);
    }

    /**
     * Runs when a date is picked and updates calendar, dateView and selectedDate together.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // monthOfYear is zero-based, hence the +1; the text is not padded, e.g. day 5 in month
            // index 2 becomes "5/3/" and the year, which the dd/MM/yyyy parse below still accepts.
            dateView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

            String str_date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

            java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("dd/MM/yyyy");
            try {
                // A failed parse keeps the previous selectedDate.
                selectedDate = formatter.parse(str_date);
            } catch (ParseException e) {
            }

            // A new date invalidates the previously chosen time
            timeView.setText("");
        }
    };

    /**
     * Converts date text between two SimpleDateFormat patterns in the default locale and returns
     * null when the input does not match incomingFormat; for example 3/7 and a year read as
     * M/d/yyyy come out as 07/03 and the year in dd/MM/yyyy.
     */
    public String parseScheduleDate(String input, String incomingFormat, String outgoingFormat) {
        String parsedDate = null;
        SimpleDateFormat inFormat = new SimpleDateFormat(incomingFormat);
        SimpleDateFormat outFormat = new SimpleDateFormat(outgoingFormat);

        try {
            Date date = inFormat.parse(input);

            parsedDate = outFormat.format(date);
        } catch (ParseException e) {
            parsedDate = null;
        }
        return parsedDate;
    }

    private class AsyncForMyMeetingDetails extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected String doInBackground(String... params) {
            return getData(params);
        }

        protected String getData(String[] params) {
            String strInput = null;
            try {
                // The URL is the details path followed by contactId and meetingId, each after a
                // slash; any exception leaves strInput null.
                strInput = Utility.getData(Constant.sURL + meetingDetailsEndpoint + "/" + contactId + "/" + meetingId, token);
            } catch (Exception ex) {
            }
            return strInput;
        }

        @Override
        protected void onPostExecute(String s) {
            onPostResult(s);
        }

        protected void onPostResult(String strInput) {
            // Dismissed first, so the loader is gone whatever the reply; the text "Unable to
            // connect", compared ignoring case, only shows a snackbar and is never parsed.
            Utility.dismissLoader(context);
            if (!TextUtils.isEmpty(strInput) && strInput.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            }

            // A null or empty reply matches neither branch, so parseData and setValues are skipped
            // and the form stays as inflated.
            if (!TextUtils.isEmpty(strInput) && !strInput.equalsIgnoreCase("Unable to connect")) {

                JSONArray data = Utility.parseWebResponseAndGetData(strInput, context);
                parseData(data);
            }
        }
    }


    /**
     * Steps inside the try run in order and the first exception skips the rest, so a date with no
     * time part still shows date and venue. Remarks, company and representatives are set after the
     * try so they appear even then; empty values leave those views unchanged.
     */
    private void setValues() {
        mainLayout.setVisibility(View.VISIBLE);

        String serverDateSplitted = "";
        String serverTimeSplitted = "";

        try {

            // Only the text before the first space is kept as the date, and serverDate is
            // overwritten with it.
            String[] dateTime = serverDate.split(" ");
            serverDateSplitted = dateTime[0];
            serverDateSplitted = serverDateSplitted.trim();
            serverDate = serverDateSplitted;

            // dateText also gets the converted value, so an update sent without touching the date
            // still carries it.
            dateText = parseScheduleDate(serverDateSplitted, "M/d/yyyy", "dd/MM/yyyy");

            // Venue
            if (venue != null && venue.length() > 0) {
                venueEditText.setText(venue);
            }

            // The time is the second space-separated part of serverTime, so the field is read as a
            // date followed by a time; with fewer than two parts the index fails and the catch
            // skips the time, after dateView is already set.
            String[] schedule = serverTime.split(" ");
            dateView.setText(parseScheduleDate(serverDateSplitted, "M/d/yyyy", "dd/MM/yyyy"));

            serverTimeSplitted = schedule[1];
            serverTimeSplitted = serverTimeSplitted.trim();
            serverTime = serverTimeSplitted;

            // Shows the 24-hour server time as the time picker writes it, for example "14:30".
            // Null leaves timeView unchanged.
            timeText = parseScheduleTime(serverTimeSplitted, "HH:mm", "HH:mm");

            if (timeText != null && timeText.length() > 0) {
                timeView.setText(timeText);
            }
        } catch (Exception ex) {

        }

        if (!TextUtils.isEmpty(serverRemarks)) {
            remarksEditText.setText(serverRemarks);
        }
        if (!TextUtils.isEmpty(corporateName)) {
            companyNameView.setText(corporateName);
        }
        if (!TextUtils.isEmpty(representativeNames)) {
            representativeNameView.setText(representativeNames);
        }

    }


    /**
     * Reads each object of the details array into fields; with several objects each overwrites the
     * previous, so the last one wins. setValues runs even for null or empty data.
     */
    private void parseData(JSONArray data) {
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {

                JSONObject jobj = null;
                jobj = data.optJSONObject(i);
                if (jobj != null) {

                    corporateName = jobj.optString("Corporate");

                    JSONArray listOfCont = jobj.optJSONArray("CorporateContact");
                    representativeValues = new ArrayList<>();
                    representativeKeys = new ArrayList<>();

                    // A missing "CorporateContact" array leaves both lists empty.
                    for (int j = 0; listOfCont != null && j < listOfCont.length(); j++) {
                        JSONObject contact = listOfCont.optJSONObject(j);
                        if (contact != null) {
                            String value = contact.optString("value");
                            representativeValues.add(value);

                            String key = contact.optString("key");
                            representativeKeys.add(key);
                        }
                    }

                    serverDate = jobj.optString("Date");
                    serverMeetingId = jobj.optString("MettingId");
                    meetingStatus = jobj.optString("MettingStatus");
                    teaserId = jobj.optString("TeaserId");
                    serverTime = jobj.optString("Time");
                    serverRemarks = jobj.optString("Remarks");
                    venue = jobj.optString("Venue");

                    String names = "";

                    // Joining adds a comma after each entry and the substring below drops the last
                    // one, e.g. keys "12" and "15" give "12,15". Empty lists leave
                    // representativeCsv and representativeNames as they were.
                    for (int k = 0; k < representativeValues.size(); k++) {
                        names = names + representativeValues.get(k) + ",";
                    }

                    String keys = "";

                    for (int l = 0; l < representativeKeys.size(); l++) {
                        keys = keys + representativeKeys.get(l) + ",";
                    }

                    if (keys != null && keys.length() > 0) {
                        representativeCsv = keys.substring(0, keys.lastIndexOf(","));
                    }

                    if (names != null && names.length() > 0) {
                        representativeNames = names.substring(0, names.lastIndexOf(","));
                    }

                }
            }
        }
        setValues();
    }

    /**
     * Returns null when input does not match incomingFormat. An AM/PM marker is always written as
     * AM or PM, whatever the device's language.
     */
    public String parseScheduleTime(String input, String incomingFormat, String outgoingFormat) {
        String parsedTime = null;
        SimpleDateFormat inFormat = new SimpleDateFormat(incomingFormat, Locale.US);
        SimpleDateFormat outFormat = new SimpleDateFormat(outgoingFormat, Locale.US);

        try {
            Date date = inFormat.parse(input);

            parsedTime = outFormat.format(date);
        } catch (Exception e) {
            parsedTime = null;
        }
        return parsedTime;
    }

    /**
     * Builds the update body from fields set by the click handler and the details load; it
     * rewrites dateText and timeText in place, so it relies on the click handler copying them
     * fresh from the views before each call.
     */
    private JSONObject makeJSONData() {
        JSONObject parentObj = null;

        parentObj = new JSONObject();
        try {
            // Date text such as 5/3 and a year becomes the year followed by -03-05; a time such as
            // 9:05 becomes 09:05 AM, and 14:30 becomes 02:30 PM.
            dateText = parseScheduleDate(dateText, "dd/MM/yyyy", "yyyy-MM-dd");
            timeText = parseScheduleTime(timeText, "HH:mm", "hh:mm a");

            // ClientId and ContactId both carry the contact id from MyApplication; MettingId is
            // the id from the arguments, not the one in the server reply.
            parentObj.put("ClientId", contactId);
            parentObj.put("Comments", "");
            parentObj.put("ContactId", contactId);
            parentObj.put("CorporateName", corporateName);
            parentObj.put("Date", dateText);
            parentObj.put("MettingId", meetingId);
            parentObj.put("Remarks", remarks);
            // Venue is read from the view again here rather than taken from the value copied on
            // click.
            venue = venueEditText.getText().toString();
            parentObj.put("Venue", venue);
            // RepresentativeCSV carries the joined contact keys, not the display names.
            parentObj.put("RepresentativeCSV", representativeCsv);
            parentObj.put("TeaserId", teaserId);
            // Time carries the date as well, shaped like yyyy-MM-dd followed by hh:mm and AM or
            // PM.
            parentObj.put("Time", dateText + " " + timeText);
        } catch (JSONException e) {
            parentObj = null;
        }
        return parentObj;
    }


}
