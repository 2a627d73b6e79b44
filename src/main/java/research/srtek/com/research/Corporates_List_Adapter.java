/*
 * Supplies list rows for a list of company models, inflating a row layout when no recycled row is
 * passed and filling a title and a one-letter initial from each company's name. The list is held
 * by reference, so getCount and getView always read the caller's current entries by position.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.CompanyModel;

public class Corporates_List_Adapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<CompanyModel> mCorporateModelList;
	/**
	 * The caller's list is stored, not copied, so entries the caller adds or removes change what
	 * getCount and getView report.
	 */
	public Corporates_List_Adapter(Context context,ArrayList<CompanyModel> corporateModelList){
		mContext = context;
		mCorporateModelList = corporateModelList;
	}
	@Override
	public int getCount() {
		return mCorporateModelList.size();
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
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A row is inflated only when the list passes no recycled one. Recycled rows are refilled
		// below, so every id looked up must exist in the row layout.
		if(convertView==null){
			new View(mContext);
			convertView = inflater.inflate(R.layout.corporates_list_row, null);
		}
		// Both texts get the medium font on every call, recycled rows included.
		Typeface mediumFont = Utility.getMediumFont(mContext);
		TextView corporateTitle = (TextView)convertView.findViewById(R.id.corporateTitle);
		TextView initials = (TextView)convertView.findViewById(R.id.initials);
		ImageView arrowIV = (ImageView)convertView.findViewById(R.id.ArrowIV);
		corporateTitle.setTypeface(mediumFont);
		initials.setTypeface(mediumFont);
		// A null entry sets no text, so a recycled row keeps the texts of the position it last
		// showed. An empty name clears them.
		if(mCorporateModelList.get(position)!=null){
			String corporateName = mCorporateModelList.get(position).getCompanyName();
			if(!TextUtils.isEmpty(corporateName)){
				corporateTitle.setText(corporateName);
				// The initial is the first character of the upper-cased name: "acme Ltd" gives
				// "A". The isEmpty check above keeps substring(0,1) from failing on a null or
				// empty name.
				initials.setText(corporateName.toUpperCase().substring(0,1));
			}else{
				corporateTitle.setText("");
				initials.setText("");
			}
			arrowIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		return convertView;
	}

}
