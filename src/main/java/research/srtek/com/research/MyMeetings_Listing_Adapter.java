/*
 * Binds each MyMeetings_Model in a caller-supplied list to a my_meetings_row view, formatting the
 * meeting date and hiding empty fields. Each tappable part of a row opens a screen for that
 * meeting. It does this by replacing the containerView fragment of the hosting Home_Screen,
 * passing the meeting id under the key "MettingID", and pushing the transaction onto the back
 * stack. Which screen opens depends on the tapped view. Whether the update icon shows depends on
 * the static MyMeetings_Fragment.mSelectedTab, read at bind time. The adapter holds the caller's
 * list by reference, so clearData and outside edits change what getCount reports.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import research.srtek.com.research.model.MyMeetings_Model;

public class MyMeetings_Listing_Adapter extends BaseAdapter {
    /**
     * The same list object handed to the constructor, not a copy; getView and every click listener
     * index into it directly by position.
     */
    private ArrayList<MyMeetings_Model> mMeetingList;
    private Context mContext;
    /**
     * Fetched once in the constructor and applied only when non-null, so a row keeps its layout
     * font if a lookup returned null.
     */
    Typeface mediumFont,boldFont;
    public MyMeetings_Listing_Adapter(Context mContext,
                                      ArrayList<MyMeetings_Model> meetingList) {
        this.mContext = mContext;
        this.mMeetingList = meetingList;
        mediumFont = Utility.getMediumFont(mContext);
        boldFont = Utility.getBoldFont(mContext);
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too; no change
     * notification is sent from here.
     */
    public void clearData() {
        // clear the data
        mMeetingList.clear();
    }


    @Override
    public int getCount() {
        return mMeetingList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Reuses a recycled row when the ListView offers one and inflates my_meetings_row only
        // otherwise, so visibility has to be set on both branches of each condition below to clear
        // what an earlier row left behind.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = convertView;
        if (convertView == null) {
            myView = new View(mContext);
            myView = inflater.inflate(R.layout.my_meetings_row, null);
        }
        ImageView mUpdateMeetings=myView.findViewById(R.id.menu);
        ImageView chatMenu=myView.findViewById(R.id.personchat);

        // The update icon shows only for the Pending and Confirmed tabs, compared without case;
        // any other tab name hides it. Setting GONE explicitly matters because the row may be
        // recycled from a tab where the icon was visible.
        if (MyMeetings_Fragment.mSelectedTab.equalsIgnoreCase("Pending")){
            mUpdateMeetings.setVisibility(View.VISIBLE);

        }else  if (MyMeetings_Fragment.mSelectedTab.equalsIgnoreCase("Confirmed")){
            mUpdateMeetings.setVisibility(View.VISIBLE);

        }else {
            mUpdateMeetings.setVisibility(View.GONE);
        }


        TextView CorpName = (TextView) myView.findViewById(R.id.corpName);
        TextView AuthorName = (TextView) myView.findViewById(R.id.authorName);
        TextView MeetingDate = (TextView) myView.findViewById(R.id.meetingDate);
        TextView Comments = (TextView) myView.findViewById(R.id.commentsTV);

        // Date and comments use a medium font looked up again on every bind, while author name
        // uses the cached field.
        Typeface typeface = Utility.getMediumFont(mContext);
        if (mediumFont != null) {
            AuthorName.setTypeface(mediumFont);
        }
        MeetingDate.setTypeface(typeface);
        Comments.setTypeface(typeface);
        if (boldFont != null) {
            CorpName.setTypeface(boldFont);
        }

        // Tapping the company name opens Meeting_Details_Fragment for this row's meeting id. The
        // listener captures position at bind time and rereads the list on click, so it follows
        // whatever the list holds at that index then. An index past the end, a context that is not
        // a Home_Screen, or a transaction error is swallowed by the empty catch, and the tap does
        // nothing; an empty id also does nothing.
        CorpName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (mMeetingList.get(position)!=null){
                        String meetingID=mMeetingList.get(position).getMettingId();

                        if (!TextUtils.isEmpty(meetingID)){
                            FragmentManager fm = ((Home_Screen) mContext).getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Meeting_Details_Fragment fragment = new Meeting_Details_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("MettingID",meetingID);
                            fragment.setArguments(bundle);
                            ft.addToBackStack(null);

                            ft.replace(R.id.containerView, fragment,
                                    "Meeting_Details_Fragment");
                            ft.commit();
                        }

                    }

                }catch (Exception e){}
            }
        });
        // A date tap behaves like the company-name tap and opens the same details screen.
        MeetingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (mMeetingList.get(position)!=null){
                        String meetingID=mMeetingList.get(position).getMettingId();

                        if (!TextUtils.isEmpty(meetingID)){
                            FragmentManager fm = ((Home_Screen) mContext).getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Meeting_Details_Fragment fragment = new Meeting_Details_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("MettingID",meetingID);
                            fragment.setArguments(bundle);
                            ft.addToBackStack(null);

                            ft.replace(R.id.containerView, fragment,
                                    "Meeting_Details_Fragment");
                            ft.commit();
                        }

                    }

                }catch (Exception e){}
            }
        });
        // An author tap also opens the meeting details screen, with the same guards.
        AuthorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (mMeetingList.get(position)!=null){
                        String meetingID=mMeetingList.get(position).getMettingId();

                        if (!TextUtils.isEmpty(meetingID)){
                            FragmentManager fm = ((Home_Screen) mContext).getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Meeting_Details_Fragment fragment = new Meeting_Details_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("MettingID",meetingID);
                            fragment.setArguments(bundle);
                            ft.addToBackStack(null);

                            ft.replace(R.id.containerView, fragment,
                                    "Meeting_Details_Fragment");
                            ft.commit();
                        }

                    }

                }catch (Exception e){}
            }
        });
        // Tapping the comments text opens Comments_Fragment instead, tagged "Comments_Fragment"
        // and carrying the same "MettingID" argument.
        Comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (mMeetingList.get(position)!=null){
                        String meetingID=mMeetingList.get(position).getMettingId();

                        if (!TextUtils.isEmpty(meetingID)){
                            FragmentManager fm = ((Home_Screen) mContext).getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Comments_Fragment fragment = new Comments_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("MettingID",meetingID);
                            fragment.setArguments(bundle);
                            ft.addToBackStack(null);

                            ft.replace(R.id.containerView, fragment,
                                    "Comments_Fragment");
                            ft.commit();
                        }

                    }

                }catch (Exception e){}
            }
        });

        // The chat icon leads to the same Comments_Fragment as the comments text.
        chatMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (mMeetingList.get(position)!=null){
                        String meetingID=mMeetingList.get(position).getMettingId();

                        if (!TextUtils.isEmpty(meetingID)){
                            FragmentManager fm = ((Home_Screen) mContext).getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Comments_Fragment fragment = new Comments_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("MettingID",meetingID);
                            fragment.setArguments(bundle);
                            ft.addToBackStack(null);

                            ft.replace(R.id.containerView, fragment,
                                    "Comments_Fragment");
                            ft.commit();
                        }

                    }

                }catch (Exception e){}
            }
        });

        // The update icon opens UpdateMeeting_Fragment; a user can only tap it on the tabs where
        // the icon was made visible above.
        mUpdateMeetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (mMeetingList.get(position)!=null){
                        String meetingID=mMeetingList.get(position).getMettingId();

                        if (!TextUtils.isEmpty(meetingID)){
                            FragmentManager fm = ((Home_Screen) mContext).getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();

                            UpdateMeeting_Fragment fragment=new UpdateMeeting_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("MettingID",meetingID);
                            fragment.setArguments(bundle);
                            ft.addToBackStack(null);
                            ft.replace(R.id.containerView, fragment,
                                    "UpdateMeeting_Fragment");
                            ft.commit();
                        }

                    }

                }catch (Exception e){}
            }
        });
        // Text is filled only when the model is non-null; a null entry leaves the row's fields as
        // inflated or recycled.
        if (mMeetingList.get(position) != null) {
            final String corpName = mMeetingList.get(position).getCorporateName();
            final String authorName = mMeetingList.get(position).getContactName();
            String mDate = mMeetingList.get(position).getlDate();

            // date and time separated by a space
            if (!TextUtils.isEmpty(mDate) && mDate.contains(" ")) {
                // The date string is reformatted only when it splits into exactly two
                // space-separated parts: a date and an HH:mm:ss time. The time becomes 12-hour
                // with a marker, so "14:30:00" turns into "02:30 PM", and the text reads
                // "<formatted date> at 02:30 PM". Any other shape is shown unchanged.
                String dateData[] = mDate.split(" ");
                if (dateData != null && dateData.length == 2) {
                    dateData[1] = parseScheduleTime(dateData[1], "HH:mm:ss", "hh:mm a");
                    mDate = Utility.parseScheduleDateToddMMyyyy(dateData[0]) + " at " + dateData[1];
                }
            }

            // A value equal to the word "null" in any case is treated like an empty one, and the
            // view is hidden rather than showing it.
            if (!TextUtils.isEmpty(corpName) && !corpName.equalsIgnoreCase("null")) {
                CorpName.setVisibility(View.VISIBLE);
                CorpName.setText(corpName);
            } else {
                CorpName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(authorName) && !authorName.equalsIgnoreCase("null")) {
                AuthorName.setVisibility(View.VISIBLE);
                AuthorName.setText(authorName);
            } else {
                AuthorName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mDate) && !mDate.equalsIgnoreCase("null")) {
                MeetingDate.setVisibility(View.VISIBLE);
                MeetingDate.setText(mDate);
            } else {
                MeetingDate.setVisibility(View.GONE);
            }

        }
        return myView;
    }

    /**
     * Parses dateStr with inputPattern and reformats it with outputPattern, both in the default
     * locale. Any failure, including a null or unparsable input, returns null instead of throwing.
     */
    public String parseScheduleTime(String dateStr, String inputPattern, String outputPattern) {

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(dateStr);
            str = outputFormat.format(date);
        } catch (Exception e1) {

        }
        return str;
    }

}
