/*
 * Shows one event's details and lets the signed-in contact register for it with a meeting type and
 * a start/end time. onCreateView reads the event id, type and request status from the arguments
 * and session values, sets up the host activity's toolbar, and starts AsynClassForPopulatedata.
 * That task loads the contact's earlier request into registerData and then starts
 * AsynClassForEventDetail, which fills the views, builds the time-slot spinner lists from the
 * event hours and Interval, and restores saved choices. The register button calls makeJSONData,
 * which checks the chosen range and builds the body, and AsyncForPostRequest posts it and pops the
 * screen on a JSON reply. The fields meetingDate, eventCorpId and the spinner lists carry data
 * from the load path to the submit path.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import research.srtek.com.research.model.AddRequestCorporateModel;
import research.srtek.com.research.model.AddRequestDateTimeModel;
import research.srtek.com.research.model.MeetingRequestModel;
import research.srtek.com.research.model.RegisterDataModel;

/**
 * Roadshow Event Detail Screen
 */
public class RoadShow_Event_Fragment extends Fragment {

    /**
     * Inflated layout. instantiateViews looks up every child view through it, so it must be set
     * before that call. The detail task also passes it to the snackbar.
     */
    View rootView;
    /**
     * Loaded from Utility in onCreateView before instantiateViews. Either may be null, and then
     * that group of views keeps the layout's typeface.
     */
    Typeface regularFont, boldFont;
    TextView eventDateText, eventTitleText, eventDescText, dateTimeHeading, dateTimeEventText, locationHeading,
            locationText, registerHeading, registerText, corpHeading, corpNameText, repHeading, repNameText;
    RelativeLayout mainLayout;
    Context context;
    /**
     * type comes from the "Type" argument and sets both the header text and whether the corporate
     * rows show. requestStatus decides whether the register button is shown. meetingDate is copied
     * from the event's StartDate by parseAndSet and read by makeJSONData.
     */
    String type , requestStatus, meetingDate;
    /**
     * token and contactId come from MyApplication and go into every request URL or body.
     * eventCorpId holds the last non-empty eventCorpID seen in the event's corporates and is sent
     * in the meeting request.
     */
    String eventId, token, contactId, eventCorpId;
    LinearLayout scheduleLayout, registerLayout;
    /**
     * Filled from the save response in AsyncForPostRequest. Only the message is shown to the user.
     */
    String responseMessage, responseStatus, responseStatusCode;
    Spinner startTimeSpinner, endTimeSpinner;
    /**
     * Spinner items: index 0 is "Select Time", index 1 the event start time, then one entry per
     * slot. Both lists get the same entries, so a position means the same time in each. They are
     * recreated in onCreateView and appended to in parseAndSet.
     */
    ArrayList<String> startTimeList = new ArrayList<String>();
    ArrayList<String> endTimeList = new ArrayList<String>();
    RadioButton singleRadio, groupRadio;
    /**
     * Number of Interval-sized slots between the event start and end. It keeps its earlier value
     * when Interval is empty, which is 0 on a first load.
     */
    int slotCount = 0;
    /**
     * The contact's earlier request, built by parseAndSetPopulatedData. parseAndSet reads its
     * first date-time entry and first meeting request to preselect the spinners and radio buttons.
     * It stays null until the populate task parses a response.
     */
    RegisterDataModel registerData;
    String defaultText = "";

    /**
     * Binds every view field from rootView. Bold fonts go on headings, date and title, and regular
     * fonts on body text. Any exception, such as a missing id, is swallowed and leaves the
     * remaining fields unset.
     */
    private void instantiateViews() {

        try {

            eventDateText = (TextView) rootView.findViewById(R.id.eventDate);
            eventTitleText = (TextView) rootView.findViewById(R.id.eventTitle);
            eventDescText = (TextView) rootView.findViewById(R.id.eventDesc);
            dateTimeHeading = (TextView) rootView.findViewById(R.id.datenTimeHeading);
            dateTimeEventText = (TextView) rootView.findViewById(R.id.dateTimeEvent);
            locationHeading = (TextView) rootView.findViewById(R.id.locationHeading);
            locationText = (TextView) rootView.findViewById(R.id.location);
            registerHeading = (TextView) rootView.findViewById(R.id.registerHeading);
            mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
            scheduleLayout = (LinearLayout) rootView.findViewById(R.id.scheduleLayout);
            registerLayout = (LinearLayout) rootView.findViewById(R.id.registerLayout);
            startTimeSpinner = (Spinner) rootView.findViewById(R.id.startTimeSpinner);
            endTimeSpinner = (Spinner) rootView.findViewById(R.id.endTimeSpinner);
            registerText = (TextView) rootView.findViewById(R.id.registerTV);
            corpHeading = (TextView) rootView.findViewById(R.id.corpHeading);
            corpNameText = (TextView) rootView.findViewById(R.id.corpName);
            repHeading = (TextView) rootView.findViewById(R.id.repHeading);
            repNameText = (TextView) rootView.findViewById(R.id.repName);
            singleRadio = (RadioButton) rootView.findViewById(R.id.SingleButton);
            groupRadio = (RadioButton) rootView.findViewById(R.id.groupButton2);

            if(boldFont!=null) {

                eventDateText.setTypeface(boldFont);
                eventTitleText.setTypeface(boldFont);
                dateTimeHeading.setTypeface(boldFont);
                locationHeading.setTypeface(boldFont);
                registerHeading.setTypeface(boldFont);
                corpHeading.setTypeface(boldFont);
                repHeading.setTypeface(boldFont);

            }
            if(regularFont!=null) {

                eventDescText.setTypeface(regularFont);
                dateTimeEventText.setTypeface(regularFont);
                locationText.setTypeface(regularFont);
                corpNameText.setTypeface(regularFont);
                repNameText.setTypeface(regularFont);

            }

        }catch(Exception ex) {

        }

    }

