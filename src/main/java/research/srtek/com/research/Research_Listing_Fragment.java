/*
 * Shows research reports from a web service: one first page, more pages appended when the user
 * swipes up at the end of the list, and a separate server search whose results take over the
 * screen. onCreateView sets up the header icons on the host activity and reads the contact id and
 * token from the application. It then either redraws reports the fragment already holds or starts
 * the first-page task. Each AsyncTask fetches a URL off the main thread, closes its loader on
 * completion and passes the parsed JSON array to a parser. The parser builds Research_Model
 * objects and switches between the paged list, the search list and a no-records layout. Each parse
 * also fills the static Constant.sIDList and sNameList in the same order as the rows shown, and
 * tapping a row opens Research_Detailing_Fragment with that row's index.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.Research_Model;

/**
 * Keeps its model lists in fields, which outlive the view when the fragment is replaced and put on
 * the back stack, so coming back from the detail screen can redraw without fetching again.
 */
public class Research_Listing_Fragment extends Fragment {

    /**
     * researchList shows search results and lazyLoadingList shows the paged listing; the code
     * keeps at most one of them visible, with noRecordLayout as the third state.
     */
    ListView researchList, lazyLoadingList;
    Context context;

    /**
     * Read from MyApplication in onCreateView and sent with every request: contactId as a URL path
     * segment, token as the second argument to Utility.getData.
     */
    String contactId, token;

    LinearLayout noRecordLayout;
    LinearLayout searchLayout;
    TextView noMeetingsText;
    View rootView;

    /**
     * One adapter bound to mSectorReportModelList; later pages are appended to that list and shown
     * through notifyDataSetChanged, while search results get a new adapter each time.
     */
    Research_Listing_Adapter adapter;

    /**
     * Backs researchList and is replaced on each search; its indexes match the rows of
     * researchList for item clicks.
     */
    private ArrayList<Research_Model> mSearchModelList;
    EditText searchEditText;
    ImageView closeButton;

    /**
     * Passed as the task argument to the first-page and next-page tasks, whose URLs don't read it.
     */
    String emptyText = "";
    /**
     * Id of the last report parsed from the latest page; AsyncForLazyLoading puts it at the end of
     * the URL to ask for the reports after it.
     */
    String lastReportId;

    /**
     * Starts null so onCreateView can tell a first creation from a view rebuilt off the back
     * stack; pages are only appended to it and it is never cleared.
     */
    private ArrayList<Research_Model> mSectorReportModelList = null;

