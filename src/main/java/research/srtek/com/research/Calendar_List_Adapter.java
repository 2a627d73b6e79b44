/*
 * Lists calendar entries and opens the matching detail screen when a row is tapped. For each
 * position the adapter builds a row, styles its three text views with the app's bold and medium
 * fonts, and fills the name, meeting count and location only when those values are non-empty. A
 * tap replaces the content of the host activity's containerView with either the call-invite detail
 * fragment or the schedule fragment, passing the entry's ids and name in a bundle and adding the
 * change to the back stack.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.Calendar_Model;

public class Calendar_List_Adapter extends ArrayAdapter<Calendar_Model> {

    private Context mContext;
    private ArrayList<Calendar_Model> mEvents;
    

    /**
     * The list is kept as mEvents and read by position in getView; rows are built there, not from
     * the -1 resource id given to the base class.
     */
    public Calendar_List_Adapter(Context context, ArrayList<Calendar_Model> events) {
        super(context, -1, events);
        this.mContext = context;
        this.mEvents = events;


    }
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates its own row from calendar_list_row; the passed convertView is not
        // reused.
        View rowView = inflater.inflate(R.layout.calendar_list_row, null);
        Typeface mediumTf =Utility.getMediumFont(mContext);
        Typeface boldTf = Utility.getBoldFont(mContext);
        TextView eventTxtView = (TextView) rowView.findViewById(R.id.event);
        TextView mTimeTxtView = (TextView) rowView.findViewById(R.id.event_time);
        LinearLayout callScheduleLayout = (LinearLayout) rowView.findViewById(R.id.RowLayout);
        TextView mLocationTxtView = (TextView) rowView.findViewById(R.id.location);
        eventTxtView.setTypeface(boldTf);
        mTimeTxtView.setTypeface(mediumTf);
        mLocationTxtView.setTypeface(mediumTf);
        // Values are copied into finals so the click listener below can still use them after
        // getView returns.
        final String ID = mEvents.get(position).getID();
        final String Date = mEvents.get(position).getDate();
        final String Time = mEvents.get(position).getTime();
        final String Location = mEvents.get(position).getLocation();
        final String EventName = mEvents.get(position).getEventName();
        final String EventID = mEvents.get(position).getEventID();
        final String EventType = mEvents.get(position).getEventType();
        final String TotalMeetings = mEvents.get(position).getTotalMeetings();
        if (!TextUtils.isEmpty(TotalMeetings)){
            // For TotalMeetings "3" this shows "Total Meetings: (3)"; with an empty count the
            // layout's own text remains.
            mTimeTxtView.setText("Total Meetings: "+"("+TotalMeetings+")");
        }
        if (!TextUtils.isEmpty(Location)){
            mLocationTxtView.setText(Location);
        }
        callScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mEvents.get(position) != null) {
                        // The context must be the Home_Screen activity; any other context throws
                        // here and the empty catch below turns the tap into a no-op.
                        FragmentTransaction transaction = ((Home_Screen) mContext).getSupportFragmentManager().beginTransaction();
                        // A call invite has no EventID; it opens the invite's notes.
                        Fragment fragment = TextUtils.isEmpty(EventID) ? new Calendar_Call_Detail_Fragment() : new My_Schedule_Fragment();
                        Bundle bundle = new Bundle();
                        // CallID is the key Calendar_Call_Detail_Fragment reads to fetch the
                        // invite; EventID and EventName are passed as well.
                        bundle.putString("CallID", ID);
                        bundle.putString("EventID", EventID);
                        bundle.putString("EventName", EventName);
                        fragment.setArguments(bundle);
                        // Added to the back stack before commit, so Back returns to this list;
                        // both fragment kinds share the same tag.
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.containerView, fragment, "My_Schedule_Fragment").commit();

                    }

                } catch (Exception e) {

                }
            }
        });
        // The name is set only when non-empty, leaving the layout's default text otherwise.
        if (EventName != null && EventName.length() > 0){eventTxtView.setText(EventName);}
        return rowView;
    }
}
