/*
 * Shows one person's profile (name, designation, company, about text and photo) and lets the user
 * call, text or email them. onCreateView inflates the layout, reads the UserId, IsManager and
 * UserActiveInactive arguments, binds the views and adjusts the header icons of the hosting
 * Home_Screen. It then fetches the profile with AsyncForUserProfile when the device is online and
 * a user id is present; otherwise it reads the stored user row through DBHelper. Both paths fill
 * the shared mUserProfileModel and finish in setDataToView. The three click listeners read that
 * model and mActiveInactive_str only when tapped, so they do nothing until a load has created the
 * model.
 */
package research.srtek.com.research;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.UserProfile_Model;

/**
 * To show user profile data
 */
public class UserProfile extends Fragment {

    /**
     * The inflated layout, set first in onCreateView; instantiateViews and the snackbar in
     * onPostExecute both look views up through it.
     */
    private View mRootView;

    /**
     * The one model shared by both load paths, setDataToView and the click listeners; each load
     * replaces it with a new instance rather than updating it.
     */
    private UserProfile_Model mUserProfileModel;
    private Context mContext;
    /**
     * mUserId selects the remote record and also decides whether a remote fetch is tried at all;
     * mIsMgr controls the manager block; mToken is passed to Utility.getData.
     */
    private String mUserId, mIsMgr, mToken;

    /**
     * Name, designation and about views get their fonts in onCreateView, and setDataToView fills
     * or hides them.
     */
    TextView mNameTV, mDesigTV, mCompanyTV, mAboutTV, aboutTitleTV, managerText;
    private ImageView mGroupEmailIV, mGroupPhoneIV, mGroupSMSIV;
    private ImageView mBackIcon, mHomeIcon, mUser_img, mCross;

    Typeface mediumFont, boldFont;

    /**
     * mManagerLayout is shown only for managers; mainLayout is made visible once the remote task
     * finishes; mAboutLayout is shown or hidden together with the about text.
     */
    private LinearLayout mManagerLayout;
    LinearLayout mainLayout;
    private LinearLayout mAboutLayout;

    private DBHelper mDBHelper;

    /**
     * The endpoint segment that doInBackground places between Constant.sURL and the user id.
     */
    private String mMethodName = "GetAccountManager";
    private String mContactId = "";
    private String mIsPrimaryAnalyst = "";
    private String mSectors_Str = "";
    private String mIsSecondaryAnalyst = "";
    /**
     * Starts as the UserActiveInactive argument and is overwritten by the Status field when remote
     * data parses. A value equal to "Inactive", ignoring case, makes every contact button show an
     * alert instead of acting.
     */
    private String mActiveInactive_str = "";

    public UserProfile() {
        // Required empty public constructor
    }

    /**
     * Must run after mRootView is inflated and before the setTypeface calls and setDataToView,
     * since both dereference these fields.
     */
    private void instantiateViews() {
        mUser_img = (ImageView) mRootView.findViewById(R.id.user_img);
        mNameTV = (TextView) mRootView.findViewById(R.id.name);
        mDesigTV = (TextView) mRootView.findViewById(R.id.designation);
        mCompanyTV = (TextView) mRootView.findViewById(R.id.company);
        mAboutTV = (TextView) mRootView.findViewById(R.id.aboutText);

        mGroupEmailIV = (ImageView) mRootView.findViewById(R.id.emailBtn);
        mGroupPhoneIV = (ImageView) mRootView.findViewById(R.id.phoneBtn);
        mGroupSMSIV = (ImageView) mRootView.findViewById(R.id.smsBtn);

        mManagerLayout = (LinearLayout) mRootView.findViewById(R.id.ManagerLayout);
        mainLayout = (LinearLayout) mRootView.findViewById(R.id.MainLayout);

        aboutTitleTV = (TextView) mRootView.findViewById(R.id.AboutTV);

        mAboutLayout = (LinearLayout) mRootView.findViewById(R.id.about_ll);

        managerText = (TextView) mRootView.findViewById(R.id.ManagerTextTV);

    }

