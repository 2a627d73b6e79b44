/*
 * Lists the reports for one corporate, whose id and name come from the fragment arguments, and
 * opens a detail screen when a row is tapped. onCreateView reuses a list kept in the instance or
 * restored from saved state. Otherwise it starts AsyncForCorporateReport, which fetches the
 * reports, parseSectorData turns them into Sectort_Report_Model objects, and setDataToList shows
 * them. Besides filling the ListView, both methods rebuild the global Constant.sIDList and
 * Constant.sNameList in row order. The detail fragment receives only the tapped position, which
 * indexes that same order.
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
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.Sectort_Report_Model;

public class Corporate_Report_Listing extends Fragment
{
    /**
     * The ids come from the arguments and the application object. They are read in onCreateView
     * before any fetch uses them.
     */
    private String mContactId, mToken, mCorporateId, mCorporateName;
    private String mMethodName = "GetStockWiseReports";
    private View mRootView;
    Typeface typeface;
    private Context mContext;
    RelativeLayout mainLayout;
    private LinearLayout mHeaderLayout;
    private ListView mSectorListView;
    LinearLayout noRecordLayout;
    /**
     * This list outlives the view: it is kept in the fragment instance and is saved to the state
     * bundle under "ModelList", so Sectort_Report_Model must be Parcelable.
     */
    private ArrayList<Sectort_Report_Model> mSectorReportModelList;

    /**
     * Must run after mRootView is inflated. Exceptions are not caught here.
     */
    private void instantiateViews()
    {
        mainLayout = (RelativeLayout) mRootView.findViewById(R.id.MainLayout);
        mSectorListView = (ListView) mRootView.findViewById(R.id.sectorslist);
        mHeaderLayout = (LinearLayout) mRootView.findViewById(R.id.headerLayout);
        noRecordLayout = (LinearLayout) mRootView.findViewById(R.id.NoRecordLayout);

    }

    /**
     * Starts a new model list and resets both global lists to empty, then appends one entry to
     * each list per report. optString returns "" for missing keys. Any exception skips
     * setDataToList, so nothing new is shown, and the global lists keep the entries added so far.
     */
    private void parseSectorData(JSONArray jsonArray)
    {
        try
        {
            mSectorReportModelList = new ArrayList<Sectort_Report_Model>();
            Constant.sIDList = new ArrayList<String>();
            Constant.sNameList = new ArrayList<String>();

            for (int i=0; i<jsonArray.length(); i++)
            {
                Sectort_Report_Model sectort_report_model = new Sectort_Report_Model();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (jsonObject != null)
                {
                    String attachments = jsonObject.optString("Attachments");
                    String company = jsonObject.optString("Company");
                    String currentprice = jsonObject.optString("CurrentPrice");
                    String date = jsonObject.optString("Date");
                    String notes = jsonObject.optString("Notes");
                    String id = jsonObject.optString("Id");
                    String leadauthor = jsonObject.optString("LeadAuthor");
                    String product = jsonObject.optString("Product");
                    String recommendation = jsonObject.optString("Recommendation");
                    String reportname = jsonObject.optString("ReportName");
                    String sector = jsonObject.optString("Sector");
                    String subauthor = jsonObject.optString("SubAuthor");
                    String targetprice = jsonObject.optString("TargetPrice");
                    String title = jsonObject.optString("Title");
                    String leadAuhorId = jsonObject.optString("LeadAuthorID");
                    String videoLink = jsonObject.optString("VideoLink");
                    String contentType = jsonObject.optString("ContentType");

                    sectort_report_model.setTitle(title);
                    sectort_report_model.setCompany(company);
                    sectort_report_model.setContentType(contentType);
                    sectort_report_model.setSector(sector);
                    sectort_report_model.setCurrentPrice(currentprice);
                    sectort_report_model.setDate(date);
                    sectort_report_model.setDescription(notes);
                    sectort_report_model.setId(id);
                    sectort_report_model.setLeadAuthor(leadauthor);
                    sectort_report_model.setProduct(product);
                    sectort_report_model.setRecommendation(recommendation);
                    sectort_report_model.setReportName(reportname);
                    // This value and the lead author set above are overwritten by the nested
                    // Author object's values when that object is present.
                    sectort_report_model.setLeadAuthorID(leadAuhorId);
                    sectort_report_model.setmVideoLink(videoLink);

                    // optJSONObject returns null when "Author" is missing or not an object.
                    // Inside, getString throws on any missing key, which abandons the whole parse
                    // through the outer catch.
                    JSONObject authorObject = jsonObject.optJSONObject("Author");
                    if (authorObject != null)
                    {
                        String name = authorObject.getString("Name");
                        String department = authorObject.getString("Department");
                        String emailId = authorObject.getString("EmailId");
                        String mobileNumber = authorObject.getString("Mobile");
                        String userId = authorObject.getString("UserId");
                        sectort_report_model.setLeadAuthorID(userId);
                        sectort_report_model.setLeadAuthor(name);
                        sectort_report_model.setAuthorEmail(emailId);
                        sectort_report_model.setAuthorMobile(mobileNumber);
                    }
                    Constant.sIDList.add(id);
                    Constant.sNameList.add(reportname);
                }
                mSectorReportModelList.add(sectort_report_model);
            }
            // Runs only after every element has parsed without an exception.
            setDataToList();

        } catch (Exception e){}
    }

    /**
     * Rebuilds the global lists from the model list because a restored list skips parseSectorData.
     * For 3 reports, both lists end with entries 0 to 2, which match the rows. An empty or null
     * list shows noRecordLayout and leaves the globals untouched.
     */
    private void setDataToList()
    {
        try
        {
            if(mSectorReportModelList != null && mSectorReportModelList.size() > 0)
            {

                // The lists are nulled and then recreated on the first pass of the loop. Because
                // the size is above 0, they always end non-null.
                Constant.sIDList=null;
                Constant.sNameList=null;

                for(int i=0; i<mSectorReportModelList.size(); i++)
                {
                    if(Constant.sIDList==null)
                    {
                        Constant.sIDList=new ArrayList<String>();
                        Constant.sNameList=new ArrayList<String>();
                    }
                    Constant.sIDList.add(mSectorReportModelList.get(i).getId());
                    Constant.sNameList.add(mSectorReportModelList.get(i).getReportName());
                }
                mSectorListView.setVisibility(View.VISIBLE);
                mSectorListView.setAdapter(new Sectort_Report_Listing_Adapter(mContext, mSectorReportModelList));
                noRecordLayout.setVisibility(View.GONE);
            }
            else
            {
                mSectorListView.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){}

    }

    private class AsyncForCorporateReport extends AsyncTask
    {
        @Override
        protected void onPreExecute() {
            Utility.setLoader(mContext, "Please wait..");
        }

        protected String fetchReport(String... data)
        {
            String jsonData = null;
            try
            {
                // The argument is ignored. With contact "12" and corporate "345", the request goes
                // to sURL + "GetStockWiseReports/12/345". Any exception returns null.
                jsonData = Utility.getData(Constant.sURL+ mMethodName+"/"+mContactId+"/"+ mCorporateId, mToken);
            }
            catch (Exception e) {}
            return jsonData;
        }
        /**
         * Dismisses the loader first, shows the snackbar for the exact text "Unable to connect" in
         * any letter case, and parses any other non-empty reply. A null data array leaves the
         * screen as it is.
         */
        protected void handleReport (String jsonData)
        {
            Utility.dismissLoader(mContext);
            if(!TextUtils.isEmpty(jsonData)&&jsonData.equalsIgnoreCase("Unable to connect"))
            {
                Utility.showSnackBar(mRootView, mContext, Utility.getVisibleFragment(mContext));
            }

            if (!TextUtils.isEmpty(jsonData) && !jsonData.equalsIgnoreCase("Unable to connect"))
            {
                JSONArray sectorsArray = Utility.parseWebResponseAndGetData(jsonData, mContext);
                if (sectorsArray != null)
                {
                    parseSectorData(sectorsArray);
                }
            }
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchReport((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            String jsonData = (String) o;
            handleReport(jsonData);
        }
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false for attachToRoot leaves attaching the view to the fragment machinery. The
        // views are then looked up, before the arguments are read.
        mRootView = inflater.inflate(R.layout.company_report_listing_with_stats, container, false);
        mContext = getActivity();
        typeface=Utility.getMediumFont(mContext);
        instantiateViews();

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // This reads the same bundle again through getArguments. Missing keys leave the id
            // null, so "null" goes into the request path.
            mCorporateId = getArguments().getString("CorporateId");
            mCorporateName = getArguments().getString("CorporateName");
        }
        final Home_Screen mainActivity = (Home_Screen) mContext;
        if (mainActivity != null)
        {
            if (Home_Screen.mBackIcon != null)
            {
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            }
            if (Home_Screen.mMenuIcon != null)
            {
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mHeaderTV != null)
            {
                // With an empty or missing name, the header is left as the previous screen set it.
                if (!TextUtils.isEmpty(mCorporateName))
                {
                    Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                    Home_Screen.mHeaderTV.setText(mCorporateName);
                }
            }
            if (Home_Screen.mAddIcon != null)
            {
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mNextIcon != null)
            {
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mSearchIcon != null)
            {
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mEdelIcon != null)
            {
                Home_Screen.mEdelIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mMgrIcon != null)
            {
                Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);
            }
        }
        MyApplication application = (MyApplication) mContext.getApplicationContext();
        if (application != null)
        {
            mContactId = application.getmContactId();
            mToken = application.getmToken();
        }
        // The bundle holds a list only if one was non-empty when state was saved.
        if(savedInstanceState != null)
        {
            mSectorReportModelList = savedInstanceState.getParcelableArrayList("ModelList");
        }
        // The list is reused without a fetch when it was restored, or when the view is rebuilt
        // while the instance keeps its field, as on return from the back stack.
        if (mSectorReportModelList != null && mSectorReportModelList.size() > 0)
        {
            setDataToList();
        }

        else
        {
            // When offline, there is no request and no message, and the layout's initial
            // visibility stays.
            if (Utility.isConnectingToInternet(mContext))
            {
                new AsyncForCorporateReport().execute(new String[]{""});
            }
        }
        if (mSectorListView != null)
        {
            mSectorListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (mSectorReportModelList != null)
                    {
                        // The position is used directly as an index into mSectorReportModelList.
                        if (position >= 0)
                        {
                            Sectort_Report_Model reportModel = mSectorReportModelList.get(position);
                            if (reportModel != null)
                            {
                                // A report with an empty id ignores the tap.
                                if (!TextUtils.isEmpty(reportModel.getId()))
                                {
                                    FragmentTransaction researchFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    Research_Detailing_Fragment research_detailing_fragment = new Research_Detailing_Fragment();
                                    Bundle bundle = new Bundle();
                                    // Only the position and the "FirstTime" flag are passed, not
                                    // the report id. The position matches the index in
                                    // Constant.sIDList because both follow the same order.
                                    bundle.putInt("Position", position);
                                    bundle.putString("FirstTime", "YES");
                                    research_detailing_fragment.setArguments(bundle);
                                    // Adding to the back stack means pressing back returns to this
                                    // listing. Its view is then rebuilt from the kept list without
                                    // a new fetch.
                                    researchFragmentTransaction.addToBackStack(null);
                                    researchFragmentTransaction.replace(R.id.containerView, research_detailing_fragment, "Research_Detailing_Fragment").commit();
                                }
                            }
                        }
                    }
                }
            });
        }
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // An empty or null list is not saved, so a restore finds nothing and fetches again.
        if (mSectorReportModelList != null && mSectorReportModelList.size() > 0)
        {
            outState.putParcelableArrayList("ModelList", mSectorReportModelList);
        }
    }
}
