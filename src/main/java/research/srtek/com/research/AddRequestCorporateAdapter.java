/*
 * Builds the rows of a list where the user picks corporates to request meetings with. Each row
 * shows a name, representatives, a date picker, a one-to-one/group toggle, an optional sector
 * heading and a Request/Cancel button. Row state lives in two lists: the adapter's own list,
 * indexed by row position, and the static list in EventRegister_Fragment, found by corporate ID
 * through getPositionById. Most user actions write to both lists. When register data is present,
 * its meeting requests first seed each row's requested, scheduled, cancelled, date and type
 * values. The sector heading is tracked in the static fields of Constant.
 */
package research.srtek.com.research;

import static research.srtek.com.research.EventRegister_Fragment.getPositionById;
import static research.srtek.com.research.EventRegister_Fragment.mAddRequestCorporateModel_List;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import research.srtek.com.research.model.AddRequestCorporateModel;
import research.srtek.com.research.model.MeetingRequestModel;
import research.srtek.com.research.model.RegisterDataModel;

/**
 * Items come from the list passed to the constructor. getView inflates its own row layout, so the
 * resource passed to the superclass is unused.
 */
public class AddRequestCorporateAdapter extends ArrayAdapter<AddRequestCorporateModel>{	
	final Context context;
	/**
	 * The same list object that is handed to the superclass. Rows read and write their models here
	 * by position.
	 */
	final ArrayList<AddRequestCorporateModel> mAddRequestCorporateModel;
	/**
	 * May be null. getView then takes the branch that does not look at meeting requests.
	 */
	RegisterDataModel registerData;
	/**
	 * Used only as the context for some toast messages.
	 */
	Home_Screen homeScreen;

	public AddRequestCorporateAdapter(Context context, ArrayList<AddRequestCorporateModel> values, RegisterDataModel mRegisterDataModel) {
		super(context, -1, values);
		this.context = context;
		this.mAddRequestCorporateModel = values;
		// The cast needs the context to be a Home_Screen. Any other context throws
		// ClassCastException when the adapter is built.
		homeScreen = (Home_Screen) context;
		registerData = mRegisterDataModel;
	}

	@Override
	public int getCount() {
		return mAddRequestCorporateModel.size();
	}

	@Override
	public AddRequestCorporateModel getItem(int position) {
		return mAddRequestCorporateModel.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The ID is just the position, so IDs change whenever rows are inserted or removed.
		return position;
	}


	/**
	 * Holds the view lookups for one inflated row. It is stored in the row view's tag so a
	 * recycled view skips the findViewById calls.
	 */
	static class ViewHolder{
		protected TextView corpNameText, dateText, sectorNameText,representativesText;
		protected ImageView oneToOneMeetIcon, oneToOneGreyIcon, multiMeetIcon, multiGreyIcon, warningIcon;
		protected Button requestButton;
		protected LinearLayout corporateLayout,floatingLayout;

