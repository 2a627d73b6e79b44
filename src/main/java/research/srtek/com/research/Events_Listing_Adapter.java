/*
 * Draws one row for each EventsModel in the events list, with its start date, name, description
 * and a colored type badge. Each getView call inflates a new row; convertView is not reused.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.EventsModel;

public class Events_Listing_Adapter extends ArrayAdapter<EventsModel> {
	private ArrayList<EventsModel> mEventsModelList;
	private Context mContext;
	String token, contactId;

	public Events_Listing_Adapter(Context context, ArrayList<EventsModel> mEventsModelList) {
		super(context, -1, mEventsModelList);
		this.mContext = context;
		this.mEventsModelList = mEventsModelList;
	}

	@Override
	public @NonNull View getView(final int position, final View convertView, final ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because convertView is ignored, each row starts from the layout's defaults, so any field
		// left unset below shows the layout's text.
		final View rowView = inflater.inflate(R.layout.events_listing_row, null);
		final MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
		if (myApplication != null) {
			token = myApplication.getmToken();
			contactId = myApplication.getmContactId();
		}
		final TextView eventDate = (TextView) rowView.findViewById(R.id.eventDate);
		final TextView eventTitle = (TextView) rowView.findViewById(R.id.eventTitle);
		final TextView eventType = (TextView) rowView.findViewById(R.id.eventType);
		final TextView eventDesc = (TextView) rowView.findViewById(R.id.eventDesc);

		final Typeface mRegularTypeFace = Utility.getRegularFont(mContext);
		final Typeface mBoldTypeFace = Utility.getBoldFont(mContext);
		eventDate.setTypeface(mBoldTypeFace);
		eventTitle.setTypeface(mBoldTypeFace);
		eventType.setTypeface(mRegularTypeFace);
		eventDesc.setTypeface(mRegularTypeFace);

		String valueStartDate = mEventsModelList.get(position).getStartDate();
		mEventsModelList.get(position).getEndDate();
		String desc = mEventsModelList.get(position).getEventDesc();
		String name = mEventsModelList.get(position).getEventName();
		mEventsModelList.get(position).getEventID();
		String type = mEventsModelList.get(position).getEventType();
		String reqStatus = mEventsModelList.get(position).getRequestStatus();

		if (valueStartDate != null && valueStartDate.length() > 0) {
			// The start date is reformatted by Utility.parseDateToddMMyyyy before display; a null
			// or empty date leaves the layout text.
			final String datePart = Utility.parseDateToddMMyyyy(valueStartDate);
			eventDate.setText(datePart);
		}
		if (!TextUtils.isEmpty(desc)) {
			eventDesc.setText(desc);
		}
		if (!TextUtils.isEmpty(type)) {
			eventType.setText(type);
			// The type "conference", in any case, gets one badge color, and any other non-empty
			// type gets another.
			if (type.equalsIgnoreCase("conference")) {
				eventType.setBackgroundColor(Color.parseColor("#F7941D"));
			} else {
				eventType.setBackgroundColor(Color.parseColor("#034EA2"));
			}

		}
		// A request status of "true", in any case, replaces the badge color with a third one
		// whatever the type, even when the type is empty and the badge has no text.
		if (reqStatus != null && reqStatus.length() > 0) {
			if (reqStatus.equalsIgnoreCase("true")) {
				eventType.setBackgroundColor(Color.parseColor("#7ED320"));
			}
		}
		if (name != null && name.length() > 0) {
			eventTitle.setText(name.toString());
		}

		return rowView;
	}
}