    /**
     * To parse the user profile data
     *
     * @param jArray - response
     */
    private void parseUserProfileData(JSONArray jArray) {
        // One fresh model receives every array element, so with several elements the last one's
        // text fields win. The image is set only when non-empty, so an earlier element's image can
        // remain. A missing required key makes getString throw, which ends parsing before
        // setDataToView runs.
        try {
            mUserProfileModel = new UserProfile_Model();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jobject = jArray.getJSONObject(i);
                JSONObject analystInfo = null;
                if (jobject != null) {
                    // optJSONObject returns null when AnalystInfo is absent or not an object; the
                    // analyst fields then keep their previous values.
                    analystInfo = jobject.optJSONObject("AnalystInfo");

                    if (analystInfo != null) {
                        mIsPrimaryAnalyst = analystInfo.optString("isPrimaryAnalyst");
                        mIsSecondaryAnalyst = analystInfo.optString("isSecondaryAnalyst");
                        mSectors_Str = analystInfo.optString("Sector");
                        analystInfo.optJSONArray("SecondaryAnalyst");
                    }

                    // getString throws JSONException when the key is absent, while optString for
                    // Image yields an empty string, so the image alone is optional.
                    String Description = jobject.getString("Description");
                    String Department = jobject.getString("Department");
                    String Designation = jobject.getString("Designation");
                    String EmailId = jobject.getString("EmailId");
                    String Extension = jobject.getString("Extension");
                    String GroupName = jobject.getString("GroupName");
                    String HomePhone = jobject.getString("HomePhone");
                    String Mobile = jobject.getString("Mobile");
                    String Name = jobject.getString("Name");
                    String OfficePhone = jobject.getString("OfficePhone");
                    String Status = jobject.getString("Status");
                    String UserId = jobject.getString("UserId");
                    String img_str = jobject.optString("Image");

                    if (Description != null && Description != null) {
                        // The pattern matches CRLF pairs only. For example, "Line one\r\nLine two"
                        // becomes "Line one Line two", while a lone \n is kept.
                        Description = Description.replaceAll("\\r\\n", " ");
                    }

                    mUserProfileModel.setDescription(Description);
                    mUserProfileModel.setDepartment(Department);
                    mUserProfileModel.setDesignation(Designation);
                    mUserProfileModel.setEmailId(EmailId);
                    mUserProfileModel.setExtension(Extension);
                    mUserProfileModel.setGroupName(GroupName);
                    mUserProfileModel.setHomePhone(HomePhone);
                    mUserProfileModel.setMobile(Mobile);
                    mUserProfileModel.setName(Name);
                    mUserProfileModel.setOfficePhone(OfficePhone);
                    mUserProfileModel.setUserId(UserId);
                    mUserProfileModel.setStatus(Status);
                    // Replaces the status passed in the arguments, so the click handlers follow
                    // the server's value once it has loaded.
                    mActiveInactive_str = Status;
                    if (!TextUtils.isEmpty(img_str)) {
                        // Base64.decode throws on malformed input, which ends parsing.
                        // decodeByteArray returns null for bytes that are not an image, and
                        // setDataToView then falls back to the placeholder.
                        byte[] decodedString = Base64.decode(img_str, Base64.DEFAULT);

                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
                                decodedString.length);
                        mUserProfileModel.setmImage(decodedByte);
                    }
                }

            }

