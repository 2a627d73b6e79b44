/*
 * Fills each row of an AdapterView from a list of Research_Model items. getView reuses a recycled
 * row when one is given, looks up seven text views, applies the fonts, and copies each model field
 * into its view. Fields that are empty, or that hold the literal text "null", are hidden or
 * cleared. Dates are reformatted through parseScheduleDate. getItem returns null and getItemId
 * returns 0, so callers must read items from the list they passed in.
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
import java.util.Date;

import research.srtek.com.research.model.Research_Model;

public class Research_Listing_Adapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * The constructor stores the caller's list reference as passed, and getCount reads its size on
	 * every call.
	 */
	private ArrayList<Research_Model> mSectorModelList;
	Typeface mediumFont, boldFont;
	public Research_Listing_Adapter(Context context, ArrayList<Research_Model> sectorModelList) 
	{
		mContext = context;
		this.mSectorModelList = sectorModelList;
		mediumFont=Utility.getMediumFont(mContext);
		// Both fonts are loaded once here, and getView skips setTypeface for either one that comes
		// back null.
		boldFont=Utility.getBoldFont(mContext);
	}
	 
	@Override
	public int getCount() 
	{	
		return mSectorModelList.size();
	}

	@Override
	public Object getItem(int arg0) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	
	@Override
	 public View getView(int position, View convertView, ViewGroup parent) 
	 {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Only a null convertView is inflated. Views are looked up and fonts applied on every
			// call, recycled or not.
			if (convertView == null)
			{
            // if it's not recycled, inflate a new row
				convertView = new View(mContext);
				convertView = vi.inflate(R.layout.research_listing_row, null);
			}
				TextView mTitle=(TextView) convertView.findViewById(R.id.Title);
				TextView mName=(TextView) convertView.findViewById(R.id.Name);
				TextView mData=(TextView) convertView.findViewById(R.id.date);
				TextView mDesc=(TextView) convertView.findViewById(R.id.Desc);
				TextView mInitial=(TextView) convertView.findViewById(R.id.initials);
				TextView mTitleOne=(TextView) convertView.findViewById(R.id.TitleOne);
				TextView mTitleTwo=(TextView) convertView.findViewById(R.id.TitleTwo);
				
				if(mediumFont != null)
				{
					mDesc.setTypeface(mediumFont);
					mData.setTypeface(mediumFont);
					mTitleTwo.setTypeface(mediumFont);
				}
				if(boldFont != null)
				{
					mTitle.setTypeface(boldFont);
					mName.setTypeface(boldFont);
					mInitial.setTypeface(boldFont);
					mTitleOne.setTypeface(boldFont);
				}
				
				// A null entry skips all filling, so the row keeps whatever text the inflated or
				// recycled view already held.
				if(mSectorModelList.get(position) != null)
				{
					String reportName =mSectorModelList.get(position).getReportName();
					String description =mSectorModelList.get(position).getDescription();
					String leadAuthor =mSectorModelList.get(position).getLeadAuthor();
					String date =mSectorModelList.get(position).getDate();
					String company =mSectorModelList.get(position).getCompany();
					String contentType =mSectorModelList.get(position).getContentType();
					String sector =mSectorModelList.get(position).getSector();
					
					// Company takes priority over sector for the upper title and the initial; for
					// example, company "alpha" gives TitleOne "alpha" and initial "A". If neither
					// is usable, both are cleared but their visibility is left as it was.
					if(!TextUtils.isEmpty(company) && !company.equalsIgnoreCase("null"))
					{
						mTitleOne.setVisibility(View.VISIBLE);
						mTitleOne.setText(company);
						String initial=company.substring(0, 1);
						mInitial.setText(""+initial.toUpperCase());
					}
					else if(!TextUtils.isEmpty(sector) && !sector.equalsIgnoreCase("null"))
					{
						mTitleOne.setVisibility(View.VISIBLE);
						mTitleOne.setText(sector);
						String initial=sector.substring(0, 1);
						mInitial.setText(""+initial.toUpperCase());
					}
					else
					{
						mTitleOne.setText("");
						mInitial.setText("");
					}
					
					if(!TextUtils.isEmpty(contentType) && !contentType.equalsIgnoreCase("null"))
					{
						mTitleTwo.setVisibility(View.VISIBLE);
						mTitleTwo.setText(contentType);
						
					}
					else
					{
						mTitleTwo.setVisibility(View.GONE);
					}
					
					
					if(!TextUtils.isEmpty(reportName) && !reportName.equalsIgnoreCase("null"))
					{
						mTitle.setVisibility(View.VISIBLE);
						mTitle.setText(reportName);
					}
					else
					{
						mTitle.setVisibility(View.GONE);
					}
					
					if(!TextUtils.isEmpty(leadAuthor) && !leadAuthor.equalsIgnoreCase("null"))
					{
						mName.setVisibility(View.VISIBLE);
						mName.setText(leadAuthor);
					}						
					else
					{
						mName.setVisibility(View.GONE);
					}
					
						
					if(!TextUtils.isEmpty(date) && !date.equalsIgnoreCase("null"))
					{
						mData.setVisibility(View.VISIBLE);
						// Input in day/month/year form becomes an abbreviated month, two-digit day
						// and four-digit year. An unparseable string yields null, which leaves the
						// view visible but blank.
						mData.setText(parseScheduleDate(date, "dd/MM/yyyy","MMM dd, yyyy"));
					}
					else
					{
						mData.setVisibility(View.GONE);
					}
					
					if(!TextUtils.isEmpty(description) && !description.equalsIgnoreCase("null"))
					{
						mDesc.setVisibility(View.VISIBLE);
						mDesc.setText(description);
					}
					else
					{
						mDesc.setVisibility(View.GONE);
					}
					

				
				}
					return convertView;
	}
	 
	 /**
	  * SimpleDateFormat uses the default locale, so month names follow the device. Both formatters
	  * are created on each call, and parsing is lenient by default, so out-of-range values such as
	  * day 32 roll over instead of failing.
	  */
	 public String parseScheduleDate(String inputDate,String inputFormat,String outputFormat)
		{
			//Converts inputDate from inputFormat to outputFormat; null if it can't be parsed
			String date;
			SimpleDateFormat inputFormater = new SimpleDateFormat(inputFormat);
			SimpleDateFormat convertFormater = new SimpleDateFormat(outputFormat);
			try
			{
				Date Date=inputFormater.parse(inputDate);
				date=convertFormater.format(Date);
			}
			
			catch (ParseException e) 
			{
				date=null;
			}
			return date;
		}
}
