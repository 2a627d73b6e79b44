/*
 * Shows the signed-in contact's sectors of interest as pages in a ViewPager with a row of
 * radio-button dots, and shows the research reports of a chosen sector in a list that loads more
 * rows as the user drags past its end. onCreateView binds the widgets and sets the host screen's
 * toolbar. It then either fetches GetSectors through AsyncFoSector or rebuilds the pages from the
 * cached static sector list, and parseSectorData filters the reply before setDataDynamically
 * builds the dots and the pager. The static setSectorList marks the picked sector, fetches its
 * first reports through AsyncForFirstTenRecords, and installs a touch listener that starts
 * AsyncForLazyLoading with the last report id in the URL. Most state lives in static fields shared
 * by every instance and by the static nested tasks, so onCreateView must have run and bound the
 * views before setSectorList or any task touches them. Each report list is mirrored into
 * Constant.sIDList and Constant.sNameList in the same order as its rows.
 */
package research.srtek.com.research;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.Sector_Model;
import research.srtek.com.research.model.Sectort_Report_Model;

/**
 * Hosted only by a Home_Screen activity: onCreateView casts the context to it, and the report
 * tasks call runOnUiThread on it.
 */
public class Sectors_Fragment extends Fragment {
    /**
     * The most recently inflated root view; the static tasks pass it to the snack bar shown when a
     * request cannot connect.
     */
    private static View mRootView;
    /**
     * Session token and contact id copied from MyApplication in onCreateView; every request sends
     * the token and puts the contact id in the URL path.
     */
    static String mToken;
    static String mContactId;

    /**
     * The host activity, set in onCreateView before instantiateViews loads fonts through it; the
     * tasks use it for loaders and dialogs and cast it to Home_Screen.
     */
    private static Context mContext;
    static ViewPager mViewPager;
    static RadioGroup mPageGroup;

    /**
     * Shown only alongside the sector pages, yet its row clicks still index
     * mSectorReportModelList.
     */
    static ListView mSectorsListView;
    /**
     * The report list; its rows follow mSectorReportModelList order, and the swipe listener set in
     * setSectorList appends further pages to it.
     */
    static ListView mLazyListView;
    /**
     * Id of the last report row parsed by either task, sent as the final path segment of the
     * GetSectorWiseReportsLazy request; each parsed row overwrites it.
     */
    static String mLastReportId;
    static Button mSelectCompanyButton;
    static TextView mNoSectorTextView;
    /**
     * Id and name of the sector chosen through setSectorList; the id goes into both report URLs
     * and both go to the corporate listing. Null until a sector is chosen.
     */
    private static String mSectorId;
    private static String mSectorName;

    /**
     * Reports for the chosen sector. The list adapter wraps this same list, so the tasks add rows
     * here and then notify the adapter; onSaveInstanceState writes it under ModelList.
     */
    public static ArrayList<Sectort_Report_Model> mSectorReportModelList;

    private static String mMethodNameGetSectors = "GetSectors";

    /**
     * Page dot ids are this stride times the page index plus 88, e.g. page 0 gets 88 and page 2
     * gets 160088, giving each dot a distinct nonzero id.
     */
    static int mRadioIdStride = 80000;

    private static String mMethodNameGetSectorWiseReportsTop10 = "GetSectorWiseReportsTop10";
    private static String mMethodNameGetSectorWiseReportsLazy = "GetSectorWiseReportsLazy";
    /**
     * Size of the last batch either task parsed; the swipe listener asks for more only while it is
     * a multiple of 10, so a batch of 10 allows another page but a batch of 7 stops paging.
     */
    static int mFetchedCount =0;
    /**
     * Sectors whose interest flag is 1, without *All and others; null means not yet fetched, which
     * makes onCreateView call GetSectors.
     */
    static ArrayList<Sector_Model> mSectorModelList;
    static LinearLayout mNoSectorLayout;
    static LinearLayout mSectorLayout;
    Typeface mBoldFont;
    Typeface mMediumFont;
    /**
     * Number of sector pages, the list size divided by mPageSize and rounded up; it bounds both
     * page-change listeners. Instance fields, so a new fragment starts again at 0.
     */
    int mPageCount = 0;
    int mPageSize = 8;
    /**
     * Survives view recreation and is reused by setDataDynamically; setSectorList replaces it and
     * onDestroy clears it.
     */
    static Sector_viewPager_Adapter mPagerAdapter;
    static Sectort_Report_Listing_Adapter mReportListAdapter;
    /**
     * The listener installed by setSectorList, kept so setDataToList can attach it to a newly
     * inflated list; null until a sector has been chosen.
     */
    static View.OnTouchListener mSwipeListener;