		private ViewHolder() {}
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup viewGroup) {

		View view = null;
		final ViewHolder holder;


		// A row layout is inflated only when the list has no recycled view to offer. Otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.add_request_corporate_row, null, true);

			holder.corporateLayout = (LinearLayout) view.findViewById(R.id.corporateLayout);
			holder.corpNameText = (TextView) view.findViewById(R.id.CorporateNameTV);
			holder.dateText = (TextView) view.findViewById(R.id.ChooseDateTV);
			holder.oneToOneMeetIcon = (ImageView) view.findViewById(R.id.OneToOneMeetIV);
			holder.oneToOneGreyIcon = (ImageView) view.findViewById(R.id.OneToOneGreyIV);
			holder.multiMeetIcon = (ImageView) view.findViewById(R.id.MultiMeetIV);
			holder.multiGreyIcon = (ImageView) view.findViewById(R.id.MultiGreyIV);
			holder.requestButton = (Button) view.findViewById(R.id.corprequestBtn);
			holder.sectorNameText = (TextView) view.findViewById(R.id.SectorNameTV);
			holder.warningIcon = (ImageView) view.findViewById(R.id.warningImg);
			holder.floatingLayout = (LinearLayout) view.findViewById(R.id.floatingLayout);
			holder.representativesText = (TextView) view.findViewById(R.id.representatives);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Fonts and the hidden floating panel are reset on every bind. A recycled view may still
		// carry state from the row it showed before.
		Typeface regularFont = Utility.getRegularFont(context);
		Typeface boldFont = Utility.getBoldFont(context);
		holder.corpNameText.setTypeface(boldFont);
		holder.dateText.setTypeface(regularFont);
		holder.floatingLayout.setVisibility(View.GONE);
		holder.representativesText.setTypeface(regularFont);

		final String corpName =mAddRequestCorporateModel.get(position).getCorpName();
		final String corpID = mAddRequestCorporateModel.get(position).getCorpID();

		mAddRequestCorporateModel.get(position).getmSectorName();
		mAddRequestCorporateModel.get(position).isEnable();
		// The row model is stored on the name view so its click handler reads the model bound most
		// recently, not one captured earlier.
		holder.corpNameText.setTag(mAddRequestCorporateModel.get(position));
		
		//show representatives
		String representatives = mAddRequestCorporateModel.get(position).getAllRepresentatives();
		// The literal text "null", in any case, counts as no representatives. The row then shows
		// the placeholder, and the text view stays visible either way.
		if (!TextUtils.isEmpty(representatives) && !representatives.equalsIgnoreCase("null")) {
			
			holder.representativesText.setText(representatives);
			holder.representativesText.setVisibility(View.VISIBLE);
		}
		else {
			holder.representativesText.setText("No Representative added");
			holder.representativesText.setVisibility(View.VISIBLE);
		}

		// These stay empty unless a meeting request matches this row. The date conversion and type
		// check further down are then skipped.
		String meetingDate ="";
		String meetingType = "";
		String isScheduled = "";
		if(registerData!=null){
			ArrayList<MeetingRequestModel> mMeetingRequestModeList;
			mMeetingRequestModeList = registerData.getmMeetingRequestModelList();

			if(mMeetingRequestModeList!=null && mMeetingRequestModeList.size()>0){

				// Every meeting request is visited in order. A request for another corporate
				// resets the row to the Request state, and only a match stops the loop. Example:
				// requests for A then B, row B: pass A resets the row, pass B marks it requested
				// and breaks. For row C neither matches, so C ends in the reset state.
				for(int s=0;s<mMeetingRequestModeList.size();s++){
					MeetingRequestModel meetingRequest = mMeetingRequestModeList.get(s);
					// Taken from each request in turn. Only the value from the matching request is
					// copied into the row.
					isScheduled  =  meetingRequest.getIsScheduled();
					AddRequestCorporateModel addReqCorpModel = meetingRequest.getmAddReqCorpModel();
					boolean isCancelled = false;
					if(addReqCorpModel!=null){
						 isCancelled = addReqCorpModel.isCancelled();
						String addredcorpid = addReqCorpModel.getCorpID();
						
						// This reads the requested flag of the shared-list entry for the request's
						// corporate, not of this row. A match therefore also needs that shared
						// entry to be marked requested already.
						boolean isRequested = mAddRequestCorporateModel_List.get(getPositionById(addredcorpid)).isRequested();
					
						if(!TextUtils.isEmpty(addredcorpid) && addredcorpid.equalsIgnoreCase(corpID) && isRequested){
							holder.requestButton.setText("Cancel");
							// Writes requested, scheduled and cancelled to this row's model and
							// requested to the shared entry. That keeps both lists in step when
							// the button is pressed later.
							mAddRequestCorporateModel.get(position).setRequested(true);
							mAddRequestCorporateModel.get(position).setIsScheduled(isScheduled);

							mAddRequestCorporateModel.get(position).setCancelled(isCancelled);
							mAddRequestCorporateModel_List.get(getPositionById(corpID)).setRequested(true);
							holder.corporateLayout.setBackgroundColor(Color.parseColor("#DFE1E0"));
							meetingDate = meetingRequest.getmMeetingDate();
							meetingType = meetingRequest.getmMeetingType();
							holder.requestButton.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));
							// Scheduled is the string "true" in any case. On that path the warning
							// icon shows only when the request is also marked cancelled.
							if(!TextUtils.isEmpty(isScheduled) && isScheduled.equalsIgnoreCase("true")){

								holder.corporateLayout.setBackgroundColor(Color.parseColor("#C6E0B4"));
								if(isCancelled)
									holder.warningIcon.setVisibility(View.VISIBLE);
								else
									holder.warningIcon.setVisibility(View.GONE);
							}else{
								holder.corporateLayout.setBackgroundColor(Color.parseColor("#DFE1E0"));
								holder.warningIcon.setVisibility(View.GONE);
							}
							// the first matching request decides the row
							break;
						}else{

							// Background and button text set here and in the match branch are set
							// again near the end of getView from isRequested and the scheduled
							// value. Those later lines decide what the row finally shows.
							holder.corporateLayout.setBackgroundColor(Color.parseColor("#ffffff"));
							holder.requestButton.setText("Request");
							mAddRequestCorporateModel.get(position).setIsScheduled("false");
							mAddRequestCorporateModel.get(position).setCancelled(false);
							holder.requestButton.setBackgroundColor(context.getResources().getColor(R.color.headerColor));
							holder.corporateLayout.setBackgroundColor(Color.parseColor("#ffffff"));
							holder.warningIcon.setVisibility(View.GONE);
						}


					}
				}

			}

