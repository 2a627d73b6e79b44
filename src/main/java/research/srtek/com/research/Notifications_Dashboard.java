/*
 * Fetches the current contact's notifications from a web service, turns each JSON object into a
 * Notification_Model, counts them by type and shows one type's rows at a time under four tabs.
 * onCreateView sets up the host's header icons, reads the contact id and token from the
 * application, binds the views and starts AsyncForNotification. That task's onPostExecute calls
 * parseData, which fills notificationModelsList and hands off to setDataToList. Tab taps and
 * horizontal swipes change the static SelectedType and filter the cached list again without a new
 * fetch. Tapping a row opens a detail fragment chosen from its notiType.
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
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.Notification_Model;

/**
 * Each instance fetches once, from onCreateView; afterwards only the cached list is filtered
 * again.
 */
public class Notifications_Dashboard extends Fragment {

    View rootView;
    Context contextReference;
    Typeface sMediumTypeface;
    ImageView researchImage, eventsImage, updateImage, notificationImage, closeImage;
    LinearLayout researchLayout, eventsLayout, updateLayout, notificationLayout, noRecordLayout;
    /**
     * Static, so all instances share it and it outlives this fragment. Values are compared
     * ignoring case: "event"/"Event", "Meeting", "Teaser" and "research".
     */
    static String SelectedType = "event";
    ListView notificationListView;
    String mContactId, mToken;
    TextView eventCountTV, meetingCountTV, notCountTV, noMeetingsTV;
    /**
     * Appended to Constant.sURL, then "/" and the contact id, to form the request URL.
     */
    String WebMethodNotification = "getNotifications";
    /**
     * Full result of the last parse, across every type. parseData rebuilds it and the close button
     * sets it to null.
     */
    ArrayList<Notification_Model> notificationModelsList;
    /**
     * Rows for the selected tab. The adapter gets this same list object, so a clicked position
     * indexes it directly.
     */
    ArrayList<Notification_Model> notificationList;
    TextView researchText, eventsText, updateText, notificationText;
    /**
     * Stays true until a tab is chosen. While true, setDataToList ignores the type it is given and
     * auto-selects the first non-empty tab. A tap or swipe clears it for the life of this instance,
     * so a tapped tab is shown even when it has no rows.
     */
    boolean isAlreadyGenerated = true;
    /**
     * Counts notiTypes containing "event" and is shown in eventCountTV.
     */
    int eventCount = 0;
    /**
     * teaserCount is shown in notCountTV and meetCount in meetingCountTV. Both are zeroed in
     * onPreExecute.
     */
    int teaserCount = 0;
    int meetCount = 0;