    Typeface typeface;
    /**
     * Size of the most recent page, first or next; the swipe handler asks for another page only
     * when it is a multiple of 10.
     */
    int loadedCount = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.research_listing_fragment, container, false);

        // context is the hosting activity, cast to Home_Screen so this screen can set the shared
        // header: back, add, next and mEdelIcon hidden, menu, mMgrIcon and search shown, title
        // "Research".
        context = getActivity();
        typeface = Utility.getMediumFont(context);
        Home_Screen homeScreen = (Home_Screen)context;
        if(homeScreen != null){
            if(homeScreen.mBackIcon != null)
                homeScreen.mBackIcon.setVisibility(View.GONE);

            if(homeScreen.mMenuIcon != null)
                homeScreen.mMenuIcon.setVisibility(View.VISIBLE);

            if(homeScreen.mHeaderTV != null){
                homeScreen.mHeaderTV.setText("Research");
                homeScreen.mHeaderTV.setVisibility(View.VISIBLE);
            }

            if(homeScreen.mAddIcon != null)
                homeScreen.mAddIcon.setVisibility(View.GONE);

            if(homeScreen.mNextIcon != null)
                homeScreen.mNextIcon.setVisibility(View.GONE);


            if(homeScreen.mEdelIcon != null)
                homeScreen.mEdelIcon.setVisibility(View.GONE);


            if(homeScreen.mMgrIcon != null){
                homeScreen.mMgrIcon.setVisibility(View.VISIBLE);
            }

            if(homeScreen.mSearchIcon != null){

                homeScreen.mSearchIcon.setVisibility(View.VISIBLE);

                // Only opens an empty search bar; the request itself is sent from the keyboard's
                // search action on searchEditText.
                homeScreen.mSearchIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // Guards against a click arriving when instantiateViews did not find
                            // the layout.
                            if(searchLayout != null) {
                                searchEditText.setText("");
                                searchLayout.setVisibility(View.VISIBLE);
                            }
                        }catch(Exception ex){}
                    }
                });
            }

        }

        // If the application object is missing, both values stay null and string joining puts the
        // text "null" into request URLs.
        MyApplication myApplication = (MyApplication)context.getApplicationContext();
        if(myApplication != null){
            contactId = myApplication.getmContactId();
            token = myApplication.getmToken();
        }

        // Must run after typeface is set above, because it applies that font to noMeetingsText.
        instantiateViews();


        // Null only on the first creation of this fragment instance; on a rebuilt view the earlier
        // pages are kept.
        if(mSectorReportModelList == null)
           mSectorReportModelList = new ArrayList<Research_Model>();

        // Built before any task starts, so the parsers always find an adapter to attach or notify.
        adapter = new Research_Listing_Adapter(context,mSectorReportModelList);


        // With reports already held, the list is redrawn from memory; otherwise the first page is
        // fetched and appended to the empty list.
        if(mSectorReportModelList != null && mSectorReportModelList.size() > 0)
        setDataToList();
        else
        new AsyncForFirstTenRecords().execute(new String[]{emptyText});

        // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves the
        // editor's default handling in place.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    performSearchServer();
                    return true;
                }
                return false;
            }
        });


        // Detects a swipe by comparing the Y of ACTION_DOWN and ACTION_UP; touchDownY lives in
        // this listener object, so it carries over from the down event to the up event.
        lazyLoadingList.setOnTouchListener(new View.OnTouchListener() {

            float touchDownY = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                float y = motionEvent.getY();

                if(action == MotionEvent.ACTION_DOWN){
                    touchDownY = y;
                }
                else if(action == MotionEvent.ACTION_UP){

                    // swipe down: nothing to load
                    if(touchDownY < y)
                    {

                    }
                    // swipe up: load more once the end of the list is shown
                    else if(touchDownY > y)
                    {

                        // With no child views the list is empty or not laid out yet, and
                        // getChildAt below would return null.
                        if (lazyLoadingList.getChildCount() != 0) {
                            // check if the last one is visible and its bottom reaches the exact bottom of the list
                            if (lazyLoadingList.getLastVisiblePosition() == lazyLoadingList.getAdapter().getCount() - 1 && lazyLoadingList.getChildAt(
                                    lazyLoadingList.getChildCount() - 1).getBottom() <= lazyLoadingList.getHeight()) {

                                // A full page is taken to mean more may exist: after a page of 10
                                // (loadedCount 10) another request goes out, after a page of 7
                                // nothing is asked. An empty page sets loadedCount to 0, which
                                // also passes this check.
                                if (loadedCount%10 == 0) {

                                    // Each qualifying swipe starts a new task, which reads
                                    // lastReportId as it stands when its background work runs.
                                    new AsyncForLazyLoading().execute(new String[]{emptyText});

                                }

                            }
                        }
                    }
                }
                // Returning false lets the ListView still scroll and deliver item clicks.
                return false;
            }
        });


        if (closeButton != null) {

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (rootView != null) {

                            // Hides the keyboard opened for searchEditText before the search bar
                            // goes away.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                        }
                        searchLayout.setVisibility(View.GONE);
                        noRecordLayout.setVisibility(View.GONE);
                        // Goes back to the paged list and rebuilds the static id and name lists
                        // from it, since a search had filled them with the search results' ids.
                        setDataToList();
                    } catch (Exception e) {
                    }
                }
            });

        }

        if(researchList != null)
        {
            researchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // i indexes mSearchModelList because researchList's adapter is built from that
                    // list in setSearchDataToList.
                    if(mSearchModelList != null && i >= 0) {
                        Research_Model model = mSearchModelList.get(i);
                        if(model != null && !(TextUtils.isEmpty(model.getId()))){

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            Fragment fragment = new Research_Detailing_Fragment();
                            Bundle bundle = new Bundle();
                            // Only the row index is passed; parseSectorData filled
                            // Constant.sIDList and sNameList in the same order as
                            // mSearchModelList, so index i matches this row.
                            bundle.putInt("Position", i);
                            bundle.putString("FirstTime", "YES");
                            fragment.setArguments(bundle);
                            // On the back stack, Back returns here; replace destroys this view,
                            // and onCreateView later rebuilds it from the kept lists.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.containerView, fragment, "ResearchDetailing").commit();
                        }
                    }
                }
            });
        }


        if(lazyLoadingList != null)
        {
            lazyLoadingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // i indexes mSectorReportModelList, the list behind the shared adapter; after
                    // setDataToList or a page parse the static lists hold the same ids in the same
                    // order.
                    if(mSectorReportModelList != null && i >= 0) {
                        Research_Model model = mSectorReportModelList.get(i);
                        if(model != null && !(TextUtils.isEmpty(model.getId()))){

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            Fragment fragment = new Research_Detailing_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("Position", i);
                            bundle.putString("FirstTime", "YES");
                            fragment.setArguments(bundle);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.containerView, fragment, "ResearchDetailing").commit();
                        }
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Looks up every view from rootView; an exception from any lookup or from setTypeface is
     * swallowed, so fields after the failing line are not assigned.
     */
    private void instantiateViews() {

        try{

            researchList = (ListView) rootView.findViewById(R.id.researchList);

            lazyLoadingList = (ListView)rootView.findViewById(R.id.LazyLoadingLV);

            searchEditText = (EditText)rootView.findViewById(R.id.searchET);

            searchLayout = (LinearLayout)rootView.findViewById(R.id.searchLayout);

            closeButton = (ImageView)rootView.findViewById(R.id.closeBtn);

            noRecordLayout = (LinearLayout)rootView.findViewById(R.id.NoRecordLayout);
            noMeetingsText = (TextView)rootView.findViewById(R.id.NoMeetingsScheduledTV);
            noMeetingsText.setTypeface(typeface);

        }catch(Exception ex){}

    }


    /**
     * Turns one search response into a new mSearchModelList and shows it; the static id and name
     * lists are also replaced, so they now follow the search rows instead of the paged list.
     */
    private void parseSectorData(JSONArray array){

        try {

            mSearchModelList  = new ArrayList<Research_Model>();

            String id, sector, reportName, title, date,notes,videoLink;

            Constant.sIDList = new ArrayList<String>();
            Constant.sNameList = new ArrayList<String>();

            for(int i = 0; i < array.length(); i++){

                Research_Model model = new Research_Model();

                JSONObject obj = array.getJSONObject(i);

                if(obj != null){

                    String type = obj.optString("Attachments");
                    String company = obj.optString("Company");
                    String currentPrice = obj.optString("CurrentPrice");
                    date = obj.optString("Date");
                    notes = obj.optString("Notes");
                    id = obj.optString("Id");
                    String leadAuthorId = obj.optString("LeadAuthor");
                    String product = obj.optString("Product");
                    String recommendation = obj.optString("Recommendation");
                    reportName = obj.optString("ReportName");
                    sector = obj.optString("Sector");
                    String subAuthor = obj.optString("SubAuthor");
                    String targetPrice = obj.optString("TargetPrice");
                    title = obj.optString("Title");
                    String thumbnail = obj.optString("ThumbNail");
                    videoLink  = obj.optString("VideoLink");
                    String contentType  = obj.optString("ContentType");

                    JSONObject authorObj = obj.optJSONObject("Author");
                    // Author fields use getString, which throws JSONException when a key is
                    // missing; the outer catch swallows it, the remaining entries are dropped and
                    // setSearchDataToList is not reached. The video link is stored only when an
                    // Author object is present.
                    if(authorObj != null){
                        String name = authorObj.getString("Name");
                        String department = authorObj.getString("Department");
                        String email = authorObj.getString("EmailId");
                        String mobile = authorObj.getString("Mobile");
                        String userId = authorObj.getString("UserId");

                        model.setLeadAuthorID(userId);

                        model.setLeadAuthor(name);
                        model.setAuthorEmail(email);
                        model.setAuthorMobile(mobile);
                        model.setmVideoLink(videoLink);
                    }

                    model.setTitle(title);

                    model.setCompany(company);
                    model.setContentType(contentType);
                    model.setSector(sector);
                    model.setCurrentPrice(currentPrice);
                    model.setDate(date);
                    model.setDescription(notes);
                    model.setId(id);
                    model.setProduct(product);
                    model.setRecommendation(recommendation);
                    model.setReportName(reportName);

                    // Added in the same order as mSearchModelList, which lets a row index stand
                    // for a report id.
                    Constant.sIDList.add(id);
                    Constant.sNameList.add(reportName);

                }

                mSearchModelList.add(model);

            }

            // Runs inside onPostExecute on the main thread, so it may change views directly.
            setSearchDataToList();

        }catch(Exception ex){}

    }



    /**
     * Raw AsyncTask: execute gets a String[], which Java passes as the Object[] itself, so the
     * String[] cast in doInBackground holds.
     */
    private class AsyncForSectorSearch extends AsyncTask{

        protected String searchSectors(String... searchInput){

            String msg = null;
            try{

                // Only the first element is read; performSearchServer always passes a one-element
                // array.
                String searchText = searchInput[0];

                // encode the search text so it stays a single path segment
                if(!(TextUtils.isEmpty(searchText))){
                    // For example "oil & gas" becomes "oil%20%26%20gas".
                    searchText = Uri.encode(searchText);
                }

                // URL is base, method name, contact id and encoded text joined with slashes, with
                // the token passed separately. Any exception leaves msg null, which the result
                // handler treats as no data.
                msg = Utility.getData(Constant.sURL + Constant.sSearchMethodName + "/" + contactId + "/"  + searchText,token);

            }catch(Exception ex){}
            return msg;
        }



        protected void onSectorSearchResult(String result){


            // The loader opened in onPreExecute is closed on every outcome; a null or empty result
            // then shows nothing else.
            Utility.dismissLoader(context);
            // "Unable to connect" is treated as a failure marker, compared ignoring case, and
            // produces a snackbar instead of being parsed.
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            }

            if (!(TextUtils.isEmpty(result)) && !(result.equalsIgnoreCase("Unable to connect"))) {
                // When no array comes back, the list on screen is left as it was.
                JSONArray array = Utility.parseWebResponseAndGetData(result,context);
                if (array != null) {
                    parseSectorData(array);
                }
            }
        }



        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The result arrives as Object because the task is raw; searchSectors returns a String
            // or null, so the cast holds.
            onSectorSearchResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utility.setLoader(context,"Please wait..");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return searchSectors((String[]) params);
        }

    }


    /**
     * Sends the typed text as a search and closes the keyboard; an empty box gives a toast and
     * returns before the keyboard is touched.
     */
    private void performSearchServer(){

        try{
            if(searchEditText.getText() != null && searchEditText.getText().toString().length() > 0){
                String searchText = searchEditText.getText().toString();
                new AsyncForSectorSearch().execute(new String[]{searchText});
                // Cleared right after the task starts; parseSectorData later replaces it again
                // with the results.
                mSearchModelList = new ArrayList<Research_Model>();

            }else{
                Utility.showToast("Please enter text to search.",context);
                return;
            }
        }catch(Exception ex){}

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }



    // Lazy Loading

    private void parseSectorDataNew(JSONArray array){

        // Appends one next page to mSectorReportModelList and to the static id and name lists,
        // then refreshes the paged list; unlike the first-page parser it keeps the static lists
        // and only creates them when they are null.
        try {

            String id, sector, reportName, title, date,notes = "",videoLink;

            if (Constant.sIDList == null)
            {
                Constant.sIDList = new ArrayList<String>();
                Constant.sNameList = new ArrayList<String>();
            }

            // Set before the loop, so even a page whose parse stops part way still sets the count
            // used by the swipe check.
            loadedCount = array.length();

            for(int i = 0; i < array.length(); i++){

                Research_Model model = new Research_Model();

                JSONObject obj = array.getJSONObject(i);

                if(obj != null){

                    String type = obj.optString("Attachments");
                    String company = obj.optString("Company");
                    String currentPrice = obj.optString("CurrentPrice");
                    date = obj.optString("Date");
                    notes = obj.optString("Notes");
                    id = obj.optString("Id");
                    String leadAuthorId = obj.optString("LeadAuthor");
                    String product = obj.optString("Product");
                    String recommendation = obj.optString("Recommendation");
                    reportName = obj.optString("ReportName");
                    sector = obj.optString("Sector");
                    String subAuthor = obj.optString("SubAuthor");
                    String targetPrice = obj.optString("TargetPrice");
                    title = obj.optString("Title");
                    String thumbnail = obj.optString("ThumbNail");
                    videoLink  = obj.optString("VideoLink");
                    String contentType  = obj.optString("ContentType");

                    JSONObject authorObj = obj.optJSONObject("Author");
                    if(authorObj != null){
                        String name = authorObj.getString("Name");
                        String department = authorObj.getString("Department");
                        String email = authorObj.getString("EmailId");
                        String mobile = authorObj.getString("Mobile");
                        String userId = authorObj.getString("UserId");

                        model.setLeadAuthorID(userId);

                        model.setLeadAuthor(name);
                        model.setAuthorEmail(email);
                        model.setAuthorMobile(mobile);
                        model.setmVideoLink(videoLink);
                    }

                    model.setTitle(title);

                    model.setCompany(company);
                    model.setContentType(contentType);
                    model.setSector(sector);
                    model.setCurrentPrice(currentPrice);
                    model.setDate(date);
                    model.setDescription(notes);
                    model.setId(id);
                    model.setProduct(product);
                    model.setRecommendation(recommendation);
                    model.setReportName(reportName);

                    Constant.sIDList.add(id);
                    Constant.sNameList.add(reportName);

                    // Moves the paging cursor forward; after the loop it holds the id of the last
                    // entry, for example the tenth id of a 10-entry page.
                    lastReportId = id;
                }

                mSectorReportModelList.add(model);

            }

            // Three cases: rows already on screen get notifyDataSetChanged; data with no rows yet
            // is shown and bound to the adapter; no data at all shows the no-records layout.
            if(mSectorReportModelList != null && mSectorReportModelList.size() > 0 && lazyLoadingList.getChildCount() != 0){

                if (adapter != null) {
                    // onPostExecute already runs on the main thread, where runOnUiThread runs the
                    // Runnable at once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                adapter.notifyDataSetChanged();

                                if(lazyLoadingList != null)
                                    lazyLoadingList.invalidateViews();
                            }
                            catch (Exception ex)
                            {

                            }
                        }
                    });
                }
            }else if(mSectorReportModelList != null && mSectorReportModelList.size() > 0 && lazyLoadingList.getChildCount() == 0){

                try {
                    lazyLoadingList.setVisibility(View.VISIBLE);
                    noRecordLayout.setVisibility(View.GONE);
                    researchList.setVisibility(View.GONE);
                    lazyLoadingList.setAdapter(adapter);
                }catch(Exception ex){}

            }
            else
            {
                researchList.setVisibility(View.GONE);
                lazyLoadingList.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
            }

        }catch(Exception ex){}

    }


    /**
     * Fetches the page that follows lastReportId, with the same loader and result handling as the
     * other tasks.
     */
    private class AsyncForLazyLoading extends AsyncTask{

        protected String loadLazyData(String... sectorInput){

            String msg = null;
            try{
                // The id parsed last from the previous page is the cursor; contactId and token are
                // the same as for the first page.
                msg = Utility.getData(Constant.sURL + Constant.sResearchLazyLoadingMethodName + "/" + contactId + "/"  + lastReportId,token);

            }catch(Exception ex){}
            return msg;
        }



        protected void onLazyDataLoaded(String result){


            Utility.dismissLoader(context);
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            }

            if (!(TextUtils.isEmpty(result)) && !(result.equalsIgnoreCase("Unable to connect"))) {
                JSONArray array = Utility.parseWebResponseAndGetData(result,context);
                if (array != null) {
                    // Calls the fragment's parser, which appends to the pages already held.
                    parseSectorDataNew(array);
                }
            }
        }



        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            onLazyDataLoaded((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utility.setLoader(context,"Please wait..");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadLazyData((String[]) params);
        }

    }



    /**
     * Fetches the first page when the fragment holds no reports. Its own parseSectorDataNew hides
     * the fragment's method of the same name, so the call in onFirstTenRecordsLoaded resolves to
     * this task's version.
     */
    private class AsyncForFirstTenRecords extends AsyncTask{

        // First page: always starts fresh id/name lists
        private void parseSectorDataNew(JSONArray array){

            try {

                String id, sector, reportName, title, date,notes = "",videoLink;

                // Replaced, not appended: this task only runs while mSectorReportModelList is
                // empty, so the static lists and the report list start together at index 0.
                Constant.sIDList = new ArrayList<String>();
                Constant.sNameList = new ArrayList<String>();

                // Records the first page's size, e.g. 10 rows lets the next swipe ask for more, 4
                // rows stops paging.
                loadedCount = array.length();

                for(int i = 0; i < array.length(); i++){

                    Research_Model model = new Research_Model();

                    JSONObject obj = array.getJSONObject(i);

                    if(obj != null){

                        String type = obj.optString("Attachments");
                        String company = obj.optString("Company");
                        String currentPrice = obj.optString("CurrentPrice");
                        date = obj.optString("Date");
                        notes = obj.optString("Notes");
                        id = obj.optString("Id");
                        String leadAuthorId = obj.optString("LeadAuthor");
                        String product = obj.optString("Product");
                        String recommendation = obj.optString("Recommendation");
                        reportName = obj.optString("ReportName");
                        sector = obj.optString("Sector");
                        String subAuthor = obj.optString("SubAuthor");
                        String targetPrice = obj.optString("TargetPrice");
                        title = obj.optString("Title");
                        String thumbnail = obj.optString("ThumbNail");
                        videoLink  = obj.optString("VideoLink");
                        String contentType  = obj.optString("ContentType");

                        JSONObject authorObj = obj.optJSONObject("Author");
                        if(authorObj != null){
                            String name = authorObj.getString("Name");
                            String department = authorObj.getString("Department");
                            String email = authorObj.getString("EmailId");
                            String mobile = authorObj.getString("Mobile");
                            String userId = authorObj.getString("UserId");

                            model.setLeadAuthorID(userId);

                            model.setLeadAuthor(name);
                            model.setAuthorEmail(email);
                            model.setAuthorMobile(mobile);
                            model.setmVideoLink(videoLink);
                        }

                        model.setTitle(title);

                        model.setCompany(company);
                        model.setContentType(contentType);
                        model.setSector(sector);
                        model.setCurrentPrice(currentPrice);
                        model.setDate(date);
                        model.setDescription(notes);
                        model.setId(id);
                        model.setProduct(product);
                        model.setRecommendation(recommendation);
                        model.setReportName(reportName);

                        Constant.sIDList.add(id);
                        Constant.sNameList.add(reportName);

                        lastReportId = id;
                    }

                    mSectorReportModelList.add(model);

                }

                // Same three-way choice as the fragment's parser; on a first load the list usually
                // has no rows yet, so the middle branch shows it and binds the adapter.
                if(mSectorReportModelList != null && mSectorReportModelList.size() > 0 && lazyLoadingList.getChildCount() != 0){

                    if (adapter != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    adapter.notifyDataSetChanged();

                                    if(researchList != null)
                                        researchList.invalidateViews();
                                }
                                catch (Exception ex)
                                {

                                }
                            }
                        });
                    }
                }else if(mSectorReportModelList != null && mSectorReportModelList.size() > 0 && lazyLoadingList.getChildCount() == 0){

                    try {
                        lazyLoadingList.setVisibility(View.VISIBLE);
                        noRecordLayout.setVisibility(View.GONE);
                        researchList.setVisibility(View.GONE);
                        lazyLoadingList.setAdapter(adapter);
                    }catch(Exception ex){}

                }
                else
                {
                    researchList.setVisibility(View.GONE);
                    lazyLoadingList.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }

            }catch(Exception ex){}

        }

        /**
         * Asks for the first page with only the contact id in the path; sectorInput is not read.
         */
        protected String loadFirstTenRecords(String... sectorInput){

            String msg = null;
            try{
                msg = Utility.getData(Constant.sURL + Constant.sResearchTop10MethodName + "/" + contactId,token);

            }catch(Exception ex){}
            return msg;
        }



        protected void onFirstTenRecordsLoaded(String result){


            // Shares the loader, failure marker and parsing steps of the other two tasks' result
            // handlers.
            Utility.dismissLoader(context);
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            }

            if (!(TextUtils.isEmpty(result)) && !(result.equalsIgnoreCase("Unable to connect"))) {
                JSONArray array = Utility.parseWebResponseAndGetData(result,context);
                if (array != null) {
                    parseSectorDataNew(array);
                }
            }
        }



        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            onFirstTenRecordsLoaded((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utility.setLoader(context,"Please wait..");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadFirstTenRecords((String[]) params);
        }

    }

    /**
     * Shows search results in researchList with a new adapter each time and hides the paged list;
     * an empty result gives a toast plus the no-records layout.
     */
    private void setSearchDataToList(){

        try {
            if(mSearchModelList != null && mSearchModelList.size() > 0) {
                researchList.setVisibility(View.VISIBLE);
                lazyLoadingList.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.GONE);
                researchList.setAdapter(new Research_Listing_Adapter(context,mSearchModelList));
            }else {
                Utility.showToast("No reports found matching your search", context);
                researchList.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
                lazyLoadingList.setVisibility(View.GONE);
            }

        }catch(Exception ex){}

    }

    /**
     * Binds the shared adapter to the paged list again and restores the static id and name lists
     * from it; with no reports it shows the no-records layout.
     */
    private void setDataToList(){

        try {

            if(mSectorReportModelList != null && mSectorReportModelList.size() > 0) {

                noRecordLayout.setVisibility(View.GONE);
                researchList.setVisibility(View.GONE);
                lazyLoadingList.setVisibility(View.VISIBLE);
                lazyLoadingList.setAdapter(adapter);
                // Row i opens sIDList.get(i), which a search or another listing may have replaced.
                Constant.sIDList = new ArrayList<String>();
                Constant.sNameList = new ArrayList<String>();
                // Walks the reports in page order; with 20 reports after two pages, both lists end
                // with 20 entries at indexes 0 to 19, matching the rows.
                for(Research_Model model : mSectorReportModelList){
                    Constant.sIDList.add(model.getId());
                    Constant.sNameList.add(model.getReportName());
                }
            }
            else {
                researchList.setVisibility(View.GONE);
                lazyLoadingList.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
            }

        }catch(Exception ex){}

    }

}
