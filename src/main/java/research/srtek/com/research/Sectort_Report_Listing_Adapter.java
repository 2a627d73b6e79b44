/*
 * Turns a list of Sectort_Report_Model entries into rows of a list view: getCount reports the list
 * size, and getView fills one recycled or newly inflated sector_report_listing_row per position.
 * Each text field in a row is shown only when its model value is non-empty and not the text
 * "null", and is hidden otherwise. Before display, the report date is reformatted by
 * parseScheduleDate. The two fonts loaded in the constructor are applied on every getView call.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import research.srtek.com.research.model.Sectort_Report_Model;

public class Sectort_Report_Listing_Adapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Sectort_Report_Model> mSectorModelList;
    Typeface mediumFont;
    Typeface boldFont;

    /**
     * Fonts are loaded once here rather than for each row; if either is null, getView keeps the
     * layout's own typeface on the views that font would have styled.
     */
    public Sectort_Report_Listing_Adapter(Context mContext, ArrayList<Sectort_Report_Model> mSectorModelList) {
        this.mContext = mContext;
        this.mSectorModelList = mSectorModelList;
        boldFont=Utility.getBoldFont(mContext);
        mediumFont=Utility.getMediumFont(mContext);
    }

    @Override
    public int getCount() {
        return mSectorModelList.size();
    }

    @Override
    public  Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a null view is inflated. A recycled row arrives holding the content of an earlier
        // position, so every branch below sets visibility or text both ways rather than only on
        // success.
        if (view == null) {
            view = new View(mContext);
            view = inflater.inflate(R.layout.sector_report_listing_row, null);
        }

        TextView tv_sub_heading =  view.findViewById(R.id.Title);
        TextView tv_headng = (TextView) view.findViewById(R.id.Name);
        TextView tv_date =  view.findViewById(R.id.date);
        TextView tv_desc = (TextView) view.findViewById(R.id.Desc);
        TextView tv_Icon_Name = (TextView) view.findViewById(R.id.initials);
        final TextView tv_Icon_Title = (TextView) view.findViewById(R.id.TitleOne);
        TextView tv_Type =  view.findViewById(R.id.TitleTwo);

        if(mediumFont!=null) {
            tv_desc.setTypeface(mediumFont);
            tv_date.setTypeface(mediumFont);
            tv_Type.setTypeface(mediumFont);
        }

        if(boldFont!=null) {
            tv_sub_heading.setTypeface(boldFont);
            tv_headng.setTypeface(boldFont);
            tv_Icon_Name.setTypeface(boldFont);
            tv_Icon_Title.setTypeface(boldFont);
        }

        if (mSectorModelList.get(position) != null) {
            String ReportName = mSectorModelList.get(position).getReportName();
            String Desc = mSectorModelList.get(position).getDescription();
            String LeadAuthor = mSectorModelList.get(position).getLeadAuthor();
            String ReportDate = mSectorModelList.get(position).getDate();
            String Corporate = mSectorModelList.get(position).getCompany();
            String Type = mSectorModelList.get(position).getContentType();
            String Sector = mSectorModelList.get(position).getSector();


            // Corporate takes priority over Sector for the icon. The title shows the whole value
            // and the initials view shows its first character upper-cased, so a Corporate of
            // "delta" gives "D". With neither value usable, the title is hidden and the initials
            // are cleared. The literal "null" in any case, such as "NULL", counts as missing, just
            // like an empty or null value.
            if (!TextUtils.isEmpty(Corporate)
                    && !Corporate.equalsIgnoreCase("null")) {
                tv_Icon_Title.setVisibility(View.VISIBLE);
                tv_Icon_Title.setText(Corporate);
                tv_Icon_Name.setText(Corporate.substring(0,1).toUpperCase());
            }else if(!TextUtils.isEmpty(Sector)
                    && !Sector.equalsIgnoreCase("null")){
                tv_Icon_Title.setVisibility(View.VISIBLE);
                tv_Icon_Title.setText(Sector);
                tv_Icon_Name.setText(Sector.substring(0,1).toUpperCase());
            }else {
                tv_Icon_Title.setVisibility(View.GONE);
                tv_Icon_Name.setText("");
            }

            if (!TextUtils.isEmpty(Type)
                    && !Type.equalsIgnoreCase("null")) {
                tv_Type.setVisibility(View.VISIBLE);
                tv_Type.setText(Type);
            } else {
                tv_Type.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(ReportName)
                    && !ReportName.equalsIgnoreCase("null")) {
                tv_sub_heading.setVisibility(View.VISIBLE);
                tv_sub_heading.setText(ReportName);
            } else {
                tv_sub_heading.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(LeadAuthor)
                    && !LeadAuthor.equalsIgnoreCase("null")) {
                tv_headng.setVisibility(View.VISIBLE);
                tv_headng.setText(LeadAuthor);
            } else {
                tv_headng.setVisibility(View.GONE);
            }

            // The date is read as a two-digit day, two-digit month and four-digit year separated
            // by slashes. It is shown as an abbreviated month name, two-digit day, comma and year.
            // A value that does not parse makes parseScheduleDate return null while the view stays
            // visible.
            if (!TextUtils.isEmpty(ReportDate)
                    && !ReportDate.equalsIgnoreCase("null")) {
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(parseScheduleDate(ReportDate, "dd/MM/yyyy", "MMM dd, yyyy"));
            } else {
                tv_date.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(Desc)
                    && !Desc.equalsIgnoreCase("null")) {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(Desc);
            } else {
                tv_desc.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Both formatters are built on each call with the default locale, so month names follow the
     * device language. parse reads from the start of the text and may ignore trailing characters,
     * and the default lenient parsing rolls out-of-range fields into the next unit. Only a
     * ParseException yields null.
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
