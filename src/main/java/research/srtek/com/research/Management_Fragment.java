/*
 * Shows a team directory: a list of groups and a second list with the members of the selected
 * group, where tapping a member opens a profile screen. On first creation AsyncFoTeam downloads
 * every group, AsyncFoParseTeamData parses them off the UI thread into mTeamModelList and
 * mDisplayedUsers, and setTopMgmtView and setGroupUsersList then fill the two lists. Tapping a
 * group runs AsyncFoTeamById, whose response goes through _parseUsersData and setData to replace
 * the member list. Members carrying a numeric sortOrder are reordered by setSortedListUsers, which
 * reads mSortArrayList and rebuilds mDisplayedUsers, so both must be filled before sorting. The
 * member list, the mode string and the static mSelectedItem index are shared by the tasks, click
 * handlers and lifecycle methods.
 */
package research.srtek.com.research;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.GroupUser_Model;
import research.srtek.com.research.model.TeamModel;

/**
 * Relies on Home_Screen as the host activity and on MyApplication for the session token and
 * contact id.
 */
public class Management_Fragment extends Fragment
{
    private ListView mListView;
    /**
     * Category tiles; setData and setTopMgmtView colour the active one with the highlight colour
     * and the others with R.color.tileColor.
     */
    private LinearLayout mMgmtLayout, mIBLayout, mEquityLayout, mResearchLayout, mSalesTraderLayout;
    /**
     * Group list, filled from mTeamModelList; a tap loads that group's members into mListView.
     */
    private ListView mGroupUserLV;
    /**
     * Path segment appended to Constant.sURL and followed by /<contactId> to fetch all groups with
     * their members.
     */
    private String mMethodName = "GetAllUsers";
    /**
     * Path segment for one group's members; the URL becomes
     * <sURL>GetUsersByGroupID/<contactId>/<groupId>.
     */
    private String mMethodNameById = "GetUsersByGroupID";
    private String mToken;
    /**
     * Starts empty and is replaced in onCreateView from MyApplication; it is part of both request
     * URLs.
     */
    private String mContactId = "";
    private View mRootView;
    private Context mContext;
    private String mUserId;
    /**
     * Members shown in mListView; member click positions index into it, so it must stay the list
     * last handed to Management_Adapter. The parse methods replace it and setSortedListUsers
     * rebuilds it in sorted order.
     */
    ArrayList<GroupUser_Model> mDisplayedUsers;
    /**
     * Picks the tile setData highlights; the shown code only sets it to "Top Management" or
     * restores it from saved state, and an empty value makes member taps do nothing.
     */
    private String mManegementType;
    /**
     * Numeric sortOrder values of the current members in parse order; members without a valid
     * sortOrder have no entry, so it is not index-aligned with mDisplayedUsers.
     */
    private ArrayList<Integer> mSortArrayList;
    /**
     * Position of the last tapped group; being static it outlives the instance until onDestroy
     * resets it.
     */
    public static int mSelectedItem = 0;
    /**
     * Kept so the group click handler can call notifyDataSetChanged after changing mSelectedItem.
     */
    private GroupListManagement_Adapter mAdapter;
    /**
     * Groups shown in mGroupUserLV in the same order, so a row position is an index into this
     * list.
     */
    private ArrayList<TeamModel> mTeamModelList;
    private TextView mH1, mH2, mH3, mH4, mH5;
    private String mGroupName;
    private Typeface mTypeface;
    private ImageView mBackIcon, mHomeIcon, mManagerICon;
    /**
     * This parses team management data.
     */
    private void _parseTeamData(JSONArray jsonArray)
    {
        // Runs from AsyncFoParseTeamData.doInBackground, off the UI thread. Fields set here are
        // read in that task's onPostExecute.
        try
        {
            // Set before any parsing, even for a null array, so setData and the member click
            // handler treat the result as the top management view whether or not such a group is
            // found.
            mManegementType = "Top Management";
            // On a null array mTeamModelList keeps its previous value.
            if (jsonArray != null)
            {
                // Rebuilt on every parse. The first pass adds top management groups and unnamed or
                // member-less groups in input order; the second appends the remaining named
                // groups. Example: [Research with members, Top management with members, unnamed]
                // gives [Top management, unnamed, Research].
                mTeamModelList = new ArrayList<TeamModel>();
                /**
                * Load top management data.
                */
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    final TeamModel model = new TeamModel();
                    // optJSONObject returns null for entries that are not objects, and those are
                    // skipped.
                    JSONObject jsonobject = jsonArray.optJSONObject(i);
                    if (jsonobject != null)
                    {
                        // optString yields "" for a missing key, so absent fields become empty
                        // strings rather than null.
                        String lGroupId = jsonobject.optString("GroupID");
                        String lGroupName = jsonobject.optString("GroupName");
                        // Case-insensitive match, so "TOP MANAGEMENT" qualifies as well.
                        if (!TextUtils.isEmpty(lGroupName) && lGroupName.equalsIgnoreCase("Top management"))
                        {
                            JSONArray lGroupArray = jsonobject.optJSONArray("GroupUser");
                            if (lGroupArray != null)
                            {
                                ArrayList<GroupUser_Model> lGroupUserList = new ArrayList<GroupUser_Model>();
                                // Recreated for each matching group, so if several groups match,
                                // only the last one's sort orders are kept, just as
                                // mDisplayedUsers ends up pointing at the last one's members.
                                mSortArrayList = new ArrayList<Integer>();
                                for (int j = 0; j < lGroupArray.length(); j++)
                                {
                                    GroupUser_Model lModel = new GroupUser_Model();
                                    JSONObject lJSONObject = lGroupArray.optJSONObject(j);
                                    if (lJSONObject != null)
                                    {
                                        String lDepartment = lJSONObject.optString("Department");
                                        String lDesignation = lJSONObject.optString("Designation");
                                        String lEmailID = lJSONObject.optString("EmailId");
                                        String lExtension = lJSONObject.optString("Extension");
                                        String lHomePhone = lJSONObject.optString("HomePhone");
                                        String lMobile = lJSONObject.optString("Mobile");
                                        String lName = lJSONObject.optString("Name");
                                        String lOfficePhone = lJSONObject.optString("OfficePhone");
                                        String lUserStatus = lJSONObject.optString("Status");
                                        String lUserId = lJSONObject.optString("UserId");
                                        String lImage = lJSONObject.optString("Image");
                                        String lSortOrder = lJSONObject.optString("sortOrder");
                                        lModel.setDesignation(lDesignation);
                                        // The image string is stored only when present, leaving
                                        // the model's default otherwise.
                                        if (!TextUtils.isEmpty(lImage))
                                            lModel.setlImgStr(lImage);
                                        lModel.setDepartment(lDepartment);
                                        lModel.setEmailId(lEmailID);
                                        lModel.setExtension(lExtension);
                                        lModel.setHomePhone(lHomePhone);
                                        lModel.setMobile(lMobile);
                                        lModel.setName(lName);
                                        lModel.setOfficePhone(lOfficePhone);
                                        lModel.setStatus(lUserStatus);
                                        lModel.setUserId(lUserId);
                                        lGroupUserList.add(lModel);
                                        // Points at the top management list being filled.
                                        mDisplayedUsers = lGroupUserList;
                                        // A sortOrder that is not a number, such as "1a", counts as none.
                                        if (!TextUtils.isEmpty(lSortOrder) && TextUtils.isDigitsOnly(lSortOrder))
                                        {
                                            lModel.setSortOrder(lSortOrder);
                                            // A digits-only value too large for an int makes
                                            // Integer.valueOf throw; the outer catch then ends the
                                            // whole parse, leaving the lists as far as they were
                                            // built.
                                            mSortArrayList.add(Integer.valueOf(lSortOrder));
                                        }
                                    }
                                }
                                model.setGroupId(lGroupId);
                                model.setGroupName(lGroupName);
                                model.setMgroupUserList(lGroupUserList);
                                mTeamModelList.add(model);
                            }
                        }
                        else if (TextUtils.isEmpty(lGroupName) || jsonobject.optJSONArray("GroupUser") == null)
                        {
                            // Groups other than top management that the second pass skips (no
                            // name or no member list) are added here without a member list.
                            model.setGroupId(lGroupId);
                            // optString never returns null, so trim cannot throw here.
                            model.setGroupName(lGroupName.trim());
                            mTeamModelList.add(model);
                        }
                    }
                }
                // Second pass: only named groups other than top management that carry a member
                // list. Their sortOrder is not read, so their members keep input order.
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    final TeamModel model = new TeamModel();
                    JSONObject jsonobject = jsonArray.optJSONObject(i);
                    if (jsonobject != null)
                    {
                        String lGroupId = jsonobject.optString("GroupID");
                        String lGroupName = jsonobject.optString("GroupName");
                        if (!TextUtils.isEmpty(lGroupName) && !lGroupName.equalsIgnoreCase("Top management"))
                        {
                            JSONArray lGroupArray = jsonobject.optJSONArray("GroupUser");
                            if (lGroupArray != null)
                            {
                                ArrayList<GroupUser_Model> lGroupUserList = new ArrayList<GroupUser_Model>();
                                for (int j = 0; j < lGroupArray.length(); j++)
                                {
                                    GroupUser_Model lModel = new GroupUser_Model();
                                    JSONObject lJSONObject = lGroupArray.optJSONObject(j);
                                    if (lJSONObject != null)
                                    {
                                        String lDepartment = lJSONObject.optString("Department");
                                        String lDesignation = lJSONObject.optString("Designation");
                                        String lEmailID = lJSONObject.optString("EmailId");
                                        String lExtension = lJSONObject.optString("Extension");
                                        String lHomePhone = lJSONObject.optString("HomePhone");
                                        String lMobile = lJSONObject.optString("Mobile");
                                        String lName = lJSONObject.optString("Name");
                                        String lOfficePhone = lJSONObject.optString("OfficePhone");
                                        String lUserStatus = lJSONObject.optString("Status");
                                        String lUserId = lJSONObject.optString("UserId");
                                        String lImage = lJSONObject.optString("Image");
                                        // Logs each member's image string, tagged with the group
                                        // index.
                                        Log.d("i = " + String.valueOf(i), "Thumb = " + lImage);
                                        lModel.setDesignation(lDesignation);
                                        if (!TextUtils.isEmpty(lImage))
                                            lModel.setlImgStr(lImage);
                                        lModel.setDepartment(lDepartment);
                                        lModel.setEmailId(lEmailID);
                                        lModel.setExtension(lExtension);
                                        lModel.setHomePhone(lHomePhone);
                                        lModel.setMobile(lMobile);
                                        lModel.setName(lName);
                                        lModel.setOfficePhone(lOfficePhone);
                                        lModel.setStatus(lUserStatus);
                                        lModel.setUserId(lUserId);
                                        lGroupUserList.add(lModel);
                                    }
                                }
                                model.setGroupId(lGroupId);
                                model.setGroupName(lGroupName);
                                model.setMgroupUserList(lGroupUserList);
                                mTeamModelList.add(model);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * This parse data of clicked group.
     */
    private void _parseUsersData(JSONArray jsonArray)
    {
        try
        {
            // Replaces the member list and sort orders outright, so the previous group's members
            // are dropped even when this response holds no valid entries.
            mDisplayedUsers = new ArrayList<GroupUser_Model>();
            mSortArrayList = new ArrayList<Integer>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                GroupUser_Model lModel = new GroupUser_Model();
                // Non-object entries are skipped, so the list can be shorter than the array.
                JSONObject jsonobject = jsonArray.optJSONObject(i);
                if (jsonobject != null)
                {
                    String lDepartment = jsonobject.optString("Department");
                    String lDesignation = jsonobject.optString("Designation");
                    String lEmailID = jsonobject.optString("EmailId");
                    String lExtension = jsonobject.optString("Extension");
                    String lHomePhone = jsonobject.optString("HomePhone");
                    String lMobile = jsonobject.optString("Mobile");
                    String lName = jsonobject.optString("Name");
                    String lOfficePhone = jsonobject.optString("OfficePhone");
                    String lUserStatus = jsonobject.optString("Status");
                    String lUserId = jsonobject.optString("UserId");
                    String lImage = jsonobject.optString("Image");
                    String lSortOrder = jsonobject.optString("sortOrder");
                    lModel.setDesignation(lDesignation);
                    if (!TextUtils.isEmpty(lImage))
                        lModel.setlImgStr(lImage);
                    lModel.setDepartment(lDepartment);
                    lModel.setEmailId(lEmailID);
                    lModel.setExtension(lExtension);
                    lModel.setHomePhone(lHomePhone);
                    lModel.setMobile(lMobile);
                    lModel.setName(lName);
                    lModel.setOfficePhone(lOfficePhone);
                    lModel.setStatus(lUserStatus);
                    lModel.setUserId(lUserId);
                    mDisplayedUsers.add(lModel);
                    // Same rule as the team parse: only non-empty, digits-only values take part in
                    // sorting.
                    if (!TextUtils.isEmpty(lSortOrder) && TextUtils.isDigitsOnly(lSortOrder))
                    {
                        lModel.setSortOrder(lSortOrder);
                        mSortArrayList.add(Integer.valueOf(lSortOrder));
                    }
                }
            }

            // setData sorts by sortOrder before building the adapter.
            setData();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * This returns the screen width.
     */
    private int getScreenWidth()
    {
        // Reads the system display metrics, which needs no Context and works while detached.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * This initialize all controls.
     */
    private void instantiateViews()
    {
        // Must run after mRootView is inflated; findViewById returns null for any id the layout
        // lacks.
        mListView = (ListView) mRootView.findViewById(R.id.topManagementList);
        mMgmtLayout = (LinearLayout) mRootView.findViewById(R.id.topMgmtLayout);
        mEquityLayout = (LinearLayout) mRootView.findViewById(R.id.equityLayout);
        mResearchLayout = (LinearLayout) mRootView.findViewById(R.id.researchLayout);
        mIBLayout = (LinearLayout) mRootView.findViewById(R.id.ibLayout);
        mSalesTraderLayout = (LinearLayout) mRootView.findViewById(R.id.salesTraderLayout);
        mGroupUserLV = (ListView) mRootView.findViewById(R.id.teamGroupList);
    }

    /**
     * This opens user profile screen for selected user.
     */
    private void openUserProfile(String lUserId)
    {
        try
        {
            // getActivity() is null once the fragment is detached; the resulting exception is
            // caught below and nothing opens.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            UserProfile lFragment = new UserProfile();
            Bundle lBundle = new Bundle();
            lBundle.putString("UserId", lUserId);
            lFragment.setArguments(lBundle);
            // Added to the back stack so Back brings this fragment back.
            transaction.addToBackStack(null);
            // Replaces whatever is in containerView; the tag "UsersProfile" lets the fragment
            // manager look it up later.
            transaction.replace(R.id.containerView, lFragment, "UsersProfile").commit();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * This set management data.
     */
    private void setData()
    {
        try
        {
            // Sorts first so the adapter below receives the ordered list.
            setSortedListUsers();
            if (!TextUtils.isEmpty(mManegementType) && mManegementType.equalsIgnoreCase("Top Management"))
            {
                // The active tile gets the fixed highlight colour and the other three get
                // R.color.tileColor; mSalesTraderLayout is not recoloured by any branch.
                mMgmtLayout.setBackgroundColor(Color.parseColor("#A52A5D"));
                mIBLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                mEquityLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                mResearchLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
            }
            else if (!TextUtils.isEmpty(mManegementType) && mManegementType.equalsIgnoreCase("Equity Sales"))
            {
                mEquityLayout.setBackgroundColor(Color.parseColor("#A52A5D"));
                mIBLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                mMgmtLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                mResearchLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
            }
            else if (!TextUtils.isEmpty(mManegementType) && mManegementType.equalsIgnoreCase("Research Analysts"))
            {
                mResearchLayout.setBackgroundColor(Color.parseColor("#A52A5D"));
                mIBLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                mMgmtLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                mEquityLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
            }
            else if (!TextUtils.isEmpty(mManegementType) && mManegementType.equalsIgnoreCase("IB Sales"))
            {
                mIBLayout.setBackgroundColor(Color.parseColor("#A52A5D"));
                mResearchLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                mMgmtLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                mEquityLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
            }
            // An empty result removes the adapter, clearing the rows instead of keeping the
            // previous group's members.
            if (mDisplayedUsers != null && mDisplayedUsers.size() > 0)
            {
                // Passes mDisplayedUsers itself, the same list the member click handler indexes
                // into.
                Management_Adapter lAdapter = new Management_Adapter(mContext, mDisplayedUsers);
                mListView.setAdapter(lAdapter);
            }
            else
            {
                mListView.setAdapter(null);
            }
        }
        catch (Exception e)
        {

        }
    }

    private void setGroupUsersList()
    {
        try
        {
            // With no groups, mGroupUserLV keeps whatever adapter it already had.
            if(mTeamModelList != null && mTeamModelList.size()>0)
            {
                mAdapter =  new GroupListManagement_Adapter(mContext, mTeamModelList);
                mGroupUserLV.setAdapter(mAdapter);
            }
        }
        catch (Exception e)
        {

        }

    }


    /**
     * This set sorted user.
     */
    private void setSortedListUsers()
    {
        try
        {
            // With no valid sortOrder at all, mDisplayedUsers is left untouched in parse order.
            if (mSortArrayList != null && mSortArrayList.size() > 0)
            {
                // Copied into an array so it can be sorted without reordering mSortArrayList.
                Integer[] lIntegers = new Integer[mSortArrayList.size()];
                for (int i = 0; i < mSortArrayList.size(); i++)
                {
                    lIntegers[i] = mSortArrayList.get(i);
                }
                // Ascending; lhs - rhs cannot overflow because the values come from digits-only
                // strings and so are never negative.
                Arrays.sort(lIntegers, new Comparator<Integer>()
                {
                    @Override
                    public int compare(Integer lhs, Integer rhs)
                    {
                        return lhs - rhs;
                    }
                });
                // Members sharing a sortOrder keep their order, and members with none follow.
                ArrayList<GroupUser_Model> lUsers = mDisplayedUsers;
                // lUsers keeps the old order while a new list is built, so adapters must be given
                // mDisplayedUsers after this method returns.
                mDisplayedUsers = new ArrayList<GroupUser_Model>();
                if (lIntegers != null && lIntegers.length > 0)
                {
                    // For each sorted value, the first member with that sortOrder not yet placed
                    // is appended. Example: A(3), B(none), C(1), D(3) gives sorted [1, 3, 3],
                    // placing C, then A, then D.
                    for (int i = 0; i < lIntegers.length; i++)
                    {
                        if (lIntegers[i] != null)
                        {
                            for (GroupUser_Model lModel : lUsers)
                            {
                                if (lModel.getSortOrder() != null && lIntegers[i].equals(Integer.valueOf(lModel.getSortOrder())) && !mDisplayedUsers.contains(lModel))
                                {
                                    mDisplayedUsers.add(lModel);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Appends the unsorted members in their original order; in the example above B
                // comes last.
                for (GroupUser_Model lModel : lUsers)
                {
                    if (!mDisplayedUsers.contains(lModel))
                        mDisplayedUsers.add(lModel);
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * This sets sorted data of top management user.
     */
    private void setTopMgmtView()
    {
        try
        {
            // Sorts the top management members that _parseTeamData left in mDisplayedUsers.
            setSortedListUsers();
            if (mTeamModelList != null && mTeamModelList.size() > 0)
            {

                for (int i = 0; i < mTeamModelList.size(); i++)
                {
                    final TeamModel lModel = mTeamModelList.get(i);
                    // Only a group named top management, in any case, triggers display; if several
                    // match, the same list is set again for each.
                    if (lModel != null && !TextUtils.isEmpty(lModel.getGroupName()) && lModel.getGroupName().equalsIgnoreCase("Top Management"))
                    {
                        ArrayList<GroupUser_Model> lDisplayedUsers = mDisplayedUsers;
                        if (lDisplayedUsers != null && lDisplayedUsers.size() > 0)
                        {
                            mMgmtLayout.setBackgroundColor(Color.parseColor("#A52A5D"));
                            mIBLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                            mEquityLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                            mResearchLayout.setBackgroundColor(getResources().getColor(R.color.tileColor));
                            Management_Adapter lAdapter = new Management_Adapter(mContext, lDisplayedUsers);
                            // Same list object as mDisplayedUsers, so member click positions line
                            // up with it.
                            mListView.setAdapter(lAdapter);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching; the fragment manager adds it to container.
        mRootView = inflater.inflate(R.layout.management_fragment, container, false);
        // The host activity serves as Context for loaders and adapters and for the Home_Screen
        // cast below.
        mContext = getActivity();
        if (getArguments() != null)
        {
            mUserId = getArguments().getString("UserId");
        }
        mTypeface = Utility.getMediumFont(mContext);
        // Reads the session token and contact id used in every request URL and also stores them in
        // Constant's static fields.
        final MyApplication lApp = (MyApplication) mContext.getApplicationContext();
        if (lApp != null)
        {
            mToken = lApp.getmToken();
            mContactId = lApp.getmContactId();
            Constant.sUserId = mContactId;
            Constant.sToken = mToken;
        }
        instantiateViews();
        if (savedInstanceState != null)
        {
            // Restores what onSaveInstanceState stored; mTeamModelList is not saved, so a new
            // instance still fetches the groups below, and that fetch replaces this list when it
            // finds a top management group.
            mDisplayedUsers = savedInstanceState.getParcelableArrayList("ModelList");
            mManegementType = savedInstanceState.getString("ManagementType");
        }
        // The cast assumes the host activity is Home_Screen; its header and icons are static
        // fields, set here for the team screen with the title "Team".
        if ((Home_Screen) mContext != null)
        {
            if (Home_Screen.mBackIcon != null)
                Home_Screen.mBackIcon.setVisibility(View.GONE);
            if (Home_Screen.mMenuIcon != null)
                Home_Screen.mMenuIcon.setVisibility(View.VISIBLE);
            if (Home_Screen.mHeaderTV != null)
            {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Team");
            }
            if (Home_Screen.mAddIcon != null)
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            if (Home_Screen.mNextIcon != null)
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            if (Home_Screen.mSearchIcon != null)
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            if (Home_Screen.mEdelIcon != null)
                Home_Screen.mEdelIcon.setVisibility(View.GONE);
            if (Home_Screen.mMgrIcon != null)
                Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);

        }
        // A retained instance whose view is recreated still holds its groups, so it rebuilds both
        // lists without a network call.
        if(mTeamModelList != null && mTeamModelList.size()>0)
        {
            setGroupUsersList();
            setData();
        }
        else
        {
            // The "" argument is not read by doInBackground.
            new AsyncFoTeam().execute("");
        }

        if(mGroupUserLV != null)
        {
            mGroupUserLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    try
                    {
                        if(mTeamModelList != null && mTeamModelList.size()>0)
                        {
                            // The position maps straight to mTeamModelList because
                            // setGroupUsersList gave this list to the adapter.
                            TeamModel lModel = mTeamModelList.get(position);
                            if(lModel != null)
                            {
                                String lGroupId = lModel.getGroupId();
                                // Fetches the group's members asynchronously; the selection below
                                // changes at once, before the response arrives.
                                new AsyncFoTeamById().execute(lGroupId);
                            }
                            // Stored before notifyDataSetChanged so the group adapter sees the new
                            // index when it redraws.
                            mSelectedItem = position;
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        }


                    }
                    catch(Exception e)
                    {

                    }
                }
            });
        }
        if (mListView != null)
        {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // An empty mode means nothing has been parsed or restored yet, so taps are
                    // ignored.
                    if (!TextUtils.isEmpty(mManegementType))
                    {
                        // The bounds check covers a tap arriving after mDisplayedUsers was
                        // replaced by a shorter list.
                        if (mDisplayedUsers != null && mDisplayedUsers.size() > 0 && position < mDisplayedUsers.size())
                        {
                            String lUserId = mDisplayedUsers.get(position).getUserId();
                            if (!TextUtils.isEmpty(lUserId))
                            {
                                openUserProfile(lUserId);
                            }
                        }
                    }
                }
            });
        }
        return mRootView;
    }

    @Override
    public void onDestroy()
    {
        // Resets the static selection so a later instance does not start with this one's group
        // index.
        Management_Fragment.mSelectedItem = 0;
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Nothing is saved for an empty list, so a restored instance then has a null mode and
        // ignores member taps until a fetch sets it.
        if (mDisplayedUsers != null && mDisplayedUsers.size() > 0)
        {
            // This call needs GroupUser_Model to be Parcelable, which is what lets onCreateView
            // restore the list.
            outState.putParcelableArrayList("ModelList", mDisplayedUsers);
            outState.putString("ManagementType", mManegementType);
        }
    }

    /**
     * First step of the startup load: downloads all groups and hands the parsed array to
     * AsyncFoParseTeamData.
     */
    private class AsyncFoTeam extends AsyncTask
    {

        @Override
        protected void onPreExecute()
        {
            // Shows a "Please wait.." loader until onPostExecute dismisses it; each of the three
            // tasks does the same.
            Utility.setLoader(mContext, "Please wait..");
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            String lResult = null;
            try
            {
                // The URL is <sURL>GetAllUsers/<contactId>; any exception leaves lResult null, and
                // onPostExecute then only dismisses the loader.
                lResult = Utility.getData(Constant.sURL + mMethodName + "/" + mContactId, mToken);
            }
            catch (Exception e)
            {

            }
            return lResult;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            String lResponse = (String) result;
            // A response equal to "Unable to connect", in any case, is taken as a connection
            // failure and only shows a snackbar.
            if (!TextUtils.isEmpty(lResponse) && lResponse.equalsIgnoreCase("Unable to connect"))
            {
                Utility.showSnackBar(mRootView, mContext, Utility.getVisibleFragment(mContext));
            }

            if (!TextUtils.isEmpty(lResponse) && !lResponse.equalsIgnoreCase("Unable to connect"))
            {
                JSONArray jsonarray = Utility.parseWebResponseAndGetData(lResponse, mContext);
                if (jsonarray != null)
                {
                    // Parsing moves to a second task so the JSON walk runs off the UI thread; its
                    // onPreExecute runs inside execute, before the dismiss below.
                    new AsyncFoParseTeamData().execute(jsonarray);
                }
            }
            Utility.dismissLoader(mContext);
        }
    }

    /**
     * Runs _parseTeamData in the background, then fills both lists on the UI thread.
     */
    private class AsyncFoParseTeamData extends AsyncTask
    {

        @Override
        protected void onPreExecute()
        {
            Utility.setLoader(mContext, "Please wait..");
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            try
            {
                // params[0] is the JSONArray passed by AsyncFoTeam.
                _parseTeamData((JSONArray) params[0]);
            }
            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            Utility.dismissLoader(mContext);
            // Reads the fields _parseTeamData set: setTopMgmtView shows the sorted top management
            // members, setGroupUsersList the groups.
            setTopMgmtView();
            setGroupUsersList();
        }
    }

    /**
     * Loads one group's members after a group row is tapped; params[0] is the group id.
     */
    private class AsyncFoTeamById extends AsyncTask
    {

        @Override
        protected void onPreExecute()
        {
            Utility.setLoader(mContext, "Please wait..");
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            String lResult = null;
            try
            {
                // The URL is <sURL>GetUsersByGroupID/<contactId>/<groupId>; an exception leaves
                // lResult null and nothing is parsed.
                lResult = Utility.getData(Constant.sURL + mMethodNameById + "/" + mContactId + "/" + (String)params[0], mToken);
            }
            catch (Exception e)
            {

            }
            return lResult;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            String lResponse = (String) result;
            if (!TextUtils.isEmpty(lResponse) && lResponse.equalsIgnoreCase("Unable to connect"))
            {
                Utility.showSnackBar(mRootView, mContext, Utility.getVisibleFragment(mContext));
            }

            if (!TextUtils.isEmpty(lResponse) && !lResponse.equalsIgnoreCase("Unable to connect"))
            {
                JSONArray jsonarray = Utility.parseWebResponseAndGetData(lResponse, mContext);
                if (jsonarray != null)
                {
                    // Parses on the UI thread and, through setData, replaces the member list.
                    _parseUsersData(jsonarray);
                }
            }
            Utility.dismissLoader(mContext);
        }
    }

    /**
     * Orders Integers from largest to smallest: compare(1, 3) returns a positive value, placing 3
     * before 1.
     */
    public class IntegerComparator implements Comparator<Integer>
    {
        @Override
        public int compare(Integer o1, Integer o2)
        {
            return o2.compareTo(o1);
        }
    }
}