    /**
     * Runs in a fixed order: inflate, read context, fonts and session values, bind views, read
     * arguments, set up the register button and host toolbar, attach click handlers, then start
     * the load chain. Views must be bound before the arguments are applied, because registerLayout
     * is used right after.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.roadshow_event_detail_fragment , container , false);
        context = getActivity();
        boldFont = Utility.getBoldFont(context);
        regularFont = Utility.getRegularFont(context);



        // token and contactId are read once here and reused by all three tasks.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();

        if(myApplication!=null) {

            token = myApplication.getmToken();
            contactId = myApplication.getmContactId();

        }

        instantiateViews();

        // EventID and Type are read only together. If EventID is absent, eventId and type both
        // stay null.
        if(getArguments().getString("EventID") != null) {

            eventId = getArguments().getString("EventID");
            type = getArguments().getString("Type");

        }

        // An empty RequestStatus leaves requestStatus null, which the check below treats like any
        // value that is not true.
        if(getArguments() != null && getArguments().getString("RequestStatus") != null &&
                getArguments().getString("RequestStatus").length() > 0) {

            requestStatus = getArguments().getString("RequestStatus");
        }

        // The register button is shown unless the status is "true" in any letter case. For
        // example, "True" hides it, while "false", "" or null show it with the text Register.
        if(TextUtils.isEmpty(requestStatus) || !requestStatus.toLowerCase().equalsIgnoreCase("true")){

            registerLayout.setVisibility(View.VISIBLE);
            registerText.setText("Register");

        }else{

            registerLayout.setVisibility(View.GONE);

        }

        // Sets the host activity's toolbar for a detail screen. The back icon and mMgrIcon are
        // shown; the menu, add, next, search and mEdelIcon icons are hidden; the event type
        // becomes the header title.
        Home_Screen home_screen = (Home_Screen) context;

        if(home_screen != null) {

            if(home_screen.mBackIcon != null)
                home_screen.mBackIcon.setVisibility(View.VISIBLE);

            if(home_screen.mMenuIcon != null)
                home_screen.mMenuIcon.setVisibility(View.GONE);

            //show type of event on top header
            if(home_screen.mHeaderTV != null){

                home_screen.mHeaderTV.setVisibility(View.VISIBLE);
                home_screen.mHeaderTV.setText(type);

            }

            if(home_screen.mAddIcon != null)
                home_screen.mAddIcon.setVisibility(View.GONE);

            if(home_screen.mNextIcon != null)
                home_screen.mNextIcon.setVisibility(View.GONE);

            if(home_screen.mSearchIcon != null)
                home_screen.mSearchIcon.setVisibility(View.GONE);

            if(home_screen.mEdelIcon != null)
                home_screen.mEdelIcon.setVisibility(View.GONE);

            if(home_screen.mMgrIcon != null)
                home_screen.mMgrIcon.setVisibility(View.VISIBLE);

        }

        if(scheduleLayout != null) {

            scheduleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        // eventTitleText gets text only after the detail task has parsed an
                        // EventName. Taps before the details load, or for an event with no name,
                        // do nothing.
                        if(eventId != null && eventId.length() > 0 && eventTitleText.getText() != null && eventTitleText.getText().length() > 0) {

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            My_Schedule_Fragment fragment = new My_Schedule_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("EventID", eventId);
                            bundle.putString("EventName", eventTitleText.getText().toString());
                            bundle.putString("RequestStatus" , requestStatus);
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // Added to the back stack so the back button returns here. replace
                            // swaps out whatever is currently in containerView.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.containerView, fragment, "RegisterEventFragment").commit();

                        }

                    }catch(Exception ex) {

                    }

                }
            });

        }

        if(registerLayout != null) {

            registerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        String requestString = "";
                        JSONObject requestObject = new JSONObject();
                        // makeJSONData returns null when validation fails (after a toast) or a
                        // JSONException occurs, so nothing is posted in those cases. The post is
                        // also skipped when isConnectingToInternet reports false.
                        requestObject = makeJSONData();

                        if(requestObject != null && requestObject.length() > 0) {

                            requestString = String.valueOf(requestObject);
                            if(Utility.isConnectingToInternet(context)) {

                                new AsyncForPostRequest().execute(requestString);

                            }

                        }


                    }catch(Exception ex) {

                    }

                }
            });

        }

        // The lists are recreated each time the view is built, so entries from an earlier view of
        // this same fragment are dropped before parseAndSet appends.
        startTimeList = new ArrayList<String>();
        endTimeList = new ArrayList<String>();

        // Starts the load chain. This task fetches the earlier request and then starts
        // AsynClassForEventDetail, which fills the views and spinners.
        new AsynClassForPopulatedata().execute("");

        return rootView;

    }

    /**
     * Builds the save body from fields and current widget state: EventID, RequestedBy,
     * MeetingRequest (zero or one entry with MeetingDate, MeetingType and EventCorporate),
     * ContactDates (zero or one Date/StartTime/EndTime entry) and EventContact with ContId.
     * Returns null after a toast when the chosen range is invalid, and also on a JSONException.
     */
    private JSONObject makeJSONData() {

        JSONObject registerRequest = new JSONObject();
        JSONObject eventRequest = new JSONObject();

        try {

            eventRequest.put("EventID", eventId);
            eventRequest.put("RequestedBy", contactId);
            JSONArray meetingArray = new JSONArray();
            JSONObject meetingObject = new JSONObject();
            // Local copy of the field that parseAndSet sets from StartDate. When it is empty,
            // MeetingRequest is sent as an empty array.
            String meetingDate = this.meetingDate;

            if(!TextUtils.isEmpty(meetingDate)) {

                String meetingType;

                // Any state other than singleRadio being checked counts as Group, including
                // neither button checked.
                if(singleRadio != null && singleRadio.isChecked()) {

                    meetingType = "OneToOne";

                }else {

                    meetingType = "Group";

                }

                if(meetingDate != null && meetingType != null) {

                    meetingObject.put("MeetingDate", meetingDate);
                    meetingObject.put("MeetingType", meetingType);

                }

                JSONObject corporateObject = new JSONObject();

                // An empty or unset eventCorpId still sends an empty EventCorporate object.
                if(!TextUtils.isEmpty(eventCorpId)) {

                    corporateObject.put("eventCorpID", eventCorpId);

                }

                meetingObject.put("EventCorporate", corporateObject);
                meetingArray.put(meetingObject);

            }

            eventRequest.put("MeetingRequest", meetingArray);

            //Select Time Spinner's implementation

            JSONArray arrayTimeData = new JSONArray();
            JSONObject jsonTimeData = new JSONObject();

            String startTime = "", endTime = "";

            // Needs the adapters that parseAndSet attaches. Without items, getSelectedItem returns
            // null, and the exception that follows is caught by the register click listener, not
            // by this method.
            if(startTimeSpinner != null && !TextUtils.isEmpty(startTimeSpinner.getSelectedItem().toString())){

                startTime = startTimeSpinner.getSelectedItem().toString();

            }

            if(endTimeSpinner != null && !TextUtils.isEmpty(endTimeSpinner.getSelectedItem().toString())){

                endTime = endTimeSpinner.getSelectedItem().toString();

            }

            //check for end time is again start time validation if start timem end time both selected
            String selectedStartTime = startTimeSpinner.getSelectedItem().toString();

            // Repeats the end-time check from the spinner listener, so a submit cannot go through
            // with an end at or before the start.
            if(selectedStartTime != null && selectedStartTime.length() > 0){

                // With no start chosen, the end is reset to "Select Time" and the method carries
                // on. The range check further down then shows "Please select Time Range." and
                // returns null.
                if(selectedStartTime.equalsIgnoreCase("Select Time")){

                    Toast.makeText(context , "Select Start Time first!" , Toast.LENGTH_LONG).show();
                    endTimeSpinner.setSelection(0);

                }else{

                    String selectedEndTime = endTimeSpinner.getSelectedItem().toString();
                    // Times become milliseconds from midnight by splitting the "hh:mm a" text at
                    // the colon and taking the minutes from the text before the space. For
                    // example, "01:30 PM" gives (1 + 12) * 3600000 + 30 * 60000 = 48600000. A 12
                    // PM hour is kept at 12.
                    int stTimeFinalInMiliSec = 0 , endTimeFinalInMiliSec = 0;

                    //calculate start time in miliseconds
                    if(selectedStartTime.contains("PM")){

                        String[] startTimeArr = selectedStartTime.split(":");
                        if(startTimeArr != null && startTimeArr.length > 0){

                            //added 12 to hour, since it is PM
                            stTimeFinalInMiliSec = (startTimeArr[0].equalsIgnoreCase("12") ? Integer.parseInt(startTimeArr[0]) : Integer.parseInt(startTimeArr[0]) + 12)*60*60*1000
                                    + Integer.parseInt(((startTimeArr[1]).split(" "))[0])*60*1000;

                        }

                    }else if(selectedStartTime.contains("AM")){

                        String[] startTimeArr = selectedStartTime.split(":");
                        if(startTimeArr != null && startTimeArr.length > 0){

                            stTimeFinalInMiliSec = (startTimeArr[0].equalsIgnoreCase("12") ? (Integer.parseInt(startTimeArr[0])+12) : Integer.parseInt(startTimeArr[0]))*60*60*1000
                                    + Integer.parseInt(((startTimeArr[1]).split(" "))[0])*60*1000;

                        }

                    }

                    //calculate end time in miliseconds
                    if(selectedEndTime.contains("PM")){

                        String[] endTimeArr = selectedEndTime.split(":");
                        if(endTimeArr != null && endTimeArr.length > 0){

                            //added 12 to hour, since it is PM
                            endTimeFinalInMiliSec = (endTimeArr[0].equalsIgnoreCase("12") ? Integer.parseInt(endTimeArr[0]) : Integer.parseInt(endTimeArr[0]) + 12) * 60 * 60 * 1000
                                    + Integer.parseInt(((endTimeArr[1]).split(" "))[0])*60*1000;

                        }

                    }else if(selectedEndTime.contains("AM")){

                        String[] endTimeArr = selectedEndTime.split(":");
                        if(endTimeArr != null && endTimeArr.length > 0){

                            endTimeFinalInMiliSec = (endTimeArr[0].equalsIgnoreCase("12") ? (Integer.parseInt(endTimeArr[0])+12) : Integer.parseInt(endTimeArr[0])) * 60 * 60 * 1000
                                    + Integer.parseInt(((endTimeArr[1]).split(" "))[0])*60*1000;

                        }

                    }


                    //if still selectedStartTime == selectedEndTime don't allow to continue
                    if((stTimeFinalInMiliSec > 0 && endTimeFinalInMiliSec > 0) && (stTimeFinalInMiliSec >= endTimeFinalInMiliSec)){

                        // Example: start "01:00 PM" is 46800000 and end "12:30 PM" is 45000000, so
                        // start >= end; the end spinner is reset and null stops the submit. A zero
                        // value, such as "Select Time", which contains no AM or PM, skips this
                        // comparison.
                        Toast.makeText(context , "End Time must be greater than Start Time!" , Toast.LENGTH_LONG).show();
                        endTimeSpinner.setSelection(0);
                        return null;

                    }

                }

            }

            // A ContactDates entry needs the date and both spinners set. StartTime and EndTime are
            // prefixed with the part of meetingDate before its first space, followed by the chosen
            // slot text. If meetingDate is null while both times are chosen, neither branch runs
            // and ContactDates is sent empty.
            if(meetingDate != null && startTime != null && endTime != null &&
                    startTimeSpinner.getSelectedItem() != null && !startTimeSpinner.getSelectedItem().toString().equalsIgnoreCase("select time")
                    && endTimeSpinner.getSelectedItem() != null && !endTimeSpinner.getSelectedItem().toString().equalsIgnoreCase("select time")){

                jsonTimeData.put("Date", meetingDate);

                String[] storeDate = meetingDate.split(" ");

                if(storeDate[0] != null) {

                    jsonTimeData.put("StartTime", storeDate[0] + " " + startTime);
                    jsonTimeData.put("EndTime", storeDate[0] + " " + endTime);

                }
                arrayTimeData.put(jsonTimeData);

            }else if((startTimeSpinner.getSelectedItem() != null && startTimeSpinner.getSelectedItem().toString().equalsIgnoreCase("select time")) ||
                    (endTimeSpinner.getSelectedItem() != null && endTimeSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("select time"))){

                // Reached when either spinner still shows the placeholder. This includes the case
                // handled above where the start was missing, so that case shows a second toast
                // before returning null.
                Toast.makeText(context , "Please select Time Range." , Toast.LENGTH_LONG).show();
                return null;

            }

            eventRequest.put("ContactDates", arrayTimeData);

            JSONObject contactIdObject = new JSONObject();

            // EventContact is sent even when contactId is empty; it is then an empty object.
            if(contactId != null && contactId.length() > 0) {

                contactIdObject.put("ContId", contactId);

            }

            eventRequest.put("EventContact", contactIdObject);

        }catch(JSONException Ex) {

            // Null here makes the register click listener skip the post.
            eventRequest = null;

        }

        return eventRequest;

    }

