/*
 * Loads one meeting's details from the server and shows them, with a button that cancels the
 * meeting after a confirmation. onCreateView reads the meeting id from the MettingID argument and
 * starts AsyncForMyMeetingDetails. That task's reply goes through
 * Utility.parseWebResponseAndGetData into parseData, which stores the values in fields; setValues
 * then writes them to the views and reveals the main layout. The cancel button opens a Yes/No
 * dialog, and Yes runs AsyncForCancelMeeting, which pops this screen on a Success reply that
 * carries a message. Both tasks build their URLs from the session contact id and selectedMeetingId
 * and pass the session token, so those must be set before either task starts.
 */
package research.srtek.com.research;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Meeting_Details_Fragment extends Fragment {

    View rootView;
    Context context;

    private String mToken,mContactId;

    TextView heading1,heading2,heading3,heading4,heading5,heading6,companyStatusTV,companyNameTV,clientNameTV,representativeTV,
            dateTimeTV,submitTV,venueHeadingTV;
    EditText venueET,remarksET;
    /**
     * Meeting fields written by parseData and read by setValues; optString turns a missing key
     * into an empty string, which setValues treats as nothing to show.
     */
    String corporate,meetingStatus,date,meetingId,status,teaserId,time,remarks,venue,clientName,representatives;
    ArrayList<String> corporateContactValues,corporateContactKeys; // client and representatives

    /**
     * Path segment appended to Constant.sURL and followed by /contactId/meetingId.
     */
    String cancelMeetingEndpoint="CancelMeeting";

    /**
     * Taken from the MettingID argument; both tasks start only when it is non-empty.
     */
    String selectedMeetingId;
    String viewMeetingDetailsEndpoint="ViewMettingLstDataOnMettingId";

    Typeface mediumFont,boldFont;

    RelativeLayout mainLayout;

    /**
     * Also labels the submit view Cancel Meeting; its click opens the confirmation dialog set up
     * in onCreateView.
     */
    private void instantiateViews() {
        heading1=(TextView)rootView.findViewById(R.id.H1);
        heading2=(TextView)rootView.findViewById(R.id.H2);
        heading3=(TextView)rootView.findViewById(R.id.H3);
        heading4=(TextView)rootView.findViewById(R.id.H4);
        heading5=(TextView)rootView.findViewById(R.id.H5);
        heading6=(TextView)rootView.findViewById(R.id.H6);

        companyStatusTV=(TextView)rootView.findViewById(R.id.CompanyStatusTV);
        companyNameTV=(TextView)rootView.findViewById(R.id.CompanyNameTV);
        clientNameTV=(TextView)rootView.findViewById(R.id.ClientNameTV);
        representativeTV=(TextView)rootView.findViewById(R.id.RepresentativeTV);
        dateTimeTV=(TextView)rootView.findViewById(R.id.DateTimeTV);
        venueET=(EditText)rootView.findViewById(R.id.venueET);
        venueHeadingTV=(TextView)rootView.findViewById(R.id.venueHeadingTV);
        remarksET=(EditText)rootView.findViewById(R.id.RemarksET);
        submitTV=(TextView)rootView.findViewById(R.id.SubmitTV);

        mainLayout=(RelativeLayout)rootView.findViewById(R.id.MainLayout);

        mediumFont=Utility.getMediumFont(context);
        boldFont=Utility.getBoldFont(context);

        heading1.setTypeface(mediumFont);
        heading2.setTypeface(mediumFont);
        heading3.setTypeface(mediumFont);
        heading4.setTypeface(mediumFont);
        heading5.setTypeface(mediumFont);
        heading6.setTypeface(mediumFont);

        venueHeadingTV.setTypeface(mediumFont);

        companyStatusTV.setTypeface(mediumFont);
        companyNameTV.setTypeface(mediumFont);
        clientNameTV.setTypeface(mediumFont);

        representativeTV.setTypeface(mediumFont);
        dateTimeTV.setTypeface(mediumFont);
        venueET.setTypeface(mediumFont);

        remarksET.setTypeface(mediumFont);
        submitTV.setTypeface(mediumFont);

        submitTV.setText("Cancel Meeting");
    }

    /**
     * Walks every object in the array and overwrites the fields for each one, so with several
     * objects the last one's values are shown. The contact lists are rebuilt for each object from
     * its CorporateContact key/value pairs.
     */
    private void parseData(JSONArray meetingDetailsArray){

        if(meetingDetailsArray!=null && meetingDetailsArray.length()>0){

            for(int i=0;i<meetingDetailsArray.length();i++)
            {
                JSONObject obj=meetingDetailsArray.optJSONObject(i);
                if(obj!=null)
                {
                    corporate=obj.optString("Corporate");
                    meetingStatus=obj.optString("MettingStatus");

                    JSONArray corporateContactsArray=obj.optJSONArray("CorporateContact");
                    corporateContactValues=new ArrayList<>();
                    corporateContactKeys=new ArrayList<>();

                    // A missing CorporateContact array leaves both lists empty, not null.
                    for(int j=0;corporateContactsArray!=null && j<corporateContactsArray.length();j++){

                        JSONObject corpObj=corporateContactsArray.optJSONObject(j);

                        if(corpObj!=null){

                            String value=corpObj.optString("value");
                            corporateContactValues.add(value);

                            String key=corpObj.optString("key");
                            corporateContactKeys.add(key);
                        }
                    }

                    JSONObject clientObj=obj.optJSONObject("Client");
                    if(clientObj!=null){
                        clientName=clientObj.optString("value");
                    }

                    date=obj.optString("Date");
                    meetingId=obj.optString("MettingId");
                    status=obj.optString("MettingStatus");
                    teaserId=obj.optString("TeaserId");
                    time=obj.optString("Time");
                    remarks=obj.optString("Remarks");
                    venue=obj.optString("Venue");

                    // Joins the contact values with commas and cuts the trailing one: contacts A
                    // and B give "A,B," and then "A,B". With no contacts the string stays empty,
                    // and representatives keeps any earlier value.
                    String listOfRepresentatives="";

                    for(int k=0;k<corporateContactValues.size();k++){
                        listOfRepresentatives=listOfRepresentatives+corporateContactValues.get(k)+",";
                    }

                    if(listOfRepresentatives!=null && listOfRepresentatives.length()>0){
                        representatives=listOfRepresentatives.substring(0,listOfRepresentatives.lastIndexOf(","));
                    }
                }
            }
        }

        // Runs even for a null or empty array, so the layout is revealed with whatever the fields
        // already hold.
        setValues();

    }

    /**
     * Copies the parsed fields into the views and skips empty ones, so those views keep their
     * current text.
     */
    private void setValues() {
        mainLayout.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(corporate)){
            companyNameTV.setText(corporate);
        }

        if(!TextUtils.isEmpty(remarks)){
            remarksET.setText(remarks);
        }

        if(!TextUtils.isEmpty(representatives)){
            representativeTV.setText(representatives);
        }

        // The server status can change the button set from the tab in onCreateView: Cancelled
        // hides it, and any other non-empty status shows it.
        if(!TextUtils.isEmpty(meetingStatus)){
            companyStatusTV.setText(meetingStatus);
            submitTV.setVisibility(meetingStatus.equalsIgnoreCase("Cancelled") ? View.GONE : View.VISIBLE);
        }

        // Builds the client line from the same contacts plus the client name: contacts A and B
        // with client C give "A,B - C". With no contacts, the client label is left unchanged even
        // when a client name exists.
        if(corporateContactValues!=null && corporateContactValues.size()>0){

            String listOfRepresentatives="";

            for(int i=0;i<corporateContactValues.size();i++){
                listOfRepresentatives=listOfRepresentatives+corporateContactValues.get(i)+",";
            }

            if(listOfRepresentatives!=null && listOfRepresentatives.length()>0){
                listOfRepresentatives=listOfRepresentatives.substring(0,listOfRepresentatives.lastIndexOf(","));
            }

            if(clientName!=null && clientName.length()>0){
                listOfRepresentatives=listOfRepresentatives+" - "+ clientName;
            }

            clientNameTV.setText(listOfRepresentatives);
        }

        if(!TextUtils.isEmpty(venue))
        {
            venueET.setText(venue);
        }

        // Date is taken as a space-separated string whose first token is M/d/yyyy, rendered as
        // "MMM dd, yyyy". Time token 1 must be HH:mm:ss and becomes "HH:mm", e.g. "14:05:00"
        // becomes "14:05"; a time without a space is that token itself. Token 2, when present, is
        // appended after it. A token in another form is shown as it came.
        if(!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
            String dateOfSchedule[]=date.split(" ");
            // Prefixing a space to a time that has none makes split return an empty token 0, so
            // the time lands at index 1; for example "09:30:00" becomes ["", "09:30:00"].
            String timeOfSchedule[]=(time.contains(" ") ? time : " "+time).split(" ");

            dateOfSchedule[0]=parseScheduleDate(dateOfSchedule[0], "M/d/yyyy", "MMM dd, yyyy");
            timeOfSchedule[1]=parseScheduleTime(timeOfSchedule[1],"HH:mm:ss","HH:mm");

            // A third token is appended after the converted time; any later tokens are dropped.
            if(timeOfSchedule.length==3)
            {
                dateTimeTV.setText(dateOfSchedule[0].trim()+" @ "+timeOfSchedule[1].trim()+" "+timeOfSchedule[2]);
            }
            else {
                dateTimeTV.setText(dateOfSchedule[0].trim()+" @ "+timeOfSchedule[1].trim());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.meeting_detail_fragment, container, false);

        context = getActivity();

        instantiateViews();

        // The token and contact id are used in every request both tasks make.
        MyApplication application = (MyApplication) context.getApplicationContext();

        if (application != null) {
            mToken = application.getmToken();
            mContactId = application.getmContactId();
        }

        // Assumes the host is Home_Screen; shows the back and manager icons and hides the rest,
        // the same toolbar state the submit-request screen sets.
        Home_Screen home= (Home_Screen) context;

        if(home!=null)
        {
            if(home.mBackIcon!=null)
                home.mBackIcon.setVisibility(View.VISIBLE);

            if(home.mMenuIcon!=null)
                home.mMenuIcon.setVisibility(View.GONE);

            if(home.mAddIcon!=null)
                home.mAddIcon.setVisibility(View.GONE);

            if(home.mHeaderTV!=null) {
                home.mHeaderTV.setVisibility(View.VISIBLE);
                home.mHeaderTV.setText("Meeting Detail");
            }

            if(home.mNextIcon!=null)
                home.mNextIcon.setVisibility(View.GONE);

            if(home.mSearchIcon!=null)
                home.mSearchIcon.setVisibility(View.GONE);

            if(home.mEdelIcon!=null)
                home.mEdelIcon.setVisibility(View.GONE);

            if(home.mMgrIcon!=null)
                home.mMgrIcon.setVisibility(View.VISIBLE);
        }

        if(getArguments().getString("MettingID")!=null) {
            selectedMeetingId=getArguments().getString("MettingID");
        }

        // Details are fetched only with a meeting id and a connection; otherwise the views keep
        // the values they had after inflation.
        if(!TextUtils.isEmpty(selectedMeetingId) && Utility.isConnectingToInternet(context)) {
            // The parameter is unused; the task reads selectedMeetingId and the session fields
            // directly.
            new AsyncForMyMeetingDetails().execute(new String[]{""});
        }

        // The initial button state comes from the tab last selected on the list screen, read
        // through a static field of MyMeetings_Fragment; setValues may change it once the details
        // arrive.
        if(MyMeetings_Fragment.mSelectedTab!=null && MyMeetings_Fragment.mSelectedTab.equalsIgnoreCase("Cancelled"))
        {
            submitTV.setVisibility(View.GONE);
        }
        else {
            submitTV.setVisibility(View.VISIBLE);
        }

        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage("Are you sure?");

                alertDialogBuilder
                        .setCancelable(true)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                // Rechecks the id and the connection when Yes is pressed; with no
                                // connection the dialog closes and nothing is sent.
                                if(!TextUtils.isEmpty(selectedMeetingId) && Utility.isConnectingToInternet(context)) {
                                    new AsyncForCancelMeeting().execute(new String[]{""});
                                }
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();


            }
        });

        return rootView;
    }

    /**
     * Returns dateValue unchanged if it does not match input_format.
     */
    public String parseScheduleDate(String dateValue,String input_format,String output_format) {

        // Both formatters use the device's default locale, so a month pattern such as MMM follows
        // the device language.
        SimpleDateFormat dateStringFormat = new SimpleDateFormat(input_format);
        SimpleDateFormat f = new SimpleDateFormat(output_format);

        String parsedDate=dateValue;

        try {
            Date newDate = dateStringFormat.parse(dateValue);
            parsedDate =f.format(newDate);
        } catch (ParseException e) {}

        return parsedDate;
    }

    /**
     * Catches every exception, so a null timeValue also yields null instead of throwing. A value
     * that does not match input_format is returned unchanged.
     */
    public String parseScheduleTime(String timeValue,String input_format,String output_format) {

        // For example, with HH:mm:ss in and HH:mm out, "09:30:00" gives "09:30".
        SimpleDateFormat dateStringFormat = new SimpleDateFormat(input_format);
        SimpleDateFormat f = new SimpleDateFormat(output_format);

        String parsedDate=timeValue;

        try {
            Date newDate = dateStringFormat.parse(timeValue);
            parsedDate =f.format(newDate);
        } catch (Exception e) {}

        return parsedDate;
    }

    /**
     * Asks the server, with a GET, to cancel selectedMeetingId for the session contact. Any
     * exception leaves the response null, so handleResponse only closes the loader.
     */
    private class AsyncForCancelMeeting extends AsyncTask {

        @Override
        protected String doInBackground(Object[] params) {

            String response = null;

            try {
                String finalUrl = (Constant.sURL + cancelMeetingEndpoint) + "/" + mContactId + "/" + selectedMeetingId;

                response = Utility.getData(finalUrl, mToken);

            } catch (Exception e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }


        protected void handleResponse(String stringResponse) {

            Utility.dismissLoader(context);

            // The exact text "Unable to connect" is treated as a connection failure and shown as a
            // snackbar instead of being parsed.
            if (!TextUtils.isEmpty(stringResponse) && stringResponse.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView,context,Utility.getVisibleFragment(context));
            }
            else if (!TextUtils.isEmpty(stringResponse) && !stringResponse.equalsIgnoreCase("Unable to connect")) {

                try {
                    JSONObject respJsonObj = new JSONObject(stringResponse);

                    String totalStatus = respJsonObj.optString("Status");
                    String message = respJsonObj.optString("Message");

                    // A Failed status shows the server message, if there is one, and keeps this
                    // screen; a status that is neither Failed nor Success does nothing.
                    if (!TextUtils.isEmpty(totalStatus) && totalStatus.equalsIgnoreCase("Failed")) {

                        if (!TextUtils.isEmpty(message)) {
                            Utility.showToast(message,context);
                        }
                    }
                    else if (!TextUtils.isEmpty(totalStatus) && totalStatus.equalsIgnoreCase("Success")) {

                        // The return value of this call is not used here.
                        Utility.parseWebResponseAndGetData(stringResponse, context);

                        // A Success reply without a message shows nothing and stays on this
                        // screen.
                        if (!TextUtils.isEmpty(message)) {
                            // The literal "CancelMeeting" message is replaced by readable text.
                            // Any other success message is shown as is, and both paths leave the
                            // screen, unless the reply comes after the app was left, when the
                            // screen can no longer change and stays.
                            if (message.equalsIgnoreCase("CancelMeeting")) {
                                Utility.showToast("The meeting has been cancelled successfully!",context);
                                Utility.popFragment((Home_Screen)context);
                            }
                            else {
                                Utility.showToast(message,context);
                                Utility.popFragment((Home_Screen)context);
                            }

                        }
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Fetches the details of selectedMeetingId for the session contact; as in the cancel task, any
     * exception is swallowed into a null response.
     */
    private class AsyncForMyMeetingDetails extends AsyncTask {

        @Override
        protected String doInBackground(Object[] params) {

            String response = null;

            try {
                String finalUrl = (Constant.sURL + viewMeetingDetailsEndpoint) + "/" + mContactId + "/" + selectedMeetingId;

                response = Utility.getData(finalUrl, mToken);

            } catch (Exception e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }


        protected void handleResponse(String stringResponse) {
            Utility.dismissLoader(context);

            // The two checks test the same condition in opposite ways, so at most one branch runs
            // for a given reply.
            if (!TextUtils.isEmpty(stringResponse) && stringResponse.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView,context,Utility.getVisibleFragment(context));
            }

            if (!TextUtils.isEmpty(stringResponse) && !stringResponse.equalsIgnoreCase("Unable to connect")) {

                // The helper turns the reply into the array that parseData walks; parseData
                // accepts null and still reveals the layout.
                JSONArray meetingDetailArray = Utility.parseWebResponseAndGetData(stringResponse, context);
                parseData(meetingDetailArray);
            }
        }
    }
}