			mAddRequestCorporateModel.get(position).getDateListToShow();
			// Captured by the date dialog below. The dialog reads this list when it opens, not
			// when the row is bound.
			final  ArrayList<String> dateListToShow = mAddRequestCorporateModel.get(position).getDateListToShow();

			// A row without a name is hidden with INVISIBLE. It keeps its height in the list.
			if(corpName!=null && corpName.length()>0){
				holder.corpNameText.setText(corpName);
				holder.corporateLayout.setVisibility(View.VISIBLE);
			}else{
				holder.corporateLayout.setVisibility(View.INVISIBLE);
			}

			// meeting dates come as yyyy-MM-dd and are shown as d/M/yyyy
			if(!TextUtils.isEmpty(meetingDate) && meetingDate.contains("-")){
				SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					// A value that does not parse leaves date null. The exception is dropped.
					date = originalFormat.parse(meetingDate);
				} catch (Exception e) {
				}
				// A date that does not parse is not shown.
				if(date!=null){
					SimpleDateFormat targetFormat = new SimpleDateFormat("d/M/yyyy");
					String formattedDate = targetFormat.format(date);
					holder.dateText.setText(formattedDate);
					// The converted value also becomes the row's chosen date. That lets the
					// chosen-date check further down show it.
					mAddRequestCorporateModel.get(position).setChoosenDate(formattedDate);
				}
			}

			holder.dateText.setTag(mAddRequestCorporateModel.get(position));
			holder.dateText.setOnClickListener(new OnClickListener() {
				// A new listener, and so a fresh empty selection, is made on each bind. Within one
				// listener the value carries over from one opening of the dialog to the next.
				String selectedDate = "";

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					String[] myDataset = new String[dateListToShow.size()];
					myDataset = dateListToShow.toArray(myDataset);
					final  CharSequence[] dataSet = myDataset;

					// The entry matching the shown text, ignoring case, is preselected. When
					// nothing matches, including the "Select Date" placeholder, entry 0 is
					// preselected. Example: dates [a, b, c] with "b" shown preselects index 1.
					int datePositionToShow = 0;
					if(dataSet!=null && dataSet.length>0)
					{
						if(holder.dateText!=null && holder.dateText.getText()!=null)
						{
							String shownDate = holder.dateText.getText().toString();
							if(!TextUtils.isEmpty(shownDate))
							{
								for (int k = 0; k < dataSet.length; k++) {
									String name = dataSet[k].toString();
									if (shownDate.equalsIgnoreCase(name)) {
										datePositionToShow = k;
										break;
									}
								}
							}
						}

					}

					// The corporate ID is read from the tag when the user clicks, so it belongs to
					// the model this view was bound to last.
					String tagCorpID = "";
					if(holder.dateText.getTag()!=null){
						AddRequestCorporateModel mAddRequestCorporateModel = (AddRequestCorporateModel)holder.dateText.getTag();
						if(mAddRequestCorporateModel!=null){
							tagCorpID = mAddRequestCorporateModel.getCorpID();
						}
					}
					final String corpID = tagCorpID;
					builder.setTitle("Select Date")
					.setSingleChoiceItems(dataSet, datePositionToShow, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Tapping an entry only records it. Nothing is saved until OK.
							selectedDate = dateListToShow.get(which);

						}
					}
							)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// If nothing was tapped, OK saves the first date even when another
							// entry was preselected. With an empty date list nothing is saved.
							if(selectedDate!=null && selectedDate.length()>0){
								holder.dateText.setText(selectedDate);
								mAddRequestCorporateModel.get(position).setChoosenDate(selectedDate);
								
								if(!TextUtils.isEmpty(corpID)){
									int positionOfCorpByID = getPositionById(corpID);
									// The index from getPositionById is used only if it falls
									// within the shared list.
									if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
										mAddRequestCorporateModel_List.get(positionOfCorpByID).setChoosenDate(selectedDate);
									}
								}
							}else{
								if(dateListToShow!=null && dateListToShow.size()>0){
									holder.dateText.setText(dateListToShow.get(0));
									mAddRequestCorporateModel.get(position).setChoosenDate(dateListToShow.get(0));
									
									if(!TextUtils.isEmpty(corpID)){
										int positionOfCorpByID = getPositionById(corpID);
										if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
											mAddRequestCorporateModel_List.get(positionOfCorpByID).setChoosenDate(dateListToShow.get(0));
										}
									}
									
								}
							}
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

					builder.create();
					builder.show();

				}
			});

			// Any type containing "Group" sets the flag to false, which means group. Any other
			// non-empty type means one-to-one. With no type the model keeps its current flag.
			if(!TextUtils.isEmpty(meetingType)){
				if(meetingType.contains("Group")){
					mAddRequestCorporateModel.get(position).setMeetingType(false);
				}else{
					mAddRequestCorporateModel.get(position).setMeetingType(true);
				}
			}

			holder.oneToOneGreyIcon.setTag(mAddRequestCorporateModel.get(position));
			// The grey one-to-one icon selects one-to-one. It swaps all four icons' visibility and
			// writes true to both lists. The group handler below is the mirror image and writes
			// false.
			holder.oneToOneGreyIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.oneToOneMeetIcon.setVisibility(View.VISIBLE);
					holder.oneToOneGreyIcon.setVisibility(View.GONE);
					holder.multiMeetIcon.setVisibility(View.GONE);
					holder.multiGreyIcon.setVisibility(View.VISIBLE);
					mAddRequestCorporateModel.get(position).setMeetingType(true);
					
					String tagCorpID = "";
					if(holder.oneToOneGreyIcon.getTag()!=null){
						AddRequestCorporateModel mAddRequestCorporateModel = (AddRequestCorporateModel)holder.oneToOneGreyIcon.getTag();
						if(mAddRequestCorporateModel!=null){
							tagCorpID = mAddRequestCorporateModel.getCorpID();
						}
					}
					
					if(!TextUtils.isEmpty(tagCorpID)){
						int positionOfCorpByID = getPositionById(tagCorpID);
						if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
							mAddRequestCorporateModel_List.get(positionOfCorpByID).setMeetingType(true);
						}
					}
				}
			});

			holder.multiGreyIcon.setTag(mAddRequestCorporateModel.get(position));
			holder.multiGreyIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.oneToOneMeetIcon.setVisibility(View.GONE);
					holder.oneToOneGreyIcon.setVisibility(View.VISIBLE);
					holder.multiMeetIcon.setVisibility(View.VISIBLE);
					holder.multiGreyIcon.setVisibility(View.GONE);
					mAddRequestCorporateModel.get(position).setMeetingType(false);
					
					String tagCorpID = "";
					if(holder.multiGreyIcon.getTag()!=null){
						AddRequestCorporateModel mAddRequestCorporateModel = (AddRequestCorporateModel)holder.multiGreyIcon.getTag();
						if(mAddRequestCorporateModel!=null){
							tagCorpID = mAddRequestCorporateModel.getCorpID();
						}
					}
					if(!TextUtils.isEmpty(tagCorpID)){
						int positionOfCorpByID = getPositionById(tagCorpID);
						if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
							mAddRequestCorporateModel_List.get(positionOfCorpByID).setMeetingType(false);
						}
					}
				}
			});

			// A null chosen date shows the placeholder. An empty string is shown as it is.
			if(mAddRequestCorporateModel.get(position).getChoosenDate()!=null)
				holder.dateText.setText(mAddRequestCorporateModel.get(position).getChoosenDate());
			else
				holder.dateText.setText("Select Date");

			// The four icons follow the flag: true shows the active one-to-one icon and the grey
			// group icon, false the reverse. The else-if covers exactly the remaining case.
			if(!mAddRequestCorporateModel.get(position).isMeetingType()){
				holder.oneToOneMeetIcon.setVisibility(View.GONE);
				holder.oneToOneGreyIcon.setVisibility(View.VISIBLE);
				holder.multiMeetIcon.setVisibility(View.VISIBLE);
				holder.multiGreyIcon.setVisibility(View.GONE);
			}else if(mAddRequestCorporateModel.get(position).isMeetingType()){
				holder.oneToOneMeetIcon.setVisibility(View.VISIBLE);
				holder.oneToOneGreyIcon.setVisibility(View.GONE);
				holder.multiMeetIcon.setVisibility(View.GONE);
				holder.multiGreyIcon.setVisibility(View.VISIBLE);
			}
		}else{

			// With no register data the row is bound without meeting requests. Background and
			// warning are reset, and otherwise the listeners match the branch above.
			mAddRequestCorporateModel.get(position).getDateListToShow();
			final  ArrayList<String> dateList = mAddRequestCorporateModel.get(position).getDateListToShow();

			holder.corporateLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.warningIcon.setVisibility(View.GONE);

			if(corpName!=null && corpName.length()>0){
				holder.corpNameText.setText(corpName);
				holder.corporateLayout.setVisibility(View.VISIBLE);
			}else{
				holder.corporateLayout.setVisibility(View.INVISIBLE);
			}


			holder.dateText.setTag(mAddRequestCorporateModel.get(position));
			holder.dateText.setOnClickListener(new OnClickListener() {
				String selectedDate = "";

				@Override
				public void onClick(View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					String[] myDataset = new String[dateList.size()];
					myDataset = dateList.toArray(myDataset);
					final  CharSequence[] dataSet = myDataset;

					int datePositionToShow = 0;
					if(dataSet!=null && dataSet.length>0)
					{
						if(holder.dateText!=null && holder.dateText.getText()!=null)
						{
							String shownDate = holder.dateText.getText().toString();
							if(!TextUtils.isEmpty(shownDate))
							{
								for (int k = 0; k < dataSet.length; k++) {
									String name = dataSet[k].toString();
									if (shownDate.equalsIgnoreCase(name)) {
										datePositionToShow = k;
										break;
									}
								}
							}
						}

					}
					String tagCorpID = "";
					if(holder.dateText.getTag()!=null){
						AddRequestCorporateModel mAddRequestCorporateModel = (AddRequestCorporateModel)holder.dateText.getTag();
						if(mAddRequestCorporateModel!=null){
							tagCorpID = mAddRequestCorporateModel.getCorpID();
						}
					}
					final String corpID = tagCorpID;
					builder.setTitle("Select Date")
					.setSingleChoiceItems(dataSet, datePositionToShow, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							selectedDate = dateList.get(which);

						}
					}
							)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(selectedDate!=null && selectedDate.length()>0){
								holder.dateText.setText(selectedDate);
								mAddRequestCorporateModel.get(position).setChoosenDate(selectedDate);
								if(!TextUtils.isEmpty(corpID)){
									int positionOfCorpByID = getPositionById(corpID);
									if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
										mAddRequestCorporateModel_List.get(positionOfCorpByID).setChoosenDate(selectedDate);
									}
								}
							}else if(dateList!=null && dateList.size()>0){
								holder.dateText.setText(dateList.get(0));
								mAddRequestCorporateModel.get(position).setChoosenDate(dateList.get(0));
								if(!TextUtils.isEmpty(corpID)){
									int positionOfCorpByID = getPositionById(corpID);
									if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
										mAddRequestCorporateModel_List.get(positionOfCorpByID).setChoosenDate(dateList.get(0));
									}
								}
							}
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

					builder.create();
					builder.show();

				}

			});

			holder.oneToOneGreyIcon.setTag(mAddRequestCorporateModel.get(position));
			holder.oneToOneGreyIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.oneToOneMeetIcon.setVisibility(View.VISIBLE);
					holder.oneToOneGreyIcon.setVisibility(View.GONE);
					holder.multiMeetIcon.setVisibility(View.GONE);
					holder.multiGreyIcon.setVisibility(View.VISIBLE);
					mAddRequestCorporateModel.get(position).setMeetingType(true);
					String tagCorpID = "";
					if(holder.oneToOneGreyIcon.getTag()!=null){
						AddRequestCorporateModel mAddRequestCorporateModel = (AddRequestCorporateModel)holder.oneToOneGreyIcon.getTag();
						if(mAddRequestCorporateModel!=null){
							tagCorpID = mAddRequestCorporateModel.getCorpID();
						}
					}
					if(!TextUtils.isEmpty(tagCorpID)){
						int positionOfCorpByID = getPositionById(tagCorpID);
						if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
							mAddRequestCorporateModel_List.get(positionOfCorpByID).setMeetingType(true);
						}
					}
				}
			});

			holder.multiGreyIcon.setTag(mAddRequestCorporateModel.get(position));
			holder.multiGreyIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.oneToOneMeetIcon.setVisibility(View.GONE);
					holder.oneToOneGreyIcon.setVisibility(View.VISIBLE);
					holder.multiMeetIcon.setVisibility(View.VISIBLE);
					holder.multiGreyIcon.setVisibility(View.GONE);
					mAddRequestCorporateModel.get(position).setMeetingType(false);
					String tagCorpID = "";
					if(holder.multiGreyIcon.getTag()!=null){
						AddRequestCorporateModel mAddRequestCorporateModel = (AddRequestCorporateModel)holder.multiGreyIcon.getTag();
						if(mAddRequestCorporateModel!=null){
							tagCorpID = mAddRequestCorporateModel.getCorpID();
						}
					}
					if(!TextUtils.isEmpty(tagCorpID)){
						int positionOfCorpByID = getPositionById(tagCorpID);
						if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
							mAddRequestCorporateModel_List.get(positionOfCorpByID).setMeetingType(false);
						}
					}
				}
			});

			if(mAddRequestCorporateModel.get(position).getChoosenDate()!=null)
				holder.dateText.setText(mAddRequestCorporateModel.get(position).getChoosenDate());
			else
				holder.dateText.setText("Select Date");

			if(!mAddRequestCorporateModel.get(position).isMeetingType()){
				holder.oneToOneMeetIcon.setVisibility(View.GONE);
				holder.oneToOneGreyIcon.setVisibility(View.VISIBLE);
				holder.multiMeetIcon.setVisibility(View.VISIBLE);
				holder.multiGreyIcon.setVisibility(View.GONE);
			}else if(mAddRequestCorporateModel.get(position).isMeetingType()){
				holder.oneToOneMeetIcon.setVisibility(View.VISIBLE);
				holder.oneToOneGreyIcon.setVisibility(View.GONE);
				holder.multiMeetIcon.setVisibility(View.GONE);
				holder.multiGreyIcon.setVisibility(View.VISIBLE);
			}

		}

		//show Sector
		String SectorName = mAddRequestCorporateModel.get(position).getmSectorName();

		if(position == 0){
			Constant.sSectorName = "";
		}else{
			// String.valueOf turns a missing sector above into the text "null". The comparison
			// below then sees it as different from a real sector name. Example: sectors [X, X, Y]
			// give headings on rows 0 and 2 only.
			Constant.sSectorName = String.valueOf(mAddRequestCorporateModel.get(position - 1).getmSectorName());
		}
		// A heading shows only when this row's sector differs from the sector of the row above
		// it, whatever order the rows are bound in. The top row always starts a fresh comparison.
		if(!TextUtils.isEmpty(SectorName) && !Constant.sSectorName.equalsIgnoreCase(SectorName)){

			// The flag and the last sector name are static fields in Constant. Other code can read
			// them after each bind.
			Constant.sIsSectorHeading = "true";
			holder.sectorNameText.setText(SectorName);
			Constant.sSectorName = SectorName;
			holder.sectorNameText.setVisibility(View.VISIBLE);
		}
		else{

			holder.sectorNameText.setText("");
			holder.sectorNameText.setVisibility(View.GONE);
			// Even positions reset the heading flag to "false". In this branch the heading is
			// hidden whatever the flag holds.
			if(position%2 == 0 ){
				Constant.sIsSectorHeading = "false";
				holder.sectorNameText.setText("");
				holder.sectorNameText.setVisibility(View.GONE);
			}
			if(Constant.sIsSectorHeading.equalsIgnoreCase("false")){
				holder.sectorNameText.setText("");
				holder.sectorNameText.setVisibility(View.GONE);
			}

		}

		// This sets the row's final background and button text from the requested flag alone,
		// overriding what the meeting-request loop set.
		if(mAddRequestCorporateModel.get(position).isRequested()){
			holder.corporateLayout.setBackgroundColor(Color.parseColor("#DFE1E0"));

			holder.requestButton.setText("Cancel");
			holder.requestButton.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));
		}else{
			holder.corporateLayout.setBackgroundColor(Color.parseColor("#ffffff"));

			holder.requestButton.setText("Request");
			holder.requestButton.setBackgroundColor(context.getResources().getColor(R.color.headerColor));
		}

		String rowIsScheduled = mAddRequestCorporateModel.get(position).getIsScheduled();
		// A scheduled row gets the #C6E0B4 background over either background chosen just above.
		if(!TextUtils.isEmpty(rowIsScheduled) && rowIsScheduled.equalsIgnoreCase("true")){

			holder.corporateLayout.setBackgroundColor(Color.parseColor("#C6E0B4"));
		}

		holder.requestButton.setTag(mAddRequestCorporateModel.get(position));
		// The scheduled value is read from the shared entry for this row's corporate. A non-empty
		// value other than "true" toggles the request on or off. "true", empty or null values lead
		// to the scheduled-meeting cancel path.
		holder.requestButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception ends the handler without notice. Steps done before it stay done.
				try		
				{
					boolean isEnable =false;
					String corpID = "";
					AddRequestCorporateModel corporateModel = null;
					
					if(holder.requestButton.getTag()!=null){
						corporateModel = (AddRequestCorporateModel)holder.requestButton.getTag();
						if(corporateModel!=null){
							isEnable = corporateModel.isEnable();
							corpID = corporateModel.getCorpID();
						}
					}
					String corpScheduled = mAddRequestCorporateModel_List.get(getPositionById(corpID)).getIsScheduled();

					if(!TextUtils.isEmpty(corpScheduled) && !corpScheduled.equalsIgnoreCase("true")){
						holder.warningIcon.setVisibility(View.GONE);
						// Pressing an already requested, unscheduled row withdraws the request: it
						// goes back to the Request look and requested becomes false in both lists.
						if(mAddRequestCorporateModel_List.get(getPositionById(corpID)).isRequested()){
							holder.corporateLayout.setBackgroundColor(Color.parseColor("#ffffff"));
							holder.requestButton.setText("Request");
							holder.requestButton.setBackgroundColor(context.getResources().getColor(R.color.headerColor));
							mAddRequestCorporateModel.get(position).setRequested(false);
							if(!TextUtils.isEmpty(corpID)){
								int positionOfCorpByID = getPositionById(corpID);
								if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
									mAddRequestCorporateModel_List.get(positionOfCorpByID).setRequested(false);
								}
							}
						}else{
							// A new request needs the corporate to be enabled. It clears any
							// earlier cancelled mark and opens this row's floating panel after
							// closing the panels in the other visible rows.
							if(isEnable){
								holder.corporateLayout.setBackgroundColor(Color.parseColor("#DFE1E0"));
								holder.requestButton.setText("Cancel");
								mAddRequestCorporateModel.get(position).setRequested(true);
								mAddRequestCorporateModel_List.get(getPositionById(corpID)).setCancelled(false);
								closeOthersFloating(viewGroup);
								holder.floatingLayout.setVisibility(View.VISIBLE);
								holder.requestButton.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));
								if(!TextUtils.isEmpty(corpID)){
									int positionOfCorpByID = getPositionById(corpID);
									if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
										mAddRequestCorporateModel_List.get(positionOfCorpByID).setRequested(true);
									}
								}
								String scheduled = "";
								if(corporateModel!=null){
									scheduled = corporateModel.getIsScheduled();
								}
								if(!TextUtils.isEmpty(scheduled) && scheduled.equalsIgnoreCase("true"))
									holder.corporateLayout.setBackgroundColor(Color.parseColor("#C6E0B4"));
							}else{
								Utility.showToast("The corporate is not available on selected dates", context);
							}
						}
					}else{
						// A scheduled meeting can be cancelled only once. It must still be
						// requested and not yet marked cancelled; otherwise only a toast shows.
						if(!mAddRequestCorporateModel_List.get(getPositionById(corpID)).isCancelled()){
							if(mAddRequestCorporateModel_List.get(getPositionById(corpID)).isRequested()){
								AlertDialog.Builder builder;	
								// On Lollipop and newer the confirm dialog uses the Material alert
								// theme.
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
									builder = new AlertDialog.Builder(context,
											android.R.style.Theme_Material_Dialog_Alert);
								}else{
									builder = new AlertDialog.Builder(context);
								}
								final String corpIDNew = corpID;
								builder.setTitle("Cancel Meeting")
								.setMessage("Are you sure to want to cancel the scheduled meeting? ")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									// Confirming marks the shared entry cancelled, shows the
									// warning and clears requested in both lists. The button keeps
									// its Cancel text until the next bind redraws it from the
									// now-false requested flag.
									public void onClick(DialogInterface dialog, int which) {
										holder.warningIcon.setVisibility(View.VISIBLE);
										mAddRequestCorporateModel_List.get(getPositionById(corpIDNew)).setCancelled(true);
										holder.requestButton.setText("Cancel");
										holder.requestButton.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));
										mAddRequestCorporateModel.get(position).setRequested(false);
										if(!TextUtils.isEmpty(corpIDNew)){
											int positionOfCorpByID = getPositionById(corpIDNew);
											if(positionOfCorpByID>=0 && positionOfCorpByID<mAddRequestCorporateModel_List.size()){
												mAddRequestCorporateModel_List.get(positionOfCorpByID).setRequested(false);
											}
											dialog.dismiss();
										}
									}
								})
								.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert)
								.show();
							}else{
								Utility.showToast("Request has already been sent for cancellation of scheduled meetings," +
										" Please go back in case you don't want to cancel meeting. !",homeScreen);		
							}
						}else{
							Utility.showToast("Request has already been sent for cancellation of scheduled meetings," +
									" Please go back in case you don't want to cancel meeting. !",homeScreen);		
						}
					}
				}
				catch(Exception e)
				{}
			}
		});

		// Clicking the name opens or closes the floating panel, but only for an enabled corporate.
		// Opening one closes the panels in the other visible rows first.
		holder.corpNameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try
				{
					boolean isEnable = false;
					if(holder.corpNameText.getTag()!=null){
						AddRequestCorporateModel corporateModel = (AddRequestCorporateModel)holder.corpNameText.getTag();
						if(corporateModel!=null){
							isEnable = corporateModel.isEnable();
						}
					}
					
					if(isEnable){
						if(holder.floatingLayout.getVisibility() == View.VISIBLE){
							holder.floatingLayout.setVisibility(View.GONE);
						}else{
							closeOthersFloating(viewGroup);
							holder.floatingLayout.setVisibility(View.VISIBLE);		
						}
					}else{
						Utility.showToast("The corporate is not available on selected dates", context);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		return view;
	}

	/**
	 * Walks the parent's children for indexes 0 up to the item count. getChildAt returns null
	 * beyond the attached children, and those are skipped. This hides the floating panel in every
	 * attached row view, including the caller's own. Errors are caught and dropped.
	 */
	private void closeOthersFloating(ViewGroup parent) {


		try
		{
			if(parent != null){
				for (int i = 0; i < mAddRequestCorporateModel.size(); i++) {

					View child = parent.getChildAt(i);
					if(child !=null){

						LinearLayout floatingLayout = (LinearLayout) child.findViewById(R.id.floatingLayout);
						if(floatingLayout != null){
							floatingLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Delegates to ArrayAdapter with no added behaviour.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
