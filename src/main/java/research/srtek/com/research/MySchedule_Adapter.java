/*
 * Renders each Schedule_Model as a my_schedule_row showing event date, time slot, company,
 * meeting-type icon, location and representatives. getView reads the model at the given position
 * straight from the list it was built with, the same list handed to ArrayAdapter. Each field is
 * formatted on its own, so a missing value only affects its own view.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import research.srtek.com.research.model.Schedule_Model;

public class MySchedule_Adapter extends ArrayAdapter<Schedule_Model> {

    private ArrayList<Schedule_Model> mScheduleModelList;
    private Context mContext;

    public MySchedule_Adapter(Context mContext, ArrayList<Schedule_Model> mScheduleModelList) {
        // The -1 resource id is never used for inflation, because getView is overridden and
        // inflates my_schedule_row itself.
        super(mContext, -1, mScheduleModelList);

        this.mContext = mContext;
        this.mScheduleModelList = mScheduleModelList;
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so no values from an
        // earlier row carry over; fields left unset below simply keep their layout defaults.
        View rowView = inflater.inflate(R.layout.my_schedule_row, null);

        TextView eventDate = (TextView) rowView.findViewById(R.id.Eventdate);
        TextView slotTime = (TextView) rowView.findViewById(R.id.SlotTime);
        TextView corpName = (TextView) rowView.findViewById(R.id.CorpName);
        ImageView userType = (ImageView) rowView.findViewById(R.id.userType);
        Typeface mRegularFont = Utility.getRegularFont(mContext);
        Typeface mBoldFont = Utility.getBoldFont(mContext);
        TextView repName = (TextView) rowView.findViewById(R.id.RepName);
        TextView RoomNo = (TextView) rowView.findViewById(R.id.RoomNo);

        eventDate.setTypeface(mRegularFont);
        slotTime.setTypeface(mRegularFont);
        corpName.setTypeface(mBoldFont);
        repName.setTypeface(mRegularFont);
        RoomNo.setTypeface(mRegularFont);


        String sSlotStart = mScheduleModelList.get(position).getSlotStart();
        String sSlotEnd = mScheduleModelList.get(position).getSlotEnd();
        String sCorpName = mScheduleModelList.get(position).getCorpName();
        String sSlotType = mScheduleModelList.get(position).getSlotType();
        String sEventDate = mScheduleModelList.get(position).getMeetingDate();
        String sLocation = mScheduleModelList.get(position).getLocation();
        ArrayList<String> RespresnativeList = mScheduleModelList.get(position).getRepresentativeList();

        // The location line is always visible; an empty location shows a fallback message instead
        // of hiding the view.
        if (!TextUtils.isEmpty(sLocation)){
            RoomNo.setVisibility(View.VISIBLE);
            RoomNo.setText("Location : "+sLocation);
        }else {
            RoomNo.setText("Location : No location allocated");
            RoomNo.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(sEventDate)) {
            String parsedDate = Utility.parseScheduleDateToddMMyyyy(sEventDate);
            eventDate.setText(parsedDate);
        }


        // Both slot strings must contain a space, and the second token is taken as the time. For a
        // start of "<date> 09:15:00 AM" and an end of "<date> 10:00:00 AM", the times become
        // "09:15" and "10:00". Because both have a third token, the text is "09:15 AM - 10:00 AM".
        // Without a third token on both, the marker is dropped, giving "09:15 - 10:00".
        if (sSlotStart != null && sSlotStart.length() > 0 && sSlotEnd != null && sSlotEnd.length() > 0
                && sSlotStart.contains(" ") && sSlotEnd.contains(" ")) {

            String sStartData[] = sSlotStart.split(" ");
            String sEndData[] = sSlotEnd.split(" ");

            String startTime = sStartData[1];
            String endTime = sEndData[1];

            DateFormat dt = new SimpleDateFormat("hh:mm:ss");
            Date startDate = null, endDate = null;
            // A time that fails to parse keeps its raw token rather than aborting the row.
            try {
                startDate = dt.parse(startTime);
                SimpleDateFormat parsedStartDate = new SimpleDateFormat("hh:mm");
                startTime = parsedStartDate.format(startDate);
            } catch (ParseException e1) {
            }

            try {
                endDate = dt.parse(endTime);
                SimpleDateFormat parsedEndDate = new SimpleDateFormat("hh:mm");
                endTime = parsedEndDate.format(endDate);
            } catch (ParseException e1) {
            }

            String fromToTime = "";
            if (sStartData.length > 2 && sEndData.length > 2) {
                fromToTime = startTime + " " + sStartData[2] + " - " + endTime + " " + sEndData[2];
            } else {
                fromToTime = startTime + " - " + endTime;
            }

            if (!TextUtils.isEmpty(fromToTime)) {
                slotTime.setText(fromToTime);
            }
        }

        // Only the two known slot types change the icon; any other value leaves the layout's
        // default image.
        if (sSlotType != null && sSlotType.length() > 0) {
            if (sSlotType.equalsIgnoreCase("OnetoOne")) {
                userType.setImageResource(R.drawable.single);
            } else if (sSlotType.equalsIgnoreCase("GroupMeeting")) {
                userType.setImageResource(R.drawable.groupuseer);
            }
        }


        if (!TextUtils.isEmpty(sCorpName)) {
            corpName.setText(sCorpName);
        }

        // Each name is trimmed and followed by ", ", then everything from the last comma on is
        // cut: ["A ", "B"] gives "A, B, " and then "A, B". An empty list builds an empty string,
        // so the text is not set and visibility stays as inflated. A null list hides the line.
        if (RespresnativeList != null) {
            String finalRepresentativeNames = "";

            for (int i = 0; i < RespresnativeList.size(); i++) {
                String firstname = RespresnativeList.get(i).trim();
                finalRepresentativeNames += firstname + ", ";
            }

            if (finalRepresentativeNames != null && finalRepresentativeNames.length() > 0) {
                String validString = finalRepresentativeNames.substring(0, finalRepresentativeNames.lastIndexOf(","));
                repName.setVisibility(View.VISIBLE);
                repName.setText("Representative : " + validString);
            }

        } else {
            repName.setVisibility(View.GONE);
        }
        return rowView;

    }

}
