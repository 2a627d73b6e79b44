/*
 * Shows one research report's detail and downloads its attachment on request. onCreateView resets
 * the shared Home_Screen header, binds the views, takes the credentials from MyApplication and
 * resolves reportId from the arguments. It starts AsyncForDetail only when an id was found.
 * parseDetail fills each row through setText, which hides empty rows, and records the attachment
 * path that AsyncForDownload later uses as the saved file's name. The download button is shown
 * only when the reply names an attachment, so a download tap normally follows a parsed detail.
 */
package research.srtek.com.research;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail of one research report, opened with "ID", or with "Position" into Constant.sIDList.
 * The report's document is downloaded under Constant.sDirectoryName and opened in a viewer.
 */
public class Research_Detailing_Fragment extends Fragment {

    private View mRootView;
    private Context mContext;
    private LinearLayout mMainLayout;
    private TextView mTitleTV, mCompanyTV, mDateTV, mRecommendationTV, mNotesTV;
    private Button mDownloadBT;
    /**
     * attachment is set by parseDetail and names the downloaded file. reportId goes into both
     * request URLs.
     */
    String reportId, attachment, contactId, mToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.research_detailing_fragment, container, false);
        mContext = getActivity();

        if (Home_Screen.mBackIcon != null)
            Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
        if (Home_Screen.mMenuIcon != null)
            Home_Screen.mMenuIcon.setVisibility(View.GONE);
        if (Home_Screen.mHeaderTV != null) {
            Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
            Home_Screen.mHeaderTV.setText("Research");
        }
        if (Home_Screen.mAddIcon != null)
            Home_Screen.mAddIcon.setVisibility(View.GONE);
        if (Home_Screen.mNextIcon != null)
            Home_Screen.mNextIcon.setVisibility(View.GONE);
        if (Home_Screen.mSearchIcon != null)
            Home_Screen.mSearchIcon.setVisibility(View.GONE);
        if (Home_Screen.mEdelIcon != null)
            Home_Screen.mEdelIcon.setVisibility(View.GONE);
        if (Home_Screen.mMgrIcon != null)
            Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);

        mMainLayout = (LinearLayout) mRootView.findViewById(R.id.MainLayout);
        mTitleTV = (TextView) mRootView.findViewById(R.id.ReportNameTV);
        mCompanyTV = (TextView) mRootView.findViewById(R.id.CompanyTV);
        mDateTV = (TextView) mRootView.findViewById(R.id.DateTV);
        mRecommendationTV = (TextView) mRootView.findViewById(R.id.RecommendationTV);
        mNotesTV = (TextView) mRootView.findViewById(R.id.NotesTV);
        mDownloadBT = (Button) mRootView.findViewById(R.id.DownloadBT);
        mTitleTV.setTypeface(Utility.getBoldFont(mContext));
        mCompanyTV.setTypeface(Utility.getBoldFont(mContext));

        MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
        if (myApplication != null) {
            contactId = myApplication.getmContactId();
            mToken = myApplication.getmToken();
        }

        // "ID" from the notification screens; otherwise the row position in the listing's ids.
        Bundle bundle = getArguments();
        if (bundle != null) {
            reportId = bundle.getString("ID");
            int position = bundle.getInt("Position", -1);
            // "ID" takes precedence over "Position". The -1 default and the bounds check stop a
            // missing or out-of-range position from indexing sIDList, and leave reportId null
            // instead.
            if (reportId == null && Constant.sIDList != null && position >= 0 && position < Constant.sIDList.size())
                reportId = Constant.sIDList.get(position);
        }

        mDownloadBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncForDownload().execute("");
            }
        });

        // With no id the detail is never requested, and MainLayout keeps the visibility set in its
        // layout.
        if (!TextUtils.isEmpty(reportId))
            new AsyncForDetail().execute("");

        return mRootView;
    }

    /**
     * Hides the row when the text is empty or is "null", which is what optString yields for a JSON
     * null.
     */
    private void setText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) || text.equalsIgnoreCase("null") ? View.GONE : View.VISIBLE);
    }

    /**
     * Joins two parts with " | " and drops an empty side: join("A", "") is "A", and join("", "")
     * is "".
     */
    private static String join(String one, String two) {
        return TextUtils.isEmpty(one) ? two : TextUtils.isEmpty(two) ? one : one + " | " + two;
    }

    private void parseDetail(JSONArray array) {
        try {
            // Only the first object is read. If anything here throws, the catch leaves the rows
            // set so far as they are and MainLayout unchanged.
            JSONObject obj = array.getJSONObject(0);
            String company = obj.optString("Company");
            String author = obj.optString("LeadAuthor");
            // An Author object, when present, replaces LeadAuthor with its Name.
            JSONObject authorObj = obj.optJSONObject("Author");
            if (authorObj != null)
                author = authorObj.optString("Name");
            String price = obj.optString("CurrentPrice"), target = obj.optString("TargetPrice");

            setText(mTitleTV, obj.optString("ReportName"));
            // Sector is used when Company is empty. For example, Company "X" and ContentType
            // "Update" give "X | Update".
            setText(mCompanyTV, join(TextUtils.isEmpty(company) ? obj.optString("Sector") : company, obj.optString("ContentType")));
            setText(mDateTV, join(Utility.parseScheduleDate(obj.optString("Date"), "dd/MM/yyyy", "MMM dd, yyyy"), author));
            // The joins are nested: Recommendation "Buy", CurrentPrice 100 and TargetPrice 120
            // give "Buy | CMP: 100 | Target: 120", and a missing price drops its part.
            setText(mRecommendationTV, join(obj.optString("Recommendation"), join(TextUtils.isEmpty(price) ? "" : "CMP: " + price,
                    TextUtils.isEmpty(target) ? "" : "Target: " + target)));
            setText(mNotesTV, obj.optString("Notes"));
            attachment = obj.optString("Attachments");
            // The button is shown only when Attachments is neither empty nor "null", which keeps
            // AsyncForDownload from running without a file name.
            mDownloadBT.setVisibility(TextUtils.isEmpty(attachment) || attachment.equalsIgnoreCase("null") ? View.GONE : View.VISIBLE);
            mMainLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private class AsyncForDetail extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Utility.setLoader(mContext, "Please wait..");
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // The path is {detail method}/{contactId}/{reportId}. An exception returns null,
                // which onPostExecute ignores.
                response = Utility.getData(Constant.sURL + Constant.mResearchDetailingMethod + "/" + contactId + "/" + reportId, mToken);
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.dismissLoader(mContext);
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(mRootView, mContext, Utility.getVisibleFragment(mContext));
            } else if (!TextUtils.isEmpty(result)) {
                // Only a non-empty array is parsed, so an empty data set leaves the screen
                // unchanged.
                JSONArray array = Utility.parseWebResponseAndGetData(result, mContext);
                if (array != null && array.length() > 0)
                    parseDetail(array);
            }
        }
    }

    /**
     * The reply is the document itself; a failed reply is the usual envelope. Returns null once
     * the document is saved, else the message to show.
     */
    private class AsyncForDownload extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Utility.setLoader(mContext, "Please wait..");
        }

        @Override
        protected String doInBackground(String... params) {
            // The saved file takes the last path segment of Attachments, so "docs/report.pdf"
            // becomes "report.pdf".
            return Utility.downloadDocument(mContext, Constant.sURL + Constant.mReportDownloadMethodName + "/" + contactId + "/" + reportId, mToken, new File(attachment).getName());
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.dismissLoader(mContext);
            // A null result means the file was saved. openDocument returns false when no viewer
            // app can open it.
            if (result == null) {
                if (!Utility.openDocument(mContext))
                    Utility.showToast("No application found to open the report.", mContext);
            } else if (result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(mRootView, mContext, Utility.getVisibleFragment(mContext));
            } else {
                Utility.showToast(TextUtils.isEmpty(result) ? "Unable to download the report." : result, mContext);
            }
        }
    }
}
