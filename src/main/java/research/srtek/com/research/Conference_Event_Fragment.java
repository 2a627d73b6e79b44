/*
 * Shows one conference event's detail and leads on to registration or to the contact's schedule.
 * onCreateView takes the token and contact id from MyApplication and EventID, Type and
 * RequestStatus from the arguments. It then binds the views, resets the shared Home_Screen header,
 * wires two tap handlers and starts AsynClassForEventDetail. That task fetches the detail off the
 * main thread, fills the views and may overwrite requestStatus, which both handlers read when they
 * build the next screen's arguments. The detail layout is made visible after any reply, whether or
 * not it parsed.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Conference (non-roadshow) Event Detail Screen. Registration is done in EventRegister_Fragment.
 */
public class Conference_Event_Fragment extends Fragment {

    View rootView;
    Context context;
    Typeface regularFont, boldFont;
    TextView eventDateText, eventTitleText, eventDescText, dateTimeEventText, locationText, repNameText, registerText;
    RelativeLayout mainLayout;
    LinearLayout scheduleLayout, registerLayout;
    /**
     * requestStatus starts from the arguments and is replaced by the server's value once the
     * detail loads. token and contactId go into the request URL.
     */
    String eventId, type, requestStatus, token, contactId;

    /**
     * Reads rootView and the fonts, so it must run after both are set. An exception here is
     * swallowed, and every field assigned after the failing call stays null.
     */
    private void instantiateViews() {

        try {

            eventDateText = (TextView) rootView.findViewById(R.id.eventDate);
            eventTitleText = (TextView) rootView.findViewById(R.id.eventTitle);
            eventDescText = (TextView) rootView.findViewById(R.id.eventDesc);
            dateTimeEventText = (TextView) rootView.findViewById(R.id.dateTimeEvent);
            locationText = (TextView) rootView.findViewById(R.id.location);
            repNameText = (TextView) rootView.findViewById(R.id.repName);
            registerText = (TextView) rootView.findViewById(R.id.registerTV);
            mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
            scheduleLayout = (LinearLayout) rootView.findViewById(R.id.scheduleLayout);
            registerLayout = (LinearLayout) rootView.findViewById(R.id.registerLayout);

            eventDateText.setTypeface(boldFont);
            eventTitleText.setTypeface(boldFont);
            eventDescText.setTypeface(regularFont);
            dateTimeEventText.setTypeface(regularFont);
            locationText.setTypeface(regularFont);
            repNameText.setTypeface(regularFont);

        }catch(Exception ex) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.conference_event_detail_fragment, container, false);
        context = getActivity();
        boldFont = Utility.getBoldFont(context);
        regularFont = Utility.getRegularFont(context);

        // The cast needs the process's Application object to be MyApplication.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();

        if(myApplication != null) {

            token = myApplication.getmToken();
            contactId = myApplication.getmContactId();

        }

        // Called after the fonts are loaded, because it applies them to the text views.
        instantiateViews();

        if(getArguments() != null) {

            eventId = getArguments().getString("EventID");
            type = getArguments().getString("Type");
            requestStatus = getArguments().getString("RequestStatus");

        }

        // EventRegister_Fragment saves a new request or updates the existing one.
        if(!TextUtils.isEmpty(requestStatus) && requestStatus.equalsIgnoreCase("true")) {

            registerText.setText("Update Request");

        }else {

            registerText.setText("Register");

        }

        // The Home_Screen header views are static and shared by every screen, so this screen sets
        // each one it uses. The null checks skip any view that is not set.
        if(Home_Screen.mBackIcon != null)
            Home_Screen.mBackIcon.setVisibility(View.VISIBLE);

        if(Home_Screen.mMenuIcon != null)
            Home_Screen.mMenuIcon.setVisibility(View.GONE);

