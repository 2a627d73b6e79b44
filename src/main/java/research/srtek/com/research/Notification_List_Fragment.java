/*
 * Shows the archived notifications screen inside Home_Screen. It sets the shared header icons and
 * fetches the current contact's notifications in the background. It then turns the JSON into
 * models and hands them to NotificationList_Adapter, or shows a no-record panel when there are
 * none. Tapping a row opens a detail screen chosen from the notification's type, pushed on the
 * back stack so Back returns here. The list lives in a field, so a view rebuilt after returning
 * from a detail screen reuses it instead of fetching again.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.Notification_Model;

public class Notification_List_Fragment extends Fragment {

    Context context;
    ListView listView;
    LinearLayout noRecordLayout;
    Typeface mediumFont;
    /**
     * Null until the first parse. Each parse replaces it as a whole, and it lives as long as the
     * fragment instance, across view rebuilds.
     */
    ArrayList<Notification_Model> notificationList;
    String contactId, token, notificationsMethod = "getNotifications";
    View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notification_list_fragment, container, false);

        context = getActivity();
        mediumFont = Utility.getMediumFont(context);

        // The host activity must be a Home_Screen or this cast throws. The header controls below
        // are static fields on that class, and each is checked for null before use.
        Home_Screen mainActivity = (Home_Screen) context;

        if (null != mainActivity) {
            if (null != Home_Screen.mBackIcon)
                Home_Screen.mBackIcon.setVisibility(View.GONE);
            if (null != Home_Screen.mMenuIcon)
                Home_Screen.mMenuIcon.setVisibility(View.VISIBLE);
            if (null != Home_Screen.mHeaderTV) {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Archived Notification");
            }
            if (null != Home_Screen.mAddIcon)
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            if (null != Home_Screen.mNextIcon)
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            if (null != Home_Screen.mSearchIcon)
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            if (null != Home_Screen.mEdelIcon)
                Home_Screen.mEdelIcon.setVisibility(View.GONE);
        }

        // contactId and token must be set before the task starts: fetchNotifications puts the ID
        // into the URL and passes the token to the request call.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        if(myApplication != null){
            contactId = myApplication.getmContactId();
            token = myApplication.getmToken();
        }

        // Must run before setDataToList and the click wiring below, since both use listView and
        // noRecordLayout.
        instantiateViews();

        // A missing or empty list triggers a fetch. A filled list, left over from before the view
        // was rebuilt, is shown again directly.
        if (null != notificationList && notificationList.size() > 0) {
            setDataToList();
        } else {

            new AsyncForNotification().execute(new String[]{""});
        }

        if(null != listView){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    try{

                        // pos is checked against the current list field, which each parse
                        // replaces.
                        if(null != notificationList && notificationList.size() > 0 && pos < notificationList.size()){

                            Notification_Model model = notificationList.get(pos);

                            if(null != model){

                                String notificationType = model.getNotiType();
                                String itemID = model.getItemID();
                                FragmentTransaction fragmentTx;

                                // Types are matched by lower-cased substring in the order event,
                                // research, meeting, teaser, comment. A type holding two of these
                                // words goes to the first branch that matches, and a type matching
                                // none does nothing.
                                if(!TextUtils.isEmpty(notificationType)){

                                    if(notificationType.toLowerCase().contains("event")) {

                                        String eventType = "";

                                        if(!TextUtils.isEmpty(notificationType)){

                                            // Event types take the form "kind~sub". Without "~"
                                            // the tap does nothing. Only exactly two parts set
                                            // eventType. Otherwise it stays empty and the conference
                                            // screen opens.
                                            if(notificationType.contains("~")){

                                                String[] typeParts = notificationType.split("~");

                                                if(null != typeParts && typeParts.length == 2){

                                                    eventType = typeParts[1];
                                                }

                                                // For "Event~RoadShow" the split gives two parts and
                                                // eventType is "RoadShow"; its lower case contains
                                                // "roadshow", so the roadshow screen opens.
                                                // "Event~Conference" opens the conference screen
                                                // with Type "Conference". "Event~A~B" splits into
                                                // three parts, so it opens the conference screen
                                                // with an empty Type.
                                                if (!TextUtils.isEmpty(eventType) && eventType.toLowerCase().contains("roadshow")) {
                                                    //if roadshow
                                                    fragmentTx = getActivity().getSupportFragmentManager().beginTransaction();
                                                    RoadShow_Event_Fragment roadShowEvents = new RoadShow_Event_Fragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("EventID", itemID);
                                                    bundle.putString("Type", eventType);
                                                    roadShowEvents.setArguments(bundle);
                                                    // Each branch that opens a screen adds to the back
                                                    // stack, so Back pops the detail screen and this
                                                    // list shows again.
                                                    fragmentTx.addToBackStack(null);
                                                    fragmentTx.replace(R.id.containerView, roadShowEvents, "EventDetailing").commit();
                                                } else {
                                                    //if conference
                                                    fragmentTx = getActivity().getSupportFragmentManager().beginTransaction();
                                                    Conference_Event_Fragment conFragment = new Conference_Event_Fragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("EventID", itemID);
                                                    bundle.putString("Type", eventType);
                                                    conFragment.setArguments(bundle);
                                                    fragmentTx.addToBackStack(null);
                                                    fragmentTx.replace(R.id.containerView, conFragment, "EventDetailing").commit();
                                                }
                                            }
                                        }
                                    }
                                    else if(notificationType.toLowerCase().contains("research")){

                                        fragmentTx = getActivity().getSupportFragmentManager().beginTransaction();
                                        Research_Detailing_Fragment  research_detailing_fragment = new Research_Detailing_Fragment();
                                        Bundle args = new Bundle();
                                        args.putString("ID", itemID);
                                        research_detailing_fragment.setArguments(args);
                                        fragmentTx.addToBackStack(null);
                                        fragmentTx.replace(R.id.containerView, research_detailing_fragment, "ResearchDetailing").commit();

                                    }
                                    else if(notificationType.toLowerCase().contains("meeting")){

                                        fragmentTx = ((Home_Screen) context).getSupportFragmentManager().beginTransaction();
                                        Meeting_Details_Fragment meeting = new Meeting_Details_Fragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("MettingID", itemID);
                                        meeting.setArguments(bundle);
                                        fragmentTx.addToBackStack(null);
                                        fragmentTx.replace(R.id.containerView, meeting, "Meeting_Details_Fragment").commit();
                                    }
                                    else if(notificationType.toLowerCase().contains("teaser")){

                                        fragmentTx = ((Home_Screen) context).getSupportFragmentManager().beginTransaction();
                                        Teaser_Listing_Fragment teaser = new Teaser_Listing_Fragment();
                                        fragmentTx.addToBackStack(null);
                                        // The teaser list is added on top rather than replacing
                                        // this fragment, so this fragment stays in the container
                                        // beneath it.
                                        fragmentTx.add(R.id.containerView, teaser, "Teaser_Listing_Fragment").commit();
                                    }
                                    else if(notificationType.toLowerCase().contains("comment")){
                                        fragmentTx = ((Home_Screen) context).getSupportFragmentManager().beginTransaction();
                                        Comments_Fragment comments_fragment  = new Comments_Fragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("MettingID",itemID);
                                        comments_fragment.setArguments(bundle);
                                        fragmentTx.addToBackStack(null);
                                        fragmentTx.replace(R.id.containerView, comments_fragment, "Comments_Fragment").commit();
                                    }
                                }
                            }
                        }
                    }catch (Exception je){

                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Looks views up in rootView, so it needs the inflate done first in onCreateView. An exception
     * here leaves both fields unset.
     */
    public void instantiateViews() {
        try {

            listView = (ListView) rootView.findViewById(R.id.NotificationListing);
            noRecordLayout = (LinearLayout) rootView.findViewById(R.id.NoRecordLayout);

        } catch (Exception e) {

        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread. The network call therefore stays off the UI thread, while the loader and the list
     * are handled on it.
     */
    private class AsyncForNotification extends AsyncTask {

        @Override
        protected void onPreExecute() {

            Utility.setLoader(context, "Please wait..");

        }

        @Override
        protected
        Object doInBackground(Object[] params) {

            // The cast holds because execute is called with a String array.
            return fetchNotifications((String[]) params);
        }

        protected String fetchNotifications(String... params) {

            String response = null;

            try {

                // For a contactId of "42", the URL ends in "getNotifications/42".
                String url = Constant.sURL + notificationsMethod + "/" + contactId;

                // If an exception is thrown, response stays null. handleResponse then treats it
                // like an empty reply: nothing is shown or parsed.
                response = Utility.getData(url, token);

            } catch (Exception e) {

            }

            return response;
        }

        @Override
        protected void onPostExecute(Object response) {

            handleResponse((String) response);

        }

        protected void handleResponse(String response) {

            // The loader is dismissed before any check, so it goes away on every outcome,
            // including failure.
            Utility.dismissLoader(context);

            if (!TextUtils.isEmpty(response)) {

                // The text "Unable to connect", in any case, marks a missing connection rather
                // than data. It triggers the snackbar and is kept out of the parser below.
                if (response.equalsIgnoreCase("Unable to connect")) {
                    // Not connected to the internet
                    Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
                }
            }

            if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("Unable to connect")) {


                // A null array means nothing is parsed, and the views keep their current state.
                JSONArray arrayData = Utility.parseWebResponseAndGetData(response, context);
                if (null != arrayData)
                    parseData(arrayData);

            }
        }
    }

    private void parseData(JSONArray dataArray) {

        try {

            // A new list replaces the old one, so a refetch does not append duplicates.
            notificationList = new ArrayList<>();

            for (int i = 0; i < dataArray.length(); i++) {

                Notification_Model model = new Notification_Model();
                JSONObject object = dataArray.getJSONObject(i);
                if (null != object) {

                    // optString gives an empty string for a missing key, so the model fields set
                    // below are never null.
                    String contID   = object.optString("contID");
                    String deviceID = object.optString("deviceID");
                    String dueDate  = object.optString("dueDate");
                    String itemID   = object.optString("itemID");
                    String mobile   = object.optString("Mobile");
                    String notiDesc = object.optString("notiDesc");
                    String notiTitle= object.optString("notiTitle");
                    String notiType = object.optString("notiType");
                    String source   = object.optString("source");
                    String timeStamp= object.optString("TimeStamp");
                    String readFlag = object.optString("ReadFlag");

                    model.setNotiDesc(notiDesc);
                    model.setNotiTitle(notiTitle);
                    model.setItemID(itemID);
                    model.setNotiType(notiType);
                    model.setReadTag(readFlag);
                    model.setTimeStamp(timeStamp);

                    notificationList.add(model);
                }
            }

            // Runs on the main thread, since parseData is reached from onPostExecute.
            setDataToList();

        } catch (Exception e) {

        }
    }

    private void setDataToList() {

        try {

            // A null or empty list shows the no-record panel instead of the list.
            if (null != notificationList && notificationList.size() > 0) {

                listView.setVisibility(View.VISIBLE);
                noRecordLayout.setVisibility(View.GONE);

                // A fresh adapter is built on every call, holding the same list object as this
                // fragment.
                NotificationList_Adapter notificationList_adapter = new NotificationList_Adapter(context, notificationList);
                listView.setAdapter(notificationList_adapter);

            } else {
                listView.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

        }
    }
}
