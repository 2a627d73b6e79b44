/*
 * Shows a meeting request built from the fragment's arguments and posts it to the server once the
 * user enters remarks. onCreateView fills the views and the shared fields (company, ids, venue,
 * converted date and time, teaser id) from the arguments and from the session values in
 * MyApplication. The submit click copies the remarks, lets makeJSONData turn the fields into a
 * JSON body and hands that to AsyncForPostRequest. The task posts the body with the session token
 * off the main thread, and on a reported success it clears the back stack and opens
 * MyMeetings_Fragment. The fields are written in onCreateView and read later by the click handler
 * and the task, so they must be set before submit.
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
import android.widget.TextView;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetail_Submit_Request extends Fragment {

    View rootView;

    /**
     * Path segment appended to Constant.sURL to form the address the request is posted to.
     */
    String endpointName="SubmitMettingRequestInfo";
    private String mToken;
    /**
     * Session values copied from MyApplication in onCreateView; mContactId is sent as both
     * ClientId and ContactId.
     */
    private String mContactId,mUser;

    TextView heading1,heading2,heading3,heading4,heading5,heading6;
    TextView venueTV,companyStatusTV,companyNameTV,clientNameTV,representativeTV,dateTimeTV, remarksET,venueET,submitTV;
    String corpId;
    String corporateName;
    /**
     * After onCreateView, date holds the yyyy-MM-dd form and time the hh:mm a form; if a parse
     * fails, that field keeps the argument's raw text.
     */
    String date,time;
    String remarks;
    /**
     * representativeCsv, venue and teaserId come straight from the arguments; message, status and
     * statusCode hold the fields of the last server reply.
     */
    String representativeCsv,venue,teaserId,message,status,statusCode;
    Context context;
    Typeface mediumFont,boldFont;

    /**
     * Reads context to load the fonts, so onCreateView must set context before calling this; a
     * view id missing from the layout would give a null that the setTypeface calls then
     * dereference.
     */
    private void instantiateViews() {
        heading1=(TextView)rootView.findViewById(R.id.H1);
        heading2=(TextView)rootView.findViewById(R.id.H2);
        heading3=(TextView)rootView.findViewById(R.id.H3);
        heading4=(TextView)rootView.findViewById(R.id.H4);
        heading5=(TextView)rootView.findViewById(R.id.H5);
        heading6=(TextView)rootView.findViewById(R.id.H6);
        venueTV=(TextView)rootView.findViewById(R.id.venueTV);
        companyStatusTV=(TextView)rootView.findViewById(R.id.CompanyStatusTV);
        companyNameTV=(TextView)rootView.findViewById(R.id.CompanyNameTV);
        clientNameTV=(TextView)rootView.findViewById(R.id.ClientNameTV);
        representativeTV=(TextView)rootView.findViewById(R.id.RepresentativeTV);
        dateTimeTV=(TextView)rootView.findViewById(R.id.DateTimeTV);
        remarksET=(TextView)rootView.findViewById(R.id.RemarksET);
        venueET=(TextView)rootView.findViewById(R.id.venueET);
        submitTV=(TextView)rootView.findViewById(R.id.SubmitTV);

        mediumFont=Utility.getMediumFont(context);
        boldFont=Utility.getBoldFont(context);

        heading1.setTypeface(mediumFont);
        heading2.setTypeface(mediumFont);
        heading3.setTypeface(mediumFont);
        heading4.setTypeface(mediumFont);
        heading5.setTypeface(mediumFont);
        heading6.setTypeface(mediumFont);

        venueTV.setTypeface(mediumFont);
        companyStatusTV.setTypeface(mediumFont);
        companyNameTV.setTypeface(mediumFont);
        clientNameTV.setTypeface(mediumFont);

        representativeTV.setTypeface(mediumFont);
        dateTimeTV.setTypeface(mediumFont);
        remarksET.setTypeface(mediumFont);
        venueTV.setTypeface(mediumFont);
        submitTV.setTypeface(mediumFont);
    }


    /**
     * Builds the request body from the fields set in onCreateView and the click handler. Android's
     * JSONObject.put drops a key whose value is null, so arguments that were not given leave their
     * keys out. Time joins the converted date and time with a space into the full yyyy-MM-dd hh:mm
     * a form, and TeaserId is added only when it is non-empty.
     */
    private JSONObject makeJSONData() {
        JSONObject jsonMeetingDetailObj = new JSONObject();
        try {
            jsonMeetingDetailObj.put("ClientId", mContactId);
            jsonMeetingDetailObj.put("CompanyId", corpId);
            jsonMeetingDetailObj.put("ContactId", mContactId);
            jsonMeetingDetailObj.put("CorporateName", corporateName);
            jsonMeetingDetailObj.put("Date", date);
            jsonMeetingDetailObj.put("Remarks", remarks);
            jsonMeetingDetailObj.put("RepresentativeCSV", representativeCsv);
            jsonMeetingDetailObj.put("Venue", venue);
            jsonMeetingDetailObj.put("Time", date+" "+time);
            if(teaserId!=null && teaserId.length()>0) {
                jsonMeetingDetailObj.put("TeaserId", teaserId);
            }
        } catch (JSONException e) {
            // A null return tells the click handler not to send anything.
            jsonMeetingDetailObj = null;
        }
        return jsonMeetingDetailObj;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.meeting_detail_submit_request, container, false);

        // Must come before instantiateViews, which loads the fonts from this context.
        context=getActivity();

        instantiateViews();

        // The token and contact id are used later by makeJSONData and by the post; the contact
        // name is only shown.
        MyApplication application = (MyApplication) context.getApplicationContext();

        if (application != null) {
            mToken = application.getmToken();
            mContactId = application.getmContactId();
            mUser = application.getmContactName();

            clientNameTV.setText(mUser);
        }

        // The cast assumes the host activity is Home_Screen; the toolbar shows the back and
        // manager icons and hides the menu, add, next, search and mEdelIcon icons.
        Home_Screen activity= (Home_Screen) context;
        if(activity!=null)
        {
            if(activity.mBackIcon!=null)
                activity.mBackIcon.setVisibility(View.VISIBLE);

            if(activity.mMenuIcon!=null)
                activity.mMenuIcon.setVisibility(View.GONE);

            if(activity.mHeaderTV!=null)
            {
                activity.mHeaderTV.setVisibility(View.VISIBLE);
                activity.mHeaderTV.setText("Meeting Detail");
            }

            if(activity.mAddIcon!=null)
                activity.mAddIcon.setVisibility(View.GONE);

            if(activity.mNextIcon!=null)
                activity.mNextIcon.setVisibility(View.GONE);

            if(activity.mSearchIcon!=null)
                activity.mSearchIcon.setVisibility(View.GONE);

            if(activity.mEdelIcon!=null)
                activity.mEdelIcon.setVisibility(View.GONE);

            if(activity.mMgrIcon!=null)
                activity.mMgrIcon.setVisibility(View.VISIBLE);
        }

        // Company, Venue, Date and Time are read only when present, and any field left null stays
        // out of the JSON body.
        if(getArguments()!=null)
        {
            if(getArguments().getString("Company")!=null)
            {
                companyNameTV.setText(getArguments().getString("Company"));
                corporateName=getArguments().getString("Company");
            }
            corpId=getArguments().getString("CorpId");

            representativeCsv =getArguments().getString("RepresentativeID");

            if(getArguments().getString("Representative")!=null)
            {
            representativeTV.setText(getArguments().getString("Representative"));
            }

            if(getArguments().getString("Venue")!=null)
            {
            venueET.setText(getArguments().getString("Venue"));
                venue=getArguments().getString("Venue");
            }

            if(getArguments().getString("Date")!=null && getArguments().getString("Time")!=null) {

                dateTimeTV.setText(getArguments().getString("Date") + " @ " + getArguments().getString("Time"));

                // format date in required format to send to web service - yyyy-MM-dd
                date=getArguments().getString("Date");
                // If parsing fails, the catch leaves date as the raw argument text, and that text
                // is sent unchanged.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date newDate = dateFormat.parse(date);
                    date = spf.format(newDate);
                } catch (ParseException e) {
                }

                // format time in required format to send to web service - hh:mm a
                time=getArguments().getString("Time");
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a", Locale.US);
                // Converts 24-hour input to 12-hour with a marker, e.g. "14:30" becomes "02:30
                // PM". The marker is always AM or PM, whatever the device's language. On failure
                // the raw value is kept.
                try {
                    Date newDate = sdf.parse(time);
                    time = sdf2.format(newDate);
                } catch (Exception e) {
                }
            }
            if(getArguments().getString("Remark")!=null)
            {
                remarksET.setText(getArguments().getString("Remark"));
            }

            // The status label always reads Pending, whatever the arguments hold.
            companyStatusTV.setText("Pending");

            if(getArguments().getString("TeaserID")!=null && getArguments().getString("TeaserID").length()>0)
            {
                teaserId=getArguments().getString("TeaserID");
            }
        }

        if(submitTV!=null) {
            submitTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the remarks are read from the screen at submit time; every other value
                    // sent was fixed from the arguments in onCreateView. Empty remarks block the
                    // request and show a toast.
                    if (remarksET.getText().toString() != null && remarksET.getText().toString().length() > 0) {
                        remarks = remarksET.getText().toString();
                        JSONObject meetingDetailsObj=new JSONObject();
                        meetingDetailsObj = makeJSONData();
                        if (meetingDetailsObj != null && meetingDetailsObj.length() > 0) {
                            // Without a connection, nothing is sent and no message is shown.
                            if (Utility.isConnectingToInternet(context)) {
                                // The array passed here is a String[], so the cast of params back
                                // to String[] in doInBackground succeeds.
                                new AsyncForPostRequest().execute(new String[]{String.valueOf(meetingDetailsObj)});
                            }
                        }
                    }
                    else {
                        Utility.showToast("Please enter remarks!",context);
                    }

                }
            });
        }

        return rootView;
    }

    /**
     * Raw AsyncTask: onPreExecute shows the loader, doInBackground posts on a worker thread, and
     * onPostExecute handles the reply on the main thread.
     */
    private class AsyncForPostRequest extends AsyncTask {

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected String doInBackground(Object[] params) {
            return postRequest((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String)result);
        }


        protected String postRequest(String... params){

            // Only the first element is used, which is the JSON body built by makeJSONData.
            String jsonString=params[0];
            URL url;
            String response=null;


            try {
                 url = new URL(Constant.sURL + endpointName);

                // An IOException, such as one from a malformed URL, is swallowed and leaves
                // response null. handleResponse then only closes the loader.
                response = Utility.postDataWithToken(String.valueOf(url), jsonString, mToken);

            }catch (IOException e){
            }

            return response;

        }

        protected void handleResponse(String response){
            try{
                // Dismissed first, so the loader closes on every outcome, including a null, empty
                // or unparsable response and a screen change that throws below.
                Utility.dismissLoader(context);

                if(!TextUtils.isEmpty(response)) {
                    // Do the JSON parsing and update the UI
                    try {

                        JSONObject obj=new JSONObject(response);
                        message=obj.optString("Message");
                        status=obj.optString("Status");
                        statusCode=obj.optString("StatusCode");

                        // Success is a case-insensitive substring match, so "Success" and
                        // "SUCCESS" both pass. Any other status shows the server's Message, which
                        // optString returns as an empty string when it is absent.
                        if(!TextUtils.isEmpty(status) && status.toLowerCase().contains("success")){
                            Utility.showToast("Meeting request added successfully!",context);

                            if(context!=null)
                            {
                                Home_Screen activity = (Home_Screen)context;

                                FragmentManager fragmentManager=activity.getSupportFragmentManager();

                                // Pops up to five back-stack entries synchronously before opening
                                // the meetings list; popping an empty stack does nothing, so a
                                // shorter stack is fine.
                                for(int i=0;i<5;i++) {
                                    fragmentManager.popBackStackImmediate();
                                }

                                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

                                MyMeetings_Fragment mMyMeetingsFrag = new MyMeetings_Fragment();

                                // Replaces the contents of containerView and tags the new fragment
                                // myMeetingsFrag; this replace is not added to the back stack.
                                fragmentTransaction.replace(R.id.containerView, mMyMeetingsFrag, "myMeetingsFrag").commit();

                            }
                        }
                        else{
                            Utility.showToast(message,context);
                        }
                    }catch (JSONException e){

                    }
                }

            }catch (Exception e){}
        }
    }
}
