/*
 * Collects a six-character one-time code in six single-character fields, posts it with the email
 * from the launching intent to a server, and opens ChangePassword when the server reports success.
 * onCreate binds the views, reads the email and phone extras, and wires text watchers so that
 * filling one field moves focus to the next. A tap on the verify button hides the keyboard and
 * checks that every field has text. It then runs AsyncForOTP, which shows the loading overlay,
 * builds the JSON with createOTPJSON on a worker thread, posts it and passes the reply to
 * parseOTPData. recivedSms can fill the fields from a message text, and other code can reach it
 * through the static instance that getInstace returns.
 */
package research.srtek.com.research;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class OTP_Activity extends Activity
{
    EditText secondDigitField;
    EditText thirdDigitField;
    EditText fourthDigitField;
    EditText fifthDigitField;
    EditText sixthDigitField;
    TextView firstHeading;
    TextView secondHeading;
    Bundle extras;
    /**
     * Set in onCreate to the most recently created activity and returned by getInstace. Nothing
     * here clears it, so it still refers to the activity after finish.
     */
    static OTP_Activity currentInstance;
    Context context;
    Button verifyButton;
    Typeface mediumFont;
    /**
     * Copied from the launching intent's extras and null when there are none. createOTPJSON needs
     * email, and both values are forwarded to ChangePassword on success.
     */
    String email;
    String phone;
    /**
     * Overlay that AsyncForOTP.onPreExecute shows and handleResponse hides. onBackPressed treats
     * both views being visible as a request in flight.
     */
    RelativeLayout loadingLayout;
    ProgressBar loadingBar;
    /**
     * First child of the window's content frame, which is the root inflated from otp_screen. It is
     * used as the anchor for the connection snackbar.
     */
    ViewGroup contentRoot;

    EditText firstDigitField;

    /**
     * Back is ignored only while both the bar and the layout are VISIBLE. Once handleResponse sets
     * them GONE, the default behaviour of finishing the activity returns.
     */
    @Override
    public void onBackPressed()
    {
        // Block back navigation while a request is in progress
        if(loadingBar.getVisibility()==View.VISIBLE && loadingLayout.getVisibility()==View.VISIBLE)
        {

        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * The window token comes from the focused view, so nothing is hidden when no view has focus.
     */
    private void hideKeyBoard()
    {
        if(getCurrentFocus()!=null)
        {
            InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws. FLAG_FULLSCREEN
        // also hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.otp_screen);
        context = this;
        // The font is loaded before instantiateViews, because that method applies it only when it
        // is non-null.
        mediumFont = Utility.getMediumFont(this);
        instantiateViews();
        // Assigned after the views are bound, so a recivedSms call made through getInstace finds
        // the fields already set.
        currentInstance = this;
        extras = getIntent().getExtras();

        if(extras!=null)
        {
            email = extras.getString("email");
            phone = extras.getString("phone");
        }


        // Each watcher moves focus on once its field holds exactly one character, chaining first
        // to sixth. Deleting text leaves focus where it is, because a length of 0 does not match.
        if(firstDigitField!=null)
            firstDigitField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s!=null && s.length()==1)
                {
                    secondDigitField.requestFocus();
                }
            }
        });

        if(secondDigitField!=null)
            secondDigitField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s!=null && s.length()==1)
                {
                    thirdDigitField.requestFocus();
                }
            }
        });

        if(thirdDigitField!=null)
        thirdDigitField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s!=null && s.length()==1)
                {
                    fourthDigitField.requestFocus();
                }
            }
        });

        if(fourthDigitField!=null)
        fourthDigitField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s!=null && s.length()==1)
                {
                    fifthDigitField.requestFocus();
                }
            }
        });

        if(fifthDigitField!=null)
        fifthDigitField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s!=null && s.length()==1)
                {
                    sixthDigitField.requestFocus();
                }
            }
        });

        if(fifthDigitField!=null)
        fifthDigitField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == 1) {

                }
            }
        });
        if(verifyButton!=null)
        {
            // Any exception from validation or from starting the task is caught and dropped, so
            // that failure shows no message.
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        hideKeyBoard();
                             if(isValidate())
                             {
                                 // The array is handed to postOtp, which ignores it. The six
                                 // fields are instead read by createOTPJSON from inside
                                 // doInBackground.
                                 new AsyncForOTP().execute(new String[]{""});
                             }
                    }catch(Exception e){}
                }
            });
        }
    }

    /**
     * Returns the instance that last ran onCreate, or null if none has, so callers without an
     * intent or a reference can reach recivedSms.
     */
    public static OTP_Activity getInstace()
    {
        return currentInstance;
    }

    /**
     * The field-to-id binding set here fixes the digit order used everywhere: the fields first to
     * sixth hold code positions 0 to 5.
     */
    private void instantiateViews()
    {
        verifyButton = (Button) findViewById(R.id.verifyOTP);
        firstHeading = (TextView) findViewById(R.id.heading1);
        secondHeading = (TextView) findViewById(R.id.heading2);
        firstDigitField = (EditText) findViewById(R.id.first);
        secondDigitField= (EditText) findViewById(R.id.second);
        thirdDigitField = (EditText) findViewById(R.id.third);
        fourthDigitField = (EditText) findViewById(R.id.forth);
        fifthDigitField = (EditText) findViewById(R.id.fifth);
        sixthDigitField = (EditText) findViewById(R.id.sixth) ;


        if(mediumFont!=null)
        {
            secondHeading.setTypeface(mediumFont);
            firstHeading.setTypeface(mediumFont);
            verifyButton.setTypeface(mediumFont);
            firstDigitField.setTypeface(mediumFont);
            secondDigitField.setTypeface(mediumFont);
            thirdDigitField.setTypeface(mediumFont);
            fourthDigitField.setTypeface(mediumFont);
            fifthDigitField.setTypeface(mediumFont);
            sixthDigitField.setTypeface(mediumFont);
        }

        // Taken after setContentView has run, so child 0 exists.
        contentRoot = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
    }

    /**
     * Raw AsyncTask, so params arrive as Object[] and are cast back to String[], and the result is
     * cast to String. onPreExecute and onPostExecute run on the UI thread, and doInBackground runs
     * on a worker thread.
     */
    private class AsyncForOTP extends AsyncTask
    {

        @Override
        protected void onPreExecute()
        {
            loadingBar.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return postOtp((String[])params);
        }

        @Override
        protected void onPostExecute(Object o)
        {
            handleResponse((String)o);
        }

        /**
         * Returns null when createOTPJSON gives nothing (empty email, empty fields or an
         * exception) or when anything throws. Otherwise it returns whatever
         * Utility.postDataWithoutToken gives for Constant.sURL followed by Constant.sOTPMethod.
         */
        protected String postOtp(String...param)
        {
            try {
                String jsonData = createOTPJSON();
                if (!TextUtils.isEmpty(jsonData)) {
                    String url = Constant.sURL + Constant.sOTPMethod;
                    return Utility.postDataWithoutToken(url, jsonData);
                }
            }catch (Exception e){}
            return null;
        }

        /**
         * The overlay is hidden first, so every outcome, including a null reply, releases the back
         * button. After that only one branch can run: the literal "Unable to connect" (any case)
         * shows a snackbar, any other non-empty text goes to parseOTPData, and a null or empty
         * reply does nothing more.
         */
        protected void handleResponse(String response)
        {
            loadingBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(response) && response.equalsIgnoreCase("Unable to connect"))
            {
                Utility.showSnackBarWithoutRetry(contentRoot,context);
            }

            if(!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("Unable to connect"))
            {
                parseOTPData(response);
            }
        }
    }

    /**
     * Expects a JSON object with Status and Message, and compares Status case-insensitively.
     * "failed" shows Message in an alert. "success" forwards email and phone to ChangePassword and
     * finishes, which takes this screen off the back stack. Any other status, and text that is not
     * JSON (the JSONException is caught), change nothing.
     */
    private void parseOTPData(String response)
    {
        try
        {
            if(!TextUtils.isEmpty(response))
            {
                JSONObject json = new JSONObject(response);

                if(json!=null)
                {
                    String status = json.optString("Status");
                    String message = json.optString("Message");

                    if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("failed"))
                    {
                        Utility.showAlert(message,context);
                    }

                    else if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("success"))
                    {
                        Intent intent = new Intent(this,ChangePassword.class);
                        intent.putExtra("email",email);
                        intent.putExtra("phone",phone);
                        startActivity(intent);
                        this.finish();
                    }
                }
            }
        }catch (Exception e){}
    }

    /**
     * Can be called from any thread. The work is posted with runOnUiThread because setText must
     * run on the UI thread.
     */
    public void recivedSms(final String message)
    {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The views are looked up again only when all six fields are null. If any one
                    // of them is already bound, the existing references are kept.
                    if(firstDigitField==null && secondDigitField==null && thirdDigitField==null && fourthDigitField==null
                            && fifthDigitField==null && sixthDigitField==null)
                    {
                        firstDigitField = (EditText) findViewById(R.id.first);
                        secondDigitField= (EditText) findViewById(R.id.second);
                        thirdDigitField = (EditText) findViewById(R.id.third);
                        fourthDigitField = (EditText) findViewById(R.id.forth);
                        fifthDigitField = (EditText) findViewById(R.id.fifth);
                        sixthDigitField = (EditText) findViewById(R.id.sixth) ;
                    }

                    // The code is expected after the first ':' in the message
                    if(message!=null && message.length()>0)
                    {
                        // Example: "Your code is: 482913 valid" splits into "Your code is" and "
                        // 482913 valid". Text after a second colon falls into later parts and is
                        // ignored.
                        String [] messageParts = message.split(":");

                        if(messageParts!=null && messageParts.length>0)
                        {
                            // With no colon the array has one element, so index 1 throws and the
                            // catch leaves the fields untouched. In the example, trim gives
                            // "482913 valid" and substring gives "482913".
                            String code = messageParts[1].trim();
                            // A remainder shorter than six characters makes substring throw, so
                            // only texts with at least six characters after the colon fill the
                            // fields, and any characters after the sixth are dropped. Any
                            // character is accepted, not only digits.
                            code = code.substring(0,6);

                            if(code!=null && code.length()>0)
                            {
                                code = code.substring(0,6);

                                if(code!=null && code.length()>0 && code.length()==6)
                                {
                                    // Each character goes into its own field in order. Every
                                    // setText fires that field's watcher, so focus moves along the
                                    // chain as the fields fill.
                                    firstDigitField.setText(String.valueOf(code.charAt(0)));
                                    secondDigitField.setText(String.valueOf(code.charAt(1)));
                                    thirdDigitField.setText(String.valueOf(code.charAt(2)));
                                    fourthDigitField.setText(String.valueOf(code.charAt(3)));
                                    fifthDigitField.setText(String.valueOf(code.charAt(4)));
                                    sixthDigitField.setText(String.valueOf(code.charAt(5)));
                                }
                            }
                        }
                    }

                }catch (Exception e){}
            }
        });
    }

    /**
     * Joins the six fields in order, for example 4, 8, 2, 9, 1, 3 gives "482913". It wraps the
     * code in an object with keys ContactEmail and OTP.
     */
    private String createOTPJSON()
    {
        try
        {
            String finalOtp = null;
            finalOtp = firstDigitField.getText().toString();
            finalOtp = finalOtp+secondDigitField.getText().toString();
            finalOtp = finalOtp+thirdDigitField.getText().toString();
            finalOtp = finalOtp + fourthDigitField.getText().toString();
            finalOtp = finalOtp+ fifthDigitField.getText().toString();
            finalOtp = finalOtp + sixthDigitField.getText().toString();

            // Returns null when every field is empty or email is null or empty. postOtp then skips
            // the request and handleResponse only hides the overlay.
            if(!TextUtils.isEmpty(finalOtp) && !TextUtils.isEmpty(email))
            {
                JSONObject json = new JSONObject();
                json.put("ContactEmail",email);
                json.put("OTP",finalOtp);
                finalOtp = json.toString();
                return finalOtp;
            }
        }catch (Exception e){}
        return null;
    }

    /**
     * Checks the fields from first to sixth and stops at the first null or empty one, so only one
     * toast is shown per tap. Only presence is tested, not the length or whether the text is a
     * digit. The method reaches true once all six pass.
     */
    private boolean isValidate()
    {
        try
        {
            if(firstDigitField.getText()==null)
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }
            else if(TextUtils.isEmpty(firstDigitField.getText().toString()))
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }

            else if(secondDigitField.getText()==null)
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }
            else if(TextUtils.isEmpty(secondDigitField.getText().toString()))
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }

            else if(thirdDigitField.getText()==null)
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }
            else if(TextUtils.isEmpty(thirdDigitField.getText().toString()))
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }

            else if(fourthDigitField.getText()==null)
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }
            else if(TextUtils.isEmpty(fourthDigitField.getText().toString()))
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }


            else if(fifthDigitField.getText()==null)
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }
            else if(TextUtils.isEmpty(fifthDigitField.getText().toString()))
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }

            else if(sixthDigitField.getText()==null)
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }
            else if(TextUtils.isEmpty(sixthDigitField.getText().toString()))
            {
                Utility.showToast("Please enter valid OTP",context);
                return false;
            }
        }catch (Exception e){}
        return true;
    }

    private final BroadcastReceiver mybroadcast = new IncomingSMS();
}
