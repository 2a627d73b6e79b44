/*
 * Builds the preferences screen inside Home_Screen. It inflates the layout, adjusts the shared
 * header icons, and wires the rows for the notification switch, password change, sectors, feedback
 * and logout. Three AsyncTask subclasses call the server through Utility.getData with the token
 * and contact id read from MyApplication in onCreateView. Each one shows a loader, runs the
 * request off the main thread, then parses the JSON reply in onPostExecute. Notification state
 * passes through fields: AsyncgetNotificationStatus fills notificationStatus via parseData, and
 * the switch handlers set notificationFlag before AsyncSetNotification reads it, both for its URL
 * and to pick which icon to show.
 */
package research.srtek.com.research;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Preferences_Fragment extends Fragment{
	
	public Context mContext;
	View fragmentView;
	Typeface mediumFont, boldFont;
	LinearLayout passwordLayout,sectorsLayout,optionLayout,feedbacksLayout;
	ImageView switchOnIcon, switchOffIcon;
	TextView notificationText,changePasswordText,logoutText,sectorsText,feedbackText,versionText;
	/**
	 * notificationFlag is set to "1" or "2" by the switch icons just before AsyncSetNotification
	 * runs. notificationStatus receives the last entry of the status array returned by the server.
	 */
	String notificationFlag="", notificationStatus="", statusMessage="", messageText="";
	String insertMobileErrorMessage="InsertMobileError";
	/**
	 * mToken and mContactId are copied from MyApplication in onCreateView and stay null if no
	 * application object is found. Every Utility.getData call in this class uses them.
	 */
	private String mToken;
	private String mContactId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		fragmentView = inflater.inflate(R.layout.preferences_fragment, container, false);
		mContext = getActivity();
		// Must run after the inflate above, because it looks views up in fragmentView; the
		// setTypeface calls below dereference the fields it fills.
		instantiateViews();
		mediumFont = Utility.getMediumFont(mContext);
		boldFont= Utility.getBoldFont(mContext);
		
		MyApplication app = (MyApplication) mContext.getApplicationContext();
		if(app != null)
		{
			mToken=app.getmToken();
			mContactId=app.getmContactId();
		}
		
		// The cast assumes the host activity is Home_Screen. The header views are static fields of
		// Home_Screen, and each is null-checked before its visibility is changed.
		Home_Screen homeScreenObj =  (Home_Screen)mContext;
		if(homeScreenObj != null)
		{
			if(Home_Screen.mBackIcon != null)
	       		Home_Screen.mBackIcon.setVisibility(View.GONE);
			if(Home_Screen.mMenuIcon != null)
				Home_Screen.mMenuIcon.setVisibility(View.VISIBLE);
			if(Home_Screen.mHeaderTV != null)
			{
				Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
				Home_Screen.mHeaderTV.setText("Preferences");
			}
			if(Home_Screen.mAddIcon != null)
	       		Home_Screen.mAddIcon.setVisibility(View.GONE);
			if(Home_Screen.mNextIcon != null)
	       		Home_Screen.mNextIcon.setVisibility(View.GONE);
			if(Home_Screen.mSearchIcon != null)
				Home_Screen.mSearchIcon.setVisibility(View.GONE);
			if(Home_Screen.mEdelIcon != null)
	       		Home_Screen.mEdelIcon.setVisibility(View.GONE);
			if(Home_Screen.mMgrIcon != null)
				Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);
		}
		notificationText.setTypeface(boldFont);
		changePasswordText.setTypeface(boldFont);
		sectorsText.setTypeface(boldFont);
		logoutText.setTypeface(boldFont);
		versionText.setTypeface(mediumFont);
		feedbackText.setTypeface(boldFont);
		versionText.setText(Constant.sAppVersion);
		
		// Tapping the visible "on" icon sends flag "2" and the "off" icon sends "1". Without a
		// connection the tap does nothing. On success, AsyncSetNotification swaps the icons to
		// match.
		switchOnIcon.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(Utility.isConnectingToInternet(mContext))
				{
					notificationFlag="2";
					// The execute argument is ignored, since doInBackground never reads params.
					new AsyncSetNotification().execute("");
				}
			}
		});
		
		switchOffIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(Utility.isConnectingToInternet(mContext))
				{
					notificationFlag="1";
					new AsyncSetNotification().execute("");
				}
			}
		});
		
		//change password layout onClick() event
		passwordLayout.setOnClickListener(new View.OnClickListener() 
		{
					
			@Override
			public void onClick(View v)
			{
				Intent IntentChangePassword = new Intent(getActivity(), Change_Old_Password.class);
				startActivity(IntentChangePassword);
				
			}
		});
		
			// sector layout onClick() event
			sectorsLayout.setOnClickListener(new View.OnClickListener()
			{
						
				@Override
				public void onClick(View v) 
				{
					FragmentManager fManager = getActivity().getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fManager.beginTransaction();
					Sectors_preference mSectorFragment = new Sectors_preference();
	                // Adding to the back stack before the replace lets Back return to this
	                // fragment. The tag names the new fragment in the manager.
	                fragmentTransaction.addToBackStack(null);
					fragmentTransaction.replace(R.id.containerView, mSectorFragment,"SectorsPreferences").commit();
				
				}
			});
			
			//open feedback screen when clicks on feedback
			feedbacksLayout.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					// Any exception while starting the transaction is swallowed, so a failed tap
					// simply leaves this screen in place.
					try
					{	
						FragmentManager fManager = getActivity().getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fManager.beginTransaction();
						Feedback_Fragment feedBackFragment = new Feedback_Fragment();
		                fragmentTransaction.addToBackStack(null);
		                fragmentTransaction.replace(R.id.containerView, feedBackFragment,"Feedback_Fragment").commit();
					}
					catch (final Exception e) 
					{
						
					}
				}
			});
			
			
			logoutText.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					// setCancelable(false) means only the Yes or No buttons can close the dialog.
					// Only Yes starts the logout request.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);  
					alertDialogBuilder.setTitle("Are You sure you want to exit?");
					alertDialogBuilder   
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
							{
								public void onClick(final DialogInterface dialog,final int id) 
								{
									new AsyncLogout().execute("");
								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener() 
							{
								public void onClick(final DialogInterface dialog, final int id) 
								{
									dialog.cancel();
								}
							});
					
					AlertDialog alertDialog=alertDialogBuilder.create();
					alertDialog.show();
				}
			});
			
			// Offline, the status is never fetched and the options are shown at once. Online,
			// optionLayout keeps its layout-defined visibility until AsyncgetNotificationStatus
			// finishes.
			if(Utility.isConnectingToInternet(mContext))
			{
				new AsyncgetNotificationStatus().execute("");
			}
			else
			{
				optionLayout.setVisibility(View.VISIBLE);
			}
			
				return fragmentView;
			}
			
	
	
	private class AsyncLogout extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			Utility.setLoader(mContext, "Please wait..");
		}

		/****************************SEND LOGOUT REQUEST TO SERVER AND RECEIVE RESPONSE*****************************/
		@Override
		protected String doInBackground(String... params)
		{
			String	serverResponse = null;
			try
			{
				// If the call throws, serverResponse stays null, so onPostExecute only dismisses
				// the loader.
				serverResponse=Utility.getData(Constant.sURL+"logOut",mToken);	
			}
			catch(Exception exception)
			{
				
			}
			return serverResponse;
		}
		
		/****PARSING OF SERVER RESPONSE DONE HERE, AFTER SUCCESSFUL LOGOUT FLOW IS REDIRECTED TO LOGIN SCREEN****/
		@Override
		protected void onPostExecute(String result)
		{
			Utility.dismissLoader(mContext);
			String response = null;
			// A literal "Unable to connect" reply shows a snackbar and is not parsed as JSON.
			if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect"))
			{
				Utility.showSnackBar(fragmentView, mContext, Utility.getVisibleFragment(mContext));
			}
			
			if(!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect"))
			{
				try 
				{
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null)
				{
					response = jsonObject.optString("Status");
					String message = jsonObject.optString("Message");
					// Status is compared case-insensitively. "failed" shows the server's Message
					// in an alert; any other status is ignored.
					if(!TextUtils.isEmpty(response) && response.equalsIgnoreCase("failed"))
					{
						Utility.showAlert(message, mContext);
					}
					else if(!TextUtils.isEmpty(response) && response.equalsIgnoreCase("success"))
					{
						{
							//===========Once user logged out successfully clear values of session
							MyApplication app = (MyApplication) mContext.getApplicationContext();
							// On success the session fields in MyApplication are cleared and the
							// stored user is deleted through DBHelper. Login_Activity is then
							// started and Home_Screen is finished, so it is removed from the
							// task's back stack.
							if(app != null)
							{
								app.setmContactId(null);
								app.setmContactName(null);
								app.setmEmail(null);
								app.setmPrimaryMgrId(null);
								app.setmToken(null);
							}
							
							DBHelper mDBHelper=new DBHelper(mContext);
							if(mDBHelper != null)
							{
								mDBHelper.deleteUser();
								mDBHelper.close();
							}
							
							Intent IntentLogin = new Intent(mContext, Login_Activity.class);
							mContext.startActivity(IntentLogin);
							((Home_Screen) mContext).finish();
						}
					}
				}
				}
				catch (Exception e) {
				}
				
			}
		}
	}


	private void instantiateViews() 
	{
		passwordLayout = (LinearLayout)fragmentView.findViewById(R.id.password_ll);
		sectorsLayout = (LinearLayout)fragmentView.findViewById(R.id.sectors_ll);
		switchOnIcon = (ImageView)fragmentView.findViewById(R.id.Switch_On);
		switchOffIcon = (ImageView)fragmentView.findViewById(R.id.Switch_Off);
		notificationText = (TextView)fragmentView.findViewById(R.id.notification);
		changePasswordText = (TextView)fragmentView.findViewById(R.id.change_password);
		sectorsText = (TextView)fragmentView.findViewById(R.id.sectors);
		logoutText = (TextView)fragmentView.findViewById(R.id.LogoutTV);
		optionLayout = (LinearLayout)fragmentView.findViewById(R.id.OptionLayout);
		versionText = (TextView)fragmentView.findViewById(R.id.VersionTV);
		feedbackText = (TextView)fragmentView.findViewById(R.id.feedback);
		feedbacksLayout = (LinearLayout)fragmentView. findViewById(R.id.feedbacks_ll);
	}
	
	private class AsyncgetNotificationStatus extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			Utility.setLoader(mContext, "Please wait..");
		}

		/****************************REQUEST NOTIFICATION STATUS FROM SERVER AND RECEIVE RESPONSE*****************************/
		@Override
		protected String doInBackground(String... params)
		{
			String	serverResponse = null;
			try
			{
				serverResponse=Utility.getData(Constant.sURL+"getNotificationStatus/"+mContactId,mToken);
						
			}
			catch(Exception exception)
			{
				
			}
			return serverResponse;
		}
		
		/****PARSING OF SERVER RESPONSE DONE HERE, THEN THE MATCHING NOTIFICATION SWITCH IS SHOWN****/
		@Override
		protected void onPostExecute(String result)
		{
			Utility.dismissLoader(mContext);
			String response = null;
			if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect"))
			{
				Utility.showSnackBar(fragmentView, mContext, Utility.getVisibleFragment(mContext));
			}
			
			if(!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect"))
			{
				try 
				{
					// A null array means there is no status data, so only the options are
					// revealed. The same reply is then parsed again as an object to read Status
					// and Message.
					JSONArray jArray = Utility.parseWebResponseAndGetData(result, mContext);
					if(jArray != null)
					{
						parseData(jArray);
					}
					else
					{
						optionLayout.setVisibility(View.VISIBLE);
					}
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject != null)
					{
						response = jsonObject.optString("Status");
						String message = jsonObject.optString("Message");
						if(!TextUtils.isEmpty(response) && response.equalsIgnoreCase("failed"))
						{							
							Utility.showAlert(message, mContext);
						}
						else if(!TextUtils.isEmpty(response) && response.equalsIgnoreCase("success"))
						{
							// "Active" (in any case) shows the on icon, and any other non-empty
							// status shows the off icon. An empty status leaves both icons as laid
							// out and only reveals the options.
							if(notificationStatus != null && notificationStatus.length() > 0)
							{
								if(notificationStatus.equalsIgnoreCase("Active"))
								{
									switchOnIcon.setVisibility(View.VISIBLE);
									optionLayout.setVisibility(View.VISIBLE);
									switchOffIcon.setVisibility(View.GONE);
								}
								else
								{
									switchOnIcon.setVisibility(View.GONE);
									switchOffIcon.setVisibility(View.VISIBLE);
								}
								
								optionLayout.setVisibility(View.VISIBLE);
							}
							else
							{
								optionLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) 
				{
					// Any parse error still reveals the options, so the screen is never left
					// without them.
					optionLayout.setVisibility(View.VISIBLE);
				}
				
			}
			else
			{
				optionLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Each entry overwrites notificationStatus, so only the last one is kept; for example
	 * ["Inactive","Active"] leaves "Active". An empty array leaves the previous value, which is ""
	 * at first.
	 */
	private void parseData(JSONArray Jarray)
	{
		try 
		{
			for(int i=0;i<Jarray.length();i++)
			{
				notificationStatus=Jarray.optString(i);
			}
			
		}
		catch (Exception e)
		{
			optionLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private class AsyncSetNotification extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			Utility.setLoader(mContext, "Please wait..");
		}

		/****************************SEND NOTIFICATION SETTING TO SERVER AND RECEIVE RESPONSE*****************************/
		@Override
		protected String doInBackground(String... params)
		{
			String	serverResponse = null;
			try
			{
				// The path is "setNotificationAlert/" followed by the contact id and the flag, for
				// example ".../setNotificationAlert/<id>/2". The flag is read here on the
				// background thread, so it must be set before execute.
				serverResponse=Utility.getData(Constant.sURL+"setNotificationAlert/"+mContactId+"/"+notificationFlag,mToken);
			}
			catch(Exception exception)
			{
				
			}
			return serverResponse;
		}
		
		/****PARSING OF SERVER RESPONSE DONE HERE, ON SUCCESS THE NOTIFICATION SWITCH IS TOGGLED****/
		@Override
		protected void onPostExecute(String result)
		{
			Utility.dismissLoader(mContext);
			String response = null;
			if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Unable to connect"))
			{
				Utility.showSnackBar(fragmentView, mContext, Utility.getVisibleFragment(mContext));
			}
			
			if(!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("Unable to connect"))
			{
				try 
				{
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null)
				{
					response = jsonObject.optString("Status");
					String message = jsonObject.optString("Message");
					if(!TextUtils.isEmpty(response) && response.equalsIgnoreCase("failed"))
					{
						Utility.showAlert(message, mContext);
					}
					else if(!TextUtils.isEmpty(response) && response.equalsIgnoreCase("success"))
					{
						// Flag "1" comes from tapping the off icon, so success shows the on icon;
						// "2" shows the off icon. A failed reply leaves both icons unchanged.
						if(notificationFlag.equalsIgnoreCase("1"))
						{
							switchOffIcon.setVisibility(View.GONE);
							switchOnIcon.setVisibility(View.VISIBLE);
						}	
						else
						{
							switchOnIcon.setVisibility(View.GONE);
							switchOffIcon.setVisibility(View.VISIBLE);
						}
					}
				}
				}
				catch (Exception e) {
				}
				
			}
		}
	}
}
