/*
 * Shows the notes of one call invite. On creation the fragment reads the session token and contact
 * id from the application object and the CallID argument, and starts a background request only
 * when that id is non-empty. The task shows a loader, fetches the invite detail off the main
 * thread, parses the JSON array in the response and renders the notes as HTML in the web view,
 * which it makes visible only when notes are found. The loader is dismissed after every response,
 * including a failed or empty one.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Calendar_Call_Detail_Fragment extends Fragment {

    View rootView;
    Typeface mediumFont;
    TextView titleView;
    WebView callDetailWebView;
    /**
     * Filled from the application in onCreateView and read by the background task, which builds
     * the request URL from them and passes the token to Utility.getData.
     */
    public String mToken, mContactId;
    String callId;
    private void instantiateViews(){
        callDetailWebView = rootView.findViewById(R.id.call_detail_wv);
    }

    private Context mContext;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.calendar_call_detail_fragment, container, false);
        mContext = getActivity();
        instantiateViews();
        mediumFont = Utility.getMediumFont(mContext);
        MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
        if (myApplication != null) {
            mToken = myApplication.getmToken();
            mContactId = myApplication.getmContactId();
        }
            Bundle arguments = getArguments();
        if (getArguments() != null) {
            callId = arguments.getString("CallID");
        }
        // With no CallID no request is made, so no loader appears and the web view is left as
        // inflated.
        if (callId != null && callId.length() > 0) {
            new AsyncForCallDetail().execute("");
        }
        return rootView;
    }
    private class AsyncForCallDetail extends AsyncTask<String, Void,String> {
        /**
         * Starts empty, so onPostExecute loads nothing when parsing finds no record.
         */
        String notes ="";

        private void parseAndSet(JSONArray calArray){
            try{
                if (calArray.length() > 0) {
                    // Each non-null record overwrites notes, so for a two-record array the second
                    // record's Notes is kept; optString gives an empty string when the key is
                    // absent.
                    for (int i = 0; i < calArray.length(); ++i) {
                        JSONObject rec = calArray.getJSONObject(i);
                        if (rec != null) {
                            notes = rec.optString("Notes");
                        }
                    }
                }
            } catch (Exception ex){}
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // With contact id 42 and call id 7 this requests sURL followed by
                // GetCallInviteDetail/42/7.
                String url = Constant.sURL+"GetCallInviteDetail/" + mContactId + "/" + callId ;
                response = Utility.getData(url, mToken);	} catch (Exception e) {}
            return response;
        }

        protected void onPostExecute(String response) {
            // The literal "Unable to connect" marks a network failure; it gets a snackbar and is
            // not parsed.
            if (!TextUtils.isEmpty(response) && response.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView, mContext, Utility.getVisibleFragment(mContext));
            }
            if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("Unable to connect")) {
                JSONArray callScheduleArray = Utility.parseWebResponseAndGetData(response, mContext);

                if (callScheduleArray != null)
                parseAndSet(callScheduleArray);
                if (!TextUtils.isEmpty(notes)){

                    callDetailWebView.setVisibility(View.VISIBLE);
                    // JavaScript is turned off before the HTML is loaded, so scripts in the notes
                    // do not run.
                    callDetailWebView.getSettings().setJavaScriptEnabled(false);
                    callDetailWebView.loadDataWithBaseURL("",notes.trim(), "text/html", "UTF-8", "");
                }
            }
            // Runs for every outcome, closing the loader opened in onPreExecute.
            Utility.dismissLoader(mContext);

        }

        protected void onPreExecute() {
            Utility.setLoader(mContext, "Please wait..");
        }
    }
}
