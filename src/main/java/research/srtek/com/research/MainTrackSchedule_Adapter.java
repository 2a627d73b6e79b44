/*
 * Supplies list rows for EventTrack entries using the my_schedule_row layout. Each getView call
 * inflates a fresh row, hides the user-type icon, applies bold and regular fonts, and fills date,
 * time, track name and representatives from the entry at that position. Empty values leave the
 * layout's default text in place.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.EventTrack;

public class MainTrackSchedule_Adapter extends ArrayAdapter<EventTrack> {

    private Context mContext;
    private ArrayList<EventTrack> mEventTrackList;

    public MainTrackSchedule_Adapter(Context context, ArrayList<EventTrack> eventTrackList) {
        // The resource id is -1 because getView is overridden and inflates its own layout, so
        // ArrayAdapter never uses that id.
        super(context, -1, eventTrackList);
        mContext = context;
        mEventTrackList = eventTrackList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.my_schedule_row, null);
        TextView eventDate = (TextView) rowView.findViewById(R.id.Eventdate);
        TextView slotTimeTV = (TextView) rowView.findViewById(R.id.SlotTime);
        TextView corpName = (TextView) rowView.findViewById(R.id.CorpName);
        TextView repNameTV = (TextView) rowView.findViewById(R.id.RepName);
        ImageView userImageView = (ImageView) rowView.findViewById(R.id.userType);

        userImageView.setVisibility(View.GONE);
        Typeface tfBold = Utility.getBoldFont(mContext);
        Typeface tfRegular = Utility.getRegularFont(mContext);

        eventDate.setTypeface(tfRegular);
        slotTimeTV.setTypeface(tfRegular);
        corpName.setTypeface(tfBold);
        repNameTV.setTypeface(tfRegular);

        String slotTime = mEventTrackList.get(position).getmTrackTime();
        String trackName = mEventTrackList.get(position).getmTrackName();
        String eventDt = mEventTrackList.get(position).getmTrackDate();
        String representatives = mEventTrackList.get(position).getmTrackRepresentatives();

        // The date is reformatted by Utility.parseScheduleDateToddMMyyyy; it and the other fields
        // are set only when non-empty.
        if(!TextUtils.isEmpty(eventDt)){
            eventDate.setText(Utility.parseScheduleDateToddMMyyyy(eventDt));
        }

        if(!TextUtils.isEmpty(slotTime)){
            slotTimeTV.setText(slotTime);
        }

        if(!TextUtils.isEmpty(trackName)){
            corpName.setText(trackName);
        }

        // The representatives text is shown with a "Representative : " prefix only when it is
        // non-null and non-empty.
        if(representatives != null && representatives.length() > 0){
            repNameTV.setText("Representative : "+representatives);
        }

        return rowView;
    }
}
