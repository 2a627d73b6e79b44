/*
 * Lists meetings fetched from the server for one of three statuses, Confirmed, Pending or
 * Cancelled, chosen by tabs. onCreateView sets Home_Screen's shared header icons, reads the
 * contact id and token from MyApplication and binds views. It then opens the tab named by the
 * static mSelectedTab, Confirmed by default, and wires the tab clicks. Each open*List method
 * styles the tabs and starts an AsyncForMyMeetings task; its onPostExecute passes the parsed JSON
 * array to parseData, which builds MyMeetings_Model rows, and setDataList either sets a new
 * adapter or shows the empty layout.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.MyMeetings_Model;

public class MyMeetings_Fragment extends Fragment {
    Context context;
    TextView pendingTab, confirmedTab, cancelledTab, emptyText;
    /**
     * Static, so it is shared by every instance and outlives the fragment; onCreateView reopens
     * this tab, and finished tasks compare against it to drop replies for a tab no longer
     * selected.
     */
    public static String mSelectedTab;
    ListView listView;
    View rootView;
    LinearLayout emptyLayout;
    String contactId, token;
    Button addButton;
    MyMeetings_Listing_Adapter listAdapter;
    ArrayList<MyMeetings_Model> meetingList;
    String statusPath = "StatusMettingRequestInfo";
    Typeface regularFont, boldFont;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.mymeetings_fragment, container, false);
        context = MyMeetings_Fragment.this.getActivity();
        regularFont = Utility.getRegularFont(context);
        boldFont = Utility.getBoldFont(context);
        // The host activity is cast to Home_Screen, so this fragment must be shown inside
        // Home_Screen; any other host throws ClassCastException here.
        Home_Screen mHome_Screen = (Home_Screen) context;
        if (null != mHome_Screen) {
            // Home_Screen's header icons are static views shared by its screens, so each one is
            // set explicitly: this screen shows the menu icon, the title and the manager icon and
            // hides the rest.
            if (null != Home_Screen.mBackIcon)
                Home_Screen.mBackIcon.setVisibility(View.GONE);

            if (null != Home_Screen.mMenuIcon)
                Home_Screen.mMenuIcon.setVisibility(View.VISIBLE);

            if (null != Home_Screen.mHeaderTV) {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("My Meetings");
            }

            if (null != Home_Screen.mAddIcon)
                Home_Screen.mAddIcon.setVisibility(View.GONE);

            if (null != Home_Screen.mNextIcon)
                Home_Screen.mNextIcon.setVisibility(View.GONE);

            if (null != Home_Screen.mSearchIcon)
                Home_Screen.mSearchIcon.setVisibility(View.GONE);

            if (null != Home_Screen.mEdelIcon)
                Home_Screen.mEdelIcon.setVisibility(View.GONE);

            if (null != Home_Screen.mMgrIcon)
                Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);
        }
        MyApplication applicationContext = (MyApplication) context
                .getApplicationContext();
        // Read once per view creation and used in every later fetch URL.
        if (null != applicationContext) {
            contactId = applicationContext.getmContactId();
            token = applicationContext.getmToken();
        }

        // Views must be bound before any open*List call, since those style the tabs and later fill
        // listView.
        instantiateViews();
        // A saved value that is none of the three names opens no tab, so nothing is fetched until
        // a tab is clicked.
        if (false == TextUtils.isEmpty(mSelectedTab)) {
            if (mSelectedTab.equalsIgnoreCase("Confirmed")) {
                openConfirmedList();
            } else if (mSelectedTab.equalsIgnoreCase("Pending")) {
                openPendingList();
            } else if (mSelectedTab.equalsIgnoreCase("Cancelled")) {
                openCancelList();
            }
        } else {
            mSelectedTab = "Confirmed";
            openConfirmedList();
        }
        // Clicking the tab that is already selected fetches its list again.
        if (null != cancelledTab) {
            cancelledTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCancelList();
                }
            });
        }
        if (null != pendingTab) {
            pendingTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPendingList();
                }
            });
        }
        if (null != confirmedTab) {
            confirmedTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openConfirmedList();
                }
            });
        }
        if (null != addButton) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddNewRequestFragment();
                }
            });
        }
        return rootView;
    }

    private void instantiateViews() {
        try {
            confirmedTab = (TextView) rootView.findViewById(R.id.confirmTV);
            pendingTab = (TextView) rootView.findViewById(R.id.pendingTV);
            cancelledTab = (TextView) rootView.findViewById(R.id.canceledTV);
            listView = (ListView) rootView.findViewById(R.id.meetingLV);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.NoMeetingsLayout);
            emptyText = (TextView) rootView.findViewById(R.id.NoMeetingsScheduledTV);
            addButton = (Button) rootView.findViewById(R.id.addNewReqBtn);
            // Fonts are applied only when Utility returned one; otherwise the views keep their
            // layout typeface.
            if (null != regularFont) {
                confirmedTab.setTypeface(regularFont);
                cancelledTab.setTypeface(regularFont);
                pendingTab.setTypeface(regularFont);
                emptyText.setTypeface(regularFont);
                addButton.setTypeface(regularFont);
            }
        } catch (Exception e) {
        }
    }

    private void openAddNewRequestFragment() {
        try {
            // Replacing containerView with addToBackStack lets Back return here; this fragment
            // then rebuilds its view and reopens mSelectedTab.
            FragmentManager FM = getActivity().getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();
            Fragment addnewMeetings = new Add_New_Request_Fragment();
            FT.addToBackStack(null);
            FT.replace(R.id.containerView, addnewMeetings, "Add_New_Request_Fragment").commit();
        } catch (Exception e) {
        }
    }

    /**
     * Each open*List method highlights one tab and sets mSelectedTab before starting the task,
     * because the task takes its tab from mSelectedTab when it is made.
     */
    private void openCancelList() {
        try {
            cancelledTab.setTextColor(getResources().getColor(R.color.whitetextColor));
            confirmedTab.setTextColor(getResources().getColor(R.color.sepratorColor));
            pendingTab.setTextColor(getResources().getColor(R.color.sepratorColor));
            cancelledTab.setTypeface(boldFont);
            confirmedTab.setTypeface(regularFont);
            pendingTab.setTypeface(regularFont);
            mSelectedTab = "Cancelled";

            // The task ignores this argument and reads tab, contactId and token from the fragment
            // instead.
            new AsyncForMyMeetings().execute("");
        } catch (Exception e) {
        }
    }

    private void openConfirmedList() {
        try {
            confirmedTab.setTextColor(getResources().getColor(R.color.whitetextColor));
            pendingTab.setTextColor(getResources().getColor(R.color.sepratorColor));
            cancelledTab.setTextColor(getResources().getColor(R.color.sepratorColor));
            confirmedTab.setTypeface(boldFont);
            pendingTab.setTypeface(regularFont);
            cancelledTab.setTypeface(regularFont);
            mSelectedTab = "Confirmed";
            new AsyncForMyMeetings().execute("");
        } catch (Exception e) {
        }
    }

    private void openPendingList() {
        try {
            pendingTab.setTextColor(getResources().getColor(R.color.whitetextColor));
            confirmedTab.setTextColor(getResources().getColor(R.color.sepratorColor));
            cancelledTab.setTextColor(getResources().getColor(R.color.sepratorColor));
            pendingTab.setTypeface(boldFont);
            confirmedTab.setTypeface(regularFont);
            cancelledTab.setTypeface(regularFont);
            mSelectedTab = "Pending";
            new AsyncForMyMeetings().execute("");
        } catch (Exception e) {
        }
    }

    // asynctask for fetching meetings of the selected tab from server
    private class AsyncForMyMeetings extends AsyncTask<String, Void, String> {
        // The tab this task loads; a reply for a tab no longer selected is not shown.
        String tab = mSelectedTab;

        @Override
        protected void onPreExecute() {
            // The loader is shown before the fetch and dismissed first in onPostExecute, for every
            // result including null.
            Utility.setLoader(context, "Please wait..");
        }

        /**
         * Runs on the worker thread through doInBackground. For tab Pending and contact id 7 the
         * URL is Constant.sURL + "StatusMettingRequestInfo/Pending/7"; any exception leaves the
         * result null, which onPostExecute treats as nothing to show.
         */
        protected String fetchMeetings(String... strings) {
            String result = null;
            try {
                result = Utility.getData(Constant.sURL + statusPath + "/"
                        + tab + "/"
                        + contactId, token);
            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.dismissLoader(context);
            // The reply "Unable to connect" is matched regardless of case; it shows a snackbar and
            // is never parsed.
            if (false == TextUtils.isEmpty(result)) {
                if (result.equalsIgnoreCase("Unable to connect")) {
                    Utility.showSnackBar(rootView,
                            context,
                            Utility.getVisibleFragment(context));
                }
            }
            if (false == TextUtils.isEmpty(result)) {
                // A Pending reply that arrives after the user switched to Cancelled fails the tab
                // check and is dropped, so it cannot overwrite the newer tab's list.
                if (false == result.equalsIgnoreCase("Unable to connect") && tab.equals(mSelectedTab)) {
                    // parseData also accepts a null array, and the screen then switches to the
                    // empty layout.
                    JSONArray jSONArray = Utility.parseWebResponseAndGetData(result, context);
                    parseData(jSONArray);
                }
            }
        }

        /**
         * Runs off the UI thread, while onPreExecute and onPostExecute run on it, so all view
         * changes stay in those two.
         */
        @Override
        protected String doInBackground(String... strings) {
            return fetchMeetings(strings);
        }
    }

    /**
     * Parsing meeting list
     * @param jSONArray
     */
    private void parseData(JSONArray jSONArray) {
        try {

            // A new list on every call keeps rows from an earlier tab out; entries that are not
            // JSON objects are skipped, and missing keys become empty strings through optString.
            meetingList = new ArrayList<MyMeetings_Model>();

            if (null != jSONArray && jSONArray.length() > 0) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jsonObject = jSONArray.optJSONObject(i);
                    if (null != jsonObject) {
                        MyMeetings_Model myMeetings_Model = new MyMeetings_Model();
                        String meetingCorporateNameStr = jsonObject.optString("CorporateName");
                        String meetingContactNameStr = jsonObject.optString("ContactName");
                        String meetingDateStr = jsonObject.optString("Date");
                        String meetingMettingIdStr = jsonObject.optString("MettingId");
                        String meetingMettingStatusStr = jsonObject.optString("MettingStatus");
                        String meetingTimeStr = jsonObject.optString("Time");
                        myMeetings_Model.setContactName(meetingContactNameStr);
                        myMeetings_Model.setCorporateName(meetingCorporateNameStr);
                        myMeetings_Model.setlDate(meetingDateStr);
                        myMeetings_Model.setMettingId(meetingMettingIdStr);
                        myMeetings_Model.setMettingStatus(meetingMettingStatusStr);
                        myMeetings_Model.setlTime(meetingTimeStr);
                        meetingList.add(myMeetings_Model);
                    }
                }
            }
            // Called even for a null or empty array, so the screen switches to the empty layout.
            setDataList();
        } catch (Exception e) {

        }


    }

    private void setDataList() {
        try {
            if (null != meetingList && meetingList.size() > 0) {
                // Each load with rows sets a new adapter instead of updating the old one.
                listAdapter = new MyMeetings_Listing_Adapter(context, meetingList);
                listView.setAdapter(listAdapter);
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                // On the empty path the previous adapter is cleared so its rows are gone. On a
                // first load with no rows, getAdapter returns null and the catch below ends the
                // method after the visibility changes.
                MyMeetings_Listing_Adapter mAdapter = (MyMeetings_Listing_Adapter) listView.getAdapter();
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }
}
