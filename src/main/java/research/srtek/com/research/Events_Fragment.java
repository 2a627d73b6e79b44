/*
 * Builds the Events screen, which shows either a banner or the event list, fetches events from the
 * server in the background, and opens a detail screen for a tapped event. onCreateView finds the
 * views, reads the banner flag from the local database, takes the token and contact id from
 * MyApplication, sets the shared Home_Screen header icons, and starts AsyncForEvents. The task's
 * result is parsed into eventsModelList, which both the list adapter and the item-click handler
 * read by position. Closing the banner stores "true" in the database, and checkBanner then hides
 * the banner when the screen is built again.
 */
package research.srtek.com.research;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.EventsModel;

public class Events_Fragment extends Fragment {
	String token, contactId;
	Context context;
	View rootView;
	ListView eventsList;
	TextView noMeetingsTV;
	ArrayList<EventsModel> eventsModelList;
	String eventsFilter = "Upcoming";
	Typeface regularFont;
	private DBHelper mDBHelper = null;
	LinearLayout bannerLayout, noRecordLayout;
	ImageView crossImage;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.events_fragment, container, false);
        context=getActivity();
		// instantiateViews must run before checkBanner and the listeners below, because they use
		// bannerLayout, eventsList and crossImage.
		instantiateViews();
		checkBanner();
		// The token and contact id are read before the task starts because doInBackground builds
		// its request from them.
		final MyApplication myApplication = (MyApplication) context.getApplicationContext();
		if (myApplication != null) {
			token = myApplication.getmToken();
			contactId = myApplication.getmContactId();
		}

		// The cast throws ClassCastException unless the host activity is Home_Screen.
		final Home_Screen homeScreen = (Home_Screen) context;
		if (homeScreen != null) {

			// The header icons are static fields on Home_Screen, shared between screens. This
			// screen shows the menu icon, header text and mgr icon and hides the others, each only
			// if it exists.
			if (Home_Screen.mBackIcon != null) {
				Home_Screen.mBackIcon.setVisibility(View.GONE);
			}

			if (Home_Screen.mMenuIcon != null) {
				Home_Screen.mMenuIcon.setVisibility(View.VISIBLE);
			}

			if (Home_Screen.mHeaderTV != null) {
				Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
				Home_Screen.mHeaderTV.setText("Events");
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
           if(Home_Screen.mEdelIcon != null){
        	   Home_Screen.mEdelIcon.setVisibility(View.GONE);
           }
           if(Home_Screen.mMgrIcon != null){
        	   Home_Screen.mMgrIcon.setVisibility(View.VISIBLE); 
           }
		}

		if (crossImage != null) {
			// Tapping the cross or the banner runs the same steps: it shows the list and stores
			// the banner flag.
			crossImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bannerLayout.setVisibility(View.GONE);
					eventsList.setVisibility(View.VISIBLE);
					try {

						// The helper is created when first needed, kept in the field and closed
						// after each use, here and in checkBanner.
						if (mDBHelper == null) {
							mDBHelper = new DBHelper(context);
						}
						mDBHelper.insertEventBanner("true");
					} catch (Exception e) {
					} finally {
						mDBHelper.close();
					}
				}
			});
		}
		if (bannerLayout != null) {
			bannerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bannerLayout.setVisibility(View.GONE);
					eventsList.setVisibility(View.VISIBLE);
					try {

						if (mDBHelper == null) {
							mDBHelper = new DBHelper(context);
						}
						mDBHelper.insertEventBanner("true");
					} catch (Exception e) {
					} finally {
						mDBHelper.close();
					}
				}
			});
		}
		// An AsyncTask can be executed only once, so a new one is made each time the view is
		// built; doInBackground does not read the string argument.
		final AsyncForEvents asyncForEvents = new AsyncForEvents();
		asyncForEvents.execute("");

		if (eventsList != null) {
			eventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {

						if (eventsModelList != null && eventsModelList.size() > 0) {
							// This check stops a tap at a position past the end of the current
							// eventsModelList.
							if (position < eventsModelList.size()) {
								final String eventID = eventsModelList.get(position).getEventID();
								final String eventType = eventsModelList.get(position).getEventType();
								final String reqStatus = eventsModelList.get(position).getRequestStatus();
								// An event whose type contains "roadshow" in any case, such as
								// "RoadShow", opens RoadShow_Event_Fragment. Any other type, or an
								// empty id or type, opens Conference_Event_Fragment. Both get the
								// same three arguments.
								if (!TextUtils.isEmpty(eventID) && !TextUtils.isEmpty(eventType)
										&& eventType.toLowerCase().contains("roadshow")) {
									final FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
									final RoadShow_Event_Fragment mRoadShow_Event_Fragment = new RoadShow_Event_Fragment();
									final Bundle args = new Bundle();
									args.putString("EventID", eventID);
									args.putString("Type", eventType);
									args.putString("RequestStatus", reqStatus);
									mRoadShow_Event_Fragment.setArguments(args);
									// The back stack entry lets Back return to this list; the
									// detail fragment replaces the container under the tag
									// "EventDetailing".
									mFragmentTransaction.addToBackStack(null);
									mFragmentTransaction.replace(R.id.containerView, mRoadShow_Event_Fragment, "EventDetailing");
									mFragmentTransaction.commit();
								} else {
									final FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
									final Conference_Event_Fragment mConference_Event_Fragment = new Conference_Event_Fragment();
									final Bundle args = new Bundle();
									args.putString("EventID", eventID);
									args.putString("Type", eventType);
									args.putString("RequestStatus", reqStatus);
									mConference_Event_Fragment.setArguments(args);
									mFragmentTransaction.addToBackStack(null);
									mFragmentTransaction.replace(R.id.containerView, mConference_Event_Fragment, "EventDetailing");
									mFragmentTransaction.commit();
								}
							}
						}

					} catch (Exception e) {
					}
				}
			});
		}

		return rootView;
	}

	/**
	 * Every row of the banner cursor sets the visibility again, so the last row decides. With no
	 * rows, or after an exception, both views keep their layout defaults.
	 */
	private void checkBanner() {
		try {

			if (mDBHelper == null) {
				mDBHelper = new DBHelper(context);
			}
			Cursor cursor = mDBHelper.getEventBannerInfo();
			if (cursor != null) {
				if (cursor != null) {
					// getColumnIndexOrThrow throws when the column is missing, and the outer catch
					// absorbs it.
					int bannerIndex = cursor.getColumnIndexOrThrow("Event_Banner");
					if (cursor.moveToFirst()) {
						do {
							final String Event_Banner = cursor.getString(bannerIndex);
							if (!TextUtils.isEmpty(Event_Banner) && Event_Banner.equalsIgnoreCase("true")) {
								bannerLayout.setVisibility(View.GONE);
								eventsList.setVisibility(View.VISIBLE);
							} else {
								bannerLayout.setVisibility(View.VISIBLE);
								eventsList.setVisibility(View.GONE);
							}
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			// The finally block closes the helper even when reading the cursor fails.
			if (mDBHelper != null) {
				mDBHelper.close();
			}
		}

	}

	/**
	 * If noMeetingsTV is null, setTypeface throws and the exception is dropped; the fields above
	 * it are already assigned by then.
	 */
	private void instantiateViews() {
		try {
			regularFont = Utility.getRegularFont(context);
			eventsList = (ListView) rootView.findViewById(R.id.eventsList);
			bannerLayout = (LinearLayout) rootView.findViewById(R.id.Banner_Layout);
			crossImage = (ImageView) rootView.findViewById(R.id.Cross_IV);
			noRecordLayout = (LinearLayout) rootView.findViewById(R.id.NoRecordLayout);
			noMeetingsTV = (TextView) rootView.findViewById(R.id.NoMeetingsScheduledTV);
			noMeetingsTV.setTypeface(regularFont);
		} catch (Exception e) {
		}
	}

	private class AsyncForEvents extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// onPostExecute dismisses this loader after it handles the result.
			Utility.setLoader(context, "Please wait..");
		}

		@Override
		protected String doInBackground(String... args) {
			String response = null;
			try {
				// For a contact id of 42, the request goes to Constant.sURL + "Events/" +
				// Constant.sEventsMEthod + "/Upcoming/42".
				final String mMethod = Constant.sEventsMEthod + "/" + eventsFilter + "/" + contactId;
				// Any exception leaves response null, and onPostExecute then neither parses nor
				// shows the snackbar.
				response = Utility.getData(Constant.sURL + "Events/" + mMethod, token);

			} catch (Exception ex) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(final String result) {
			if (!TextUtils.isEmpty(result)) {
				// A response equal to "Unable to connect", in any case, counts as a failed
				// connection: a snackbar is shown and the response is not parsed.
				if (result.equalsIgnoreCase("Unable to connect")) {
					Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
				}
			}
			// we need to check the responses
			if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect")) {
				// When no array comes back, eventsModelList and the list on screen stay as they
				// were.
				final JSONArray jsonArray = Utility.parseWebResponseAndGetData(result, context);
				if (jsonArray != null) {
					parseUpcommingEventsData(jsonArray);
				}
			}
			Utility.dismissLoader(context);
		}
	}

	private void parseUpcommingEventsData(JSONArray jsonArray) {

		try {
			// Each parse builds a new list that replaces the earlier one.
			eventsModelList = new ArrayList<EventsModel>();
			for (int k = 0; k < jsonArray.length(); k++) {
				// A model is added for each array element, even when the element is null, so list
				// positions match array indexes.
				EventsModel mEventsModel = new EventsModel();
				JSONObject mJsonObject = jsonArray.getJSONObject(k);
				if (mJsonObject != null) {

					// optString returns "" for a missing key, so absent fields reach the adapter
					// and click handler as empty strings, not null.
					String EndDate = mJsonObject.optString("EndDate");
					String EventDesc = mJsonObject.optString("EventDesc");
					String EventName = mJsonObject.optString("EventName");
					String StartDate = mJsonObject.optString("StartDate");
					String EventID = mJsonObject.optString("EventID");
					String EventType = mJsonObject.optString("EventType");
					String EventStartTime = mJsonObject.optString("EventStartTime");
					String RequestStatus = mJsonObject.optString("RequestStatus");

					mEventsModel.setEndDate(EndDate);
					mEventsModel.setEventDesc(EventDesc);
					mEventsModel.setEventName(EventName);
					mEventsModel.setStartDate(StartDate);
					mEventsModel.setEventID(EventID);
					mEventsModel.setEventStartTime(EventStartTime);
					mEventsModel.setEventType(EventType);
					mEventsModel.setRequestStatus(RequestStatus);
				}
				eventsModelList.add(mEventsModel);
			}
			// An exception inside the loop skips setData, so the screen keeps its earlier state.
			setData();
		} catch (Exception e) {
		}
	}

	private void setData() {
		try {
			// A non-empty list gets a new adapter each time; an empty one hides the list and shows
			// noRecordLayout.
			if (eventsModelList != null && eventsModelList.size() > 0) {
				eventsList.setVisibility(View.VISIBLE);
				noRecordLayout.setVisibility(View.GONE);
				Events_Listing_Adapter dm = new Events_Listing_Adapter(getActivity(), eventsModelList);
				eventsList.setAdapter(dm);
			} else {
				eventsList.setVisibility(View.GONE);
				noRecordLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}
}
