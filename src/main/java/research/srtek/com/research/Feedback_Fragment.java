/*
 * Shows a five-part rating form with an optional comment and posts the answers as JSON to the
 * feedback endpoint. onCreateView inflates the layout, binds views through instantiateView, reads
 * the contact id and token from MyApplication, and sets up the host screen's shared header icons.
 * Each rating bar's listener rounds the user's choice up to a whole star and stores it in a string
 * field. The submit button checks those five fields and starts AsyncForFeedback, which builds the
 * body with createJSON off the main thread and reports the server's reply through showResult.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class Feedback_Fragment extends Fragment {

    RatingBar notificationsRB, expRB, promptRB, navigationRB, calendarRB;
    /**
     * Each rating is held as a whole-number string, and "0" means not yet chosen; submit refuses
     * to send while any of the five is empty or "0". feedbackMethodName is appended to
     * Constant.sURL to form the request address.
     */
    String feedbackMethodName = "saveFeedback", overallExpRating = "0", notificationsRating = "0", promptnessRating = "0", navigationRating = "0", calendarRating = "0", contactId, token;
    EditText commentET;
    TextView heading1, heading2, heading3, heading4, heading5;
    Typeface mediumFont;
    Button submitBtn;
    Context activity;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before instantiateView runs, because every view lookup there goes
        // through it.
        rootView = inflater.inflate(R.layout.feedback_fragment, container, false);

        activity = getActivity();

        instantiateView();

        // The token is sent with the post request and the contact id goes into the JSON body; both
        // are read once each time the view is created.
        MyApplication myApplication = (MyApplication) activity.getApplicationContext();

        if (myApplication != null) {

            contactId = myApplication.getmContactId();

            token = myApplication.getmToken();
        }

        // The header icons are static fields on Home_Screen and each is null-checked separately,
        // so a missing one is skipped. This screen shows the back icon, the "Feedback" title and
        // the mgr icon, and hides the rest.
        Home_Screen homeScreen = (Home_Screen) activity;

        if (homeScreen != null) {

            if (Home_Screen.mBackIcon != null) {
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            }

            if (Home_Screen.mMenuIcon != null) {
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            }

            if (Home_Screen.mHeaderTV != null) {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Feedback");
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

        // Sets the notifications bar's height to the star drawable's minimum height. Only this
        // bar's layout params are changed, and the cast requires its parent to be a LinearLayout.
        int mStarHeight = getResources().getDrawable(R.drawable.star_fill).getMinimumHeight();

        LinearLayout.LayoutParams  lp = (LinearLayout.LayoutParams)notificationsRB.getLayoutParams();
        lp.height = mStarHeight;
        notificationsRB.setLayoutParams(lp);

        notificationsRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Calling setRating from code fires this listener again with fromUser false, so
                // the guard stops that second pass. For example, a touch at 2.5 stars gives
                // Math.ceil 3.0, the bar snaps to 3.0, and Math.round(3.0) stores "3".
                if (fromUser) {

                    notificationsRB.setRating(Float.parseFloat("" + Math.ceil(rating)));

                    notificationsRating = String.valueOf(Math.round(Math.ceil(rating)));
                }
            }
        });

        expRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                if (fromUser) {

                    expRB.setRating(Float.parseFloat("" + Math.ceil(rating)));

                    overallExpRating = String.valueOf(Math.round(Math.ceil(rating)));
                }
            }
        });

        promptRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                if (fromUser) {

                    // This listener snaps the bar through the ratingBar argument, which is the
                    // same object as promptRB.
                    ratingBar.setRating(Float.parseFloat("" + Math.ceil(rating)));

                    promptnessRating = String.valueOf(Math.round(Math.ceil(rating)));
                }
            }
        });

        navigationRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                if (fromUser) {

                    ratingBar.setRating(Float.parseFloat("" + Math.ceil(rating)));

                    navigationRating = String.valueOf(Math.round(Math.ceil(rating)));
                }
            }
        });

        calendarRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                if (fromUser) {

                    ratingBar.setRating(Float.parseFloat("" + Math.ceil(rating)));

                    calendarRating = String.valueOf(Math.round(Math.ceil(rating)));
                }
            }
        });

        // Returning false lets the default editor action handling run, such as hiding the keyboard
        // on DONE.
        commentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {

                    // The comment is optional and only the five ratings are checked. For example,
                    // rating every bar except calendar leaves calendarRating at "0", so the toast
                    // is shown and nothing is sent.
                    if (TextUtils.isEmpty(notificationsRating) || notificationsRating.equalsIgnoreCase("0")
                            || TextUtils.isEmpty(overallExpRating) || overallExpRating.equalsIgnoreCase("0")
                            || TextUtils.isEmpty(promptnessRating) || promptnessRating.equalsIgnoreCase("0")
                            || TextUtils.isEmpty(navigationRating) || navigationRating.equalsIgnoreCase("0")
                            || TextUtils.isEmpty(calendarRating) || calendarRating.equalsIgnoreCase("0")) {

                        Toast.makeText(activity, "Please complete your feedback", Toast.LENGTH_LONG).show();

                    } else {
                        // The empty String array becomes the params of doInBackground, which
                        // sendFeedback does not read.
                        new AsyncForFeedback().execute(new String[0]);
                    }
                } catch (Exception ex) {

                }
            }
        });

        return rootView;
    }

    private void instantiateView() {

        notificationsRB = (RatingBar) rootView.findViewById(R.id.notificationsRB);
        expRB = (RatingBar) rootView.findViewById(R.id.expRB);
        promptRB = (RatingBar) rootView.findViewById(R.id.promptRB);
        navigationRB = (RatingBar) rootView.findViewById(R.id.navigationRB);
        calendarRB = (RatingBar) rootView.findViewById(R.id.calendarRB);

        commentET = (EditText) rootView.findViewById(R.id.CommentET);
        // Sets a plain-text raw input type and a DONE action labelled "DONE", which works with the
        // editor listener set in onCreateView.
        commentET.onEditorAction(EditorInfo.IME_ACTION_DONE);
        commentET.setRawInputType(InputType.TYPE_CLASS_TEXT);
        commentET.setImeActionLabel("DONE", EditorInfo.IME_ACTION_DONE);

        heading1 = (TextView) rootView.findViewById(R.id.h1);
        heading2 = (TextView) rootView.findViewById(R.id.h2);
        heading3 = (TextView) rootView.findViewById(R.id.h3);
        heading4 = (TextView) rootView.findViewById(R.id.h4);
        heading5 = (TextView) rootView.findViewById(R.id.h5);
        submitBtn = (Button) rootView.findViewById(R.id.submitBtn);

        // The same medium font is applied to all five headings, the comment box and the submit
        // button.
        mediumFont = Utility.getMediumFont(activity);

        heading1.setTypeface(mediumFont);
        heading2.setTypeface(mediumFont);
        heading3.setTypeface(mediumFont);
        heading4.setTypeface(mediumFont);
        heading5.setTypeface(mediumFont);
        commentET.setTypeface(mediumFont);
        submitBtn.setTypeface(mediumFont);
    }

    private class AsyncForFeedback extends AsyncTask {

        @Override
        protected void onPreExecute() {
            // The loader shown here is dismissed first thing in showResult, so every reply,
            // including null, clears it.
            Utility.setLoader(activity, "");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendFeedback((String[]) params);
        }

        /**
         * Returns the server's response string. It returns null when createJSON yields an empty
         * string or when the post throws.
         */
        protected String sendFeedback(String... param) {

            try {

                String jsonStr = createJSON();

                if (!TextUtils.isEmpty(jsonStr)) {

                    // The token travels with the request through postDataWithToken, separately
                    // from the JSON body.
                    return Utility.postDataWithToken(Constant.sURL + feedbackMethodName, jsonStr, token);
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Object mObject) {

            // onPostExecute runs on the main thread, so showResult can touch views and show
            // dialogs.
            String response = (String) mObject;

            showResult(response);
        }

        protected void showResult(String response) {

            Utility.dismissLoader(activity);

            // A failed connection shows the network message. The ratings stay for another try.
            if (!TextUtils.isEmpty(response) && response.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBarWithoutRetry(rootView, activity);
            }

            try {

                // A null response, or the non-JSON "Unable to connect" text, makes this
                // constructor throw, and the catch below swallows it, so no alert appears. On
                // "success" the message is shown and the fragment is popped from Home_Screen. On
                // "failed" the message is shown and the form stays open.
                JSONObject jObj = new JSONObject(response);

                if (jObj != null) {

                    String status = jObj.optString("Status");
                    String message = jObj.optString("Message");

                    if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("failed")) {

                        Utility.showAlert(message, activity);

                    } else if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("success")) {

                        Utility.showAlert(message, activity);

                        Utility.popFragment((Home_Screen) activity);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the request body from the five rating strings, the contact id and the comment text.
     * It returns "" if building throws, and sendFeedback treats that as nothing to send.
     */
    private String createJSON() {

        String jsonStr = "";

        try {

            JSONObject jsonObject = new JSONObject();

            FirebaseInstanceId.getInstance().getToken();

            jsonObject.put("CalendarEvents", calendarRating);

            jsonObject.put("OverallExp", overallExpRating);

            jsonObject.put("contactID", contactId);

            jsonObject.put("Notifications", notificationsRating);

            jsonObject.put("Promptness", promptnessRating);

            jsonObject.put("Comments", commentET.getText());

            jsonObject.put("Navigation", navigationRating);

            jsonStr = jsonObject.toString();

        } catch (Exception e) {
        }

        return jsonStr;
    }
}