    /**
     * Fetches this contact's existing request for the event into registerData, then starts
     * AsynClassForEventDetail whether or not a request was found. This way the details load after
     * any saved choices are known.
     */
    private class AsynClassForPopulatedata extends AsyncTask<String , Void , String> {

        /**
         * Any exception from getData is swallowed and null is returned, which onPostExecute treats
         * like an empty reply.
         */
        protected String doInBackground(String...urls) {

            try {

                // The path puts the event id before the contact id, the reverse of the detail
                // call.
                return Utility.getData(Constant.sURL+"Events/Viewrequestbycontactid" +"/"+eventId
                        +"/"+contactId, token);

            }catch(Exception Ex) {

            }

            return null;

        }

        protected void onPreExecute() {

            Utility.setLoader(context, "Please wait..");
        }

        protected void onPostExecute(String result) {

            if(!TextUtils.isEmpty(result)) {

                // parseWebResponseAndGetData yields the data array or null. A null result still
                // leads on to the detail task.
                JSONArray mJsonArray = Utility.parseWebResponseAndGetData(result, context);

                if(mJsonArray != null){

                    parseAndSetPopulatedData(mJsonArray);

                } else {

                    // When nothing can be taken from the response, the detail task still runs, and
                    // registerData stays as it was.
                    new AsynClassForEventDetail().execute("");
                }
            } else {

                new AsynClassForEventDetail().execute("");
            }

            Utility.dismissLoader(context);
        }