        if(Home_Screen.mHeaderTV != null) {

            Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
            // The header shows the Type argument, which is null when no arguments were given.
            Home_Screen.mHeaderTV.setText(type);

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

        registerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without an event id the tap does nothing. requestStatus is read at tap time, so
                // a value refreshed by the detail reply is the one passed on.
                if(!TextUtils.isEmpty(eventId)) {

                    EventRegister_Fragment fragment = new EventRegister_Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("EventID", eventId);
                    bundle.putString("Type", type);
                    bundle.putString("RequestStatus", requestStatus);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // addToBackStack lets the back key return to this detail screen after replace
                    // swaps the fragment in containerView.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.containerView, fragment, "EventRegister_Fragment").commit();

                }

            }
        });

        scheduleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // As in RoadShow_Event_Fragment, the tap works once the title has loaded.
                if(!TextUtils.isEmpty(eventId) && eventTitleText.getText().length() > 0) {

                    My_Schedule_Fragment fragment = new My_Schedule_Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("EventID", eventId);
                    // The loaded title is passed on, so My_Schedule_Fragment can show the name
                    // without taking it from its own reply.
                    bundle.putString("EventName", eventTitleText.getText().toString());
                    bundle.putString("RequestStatus", requestStatus);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.containerView, fragment, "RegisterEventFragment").commit();

                }

            }
        });

        // Started last, so the views and listeners are ready when onPostExecute fills them. The
        // string parameter is not read by doInBackground.
        new AsynClassForEventDetail().execute("");

        return rootView;

    }

    /**
     * Loads the event detail: dates, title, times, venue, description and coordinators.
     */
    private class AsynClassForEventDetail extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The loader is dismissed in onPostExecute on every path.
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The URL is sURL + "Events/" + the detail method + /contactId/eventId. Any
                // exception returns null, which onPostExecute treats like an empty reply: nothing
                // is parsed, but the layout is still shown.
                return Utility.getData(Constant.sURL + "Events/" + Constant.sEventDetailMethod + "/" + contactId
                        + "/" + eventId, token);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The literal "Unable to connect", compared without case, marks a connection failure.
            // That reply shows the snackbar instead of being parsed.
            if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {

                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));

            }else if(!TextUtils.isEmpty(result)) {

                // Only the first object of the reply's data array is used. A null array leaves the
                // views unfilled.
                JSONArray mJsonArray = Utility.parseWebResponseAndGetData(result, context);

                if(mJsonArray != null) {

                    parseAndSet(mJsonArray.optJSONObject(0));

                }

            }

            // Shown on every path, so a failed load leaves the labels with their layout defaults.
            mainLayout.setVisibility(View.VISIBLE);
            Utility.dismissLoader(context);

        }

        private void parseAndSet(JSONObject mJson) {

            if(mJson == null)
                return;

            String startTime = mJson.optString("EventStartTime");
            String endTime = mJson.optString("EventEndTime");

            // When both ends parse and differ, the text becomes "start - end". A one-day event, or
            // a null end date, shows only the start.
            String dates = Utility.parseDateToddMMyyyy(mJson.optString("StartDate"));
            String lastDate = Utility.parseDateToddMMyyyy(mJson.optString("EndDate"));

            // A conference may last several days.
            if(dates != null && lastDate != null && !lastDate.equals(dates))
                dates = dates + " - " + lastDate;

            eventDateText.setText(dates);

            eventTitleText.setText(mJson.optString("EventName"));
            // The request may have been saved since this screen was opened.
            requestStatus = mJson.optString("RequestStatus", requestStatus);
            // optString falls back to the argument value when RequestStatus is absent. Any value
            // other than "true", in any case, shows Register.
            registerText.setText("true".equalsIgnoreCase(requestStatus) ? "Update Request" : "Register");
            eventDescText.setText(mJson.optString("EventDesc"));
            locationText.setText(mJson.optString("EventVenue"));

            // The time range is set only when both ends are non-empty; otherwise the layout's text
            // is kept.
            if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime))
                dateTimeEventText.setText(startTime + " - " + endTime);

            JSONArray eventCoordinatorsArray = mJson.optJSONArray("EventCoordinators");
            String coordinatorNames = "";

            // Names are joined with ", ". Entries that are not objects, or whose CordinatorName is
            // empty, are skipped, so the entries A, an empty name and B give "A, B".
            for(int i = 0; eventCoordinatorsArray != null && i < eventCoordinatorsArray.length(); i++) {

                JSONObject mObject = eventCoordinatorsArray.optJSONObject(i);

                if(mObject != null && !TextUtils.isEmpty(mObject.optString("CordinatorName")))
                    coordinatorNames += (coordinatorNames.length() > 0 ? ", " : "") + mObject.optString("CordinatorName");

            }

            repNameText.setText(coordinatorNames);

        }

    }

}
