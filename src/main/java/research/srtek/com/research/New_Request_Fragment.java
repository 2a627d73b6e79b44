/*
 * First step of a new meeting request: it loads the representatives of one corporation from the
 * web service, lists them in a grid, and passes the user's selection on to
 * New_Request_Confirm_Fragment. onCreateView reads the corporation arguments plus the contact id
 * and token. It then either reuses the list this instance already holds or starts AsyncForNewReq,
 * whose result flows through parseData into representatives and then setDataList, which binds the
 * grid adapter. The Next button reads the selection flag stored in each model and forwards the
 * joined names and ids with the corporation values.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.Representative_Model;

public class New_Request_Fragment extends Fragment {
    View rootView;
    TextView corpNameView, noMeetingsView;
    GridView representativeGrid;
    Context context;
    /**
     * Filled by parseData and shared with the grid adapter; the selection flags in these models
     * are what the Next button reads. The list is kept across view rebuilds, so returning to this
     * screen reuses it instead of fetching again.
     */
    ArrayList<Representative_Model> representatives;
    LinearLayout noRecordLayout;
    Button nextButton;
    String corpName, corpId, teaserId, contactId, corpStatus, token;
    /**
     * Service endpoint name, placed between Constant.sURL and the ids in the request URL.
     */
    String requestInfoType = "RepresentativeMettingReqInfo";
    Typeface regularFont, boldFont;

    private void instantiateViews() {
        try {
            corpNameView = (TextView) rootView.findViewById(R.id.corpName);
            representativeGrid = (GridView) rootView.findViewById(R.id.representativeGrid);
            noRecordLayout = (LinearLayout) rootView.findViewById(R.id.NoRecordLayout);
            noMeetingsView = (TextView) rootView.findViewById(R.id.NoMeetingsScheduledTV);
            nextButton = (Button) rootView.findViewById(R.id.nextBtn);

                /*----Fonts Applied Here----*/
            regularFont = Utility.getRegularFont(context);
            boldFont = Utility.getBoldFont(context);

            noMeetingsView.setTypeface(regularFont);
            corpNameView.setTypeface(regularFont);
            nextButton.setTypeface(regularFont);

                /*---- Fonts Applied Here----*/
        } catch (Exception e) { }
    }

    /**
     * Rebuilds representatives from the response array, one model per JSON object. Entries that
     * are not objects are skipped, and missing fields become empty strings through optString. A
     * null or empty array yields an empty list, and setDataList is still called so the empty-state
     * layout appears. Any exception is swallowed.
     */
    private void parseData(JSONArray dataArray) {
        try {

            representatives = new ArrayList<>();
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.optJSONObject(i);
                    if (jsonObject != null) {
                        Representative_Model representative = new Representative_Model();
                        String repDesignation = jsonObject.optString("RepDesignation");
                        String repEmail = jsonObject.optString("RepEmail");
                        String repId = jsonObject.optString("RepId");
                        String repName = jsonObject.optString("RepName");
                        String repType = jsonObject.optString("RepType");

                        representative.setRepDesignation(repDesignation);
                        representative.setRepEmail(repEmail);
                        representative.setRepId(repId);
                        representative.setRepName(repName);
                        representative.setRepType(repType);

                        representatives.add(representative);
                    }
                }
            }
            setDataList();
        } catch (Exception e) { }
    }

    /**
     * Shows the grid and the Next button only when at least one representative exists; otherwise
     * it shows the no-record layout. A new adapter is created on every call.
     */
    private void setDataList() {
        try {
            if (representatives != null && representatives.size() > 0) {
                noRecordLayout.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                representativeGrid.setVisibility(View.VISIBLE);
                New_Request_adapter adapter = new New_Request_adapter(context, representatives);
                representativeGrid.setAdapter(adapter);
            } else {
                nextButton.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
                representativeGrid.setVisibility(View.GONE);
            }
        } catch (Exception e) { }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_request_fragment, container, false);
        context = getActivity();
        instantiateViews();
        //getting extras from previous fragment
        if (getArguments() != null) {
            corpName = getArguments().getString("CorpName");
            corpId = getArguments().getString("CorpId");
            corpStatus = getArguments().getString("CorpStatus");
            // When a corporation name is present, this view shows an instruction instead of the
            // name itself.
            if (!TextUtils.isEmpty(corpName)) {
                corpNameView.setText("Select the representative you want to meet");
            }
            if (getArguments().getString("TeaserID") != null && getArguments().getString("TeaserID").length() > 0) {
                teaserId = getArguments().getString("TeaserID");
            }
        }
        //Only thing to notice above, is that an arguments are extracted only if it is not null



        /*---------Additional UI operations are here-------------*/
        Home_Screen activity = (Home_Screen) context;
        if (activity != null) {
            if (Home_Screen.mBackIcon != null) {
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            }
            if (Home_Screen.mMenuIcon != null) {
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mHeaderTV != null) {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("New Request");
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

        /*---------Additional UI operations End Here-------------*/
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        if (myApplication != null) {
            contactId = myApplication.getmContactId();
            token = myApplication.getmToken();
        }

        // A list kept from an earlier view of this same instance, for example after pressing back
        // from the confirm screen, is shown again without a network call and keeps its earlier
        // selections.
        if (representatives != null && representatives.size() > 0) {
            setDataList();
        } else {
            AsyncForNewReq asyncForNewReq = new AsyncForNewReq();
            asyncForNewReq.execute(new String[]{""});
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Appends each selected name and id with a trailing comma, then cuts at the last
                // comma. Example: selecting A (id 7) and B (id 9) gives A,B and 7,9. With no
                // selection a toast appears and nothing navigates. When representatives is null
                // the check is skipped and the bundle carries no representative keys.
                String selectedRepresentative = "";
                String selectedRepId = "";
                if (representatives != null) {
                    for (int i = 0; i < representatives.size(); i++) {
                        if (representatives.get(i).ismIsSelected()) {
                            selectedRepresentative += representatives.get(i).getRepName().trim() + ",";
                            selectedRepId += representatives.get(i).getRepId().trim() + ",";
                        }
                    }
                    if (selectedRepresentative != null && selectedRepresentative.length() > 0) {
                        selectedRepresentative = selectedRepresentative.substring(0, selectedRepresentative.lastIndexOf(","));
                        if (selectedRepId != null && selectedRepId.length() > 0) {
                            selectedRepId = selectedRepId.substring(0, selectedRepId.lastIndexOf(","));
                        }
                    } else {
                        Utility.showToast("Please select any one representative", context);
                        return;
                    }
                }
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                New_Request_Confirm_Fragment confirm_fragment = new New_Request_Confirm_Fragment();
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(selectedRepresentative)) {
                    bundle.putString("Representative", selectedRepresentative);
                }
                if (!TextUtils.isEmpty(selectedRepId)) {
                    bundle.putString("RepresentativeID", selectedRepId);
                }
                // Corporation values are forwarded under the same keys the confirm screen reads.
                bundle.putString("CorpId", corpId);
                bundle.putString("CorpName", corpName);
                bundle.putString("CorpStatus", corpStatus);
                if (teaserId != null && teaserId.length() > 0) {
                    bundle.putString("TeaserID", teaserId);
                }
                confirm_fragment.setArguments(bundle);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.containerView, confirm_fragment, "New_Request_Confirm_Fragment").commit();

            }

        });

        return rootView;
    }


    /**
     * Raw AsyncTask. onPreExecute shows a loader, doInBackground fetches off the main thread, and
     * onPostExecute dismisses the loader and handles the response back on the main thread.
     */
    private class AsyncForNewReq extends AsyncTask {

        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        protected String fetchData(String... params) {
            String data = null;
            try {
                // The URL is Constant.sURL, then the endpoint name, contact id and corporation id
                // separated by slashes. Any exception leaves data null.
                String requestURL = Constant.sURL + requestInfoType + "/" + contactId + "/" + corpId;
                data = Utility.getData(requestURL, token);
            } catch (Exception e) { }
            return data;
        }

        /**
         * The text Unable to connect marks a connection failure and shows a snackbar. Any other
         * non-empty text is unpacked by Utility.parseWebResponseAndGetData and parsed into the
         * list. A null or empty result only dismisses the loader.
         */
        protected void handleResult(String result) {
            Utility.dismissLoader(context);
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            }
            if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                JSONArray dataArray = Utility.parseWebResponseAndGetData(result, context);
                parseData(dataArray);
            }

        }

        /**
         * The cast works because execute was given a String[] directly, so that same array arrives
         * here as the varargs array.
         */
        protected Object doInBackground(Object[] params) {
            return fetchData((String[]) params);
        }

        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }
    }

}
