/*
 * Lets a user request a password reset by email and then moves on to OTP_Activity. onCreate
 * pre-fills the email from an "Email" extra if one is present. The reset button validates the
 * address, checks connectivity, copies the address into the email field and starts
 * AsyncForForgotPass, which sends a GET request off the main thread and passes the reply to
 * parseOTPData. On a success status, showAlert shows the server message, and its OK button opens
 * OTP_Activity with the email and any phone text taken from the message, then finishes this
 * activity.
 */
package research.srtek.com.research;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.net.URLEncoder;

public class Forgot_Password extends Activity {

    EditText emailET;
    RelativeLayout loadingLayout;
    ProgressBar loadingBar;
    Typeface mediumFont;
    ImageView backIcon;
    TextView heading1, heading2;
    Button resetButton;
    /**
     * The first child of the content frame, used as the anchor view for the connection snackbar.
     */
    ViewGroup contentView;
    Bundle savedBundle;
    Context context;
    /**
     * phone defaults to "" so OTP_Activity gets an empty string when the success message has no
     * text after a colon.
     */
    String email, phone = "";

    private void instantiateViews() {

        resetButton = (Button) findViewById(R.id.resetPwd);
        heading1 = (TextView) findViewById(R.id.heading1);
        heading2 = (TextView) findViewById(R.id.heading2);
        backIcon = (ImageView) findViewById(R.id.back);
        emailET = (EditText) findViewById(R.id.email);

        // Fonts are applied only if Utility returned one; the views are bound either way.
        if (mediumFont != null) {

            heading2.setTypeface(mediumFont);
            heading1.setTypeface(mediumFont);
            resetButton.setTypeface(mediumFont);
        }

        contentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        loadingBar = (ProgressBar) findViewById(R.id.loading);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.forgot_password);

        context = this;

        mediumFont = Utility.getMediumFont(this);

        // Runs after mediumFont is loaded so that the null check in instantiateViews sees the
        // font.
        instantiateViews();

        savedBundle = getIntent().getExtras();

        if (savedBundle != null) {

            if (!savedBundle.isEmpty()) {

                String inputString = savedBundle.getString("Email");

                if (inputString != null && inputString.length() > 0) {
                    emailET.setText(inputString);
                }
            }
        }

        if (resetButton != null) {

            resetButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Hides the keyboard using the focused view's window token, and is skipped
                    // when nothing has focus.
                    if (getCurrentFocus() != null) {

                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }

                    // Because of short-circuiting, connectivity is checked only for a valid
                    // address. email is copied here on the main thread because requestOtp reads
                    // the field from the background thread.
                    if (isValidate() && Utility.isConnectingToInternet(context)) {

                        email = emailET.getText().toString();

                        new AsyncForForgotPass().execute(new String[]{""});
                    }
                }
            });
        }

        if (backIcon != null) {

            backIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {

                        onBackPressed();

                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Returns false after a toast when the text is null or fails Utility.isValidEmail. If anything
     * inside throws, the catch falls through and the method returns true.
     */
    private boolean isValidate() {

        try {

            if (emailET.getText() == null) {

                Utility.showToast("Please enter email", context);

                return false;
            }

            String inputString = emailET.getText().toString();

            if (TextUtils.isEmpty(inputString) || !Utility.isValidEmail(inputString)) {

                Utility.showToast("Please enter valid email", context);

                return false;
            }

        } catch (Exception e) {
        }

        return true;
    }

    private class AsyncForForgotPass extends AsyncTask {

        @Override
        protected void onPreExecute() {

            // Both loader views are shown here, and handleResponse hides them before doing
            // anything else.
            loadingBar.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestOtp((String[]) params);
        }

        protected String requestOtp(String... param) {

            try {

                if (!TextUtils.isEmpty(email)) {
                    // GET request with the email, URL-encoded, as the UserEmail query value. Returns null when
                    // the email is empty or the call throws.
                    return Utility.getData(Constant.sURL + Constant.sForgotPasswordMethodName + "?UserEmail=" + URLEncoder.encode(email, "UTF-8"), "");
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object mObject) {

            handleResponse((String) mObject);
        }

        private void handleResponse(String object) {

            loadingBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);

            // The two checks are exclusive. "Unable to connect" shows the snackbar and is not
            // parsed, any other non-empty reply is parsed, and null or empty shows nothing.
            if (!TextUtils.isEmpty(object) && object.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBarWithoutRetry(contentView, context);
            }

            if (!TextUtils.isEmpty(object) && !object.equalsIgnoreCase("Unable to connect")) {
                parseOTPData(object);
            }
        }
    }

    private void parseOTPData(String response) {

        try {

            if (!TextUtils.isEmpty(response)) {

                JSONObject jObj = new JSONObject(response);

                if (jObj != null) {

                    String status = jObj.optString("Status");
                    String message = jObj.optString("Message");

                    // A failed status keeps the user on this screen with the server message. A
                    // status other than failed or success is ignored.
                    if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("failed")) {
                        Utility.showAlert(message, context);
                    } else if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("success")) {

                        if (!TextUtils.isEmpty(message) && message.contains(":")) {

                            // Only the text between the first and second colon is kept, spaces
                            // included. For example, "Sent: 1234" gives " 1234".
                            String[] messageArray = message.split(":");

                            if (messageArray != null && messageArray.length > 1) {
                                phone = messageArray[1];
                            }
                        }
                        showAlert(message, context);
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK dismisses it, starts
     * OTP_Activity with "email" and "phone" extras, and finishes this activity so that back does
     * not return here.
     */
    public void showAlert(String message, Context context) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setMessage(message);

        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

                Intent intent = new Intent(Forgot_Password.this, OTP_Activity.class);

                intent.putExtra("email", email);

                intent.putExtra("phone",phone);

                startActivity(intent);

                finish();
            }
        });

        AlertDialog d = alertDialog.create();

        d.show();
    }
}
