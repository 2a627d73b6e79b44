/*
 * Builds notification rows from a list of models: a title, an HTML description and a reformatted
 * timestamp. A row is inflated once and then recycled. Each getView call sets the visibility of
 * every field so that leftovers from an earlier position don't show. A title's font marks read
 * state: regular when the tag says read, bold otherwise.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.Notification_Model;

public class NotificationList_Adapter extends BaseAdapter {

   private Context mContext;
   private ArrayList<Notification_Model> mModelList;
   /**
    * Loaded once per adapter rather than once per row. Both are checked for null before they are
    * first applied below.
    */
   Typeface regularFont, boldFont;

    public NotificationList_Adapter(Context context, ArrayList<Notification_Model> modelList){
        mContext = context;
        mModelList = modelList;
        boldFont = Utility.getBoldFont(mContext);
        regularFont = Utility.getRegularFont(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(convertView == null){

            convertView = new View(mContext);

            convertView = layoutInflater.inflate(R.layout.notification_listing_row, null);

        }

        LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.RowLayout);

        TextView titleTV = (TextView) convertView.findViewById(R.id.NotificationTitle);
        TextView descriptTV = (TextView) convertView.findViewById(R.id.NotificationDesc);
        TextView dateTV = (TextView) convertView.findViewById(R.id.NotificationDate);

        if(null != regularFont){
            descriptTV.setTypeface(regularFont);
            dateTV.setTypeface(regularFont);
        }

        if(null != boldFont){
            titleTV.setTypeface(boldFont);
        }

        if(null != mModelList && null != mModelList.get(position)){

            Notification_Model model = mModelList.get(position);
            String titleString = model.getNotiTitle();
            String descString = model.getNotiDesc();
            String dateString = model.getTimeStamp();
            String readTag = model.getReadTag();

            // An empty title is hidden with GONE, which removes its space. A present title is made
            // visible again, since a recycled row may have hidden it.
            if(!TextUtils.isEmpty(titleString)){
                titleTV.setText(titleString);
                titleTV.setVisibility(View.VISIBLE);
            }
            else{
                titleTV.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(dateString)){

                // Expects space-separated tokens in the form "d/M/yyyy h:mm:ss marker"; without a
                // marker the time is read as 24-hour. For example, day 5, month 3 and time 9:07:00
                // become 05/03 and 09:07, and the marker is appended unchanged.
                if(dateString.contains(" ")){
                    String[] dateParts = dateString.split(" ");

                    if(null != dateParts){

                        String dateParsed = Utility.parseScheduleDate(dateParts[0], "d/M/yyyy", "dd/MM/yyyy");
                        // The third argument picks the output pattern: 12-hour when a third token
                        // follows, 24-hour otherwise.
                        String timeParsed = Utility.parseScheduleDate(dateParts[1], "h:mm:ss", dateParts.length > 2 ? "hh:mm" : "HH:mm");
                        String am_Pm = dateParts.length > 2 ? dateParts[2] : "";

                        // With only date and time, am_Pm is empty and trim removes the single
                        // trailing space the join leaves. With a marker, the three parts are
                        // joined by single spaces.
                        dateString = (dateParsed+" "+timeParsed+" "+am_Pm).trim();

                        if(!TextUtils.isEmpty(dateString)) {
                            dateTV.setText(dateString);
                            dateTV.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    // A timestamp without any space is shown as received, with no reformatting.
                    dateTV.setText(dateString);
                    dateTV.setVisibility(View.VISIBLE);
                }
            }
            else{
                dateTV.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(readTag)){

                // The match against "read" ignores case, so "READ" also gets the regular font. Any
                // other non-empty tag counts as unread and gets bold.
                if(readTag.equalsIgnoreCase("read")){
                    titleTV.setTypeface(regularFont);
                    titleTV.setTextColor(mContext.getResources().getColor(R.color.darkTextColor));
                }
                else{
                    titleTV.setTypeface(boldFont);
                    titleTV.setTextColor(mContext.getResources().getColor(R.color.darkTextColor));
                }
            }
            else{
                // A missing or empty tag is treated as unread.
                titleTV.setTypeface(boldFont);
            }

            if(!TextUtils.isEmpty(descString)){
                // The description is rendered as HTML, so tags in it style the text instead of
                // showing as characters.
                descriptTV.setText(Html.fromHtml(descString));
                descriptTV.setVisibility(View.VISIBLE);
            }
            else{
                descriptTV.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
