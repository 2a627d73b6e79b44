/*
 * Shows the companies of one sector and opens a company's report listing when a row is tapped.
 * onCreateView reads the sector id and name from the arguments and adjusts the Home_Screen header
 * icons. It then takes the contact id and token from the application object and, if online, starts
 * AsyncForCorporates. That task fetches the sector's stocks off the main thread. On completion it
 * parses the JSON into models and binds the last parsed company list to the ListView, or shows the
 * no-record layout instead. The companyList field links parsing, binding and the item click, which
 * indexes into it by position.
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
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.CompanyModel;
import research.srtek.com.research.model.Corporates_Model;

public class Sectors_Corporates_Listing extends Fragment {

    private View mRootView;
    private ListView mCorporatesListView;
    private TextView mCorporateTitle;
    private Context mContext;
    private LinearLayout mHeaderLayout;
    LinearLayout noRecordLayout;
    /**
     * The method name is joined into the request path as sURL + name + "/" + contactId + "/" +
     * sectorId.
     */
    private String mToken, mMethodName = "GetSectorWiseStocks";
    String sectorId, sectorName, contactId, emptyText="";
    /**
     * Holds the company list that is shown. The item click reads the same list by position, so it
     * must stay in step with the adapter.
     */
    ArrayList<CompanyModel> companyList;
    private ArrayList<Corporates_Model> mCorporatesModelList;
    Typeface boldTypeface;

    public Sectors_Corporates_Listing() {
    }

    /**
     * Fetches the sector's stock list for the current contact. doInBackground runs off the main
     * thread and onPostExecute runs back on it, so views are touched only after the response
     * arrives.
     */
    private class AsyncForCorporates extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Utility.setLoader(mContext, "Please wait..");
        }

        @Override
        protected String doInBackground(String... params) {
            String mCorporatesResponseData = null;
            try
            {
                // Any exception leaves the result null. onPostExecute then does nothing beyond
                // dismissing the loader, so neither the list nor the no-record layout is changed.
                mCorporatesResponseData = Utility.getData(Constant.sURL+mMethodName+"/"+contactId+"/"+sectorId, mToken);

            } catch (Exception e) {
            }
            return mCorporatesResponseData;
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.dismissLoader(mContext);

            // The literal "Unable to connect" is handled as a connection failure: a snack bar is
            // shown and nothing is parsed.
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect"))
            {
                Utility.showSnackBar(mRootView, mContext, Utility.getVisibleFragment(mContext));
            }

            if(!(TextUtils.isEmpty(result)) && !result.equalsIgnoreCase("Unable to connect"))
            {
                JSONArray mCorporateArrayData = Utility.parseWebResponseAndGetData(result, mContext);

                if (mCorporateArrayData != null)
                {
                    parseCorporatesData(mCorporateArrayData);
                }
            }
        }
    }

    /**
     * Builds one Corporates_Model per array element from its "CompnyLst" array and its "Sector"
     * object, then binds the list. An exception part way through is swallowed, and setDataToList
     * is then skipped.
     */
    private void parseCorporatesData (JSONArray mCorporateArrayData)
    {
        try
        {
            mCorporatesModelList = new ArrayList<>();

            for (int i = 0; i < mCorporateArrayData.length(); i++)
            {
                Corporates_Model cModel = new Corporates_Model();

                JSONObject mCorporateObj = mCorporateArrayData.getJSONObject(i);

                if (mCorporateObj != null)
                {
                    // These locals shadow the fields of the same name, so the fragment's own
                    // sector id and name are not changed by parsing.
                    String sectorId ="", sectorName ="";

                    JSONArray companyArray = mCorporateObj.optJSONArray("CompnyLst");
                    if(companyArray != null)
                    {
                        ArrayList<CompanyModel> mCompanyList = new ArrayList<>();
                        for(int j = 0; j < companyArray.length(); j++)
                        {
                            // optString returns an empty string for a missing key, so absent
                            // company fields come through as "".
                            String companyId = "", companyName = "", recommendation = "", videoLink = "";

                            CompanyModel companyModel = new CompanyModel();

                            JSONObject companyObj = companyArray.getJSONObject(j);

                            if (companyObj != null)
                            {
                                companyId = companyObj.optString("CompanyId");
                                companyName = companyObj.optString("CompanyName");
                                recommendation= companyObj.optString("Recommendation");
                                videoLink = companyObj.optString("VideoLink");

                                companyModel.setCompanyId(companyId);
                                companyModel.setCompanyName(companyName);
                                companyModel.setRecommendation(recommendation);
                                companyModel.setVideoLink(videoLink);

                                mCompanyList.add(companyModel);
                            }
                        }
                        cModel.setCompanyList(mCompanyList);
                        // Each element that has a CompnyLst replaces companyList. After the loop
                        // it holds the companies of the last such element, and that list is what
                        // gets displayed.
                        companyList = mCompanyList;
                    }

                    JSONObject sectorObj = mCorporateObj.optJSONObject("Sector");

                    if (sectorObj != null)
                    {
                        sectorId = sectorObj.optString("SectorId");
                        sectorName= sectorObj.optString("SectorName");

                        cModel.setSectorId(sectorId);
                        cModel.setSectorName(sectorName);
                    }
                    mCorporatesModelList.add(cModel);
                }
            }
            setDataToList();
        } catch (Exception e) {}
    }

    /**
     * Shows the list with a new adapter when companyList has entries. A null or empty list hides
     * the ListView and shows the no-record layout instead.
     */
    private void setDataToList()
    {
        try
        {
            if(companyList != null && companyList.size() > 0)
            {
                mCorporatesListView.setVisibility(View.VISIBLE);
                noRecordLayout.setVisibility(View.GONE);

                Corporates_List_Adapter adapter = new Corporates_List_Adapter(mContext,companyList);
                mCorporatesListView.setAdapter(adapter);
            }
            else
            {
                mCorporatesListView.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){}

    }

    /**
     * Must run after mRootView is inflated, because every lookup goes through it.
     */
    public void instantiateViews() {
        mCorporateTitle = (TextView) mRootView.findViewById(R.id.corporateName);
        mCorporatesListView = (ListView) mRootView.findViewById(R.id.corporatesView);
        mHeaderLayout = (LinearLayout) mRootView.findViewById(R.id.headerLayout);
        noRecordLayout = (LinearLayout) mRootView.findViewById(R.id.NoRecordLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.corporates, container, false);

        mContext = getActivity();

        // The activity is cast to Home_Screen, but the header controls below are reached through
        // static fields. The instance is only used for the null check.
        Home_Screen homeScreen = (Home_Screen) mContext;

        boldTypeface = Utility.getBoldFont(mContext);

        instantiateViews();

        // Without arguments, sectorId stays null, and the request path is built with the text
        // "null" in its place.
        if(getArguments()!=null)
        {
            sectorId = getArguments().getString("SectorId");
            sectorName = getArguments().getString("SectorName");
        }

        if(!TextUtils.isEmpty(sectorName))
        {
            mCorporateTitle.setText(sectorName);
            mCorporateTitle.setTypeface(boldTypeface);
        }

        // Switches the shared header into detail mode: back, the manager icon and the sector title
        // are shown, and the menu, add, next, search and the remaining icon are hidden. Each icon
        // is checked for null first.
        if (homeScreen != null)
        {
            if (Home_Screen.mBackIcon != null)
            {
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            }

            if (Home_Screen.mMenuIcon != null)
            {
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(sectorName) && Home_Screen.mHeaderTV != null)
            {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText(sectorName);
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

        MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
        if (myApplication != null) {
            contactId = myApplication.getmContactId();
            mToken = myApplication.getmToken();
        }

        // When offline, no request is made, and the list and the no-record layout keep their
        // inflated visibility.
        if (Utility.isConnectingToInternet(mContext)) {
            new AsyncForCorporates().execute("");
        }

        if (mCorporatesListView != null)
        {
            mCorporatesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String corporateId = "", corporateName = "";

                    // If companyList is still null, the report listing is opened with empty id and
                    // name strings.
                    if(companyList != null)
                    {
                        corporateId = companyList.get(position).getCompanyId();
                        corporateName = companyList.get(position).getCompanyName();
                    }

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Corporate_Report_Listing reportListing = new Corporate_Report_Listing();
                    Bundle bundle = new Bundle();
                    bundle.putString("CorporateId", corporateId);
                    bundle.putString("CorporateName", corporateName);
                    reportListing.setArguments(bundle);
                    // The transaction is added to the back stack, so Back returns to this listing
                    // instead of leaving the screen.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.containerView, reportListing, "CorporatesReportListing").commit();
                }
            });
        }

        return mRootView;
    }
}
