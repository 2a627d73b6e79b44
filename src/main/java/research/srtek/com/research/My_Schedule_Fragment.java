/*
 * Shows the signed-in contact's meetings and main tracks for one event, and offers the schedule
 * document once its itinerary is published. onCreateView takes the credentials from MyApplication
 * and EventID and EventName from the arguments, resets the shared header, then starts
 * AsyncForSchedule with the schedule method. That task is chained: after the schedule reply is
 * parsed into two list adapters, it starts a second AsyncForSchedule with the itineraries method.
 * The second reply only decides whether the download link appears. A tap on the link runs
 * AsyncForDownload, which saves the file and then opens it or says why it could not.
 */
package research.srtek.com.research;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import research.srtek.com.research.model.EventTrack;
import research.srtek.com.research.model.Schedule_Model;

/**
 * The contact's schedule for one event: meetings and main tracks. Once the itinerary is
 * published, the schedule document can be downloaded.
 */
public class My_Schedule_Fragment extends Fragment {

    View rootView;
    Context context;
    /**
     * eventName stays null when the caller sends none, which lets parseAndSet take the name from
     * the schedule reply.
     */
    String eventId, eventName, token, contactId;
    TextView eventNameText, downloadText, mainTrackHeading;
    ListView scheduleList, mainTrackList;
    LinearLayout noRecordLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.my_schedule_fragment, container, false);
        context = getActivity();

        // The cast needs the process's Application object to be MyApplication.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();

        if(myApplication != null) {

            token = myApplication.getmToken();
            contactId = myApplication.getmContactId();

        }

        eventNameText = (TextView) rootView.findViewById(R.id.eventName);
        downloadText = (TextView) rootView.findViewById(R.id.downloadTV);
        mainTrackHeading = (TextView) rootView.findViewById(R.id.mainTrackHeading);
        scheduleList = (ListView) rootView.findViewById(R.id.scheduleList);
        mainTrackList = (ListView) rootView.findViewById(R.id.mainTrackList);
        noRecordLayout = (LinearLayout) rootView.findViewById(R.id.NoRecordLayout);
        eventNameText.setTypeface(Utility.getBoldFont(context));

        if(getArguments() != null) {

            eventId = getArguments().getString("EventID");
            eventName = getArguments().getString("EventName");

        }

        // The notification caller sends no EventName; the schedule reply fills it then.
        eventNameText.setText(eventName);

        // The Home_Screen header views are static and shared across screens, so each one used here
        // is set, and any that is null is skipped.
        if(Home_Screen.mBackIcon != null)
            Home_Screen.mBackIcon.setVisibility(View.VISIBLE);

        if(Home_Screen.mMenuIcon != null)
            Home_Screen.mMenuIcon.setVisibility(View.GONE);

        if(Home_Screen.mHeaderTV != null) {

            Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
            Home_Screen.mHeaderTV.setText("My Schedule");

        }

        if(Home_Screen.mAddIcon != null)
            Home_Screen.mAddIcon.setVisibility(View.GONE);

        if(Home_Screen.mNextIcon != null)
            Home_Screen.mNextIcon.setVisibility(View.GONE);

        if(Home_Screen.mSearchIcon != null)
            Home_Screen.mSearchIcon.setVisibility(View.GONE);

        if(Home_Screen.mEdelIcon != null)
            Home_Screen.mEdelIcon.setVisibility(View.GONE);

        if(Home_Screen.mMgrIcon != null)
            Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);

        // Each tap starts a new download task. The itinerary branch below is the only code that
        // makes this link visible.
        downloadText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncForDownload().execute("");
            }
        });

        // The method name is passed as a parameter, so one task class serves both the schedule
        // request and the itinerary request.
        new AsyncForSchedule().execute(Constant.sMyScheduleMethodName);

        return rootView;

    }

    /**
     * GETs {method}/{contactId}/{eventId}: the schedule, then the itinerary check.
     */
    private class AsyncForSchedule extends AsyncTask<String, Void, String> {

        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask runs these in that order, so
         * the field is set before it is read.
         */
        String method;

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected String doInBackground(String... params) {
            method = params[0];
            try {
                // Both requests use the path {method}/{contactId}/{eventId}. An exception returns
                // null, which is handled like an empty reply.
                return Utility.getData(Constant.sURL + method + "/" + contactId + "/" + eventId, token);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The loader is dismissed first because the paths below return early. The chained
            // itinerary request shows its own loader.
            Utility.dismissLoader(context);

            if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {

                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
                // On a connection failure the chain stops here, so the itinerary check is not made
                // and the link stays as it was.
                return;

            }

            // A null or empty reply skips parsing and leaves mJsonArray null, which the code below
            // treats as no data.
            JSONArray mJsonArray = TextUtils.isEmpty(result) ? null : Utility.parseWebResponseAndGetData(result, context);

            // Itinerary branch: the link is shown only when IsPublished is "true" in any case. Any
            // other reply leaves it unchanged and ends the chain.
            if(method.equals(Constant.sItinerariesMethod)) {

                JSONObject mJson = mJsonArray == null ? null : mJsonArray.optJSONObject(0);

                if(mJson != null && mJson.optString("IsPublished").equalsIgnoreCase("true"))
                    downloadText.setVisibility(View.VISIBLE);

                return;

            }

            // A null object still runs parseAndSet, so both lists are emptied and the no-record
            // view is shown.
            parseAndSet(mJsonArray == null ? null : mJsonArray.optJSONObject(0));
            // Started only after a schedule reply, including an empty one, and never from the
            // itinerary branch, so the chain makes at most two requests.
            new AsyncForSchedule().execute(Constant.sItinerariesMethod);

        }

    }

    /**
     * Data[0]: EventName, Meetings[] and MainTracks[].
     */
    private void parseAndSet(JSONObject mJson) {

        // Both lists start empty on each call, so missing data gives empty adapters rather than
        // rows left over from an earlier reply.
        ArrayList<Schedule_Model> scheduleModelList = new ArrayList<Schedule_Model>();
        ArrayList<EventTrack> eventTrackList = new ArrayList<EventTrack>();
        JSONArray meetingArray = mJson == null ? null : mJson.optJSONArray("Meetings");
        JSONArray trackArray = mJson == null ? null : mJson.optJSONArray("MainTracks");

        // The reply's name is used only when no EventName argument came in.
        if(mJson != null && TextUtils.isEmpty(eventName))
            eventNameText.setText(mJson.optString("EventName"));

        for(int i = 0; meetingArray != null && i < meetingArray.length(); i++) {

            JSONObject mObject = meetingArray.optJSONObject(i);

            if(mObject != null) {

                Schedule_Model scheduleModel = new Schedule_Model();
                scheduleModel.setMeetingDate(mObject.optString("MeetingDate"));
                scheduleModel.setSlotStart(mObject.optString("SlotStart"));
                scheduleModel.setSlotEnd(mObject.optString("SlotEnd"));
                scheduleModel.setSlotType(mObject.optString("SlotType"));
                scheduleModel.setLocation(mObject.optString("Location"));
                scheduleModel.setCorpName(mObject.optString("CorpName"));

                JSONArray repArray = mObject.optJSONArray("Representatives");

                // The representative list is left unset when the array is missing or empty.
                // optString turns a non-string entry into its text.
                if(repArray != null && repArray.length() > 0) {

                    ArrayList<String> representativeList = new ArrayList<String>();

                    for(int j = 0; j < repArray.length(); j++)
                        representativeList.add(repArray.optString(j));

                    scheduleModel.setRepresentativeList(representativeList);

                }

                scheduleModelList.add(scheduleModel);

            }

        }

        // MainTrackRepresentatives is read as one string, not as an array like the meeting
        // representatives.
        for(int i = 0; trackArray != null && i < trackArray.length(); i++) {

            JSONObject mObject = trackArray.optJSONObject(i);

            if(mObject != null) {

                EventTrack eventTrack = new EventTrack();
                eventTrack.setmTrackName(mObject.optString("MainTrackName"));
                eventTrack.setmTrackDate(mObject.optString("MainTrackDate"));
                eventTrack.setmTrackTime(mObject.optString("MainTrackTime"));
                eventTrack.setmTrackRepresentatives(mObject.optString("MainTrackRepresentatives"));
                eventTrackList.add(eventTrack);

            }

        }

        scheduleList.setAdapter(new MySchedule_Adapter(context, scheduleModelList));
        mainTrackList.setAdapter(new MainTrackSchedule_Adapter(context, eventTrackList));
        // Visibility follows the counts. For example, 2 meetings and 0 tracks show the schedule
        // list and hide the track heading, the track list and the no-record layout; the no-record
        // layout shows only when both counts are 0.
        scheduleList.setVisibility(scheduleModelList.size() > 0 ? View.VISIBLE : View.GONE);
        mainTrackHeading.setVisibility(eventTrackList.size() > 0 ? View.VISIBLE : View.GONE);
        mainTrackList.setVisibility(eventTrackList.size() > 0 ? View.VISIBLE : View.GONE);
        noRecordLayout.setVisibility(scheduleModelList.size() + eventTrackList.size() > 0 ? View.GONE : View.VISIBLE);

    }

    /**
     * GETs DownloadSchedule/{contactId}/{eventId}: the reply is the document, a failed
     * reply the usual envelope. It is kept under Constant.sDirectoryName and opened in a viewer.
     */
    private class AsyncForDownload extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected String doInBackground(String... params) {
            // Saved as Schedule_{eventId}.pdf. A null result means the file was saved; any other
            // value is the failure text.
            return Utility.downloadDocument(context, Constant.sURL + Constant.sDownloadSchedule + "/" + contactId + "/" + eventId, token, "Schedule_" + eventId + ".pdf");
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.dismissLoader(context);
            // openDocument returns false when no app can open the saved file.
            if (result == null) {
                if (!Utility.openDocument(context))
                    Utility.showToast("No application found to open the schedule.", context);
            } else if (result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            } else {
                // An empty failure message is replaced with a default text.
                Utility.showToast(TextUtils.isEmpty(result) ? "Unable to download the schedule." : result, context);
            }
        }
    }

}