        /**
         * Reads only the first element of the array. Its ContactDates become
         * AddRequestDateTimeModel entries and its MeetingRequest entries become
         * MeetingRequestModel entries. Each of these gets an AddRequestCorporateModel that stays
         * empty when EventCorporate is missing. Null array entries are skipped.
         */
        private void parseAndSetPopulatedData(JSONArray mJsonArray) {

            try {

                // registerData is replaced with a fresh model even when the array has no usable
                // first object. In that case its lists are never set, and parseAndSet finds
                // nothing to restore.
                registerData = new RegisterDataModel();

                if(mJsonArray != null){

                    JSONObject obj = mJsonArray.optJSONObject(0);

                    if(obj != null){

                        ArrayList<AddRequestDateTimeModel> mAddReqDateTimeModelList = new ArrayList<AddRequestDateTimeModel>();
                        ArrayList<MeetingRequestModel> mMeetingRequestModelList = new ArrayList<MeetingRequestModel>();

                        String date = "", stTime = "", endTime = "";

                        JSONArray contactDatesArray = obj.optJSONArray("ContactDates");

                        if(contactDatesArray != null) {

                            for(int i=0; i<contactDatesArray.length(); i++) {

                                JSONObject contactObj = contactDatesArray.optJSONObject(i);

                                if(contactObj != null) {

                                    AddRequestDateTimeModel mAddReqDateTimeModel = new AddRequestDateTimeModel();

                                    // optString yields an empty string for missing keys, so a
                                    // partial entry still produces a model with blanks.
                                    date = contactObj.optString("Date");
                                    stTime = contactObj.optString("StartTime");
                                    endTime = contactObj.optString("EndTime");

                                    mAddReqDateTimeModel.setDate(date);
                                    mAddReqDateTimeModel.setEventStartTime(stTime);
                                    mAddReqDateTimeModel.setEventEndTime(endTime);
                                    mAddReqDateTimeModelList.add(mAddReqDateTimeModel);
                                }
                            }
                        }

                        JSONArray meetingRequestsDatesArray = obj.optJSONArray("MeetingRequest");

                        if(meetingRequestsDatesArray != null){
                            for(int i=0; i<meetingRequestsDatesArray.length(); i++){

                                MeetingRequestModel mMeetingRequestModel = new MeetingRequestModel();

                                JSONObject mObject = meetingRequestsDatesArray.optJSONObject(i);

                                if(mObject != null){

                                    AddRequestCorporateModel mAddReqCorpModel = new AddRequestCorporateModel();

                                    JSONObject eventCorporateObject = mObject.optJSONObject("EventCorporate");

                                    if(eventCorporateObject != null){

                                        String corpName = eventCorporateObject.optString("CorpName");
                                        String corpId = eventCorporateObject.optString("eventCorpID");

                                        mAddReqCorpModel.setCorpID(corpId);
                                        mAddReqCorpModel.setCorpName(corpName);

                                    }

                                    String meetingDate = mObject.optString("MeetingDate");
                                    String meetingType = mObject.optString("MeetingType");

                                    mMeetingRequestModel.setmAddReqCorpModel(mAddReqCorpModel);
                                    mMeetingRequestModel.setmMeetingDate(meetingDate);
                                    mMeetingRequestModel.setmMeetingType(meetingType);

                                    mMeetingRequestModelList.add(mMeetingRequestModel);

                                }

                            }
                        }

                        registerData.setmAddReqDateTimeModelList(mAddReqDateTimeModelList);
                        registerData.setmMeetingRequestModelList(mMeetingRequestModelList);


                    }

                }

                // The detail task is started only after registerData is filled, so parseAndSet can
                // read the saved times and meeting type.
                new AsynClassForEventDetail().execute("");

            }
            catch(Exception e){

            }
        }
    }


