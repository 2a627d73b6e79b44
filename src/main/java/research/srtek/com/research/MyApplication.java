package research.srtek.com.research;

import android.app.Application;

/**
 * Holds the signed-in contact for the process: filled by Splash_Activity from the stored user and
 * by the sign-in screens, cleared on logout.
 */
public class MyApplication extends Application {

    private String mContactId, mEmail, mToken, mPrimaryMgrId, mContactName;

    public String getmContactId() { return mContactId; }
    public void setmContactId(String mContactId) { this.mContactId = mContactId; }
    public String getmEmail() { return mEmail; }
    public void setmEmail(String mEmail) { this.mEmail = mEmail; }
    public String getmToken() { return mToken; }
    public void setmToken(String mToken) { this.mToken = mToken; }
    public String getmPrimaryMgrId() { return mPrimaryMgrId; }
    public void setmPrimaryMgrId(String mPrimaryMgrId) { this.mPrimaryMgrId = mPrimaryMgrId; }
    public String getmContactName() { return mContactName; }
    public void setmContactName(String mContactName) { this.mContactName = mContactName; }
}