            // Runs once after the loop, so the views show the final state of the model.
            setDataToView();
        } catch (Exception e) {
        }
    }

    /**
     * To set user data from local
     */
    private void setDataFromLocal() {
        // Offline fallback. Column indexes are resolved once by name, and getColumnIndexOrThrow
        // throws if a column is missing. Each row builds a new model whose values pass through
        // Utility.decryptString, then renders it, so with several rows the last row is what stays
        // on screen. No description, office phone or image is set here, so the about section is
        // hidden and the placeholder photo is shown.
        try {
            int nameIndex = 0, designationIndex = 0, companyNameIndex = 0, mobileNoIndex = 0, emailIdIndex = 0;

            // Created lazily from mContext, so onCreateView must set mContext before this path
            // runs.
            if (mDBHelper == null) {
                mDBHelper = new DBHelper(mContext);
            }

            Cursor userinfo_cursor = mDBHelper.getUserInfo();
            mDBHelper.close();

            if (userinfo_cursor != null) {
                nameIndex = userinfo_cursor.getColumnIndexOrThrow("Contact_Name");
                designationIndex = userinfo_cursor.getColumnIndexOrThrow("Designation");
                companyNameIndex = userinfo_cursor.getColumnIndexOrThrow("Company_Name");
                mobileNoIndex = userinfo_cursor.getColumnIndexOrThrow("Mobile_No");
                emailIdIndex = userinfo_cursor.getColumnIndexOrThrow("Email_Id");

                // With zero rows the model is left as it was and setDataToView is not called, so
                // the views keep their layout defaults.
                int count = userinfo_cursor.getCount();
                if (count > 0) {
                    if (userinfo_cursor.moveToFirst()) {
                        do {
                            mUserProfileModel = new UserProfile_Model();

                            String name = userinfo_cursor.getString(nameIndex);
                            String designation = userinfo_cursor.getString(designationIndex);
                            String company = userinfo_cursor.getString(companyNameIndex);
                            String mobile = userinfo_cursor.getString(mobileNoIndex);
                            String email = userinfo_cursor.getString(emailIdIndex);

                            mUserProfileModel.setDesignation(Utility.decryptString(designation));
                            mUserProfileModel.setEmailId(Utility.decryptString(email));
                            mUserProfileModel.setMobile(Utility.decryptString(mobile));
                            mUserProfileModel.setName(Utility.decryptString(name));
                            // Company_Name is stored as the group name, which setDataToView shows
                            // in the company field.
                            mUserProfileModel.setGroupName(Utility.decryptString(company));

                            setDataToView();

                        } while (userinfo_cursor.moveToNext());
                    }

                    userinfo_cursor.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each empty field hides its view. Designation is also hidden when it is the text "null". Only
     * the about section is made visible again here, so a field hidden by one call stays hidden on
     * later calls.
     */
    private void setDataToView() {
        try {
            if (mUserProfileModel != null) {
                String name = mUserProfileModel.getName();
                String designation = mUserProfileModel.getDesignation();
                String Company = mUserProfileModel.getGroupName();
                String About = mUserProfileModel.getDescription();
                if (!TextUtils.isEmpty(name))
                    mNameTV.setText(name);
                else {
                    mNameTV.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(designation) && !designation.equalsIgnoreCase("null")) {
                    mDesigTV.setText(designation);
                } else {
                    mDesigTV.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(Company))
                    mCompanyTV.setText(Company);
                else {
                    mCompanyTV.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(About)) {
                    mAboutLayout.setVisibility(View.VISIBLE);
                    mAboutTV.setText(About);
                } else {
                    mAboutLayout.setVisibility(View.GONE);
                }

                // A stored bitmap becomes the view's background, while the fallback sets the
                // view's image resource instead.
                if (mUserProfileModel.getmImage() != null) {
                    Bitmap icon = mUserProfileModel.getmImage();
                    BitmapDrawable drawable = new BitmapDrawable(icon);

                    mUser_img.setBackgroundDrawable(drawable);
                } else {
                    mUser_img.setImageResource(R.drawable.profile);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: the fragment inflates its layout, sets the context and arguments, binds
     * views, styles them, reads the token, and only then starts loading data and attaching
     * listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.user_profile, container, false);

        // The host activity is later cast to Home_Screen, so hosting this fragment in any other
        // activity throws ClassCastException.
        mContext = getActivity();
        if (getArguments() != null) {
            mUserId = getArguments().getString("UserId");
            mIsMgr = getArguments().getString("IsManager");
            mActiveInactive_str = getArguments().getString("UserActiveInactive");
        }
        mediumFont = Utility.getMediumFont(mContext);
        boldFont = Utility.getBoldFont(mContext);
        instantiateViews();
        // The header widgets are static fields of Home_Screen. This screen shows the back icon and
        // its own title and hides the remaining icons, each guarded against being unset.
        Home_Screen activityContext = (Home_Screen) mContext;

        if (activityContext != null) {
            if (Home_Screen.mBackIcon != null) {
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            }
            if (Home_Screen.mMenuIcon != null) {
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            }

            if (Home_Screen.mHeaderTV != null) {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Relationship Manager");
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
                Home_Screen.mMgrIcon.setVisibility(View.GONE);
            }

        }

        mNameTV.setTypeface(boldFont);
        mDesigTV.setTypeface(mediumFont);
        mCompanyTV.setTypeface(mediumFont);
        aboutTitleTV.setTypeface(boldFont);
        mAboutTV.setTypeface(mediumFont);

        // The manager block appears only when IsManager equals "true", ignoring case; any other
        // value leaves it in its layout state.
        if (mIsMgr != null && mIsMgr.length() > 0) {
            if (mIsMgr.toLowerCase().equalsIgnoreCase("true")) {
                mManagerLayout.setVisibility(View.VISIBLE);
                managerText
                        .setText("We believe in integrity and team work. Client always comes first and we remain committed to best and timely execution.\n\nPlease feel free to reach out to your sales representative via email, call or sms at all times, for any matters regarding our research and trading or any related issues.");
                managerText.setTypeface(mediumFont);
            }
        }

        // The token must be read before the task starts, because doInBackground uses it.
        MyApplication myApp = (MyApplication) mContext.getApplicationContext();
        if (myApp != null) {
            mToken = myApp.getmToken();
            mContactId = myApp.getmContactId();
        }

        // Takes the remote path only when the device is online and a user id was passed; otherwise
        // it falls back to the stored row.
        if (Utility.isConnectingToInternet(mContext) && !TextUtils.isEmpty(mUserId)) {
            new AsyncForUserProfile().execute();
        } else {
            setDataFromLocal();
        }

        // Inactive users get an alert showing the status text. Otherwise the call goes to the
        // mobile number, falling back to the office phone when the mobile is empty. The offline
        // path sets no office phone.
        if (mGroupPhoneIV != null) {
            mGroupPhoneIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mUserProfileModel != null) {
                        if (mActiveInactive_str != null
                                && mActiveInactive_str
                                .equalsIgnoreCase("Inactive")) {

                            Utility.showAlert(mActiveInactive_str, mContext);
                        } else {
                            String phone_str = mUserProfileModel.getMobile();
                            if (!TextUtils.isEmpty(phone_str)) {
                                Utility.initiateCall(phone_str, mContext);
                            } else {
                                phone_str = mUserProfileModel.getOfficePhone();
                                Utility.initiateCall(phone_str, mContext);
                            }
                        }

                    }

                }
            });
        }

        // SMS uses only the mobile number, with no office-phone fallback.
        if (mGroupSMSIV != null) {

            mGroupSMSIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mUserProfileModel != null) {
                        if (mActiveInactive_str != null
                                && mActiveInactive_str
                                .equalsIgnoreCase("Inactive")) {

                            Utility.showAlert(mActiveInactive_str, mContext);
                        } else {
                            String phone_str = mUserProfileModel.getMobile();

                            Utility.initiateSMS(phone_str, mContext);
                        }

                    }
                }
            });
        }

        // Subject to the same Inactive check as the other buttons; the stored email address is
        // handed to Utility.initiateEmail.
        if (mGroupEmailIV != null) {
            mGroupEmailIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mUserProfileModel != null) {
                        if (mActiveInactive_str != null
                                && mActiveInactive_str
                                .equalsIgnoreCase("Inactive")) {
                            Utility.showAlert(mActiveInactive_str, mContext);
                        } else {
                            String email_str = mUserProfileModel.getEmailId();

                            Utility.initiateEmail(email_str, mContext);
                        }

                    }
                }
            });
        }

        return mRootView;
    }

    /**
     * Background task for fetching user profile data
     */
    private class AsyncForUserProfile extends
            AsyncTask<String, String, String> {

        /**
         * Runs on a worker thread. It returns null when the user id is empty or the request
         * throws, and onPostExecute then skips parsing.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            try {
                if (!TextUtils.isEmpty(mUserId)) {

                    // The path carries the user shown, e.g. user id "42" gives Constant.sURL +
                    // "GetAccountManager/42".
                    String url = Constant.sURL + mMethodName + "/" + mUserId;

                    result = Utility.getData(url, mToken);
                }
            } catch (Exception e) {
            }

            return result;
        }

        /**
         * The string "Unable to connect" is treated as a connection failure and shows a snackbar.
         * Any other non-empty result is unwrapped by parseWebResponseAndGetData, and a null array
         * skips parsing. In every case the main layout is revealed and the loader dismissed.
         */
        @Override
        protected void onPostExecute(String result) {

            if (!TextUtils.isEmpty(result)
                    && result.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(mRootView, mContext,
                        Utility.getVisibleFragment(mContext));
            }

            if (!TextUtils.isEmpty(result)
                    && !result.equalsIgnoreCase("Unable to connect")) {
                JSONArray jArray = Utility.parseWebResponseAndGetData(result,
                        mContext);
                if (jArray != null) {
                    parseUserProfileData(jArray);
                }
            }

            mainLayout.setVisibility(View.VISIBLE);
            Utility.dismissLoader(mContext);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; the loader it shows is dismissed at
            // the end of onPostExecute.
            String show_msg = "Please wait..";
            Utility.setLoader(mContext, show_msg);
        }
    }
}
