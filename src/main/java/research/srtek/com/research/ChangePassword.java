/*
 * Lets a user set a password for the email passed in by the launching intent, then loads that
 * contact's details and opens the home screen. A click on the reset button hides the keyboard,
 * checks both password fields with isValidate and starts AsyncForSetPass, which posts the body
 * from createSetPassJSON without an auth token. On a success status, parsePassData puts the
 * returned token and contact id into fields and into MyApplication, then starts
 * AsyncForContactDetails, whose GET reads those same fields. parseAndSetContactDetails stores the
 * result in the local user table before the activity hands over to Home_Screen. Both tasks show
 * the loading views, and onBackPressed reads them to ignore back presses during a request.
 */
package research.srtek.com.research;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangePassword extends Activity {

    /**
     * Set to this activity in onCreate before instantiateViews, the font lookup or any toast uses
     * it.
     */
    Context context;
    /**
     * Filled from the "email" intent extra; it stays null when the intent carries no extras.
     */
    String email;
    String phone;
    /**
     * Filled by parsePassData from the response's Message field, then used as the path segment of
     * the contact details request.
     */
    String contactId;
    TextView heading1,heading2,heading3;
    EditText passwordEditText,confirmEditText;
    Typeface mediumFont;
    Bundle intentExtras;
    ProgressBar loadingProgressBar;
    RelativeLayout loadingLayout;
    ViewGroup rootView;
    Button resetButton;
    DBHelper dbHelper;
    /**
     * Filled by parsePassData from the Data array; sent as the auth token of the contact details
     * request and stored encrypted with the user row.
     */
    String token;

    /**
     * Builds the set-password request body from the email field and the current password text. Any
     * exception leaves the result null, and doInBackground then skips the post. Phone is always
     * sent as an empty string, even though onCreate reads a phone extra.
     */
    private String createSetPassJSON ()
    {
        String jsonString = null;
        try {
             String password = passwordEditText.getText().toString();

            JSONObject obj = new JSONObject();
            // The Firebase instance token can still be null when no token has been issued yet;
            // org.json's put with a null value drops the key instead of storing it.
            obj.put("DeviceID",FirebaseInstanceId.getInstance().getToken());
            obj.put("DeviceOS", "Android");
            obj.put("Email", email);
            obj.put("Password",password);
            obj.put("Phone", "");
            jsonString = obj.toString();
        }catch (Exception e){

        }
        return jsonString;
    }

    /**
     * Must run after setContentView, because every findViewById here looks up the change_password
     * layout. The typefaces are applied only when Utility returned a font.
     */
    private void instantiateViews()
    {
        resetButton = (Button) findViewById(R.id.resetPwd);
        heading1 = (TextView)findViewById(R.id.heading1);
        heading2 =(TextView)findViewById(R.id.heading2);
        heading3 = (TextView)findViewById(R.id.heading3);
        passwordEditText =(EditText) findViewById(R.id.passwordET);
        confirmEditText=(EditText) findViewById(R.id.confirmET);

        if(mediumFont != null){
           heading2.setTypeface(mediumFont);
           heading1.setTypeface(mediumFont);
           heading3.setTypeface(mediumFont);
           resetButton.setTypeface(mediumFont);
           passwordEditText.setTypeface(mediumFont);
           confirmEditText.setTypeface(mediumFont);
        }

        // The first child of the content frame is the root of the inflated layout; the snackbars
        // shown by both tasks use it as their anchor.
        rootView = (ViewGroup) ((ViewGroup) ChangePassword.this
                .findViewById(android.R.id.content)).getChildAt(0);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
    }

    /**
     * Checks the fields in order and shows a toast only for the first failure: the password must
     * be non-empty and accepted by Utility.isStrong, then it must equal the confirm text. For
     * example, "Abc@1234" with confirm "abc@1234" gets past the strength check only if isStrong
     * accepts it, and then fails the exact comparison with the mismatch toast.
     */
    private boolean isValidate()
    {
        boolean isValidate = true;
        try {

            if(passwordEditText.getText() != null)
            {
                String pass = passwordEditText.getText().toString();

                if (TextUtils.isEmpty(pass) || !Utility.isStrong(pass))
                {
                    isValidate = false;
                    Utility.showToast("Password must be eight characters including one uppercase letter, one special character and alphanumeric characters.", context);
                }
                else
                    {
                            if(passwordEditText.getText() != null && confirmEditText.getText() != null)
                            {
                                String newPass = passwordEditText.getText().toString();
                                String confPass = confirmEditText.getText().toString();

                                    // String.equals is case-sensitive and counts whitespace, so a
                                    // trailing space in either field is a mismatch.
                                    if (!newPass.equals(confPass))
                                    {
                                        isValidate = false;
                                        Utility.showToast("Password and Confirm passwords are different.", context);
                                    }
                            }else
                                {
                                   Utility.showToast("Please enter password.", context);
                                   isValidate = false;
                                }
                    }
            }
            else
            {
                isValidate = false;
                Utility.showToast("Please enter password.", context);
            }
        }catch (Exception e){

        }
        return isValidate;
    }

    /**
     * Reads each object in the array with optString, so a missing key becomes "". Non-empty
     * contact id, primary manager id, email and name are copied into MyApplication. Then
     * deleteUser runs and every field, including the token, is encrypted and inserted. With
     * several objects the last one is written last. A null array throws on length(), and the catch
     * leaves nothing stored, but the caller still opens Home_Screen.
     */
    private void parseAndSetContactDetails(JSONArray resutlData)
    {

        try {

            for (int i = 0; i < resutlData.length(); i++) {

                JSONObject data = resutlData.getJSONObject(i);
                if (data != null) {

                    String adress = data.optString("Address");
                    // Company is a nested object; when it is absent, both company values stay
                    // empty strings.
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
                    if (myapp != null) {
                        if (!TextUtils.isEmpty(primaryAccMngrId)) {
                            myapp.setmPrimaryMgrId(primaryAccMngrId);
                        }
                    }
                    if (myapp != null) {
                        if (!TextUtils.isEmpty(email)) {
                            myapp.setmEmail(email);
                        }
                    }

                    if (myapp != null) {
                        if (!TextUtils.isEmpty(contactName)) {
                            myapp.setmContactName(contactName);
                        }
                    }

                    // The helper is created on first use only and closed after each insert.
                    if (dbHelper == null) {
                        dbHelper = new DBHelper(context);
                    }
                    // deleteUser runs before every insertUser, so each object replaces what the
                    // previous iteration wrote.
                    dbHelper.deleteUser();
                    dbHelper.insertUser(Utility.encryptString(contactId), Utility.encryptString(contactName), Utility.encryptString(cmpId), Utility.encryptString(cmpName), Utility.encryptString(email), Utility.encryptString(desig), Utility.encryptString(mobile), Utility.encryptString(office), Utility.encryptString(adress), Utility.encryptString(primaryAccMngr), Utility.encryptString(primaryAccMngrId), Utility.encryptString(secondryAccMngr), Utility.encryptString(secondryAccMngrId), Utility.encryptString(token));
                    dbHelper.close();
                }
            }
        }catch (Exception e){

        }
    }

    //Handle Set Password response
    private void parsePassData (String passwordResponse)
    {
        // Acts only on a Status of "failed" or "success", in any case. An empty response, any
        // other status or unparsable JSON ends in no visible change.
        try {
            if(!TextUtils.isEmpty(passwordResponse)){

               JSONObject jsnobject = new JSONObject(passwordResponse);
                if(jsnobject != null)
                {

                    String status = jsnobject.optString("Status");
                    String message = jsnobject.optString("Message");

                    // On failure, the server's Message text is shown as an alert and no further
                    // request is made.
                    if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("failed")){
                        Utility.showAlert(message,context);
                    }else if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("success")){

                        // Each Data element's string form overwrites the token, so the last
                        // element wins: Data ["t1","t2"] leaves token "t2". On success, the
                        // contact id comes from Message, not from Data.
                        JSONArray resutlData = jsnobject.optJSONArray("Data");

                            MyApplication myapp = (MyApplication) this.getApplication();
                            if (resutlData != null) {
                                for (int i = 0; i < resutlData.length(); i++) {
                                    Object obj = resutlData.get(i);
                                    token = obj.toString();
                                    contactId = message;
                                    if (myapp != null) {
                                        myapp.setmToken(token);
                                        myapp.setmContactId(contactId);
                                    }
                                }
                            }

                        // Starts even when Data is missing, in which case the request uses
                        // whatever token and contactId held before.
                        new AsyncForContactDetails().execute("");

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

        /**
         * Runs on the UI thread before the request; onBackPressed treats these two visible views
         * as a request in progress.
         */
        @Override
        protected void onPreExecute(){
            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the UI thread and reads the EditText text through createSetPassJSON. It returns
         * null when no body could be built or the post threw.
         */
        @Override
        protected String doInBackground(String... params) {

            String data = null;
            try {
                String bodyJSON = createSetPassJSON();
                if(!TextUtils.isEmpty(bodyJSON))
                {
                    // Posted without a token, because the user has none until this call succeeds
                    // and parsePassData stores one.
                    data = Utility.postDataWithoutToken(Constant.sURL+ Constant.sSetPasswordMethodNAme, bodyJSON);
                }


            }catch (Exception e){

            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            loadingProgressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            // A result equal to "Unable to connect", in any case, is the network-failure case and
            // gets a snackbar with no retry. A null or empty result only hides the loader.
            if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect"))
            {
                Utility.showSnackBarWithoutRetry(rootView,context);
            }


            if(!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                parsePassData(result);
            }
        }
    }

    /**
     * Fetches the contact record for contactId with the token, stores it, then replaces this
     * screen with Home_Screen.
     */
    private class AsyncForContactDetails extends AsyncTask<String, Void, String>
    {
        ProgressDialog progressDialog = null;
        @Override
        protected void onPreExecute(){

            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String data = null;
            try {

                // The contact id is appended as a path segment; if parsePassData never set it, the
                // string "null" is appended.
                data = Utility.getData(Constant.sURL+"GetContactDetails/"+contactId, token);
            }catch (Exception e){

            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            loadingProgressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            // Unlike the set-password task, this snackbar is given the visible fragment.
            if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect")){
                Utility.showSnackBar(rootView,context, Utility.getVisibleFragment(context));
            }

            if(!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
                // The contact is stored and navigation follows even when the parsed array is null
                // or empty.
                JSONArray resutItems = Utility.parseWebResponseAndGetData(result, context);
                parseAndSetContactDetails(resutItems);
                Intent homeIntent = new Intent(ChangePassword.this,Home_Screen.class);
                startActivity(homeIntent);
                // finish() removes this screen, so going back from Home_Screen does not return to
                // the password form.
                finish();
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
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.change_password);
        // Set before getMediumFont and instantiateViews, which both use it.
        context = this;
        mediumFont = Utility.getMediumFont(context);
        instantiateViews();
        // Without extras, email and phone stay null.
        intentExtras = getIntent().getExtras();
        if(intentExtras != null)
        {
            email =  intentExtras.getString("email");
            phone = intentExtras.getString("phone");
        }


        if(resetButton != null){
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        // Hides the soft keyboard only when some view has focus, so the toasts and
                        // the loader are not covered.
                        View view = ChangePassword.this.getCurrentFocus();
                        if(view != null)
                        {
                            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(ChangePassword.this.getCurrentFocus().getWindowToken(), 0);
                        }

                        // The request starts only when every check passes; a failed check has
                        // already shown its toast.
                        if(isValidate())
                        {
                          new AsyncForSetPass().execute("");
                        }

                    }catch (Exception e){

                    }
                }
            });
        }
    }


}