    private View gestureView;
    private GestureDetector gesture = new GestureDetector(contextReference,
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent event) {
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    Log.i("CALLED", "onFling has been called!");

                    try {
                        // A drift of more than 250 px up or down counts as vertical movement, not
                        // a tab swipe, so the tab stays as it is.
                        if (Math.abs(e1.getY() - e2.getY()) > 250.0F)
                            return false;
                        // Any fling that passes the vertical check ends auto-selection, even one
                        // too short or slow to change the tab.
                        isAlreadyGenerated = false;
                        // right to left swipe
                        if (e1.getX() - e2.getX() > 120.0F
                                && Math.abs(velocityX) > 200.0F) {
                            //this means take the next object.
                            if (SelectedType.equalsIgnoreCase("event")) {
                                SelectedType = "Meeting";
                                setDataToList(SelectedType);
                            } else if (SelectedType.equalsIgnoreCase("Meeting")) {
                                SelectedType = "Teaser";
                                setDataToList(SelectedType);
                            } else if (SelectedType.equalsIgnoreCase("Teaser")) {
                                // last tab, nothing further to show
                            }
                        } else if (e2.getX() - e1.getX() > 120.0F
                                && Math.abs(velocityX) > 200.0F) {
                            //this means take the previous object.
                            if (SelectedType.equalsIgnoreCase("Meeting")) {
                                SelectedType = "event";
                                setDataToList(SelectedType);
                            } else if (SelectedType.equalsIgnoreCase("Teaser")) {
                                SelectedType = "Meeting";
                                setDataToList(SelectedType);
                            }
                        }
                    } catch (Exception e) {
                        // nothing
                    }
                    // SimpleOnGestureListener.onFling returns false, so the detector reports the
                    // fling as unhandled even after a tab change.
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });

    /**
     * Must run after rootView is inflated and before onCreateView attaches listeners, which
     * null-check these fields. Because everything sits in one try, a failing lookup or cast leaves
     * that field and every later one unset.
     */
    private void instantiateViews() {

        try {
            notificationListView = (ListView) rootView.findViewById(R.id.notificationsList);
            researchImage = (ImageView) rootView.findViewById(R.id.researchImage);
            eventsImage = (ImageView) rootView.findViewById(R.id.eventsImage);
            updateImage = (ImageView) rootView.findViewById(R.id.updateImage);
            notificationImage = (ImageView) rootView.findViewById(R.id.notificationImage);
            researchLayout = (LinearLayout) rootView.findViewById(R.id.researchLayout);
            eventsLayout = (LinearLayout) rootView.findViewById(R.id.eventsLayout);
            updateLayout = (LinearLayout) rootView.findViewById(R.id.updateLayout);
            notificationLayout = (LinearLayout) rootView.findViewById(R.id.notificationLayout);
            closeImage = (ImageView) rootView.findViewById(R.id.closeImg);
            noRecordLayout = (LinearLayout) rootView.findViewById(R.id.NoRecordLayout);
            noMeetingsTV = (TextView) rootView.findViewById(R.id.NoMeetingsScheduledTV);
            eventCountTV = (TextView) rootView.findViewById(R.id.eventCount);
            meetingCountTV = (TextView) rootView.findViewById(R.id.meetingCount);
            notCountTV = (TextView) rootView.findViewById(R.id.notificationCount);
            gestureView = rootView.findViewById(R.id.forGesture);
            researchText = (TextView) rootView.findViewById(R.id.researchTV);
            eventsText = (TextView) rootView.findViewById(R.id.eventsTV);
            updateText = (TextView) rootView.findViewById(R.id.updateTV);
            notificationText = (TextView) rootView.findViewById(R.id.notificationTV);
            // sMediumTypeface must already be loaded by onCreateView when this runs.
            researchText.setTypeface(sMediumTypeface);
            eventsText.setTypeface(sMediumTypeface);
            updateText.setTypeface(sMediumTypeface);
            notificationText.setTypeface(sMediumTypeface);
            noMeetingsTV.setTypeface(sMediumTypeface);

        } catch (Exception e) {
        }

    }

    // async task to fetch the notifications
    private class AsyncForNotification extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread and ignores its params. Any exception leaves the response null,
         * which onPostExecute treats the same as an empty reply.
         */
        @Override
        protected String doInBackground(String... params) {

            String response = null;
            try {

                // The token goes to Utility.getData with the URL, built for example as sURL +
                // "getNotifications/" + contact id.
                response = Utility.getData(Constant.sURL + WebMethodNotification + "/" + mContactId, mToken);

            } catch (Exception e) {
            }

            return response;
        }

        /**
         * Runs on the main thread, so parseData and setDataToList can touch views. The loader is
         * dismissed first so it closes on every outcome, including an empty or failed result.
         */
        @Override
        protected void onPostExecute(String result) {

            Utility.dismissLoader(contextReference);

            //If there is no network
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {

                Utility.showSnackBar(rootView, contextReference, Utility.getVisibleFragment(contextReference));
            }

            // parse the response when data was received.
            if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {

                // A null array skips parseData, so setDataToList is not called for this response.
                JSONArray jsonArray = Utility.parseWebResponseAndGetData(result, contextReference);

                if (jsonArray != null) {

                    parseData(jsonArray);

                }
            }
        }

        /**
         * Runs on the main thread before doInBackground. Zeroing the counters here keeps them to
         * this response only, rather than adding up across fetches.
         */
        @Override
        protected void onPreExecute() {
            //progress dialog settings
            Utility.setLoader(contextReference, "Please wait..");
            teaserCount = 0;
            eventCount = 0;
            meetCount = 0;
        }
    }

    /**
     * Builds the full model list and the three type counters in one pass, then shows the selected
     * tab. optString gives an empty string for a missing key, so absent fields become "" rather
     * than null.
     */
    private void parseData(JSONArray jsonArray) {
        try {

            notificationModelsList = new ArrayList<Notification_Model>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    Notification_Model notification_model = new Notification_Model();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // getJSONObject throws on an element that is not an object. The catch below
                    // then abandons the rest of the loop, and setDataToList is not reached.
                    if (jsonObject != null) {

                        String pContId = jsonObject.optString("contID");
                        String deviceID = jsonObject.optString("deviceID");
                        String dueDate = jsonObject.optString("dueDate");
                        String itemID = jsonObject.optString("itemID");
                        String mobile = jsonObject.optString("Mobile");
                        String notiDesc = jsonObject.optString("notiDesc");
                        String notiTitle = jsonObject.optString("notiTitle");
                        String notiType = jsonObject.optString("notiType");
                        String source = jsonObject.optString("source");
                        String timeStamp = jsonObject.optString("TimeStamp");
                        String readFlag = jsonObject.optString("ReadFlag");

                        notification_model.setNotiDesc(notiDesc);
                        notification_model.setNotiTitle(notiTitle);
                        notification_model.setNotiType(notiType);
                        notification_model.setItemID(itemID);
                        notification_model.setReadTag(readFlag);
                        notification_model.setTimeStamp(timeStamp);

                        // The first keyword that matches wins. A type containing both "event" and
                        // "meeting" counts only as an event. A type with none of the three
                        // keywords, such as a comment, adds to no counter.
                        if (!TextUtils.isEmpty(notiType)) {

                            if (notiType.toLowerCase().contains("event")) {
                                eventCount++;
                            } else if (notiType.toLowerCase().contains("meeting")) {
                                meetCount++;
                            } else if (notiType.toLowerCase().contains("teaser")) {
                                teaserCount++;
                            }
                        }

                        // Every object is kept, even one with an empty notiType, but such rows
                        // never pass a tab filter in setDataToList.
                        notificationModelsList.add(notification_model);
                    }
                }

                // While isAlreadyGenerated is true this argument is ignored and a tab is chosen
                // automatically.
                setDataToList(SelectedType);
            }
        catch (Exception e){
        }
    }

    /**
     * Fills notificationList for one tab, refreshes the counts and icons, and shows either the
     * list or the no-record layout. It reads notificationModelsList, so it depends on parseData
     * having run.
     */
    private void setDataToList(String selectedType){
        try {
            /**
             * Notification adapter
             */
            if(isAlreadyGenerated){
                // means it is initial time of on create.
                String[] typeArray = new String[]{"Event", "Meeting", "Teaser"};

                // Created once before the loop. The break below fires at the first type that adds
                // anything, so the list holds only that one type's rows.
                notificationList = new ArrayList<>();
                for(String s: typeArray) {
                    selectedType = s;
                    // Keeps the static in step with the tab being tried, so a later swipe starts
                    // from the tab that ended up shown.
                    SelectedType = selectedType;
                    for (int i = 0; i < notificationModelsList.size(); i++) {
                        Notification_Model model = notificationModelsList.get(i);

                        if (model != null) {

                            String notiType = model.getNotiType();

                            // research, Event and Teaser match when notiType contains that word.
                            // Meeting takes any non-empty type without "research", "event" or
                            // "teaser", so "Comment" appears under Meeting and "NewEvent~Roadshow"
                            // under Event.
                            if (!selectedType.equalsIgnoreCase("research") && !selectedType.equalsIgnoreCase("Event") && !selectedType.equalsIgnoreCase("Teaser")) {
                                if (selectedType.equalsIgnoreCase("Meeting") && !TextUtils.isEmpty(notiType) && !notiType.toLowerCase().contains("research") && !notiType.toLowerCase().contains("event") && !notiType.toLowerCase().contains("teaser")) {

                                    notificationList.add(model);

                                }
                            } else {

                                if (!TextUtils.isEmpty(notiType) && notiType.toLowerCase().contains(selectedType.toLowerCase())) {

                                    notificationList.add(model);

                                }
                            }

                        }

                    }
                   if(notificationList != null && notificationList.size() > 0) {
                       break;
                   }
                }
            }
            else {
                // After a tap or swipe the filter is rebuilt from the cached full list, with no
                // new fetch.
                if(notificationModelsList != null && notificationModelsList.size() > 0) {

                    notificationList = new ArrayList<>();

                    for (int i = 0; i < notificationModelsList.size(); i++) {
                        Notification_Model model = notificationModelsList.get(i);

                        if (model != null) {

                            String notiType = model.getNotiType();

                            if (!selectedType.equalsIgnoreCase("research") && !selectedType.equalsIgnoreCase("Event") && !selectedType.equalsIgnoreCase("Teaser")) {
                                if (selectedType.equalsIgnoreCase("Meeting") && !TextUtils.isEmpty(notiType) && !notiType.toLowerCase().contains("research") && !notiType.toLowerCase().contains("event") && !notiType.toLowerCase().contains("teaser")) {

                                    notificationList.add(model);

                                }
                            } else {

                                if (!TextUtils.isEmpty(notiType) && notiType.toLowerCase().contains(selectedType.toLowerCase())) {

                                    notificationList.add(model);

                                }
                            }

                        }

                    }
                }
                else{

                    noRecordLayout.setVisibility(View.VISIBLE);
                    notificationListView.setVisibility(View.GONE);
                }
            }

            // These visibilities are overwritten below when the filtered list is empty, so what is
            // finally shown depends only on notificationList.
            notificationListView.setVisibility(View.VISIBLE);
            noRecordLayout.setVisibility(View.GONE);
            // The counts come from parseData and are the same whichever tab is selected.
            meetingCountTV.setText(String.valueOf(meetCount));
            eventCountTV.setText(String.valueOf(eventCount));
            notCountTV.setText(String.valueOf(teaserCount));

            if(notificationList != null && notificationList.size() > 0) {
                NotificationList_Adapter notificationAdapter = new NotificationList_Adapter(contextReference, notificationList);
                notificationListView.setAdapter(notificationAdapter);
            } else {
               // Clearing the adapter removes the previous tab's rows before the no-record layout
               // is shown.
               notificationListView.setAdapter(null);
                noRecordLayout.setVisibility(View.VISIBLE);
                notificationListView.setVisibility(View.GONE);
            }

            // Uses the local selectedType, which after auto-selection is the tab that ended the
            // loop. Meeting lights updateImage and Teaser lights notificationImage, matching the
            // layouts their taps are wired to.
            if (selectedType.equalsIgnoreCase("research")) {
                researchImage.setImageResource(R.drawable.research_notification);
                eventsImage.setImageResource(R.drawable.events_notselected);
                updateImage.setImageResource(R.drawable.upadate_notselected);
                notificationImage.setImageResource(R.drawable.notifications_notselected);
            } else if (selectedType.equalsIgnoreCase("event")) {
                researchImage.setImageResource(R.drawable.research_notselected);
                eventsImage.setImageResource(R.drawable.events_notification);
                updateImage.setImageResource(R.drawable.upadate_notselected);
                notificationImage.setImageResource(R.drawable.notifications_notselected);
            } else if (selectedType.equalsIgnoreCase("Meeting")) {
                researchImage.setImageResource(R.drawable.research_notselected);
                eventsImage.setImageResource(R.drawable.events_notselected);
                updateImage.setImageResource(R.drawable.update_request_notification);
                notificationImage.setImageResource(R.drawable.notifications_notselected);
            } else if (selectedType.equalsIgnoreCase("Teaser")) {
                researchImage.setImageResource(R.drawable.research_notselected);
                eventsImage.setImageResource(R.drawable.events_notselected);
                updateImage.setImageResource(R.drawable.upadate_notselected);
                notificationImage.setImageResource(R.drawable.notifications_icon);
            }

        }
        catch (Exception e){
        }
    }

    /**
     * Removes the fragment tagged "Notifications_Home_Fragment" from this fragment's manager and
     * commits at once, without adding to the back stack.
     */
    public void getRidOfFragment(View view) {

        Notifications_Home_Fragment homeFragment = new Notifications_Home_Fragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("Notifications_Home_Fragment");
        fragmentTransaction.remove(fragment);

        fragmentTransaction.commit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.home_fragment, container,
                false);

        // Before the views are bound, the typeface is loaded from the host activity, because
        // instantiateViews applies it.
        contextReference = getActivity();
        sMediumTypeface = Utility.getMediumFont(contextReference);

        // Uses the static header views on Home_Screen: shows the back and mMgrIcon icons, sets the
        // title, and hides the menu, add, next, search and mEdelIcon icons. Each one is
        // null-checked on its own.
        if(((Home_Screen)contextReference) != null) {
            if(Home_Screen.mBackIcon != null  )
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            if(Home_Screen.mMenuIcon != null)
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            if(Home_Screen.mHeaderTV != null) {
                Home_Screen.mHeaderTV.setText("Notification");
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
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
        }

        // The contact id and token are read here, before execute below, because doInBackground
        // uses them to build the request.
        MyApplication application = (MyApplication) contextReference.getApplicationContext();

        if (application != null) {

            mContactId = application.getmContactId();
            mToken = application.getmToken();

        }

        instantiateViews();

        // onPostExecute runs on the main thread only after onCreateView returns, so the listeners
        // attached below are in place by the time data arrives.
        AsyncForNotification notificationTaskInfo = new AsyncForNotification();
        notificationTaskInfo.execute("");

        // Each tab tap clears isAlreadyGenerated, so the chosen tab is shown even when it is
        // empty. A tap before data arrives finds no models and shows the no-record layout.
        if (researchLayout != null) {
            researchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SelectedType = "research";

                        isAlreadyGenerated = false;
                        setDataToList(SelectedType);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // The update layout is the Meeting tab, so its filter also takes types without research,
        // event or teaser.
        if (updateLayout != null) {
            updateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        SelectedType = "Meeting";
                        isAlreadyGenerated = false;
                        setDataToList(SelectedType);
                    } catch (Exception e) {
                    }
                }
            });
        }

        if (eventsLayout != null) {
            eventsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        SelectedType = "Event";

                        isAlreadyGenerated = false;
                        setDataToList(SelectedType);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // The notification layout is the Teaser tab, and its count is shown in notCountTV.
        if (notificationLayout != null) {
            notificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        SelectedType = "Teaser";

                        isAlreadyGenerated = false;
                        setDataToList(SelectedType);
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Sets the static type to "research" and drops the cached list, then adds
        // MyMeetings_Fragment into containerView. Because it uses add, not replace, and no
        // back-stack entry, this fragment stays underneath.
        if (closeImage != null) {

            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        SelectedType = "research";
                        notificationModelsList = null;
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.containerView, new MyMeetings_Fragment(), "myMeetingsFrag")
                                .commit();

                    } catch (Exception e) {
                    }
                }
            });
        }

        // Chooses a detail screen from the tapped row's notiType and passes its itemID in a
        // Bundle. Each branch replaces containerView and adds to the back stack, so Back returns
        // here.
        if (notificationListView != null) {

             notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                  try {

                      // The position is checked against notificationList, the same list the
                      // adapter was given.
                      if(notificationList != null && notificationList.size() > 0 ){

                          if(position < notificationList.size()) {

                              Notification_Model notiModel = notificationList.get(position);

                              if (notiModel != null) {


                                  String notType = notiModel.getNotiType();
                                  String itemID = notiModel.getItemID();

                                  if(!TextUtils.isEmpty(notType)) {

                                      // The first match wins: "newevent" is checked first, then
                                      // "research", "meeting", "teaser" and "comment" as
                                      // substrings, then EventRequest and EventSchedule as whole,
                                      // case-insensitive matches. A newevent type without "~"
                                      // opens nothing.
                                      if(notType.toLowerCase().contains("newevent")){

                                          String ConferenceOrEvent = "";

                                          if(!TextUtils.isEmpty(notType) && notType.contains("~")){

                                              // Example: "NewEvent~Roadshow" splits into two
                                              // parts, so ConferenceOrEvent becomes "Roadshow" and
                                              // RoadShow_Event_Fragment opens.
                                              // "NewEvent~Conference" opens
                                              // Conference_Event_Fragment. A type with three parts
                                              // leaves ConferenceOrEvent empty and still goes to
                                              // Conference_Event_Fragment, with an empty "Type".
                                              String[]splittedArray = notType.split("~");

                                              if(splittedArray != null && splittedArray.length == 2) {
                                                  ConferenceOrEvent = splittedArray[1];
                                              }

                                              if(!TextUtils.isEmpty(ConferenceOrEvent) && ConferenceOrEvent.toLowerCase().contains("roadshow")) {

                                                  FragmentManager fm = getActivity().getSupportFragmentManager();
                                                  FragmentTransaction ft = fm.beginTransaction();

                                                  RoadShow_Event_Fragment eventDetails = new RoadShow_Event_Fragment();
                                                  Bundle bndl = new Bundle();
                                                  bndl.putString("EventID", itemID);
                                                  bndl.putString("Type", ConferenceOrEvent);

                                                  eventDetails.setArguments(bndl);

                                                  ft.addToBackStack(null);
                                                  ft.replace(R.id.containerView, eventDetails, "EventDetailing").commit();

                                              }
                                              else{

                                                  FragmentManager fm = getActivity().getSupportFragmentManager();
                                                  FragmentTransaction ft = fm.beginTransaction();

                                                  Conference_Event_Fragment eventDetails = new Conference_Event_Fragment();
                                                  Bundle bndl = new Bundle();
                                                  bndl.putString("EventID", itemID);
                                                  bndl.putString("Type", ConferenceOrEvent);
                                                  eventDetails.setArguments(bndl);

                                                  ft.addToBackStack(null);
                                                  ft.replace(R.id.containerView, eventDetails, "EventDetailing").commit();
                                              }
                                          }
                                      }

                                      else if(notType.toLowerCase().contains("research")){

                                          FragmentManager fm= getActivity().getSupportFragmentManager();
                                          FragmentTransaction ft= fm.beginTransaction();
                                          Research_Detailing_Notification notifications = new Research_Detailing_Notification();
                                          Bundle bundle=new Bundle();
                                          bundle.putString("ID", itemID);
                                          notifications.setArguments(bundle);
                                          ft.addToBackStack(null);
                                          ft.replace(R.id.containerView, notifications,"ResearchDetailing").commit();
                                      }

                                    else if(notType.toLowerCase().contains("meeting")){

                                          // This branch gets the manager by casting
                                          // contextReference, the activity captured in
                                          // onCreateView, rather than calling getActivity().
                                          FragmentManager fm= ((Home_Screen) contextReference).getSupportFragmentManager();
                                          FragmentTransaction ft= fm.beginTransaction();
                                          Meeting_Details_Fragment meeting_details_fragment=new Meeting_Details_Fragment();
                                          Bundle bundle=new Bundle();
                                          bundle.putString("MettingID",itemID);
                                          meeting_details_fragment.setArguments(bundle);
                                          ft.addToBackStack(null);
                                          ft.replace(R.id.containerView,meeting_details_fragment,"Meeting_Details_Fragment").commit();

                                      }
                                      else if(notType.toLowerCase().contains("teaser")){

                                          FragmentManager fm= ((Home_Screen) contextReference).getSupportFragmentManager();
                                          FragmentTransaction ft= fm.beginTransaction();
                                          Teaser_Listing_Fragment teaser_fragment=new Teaser_Listing_Fragment();
                                          Bundle bundle=new Bundle();
                                          bundle.putString("TeaserID", itemID);
                                          teaser_fragment.setArguments(bundle);
                                          ft.addToBackStack(null);
                                          ft.replace(R.id.containerView,teaser_fragment,"Teaser_Listing_Fragment").commit();
                                      }

                                      else if(notType.toLowerCase().contains("comment")){

                                          FragmentManager fm= ((Home_Screen) contextReference).getSupportFragmentManager();
                                          FragmentTransaction ft= fm.beginTransaction();
                                          Comments_Fragment comments_fragment=new Comments_Fragment();
                                          Bundle bundle=new Bundle();
                                          // The comments screen gets itemID under the same
                                          // "MettingID" key that the meeting branch uses.
                                          bundle.putString("MettingID",itemID);
                                          comments_fragment.setArguments(bundle);
                                          ft.addToBackStack(null);
                                          ft.replace(R.id.containerView,comments_fragment,"Comments_Fragment").commit();

                                      }
                                      else if(notType.toLowerCase().equalsIgnoreCase("EventRequest")){

                                          FragmentManager fm = getActivity().getSupportFragmentManager();
                                          FragmentTransaction ft = fm.beginTransaction();

                                          EventRegister_Fragment registrationFragment = new EventRegister_Fragment();
                                          Bundle bndl = new Bundle();
                                          bndl.putString("EventID", itemID);
                                          registrationFragment.setArguments(bndl);

                                          ft.addToBackStack(null);
                                          ft.replace(R.id.containerView, registrationFragment, "EventRegister_Fragment").commit();

                                      }
                                      else if(notType.toLowerCase().equalsIgnoreCase("EventSchedule")){

                                          FragmentManager fm = getActivity().getSupportFragmentManager();
                                          FragmentTransaction ft = fm.beginTransaction();

                                          My_Schedule_Fragment mySchedule = new My_Schedule_Fragment();
                                          Bundle bndl = new Bundle();
                                          bndl.putString("EventID", itemID);
                                          mySchedule.setArguments(bndl);

                                          ft.addToBackStack(null);
                                          ft.replace(R.id.containerView, mySchedule, "My_Schedule_Fragment").commit();

                                      }


                                  }

                              }
                          }
                      }

                  }
                  catch (Exception e){
                  }

              }
          });
         }

        // rootView, gestureView and the list all feed the same detector, so a swipe over any of
        // them changes the tab. Because onDown returns true, these listeners consume ACTION_DOWN.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }

        });

        gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }

        });

        // The list uses the same detector, so horizontal swipes across its rows also switch tabs.
        notificationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }

        });

        // The fetch may still be running at this point, and the list fills in when onPostExecute
        // runs.
        return rootView;
    }
}
