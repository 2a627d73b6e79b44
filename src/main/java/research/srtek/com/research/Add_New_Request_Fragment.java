/*
 * Builds the "Add New Request" search form, which has two collapsible sections: one searches by
 * city, corporate status and several sectors, the other by a corporate name picked from server
 * suggestions. On view creation it sets the host activity's header icons, fills the three spinners
 * from the BindMettingReqInfo web call or from lists this instance already holds, and wires
 * listeners that record each choice. The Search button checks whichever section is open and
 * replaces the container with Search_Request_Fragment, passing the chosen ids. Static fields keep
 * the open section and chosen values, so a rebuilt view shows the same state.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Add_New_Request_Fragment extends Fragment {

    /**
     * Set in onCreateView to the hosting activity, and used later for toasts, the loader, adapters
     * and the cast to Home_Screen.
     */
    Context context;
    /**
     * Read from MyApplication on each view creation; contactId goes into both request URLs and
     * token is passed to Utility.getData.
     */
    String contactId, token;
    Spinner sectorSpinner, corpStatusSpinner, citySpinner;
    /**
     * Path segments appended to Constant.sURL, followed by "/" and contactId; the corporate path
     * also takes the search text.
     */
    String spinnerDataPath = "BindMettingReqInfo";
    String corpDataPath = "GetCorporates";
    /**
     * Map a displayed name to its server id, so two entries with the same name keep only the id of
     * the later one. parseData maps each placeholder ("Select City", "Select Sector", "Select
     * Corporate Status") to "0".
     */
    HashMap<String, String> sectorIdMap, cityIdMap, corpIdMap, corpStatusMap;
    /**
     * Adapter backing lists; in the first three, index 0 is always the placeholder that parseData
     * inserts before the server values.
     */
    ArrayList<String> sectorNames, cityNames, corpStatusNames, corpNames;
    Button searchButton;
    /**
     * Either "SectorLayout" or "CorpLayout", and always compared ignoring case. Being static, it
     * outlives this view and this instance, so the section left open is reopened next time.
     */
    public static String mSelectedLayout = "SectorLayout";
    ImageView sectorArrowImage, corpArrowImage;
    AutoCompleteTextView locationAutoComplete, corpAutoComplete;
    ScrollView mainScrollView;
    /**
     * Static copies of the last city and corporate status texts, written by the spinner listeners;
     * onCreateView restores the form only when both are non-empty.
     */
    public static String mCityStrSelected, mCorpStrSelected;
    public static String mSectorStrSelected;
    LinearLayout sectorHeadingLayout, corpHeadingLayout, sectorContentLayout, corpContentLayout, summaryLayout;
    TextView sectorHeadingTextView, corpHeadingTextView;
    View rootView;
    Typeface regularFont, boldFont;
    /**
     * selectedSectors holds the sector names in the order they were picked, with no repeats
     * because the sector listener checks contains first. filteredCityNames is rebuilt by the city
     * text watcher.
     */
    ArrayList<String> selectedSectors, filteredCityNames;
    /**
     * The latest corporate text typed. AsyncForCorpAutoComplt reads it on its background thread
     * and may replace its spaces with "%20".
     */
    String corpSearchText;
    /**
     * Taken from the "TeaserID" argument only when non-empty, and forwarded unchanged by both
     * search branches.
     */
    String teaserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.add_new_request_fragment, container, false);
        context = getActivity();

        //Instantiate the elements of the rootView here.
        instantiateView();

        if (getArguments() != null){
            if (getArguments().getString("TeaserID") != null && getArguments().getString("TeaserID").length() > 0){
                teaserId = getArguments().getString("TeaserID");
            }
        }

        // Credentials are read again on every view creation, so a rebuilt view picks up values
        // changed in the application object.
        MyApplication application = ((MyApplication) context.getApplicationContext());
        if (application != null) {
            contactId = application.getmContactId();
            token = application.getmToken();
        }

        // The cast requires the host activity to be a Home_Screen. The header views are static
        // fields of that class; this screen shows back, manager and title and hides the other
        // icons.
        Home_Screen home_screen = (Home_Screen) context;
        if (home_screen != null) {
            if (Home_Screen.mBackIcon != null) {
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            }
            if (Home_Screen.mMenuIcon != null) {
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mHeaderTV != null) {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Add New Request");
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

        // Both headings share the same toggle. Tapping either one swaps the open section, so
        // tapping the open heading closes it and opens the other.
        sectorHeadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, from SectorLayout: the sector content hides with a down arrow, the
                // corporate content shows with an up arrow, and the state becomes CorpLayout.
                if (mSelectedLayout.equalsIgnoreCase("SectorLayout")) {
                    sectorContentLayout.setVisibility(View.GONE);
                    sectorArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_down));

                    corpContentLayout.setVisibility(View.VISIBLE);
                    corpArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_up));

                    mSelectedLayout = "CorpLayout";
                } else if (mSelectedLayout.equalsIgnoreCase("CorpLayout")) {
                    sectorContentLayout.setVisibility(View.VISIBLE);
                    sectorArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_up));

                    corpContentLayout.setVisibility(View.GONE);
                    corpArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_down));

                    mSelectedLayout = "SectorLayout";
                }
            }
        });

        corpHeadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedLayout.equalsIgnoreCase("SectorLayout")) {
                    sectorContentLayout.setVisibility(View.GONE);
                    sectorArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_down));

                    corpContentLayout.setVisibility(View.VISIBLE);
                    corpArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_up));

                    mSelectedLayout = "CorpLayout";
                } else if (mSelectedLayout.equalsIgnoreCase("CorpLayout")) {
                    sectorContentLayout.setVisibility(View.VISIBLE);
                    sectorArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_up));

                    corpContentLayout.setVisibility(View.GONE);
                    corpArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_down));

                    mSelectedLayout = "SectorLayout";
                }
            }
        });

        // Validates only the section that is open, then navigates. Any exception inside is
        // swallowed, so a failing tap does nothing visible.
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The lowercase "sectorLayout" still matches the stored "SectorLayout"
                        // because the comparison ignores case.
                        if (mSelectedLayout.equalsIgnoreCase("sectorLayout")) {
                            // The first check compares against the spinner placeholder's text; the
                            // city id check below repeats it through the map.
                            if (citySpinner != null && citySpinner.getSelectedItem() != null && citySpinner.getSelectedItem().toString().equalsIgnoreCase("Select city")) {
                                Utility.showToast("Please select any city", context);
                            } else {
                                String mSelectedCityId = "";
                                // The id comes only from citySpinner, never from
                                // locationAutoComplete's text. It stays "" when the map is
                                // missing, and the placeholder maps to "0"; both fail the check
                                // below.
                                if (cityIdMap != null && cityIdMap.size() > 0 && citySpinner.getSelectedItem() != null && !citySpinner.getSelectedItem().toString().equalsIgnoreCase("Select city")) {
                                    mSelectedCityId = cityIdMap.get(citySpinner.getSelectedItem().toString());
                                }
                                // Sent as display text, not an id. A null selected item here
                                // throws, and the catch at the end silently ends the tap.
                                String selectedCorpStatus = corpStatusSpinner.getSelectedItem().toString();
                                String mIdsOFSelectedSector = "";
                                if (sectorIdMap != null && sectorIdMap.size() > 0) {
                                    // Joins ids with "_". For example, with picks ["A","B"] mapped
                                    // to "3" and "7", the loop builds "3_7_" and the trim below
                                    // gives "3_7". A name missing from the map contributes "null".
                                    for (int i = 0; i < selectedSectors.size(); i++) {
                                        mIdsOFSelectedSector = mIdsOFSelectedSector + sectorIdMap.get(selectedSectors.get(i)) + "_";
                                    }
                                    if (mIdsOFSelectedSector != null && mIdsOFSelectedSector.length() > 0) {
                                        // Cuts the trailing separator. With no picks the string is
                                        // still "", which fails the sector check below.
                                        mIdsOFSelectedSector = mIdsOFSelectedSector.substring(0, mIdsOFSelectedSector.lastIndexOf("_"));
                                    }
                                }
                                // Checks run in the order city, status, sectors, and only the
                                // first failure is shown as a toast.
                                if (mSelectedCityId == null || mSelectedCityId.equalsIgnoreCase("0") || TextUtils.isEmpty(mSelectedCityId)) {
                                    Utility.showToast("Please select any city", context);
                                } else if (selectedCorpStatus.equalsIgnoreCase("Select Corporate Status")) {
                                    Utility.showToast("Please select any corporate status", context);
                                } else if (TextUtils.isEmpty(mIdsOFSelectedSector)) {
                                    Utility.showToast("Please select any sector", context);
                                } else {
                                    // The sector spinner goes back to its placeholder before
                                    // moving on. The chosen sector list itself is kept.
                                    sectorSpinner.setSelection(0);
                                    // Uses replace plus addToBackStack, so Back brings this
                                    // fragment back and onCreateView runs again on the same
                                    // instance, keeping its lists and selectedSectors.
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Search_Request_Fragment search_request_fragment = new Search_Request_Fragment();
                                    Bundle arg = new Bundle();
                                    // Keys read by Search_Request_Fragment: CityId, CorpStatus and
                                    // SectorId, which holds the "_"-joined ids.
                                    arg.putString("CityId", mSelectedCityId);
                                    arg.putString("CorpStatus", selectedCorpStatus);
                                    arg.putString("SectorId", mIdsOFSelectedSector);
                                    if (teaserId != null && teaserId.length() > 0){
                                        arg.putString("TeaserID", teaserId);
                                    }
                                    search_request_fragment.setArguments(arg);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.replace(R.id.containerView, search_request_fragment, "Search_Request_Fragment");
                                    fragmentTransaction.commit();
                                }
                            }
                        } else {
                            // An empty field gets its own message; text that matches no suggestion
                            // is rejected below with a different one.
                            if (corpAutoComplete != null && corpAutoComplete.getText() != null && corpAutoComplete.getText().toString().length() == 0) {
                                Utility.showToast("Please enter corporate", context);
                            } else {
                                String mIdOfSelectedCorp = "";
                                if (corpAutoComplete != null && corpAutoComplete.getText() != null && corpAutoComplete.getText().toString().length() != 0) {
                                    if (corpIdMap != null && corpIdMap.size() > 0) {
                                        // The lookup needs the exact suggestion text, since
                                        // HashMap keys are case-sensitive. A miss returns null,
                                        // which TextUtils.isEmpty treats as empty.
                                        mIdOfSelectedCorp = corpIdMap.get(corpAutoComplete.getText().toString());
                                    }
                                }
                                if (TextUtils.isEmpty(mIdOfSelectedCorp)) {
                                    Utility.showToast("Please enter valid corporate", context);
                                } else {
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Search_Request_Fragment search_request_fragment = new Search_Request_Fragment();
                                    Bundle arg = new Bundle();
                                    // The corporate search sends only CorpId, plus TeaserID when
                                    // present, with no city, status or sector keys.
                                    arg.putString("CorpId", mIdOfSelectedCorp);
                                    if (teaserId != null && teaserId.length() > 0){
                                        arg.putString("TeaserID", teaserId);
                                    }
                                    search_request_fragment.setArguments(arg);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.replace(R.id.containerView, search_request_fragment, "Search_Request_Fragment");
                                    fragmentTransaction.commit();
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        // Reopens the section saved in the static state. The assignments only restate the value
        // already held.
        if (mSelectedLayout.equalsIgnoreCase("CorpLayout")) {
            sectorContentLayout.setVisibility(View.GONE);
            sectorArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_down));

            corpContentLayout.setVisibility(View.VISIBLE);
            corpArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_up));

            mSelectedLayout = "CorpLayout";
        } else if (mSelectedLayout.equalsIgnoreCase("SectorLayout")) {
            sectorContentLayout.setVisibility(View.VISIBLE);
            sectorArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_up));

            corpContentLayout.setVisibility(View.GONE);
            corpArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.black_arrow_down));
            mSelectedLayout = "SectorLayout";
        }

        // A new instance has null lists and always fetches. A view rebuilt on a kept instance
        // reuses the lists, and restores the chosen values only if both saved strings are
        // non-empty; otherwise the server is asked again.
        if (sectorNames != null && sectorNames.size() > 0 && corpStatusNames != null && corpStatusNames.size() > 0 && cityNames != null && cityNames.size() > 0) {
            setDataList();
            if (mCityStrSelected != null && mCityStrSelected.length() > 0 && mCorpStrSelected != null && mCorpStrSelected.length() > 0) {
                // The restore calls come after setDataList, because they need the adapters that it
                // binds.
                setSelectValueInSpinner();
                summaryLayout.setVisibility(View.VISIBLE);
                setMutiSectorList();
            } else {
                //call webService to fill elements
                AsyncForSpinners asyncForSpinners = new AsyncForSpinners();
                // The string parameter is ignored by the task; only the fields contactId and token
                // shape the request.
                asyncForSpinners.execute("");
            }
        } else {
            //call webService to fill elements
            AsyncForSpinners asyncForSpinners = new AsyncForSpinners();
            asyncForSpinners.execute("");
        }

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This records the spinner's text, but setSelectValueInSpinner later writes it
                // into locationAutoComplete and not back into citySpinner.
                mCityStrSelected = citySpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        locationAutoComplete.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Filters cities locally with a case-sensitive contains. For example, "un" matches
            // "Pune" but "pu" does not. Text shorter than 2 characters keeps the previous filtered
            // list.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString();
                if (searchText.length() >= 2) {
                    filteredCityNames = new ArrayList<>();
                    for (int i = 0; cityNames != null && i < cityNames.size(); i++) {
                        if (cityNames.get(i).contains(searchText)) {
                            filteredCityNames.add(cityNames.get(i));
                        }
                    }
                }
                // filteredCityNames stays null until the first text of 2 or more characters, so no
                // adapter is set before then.
                if (filteredCityNames != null && filteredCityNames.size() > 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            context, R.layout.spinner_header_layout, filteredCityNames);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    locationAutoComplete.setAdapter(adapter);
                }
            }
        });

        corpAutoComplete.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each change that leaves 2 or more characters starts its own request, so several can
            // run at once. Each result replaces the suggestion adapter when it arrives, whatever
            // order they come back in.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString();
                corpSearchText = searchText;
                if (searchText.length() >= 2) {
                    //call asyncTask to get corp data from server.
                    AsyncForCorpAutoComplt asyncForCorpAutoComplt = new AsyncForCorpAutoComplt();
                    asyncForCorpAutoComplt.execute("");
                }
            }
        });

        // Stores the status text statically so it can be reselected through getIndex when the view
        // is rebuilt.
        corpStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCorpStrSelected = corpStatusSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keeps picks made earlier on this instance, so returning via Back shows the same sector
        // list.
        if (selectedSectors == null || selectedSectors.size() <= 0) {
            selectedSectors = new ArrayList<>();
        }

        sectorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner reports its initial selection once it is laid out; this counter skips
            // that first callback so it is not taken as a user pick. The counter starts again at 0
            // with each new listener.
            int selectionCount = 0;

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectionCount >= 1) {
                    String selItem = "";
                    selItem = parent.getItemAtPosition(position).toString();
                    if (selItem != null && selItem.length() > 0) {
                        // The placeholder is never added, and a repeated pick only shows a toast.
                        // The summary is redrawn in both cases, including when the search handler
                        // resets the spinner to index 0.
                        if (!selItem.equalsIgnoreCase("Select Sector")) {
                            if (selItem != null && selItem.length() > 0 && selectedSectors.contains(selItem)) {
                                Toast.makeText(context, "This has already been selected.", Toast.LENGTH_LONG).show();
                            } else {
                                selectedSectors.add(selItem);
                            }
                        }
                        setMutiSectorList();
                    }
                }
                selectionCount++;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return rootView;
    }

    /**
     * Finds every view this fragment uses. An exception here is swallowed and leaves the remaining
     * fields null. Only the bold font is applied.
     */
    private void instantiateView() {
        try {
            citySpinner = (Spinner) rootView.findViewById(R.id.locationSpinner);
            corpStatusSpinner = (Spinner) rootView.findViewById(R.id.secondSpinner);
            sectorSpinner = (Spinner) rootView.findViewById(R.id.thirdSpinner);
            searchButton = (Button) rootView.findViewById(R.id.searchBtn);
            mainScrollView = (ScrollView) rootView.findViewById(R.id.mainLayout);
            locationAutoComplete = (AutoCompleteTextView) rootView.findViewById(R.id.location_AutoComplete);
            corpAutoComplete = (AutoCompleteTextView) rootView.findViewById(R.id.corporate_AutoComplete);
            sectorHeadingLayout = (LinearLayout) rootView.findViewById(R.id.SearchBySectorHeading);
            corpHeadingLayout = (LinearLayout) rootView.findViewById(R.id.SearchByCorpHeading);
            sectorContentLayout = (LinearLayout) rootView.findViewById(R.id.SearchBySectorLayout);
            corpContentLayout = (LinearLayout) rootView.findViewById(R.id.SearchByCorpLayout);
            sectorHeadingTextView = (TextView) rootView.findViewById(R.id.SectorHeadingTV);
            corpHeadingTextView = (TextView) rootView.findViewById(R.id.CorpHeadingTV);
            sectorArrowImage = (ImageView) rootView.findViewById(R.id.SectorArrowIV);
            corpArrowImage = (ImageView) rootView.findViewById(R.id.CorpArrowIV);
            summaryLayout = (LinearLayout) rootView.findViewById(R.id.multipleSummaryByLayout);
            //Fonts
            regularFont = Utility.getRegularFont(context);
            boldFont = Utility.getBoldFont(context);
            if (boldFont != null) {
                searchButton.setTypeface(boldFont);
                sectorHeadingTextView.setTypeface(boldFont);
                corpHeadingTextView.setTypeface(boldFont);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads objects that may hold "Cities", "CorporateStatusVal" and "Sector" arrays. Each
     * non-empty array rebuilds its list from scratch with the placeholder first, so a later object
     * carrying the same array replaces an earlier one.
     */
    private void parseData(JSONArray data) {
        try {
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    if (jsonObject != null) {
                        String id = "";
                        String value = "";
                        JSONArray cities = jsonObject.optJSONArray("Cities");
                        JSONArray corporateStatusVal = jsonObject.optJSONArray("CorporateStatusVal");
                        JSONArray sectors = jsonObject.optJSONArray("Sector");
                        if (cities != null && cities.length() > 0) {
                            cityIdMap = new HashMap<>();
                            cityNames = new ArrayList<>();
                            cityIdMap.put("Select City", "0");
                            cityNames.add("Select City");
                            for (int j = 0; j < cities.length(); j++) {
                                JSONObject jObj = cities.optJSONObject(j);
                                if (jObj != null) {
                                    // getString throws if "key" is missing; the catch then skips
                                    // setDataList, so no spinner is filled.
                                    id = jObj.getString("key");
                                    value = jObj.optString("value");
                                    cityNames.add(value);
                                    cityIdMap.put(value, id);
                                }
                            }
                        }
                        if (corporateStatusVal != null && corporateStatusVal.length() > 0) {
                            corpStatusMap = new HashMap<>();
                            corpStatusNames = new ArrayList<>();
                            corpStatusMap.put("Select Corporate Status", "0");
                            corpStatusNames.add("Select Corporate Status");
                            for (int j = 0; j < corporateStatusVal.length(); j++) {
                                // Statuses are plain strings, so only the name list grows;
                                // corpStatusMap keeps just its placeholder entry.
                                value = corporateStatusVal.optString(j);
                                corpStatusNames.add(value);
                            }
                        }
                        if (sectors != null && sectors.length() > 0) {
                            sectorIdMap = new HashMap<>();
                            sectorNames = new ArrayList<>();
                            sectorIdMap.put("Select Sector", "0");
                            sectorNames.add("Select Sector");
                            for (int j = 0; j < sectors.length(); j++) {
                                JSONObject jObj = sectors.optJSONObject(j);
                                if (jObj != null) {
                                    id = jObj.getString("SectorId");
                                    value = jObj.optString("SectorName");
                                    sectorNames.add(value);
                                    sectorIdMap.put(value, id);
                                }
                            }
                        }
                    }
                }
            }
            // Runs even when data is empty, which still shows the scroll view while binding
            // nothing new.
            setDataList();
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds the suggestions only when the array is non-empty. An empty or null result leaves
     * the previous suggestions in place.
     */
    private void parseCorpData(JSONArray data) {
        try {
            if (data != null && data.length() > 0) {
                corpIdMap = new HashMap<>();
                corpNames = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    if (jsonObject != null) {
                        String id = jsonObject.optString("key");
                        String value = jsonObject.optString("value");
                        corpNames.add(value);
                        corpIdMap.put(value, id);
                    }
                }
            }
            setCorpDataList();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the form and binds one adapter per list that is present. Setting a spinner adapter
     * resets its selection, which can fire the item listeners again.
     */
    private void setDataList() {
        mainScrollView.setVisibility(View.VISIBLE);
        try {
            if (sectorNames != null && sectorNames.size() > 0) {
                ArrayAdapter<String> dataAdapter;
                dataAdapter = new ArrayAdapter<>(
                        context, R.layout.spinner_header_layout, sectorNames);

                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                sectorSpinner.setAdapter(dataAdapter);
            }
            if (corpStatusNames != null && corpStatusNames.size() > 0) {
                ArrayAdapter<String> dataAdapter;
                dataAdapter = new ArrayAdapter<>(
                        context, R.layout.spinner_header_layout, corpStatusNames);

                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                corpStatusSpinner.setAdapter(dataAdapter);
            }
            if (cityNames != null && cityNames.size() > 0) {
                ArrayAdapter<String> dataAdapter;
                dataAdapter = new ArrayAdapter<>(
                        context, R.layout.spinner_header_layout, cityNames);

                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                citySpinner.setAdapter(dataAdapter);

                // citySpinner and locationAutoComplete share one adapter, so both offer the full
                // city list, including the placeholder.
                locationAutoComplete.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds the latest corporate names as suggestions. It also shows the scroll view, just as
     * setDataList does.
     */
    private void setCorpDataList() {
        mainScrollView.setVisibility(View.VISIBLE);
        try {
            if (corpNames != null && corpNames.size() > 0) {
                ArrayAdapter<String> dataAdapter;
                dataAdapter = new ArrayAdapter<>(
                        context, R.layout.spinner_header_layout, corpNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                corpAutoComplete.setAdapter(dataAdapter);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds the summary from selectedSectors with one row per sector, each followed by a
     * divider. Sizes and margins are raw pixels. With an empty list the layout is left as it is.
     */
    private void setMutiSectorList() {
        try {
            if (selectedSectors != null && selectedSectors.size() > 0) {
                summaryLayout.setPadding(5, 5, 5, 5);
                if (summaryLayout.getChildCount() > 0) {
                    summaryLayout.removeAllViews();
                }
                for (int i = 0; i < selectedSectors.size(); i++) {
                    LinearLayout rowLayout = new LinearLayout(getActivity());
                    LinearLayout dividerView = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowLayout.setLayoutParams(rowParams);
                    rowLayout.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout summaryRowLayout = new LinearLayout(getContext());
                    LinearLayout.LayoutParams summaryRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                    summaryRowLayout.setLayoutParams(summaryRowLayoutParams);
                    summaryRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    summaryRowLayout.setPadding(5, 5, 5, 5);

                    // No text is set on this view here, so it takes 0.1 of the weight as a blank
                    // lead column.
                    final TextView serialNoTextView = new TextView(getContext());
                    LinearLayout.LayoutParams serialNoParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    serialNoParams.weight = 0.1f;
                    serialNoTextView.setLayoutParams(serialNoParams);
                    serialNoTextView.setSingleLine(true);
                    serialNoTextView.setEllipsize(TextUtils.TruncateAt.END);
                    serialNoTextView.setTextColor(Color.parseColor("#000000"));


                    final TextView sectorTextView = new TextView(getContext());
                    LinearLayout.LayoutParams sectorTVParams = new LinearLayout.LayoutParams(0, 90);
                    sectorTVParams.weight = 1.0f;
                    sectorTVParams.setMargins(15, 0, 15, 0);
                    sectorTextView.setLayoutParams(sectorTVParams);
                    sectorTextView.setSingleLine(true);
                    sectorTextView.setTextSize(13);
                    sectorTextView.setEllipsize(TextUtils.TruncateAt.END);
                    sectorTextView.setTextColor(Color.parseColor("#4A4A4A"));
                    sectorTextView.setText(selectedSectors.get(i).toString());
                    sectorTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    // An invisible spacer whose weight of 0.675 pushes the close button to the
                    // right; imageCloseBtn2 below is also invisible for the same reason.
                    final TextView emptyTextView = new TextView(getContext());
                    LinearLayout.LayoutParams emptyTVParams = new LinearLayout.LayoutParams(0, 90);
                    emptyTVParams.weight = 0.675f;
                    emptyTVParams.setMargins(15, 0, 15, 0);
                    emptyTextView.setLayoutParams(emptyTVParams);
                    emptyTextView.setSingleLine(true);
                    emptyTextView.setTextSize(13);
                    emptyTextView.setEllipsize(TextUtils.TruncateAt.END);
                    emptyTextView.setTextColor(Color.parseColor("#000000"));
                    emptyTextView.setVisibility(View.INVISIBLE);

                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    dividerParams.setMargins(50, 0, 50, 0);
                    dividerView.setLayoutParams(dividerParams);
                    dividerView.setBackgroundColor(Color.parseColor("#979797"));


                    // This is the only close image the user can see or tap.
                    final ImageView imageCloseBtn = new ImageView(getActivity());
                    LinearLayout.LayoutParams imageCloseBtnParams = new LinearLayout.LayoutParams(0, 60);
                    imageCloseBtnParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    imageCloseBtnParams.weight = 0.12f;
                    imageCloseBtn.setLayoutParams(imageCloseBtnParams);
                    imageCloseBtn.setBackgroundResource(R.drawable.close);

                    final ImageView imageCloseBtn2 = new ImageView(getActivity());
                    LinearLayout.LayoutParams imageCloseBtn2Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imageCloseBtn2Params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    imageCloseBtn2Params.weight = 0.15f;
                    imageCloseBtn2.setLayoutParams(imageCloseBtn2Params);
                    imageCloseBtn2.setBackgroundResource(R.drawable.close);
                    imageCloseBtn2.setVisibility(View.INVISIBLE);

                    imageCloseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the sector by its row's text and hides that row's views
                            // without rebuilding, so the search handler's id join sees the shorter
                            // list at once.
                            String unselectRequest = sectorTextView.getText().toString();
                            if (unselectRequest != null && unselectRequest.length() > 0 && selectedSectors.contains(unselectRequest)) {
                                int sectorIndex = selectedSectors.indexOf(unselectRequest);
                                selectedSectors.remove(sectorIndex);
                                sectorTextView.setVisibility(View.GONE);
                                imageCloseBtn.setVisibility(View.GONE);
                                imageCloseBtn2.setVisibility(View.GONE);
                                emptyTextView.setVisibility(View.GONE);
                                serialNoTextView.setVisibility(View.GONE);
                                dividerView.setVisibility(View.GONE);
                            }
                        }
                    });

                    rowLayout.addView(summaryRowLayout);
                    summaryRowLayout.addView(serialNoTextView);
                    summaryRowLayout.addView(sectorTextView);
                    summaryRowLayout.addView(emptyTextView);
                    summaryRowLayout.addView(imageCloseBtn);
                    summaryRowLayout.addView(imageCloseBtn2);
                    rowLayout.addView(dividerView);
                    summaryLayout.addView(rowLayout);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first position whose text matches ignoring case, or 0 when none does. For
     * example, "listed" against ["Select…", "Unlisted", "Listed"] returns 2, and an unknown string
     * falls back to the placeholder.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    //Restore the previously selected city and corporate status.
    private void setSelectValueInSpinner() {
        // The city is restored as text in the autocomplete field; citySpinner keeps whatever
        // selection its adapter gives it.
        locationAutoComplete.setText(mCityStrSelected);
        corpStatusSpinner.setSelection(getIndex(corpStatusSpinner, mCorpStrSelected));
    }

    /**
     * Loads the city, status and sector lists for this contact, showing a loader while the request
     * runs.
     */
    private class AsyncForSpinners extends AsyncTask<String, Object, String> {   //Unused Params
        protected String doInBackground(String... params) {
            String responseData = null;
            try {
                // For example, contactId "42" gives Constant.sURL + "BindMettingReqInfo/42". An
                // exception leaves responseData null, so onPostExecute only dismisses the loader.
                String url = Constant.sURL + spinnerDataPath + "/" + contactId;
                responseData = Utility.getData(url, token);
            } catch (Exception e) {
            }
            return responseData;
        }

        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        protected void onPostExecute(String result) {
            Utility.dismissLoader(context);
            JSONArray data;
            // The exact text "Unable to connect" returned by Utility.getData is treated as a
            // connection failure and shows a snackbar; any other non-empty text is parsed.
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(Add_New_Request_Fragment.this.rootView, context, Utility.getVisibleFragment(context));
            }
            if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                data = Utility.parseWebResponseAndGetData(result, context);
                parseData(data);
            }
        }
    }

    /**
     * Fetches corporate names matching corpSearchText. A loader is shown for each request, one per
     * qualifying keystroke.
     */
    private class AsyncForCorpAutoComplt extends AsyncTask<String, Object, String> {   //Unused Params
        protected String doInBackground(String... params) {
            String responseData = null;
            try {
                // Only spaces are encoded, and the shared field itself is overwritten. For
                // example, "ab cd" becomes "ab%20cd".
                if (!TextUtils.isEmpty(corpSearchText) && corpSearchText.contains(" ")) {
                    corpSearchText = corpSearchText.replaceAll(" ", "%20");
                }
                // For example, contactId "42" and text "ab cd" give Constant.sURL +
                // "GetCorporates/42/ab%20cd".
                String url = Constant.sURL + corpDataPath + "/" + contactId + "/" + corpSearchText;
                responseData = Utility.getData(url, token);
            } catch (Exception e) {
            }
            return responseData;
        }

        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        protected void onPostExecute(String result) {
            Utility.dismissLoader(context);
            JSONArray data;
            // Failure handling matches AsyncForSpinners, but a successful result fills only the
            // corporate suggestions.
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(Add_New_Request_Fragment.this.rootView, context, Utility.getVisibleFragment(context));
            }
            if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                data = Utility.parseWebResponseAndGetData(result, context);
                parseCorpData(data);
            }
        }
    }
}
