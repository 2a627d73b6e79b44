/*
 * Shows the signed-in contact's notifications in one list, split into research, event, meeting and
 * teaser tabs, with the active tab kept in a static field that later instances of the fragment
 * also see. When its view is created, it sets up the host activity's header icons and puts a
 * Dashboard_Fragment into the shared container. If its arguments carry a notification type, it
 * stacks the matching detail screen on top. The nested AsyncTask, when run, fetches the
 * notifications as JSON; parseData turns them into models, and setDataToList filters those models
 * by the active tab, fills the list or shows the empty layout, and highlights the tab icon. Tab
 * clicks, horizontal flings and list-item clicks either change the shown category or open a detail
 * fragment in the same container.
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

public class Notifications_Home_Fragment extends Fragment {

    /**
     * Activity this fragment is attached to, set in onCreateView; it is also cast to Home_Screen
     * for header icons and fragment transactions.
     */
    Context context;

    View rootView;

    /**
     * Medium font from Utility, loaded in onCreateView before instantiateViews applies it to the
     * tab labels and the empty-state text.
     */
    Typeface typeface;

    /**
     * Empty-state views, shown in place of the list when the current category has no items.
     */
    TextView noMeetingsText;
    LinearLayout noRecordLayout;


    /**
     * Overlay view whose touches go to the swipe detector, as do the root view's and the list's.
     */
    private View mGestureView;


    /**
     * Path segment joined to Constant.sURL and the contact ID to form the notifications request
     * URL.
     */
    String notificationsEndpoint = "getNotifications";

    /**
     * Both are read from MyApplication in onCreateView; the ID goes into the request path and the
     * token is passed to Utility.getData.
     */
    String contactId;
    String token;

    /**
     * Every parsed notification, rebuilt on each parseData call; filteredNotifications is the
     * subset for the active tab and is the same list handed to the adapter, so the item click
     * handler can index it by list position.
     */
    ArrayList<Notification_Model> notifications;
    ArrayList<Notification_Model> filteredNotifications;

    ListView notificationsList;

    /**
     * Tab views: setDataToList swaps each image between a selected and a not-selected drawable,
     * and each layout is the click target that selects its category.
     */
    ImageView researchImage;
    ImageView eventsImage;
    ImageView updateImage;
    ImageView notificationImage;

    TextView researchText;
    TextView eventsText;
    TextView updateText;
    TextView notificationText;

    LinearLayout researchLayout;
    LinearLayout eventsLayout;
    LinearLayout updateLayout;
    LinearLayout notificationLayout;

    ImageView closeImage;

    /**
     * Static, so the chosen tab is shared by every instance and survives the fragment being
     * recreated; it is compared case-insensitively, so "event" and "Event" name the same tab.
     */
    static String selectedCategory = "event";
    
    /**
     * True until a tab is clicked; while true, setDataToList picks the first of Event, Meeting and
     * Teaser that has items instead of keeping the current tab.
     */
    boolean showingAll = true;


    /**
     * Type and item ID of a notification to open immediately, taken from the argument keys
     * "mNotificationType" and "mNotificationId".
     */
    String notificationType;
    String notificationId;

    /**
     * Looks up every view from rootView, so it must run after inflation in onCreateView. Any
     * failure is swallowed and leaves the later fields null; the listener setup in onCreateView
     * checks the tab layouts, the close image and the list for null before using them.
     */
    private void instantiateViews() {

        try {

            notificationsList = (ListView) rootView.findViewById(R.id.notificationsList);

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

            noMeetingsText = (TextView) rootView.findViewById(R.id.NoMeetingsScheduledTV);

            mGestureView = (View) rootView.findViewById(R.id.forGesture);

            researchText = (TextView) rootView.findViewById(R.id.researchTV);
            eventsText = (TextView) rootView.findViewById(R.id.eventsTV);
            updateText = (TextView) rootView.findViewById(R.id.updateTV);
            notificationText = (TextView) rootView.findViewById(R.id.notificationTV);

            
            // Applies the font loaded in onCreateView; if a view lookup above returned null, the
            // call here throws and the catch ends the method.
            researchText.setTypeface(typeface);
            eventsText.setTypeface(typeface);
            updateText.setTypeface(typeface);
            notificationText.setTypeface(typeface);
            noMeetingsText.setTypeface(typeface);




        } catch (Exception e) {
        }

    }




    /**
     * Fetches the contact's notifications off the main thread, then hands the parsed array to
     * parseData back on the main thread. The loader shown in onPreExecute is dismissed at the
     * start of onPostExecute, so it closes whether or not the request succeeded.
     */
    private class AsyncForNotification extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;

            try {



                // Base URL, then "getNotifications", a slash and the contact ID; with contactId
                // "42" the path ends in "getNotifications/42".
                String targetUrl = Constant.sURL + notificationsEndpoint
                        +"/"+contactId;

                // Any exception leaves result null, which onPostExecute treats as no data, so
                // neither of its branches runs.
                result = Utility.getData(targetUrl, token);

            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            Utility.dismissLoader(context);

            // The exact text "Unable to connect", in any case, is a connection error: it shows a
            // snackbar and is not parsed.
            if (!TextUtils.isEmpty(result)
                    && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            }

            if (!TextUtils.isEmpty(result)
                    && !result.equalsIgnoreCase("Unable to connect")) {

                // Utility pulls the data array out of the response; a null return leaves the
                // current list and views untouched.
                JSONArray responseArray = Utility
                        .parseWebResponseAndGetData(result, context);

               
                if (responseArray != null) {
                    parseData(responseArray);
                }
            }

        }
    }

    /**
     * Replaces notifications with a new list built from each non-null object in the array, then
     * refreshes the visible list for the stored category. A JSON error partway through is
     * swallowed, which leaves the list partly built and the view not refreshed.
     */
    private void parseData(JSONArray jArray) {

        try {
            
            notifications = new ArrayList<Notification_Model>();

            for (int i = 0; i < jArray.length(); i++) {

                Notification_Model nDetailModel = new Notification_Model();

                JSONObject jObject = jArray.getJSONObject(i);

                if (jObject != null) {
                    // optString returns an empty string for a missing key, so a notification
                    // without "notiType" is kept but matches no tab, because every filter skips
                    // empty types.
                    String contId = jObject.optString("contID");

                    String deviceID = jObject.optString("deviceID");

                    String dueDate = jObject.optString("dueDate");

                    String itemID = jObject.optString("itemID");

                    String Mobile = jObject.optString("Mobile");

                    String notiDesc = jObject.optString("notiDesc");

                    String notiTitle = jObject.optString("notiTitle");

                    String notiType = jObject.optString("notiType");

                    String source = jObject.optString("source");

                    String timeStamp = jObject.optString("TimeStamp");

                    String ReadFlag = jObject.optString("ReadFlag");

                    // Only these six values are copied onto the model that the adapter and click
                    // handlers read.
                    nDetailModel.setNotiDesc(notiDesc);
                    nDetailModel.setNotiTitle(notiTitle);
                    nDetailModel.setNotiType(notiType);
                    nDetailModel.setItemID(itemID);
                    nDetailModel.setReadTag(ReadFlag);
                    nDetailModel.setTimeStamp(timeStamp);

                    notifications.add(nDetailModel);

                }

            }

          // setting data to list
            setDataToList(selectedCategory);

           
        } catch (Exception e) {
        }
    }



    /**
     * Filters notifications into filteredNotifications, then redraws the list and tab icons. The
     * category is read from the static selectedCategory field, so callers set that field before
     * calling. Matching is a case-insensitive substring test: research, Event and Teaser keep
     * types containing that word, while Meeting keeps every non-empty type containing none of the
     * three, so a type such as "Comment" lands under Meeting. Exceptions are swallowed, leaving
     * the views as they were.
     */
    private void setDataToList(String selectedText){

        try {

            if (showingAll){

                // Tabs tried in this order on first display; the first one with any match wins.
                String[] words = { "Event", "Meeting", "Teaser"};
    
                // Example: with types "Teaser" and "Meeting Request", Event finds nothing, Meeting
                // keeps the second one, and the loop breaks with selectedCategory "Meeting". If no
                // word matches, the loop ends with selectedCategory "Teaser" and an empty list.
                filteredNotifications = new ArrayList<>();


            for (int q=0;q<words.length;q++){

                String thisWord = words[q];

                // Written on each pass, so when the loop breaks the field names the tab whose
                // items were found, and the icon code below highlights that tab.
                selectedCategory = thisWord;

                for (int p=0;p<notifications.size();p++){

                    Notification_Model nMod = notifications.get(p);

                    if (nMod!=null){

                        String thisNotType = nMod.getNotiType();

                        if (thisWord.equalsIgnoreCase("research") || thisWord.equalsIgnoreCase("Event") || thisWord.equalsIgnoreCase("Teaser")){
                            if (!TextUtils.isEmpty(thisNotType)){
                                // Substring match, so "Event~Roadshow" counts as an Event
                                // notification.
                                if (thisNotType.toLowerCase().contains(thisWord.toLowerCase())){
                                    filteredNotifications.add(nMod);
                                }
                            }
                        }

                        else if (thisWord.equalsIgnoreCase("Meeting")){
                            if (!TextUtils.isEmpty(thisNotType)){
                                if (!thisNotType.toLowerCase().contains("research") && !thisNotType.toLowerCase().contains("event") && !thisNotType.toLowerCase().contains("teaser")){
                                    filteredNotifications.add(nMod);
                                }
                            }
                        }



                    }


                }

                // The loop stops at the first word that produced items, so filteredNotifications
                // holds only that word's matches.
                if (filteredNotifications!=null && filteredNotifications.size()>0){
                    break;
                }

            }


            }

           else {

               // This branch filters by the tab a click or swipe has already stored in
               // selectedCategory.
               if (notifications!=null && notifications.size()>0){

                   filteredNotifications = new ArrayList<>();

                   for (int p=0;p<notifications.size();p++){

                       Notification_Model nMod = notifications.get(p);

                       if (nMod!=null){

                           String thisNotType = nMod.getNotiType();

                           if (selectedCategory.equalsIgnoreCase("research") || selectedCategory.equalsIgnoreCase("Event") || selectedCategory.equalsIgnoreCase("Teaser")){
                               if (!TextUtils.isEmpty(thisNotType)){
                                   if (thisNotType.toLowerCase().contains(selectedCategory.toLowerCase())){
                                       filteredNotifications.add(nMod);
                                   }
                               }
                           }

                           else if (selectedCategory.equalsIgnoreCase("Meeting")){
                               if (!TextUtils.isEmpty(thisNotType)){
                                   if (!thisNotType.toLowerCase().contains("research") && !thisNotType.toLowerCase().contains("event") && !thisNotType.toLowerCase().contains("teaser")){
                                       filteredNotifications.add(nMod);
                                   }
                               }
                           }



                       }


                   }

               }

               else {
                   // The visibility reset below runs after this, so the final check on
                   // filteredNotifications decides what stays visible.
                   noRecordLayout.setVisibility(View.VISIBLE);
                   notificationsList.setVisibility(View.GONE);
               }

           }


            // Visibility is reset before the emptiness check so that an earlier "no records" state
            // does not linger. The branch below then decides the final state.
            notificationsList.setVisibility(View.VISIBLE);
            noRecordLayout.setVisibility(View.GONE);


            if (filteredNotifications!=null && filteredNotifications.size()>0){

                // A new adapter is created on each call; the item click handler indexes
                // filteredNotifications, which is the list handed to this adapter.
                NotificationList_Adapter notiAdap = new NotificationList_Adapter(context, filteredNotifications);
                notificationsList.setAdapter(notiAdap);

            }

            else {
                // Clearing the adapter stops rows from the previous tab from staying on screen.
                notificationsList.setAdapter(null);
                noRecordLayout.setVisibility(View.VISIBLE);
                notificationsList.setVisibility(View.GONE);
            }


            // For each of the four categories, exactly one tab icon is drawn as selected; the
            // Meeting tab uses the update views and the Teaser tab uses the notification views.
            // Any other value leaves the icons unchanged.
            if (selectedCategory.equalsIgnoreCase("research")){

                researchImage.setImageResource(R.drawable.research_notification);
                eventsImage.setImageResource(R.drawable.events_notselected);
                updateImage.setImageResource(R.drawable.upadate_notselected);
                notificationImage.setImageResource(R.drawable.notifications_notselected);
            } else if (selectedCategory.equalsIgnoreCase("event")){

                researchImage.setImageResource(R.drawable.research_notselected);
                eventsImage.setImageResource(R.drawable.events_notification);
                updateImage.setImageResource(R.drawable.upadate_notselected);
                notificationImage.setImageResource(R.drawable.notifications_notselected);
            } else if (selectedCategory.equalsIgnoreCase("Meeting")){

                researchImage.setImageResource(R.drawable.research_notselected);
                eventsImage.setImageResource(R.drawable.events_notselected);
                updateImage.setImageResource(R.drawable.update_request_notification);
                notificationImage.setImageResource(R.drawable.notifications_notselected);
            } else if (selectedCategory.equalsIgnoreCase("Teaser")){

                researchImage.setImageResource(R.drawable.research_notselected);
                eventsImage.setImageResource(R.drawable.events_notselected);
                updateImage.setImageResource(R.drawable.upadate_notselected);
                notificationImage.setImageResource(R.drawable.notifications_icon);
            }


        } catch (Exception e) {
        }

    }


    /**
     * Removes the fragment tagged "Notifications_Home_Fragment" from this fragment's manager in
     * one committed transaction.
     */
    public void getRidOfFragment(View v){

        Notifications_Home_Fragment dFrag = new Notifications_Home_Fragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.remove(fragmentManager.findFragmentByTag("Notifications_Home_Fragment"));
        trans.commit();


    }

    /**
     * Sets up the host header, decides whether to open a detail screen from the arguments, loads
     * the session values and binds views, then wires tab clicks, the close button, list clicks and
     * swipe handling. instantiateViews must follow inflation and the font load, and the listener
     * setup needs the fields it fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.home_fragment, container, false);
        context = getActivity();

        typeface = Utility.getMediumFont(context);


        // The cast requires the host activity to be a Home_Screen; each header icon is checked for
        // null before its visibility changes.
        Home_Screen hScreen = (Home_Screen) context;

        if (hScreen!=null){


            // On this screen the back, add, next and search icons and the header title are hidden,
            // while the menu icon and the mEdelIcon and mMgrIcon views are shown.
            if (hScreen.mBackIcon!=null){
                hScreen.mBackIcon.setVisibility(View.GONE);
            }

            if (hScreen.mMenuIcon!=null){
                hScreen.mMenuIcon.setVisibility(View.VISIBLE);
            }

            if (hScreen.mHeaderTV!=null){
                hScreen.mHeaderTV.setText("Notification");
                hScreen.mHeaderTV.setVisibility(View.GONE);
            }

            if (hScreen.mAddIcon!=null){
                hScreen.mAddIcon.setVisibility(View.GONE);
            }


            if (hScreen.mNextIcon!=null){
                hScreen.mNextIcon.setVisibility(View.GONE);
            }


            if (hScreen.mSearchIcon!=null){
                hScreen.mSearchIcon.setVisibility(View.GONE);
            }

            if (hScreen.mEdelIcon!=null){
                hScreen.mEdelIcon.setVisibility(View.VISIBLE);
            }


            if (hScreen.mMgrIcon!=null){
                hScreen.mMgrIcon.setVisibility(View.VISIBLE);
            }


        }



        // If a type or ID is still held from an earlier onCreateView of this instance, both are
        // cleared and no detail screen opens this time. Otherwise both are read from the
        // arguments, but only when "mNotificationType" is present.
        if (!TextUtils.isEmpty(notificationType) || !TextUtils.isEmpty(notificationId)) {
            notificationType = "";
            notificationId = "";
        } else {

            if (getArguments() != null) {
                if (getArguments().getString("mNotificationType") != null) {
                    notificationType = getArguments().getString("mNotificationType");
                    notificationId = getArguments().getString("mNotificationId");
                }
            }
        }

        MyApplication application = (MyApplication) context
                .getApplicationContext();
        if (application != null) {

            // Session values come from the application object, which is read through the
            // activity's application context.
            contactId = application.getmContactId();
            token = application.getmToken();

        }

        instantiateViews();

        // The container gets a fresh Dashboard_Fragment with no back stack entry; a detail screen
        // opened below is added on top with addToBackStack, so Back returns to the dashboard.
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        Dashboard_Fragment dFrag = new Dashboard_Fragment();
        dFrag.setArguments(new Bundle());
        trans.replace(R.id.containerView,dFrag,"Dashboard_Fragment").commit();

        // Checks are case-insensitive substring tests tried in order, and the first match wins:
        // "event" opens Notifications_Dashboard without an ID, "research" passes the ID as "ID",
        // "meeting" and "comment" pass it as "MettingID", and "teaser" passes it as "TeaserID".
        if (!TextUtils.isEmpty(notificationType)) {

            if (notificationType.toLowerCase().contains("event")) {

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Notifications_Dashboard fragment = new Notifications_Dashboard();
                transaction.addToBackStack(null);
                transaction.replace(R.id.containerView, fragment, "Notifications_Dashboard").commit();
            } else if (notificationType.toLowerCase().contains("research")) {

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Research_Detailing_Notification fragment = new Research_Detailing_Notification();
                Bundle b = new Bundle();
                b.putString("ID", notificationId);
                fragment.setArguments(b);
                transaction.addToBackStack(null);
                transaction.replace(R.id.containerView, fragment, "ResearchDetailing").commit();
            } else if (notificationType.toLowerCase().contains("meeting")) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Meeting_Details_Fragment fragment = new Meeting_Details_Fragment();
                Bundle b = new Bundle();
                b.putString("MettingID", notificationId);
                fragment.setArguments(b);
                transaction.addToBackStack(null);
                transaction.replace(R.id.containerView, fragment, "Meeting_Details_Fragment").commit();

            } else if (notificationType.toLowerCase().contains("teaser")) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Teaser_Listing_Fragment fragment = new Teaser_Listing_Fragment();
                Bundle b = new Bundle();
                b.putString("TeaserID", notificationId);
                fragment.setArguments(b);
                transaction.addToBackStack(null);
                transaction.replace(R.id.containerView, fragment, "Teaser_Listing_Fragment").commit();

            } else if (notificationType.toLowerCase().contains("comment")) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Comments_Fragment fragment = new Comments_Fragment();
                Bundle b = new Bundle();
                b.putString("MettingID", notificationId);
                fragment.setArguments(b);
                transaction.addToBackStack(null);
                transaction.replace(R.id.containerView, fragment, "Comments_Fragment").commit();

            } else if (notificationType.toLowerCase().equalsIgnoreCase("EventRequest")){
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Notifications_Dashboard fragment = new Notifications_Dashboard();
                transaction.addToBackStack(null);
                transaction.replace(R.id.containerView, fragment, "Notifications_Dashboard").commit();
            }  else if (notificationType.toLowerCase().equalsIgnoreCase("EventSchedule")){
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Notifications_Dashboard fragment = new Notifications_Dashboard();
                transaction.addToBackStack(null);
                transaction.replace(R.id.containerView, fragment, "Notifications_Dashboard").commit();
            }

        }



        if (researchLayout!=null){
            researchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // A tab click turns off automatic selection, so setDataToList keeps this
                        // category even when it has no items and shows the empty layout.
                        selectedCategory="research";
                        showingAll = false;
                        setDataToList(selectedCategory);
                        
                        
                    } catch (Exception e){
                        
                    }

                }
            });
        }

        if (updateLayout!=null){
            updateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // The Meeting category is selected from the update layout.
                        selectedCategory="Meeting";
                        showingAll = false;
                        setDataToList(selectedCategory);


                    } catch (Exception e){

                    }

                }
            });
        }

        if (eventsLayout!=null){
            eventsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        selectedCategory="Event";
                        showingAll = false;
                        setDataToList(selectedCategory);


                    } catch (Exception e){

                    }

                }
            });
        }

        if (notificationLayout!=null){
            notificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The Teaser category is selected from the notification layout.
                        selectedCategory="Teaser";
                        showingAll = false;
                        setDataToList(selectedCategory);
                    } catch (Exception e){

                    }

                }
            });
        }

        if (closeImage!=null){
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Sets the tab to research for the next display and drops the parsed data,
                        // then adds MyMeetings_Fragment over the container without removing
                        // anything or adding a back stack entry.
                        selectedCategory="research";
                        notifications = null;
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.containerView, new MyMeetings_Fragment(), "myMeetingsFrag").commit();

                    } catch (Exception e){

                    }

                }
            });
        }

        
        if (notificationsList!=null){
            
            notificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                   try {
                       
                       // The position is checked against filteredNotifications because that is the
                       // list behind the current adapter.
                       if (filteredNotifications!=null && filteredNotifications.size()>0){
                           if (position < filteredNotifications.size()){


                               Notification_Model nMod = filteredNotifications.get(position);
                               if (nMod!=null){

                                   String notiType = nMod.getNotiType();
                                   String ID = nMod.getItemID();


                                   if (!TextUtils.isEmpty(notiType)){

                                       // Types are tested in the same substring order as the
                                       // routing in onCreateView; "event" types also need a second
                                       // part after "~" to choose the screen.
                                       if (notiType.toLowerCase().contains("event")){

                                           String eventType = "";

                                           if (!TextUtils.isEmpty(notiType)){

                                               if (notiType.contains("~")){

                                                   // Example: "Event~Roadshow" splits into two parts,
                                                   // eventType becomes "Roadshow", and
                                                   // RoadShow_Event_Fragment opens; "Event~Conference"
                                                   // opens Conference_Event_Fragment. A type with no
                                                   // "~" opens nothing, and a type with three or more
                                                   // parts leaves eventType empty, which opens
                                                   // Conference_Event_Fragment.
                                                   String[] words = notiType.split("~");

                                                   if (words!=null && words.length==2){
                                                       eventType = words[1];
                                                   }

                                                   if (!TextUtils.isEmpty(eventType) && eventType.toLowerCase().contains("roadshow")){

                                                       FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                       RoadShow_Event_Fragment fragment = new RoadShow_Event_Fragment();
                                                       Bundle dataToSend = new Bundle();
                                                       // Both event screens receive the item ID as
                                                       // "EventID" and the part after "~" as "Type", and
                                                       // both use the tag "EventDetailing".
                                                       dataToSend.putString("EventID", ID);
                                                       dataToSend.putString("Type", eventType);
                                                       fragment.setArguments(dataToSend);
                                                       transaction.addToBackStack(null);
                                                       transaction.replace(R.id.containerView, fragment, "EventDetailing").commit();

                                                   } else {

                                                       FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                       Conference_Event_Fragment fragment = new Conference_Event_Fragment();
                                                       Bundle dataToSend = new Bundle();
                                                       dataToSend.putString("EventID", ID);
                                                       dataToSend.putString("Type", eventType);
                                                       fragment.setArguments(dataToSend);
                                                       transaction.addToBackStack(null);
                                                       transaction.replace(R.id.containerView, fragment, "EventDetailing").commit();

                                                   }

                                               }
                                           }

                                       }  else if (notiType.toLowerCase().contains("research")){

                                           FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                           Research_Detailing_Notification fragment = new Research_Detailing_Notification();
                                           Bundle b = new Bundle();
                                           // The item ID goes under a different key for each
                                           // screen: "ID" here, "MettingID" for meetings and
                                           // comments, and "TeaserID" for teasers.
                                           b.putString("ID", ID);
                                           fragment.setArguments(b);
                                           transaction.addToBackStack(null);
                                           transaction.replace(R.id.containerView, fragment, "ResearchDetailing").commit();
                                       } else if (notiType.toLowerCase().contains("meeting")){

                                           // context is the activity set in onCreateView, so this
                                           // is the same fragment manager that getActivity()
                                           // returns above.
                                           FragmentTransaction transaction = ((Home_Screen) context).getSupportFragmentManager().beginTransaction();
                                           Meeting_Details_Fragment fragment = new Meeting_Details_Fragment();
                                           Bundle b = new Bundle();
                                           b.putString("MettingID", ID);
                                           fragment.setArguments(b);
                                           transaction.addToBackStack(null);
                                           transaction.replace(R.id.containerView, fragment, "Meeting_Details_Fragment").commit();

                                       } else if (notiType.toLowerCase().contains("teaser")){



                                           FragmentTransaction transaction = ((Home_Screen) context).getSupportFragmentManager().beginTransaction();
                                           Teaser_Listing_Fragment fragment = new Teaser_Listing_Fragment();
                                           Bundle b = new Bundle();
                                           b.putString("TeaserID", ID);
                                           fragment.setArguments(b);
                                           transaction.addToBackStack(null);
                                           transaction.replace(R.id.containerView, fragment, "Teaser_Listing_Fragment").commit();



                                       } else if (notiType.toLowerCase().contains("comment")){
                                           FragmentTransaction transaction = ((Home_Screen) context).getSupportFragmentManager().beginTransaction();
                                           Comments_Fragment fragment = new Comments_Fragment();
                                           Bundle b = new Bundle();
                                           b.putString("MettingID", ID);
                                           fragment.setArguments(b);
                                           transaction.addToBackStack(null);
                                           transaction.replace(R.id.containerView, fragment, "Comments_Fragment").commit();
                                       }
                                   }




                               }


                           }
                       }
                       
                       
                   } catch (Exception e){
                       
                   }
                
            }
        });
        }

        // The root view, the gesture overlay and the list all pass raw touches to the same
        // detector, and each listener returns the detector's result to report whether the event
        // was consumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });

        mGestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gesture.onTouchEvent(event);
            }
        });

        notificationsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });


        return rootView;
    }


    /**
     * Detects horizontal flings and uses them to step between the Event, Meeting and Teaser tabs
     * in that order.
     */
    private GestureDetector gesture =  new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets the detector keep tracking the gesture and
            // report onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Log.i("CALLED","onFling has been called!");

            // Distances are in pixels and velocity in pixels per second: a fling counts only if
            // the finger moves more than 120 horizontally, drifts no more than 250 vertically, and
            // moves faster than 200 horizontally.
            final int SWIPE_MIN_DISTANCE = 120;
            final int SWIPE_MAX_OFF_PATH = 250;
            final int SWIPE_THRESHOLD_VELOCITY = 200;

            try {
                // Example: a fling from (400, 300) to (250, 320) at velocityX -900 drifts 20
                // vertically, which passes; it covers 150 > 120 horizontally at speed 900 > 200,
                // so it is a right-to-left swipe.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    // A right-to-left swipe steps forward from Event to Meeting to Teaser; from
                    // the research tab or the Teaser tab it changes nothing. Swipes leave
                    // showingAll as it is, so before any tab click setDataToList still chooses the
                    // first non-empty category itself.
                    if(selectedCategory.equalsIgnoreCase("event")) {
                        selectedCategory = "Meeting";
                        setDataToList(selectedCategory);
                    } else if (selectedCategory.equalsIgnoreCase("Meeting")) {
                       selectedCategory = "Teaser";
                        setDataToList(selectedCategory);
                    } else if (selectedCategory.equalsIgnoreCase("Teaser")) {
                        // already on the last tab
                    }
                }

                // left to right swipe
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    // A left-to-right swipe steps back from Teaser to Meeting to event; from the
                    // Event or research tab it changes nothing.
                    if (selectedCategory.equalsIgnoreCase("Meeting")) {
                        selectedCategory = "event";
                        setDataToList(selectedCategory);
                    } else if (selectedCategory.equalsIgnoreCase("Teaser")) {
                        selectedCategory = "Meeting";
                        setDataToList(selectedCategory);
                    }
                }
            } catch (Exception e) {
            }
            // The tab change has already happened above; the value returned here comes from the
            // base listener.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    });
}
