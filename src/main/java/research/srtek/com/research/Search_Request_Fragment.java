/*
 * Loads the meeting-request search results for one screen and lets the user open a new request
 * from a row. onCreateView reads the fragment arguments and gets the contact id and token from
 * MyApplication. It sets up the Home_Screen header, then either reuses results already held or
 * starts one of two AsyncTasks. A non-empty corpId selects the by-corporate request; otherwise the
 * request uses city, status and sector. Each task shows a loader and fetches the response with
 * Utility.getData. A usable array then goes through parseData into searchResults, and setDataList
 * shows either the list or the no-record layout.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.Search_Request_Model;

public class Search_Request_Fragment extends Fragment {
    View rootView;
    ListView searchList;
    /**
     * Endpoint names appended to Constant.sURL: the first serves the city, status and sector
     * search, the second the search for one corporate.
     */
    String searchPath = "SearchMettingReqInfo";
    String searchByCorpPath = "SearchMettingReqInfoByCorp";
    /**
     * Filled in onCreateView from the arguments and MyApplication; all except teaserId become URL
     * path segments or the request token, and teaserId is copied onto results and passed on when a
     * row opens.
     */
    String contactId, token, cityId, corpId, corpStatus,sectorId,teaserId;
    LinearLayout noRecordLayout;
    TextView noMeetingsText;
    Typeface regularFont, boldFont;
    Context context;
    /**
     * Kept while the fragment instance lives: when its view is rebuilt, for example on return from
     * the back stack, onCreateView shows this list again instead of requesting it.
     */
    ArrayList<Search_Request_Model> searchResults;
    Search_Request_Adapter adapter;

    private void instantiateView() {
        searchList = (ListView) rootView.findViewById(R.id.searchList);
        noRecordLayout = (LinearLayout)rootView.findViewById(R.id.NoRecordLayout);
        noMeetingsText = (TextView)rootView.findViewById(R.id.NoMeetingsScheduledTV);
        noMeetingsText.setTypeface(regularFont);
    }

    /**
     * Builds a new list only when the array has entries; a null or empty array leaves
     * searchResults as it was, so setDataList shows the earlier list or, on a first load, the
     * no-record layout.
     */
    private void parseData(JSONArray array) {
        try {
            if(array != null && array.length() > 0) {
                searchResults = new ArrayList<>();
                for(int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array; optString gives an empty string for a missing key.
                    if(obj != null) {
                        Search_Request_Model model = new Search_Request_Model();
                        String corpName = obj.optString("ComapnyName");
                        String sector = obj.optString("SectorName");
                        String corpId = obj.optString("ComapnyId");
                        String corpStatus = obj.optString("CorporateStatus");
                        model.setComapnyId(corpId);
                        model.setComapnyName(corpName);
                        // The same teaser, when one came in the arguments, is set on every row.
                        if(teaserId != null && teaserId.length() > 0){
                            model.setTeaser(teaserId);
                        }
                        model.setSectorName(sector);
                        model.setCorporateStatus(corpStatus);
                        searchResults.add(model);
                    }
                }
            }
            setDataList();
        } catch (Exception e) {
        }
    }

    /**
     * Creates a new adapter on each call and switches between the list and the no-record layout by
     * whether any results exist.
     */
    private void setDataList(){
        try{
            if(searchResults != null && searchResults.size() > 0){
                adapter = new Search_Request_Adapter(context,searchResults,sectorId);
                searchList.setAdapter(adapter);

                searchList.setVisibility(View.VISIBLE);
                noRecordLayout.setVisibility(View.GONE);
            }else{
                searchList.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_request_fragment, container, false);
        instantiateView();
        context = getActivity();
        regularFont = Utility.getRegularFont(context);
        boldFont = Utility.getBoldFont(context);

        // CorpStatus and SectorId are read only when CityId is present; arguments carrying only
        // CorpId leave them null, and that case takes the by-corporate request, which does not use
        // them.
        if (getArguments() != null && getArguments().getString("CityId") != null) {
            cityId = getArguments().getString("CityId");
            corpStatus = getArguments().getString("CorpStatus");
            sectorId = getArguments().getString("SectorId");
        }
        if (getArguments() != null && getArguments().getString("CorpId") != null){
            corpId = getArguments().getString("CorpId");
        }
        if (getArguments() != null && getArguments().getString("TeaserID") != null && getArguments().getString("TeaserID").length() > 0){
            teaserId = getArguments().getString("TeaserID");
        }

        // contactId goes into every request path and token is sent with every request.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        if(myApplication != null) {
            contactId = myApplication.getmContactId();
            token = myApplication.getmToken();
        }

        //set header bar
        Home_Screen activity = (Home_Screen)context;
        // Each header view is null-checked separately, so any subset of them can be present on the
        // activity.
        if(activity != null){
            if(activity.mBackIcon != null){
                activity.mBackIcon.setVisibility(View.VISIBLE);
            }
            if(activity.mMenuIcon != null){
                activity.mMenuIcon.setVisibility(View.GONE);
            }
            if(activity.mHeaderTV != null){
                activity.mHeaderTV.setVisibility(View.VISIBLE);
                activity.mHeaderTV.setText("New Request");
            }
            if(activity.mAddIcon != null){
                activity.mAddIcon.setVisibility(View.GONE);
            }
            if(activity.mNextIcon != null){
                activity.mNextIcon.setVisibility(View.GONE);
            }
            if(activity.mSearchIcon != null){
                activity.mSearchIcon.setVisibility(View.GONE);
            }
            if(activity.mEdelIcon != null){
                activity.mEdelIcon.setVisibility(View.GONE);
            }
            if(activity.mMgrIcon != null){
                activity.mMgrIcon.setVisibility(View.VISIBLE);
            }
        }

        // Tapping a row opens New_Request_Fragment with the same keys as the adapter's
        // representative label, but the teaser comes from this fragment's teaserId rather than
        // from the model.
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
                                    long arg3) {
                try{
                    String corpId = searchResults.get(position).getComapnyId();
                    String corpName = searchResults.get(position).getComapnyName();
                    String corpStatus = searchResults.get(position).getCorporateStatus();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment fragment = new New_Request_Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("CorpId",corpId);
                    bundle.putString("CorpName",corpName);
                    bundle.putString("CorpStatus",corpStatus);
                    if(teaserId != null && teaserId.length() > 0){
                        bundle.putString("TeaserID",teaserId);
                    }
                    fragment.setArguments(bundle);
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.containerView, fragment, "Search_Request_Fragment").commit();
                }catch (Exception ex){
                }
            }
        });
        // Results already held are shown without a request; otherwise a non-empty corpId from the
        // arguments selects the by-corporate search, and the city, status and sector search is
        // used in any other case.
        if (searchResults != null && searchResults.size() > 0) {
            setDataList();
        } else {
            if (!TextUtils.isEmpty(corpId)) {
                new AsyncForSearchRequestByCorp().execute(new String[]{""});
            }else{
                new AsyncForSearchRequest().execute(new String[]{""});
            }
        }
        return rootView;
    }

    /**
     * onPreExecute shows the loader, doInBackground performs the request, and onPostExecute runs
     * on the main thread to dismiss the loader and handle the body; the raw AsyncTask type is why
     * the result is cast from Object.
     */
    private class AsyncForSearchRequestByCorp extends AsyncTask {
        protected String requestData(String... uri) {
            String resultStr = null;
            try {
                // URL shape is sURL + SearchMettingReqInfoByCorp/contactId/corpId; a thrown
                // exception leaves the result null, which showResult treats as no response.
                resultStr = Utility.getData(Constant.sURL + searchByCorpPath + "/" + contactId + "/" + corpId, token);
            } catch (Exception ex) {

            }
            return resultStr;
        }

        protected void showResult(String result) {
            Utility.dismissLoader(context);
            // The literal response "Unable to connect" (any case) shows the snackbar, and any
            // other non-empty body is parsed; a null or empty result does neither and leaves the
            // views as they were.
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView,context,Utility.getVisibleFragment(context));
            }
            if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                // When Utility returns no array, parseData is not called, so setDataList does not
                // run and neither the list nor the no-record layout is switched.
                JSONArray array = Utility.parseWebResponseAndGetData(result, context);
                if (array != null) {
                    parseData(array);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context,"Please wait..");
        }
    }

    /**
     * Same loader, request and response flow as the by-corporate task, but for the search by city,
     * corporate status and sector.
     */
    private class AsyncForSearchRequest extends AsyncTask {
        protected String requestData(String... uri) {
            String resultStr = null;
            try {
                // Spaces in the status are encoded before it becomes a path segment, for example
                // Listed Co becomes Listed%20Co. The field itself is overwritten, so a later
                // request reuses the encoded value, which has no spaces left to replace.
                if(!TextUtils.isEmpty(corpStatus)){
                    if(corpStatus.contains(" ")){
                        corpStatus = corpStatus.replaceAll(" ","%20");
                    }
                }
                // URL shape is sURL + SearchMettingReqInfo/contactId/cityId/corpStatus/sectorId;
                // string concatenation writes a null field as the text null in the path.
                resultStr = Utility.getData(Constant.sURL + searchPath + "/" + contactId + "/" + cityId + "/" + corpStatus + "/" + sectorId, token);
            } catch (Exception ex) {

            }
            return resultStr;
        }

        protected void showResult(String result) {
            Utility.dismissLoader(context);
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView,context,Utility.getVisibleFragment(context));
            }
            if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                JSONArray array = Utility.parseWebResponseAndGetData(result, context);
                if (array != null) {
                    parseData(array);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context,"Please wait..");
        }
    }
}
