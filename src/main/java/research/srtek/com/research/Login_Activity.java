/*
 * Runs the sign-in and sign-up screen. Two menu buttons switch between a login form and a
 * registration form, and one submit button validates whichever form is showing before starting a
 * background request. A successful login keeps the returned token and contact key in fields and in
 * the application object, then starts a second request for contact details; those details are
 * stored encrypted in the local database before the home screen opens. A successful registration
 * passes the entered email and phone to the OTP screen. The isLoginMode flag, changed only by
 * showLoginLayout and showRegLayout, decides which path the submit button takes.
 */
package research.srtek.com.research;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login_Activity extends Activity {

    TextView welcomeText,emailLoginLabel,passwordLoginLabel,nameRegLabel,emailRegLabel,mobileRegLabel,companyRegLabel,forgotPassText;
    /**
     * Starts true, so the submit button runs the login path until showRegLayout sets it to false.
     */
    Boolean isLoginMode = true;
    EditText emailEditText,passwordEditText,nameEditText,regEmailEditText,mobileEditText,companyEditText;
    Button loginMenuButton,registerMenuButton,submitButton;
    Context appContext;
    Typeface typeface;
    LinearLayout loginLayout, registerLayout;
    ViewGroup rootView;
    /**
     * Request code passed with the single runtime permission request made in checkAppPermissions.
     */
    final int permissionRequestCode = 1503;

    ProgressBar loadingProgress;

    RelativeLayout loadingLayout;

    /**
     * Copied from the login field on each login submit, before validation runs, so it can hold
     * text that later fails validation.
     */
    String email;
    /**
     * contactKey and token are set by parseLoginData from the login response and read by
     * AsyncForContactDetails to build its URL and authorize the call; token is also saved
     * encrypted with the user row.
     */
    String contactKey;
    String token;


    /**
     * Created lazily by parseLoginData or parseAndSetContactDetails, whichever runs first, and
     * closed after the user row is written.
     */
    DBHelper dbHelper;

    @Override
    public void onBackPressed() {
        // finishAffinity ends this activity together with the activities below it in the task, so
        // Back leaves the app rather than returning to an earlier screen.
        finishAffinity();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window setup
        // precedes inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_activity);
        appContext = Login_Activity.this;
        // Loaded before instantiateViews because that method applies the typeface to every label
        // only when it is non-null.
        typeface = Utility.getMediumFont(appContext);

        instantiateViews();

        // checkSelfPermission and requestPermissions exist only from API 23, matching the
        // @TargetApi on checkAppPermissions; older devices grant permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // for android 6.0 runtime permissions request
            checkAppPermissions();
        }

        // instantiateViews catches its own exceptions, so a view field can remain null; listeners
        // are attached only to views that were found.
        if (loginMenuButton != null) {
            loginMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showLoginLayout();
                    }catch (Exception e){

                    }
                }
            });
        }

        if (registerMenuButton != null) {
            registerMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showRegLayout();
                    }catch (Exception e){

                    }
                }
            });
        }

        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // isLoginMode false means the registration form is visible, so its four
                        // fields are validated instead of the login fields.
                        if (!isLoginMode) {
                            InputMethodManager imm = (InputMethodManager) Login_Activity.this.getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            boolean isValid = isValidateData();
                            if (isValid) {
                                String jsonString = createRegJSON();
                                // AsyncForRegistration rebuilds the registration JSON itself in
                                // doInBackground; the string argument to execute is not read.
                                new AsyncForRegistration().execute("");
                            }
                        } else {
                            InputMethodManager imm = (InputMethodManager) Login_Activity.this.getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            email = emailEditText.getText().toString();
                            // Validation shows its own toast for the first bad field, so a false
                            // result just stops here without a request.
                            boolean isValid = isLoginValidate();

                            if (isValid) {
                                new AsyncForLogin().execute("");
                            }
                        }
                    }catch (Exception e){

                    }
                }
            });
        }

        if (forgotPassText != null) {
            forgotPassText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent forgotIntent = new Intent(Login_Activity.this, Forgot_Password.class);
                        // The typed login email is passed to Forgot_Password under the key "Email"
                        // only when the field is non-empty; otherwise the extra is absent.
                        if (emailEditText.getText() != null && emailEditText.getText().length() > 0) {
                            String emailLogin = emailEditText.getText().toString();
                            forgotIntent.putExtra("Email", emailLogin);
                        }
                        startActivity(forgotIntent);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }
    /**
     * Collects every listed permission whose check is not PERMISSION_GRANTED and asks for all of
     * them in one request; when each is already granted no request is made. Any exception is
     * swallowed, leaving the screen usable without the request.
     */
    @TargetApi(23)
    private void checkAppPermissions() {

        try {
            int readPhoneState = this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int internetValue = this.checkSelfPermission(Manifest.permission.INTERNET);
            int networkStateValue = this.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            int callPhoneValue = this.checkSelfPermission(Manifest.permission.CALL_PHONE);
            int writeExternalStorageValue = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExternalStorageValue = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int receiveSmsValue = this.checkSelfPermission(Manifest.permission.RECEIVE_SMS);
            this.checkSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT");


            List<String> listPermissionsNeeded = new ArrayList<>();

            if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (internetValue != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.INTERNET);
            }

            if (networkStateValue != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }

            if (callPhoneValue != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
            }

            if (writeExternalStorageValue != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (readExternalStorageValue != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (receiveSmsValue != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
            }

            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), permissionRequestCode);
            }
        } catch (Exception e) {
        }
    }

    private String createLoginJSON(){
        String jString = null;
        try{
            String login_email = emailEditText.getText().toString().trim();
            String login_password = passwordEditText.getText().toString();
            if(!TextUtils.isEmpty(login_email) && !TextUtils.isEmpty(login_password)){
                JSONObject jsonObject = new JSONObject();
                // The Firebase instance ID token is read at call time; JSONObject.put with a null
                // value removes the key, so DeviceID is left out if no token exists yet.
                String token = FirebaseInstanceId.getInstance()
                        .getToken();
                jsonObject.put("DeviceID",token);
                jsonObject.put("DeviceOS","Android");
                jsonObject.put("ContactEmail",login_email);
                jsonObject.put("Password",login_password);
                jString = jsonObject.toString();
            }
        }catch (Exception e){

        }
        return jString;
    }

    /**
     * Builds the registration body: contact fields at the top level plus a nested ContactCompany
     * object whose CompanyId is always 0 and whose Recommendation and VideoLink are always empty.
     * Only the email is trimmed. On an exception it returns "", which AsyncForRegistration treats
     * like null and does not post.
     */
    private String createRegJSON() {
        String jString = "";
        try {
            String phoneNo = mobileEditText.getText().toString();
            JSONObject jsonObject = new JSONObject();
            JSONObject contactCompanyObj = new JSONObject();
            contactCompanyObj.put("CompanyId", 0);
            contactCompanyObj.put("CompanyName", companyEditText.getText().toString());
            contactCompanyObj.put("Recommendation", "");
            contactCompanyObj.put("VideoLink", "");

            String token = FirebaseInstanceId.getInstance()
                    .getToken();
            jsonObject.put("DeviceID", token);
            jsonObject.put("DeviceOS", "Android");
            jsonObject.put("ContactCompany", contactCompanyObj);
            jsonObject.put("ContactEmail", regEmailEditText.getText().toString().trim());
            jsonObject.put("ContactName", nameEditText.getText().toString());
            jsonObject.put("ContactPhone", phoneNo);

            jString = jsonObject.toString();
        } catch (Exception e) {

        }
        return jString;
    }

    /**
     * Looks up every view, applies the medium typeface and sets fixed label texts. Everything runs
     * in one try block, so an exception at any step leaves all later fields null or unstyled,
     * which is why the click-listener setup checks views for null.
     */
    private void instantiateViews() {

       try{
           welcomeText = (TextView) findViewById(R.id.welcome);
           emailLoginLabel = (TextView) findViewById(R.id.emailLblLogin);
           passwordLoginLabel = (TextView) findViewById(R.id.passLblLogin);
           nameRegLabel = (TextView) findViewById(R.id.nameLblRg);
           emailRegLabel = (TextView) findViewById(R.id.emailLblRg);
           mobileRegLabel = (TextView) findViewById(R.id.mobileLblRg);
           companyRegLabel = (TextView) findViewById(R.id.companyLblRG);

           emailEditText = (EditText) findViewById(R.id.emailET);
           passwordEditText = (EditText) findViewById(R.id.passET);
           nameEditText = (EditText) findViewById(R.id.nameRegET);
           regEmailEditText = (EditText) findViewById(R.id.emailRegET);
           mobileEditText = (EditText) findViewById(R.id.mobileRegET);
           companyEditText = (EditText) findViewById(R.id.companyRegET);

           loginMenuButton = (Button) findViewById(R.id.loginMenuBtn);
           registerMenuButton = (Button) findViewById(R.id.regMenuBtn);
           submitButton = (Button) findViewById(R.id.loginBtn);

           loginLayout = (LinearLayout) findViewById(R.id.credentialsLoginLayout);
           registerLayout = (LinearLayout) findViewById(R.id.credentialsRegisterLayout);

           forgotPassText = (TextView) findViewById(R.id.forgotPass);


           // The first child of the content frame is the root of login_activity; it is the anchor
           // view for the connection-failure snackbar.
           rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

           loadingProgress = (ProgressBar) findViewById(R.id.loading);

           loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);

           if(typeface != null) {
               welcomeText.setTypeface(typeface);
               emailLoginLabel.setTypeface(typeface);
               passwordLoginLabel.setTypeface(typeface);
               nameRegLabel.setTypeface(typeface);
               emailRegLabel.setTypeface(typeface);
               mobileRegLabel.setTypeface(typeface);
               companyRegLabel.setTypeface(typeface);
               emailEditText.setTypeface(typeface);
               passwordEditText.setTypeface(typeface);
               nameEditText.setTypeface(typeface);
               regEmailEditText.setTypeface(typeface);
               mobileEditText.setTypeface(typeface);
               companyEditText.setTypeface(typeface);
               submitButton.setTypeface(typeface);
               loginMenuButton.setTypeface(typeface);
               registerMenuButton.setTypeface(typeface);
               forgotPassText.setTypeface(typeface);
           }
           welcomeText.setText("WELCOME");
           emailLoginLabel.setText("Email");
           passwordLoginLabel.setText("Password");
           nameRegLabel.setText("Name");
           emailRegLabel.setText("Email");
           mobileRegLabel.setText("Mobile No.");
           companyRegLabel.setText("Company");
           submitButton.setText("Login");
           loginMenuButton.setText("Login");
           registerMenuButton.setText("Register");
           forgotPassText.setText("Forgot Password");
       }catch (Exception e){

       }
    }

    /**
     * Checks the email, then the password, and stops at the first failure with a toast, so field
     * order decides the message. Example: with both fields empty, only "Please enter valid email"
     * appears. The email is trimmed and must pass Utility.isValidEmail; the password only has to
     * be non-empty.
     */
    private boolean isLoginValidate() {
        boolean isValid = true;
        try {
            if (emailEditText.getText() != null) {
                String email_login = emailEditText.getText().toString().trim();
                if (TextUtils.isEmpty(email_login) || !Utility.isValidEmail(email_login)) {
                    Utility.showToast("Please enter valid email", appContext);
                    return false;
                }
            } else {
                Utility.showToast("Please enter email", appContext);
                return false;
            }
            if (passwordEditText.getText() != null) {
                if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    Utility.showToast("Please enter password", appContext);
                    return false;
                }
            } else {
                Utility.showToast("Please enter password", appContext);
                return false;
            }
        } catch (Exception e) {

        }
        return isValid;
    }

    /**
     * Checks name, mobile, company and email in that order, showing one toast for the first
     * failing field. Example: a filled name with an empty mobile shows "Please enter valid phone
     * no", and company and email are not checked. Mobile must pass Utility.isValidMobile and the
     * trimmed email must pass Utility.isValidEmail.
     */
    private boolean isValidateData() {
        boolean isValid = true;
        try {
            if (nameEditText.getText() != null) {
                if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                    Utility.showToast("Please enter name", appContext);
                    return false;
                }
            } else {
                Utility.showToast("Please enter name", appContext);
                return false;
            }
            if (mobileEditText.getText() != null) {
                String phone = mobileEditText.getText().toString();
                if (TextUtils.isEmpty(phone) || !Utility.isValidMobile(phone)) {
                    Utility.showToast("Please enter valid phone no", appContext);
                    return false;
                }
            } else {
                Utility.showToast("Please enter phone no", appContext);
                return false;
            }
            if (companyEditText.getText() != null) {
                if (TextUtils.isEmpty(companyEditText.getText().toString())) {
                    Utility.showToast("Please enter company", appContext);
                    return false;
                }
            } else {
                Utility.showToast("Please enter company", appContext);
                return false;
            }
            if (regEmailEditText.getText() != null) {
                String username = regEmailEditText.getText().toString().trim();

                if (TextUtils.isEmpty(username) || !Utility.isValidEmail(username)) {
                    Utility.showToast("Please enter valid Email", appContext);
                    return false;
                }
            } else {
                Utility.showToast("Please enter email", appContext);
                return false;
            }
        } catch (Exception e) {

        }
        return isValid;
    }

    /**
     * Shows a non-cancelable dialog whose OK button switches back to the login form; parseRegData
     * uses it only for the approval-pending registration message, so the user cannot dismiss it
     * without leaving the registration form.
     */
    public void showAlert(String message,Context context){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoginLayout();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        return;
    }

    /**
     * For each object in the details array, copies non-empty identifiers into the application
     * object, replaces the stored user row with encrypted values, then opens Home_Screen and
     * finishes this activity. Missing keys become "" through optString. A null array makes
     * length() throw, which is caught, so nothing is saved and the screen stays open.
     */
    private void parseAndSetContactDetails(JSONArray detailsJArr) {

        try {

            int i;
            for (i = 0; i < detailsJArr.length(); i++) {

                JSONObject userDetailsObj = detailsJArr.getJSONObject(i);
                if (userDetailsObj != null) {

                    String address = userDetailsObj.optString("Address");

                    String companyId = "";
                    String companyName = "";
                    // CompanyId and CompanyName stay "" when the response has no Company object.
                    JSONObject companyObj = userDetailsObj.optJSONObject("Company");
                    if (companyObj != null) {
                        companyId = companyObj.optString("CompanyId");
                        companyName = companyObj.optString("CompanyName");
                    }
                    String contactId = userDetailsObj.optString("ContactId");
                    String contactName = userDetailsObj.optString("ContactName");
                    // Keys are read exactly as spelled here, including Desigination and Secondry;
                    // changing a spelling makes optString return "" for that field.
                    String designation = userDetailsObj.optString("Desigination");
                    String contactEmail = userDetailsObj.optString("Email");
                    String mobileNo = userDetailsObj.optString("MobileNO");
                    String officeNo = userDetailsObj.optString("OfficeNo");
                    String primaryAccMgr = userDetailsObj.optString("PrimaryAccountMngr");
                    String primaryAccMgrId = userDetailsObj.optString("PrimaryAccountMngrID");
                    String secondaryAccMgr = userDetailsObj.optString("SecondryAccountMngr");
                    String secondaryAccMgrId = userDetailsObj.optString("SecondryAccountMngrID");


                    MyApplication application = (MyApplication)
                            getApplication();
                    // Each value is set only when non-empty, so a blank field in the response
                    // never overwrites what the application object already holds.
                    if (application != null && !TextUtils.isEmpty(contactId))
                        application.setmContactId(contactId);

                    if (application != null && !TextUtils.isEmpty(primaryAccMgrId))
                        application.setmPrimaryMgrId(primaryAccMgrId);

                    if (application != null && !TextUtils.isEmpty(contactEmail))
                        application.setmEmail(contactEmail);

                    if (application != null && !TextUtils.isEmpty(contactName))
                        application.setmContactName(contactName);


                    if (dbHelper == null)
                        dbHelper = new DBHelper(appContext);

                    // deleteUser runs before every insertUser, so each write replaces the previous
                    // stored user rather than adding to it.
                    dbHelper.deleteUser();
                    // The last argument is the token field taken from the login response in
                    // parseLoginData, not the Firebase device token.
                    dbHelper.insertUser(Utility.encryptString(contactId), Utility.encryptString(contactName), Utility.encryptString(companyId), Utility.encryptString(companyName), Utility.encryptString(contactEmail), Utility.encryptString(designation), Utility.encryptString(mobileNo), Utility.encryptString(officeNo),
                            Utility.encryptString(address), Utility.encryptString(primaryAccMgr), Utility.encryptString(primaryAccMgrId), Utility.encryptString(secondaryAccMgr), Utility.encryptString(secondaryAccMgrId), Utility.encryptString(token));
                    dbHelper.close();

                    Intent homeIntent = new Intent(Login_Activity.this, Home_Screen.class);
                    startActivity(homeIntent);
                    finish();

                }

            }

        } catch (Exception e) {

        }
    }

    /**
     * Reads Status and Message from the login response, comparing Status without regard to case.
     * "failed" shows the server message in an alert; "success" walks the Data array; any other or
     * empty status does nothing. Example: {"Status":"Success","Message":"42","Data":["abc"]} sets
     * token "abc" and contactKey "42" and starts one details request.
     */
    private void parseLoginData(String webResponse){
        try {
            if(!TextUtils.isEmpty(webResponse)){
                JSONObject jobj = new JSONObject(webResponse);
                if(jobj != null){
                    String status = jobj.optString("Status");
                    String webServiceMsg = jobj.optString("Message");

                    if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("failed")){
                        Utility.showAlert(webServiceMsg,appContext);
                    }else if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("success")){
                        if(dbHelper == null)
                            dbHelper = new DBHelper(appContext);
                        String emailID = emailEditText.getText().toString().trim();


                        JSONArray tokenKeyJArr = jobj.optJSONArray("Data");
                        MyApplication application = (MyApplication)
                                getApplication();
                        if(tokenKeyJArr != null){
                            int i;
                            for(i=0;i<tokenKeyJArr.length();i++){

                                token = tokenKeyJArr.get(i).toString();
                                // On success the Message field carries the contact key, so it is
                                // used both as contactKey and as the contact id in the application
                                // object.
                                contactKey = webServiceMsg;
                                if (application != null){
                                    application.setmToken(token);
                                    application.setmContactId(webServiceMsg);

                                    // AsyncForContactDetails reads the token and contactKey
                                    // fields, so both must be assigned before it starts; one
                                    // request is started for each element of Data.
                                    new AsyncForContactDetails().execute();

                                }

                            }
                        }
                    }
                }
            }
        }catch(Exception e){

        }
    }

    /**
     * Handles the registration response. On "failed", a message containing the approval-pending
     * text gets the local showAlert, whose OK returns to the login form; any other message goes to
     * Utility.showAlert. On "success" the untrimmed email and phone are passed to OTP_Activity as
     * "email" and "phone", and this screen finishes.
     */
    private void parseRegData(String webResponse){
        try {
            if(!TextUtils.isEmpty(webResponse)){
                JSONObject jobj = new JSONObject(webResponse);
                if(jobj != null){
                    String status = jobj.optString("Status");
                    String webServiceMsg = jobj.optString("Message");

                    if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("failed")){
                        if(!TextUtils.isEmpty(webServiceMsg) && webServiceMsg.contains("Your request has been sent for approval. Once it get approved by us, you will receive an email with your login details. For assistance contact support@company.example"))
                            showAlert(webServiceMsg,appContext);
                        else
                            Utility.showAlert(webServiceMsg,appContext);
                    }else if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("success")){
                        // Go to OTP verification screen
                        Intent otpIntent = new Intent(Login_Activity.this
                                ,OTP_Activity.class);
                        otpIntent.putExtra("email",regEmailEditText.getText().toString());
                        otpIntent.putExtra("phone",mobileEditText.getText().toString());
                        startActivity(otpIntent);
                        finish();

                    }
                }
            }
        }catch(Exception e){

        }
    }

    /**
     * Puts the screen in login mode: sets the flag the submit button reads, highlights the login
     * menu button, relabels submit, shows the login form and the forgot-password link.
     * showRegLayout mirrors each step, so a view added to one form needs handling in both.
     */
    private void showLoginLayout() {
        try {
            isLoginMode = true;
            registerMenuButton.setBackgroundResource(R.drawable.white_empty_button);
            registerMenuButton.setTextColor(Color.WHITE);

            loginMenuButton.setBackgroundResource(R.drawable.orange_empty_button);
            loginMenuButton.setTextColor(getResources().getColor(R.color.buttonColor));

            submitButton.setText("Login");

            loginLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);

            forgotPassText.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Registration counterpart of showLoginLayout; it also hides the forgot-password link, which
     * applies only to login.
     */
    private void showRegLayout() {
        try {
            isLoginMode = false;
            loginMenuButton.setBackgroundResource(R.drawable.white_empty_button);
            loginMenuButton.setTextColor(Color.WHITE);

            registerMenuButton.setBackgroundResource(R.drawable.orange_empty_button);
            registerMenuButton.setTextColor(getResources().getColor(R.color.buttonColor));

            submitButton.setText("Register");

            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);

            forgotPassText.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the loading overlay on the UI thread, posts the login JSON on a background thread,
     * then hides the overlay and dispatches the reply on the UI thread. A reply equal to "Unable
     * to connect", compared without regard to case, produces a snackbar; any other non-empty reply
     * is parsed; a null or empty reply only hides the overlay.
     */
    private class AsyncForLogin extends AsyncTask{

        @Override
        protected void onPreExecute() {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String webResponse = null;
            try{
                String jString = createLoginJSON();
                // No request is sent when createLoginJSON returned null or "", so onPostExecute
                // receives null.
                if(!TextUtils.isEmpty(jString))
                    webResponse = Utility.postDataWithoutToken(Constant.sURL + Constant.mLoginMethodName,jString);
            }catch (Exception e){

            }
            return webResponse;
        }

        @Override
        protected void onPostExecute(Object object) {
            String webResponse = (String) object;
            loadingProgress.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(webResponse) && webResponse.equalsIgnoreCase("Unable to connect")){
                Utility.showSnackBarWithoutRetry(rootView,appContext);
            }
            if(!TextUtils.isEmpty(webResponse) && !webResponse.equalsIgnoreCase("Unable to connect")){
                parseLoginData(webResponse);
            }
        }
    }

    /**
     * Same overlay and dispatch pattern as AsyncForLogin, but posts to the registration method and
     * hands the reply to parseRegData.
     */
    private class AsyncForRegistration extends AsyncTask{

        @Override
        protected void onPreExecute() {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String webResponse = null;
            try{
                String jString = createRegJSON();
                if(!TextUtils.isEmpty(jString))
                    webResponse = Utility.postDataWithoutToken(Constant.sURL + Constant.mRegistrationMethod,jString);
            }catch (Exception e){

            }
            return webResponse;
        }

        @Override
        protected void onPostExecute(Object object) {
            String webResponse = (String) object;
            loadingProgress.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(webResponse) && webResponse.equalsIgnoreCase("Unable to connect")){
                Utility.showSnackBarWithoutRetry(rootView,appContext);
            }
            if(!TextUtils.isEmpty(webResponse) && !webResponse.equalsIgnoreCase("Unable to connect")){
                parseRegData(webResponse);
            }
        }
    }

    /**
     * Fetches the contact's details after login with a GET authorized by the token field. Example:
     * contactKey "42" requests Constant.sURL + "GetContactDetails/42". A "Unable to connect" reply
     * is ignored without any message; any other non-empty reply is reduced to its data array by
     * Utility.parseWebResponseAndGetData and stored by parseAndSetContactDetails.
     */
    private class AsyncForContactDetails extends AsyncTask{

        @Override
        protected void onPreExecute() {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String webResponse = null;
            try{
                webResponse = Utility.getData(Constant.sURL + "GetContactDetails" + "/" + contactKey,token);
            }catch (Exception e){

            }
            return webResponse;
        }

        @Override
        protected void onPostExecute(Object object) {
            String webResponse = (String) object;
            loadingProgress.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(webResponse) && webResponse.equalsIgnoreCase("Unable to connect")){
                // error
            }

            if(!TextUtils.isEmpty(webResponse) && !webResponse.equalsIgnoreCase("Unable to connect")){
                JSONArray contactDetails = Utility.parseWebResponseAndGetData(webResponse,appContext);

                parseAndSetContactDetails(contactDetails);

            }
        }
    }
}