    /**
     * Fetches the event details, fills the screen through parseAndSet, and makes mainLayout
     * visible even when the fetch fails or the reply has no data.
     */
    public class AsynClassForEventDetail extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String response=null;
            try {

                // The path puts the contact id before the event id, under the method name held in
                // Constant.sEventDetailMethod.
                response  = Utility.getData(Constant.sURL+"Events/"+Constant.sEventDetailMethod +"/"+contactId
                        +"/"+eventId, token);
                return response;
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected void onPostExecute(String result) {

            // The text "Unable to connect" is treated as a connection failure and reported with a
            // snackbar on the visible fragment. It is not parsed by the next check.
            if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {

                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));

            }
            if(!TextUtils.isEmpty(result) && (!result.equalsIgnoreCase("Unable to connect"))) {

                JSONArray mJsonArray = Utility.parseWebResponseAndGetData(result, context);

                if(mJsonArray != null) {

                    parseAndSet(mJsonArray);

                }

            }

            // Shown on every outcome. Views with no data keep the layout's text.
            mainLayout.setVisibility(View.VISIBLE);

            Utility.dismissLoader(context);
            super.onPostExecute(result);
        }

        /**
         * For each event object: copies texts into the views, sets meetingDate and eventCorpId for
         * the submit path, picks the radio button from the saved meeting type, and builds the slot
         * lists. It then attaches adapters, restores saved start and end selections and sets the
         * spinner listeners. Saved values come from the first entries of registerData. Any
         * exception ends the method at the point where it occurred.
         */
        private void parseAndSet(JSONArray result) {

            String endDate = "",startDate = "" ,eventName = "" , eventVenue = "",
                    eventDesc   = "",startTime="" ,
                    endTime = "",interval="",corpName = "",allRep = "",coordinatorNames = "" , corpId = "",
                    meetingType = "" , strTime = "" , edTime = "";

            try {

                for(int k=0; k < result.length(); k++) {

                    mainLayout.setVisibility(View.VISIBLE);

                    JSONObject mJson =  result.optJSONObject(k);

                    if(mJson!= null) {

                        endDate = mJson.optString("EndDate");
                        startDate = mJson.optString("StartDate");
                        eventName = mJson.optString("EventName");
                        eventVenue = mJson.optString("EventVenue");
                        eventDesc = mJson.optString("EventDesc");
                        startTime = mJson.optString("EventStartTime");
                        endTime = mJson.optString("EventEndTime");
                        interval = mJson.optString("Interval");

                        String corpNames = "";

                        // strTime, edTime and meetingType keep their empty defaults when
                        // registerData or its lists are empty. No saved time is then restored, and
                        // the one-to-one radio is checked.
                        if(registerData != null){

                            ArrayList<AddRequestDateTimeModel> mAddRequestDateTimeModelList = registerData.getmAddReqDateTimeModelList();

                            if(mAddRequestDateTimeModelList != null && mAddRequestDateTimeModelList.size() > 0){

                                AddRequestDateTimeModel mAddRequestTimeModel = mAddRequestDateTimeModelList.get(0);

                                if(mAddRequestTimeModel != null){

                                    strTime = mAddRequestTimeModel.getEventStartTime();
                                    edTime = mAddRequestTimeModel.getEventEndTime();

                                }

                            }

                            ArrayList<MeetingRequestModel> mMeetingRequestModelList = registerData.getmMeetingRequestModelList();

                            if(mMeetingRequestModelList != null && mMeetingRequestModelList.size() > 0){

                                MeetingRequestModel mMeetingRequestModel = mMeetingRequestModelList.get(0);

                                if(mMeetingRequestModel != null){

                                    meetingType = mMeetingRequestModel.getmMeetingType();

                                }

                            }

                        }

                        // StartDate becomes the meeting date that makeJSONData sends.
                        meetingDate = startDate;

                        if(!TextUtils.isEmpty(startDate)){
                            eventDateText.setText(Utility.parseDateToddMMyyyy(startDate));
                        }
                        if(eventName != null && eventName.length() > 0) {

                            eventTitleText.setText(eventName);

                        }
                        // The range is shown only when both times are present, for example "09:00
                        // AM - 11:00 AM".
                        if(startTime != null && startTime.length()>0 && endTime !=null && endTime.length()>0)
                            dateTimeEventText.setText(startTime+" - "+endTime);
                        if(!TextUtils.isEmpty(eventVenue))
                            locationText.setText(eventVenue);
                        if(eventDesc != null && eventDesc.length() > 0) {

                            eventDescText.setText(eventDesc);

                        }

                        JSONArray eventCorporatesArray = mJson.optJSONArray("EventCorporates");

                        if(eventCorporatesArray != null) {

                            for(int i=0 ; i<eventCorporatesArray.length() ; i++){

                                JSONObject obj = eventCorporatesArray.optJSONObject(i);

                                // The last non-empty eventCorpID wins. Corporate names are
                                // appended with no separator between them.
                                corpId = obj.optString("eventCorpID");
                                corpName = obj.optString("CorpName");

                                if(!TextUtils.isEmpty(corpId)){

                                    eventCorpId = corpId;

                                }

                                allRep = obj.optString("AllRepresentatives");

                                if(!TextUtils.isEmpty(corpName)){

                                    corpNames = corpNames + corpName;

                                }

                            }

                        }

                        JSONArray eventCoordinatorsArray = mJson.optJSONArray("EventCoordinators");

                        coordinatorNames = "";

                        if(eventCoordinatorsArray != null) {

                            for(int i=0; i<eventCoordinatorsArray.length(); i++) {

                                JSONObject mObject = eventCoordinatorsArray.optJSONObject(i);

                                if(mObject != null) {

                                    // A ", " follows every name except the last, so three
                                    // coordinators give "A, B, C".
                                    if(i == eventCoordinatorsArray.length() -1)
                                        coordinatorNames += mObject.optString("CordinatorName");
                                    else
                                        coordinatorNames += mObject.optString("CordinatorName") + ", ";

                                }

                            }

                        }

                        if(!TextUtils.isEmpty(coordinatorNames))
                            repNameText.setText(coordinatorNames);

                        if(!TextUtils.isEmpty(corpNames))
                            corpNameText.setText(corpNames);

                        //Add logic to select radio button on basis of meeting type
                        if(!TextUtils.isEmpty(meetingType) && meetingType.toLowerCase().equalsIgnoreCase("group")){

                            //if it is group then select group radio button
                            groupRadio.setSelected(true);
                            // makeJSONData reads the checked state to choose "Group" or "OneToOne".
                            groupRadio.setChecked(true);

                        }else {

                            //if not it will be one to one
                            singleRadio.setSelected(true);
                            singleRadio.setChecked(true);

                        }

                        // type comes from the arguments. Corporate rows are shown only for
                        // "roadshow", in any letter case.
                        if(type.equalsIgnoreCase("roadshow")) {

                            corpHeading.setVisibility(View.VISIBLE);
                            corpNameText.setVisibility(View.VISIBLE);

                        }
                        else {

                            corpHeading.setVisibility(View.GONE);
                            corpNameText.setVisibility(View.GONE);

                        }


                        //Select Time Spinner implementation here

                        //now calculate timing gap between start time and end time for that particular date
                        Date endDateTime = null;
                        // Input such as "09:00 AM". A ParseException leaves the Date null.
                        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                        Date startDateTime = null;
                        try{
                            startDateTime = sdf.parse(startTime);
                        } catch (ParseException e) {}

                        try{
                            endDateTime = sdf.parse(endTime);
                        } catch (ParseException e) {}

                        // If either time failed to parse, its Date is null and this line throws.
                        // The outer catch absorbs it, so no slot lists, adapters or listeners are
                        // set from this point on.
                        long difference = endDateTime.getTime() - startDateTime.getTime();

                        // Both Dates are times on the same base day, so the difference is the span
                        // in minutes. For example, 09:00 AM to 11:00 AM gives 120.
                        int minuteDifference = (int) (difference/(1000*60));

                        //devide no of minutes with the interval to find total no of slots
                        if(interval != null && interval.length()>0) {

                            // Integer division keeps whole slots only: 120 minutes at Interval
                            // "30" gives 4, while 100 minutes gives 3. A non-numeric Interval
                            // throws here and ends parsing through the outer catch.
                            slotCount = minuteDifference / (Integer.parseInt(interval));

                        }

                        // Position 0 is the placeholder that makeJSONData and the end listener
                        // compare against.
                        startTimeList.add("Select Time");
                        endTimeList.add("Select Time");

                        //create array Start Time Array
                        startTimeList.add(startTime);
                        // The end list also starts with the event start time, which keeps both
                        // lists aligned position by position.
                        endTimeList.add(startTime);

                        // Example with start "09:00 AM", Interval "30" and 4 slots: the loop adds
                        // "09:30 AM", "10:00 AM", "10:30 AM" and "11:00 AM", so each list ends
                        // with 6 items.
                        String nextDateTime = startTime;
                        int timeInMilisec = 0;

                        for(int i=0; i<slotCount; i++){

                            // Each pass parses the previous slot text and adds one interval.
                            timeInMilisec = 0;

                            //create slots on basis of interval
                            //calculate time in miliseconds
                            if(nextDateTime.contains("PM")){

                                // PM hours are taken modulo 12 and moved up by 12, so "12:30 PM"
                                // becomes 12:30 and "01:00 PM" becomes 13:00.
                                String[] startTimeArr = nextDateTime.split(":");
                                if(startTimeArr != null && startTimeArr.length > 0){

                                    //added 12 to hour, since it is PM
                                    timeInMilisec = (Integer.parseInt(startTimeArr[0]) % 12 + 12)*60*60*1000
                                            + Integer.parseInt(((startTimeArr[1]).split(" "))[0])*60*1000;

                                }

                            }else{

                                // Any text without PM is read as a morning time, with the hour
                                // taken as written.
                                String[] startTimeArr = nextDateTime.split(":");
                                if(startTimeArr != null && startTimeArr.length > 0){

                                    timeInMilisec = Integer.parseInt(startTimeArr[0])*60*60*1000
                                            + Integer.parseInt(((startTimeArr[1]).split(" "))[0])*60*1000;

                                }

                            }

                            // Adds one interval in milliseconds. For example, 09:00 is 32400000,
                            // and adding 30 minutes gives 34200000, which is 09:30.
                            timeInMilisec += (Integer.parseInt(interval))*60*1000;

                            int seconds = (timeInMilisec / 1000) % 60 ;
                            int minutes = (timeInMilisec / (1000*60)) % 60;
                            // Hours wrap at 24, so a slot past midnight comes out as an early
                            // hour.
                            int hours   = (timeInMilisec / (1000*60*60)) % 24;

                            DecimalFormat df = new DecimalFormat("00");

                            // Converts back to 12-hour text. Hour 13 becomes "01:.. PM" and hour
                            // 12 becomes "12:.. PM". Earlier hours keep the AM or PM of the
                            // previous slot, so "11:30 AM" plus 30 minutes reaches hour 12 and
                            // becomes "12:00 PM".
                            if(hours > 12) {

                                hours = hours-12;
                                nextDateTime = df.format(hours)+":"+df.format(minutes) + " PM";

                            }   else if(hours == 12) {

                                nextDateTime = df.format(12)+":"+df.format(minutes) + " PM";

                            }   else {

                                if(nextDateTime.contains("AM")){

                                    nextDateTime = df.format(hours)+":"+df.format(minutes) + " AM";


                                }else if(nextDateTime.contains("PM")){

                                    nextDateTime = df.format(hours)+":"+df.format(minutes) + " PM";

                                }

                            }

                            startTimeList.add(nextDateTime);
                            endTimeList.add(nextDateTime);

                        }

                    }

                    // Adapters are set inside the per-event loop. With several events, each pass
                    // replaces them with lists that hold all entries so far.
                    ArrayAdapter<String> endTimeAdapter = new ArrayAdapter<String>(context , R.layout.spinner_item, endTimeList);
                    endTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    endTimeSpinner.setAdapter(endTimeAdapter);

                    ArrayAdapter<String> startTimeAdapter = new ArrayAdapter<String>(context , R.layout.spinner_item, startTimeList);
                    startTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    startTimeSpinner.setAdapter(startTimeAdapter);

                    //if strTime is not null it means previous changes have been done for start time
                    if(!TextUtils.isEmpty(strTime)){

                        //select start time dropdown
                        int selectedPosition = 0;

                        // Selects the first entry equal to the saved start time, ignoring case.
                        // With no match, position 0 ("Select Time") is selected.
                        if(startTimeList != null && startTimeList.size() > 0){

                            for(int j=0 ; j < startTimeList.size() ; j++){

                                if(strTime.equalsIgnoreCase(startTimeList.get(j))){

                                    selectedPosition = j;
                                    break;

                                }

                            }

                        }

                        startTimeSpinner.setSelection(selectedPosition);

                    }

                    //if edTime is not null it means previous changes have been done for end time
                    if(!TextUtils.isEmpty(edTime)){

                        //select end time dropdown
                        int selectedPosition = 0;

                        // Same lookup for the saved end time. The saved text must match a
                        // generated slot exactly apart from case, so "9:00 AM" would not match
                        // "09:00 AM".
                        if(endTimeList != null && endTimeList.size() > 0){

                            for(int j=0; j<endTimeList.size() ; j++){

                                if(edTime.equalsIgnoreCase(endTimeList.get(j))){

                                    selectedPosition = j;
                                    break;

                                }

                            }

                        }

                        endTimeSpinner.setSelection(selectedPosition);

                    }

                    startTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        int i = 0;

                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                            if(i++ >= 1){

                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }

                    });

                    // Checks each end-time change after the first callback. The first call is
                    // skipped because it comes from the selection made while the spinner is set
                    // up.
                    endTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        int i = 0;

                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                            if(i++ >= 1){

                                //check for end time is again start time validation
                                String selectedStartTime = startTimeSpinner.getSelectedItem().toString();

                                if(selectedStartTime != null && selectedStartTime.length() > 0){

                                    if(selectedStartTime.equalsIgnoreCase("Select Time")){

                                        Toast.makeText(context , "Select Start Time first!" , Toast.LENGTH_LONG).show();
                                        endTimeSpinner.setSelection(0);

                                    }else{

                                        // Same conversion and comparison as in makeJSONData, but
                                        // here an invalid pair only resets the end spinner to
                                        // "Select Time"; nothing is returned or sent.
                                        String selectedEndTime = endTimeSpinner.getSelectedItem().toString();
                                        //Logic for end time validation : you can't select end time same as start time
                                        int stTimeFinalInMiliSec = 0, endTimeFinalInMiliSec = 0;

                                        //calculate start time in miliseconds
                                        if(selectedStartTime.contains("PM")){

                                            String[] startTimeArr = selectedStartTime.split(":");
                                            if(startTimeArr != null && startTimeArr.length > 0){

                                                //added 12 to hour, since it is PM
                                                stTimeFinalInMiliSec = (startTimeArr[0].equalsIgnoreCase("12") ? Integer.parseInt(startTimeArr[0]) : Integer.parseInt(startTimeArr[0]) + 12)*60*60*1000
                                                        + Integer.parseInt(((startTimeArr[1]).split(" "))[0])*60*1000;

                                            }

                                        }else if(selectedStartTime.contains("AM")){

                                            String[] startTimeArr = selectedStartTime.split(":");
                                            if(startTimeArr != null && startTimeArr.length > 0){

                                                stTimeFinalInMiliSec = (startTimeArr[0].equalsIgnoreCase("12") ? (Integer.parseInt(startTimeArr[0])+12) : Integer.parseInt(startTimeArr[0]))*60*60*1000
                                                        + Integer.parseInt(((startTimeArr[1]).split(" "))[0])*60*1000;

                                            }

                                        }

                                        //calculate end time in miliseconds
                                        if(selectedEndTime.contains("PM")){

                                            String[] endTimeArr = selectedEndTime.split(":");
                                            if(endTimeArr != null && endTimeArr.length > 0){

                                                //added 12 to hour, since it is PM
                                                endTimeFinalInMiliSec = (endTimeArr[0].equalsIgnoreCase("12") ? Integer.parseInt(endTimeArr[0]) : Integer.parseInt(endTimeArr[0]) + 12) * 60 * 60 * 1000
                                                        + Integer.parseInt(((endTimeArr[1]).split(" "))[0])*60*1000;

                                            }

                                        }else if(selectedEndTime.contains("AM")){

                                            String[] endTimeArr = selectedEndTime.split(":");
                                            if(endTimeArr != null && endTimeArr.length > 0){

                                                endTimeFinalInMiliSec = (endTimeArr[0].equalsIgnoreCase("12") ? (Integer.parseInt(endTimeArr[0])+12) : Integer.parseInt(endTimeArr[0])) * 60 * 60 * 1000
                                                        + Integer.parseInt(((endTimeArr[1]).split(" "))[0])*60*1000;

                                            }

                                        }


                                        //if still selectedStartTime == selectedEndTime don't allow to continue
                                        if((stTimeFinalInMiliSec > 0 && endTimeFinalInMiliSec > 0) && (stTimeFinalInMiliSec >= endTimeFinalInMiliSec)){

                                            // Example: start "10:30 AM" (37800000) with end "10:00
                                            // AM" (36000000) fails, and so does an end equal to
                                            // the start.
                                            Toast.makeText(context , "End Time must be greater than Start Time!" , Toast.LENGTH_LONG).show();
                                            endTimeSpinner.setSelection(0);

                                        }

                                    }

                                }

                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }

                    });

                }

            } catch (Exception e) {

            }

        }

    }

    /**
     * Posts the JSON string from makeJSONData to SaveEventRequest with the session token. A JSON
     * reply, whatever its Status, shows its Message and pops this fragment. A null, empty or
     * non-JSON reply only dismisses the loader, leaving the user on this screen.
     */
    private class AsyncForPostRequest extends AsyncTask<String , Void , String> {

        protected String doInBackground(String...params) {

            String serverResponse = null;

            try {

                // The URL object is only turned back into a string. A malformed base URL throws
                // MalformedURLException, which is an IOException, and null is returned.
                URL mURL = new URL(Constant.sURL+"SaveEventRequest");

                String jsonString = params[0];

                serverResponse = Utility.postDataWithToken(String.valueOf(mURL), jsonString, token);

                return serverResponse;

            }catch(IOException ex) {

            }

            return null;

        }

        protected void onPreExecute() {
            super.onPreExecute();
            Utility.setLoader(context, "Please wait..");

        }

        protected void onPostExecute(String result) {

            JSONObject mJsonObject = null;

            if(!TextUtils.isEmpty(result)) {

                try {

                    mJsonObject = new JSONObject(result);
                    if(mJsonObject != null) {

                        // The pop below does not depend on the Status or StatusCode values.
                        responseMessage = mJsonObject.optString("Message");
                        responseStatus = mJsonObject.optString("Status");
                        responseStatusCode = mJsonObject.optString("StatusCode");

                        Utility.showToast(responseMessage, context);

                        // Leaves this screen through Utility.popFragment once the reply has been
                        // read.
                        Utility.popFragment((Home_Screen) context);

                    }

                }catch(JSONException e) {

                }

            }

            // Dismissed on every path, including a failed post or an unreadable reply.
            Utility.dismissLoader(context);

        }

    }

}