    /**
     * Cached cast of mContext, used to post adapter refreshes.
     */
    static Home_Screen mHomeScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overwrites the static root, so tasks started from an earlier view report into this one.
        mRootView = inflater.inflate(R.layout.sectors_fragment, container, false);
        // Must be set before instantiateViews, which loads the fonts through it.
        mContext = getActivity();
        instantiateViews();
        // A retained instance is not destroyed on configuration changes, so onDestroy and its
        // cache clearing do not run on rotation.
        setRetainInstance(true);
        mNoSectorTextView.setTypeface(mMediumFont);
        MyApplication mApplicationContext = ((MyApplication)mContext.getApplicationContext());
        if(mApplicationContext!=null){
            mToken = mApplicationContext.getmToken();
            mContactId = mApplicationContext.getmContactId();
        }
        // The cast throws unless the host is a Home_Screen; its static toolbar widgets are then
        // set: back, add, next, search and mEdelIcon hidden, menu and mMgrIcon shown, and the
        // header titled Sectors.
        Home_Screen sSectorsActivity =((Home_Screen)mContext);
        if(sSectorsActivity!=null) {
            if(Home_Screen.mBackIcon!=null){
                Home_Screen.mBackIcon.setVisibility(View.GONE);
            }

            if(Home_Screen.mMenuIcon!=null){
                Home_Screen.mMenuIcon.setVisibility(View.VISIBLE);
            }


            if (Home_Screen.mHeaderTV != null) {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Sectors");
            }

            if (Home_Screen.mAddIcon != null) {
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mNextIcon != null) {
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            }

            if (Home_Screen.mSearchIcon != null) {
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mEdelIcon != null) {
                Home_Screen.mEdelIcon.setVisibility(View.GONE);
            }

            if (Home_Screen.mMgrIcon != null) {
                Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);
            }



        }


        // With no cached sectors they are fetched only when online, so offline with no cache
        // leaves the pager empty; cached sectors are paged again without a request.
        if(mSectorModelList==null){
            if(Utility.isConnectingToInternet(mContext))
                new AsyncFoSector().execute("");
        }else{
            setDataDynamically();
        }
        // Redraws reports kept in the static list by an earlier view, as when Back returns here
        // from a detail screen and the view is inflated again.
        if(mSectorReportModelList!=null){
            setDataToList();
        }
        if(mLazyListView!=null){
            mLazyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The position indexes the report list directly; the detail fragment receives
                    // only that position and the FirstTime flag, not the report itself.
                    if(mSectorReportModelList!=null&&position>=0) {
                        Sectort_Report_Model mReportModel = mSectorReportModelList.get(position);
                        if(mReportModel!=null&&!TextUtils.isEmpty(mReportModel.getId())) {
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            Research_Detailing_Fragment  fragment = new Research_Detailing_Fragment();
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("Position", position);
                            mBundle.putString("FirstTime", "YES");
                            fragment.setArguments(mBundle);
                            // The back-stack entry lets Back return to this fragment, whose view
                            // is then rebuilt from the static lists.
                            transaction.addToBackStack(null);
                            transaction.replace(R.id.containerView, fragment,"Research_Detailing_Fragment").commit();
                        }
                    }

                }
            });
        }



        // Opens the corporate listing for the chosen sector; mSectorId and mSectorName are read at
        // click time, so they are null if no sector was picked yet.
        if(mSelectCompanyButton!=null){
            mSelectCompanyButton.setTypeface(mMediumFont);
            mSelectCompanyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    Sectors_Corporates_Listing  fragment = new Sectors_Corporates_Listing();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("SectorId", mSectorId);
                    mBundle.putString("SectorName", mSectorName);
                    fragment.setArguments(mBundle);
                    transaction.addToBackStack(null);

                    transaction.replace(R.id.containerView, fragment,"SectorsCorporateListing").commit();
                }
            });
        }

        // Same behaviour as the report-row click, but it registers the detail screen under the tag
        // SectorReportDetailing.
        if(mSectorsListView!=null){

            mSectorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if(mSectorReportModelList!=null&&position>=0) {
                        Sectort_Report_Model mReportModel = mSectorReportModelList.get(position);
                        if(mReportModel!=null&&!TextUtils.isEmpty(mReportModel.getId())) {
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            Research_Detailing_Fragment  fragment = new Research_Detailing_Fragment();
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("Position", position);
                            mBundle.putString("FirstTime", "YES");
                            fragment.setArguments(mBundle);
                            transaction.addToBackStack(null);
                            transaction.replace(R.id.containerView, fragment,"SectorReportDetailing").commit();
                        }
                    }



                }
            });
        }
        // Replaces the static list with the copy saved under ModelList; this runs after
        // setDataToList above, so it does not change what this call draws.
        if(savedInstanceState!=null){
            mSectorReportModelList =
                    savedInstanceState.getParcelableArrayList("ModelList");

        }
        return mRootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // These lists and the pager adapter built on them are static and outlive the view, so
        // clearing them makes the next onCreateView fetch sectors again, and page them with a
        // new adapter, instead of rebuilding from the cache.
        mSectorModelList = null;
        mSectorReportModelList =null;
        mPagerAdapter = null;

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only a non-empty list is saved, so an empty one leaves ModelList absent and the restore
        // in onCreateView gets null.
        if (mSectorReportModelList != null &&
                mSectorReportModelList.size() > 0) {
            savedInstanceState.putParcelableArrayList("ModelList", mSectorReportModelList);
        }
    }

    /**
     * Rebuilds mSectorModelList from the GetSectors reply, keeping rows whose SectorInterest is 1
     * and dropping the names *All and others in any case. For example, Banks with interest 1 is
     * kept, Others with interest 1 is dropped, and IT with interest 0 is dropped. optString gives
     * an empty string for a missing key, so such a row fails the interest test. Any exception ends
     * parsing silently, and setDataDynamically is then never called.
     */
    private void parseSectorData(JSONArray array) {
        try {

            // A fresh list, so a second fetch replaces the sectors rather than appending to them.
            mSectorModelList = new ArrayList<>();
            for (int intCounter = 0; intCounter < array.length(); intCounter++) {
                Sector_Model mSectorModel = new Sector_Model();
                JSONObject mJSONObject = array.getJSONObject(intCounter);
                if (mJSONObject != null) {
                    String mSectorId = mJSONObject.optString("SectorId");
                    String mSectorInterest = mJSONObject.optString("SectorInterest");
                    String mSectorName = mJSONObject.optString("SectorName");
                    mSectorModel.setSectorId(mSectorId);
                    mSectorModel.setSectorInterest(mSectorInterest);
                    mSectorModel.setSectorName(mSectorName);
                    if (!TextUtils.isEmpty(mSectorName) && (mSectorName.equalsIgnoreCase("*All") ||
                            mSectorName.equalsIgnoreCase("others"))) {
                        continue;
                    }
                }
                if (mSectorModel.getSectorInterest() != null && mSectorModel.getSectorInterest().equalsIgnoreCase("1")) {
                    if (mSectorModelList != null) {
                        mSectorModelList.add(mSectorModel);
                    }
                }

            }
            setDataDynamically();
        } catch (Exception e) {

        }

    }

    /**
     * Builds one radio dot per page of sectors, binds the pager adapter, and links dot taps and
     * page swipes both ways; with no sectors it shows the update-preferences message and hides the
     * sector list.
     */
    private void setDataDynamically() {

        if (mSectorModelList != null && mSectorModelList.size() > 0) {
            mNoSectorLayout.setVisibility(View.VISIBLE);
            // Page count is the ceiling of size over mPageSize: 17 sectors give 17/8 = 2, and
            // since 17 > 16 one more page is added for 3; 16 sectors give exactly 2.
            int mSize = mSectorModelList.size();
            if (mSize != 0) {
                mPageCount = mSize / mPageSize;
            }
            if (mSize > (mPageCount * mPageSize)) {
                mPageCount++;
            }
            mSectorsListView.setVisibility(View.VISIBLE);
        } else {
            // mPageCount keeps its earlier value, 0 for a new fragment, so the loop below adds no
            // dots.
            mNoSectorLayout.setVisibility(View.VISIBLE);
            mNoSectorTextView.setText("No Preference updated, please update your preferences.");
            mNoSectorTextView.setVisibility(View.VISIBLE);
            mSectorsListView.setVisibility(View.GONE);
        }
        for (int intCount = 0; intCount < mPageCount; intCount++) {
            try {
                RadioButton radioButton = new RadioButton(mContext);
                radioButton.setId((mRadioIdStride * intCount) + 88);
                radioButton.setButtonDrawable(R.drawable.pager_selector);
                // The first dot starts checked; the group's change listener is set only later, so
                // this does not move the pager.
                if (intCount == 0) {
                    radioButton.setChecked(true);
                }
                radioButton.setPadding(10, 10, 10, 10);
                LinearLayout.LayoutParams rprms = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                rprms.setMargins(10, 0, 0, 0);
                radioButton.setLayoutParams(rprms);
                mPageGroup.addView(radioButton);
            } catch (Exception e) {

            }

        }
        // Reads the index of the checked dot, page 0 after a fresh build, and moves the pager
        // there before the adapter is bound.
        int checkedId = mPageGroup.getCheckedRadioButtonId();
        View checkedView = mPageGroup.findViewById(checkedId);
        int index = mPageGroup.indexOfChild(checkedView);
        mViewPager.setCurrentItem(index, true);
        if (mPagerAdapter == null) {
            mPagerAdapter = new Sector_viewPager_Adapter(mContext, mSectorModelList);
        }
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float v, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Keeps the dots in step with swipes; a page index at or past mPageCount falls
                // back to the first dot.
                if (pos < mPageCount) {
                    View radioButton = mPageGroup.getChildAt(pos);
                    int dotId = radioButton.getId();
                    mPageGroup.check(dotId);
                } else {
                    View radioButton = mPageGroup.getChildAt(0);
                    int dotId = radioButton.getId();
                    mPageGroup.check(dotId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tapping a dot moves the pager to that page. The two listeners feed each other: a swipe
        // checks a dot, and that change sets the pager to the page already shown.
        mPageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                View radioButton = radioGroup.findViewById(i);
                int index = radioGroup.indexOfChild(radioButton);
                if (index < mPageCount) {
                    mViewPager.setCurrentItem(index, true);
                }

            }
        });
    }

    /**
     * Shows the cached reports under a new adapter and refills the Constant id and name lists in
     * row order; with no reports it shows the no-research message instead. The select-company
     * button is shown either way, and any exception is swallowed.
     */
    private void setDataToList() {
        try {
            if (mSectorReportModelList != null && mSectorReportModelList.size() > 0) {
                mSectorLayout.setVisibility(View.VISIBLE);
                mSectorsListView.setVisibility(View.GONE);
                mLazyListView.setVisibility(View.VISIBLE);
                mNoSectorLayout.setVisibility(View.GONE);
                // The assignment keeps mReportListAdapter pointing at the adapter on screen, so
                // later lazy pages notify it.
                mLazyListView.setAdapter(mReportListAdapter = new Sectort_Report_Listing_Adapter(mContext, mSectorReportModelList));
                // Reattaches the stored swipe listener to this new list view; it is null if no
                // sector has been chosen while the static field lived.
                mLazyListView.setOnTouchListener(mSwipeListener);
                // Row i opens sIDList.get(i), which another listing may have replaced.
                Constant.sIDList = new ArrayList<>();
                Constant.sNameList = new ArrayList<>();
                for (Sectort_Report_Model model : mSectorReportModelList) {
                    Constant.sIDList.add(model.getId());
                    Constant.sNameList.add(model.getReportName());
                }
                mSelectCompanyButton.setVisibility(View.VISIBLE);
            } else {
                mLazyListView.setVisibility(View.GONE);
                mSectorsListView.setVisibility(View.GONE);
                mNoSectorLayout.setVisibility(View.VISIBLE);
                mNoSectorTextView.setText("No research found for this sector");
                mSelectCompanyButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Takes the sector the user picked: marks it selected in the sector list, redraws the pages,
     * then loads that sector's reports and installs the load-more listener. It relies on the
     * static views bound by the last onCreateView. A null sector_model, or a listed sector with a
     * null id, throws in the loop, and the final catch silently skips the rest.
     */
    public static void setSectorList(Sector_Model sector_model){
        try {
            if(mSectorModelList!=null&&mSectorModelList.size()>0){
                for(int intCount=0;intCount<mSectorModelList.size();intCount++){
                    // Ids are compared ignoring case, and every other sector is unmarked, so only
                    // sectors with the picked id stay selected.
                    if(mSectorModelList.get(intCount).getSectorId().equalsIgnoreCase(sector_model.getSectorId())){
                        mSectorModelList.get(intCount).setSectorSelected(true);
                    }else {
                        mSectorModelList.get(intCount).setSectorSelected(false);
                    }
                }
            }
            // A fresh adapter is forced so the pager redraws the new selection flags; the null
            // check after it always passes.
            mPagerAdapter =null;
            if (mPagerAdapter == null) {
                mPagerAdapter = new Sector_viewPager_Adapter(mContext, mSectorModelList);
            }

            mViewPager.setAdapter(mPagerAdapter);
            // Moves the pager to the page of the checked dot, which tracks the page the user was
            // on before the adapter was swapped.
            int checkedId = mPageGroup.getCheckedRadioButtonId();
            View checkedView = mPageGroup.findViewById(checkedId);
            int index = mPageGroup.indexOfChild(checkedView);
            mViewPager.setCurrentItem(index, true);
            if(sector_model!=null&&!TextUtils.isEmpty(sector_model.getSectorId())){
                mNoSectorLayout.setVisibility(View.GONE);
                mSectorLayout.setVisibility(View.VISIBLE);
                mSectorId = sector_model.getSectorId();
                mSectorName = sector_model.getSectorName();
                if(!TextUtils.isEmpty(mSectorId)){
                    // Empties the reports and detaches the list's adapter, so the list shows no
                    // rows; AsyncForFirstTenRecords then takes its no-rows branch and attaches its
                    // own adapter.
                    mSectorReportModelList = new ArrayList<>();
                    mReportListAdapter = new Sectort_Report_Listing_Adapter(mContext,mSectorReportModelList);
                    mLazyListView.setAdapter(null);
                    // The request runs only when online, but the swipe listener is installed
                    // either way.
                    if(Utility.isConnectingToInternet(mContext))
                        new AsyncForFirstTenRecords().execute("");
                    // Loads the next page when the user swipes up at the end of the list.
                    mLazyListView.setOnTouchListener(mSwipeListener = new View.OnTouchListener() {

                        float y0;

                        public boolean onTouch(View v, MotionEvent event) {

                            int lastVisibleItem;
                            int lastItemHeight;
                            int height;

                            int action = event.getAction();

                            // Comparing this y with the one saved on ACTION_DOWN tells whether the
                            // finger moved up (y0 > y1), which scrolls toward the end of the list.
                            float y1 = event.getY();

                            if (action == MotionEvent.ACTION_DOWN) {

                                y0 = y1;

                            }

                            else if (action == MotionEvent.ACTION_UP && y0 > y1) {

                                // More rows are loaded only when the last row is visible and its
                                // bottom fits inside the list, that is, when the end of the list
                                // is fully on screen.
                                lastVisibleItem = mLazyListView.getLastVisiblePosition();

                                // Position of the last row, e.g. 9 for ten rows.
                                int itemsCount = mLazyListView.getCount() - 1;

                                // A list cleared for a new sector has no rows and no adapter yet.
                                if (mLazyListView.getChildCount() != 0 && lastVisibleItem == itemsCount) {

                                    lastItemHeight = mLazyListView.getChildAt(mLazyListView.getChildCount() - 1).getBottom();

                                    height = mLazyListView.getHeight();

                                    // With ten rows, an upward drag ending with row 9 fully shown
                                    // and mFetchedCount at 10 starts a lazy load; after a lazy
                                    // batch of 7 it does not.
                                    if (lastItemHeight <= height && (mFetchedCount%10==0))
                                        new AsyncForLazyLoading().execute("");
                                }
                            }

                            // Returning false leaves the event to the list, so it still scrolls.
                            return false;

                        }



                    });
                }
            }

        }catch (Exception e){

        }
    }

    /**
     * Fetches the next batch of reports for mSectorId, passing mLastReportId, and appends it to
     * the current list. Being static, it reaches the fragment only through static fields, which
     * hold whatever the latest view bound.
     */
    private static class AsyncForLazyLoading extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            String mResponse = null;
            try {
                // Any failure leaves the response null, which onPostExecute ignores apart from
                // dismissing the loader.
                mResponse = Utility.getData(Constant.sURL + mMethodNameGetSectorWiseReportsLazy + "/" + mContactId + "/" + mSectorId + "/" + mLastReportId, mToken);
            } catch (Exception e) {

            }
            return mResponse;
        }

        protected void onPreExecute() {
            Utility.setLoader(mContext, "Please wait..");
        }

        protected void onPostExecute(String result) {
            Utility.dismissLoader(mContext);
            // A reply equal to Unable to connect, in any case, shows the snack bar and is not
            // parsed; any other non-empty reply goes to parseWebResponseAndGetData.
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(mRootView, mContext, Utility.getVisibleFragment(mContext));
            }
            if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                JSONArray mJSONArray = Utility.parseWebResponseAndGetData(result, mContext);
                if (mJSONArray != null) {
                    parseSectorDataNew(mJSONArray);
                }
            }

        }
        /**
         * Appends each row to the report list and to the Constant lists, so list positions keep
         * matching rows across batches; the Constant lists are created only if missing.
         * mFetchedCount becomes this batch's size.
         */
        private void parseSectorDataNew(JSONArray array) {
            try {
                if(Constant.sIDList==null){
                    Constant.sIDList =new ArrayList<>();
                    Constant.sNameList =new ArrayList<>();
                }
                mFetchedCount=array.length();
                for (int intCounter = 0; intCounter < array.length(); intCounter++) {
                    Sectort_Report_Model mReportModel = new Sectort_Report_Model();
                    JSONObject mJSONObject = array.getJSONObject(intCounter);
                    if (mJSONObject != null) {
                        mJSONObject.optString("Attachments");
                        String mCompany = mJSONObject.optString("Company");
                        String mCurrentPrice = mJSONObject.optString("CurrentPrice");
                        String mDate = mJSONObject.optString("Date");
                        String mNotes = mJSONObject.optString("Notes");
                        String mId = mJSONObject.optString("Id");
                        mJSONObject.optString("LeadAuthor");
                        String mLeadAuthorID = "";
                        String mProduct = mJSONObject.optString("Product");
                        String mRecommendation = mJSONObject.optString("Recommendation");
                        String mReportName = mJSONObject.optString("ReportName");
                        String mSector = mJSONObject.optString("Sector");
                        mJSONObject.optString("SubAuthor");
                        mJSONObject.optString("TargetPrice");
                        String mTitle = mJSONObject.optString("Title");
                        mJSONObject.optString("ThumbNail");
                        String myoutubeURL = mJSONObject.optString("VideoLink");
                        String mContentType = mJSONObject.optString("ContentType");
                        JSONObject mAuthorJSON = mJSONObject.optJSONObject("Author");
                        if (mAuthorJSON != null) {
                           // getString throws if an Author key is missing; the catch then ends
                           // parsing, so earlier rows of the batch stay in the list but none of
                           // the refresh steps below run.
                           String mName = mAuthorJSON.getString("Name");
                            mAuthorJSON.getString("Department");
                            String mEmail = mAuthorJSON.getString("EmailId");
                            String mContact = mAuthorJSON.getString("Mobile");
                            mLeadAuthorID = mAuthorJSON.getString("UserId");
                            mReportModel.setLeadAuthorID(mLeadAuthorID);
                            mReportModel.setLeadAuthor(mName);
                            mReportModel.setAuthorEmail(mEmail);
                            mReportModel.setAuthorMobile(mContact);
                            mReportModel.setmVideoLink(myoutubeURL);
                        }
                        mReportModel.setTitle(mTitle);
                        mReportModel.setCompany(mCompany);
                        mReportModel.setContentType(mContentType);
                        mReportModel.setSector(mSector);
                        mReportModel.setCurrentPrice(mCurrentPrice);
                        mReportModel.setDate(mDate);
                        mReportModel.setDescription(mNotes);
                        mReportModel.setId(mId);
                        mReportModel.setProduct(mProduct);
                        mReportModel.setRecommendation(mRecommendation);
                        mReportModel.setReportName(mReportName);
                        Constant.sIDList.add(mId);
                        Constant.sNameList.add(mReportName);
                        // Set for each row, so after the loop it holds the last row's id for the
                        // next request.
                        mLastReportId=mId;
                    }
                    mSectorReportModelList.add(mReportModel);
                }
                // When rows are already on screen the adapter is only notified; onPostExecute runs
                // on the UI thread, so runOnUiThread executes the refresh at once.
                if(mSectorReportModelList!=null&&mSectorReportModelList.size()>0&&mLazyListView.getChildCount() != 0){

                    if(mReportListAdapter!=null){
                        if(mHomeScreen==null)
                            mHomeScreen =(Home_Screen) mContext;
                        mHomeScreen.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(mReportListAdapter!=null) {
                                        mReportListAdapter.notifyDataSetChanged();
                                        if(mLazyListView!=null)
                                            mLazyListView.invalidateViews();
                                    }
                                } catch (Exception e) {

                                }

                            }
                        });

                    }
                }else if (mSectorReportModelList!=null&&mSectorReportModelList.size()>0&&mLazyListView.getChildCount() == 0) {

                    try {

                        mLazyListView.setAdapter(mReportListAdapter);

                    } catch (Exception e) {

                    }

                } else {

                    // Reached only when the list is still empty after this batch; the dialog is
                    // not cancelable, so only its OK button closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setMessage("No such record found.");

                    builder.setCancelable(false);

                    builder.setPositiveButton( "OK", new DialogInterface.OnClickListener()

                            {
                                public void onClick(final DialogInterface dialog, int id) {

                                    dialog.cancel();

                                }
                            });

                    builder.create().show();

                }

            } catch (Exception e) {

            }

        }

    }
    /**
     * Fetches the first reports for mSectorId, with no last-report id in the URL, and replaces the
     * report list, the adapter and the Constant lists.
     */
    private static class AsyncForFirstTenRecords extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            String mResponse = null;
            try {
                mResponse = Utility.getData(Constant.sURL + mMethodNameGetSectorWiseReportsTop10 + "/" + mContactId + "/" + mSectorId, mToken);
            } catch (Exception e) {

            }
            return mResponse;
        }

        protected void onPreExecute() {
            Utility.setLoader(mContext, "Please wait..");
        }

        protected void onPostExecute(String result) {
            Utility.dismissLoader(mContext);
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(mRootView, mContext, Utility.getVisibleFragment(mContext));
            }
            if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                JSONArray mJSONArray = Utility.parseWebResponseAndGetData(result, mContext);
                if (mJSONArray != null) {
                    // A new list and an adapter over it replace those set up in setSectorList, so
                    // the parser fills the list that this adapter shows.
                    mSectorReportModelList = new ArrayList<>();
                    mReportListAdapter = new Sectort_Report_Listing_Adapter(mContext,mSectorReportModelList);
                    parseSectorDataNew(mJSONArray);
                }
            }

        }
        private void parseSectorDataNew(JSONArray array) {
            try {

                // Resets the Constant lists, whereas the lazy parser appends to them.
                Constant.sIDList = new ArrayList<>();
                Constant.sNameList = new ArrayList<>();
                mFetchedCount=array.length();
                for (int intCounter = 0; intCounter < array.length(); intCounter++) {
                    Sectort_Report_Model mReportModel = new Sectort_Report_Model();
                    JSONObject mJSONObject = array.getJSONObject(intCounter);
                    if (mJSONObject != null) {
                        mJSONObject.optString("Attachments");
                        String mCompany = mJSONObject.optString("Company");
                        String mCurrentPrice = mJSONObject.optString("CurrentPrice");
                        String mDate = mJSONObject.optString("Date");
                        String mNotes = mJSONObject.optString("Notes");
                        String mId = mJSONObject.optString("Id");
                        mJSONObject.optString("LeadAuthor");
                        String mLeadAuthorID = "";
                        String mProduct = mJSONObject.optString("Product");
                        String mRecommendation = mJSONObject.optString("Recommendation");
                        String mReportName = mJSONObject.optString("ReportName");
                        String mSector = mJSONObject.optString("Sector");
                        mJSONObject.optString("SubAuthor");
                        mJSONObject.optString("TargetPrice");
                        String mTitle = mJSONObject.optString("Title");
                        mJSONObject.optString("ThumbNail");
                        String myoutubeURL = mJSONObject.optString("VideoLink");
                        String mContentType = mJSONObject.optString("ContentType");
                        JSONObject mAuthorJSON = mJSONObject.optJSONObject("Author");
                        if (mAuthorJSON != null) {
                            String mName = mAuthorJSON.getString("Name");
                            mAuthorJSON.getString("Department");
                            String mEmail = mAuthorJSON.getString("EmailId");
                            String mContact = mAuthorJSON.getString("Mobile");
                            mLeadAuthorID = mAuthorJSON.getString("UserId");
                            mReportModel.setLeadAuthorID(mLeadAuthorID);
                            mReportModel.setLeadAuthor(mName);
                            mReportModel.setAuthorEmail(mEmail);
                            mReportModel.setAuthorMobile(mContact);
                            mReportModel.setmVideoLink(myoutubeURL);
                        }
                        mReportModel.setTitle(mTitle);
                        mReportModel.setCompany(mCompany);
                        mReportModel.setContentType(mContentType);
                        mReportModel.setSector(mSector);
                        mReportModel.setCurrentPrice(mCurrentPrice);
                        mReportModel.setDate(mDate);
                        mReportModel.setDescription(mNotes);
                        mReportModel.setId(mId);
                        mReportModel.setProduct(mProduct);
                        mReportModel.setRecommendation(mRecommendation);
                        mReportModel.setReportName(mReportName);
                        Constant.sIDList.add(mId);
                        Constant.sNameList.add(mReportName);
                        mLastReportId=mId;
                    }
                    mSectorReportModelList.add(mReportModel);
                }
                // If the list already shows rows, the adapter is only notified; after
                // setSectorList detaches the adapter the list has none, so the usual path is the
                // branch that attaches the new adapter.
                if(mSectorReportModelList!=null&&mSectorReportModelList.size()>0&&mLazyListView.getChildCount() != 0){
                    if(mReportListAdapter!=null) {
                        mHomeScreen =(Home_Screen) mContext;
                        mHomeScreen.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(mReportListAdapter!=null) {
                                        mReportListAdapter.notifyDataSetChanged();
                                        if(mSectorsListView!=null)
                                            mSectorsListView.invalidateViews();
                                    }
                                } catch (Exception e) {

                                }

                            }
                        });
                    }
                }else if (mSectorReportModelList!=null&&mSectorReportModelList.size()>0&&mLazyListView.getChildCount() == 0) {
                    try {
                        mLazyListView.setVisibility(View.VISIBLE);
                        mSectorsListView.setVisibility(View.GONE);
                        mLazyListView.setAdapter(mReportListAdapter);
                        mSelectCompanyButton.setVisibility(View.VISIBLE);

                    } catch (Exception e) {

                    }

                } else {
                    // An empty reply leaves mFetchedCount at 0, but with no rows on screen the
                    // child-count check in the swipe listener keeps it from asking for more.
                    mLazyListView.setVisibility(View.GONE);
                    mSectorsListView.setVisibility(View.GONE);
                    mNoSectorLayout.setVisibility(View.VISIBLE);
                    mNoSectorTextView.setText("No research found for this sector");
                    mSelectCompanyButton.setVisibility(View.VISIBLE);
                    mSectorReportModelList.clear();

                }

            } catch (Exception e) {

            }

        }

    }
    /**
     * Fetches the contact's sectors. Unlike the report tasks it is an inner class, because it
     * calls the instance method parseSectorData, and it dismisses the loader only after parsing.
     */
    private class AsyncFoSector extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            String mResponse = null;
            try {
                mResponse = Utility.getData(Constant.sURL + mMethodNameGetSectors + "/" + mContactId, mToken);
            } catch (Exception e) {

            }
            return mResponse;
        }

        protected void onPreExecute() {
            Utility.setLoader(mContext, "Please wait..");
        }

        protected void onPostExecute(String result) {

            // Handles Unable to connect the same way as the report tasks.
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(mRootView,mContext,Utility.getVisibleFragment(mContext));
            }
            if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                JSONArray mJSONArray = Utility.parseWebResponseAndGetData(result,mContext);
                if (mJSONArray != null) {
                    parseSectorData(mJSONArray);
                }
            }
            Utility.dismissLoader(mContext);
        }
    }
    /**
     * Binds the static widget fields to this view's widgets, so the static tasks and setSectorList
     * update the current screen; mRootView and mContext must already be set.
     */
    private void instantiateViews() {
        mNoSectorLayout = (LinearLayout) mRootView.findViewById(R.id.NoSectorLayout);
        mSectorLayout = (LinearLayout) mRootView.findViewById(R.id.SectorLayout);
        mSectorsListView = (ListView) mRootView.findViewById(R.id.sectorslist);
        mLazyListView = (ListView) mRootView.findViewById(R.id.LazyLoadingLV);
        mSelectCompanyButton = (Button) mRootView.findViewById(R.id.selectCompany);
        mBoldFont = Utility.getBoldFont(mContext);
        mMediumFont = Utility.getMediumFont(mContext);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        mPageGroup = (RadioGroup) mRootView.findViewById(R.id.page_group);
        mNoSectorTextView = (TextView) mRootView.findViewById(R.id.NoSectorSelectedTV);
    }

}
