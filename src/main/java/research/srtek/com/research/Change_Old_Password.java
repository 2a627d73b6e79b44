/*
 * Lets a signed-in user change a password by sending the old and new passwords with the stored
 * auth token. onCreate reads the token from MyApplication, fills the email field from the intent
 * extra or else from MyApplication, and wires the reset button. A click validates the three
 * password fields, checks connectivity and runs AsyncForSetPass, which posts the body from
 * createSetPassJSON to the method named in setPasswordMethod. parsePassData then reads the Success
 * and Value fields of each item, shows Value in an alert, and opens Home_Screen when Success is
 * true. AsyncForContactDetails and parseAndSetContactDetails fetch the contact by email, replace
 * the stored user row and open Home_Screen.
 */
package research.srtek.com.research;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Change_Old_Password extends Activity {

    Context context;
    String email;
    String phone;
    TextView heading1,heading2,heading3;
    EditText oldPasswordEditText,newPasswordEditText,confirmEditText,emailEditText;
    Typeface mediumFont;
    Bundle intentExtras;
    ProgressBar loadingProgressBar;
    RelativeLayout loadingLayout;
    ViewGroup rootView;
    Button resetButton;
    DBHelper dbHelper;
    /**
     * Read from MyApplication in onCreate and sent as the auth token with the change request.
     */
    String token;
    /**
     * Appended to Constant.sURL to form the endpoint of the change request.
     */
    String setPasswordMethod = "ChangePassword";

    /**
     * Builds the change request body from the old and new password fields. email is reloaded from
     * MyApplication here, replacing any intent value, so the body uses the app-level email rather
     * than the email field's text. Any exception returns null, and no request is sent.
     */
    private String createSetPassJSON ()
    {
        String jsonData = null;
        try {

            String newPassword = newPasswordEditText.getText().toString();
            String oldPassword = oldPasswordEditText.getText().toString();

            MyApplication myapp = (MyApplication) this.getApplication();
            if (myapp != null) {
                // If MyApplication holds no email, org.json's put with null drops the ContactEmail
                // key from the body.
                email = myapp.getmEmail();
            }

            // The body carries the key names exactly as spelled here.
            JSONObject setPassJson = new JSONObject();
            setPassJson.put("ContactEmail", email);
            setPassJson.put("NewPassowrd", newPassword);
            setPassJson.put("OldPassowrd",oldPassword);
            jsonData = setPassJson.toString();
            }catch (Exception e)
            {

            }
            return jsonData;
    }

    /**
     * Must run after setContentView so the lookups find the change_old_password views; fonts are
     * applied only when one was loaded.
     */
    private void instantiateViews()
    {
        resetButton = (Button) findViewById(R.id.resetPwd);
        heading1 = (TextView)findViewById(R.id.heading1);
        heading2 =(TextView)findViewById(R.id.heading2);
        heading3 = (TextView)findViewById(R.id.heading3);
        // Filled in onCreate; its text is never read back for the request.
        emailEditText = (EditText) findViewById(R.id.emailET);
        oldPasswordEditText =(EditText) findViewById(R.id.oldPasswordET);
        newPasswordEditText=(EditText) findViewById(R.id.newPasswordET);
        confirmEditText=(EditText) findViewById(R.id.confirmET);

        if(mediumFont != null){
           heading2.setTypeface(mediumFont);
           heading1.setTypeface(mediumFont);
           heading3.setTypeface(mediumFont);
           resetButton.setTypeface(mediumFont);
            emailEditText.setTypeface(mediumFont);
            oldPasswordEditText.setTypeface(mediumFont);
            newPasswordEditText.setTypeface(mediumFont);
           confirmEditText.setTypeface(mediumFont);
        }

        // The root of the inflated layout, used as the snackbar anchor.
        rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
    }

    /**
     * Checks in order and toasts only the first failure: old password non-empty, old password
     * accepted by Utility.isStrong, new password non-empty and accepted, then new equal to
     * confirm. For example, an old password of "abc" stops at the strength check with the
     * eight-character message before the new fields are read.
     */
    private boolean isValidate()
    {
        boolean isValidate = true;
        try {

            if(oldPasswordEditText.getText() != null) {

                String oldPassword = oldPasswordEditText.getText().toString();
                if (TextUtils.isEmpty(oldPassword)) {
                    isValidate = false;
                    Utility.showToast("Please enter old password.", context);
                } else if (!Utility.isStrong(oldPassword)) {
                    isValidate = false;
                    Utility.showToast("Password must be eight characters including one uppercase letter, one special character and alphanumeric characters.", context);
                } else if (newPasswordEditText.getText() != null) {
                    String newPassword = newPasswordEditText.getText().toString();

                    if (TextUtils.isEmpty(newPassword) || !Utility.isStrong(newPassword)) {

                        isValidate = false;
                        Utility.showToast("Password must be eight characters including one uppercase letter, one special character and alphanumeric characters.", context);
                    } else if (newPasswordEditText.getText() != null && confirmEditText.getText() != null && oldPasswordEditText.getText() != null) {
                        String newPass = newPasswordEditText.getText().toString();
                        String confPass = confirmEditText.getText().toString();

                        // An exact, case-sensitive comparison; the old password plays no part
                        // here.
                        if (!newPass.equals(confPass)) {
                            isValidate = false;
                            Utility.showToast("Password and Confirm passwords are different.", context);
                        }
                    } else {
                        Utility.showToast("Please enter password.", context);
                        isValidate = false;
                    }
                } else {
                    isValidate = false;
                    Utility.showToast("Please enter password.", context);
                }
            }
            else
            {
                isValidate = false;
                Utility.showToast("Please enter old password.", context);
            }
        }catch (Exception e){
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * Reads each contact object with optString defaults and copies a non-empty contact id into
     * MyApplication. It then runs deleteUser and inserts every field encrypted, together with the
     * token. After the loop it opens Home_Screen and finishes, even for an empty array. A null
     * array throws on length(), the catch skips the navigation, and this screen stays open.
     */
    private void parseAndSetContactDetails(JSONArray resutlData)
    {

        try {

            for (int i = 0; i < resutlData.length(); i++) {

                JSONObject data = resutlData.getJSONObject(i);
                if (data != null) {

                    String adress = data.optString("Address");
                    // Company is nested; when it is absent, both company values stay empty
                    // strings.
                    JSONObject cmpny = data.optJSONObject("Company");

                    String cmpId = "";
                    String cmpName = "";
                    if (cmpny != null) {
                        cmpId = cmpny.optString("CompanyId");
                        cmpName = cmpny.optString("CompanyName");
                    }
                    String contactId = data.optString("ContactId");
                    String contactName = data.optString("ContactName");
                    String desig = data.optString("Desigination");
                    String email = data.optString("Email");
                    String mobile = data.optString("MobileNO");
                    String office = data.optString("OfficeNo");
                    String primaryAccMngr = data.optString("PrimaryAccountMngr");
                    String primaryAccMngrId = data.optString("PrimaryAccountMngrID");
                    String secondryAccMngr = data.optString("SecondryAccountMngr");
                    String secondryAccMngrId = data.optString("SecondryAccountMngrID");


                    MyApplication myapp = (MyApplication) this.getApplication();
                    if (myapp != null) {
                        if (!TextUtils.isEmpty(contactId)) {
                            myapp.setmContactId(contactId);
                        }
                    }

                    // The helper is created on first use only and closed after each insert.
                    if (dbHelper == null) {
                        dbHelper = new DBHelper(context);
                    }
                    dbHelper.deleteUser();
                    dbHelper.insertUser(Utility.encryptString(contactId), Utility.encryptString(contactName), Utility.encryptString(cmpId), Utility.encryptString(cmpName), Utility.encryptString(email), Utility.encryptString(desig), Utility.encryptString(mobile), Utility.encryptString(office), Utility.encryptString(adress), Utility.encryptString(primaryAccMngr), Utility.encryptString(primaryAccMngrId), Utility.encryptString(secondryAccMngr), Utility.encryptString(secondryAccMngrId), Utility.encryptString(token));
                    dbHelper.close();
                }
            }
            // Runs once after the loop, not once per contact.
            Intent homeIntent = new Intent(Change_Old_Password.this,Home_Screen.class);
            startActivity(homeIntent);
            finish();
        }catch (Exception e){

        }
    }

    //Handle Set Password response
    private void parsePassData (String passwordResponse)
    {
        // Acts only on a Status of "failed" or "success", in any case. Empty or unparsable input
        // leaves the screen unchanged.
        try {
            if(!TextUtils.isEmpty(passwordResponse)){

                JSONObject jsonReposne = new JSONObject(passwordResponse);
                if(jsonReposne != null)
                {
                    String status = jsonReposne.optString("Status");
                    String message = jsonReposne.optString("Message");
                    // On failure, the server's Message is shown as an alert.
                    if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("failed")){
                        Utility.showAlert(message,context);
                    }else if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("success"))
                    {
                        // On success, Data is read as an array of objects, each with a Success
                        // flag and a Value message; entries that are not objects are skipped.
                        JSONArray jsonData = jsonReposne.optJSONArray("Data");
                        if(jsonData != null)
                        {
                            for(int i = 0;i<jsonData.length();i++)
                            {
                                JSONObject data = jsonData.optJSONObject(i);
                                if(data != null)
                                {
                                    String success = data.optString("Success");
                                    String value = data.optString("Value");
                                    // Items with an empty Success value are skipped.
                                    if(success != null && success.length() > 0)
                                    {
                                        // Any Success other than "true" shows Value and returns,
                                        // so later items are not read. For example,
                                        // [{"Success":"false","Value":"x"}] alerts "x" and stops.
                                        if(!success.equalsIgnoreCase("true")) {
                                            Utility.showAlert(value,context);
                                            return;
                                        }else
                                            {
                                                Utility.showAlert(value,context);
                                                // This activity is not finished here, so going back
                                                // from Home_Screen returns to this form.
                                                Intent homeIntent = new Intent(Change_Old_Password.this,Home_Screen.class);
                                                startActivity(homeIntent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }catch (Exception e){

        }

    }

    //Commuicaion method to communicate to the web------

    //Save User Password
    private class AsyncForSetPass extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute(){
            // The loader is shown through Utility.setLoader instead of the layout's loading views.
            Utility.setLoader(context,"Please wait..");
        }

        /**
         * Runs off the UI thread and reads the password fields through createSetPassJSON. It
         * returns null when no body was built or the post threw.
         */
        @Override
        protected String doInBackground(String... params) {

            String data = null;
            try {
                String bodyJSON = createSetPassJSON();
                if(!TextUtils.isEmpty(bodyJSON))
                {
                    // Sent with the token read in onCreate; the token stays null when
                    // MyApplication had none.
                    data = Utility.postDataWithToken(Constant.sURL+setPasswordMethod,bodyJSON,token);
                }


            }catch (Exception e){

            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            // context is set in onCreate, so this check passes for any task started from the
            // button.
            if(context != null) {

                loadingProgressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                // A result equal to "Unable to connect", in any case, is the network-failure case
                // and gets a snackbar with no retry.
                if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")) {
                    Utility.showSnackBarWithoutRetry(rootView, context);
                }
                if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                    parsePassData(result);
                }
            }
        }
    }

    /**
     * Fetches the contact by email with the token and hands the parsed array to
     * parseAndSetContactDetails.
     */
    private class AsyncForContactDetails extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute(){
          Utility.setLoader(context,"Please wait..");
        }

        @Override
        protected String doInBackground(String... params) {

            String data = null;
            try {

                // The email is appended to the query string as-is.
                data = Utility.getData(Constant.sURL+"GetContactDetails?UserEmail="+email, token);
            }catch (Exception e){

            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            loadingProgressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            // Any non-empty result, including "Unable to connect", goes to
            // parseWebResponseAndGetData.
            if(!TextUtils.isEmpty(result))
            {
                JSONArray resutItems = Utility.parseWebResponseAndGetData(result, context);
                parseAndSetContactDetails(resutItems);
            }
        }
    }


    //----- Communication part end ----------//

    @Override
    public void onBackPressed() {
        // While both loading views are visible, a request is running and the back press is
        // ignored.
        if(loadingProgressBar.getVisibility() == View.VISIBLE && loadingLayout.getVisibility() == View.VISIBLE)// this condition will disable in progress from back press
        {
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.change_old_password);
        context = this;
        mediumFont = Utility.getMediumFont(context);
        instantiateViews();

        // The token is read once here, before any click can start a request.
        MyApplication myapp = (MyApplication) this.getApplication();
        if (myapp != null) {
            token = myapp.getmToken();
        }

        intentExtras = getIntent().getExtras();
        if(intentExtras != null)
        {
            email =  intentExtras.getString("email");
            phone = intentExtras.getString("phone");
        }

        // A non-empty intent email wins; otherwise the MyApplication email is shown, which may be
        // null.
        if(email != null && email.length() > 0){
            emailEditText.setText(email);
        }else
            {
                MyApplication myapp2 = (MyApplication) this.getApplication();
                if (myapp2 != null) {
                    email = myapp2.getmEmail();
                }
                emailEditText.setText(email);
            }

        if(resetButton != null){
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Hides the soft keyboard only when some view has focus.
                        View view = Change_Old_Password.this.getCurrentFocus();
                        if(view != null)
                        {
                            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(Change_Old_Password.this.getCurrentFocus().getWindowToken(), 0);
                        }
                        if(isValidate())
                        {
                            // The request starts only after validation passes and Utility reports
                            // a connection; otherwise the click ends here.
                            if(Utility.isConnectingToInternet(context))
                            {
                          new AsyncForSetPass().execute("");
                            }
                        }
                    }catch (Exception e){

                    }
                }
            });
        }
    }
}
