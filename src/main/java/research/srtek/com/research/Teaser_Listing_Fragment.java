/*
 * Shows the archived teaser notifications for one teaser ID inside the Home_Screen activity.
 * onCreateView sets the activity's shared header icons, reads the contact ID and token from the
 * application object and the teaser ID from the arguments, then either rebinds an already-parsed
 * teasers list or starts AsyncForTeasers. That task runs fetchTeasers on a background thread, and
 * back on the UI thread showResult hands the response to parseData. parseData builds Teasers_Model
 * objects, and setDataToList binds them to the list or shows the empty layout. The teasers field
 * carries the parsed results between these steps.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.Teasers_Model;

public class Teaser_Listing_Fragment extends Fragment{
	
	Context context;
	String contactId, token,teaserId;
	View rootView;
	Typeface mediumFont;
	ArrayList<Teasers_Model> teasers;
	ListView teaserListView;
	LinearLayout noRecordLayout;
	/**
	 * Path segment put after the base URL, so the request becomes base + "TeaserNotificationInfo/"
	 * + contactId + "/" + teaserId.
	 */
	String notificationInfo="TeaserNotificationInfo";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.teaser_listing_fragment, container, false);
		
		context = getActivity();
		mediumFont = Utility.getMediumFont(context);
		// The cast requires Home_Screen as the host activity. The header controls are static
		// fields on it and are null-checked one by one.
		Home_Screen parentActivity = (Home_Screen) context;
		if (parentActivity != null) {
			if (Home_Screen.mBackIcon != null)
				Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
			if (Home_Screen.mMenuIcon != null)
				Home_Screen.mMenuIcon.setVisibility(View.GONE);
			if (Home_Screen.mHeaderTV != null) {
				Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
				Home_Screen.mHeaderTV.setText("Archived Notification");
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
		MyApplication mApplication = (MyApplication) context.getApplicationContext();
		if (mApplication != null) {
			contactId = mApplication.getmContactId();
			token = mApplication.getmToken();
		}
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			teaserId = bundle.getString("TeaserID");	
		}
		// The views must be looked up before setDataToList runs, whether it is called directly
		// below or after the fetch.
		instantiateViews();
		// When the view is rebuilt on the same fragment instance, teasers still holds the earlier
		// results, so the list is rebound without a new request.
		if(teasers != null && teasers.size() >0)
		{
			setDataToList();
		}
		else{
		// The "" argument reaches fetchTeasers but is not read there.
		new AsyncForTeasers().execute("");
		}
		return rootView;
	}
	/**
	 * Instantiate Views
	 */
	public void instantiateViews()
	{
		try {
			teaserListView = (ListView) rootView.findViewById(R.id.teaserList);
			noRecordLayout = (LinearLayout) rootView.findViewById(R.id.NoRecordLayout);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Perform AsyncTask to get the list of Archived Teasers
	 */
	private class AsyncForTeasers extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread, and the returned string is passed to onPostExecute.
			return fetchTeasers(params);
		}
		
		@Override
		protected void onPreExecute() {
			// The loader opens on the UI thread before the request and is closed in showResult.
			Utility.setLoader(context, "Please wait..");
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}
		
	}
	 /**
	   * Fetch Teasers 
	   * */
	  protected String fetchTeasers(String...params)
	  {
		  String response = null;
		  try {
			  // Any exception leaves response null, which showResult treats like an empty
			  // response: nothing is shown or changed.
			  response = Utility.getData(Constant.sURL+notificationInfo+"/"+contactId+"/"+teaserId, token);
		} catch (Exception e) {
		}
	  return response;
	  }
	
	   /**
	   * Show result of AsyncTask
	   * @param response 
	   * */
	  protected void showResult(String response)
	  {
		  // The loader is dismissed first, so it closes on every outcome, including null and the
		  // failure text.
		  Utility.dismissLoader(context);
		  JSONArray teaserArray;
		  // The exact text "Unable to connect" (case-insensitive) marks a connection failure. It
		  // only raises a snackbar and is never parsed.
		  if(!TextUtils.isEmpty(response) && response.equalsIgnoreCase("Unable to connect")){
				Utility.showSnackBar(rootView, context,Utility
	                     .getVisibleFragment(context));
	 		}
		  if(!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("Unable to connect")){
			  // If Utility returns null, the list and empty layout keep their previous state.
			  teaserArray = Utility.parseWebResponseAndGetData(response,context);
		  if(teaserArray !=null)
		  {
			  parseData(teaserArray);
		  }
		  }
	  }
	  /**
	   * Parse Teasers Response
	   * @param teaserArray 
	   * */
	  private  void parseData(JSONArray teaserArray)
	  {
		  try {
			  // A fresh list replaces any earlier results before filling.
			  teasers = new ArrayList<Teasers_Model>();
			  for(int i=0;i<teaserArray.length();i++)
			  {
				  Teasers_Model mTeaser = new Teasers_Model();
				  JSONObject teaserObject = teaserArray.getJSONObject(i);
				  if(teaserObject !=null)
				  {
					  String corporate = teaserObject.optString("Corporate");
					  String description= teaserObject.optString("Description");
					  String endDate= teaserObject.optString("EndDate");
					  String meetingCity= teaserObject.optString("MeetingCity");
					  String meetingDate= teaserObject.optString("MeetingDate");
					  String startDate= teaserObject.optString("StartDate");
					  // The JSON key "Id" is the one stored as the teaser ID.
					  String teaserID= teaserObject.optString("Id");
					  String title= teaserObject.optString("Title");
					  String corpID = teaserObject.optString("CorporateId");
					  
					  mTeaser.setCorporate(corporate);
					  mTeaser.setCorpId(corpID);
					  mTeaser.setDescription(description);
					  mTeaser.setEndDate(endDate);
					  mTeaser.setMeetingCity(meetingCity);
					  mTeaser.setMeetingDate(meetingDate);
					  mTeaser.setStartDate(startDate);
					  mTeaser.setTeaserID(teaserID);
					  mTeaser.setTitle(title);
					  
					  // Each key/value pair is split into two parallel lists at the same index.
					  // For example, [{"key":"7","value":"A"}] gives contacts ["A"] and IDs ["7"].
					  // Non-object entries are skipped in both lists, so the lists stay aligned.
					  JSONArray contactList = teaserObject.optJSONArray("CorporateContact");
					  if(contactList != null)
					  {
						  ArrayList<String> mCorpCont = new ArrayList<String>();
						  ArrayList<String> mCorpContID = new ArrayList<String>();
						  for(int k=0; k<contactList.length();k++)
						  {
							  JSONObject contactObj = contactList.optJSONObject(k);
							  if(contactObj != null)
							  {
								  String mKey = contactObj.optString("key");
								  String mValue = contactObj.optString("value");
								  
								  mCorpCont.add(mValue);
								  mCorpContID.add(mKey);
							  }
						  }
						  mTeaser.setCorpContact(mCorpCont);
						  mTeaser.setCorpIDList(mCorpContID);
					  }
					  // If getJSONObject throws on a non-object element, the catch below ends the
					  // parse before setDataToList, so nothing from this response is shown.
					  teasers.add(mTeaser); 
				  }
			  }
			  
			  setDataToList();
		  } catch (Exception e) {
		  }
	  }	
	  /**
	   * Set Data to List
	   */
	  private void setDataToList()
	  {
		  try {
			  // A null or empty list switches to the no-record layout instead of the list.
			  if(teasers !=null && teasers.size()>0)
			  {
				  teaserListView.setVisibility(View.VISIBLE);
				  noRecordLayout.setVisibility(View.GONE);
				  // A new adapter is built on each call over the current teasers list.
				  teaserListView.setAdapter(new TeaserList_Adapter(context, teasers));
			  }
			  else
			  {
				  teaserListView.setVisibility(View.GONE);
				  noRecordLayout.setVisibility(View.VISIBLE);
			  }
		  }
		  catch (Exception e) {
		}
		  
	  }
}
