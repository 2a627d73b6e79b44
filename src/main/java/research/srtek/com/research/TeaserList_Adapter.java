/*
 * Shows a list of Teasers_Model entries as teaser_listing_row rows, each with a date, title,
 * description, corporate name, meeting city, joined representative names and a meeting button.
 * getView fills the row, hides any text view whose value is empty, and joins the representative
 * names and ids into comma-separated strings. The button's listener is set anew for each bound
 * position. It opens New_Request_Confirm_Fragment in Home_Screen's containerView with that
 * teaser's corporate, representatives, raw meeting date and teaser id as arguments, and adds it to
 * the back stack.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import research.srtek.com.research.model.Teasers_Model;

public class TeaserList_Adapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<Teasers_Model> mModelList;
    Typeface mediumFont;
    Typeface boldFont;


    /**
     * Fonts are loaded once; a null font leaves the layout's typeface on the views it would have
     * styled.
     */
    public TeaserList_Adapter(Context mContext, ArrayList<Teasers_Model> mModelList) {
        this.mContext = mContext;
        this.mModelList = mModelList;
        boldFont = Utility.getBoldFont(mContext);
        mediumFont = Utility.getMediumFont(mContext);
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a null view is inflated. A recycled row keeps the earlier position's content, which
        // is why each field below is set or hidden on every call.
        if (view == null) {
            view = new View(mContext);
            view = inflater.inflate(R.layout.teaser_listing_row, null);
        }

        TextView tv_date = view.findViewById(R.id.teaserDate);
        TextView tv_teaser_title = view.findViewById(R.id.teaserTitle);
        TextView tv_teaser_desc = view.findViewById(R.id.teaserDesc);
        TextView tv_teaser_representative = view.findViewById(R.id.representativeTV);
        TextView tv_teaser_city = view.findViewById(R.id.cityTV);
        TextView tv_teaser_location = view.findViewById(R.id.locationTV);
        Button bt_teaser_meeting = view.findViewById(R.id.TeaserMeetingBT);
        if (mediumFont != null) {
            tv_teaser_desc.setTypeface(mediumFont);
            tv_teaser_representative.setTypeface(mediumFont);
            tv_teaser_city.setTypeface(mediumFont);
            tv_teaser_location.setTypeface(mediumFont);
            bt_teaser_meeting.setTypeface(mediumFont);
        }
        if (boldFont != null) {
            tv_date.setTypeface(boldFont);
            tv_teaser_title.setTypeface(boldFont);
        }


        if (mModelList != null) {
            if (mModelList.get(position) != null) {
                Teasers_Model model = mModelList.get(position);
                final String corporate = model.getCorporate();
                final String description = model.getDescription();
                final String meetingDate = model.getMeetingDate();
                final String location = model.getMeetingCity();
                final String teaserId = model.getTeaserID();
                final ArrayList<String> repName = model.getCorpContact();
                final ArrayList<String> repId = model.getCorpIDList();
                final String corpId = model.getCorpId();
                final String title = model.getTitle();

                // The corporate name goes to cityTV, and the meeting city goes to locationTV.
                if (!TextUtils.isEmpty(corporate)) {
                    tv_teaser_city.setText(corporate);
                    tv_teaser_city.setVisibility(View.VISIBLE);
                } else {
                    tv_teaser_city.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(description)) {
                    tv_teaser_desc.setText(description);
                    tv_teaser_desc.setVisibility(View.VISIBLE);
                } else {
                    tv_teaser_desc.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(location)) {
                    tv_teaser_location.setText(location);
                    tv_teaser_location.setVisibility(View.VISIBLE);
                } else {
                    tv_teaser_location.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(meetingDate)) {
                    // The stored value is read as month, day and year separated by slashes,
                    // followed by a 12-hour time. It is shown as an abbreviated month, two-digit
                    // day, a comma with no space, and the year, so the time is dropped. An
                    // unparsable value makes parseScheduleDate return null while the view stays
                    // visible.
                    String meetingDate_new = parseScheduleDate(meetingDate, "MM/d/yyyy hh:mm:ss", "MMM dd,yyyy");
                    tv_date.setText(meetingDate_new);
                    tv_date.setVisibility(View.VISIBLE);
                } else {
                    tv_date.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(title)) {
                    tv_teaser_title.setText(title);
                    tv_teaser_title.setVisibility(View.VISIBLE);
                } else {
                    tv_teaser_title.setVisibility(View.GONE);
                }
                // Each name and id is followed by a comma, so names ["A","B"] become "A,B," here.
                // The trailing comma is cut below for display, and it is cut from the ids only
                // when the button is clicked.
                String teaser_representative = "";
                String teaser_representativeID = "";
                if (repName != null && repName.size() > 0) {
                    for (int i = 0; i < repName.size(); i++) {
                        teaser_representative = teaser_representative + repName.get(i) + ",";
                    }
                }
                if (repId != null && repId.size() > 0) {
                    for (int i = 0; i < repId.size(); i++) {
                        teaser_representativeID = teaser_representativeID + repId.get(i) + ",";
                    }
                }

                // A non-empty joined string always contains a comma, so the inner check passes
                // whenever the list had entries; an empty or null list hides the view.
                if (!TextUtils.isEmpty(teaser_representative)) {
                    if (teaser_representative.contains(",")) {
                        teaser_representative = teaser_representative.substring(0, teaser_representative.length() - 1);
                        tv_teaser_representative.setText(teaser_representative);
                        tv_teaser_representative.setVisibility(View.VISIBLE);
                    }

                } else {
                    tv_teaser_representative.setVisibility(View.GONE);
                }

                final String teaser_Representative = teaser_representative;
                final String teaser_RepresentativeID = teaser_representativeID;

                // setOnClickListener replaces any listener a recycled button already had, so a
                // click always uses the values captured for the position bound last.
                bt_teaser_meeting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mContext must be a Home_Screen, because the click casts it to reach the
                        // support FragmentManager; any other context throws ClassCastException at
                        // click time.
                        FragmentManager fragmentManager = ((Home_Screen) mContext).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        New_Request_Confirm_Fragment new_request_confirm_fragment = new New_Request_Confirm_Fragment();
                        Bundle args = new Bundle();
                        // Representative and RepresentativeID are put only when non-empty, and the
                        // id string loses its trailing comma, so "7,9," becomes "7,9". CorpStatus
                        // is always "Pending", MeetingDateTime is the unformatted stored value,
                        // and TeaserID is left out when it is null or empty.
                        if (!TextUtils.isEmpty(teaser_Representative)) {
                            args.putString("Representative", teaser_Representative);
                        }
                        if (!TextUtils.isEmpty(teaser_RepresentativeID)) {
                            args.putString("RepresentativeID", teaser_RepresentativeID.substring(0, teaser_RepresentativeID.length() - 1));
                        }
                        args.putString("CorpId", corpId);
                        args.putString("CorpName", corporate);
                        args.putString("CorpStatus", "Pending");
                        args.putString("MeetingDateTime", meetingDate);
                        if (teaserId != null && teaserId.length() > 0) {
                            args.putString("TeaserID", teaserId);

                        }
                        new_request_confirm_fragment.setArguments(args);
                        // Adding the transaction to the back stack lets back pop the confirm
                        // fragment and bring the replaced fragment back.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.containerView, new_request_confirm_fragment, "New_Request_Confirm_Fragment").commit();
                    }
                });

            }
        }
        return view;
    }

    /**
     * Performs the same conversion as in the sector adapter: new formatters on each call in the
     * default locale, lenient parsing that may ignore trailing text, and a null result only when a
     * ParseException is thrown.
     */
    public String parseScheduleDate(String time, String inputPattern, String outputPattern) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;
        try {
            str = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
        }

        return str;
    }

}
