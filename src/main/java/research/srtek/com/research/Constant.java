/*
 * Holds app-wide names and values in static fields: local table and column names, service method
 * names that are appended to sURL, screen names and message texts. The non-final fields are
 * assignable from anywhere and act as shared state between screens. sIDList and sNameList are
 * parallel lists that Corporate_Report_Listing rebuilds with the id and name of each report it
 * shows, in row order. The other mutable fields start empty or null and are set outside the code
 * shown.
 */
package research.srtek.com.research;

import java.util.ArrayList;

public class Constant {

    public final static String sAttempts_TimeStamp="TimeStamp";

    // User Master Tables.........
    public final static String sUSER_TABLE_NAME = "User_Masters";
    public final static String sUSER_Contact_ID = "Contact_Id";
    public final static String sUser_Contact_Name = "Contact_Name";
    public final static String sUser_Company_Name = "Company_Name";
    public final static String sUser_Token = "Token";
    public final static String sUser_Email = "Email_Id" ;
    public final static String sUser_PrimaryAcMgr ="Primary_Account_Mgr";
    public final static String sUser_PrimaryAcMgrId ="Primary_Account_Mgr_Id";
    public final static String sUser_SecondaryAcMgr ="Sec_Account_Mgr";
    public final static String sUser_SecondaryAcMgrId ="Sec_Account_Mgr_Id";
    public final static String sUser_Mobile_No ="Mobile_No";
    public final static String sUser_Company_Id ="Company_Id";
    public final static String sUser_Office_No ="Office_No";
    public final static String sUser_Address ="Address";
    public final static String sUser_Designation ="Designation";
    public final static String sDirectoryName ="ResearchApp";

    /**
     * Every request built in the shown fragments is sURL followed directly by a method name and
     * "/"-separated ids, so this value must end with "/".
     */
    public  static String sURL="https://research-api.example/ResearchMobileWrapper/Services/ResearchWrapperService.svc/";
    public  static String sAppVersion="Version : v3.0";


    /**
     * This has the same value as sUser_Email.
     */
    public final static String sAttempts_Email = "Email_Id";
    public final static String sLoginAttempts_TABLE_NAME = "Login_Attempts";
    /**
     * The method names are not final, so any code can reassign them, and every later request that
     * uses them changes with it.
     */
    public static String mRegistrationMethod="ContactRegister";
    public static String mLoginMethodName ="AuthenticateContact";
    public static String sOTPMethod ="validateOTP";
    public static String sFirstScreen="Event";
    public final static String sEVENT_BANNER_TABLE_NAME = "Event_Banner_Masters";
    public final static String sEvent_Banner = "Event_Banner";
    public static String sSetPasswordMethodNAme ="SetPassword";
    public static String sForgotPasswordMethodName = "ForgotPassword";
    public static String sResearchTop10MethodName = "GetPreferenceWiseReportsTop10";
    public static String sResearchLazyLoadingMethodName = "GetPreferenceWiseReportsLazy";
    public static String sSearchMethodName ="GetPreferenceWiseReportsFilter";
    public static String mResearchDetailingMethod = "GetRecentResearchBy";
    public static String mReportDownloadMethodName = "ResearchReportDownload";
    public static String sEventsMEthod="viewAllEvents";
    public static String sEventDetailMethod="viewEventbyID";
    public static String sItinerariesMethod="isItinerariesPublished";
    public static String sDownloadSchedule="DownloadSchedule";
    public static String sMyScheduleMethodName="getContactScheduleByContactID";
    public static String sFullPath="";
    public static String sApkVersion = "1.0";
    public static String sUserId= "";
    public static String sToken="";
    public static String sMethodURL = "";
    public static String sTokenError = "";
    /**
     * Both lists are null until a listing fills them. Index i in one list matches index i in the
     * other, so readers must check for null and keep the two lists aligned.
     */
    public static ArrayList<String> sIDList=null;
    public static ArrayList<String> sNameList=null;
    public static String sNetworkMessage = "Unable to connect to network";
    public static String sAttemptMsg = "InValid Credentials";
    public static String sSectorName="";
    public static String sSectorNameForParsing="";

    public static String sIsSectorHeading="";


}
