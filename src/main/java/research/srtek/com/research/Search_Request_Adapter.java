/*
 * Shows search results in a ListView and turns each row's three labels into navigation actions.
 * getView fills each row with the company name, sector heading and corporate status. It also picks
 * one of the two left-hand images by whether the row is last, and hides the heading when the row
 * above has the same sector. The representative and reports labels replace the fragment in the
 * Home_Screen container and add the change to the back stack. They only navigate when the
 * adapter's Context is a Home_Screen; otherwise the cast throws inside the try and the tap does
 * nothing.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.Search_Request_Model;

/**
 * Adapter for the search result list. Rows are grouped under sector headings.
 */
public class Search_Request_Adapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list appear on the next getView, and
     * getCount reads its size live.
     */
    private ArrayList<Search_Request_Model>mSearchResults;
    Typeface mediumFont,boldFont;
    /**
     * Size captured once in the constructor and used only to find the last row; unlike getCount it
     * is not refreshed if the list later grows or shrinks.
     */
    int itemCount;
    String sectorId;

    public Search_Request_Adapter(Context mContext, ArrayList<Search_Request_Model> searchResults,String sectorIds) {
        this.mContext = mContext;
        this.mSearchResults = searchResults;
        mediumFont = Utility.getMediumFont(mContext);
        boldFont = Utility.getBoldFont(mContext);
        itemCount = mSearchResults.size();
        sectorId = sectorIds;
    }

    @Override
    public int getCount() {
        return mSearchResults.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        TextView corporateName,sectorName,representativeTV,reportsTV,otherTV,corpStatus;
        ImageView topImg,bottomImg;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused, so every visible property is set again below; when the model
        // at this position is null, the row keeps whatever text and images the recycled view last
        // showed.
        if (view == null) {
            new View(mContext);
            view = inflater.inflate(R.layout.search_list_row, null);
        }
        //set values in list view item
        corporateName = (TextView)view.findViewById(R.id.corpNAme);
        sectorName = (TextView)view.findViewById(R.id.sectorName);
        topImg = (ImageView)view.findViewById(R.id.leftImg);
        bottomImg = (ImageView)view.findViewById(R.id.leftImgLast);
        corpStatus = (TextView)view.findViewById(R.id.CorpStatusTV);
        representativeTV = (TextView)view.findViewById(R.id.representativeTV);
        reportsTV = (TextView)view.findViewById(R.id.reportsTV);
        otherTV = (TextView)view.findViewById(R.id.otherTV);

        // Without a medium font the layout's default typeface stays; boldFont is loaded but not
        // applied in this method.
        if(mediumFont != null){
            sectorName.setTypeface(mediumFont);
            corporateName.setTypeface(mediumFont);
            corpStatus.setTypeface(mediumFont);
        }
        if(mSearchResults.get(position) != null){
            String corpName = mSearchResults.get(position).getComapnyName();
            String sector = mSearchResults.get(position).getSectorName();
            String corporateStatus = mSearchResults.get(position).getCorporateStatus();
            // position+1 == itemCount marks the last row: with 3 items, position 2 shows bottomImg
            // and hides topImg, while rows 0 and 1 show topImg.
            if(position+1 == itemCount){
                topImg.setVisibility(View.GONE);
                bottomImg.setVisibility(View.VISIBLE);
            }else{
                topImg.setVisibility(View.VISIBLE);
                bottomImg.setVisibility(View.GONE);
            }
            sectorName.setVisibility(View.VISIBLE);
            // The heading shows on the first row and where this row's sector differs, ignoring
            // case, from the sector of the row above it. For sectors A, A, B, headings show on
            // rows 0 and 2, so the list is expected to arrive grouped by sector.
            String sectorAbove = position == 0 ? null : mSearchResults.get(position - 1).getSectorName();
            if(sectorAbove == null || !sectorAbove.equalsIgnoreCase(sector)){
                sectorName.setVisibility(View.VISIBLE);
            }else{
                sectorName.setVisibility(View.GONE);
            }
            corporateName.setText(corpName);
            sectorName.setText(sector);
            corpStatus.setText(corporateStatus);
        }

        // Listeners are attached again on every bind and capture the final position, so a recycled
        // row always acts on the item it currently shows.
        representativeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(mSearchResults.get(position) != null){
                        String corpId = mSearchResults.get(position).getComapnyId();
                        String corpName = mSearchResults.get(position).getComapnyName();
                        String corpStatus = mSearchResults.get(position).getCorporateStatus();
                        // The teaser is forwarded only when non-empty, so the bundle then has no
                        // TeaserID key at all rather than an empty one.
                        String teaser="";
                        if(mSearchResults.get(position).getTeaser() != null && mSearchResults.get(position).getTeaser().length() > 0){
                            teaser = mSearchResults.get(position).getTeaser();
                        }
                        // Any exception in this block, this cast included, is caught and ignored,
                        // leaving the current screen in place.
                        FragmentManager fragmentManager = ((Home_Screen) mContext).getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        Fragment fragment = new New_Request_Fragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("CorpId", corpId);
                        bundle.putString("CorpName", corpName);
                        bundle.putString("CorpStatus", corpStatus);
                        if(teaser != null && teaser.length() > 0){
                            bundle.putString("TeaserID", teaser);
                        }
                        fragment.setArguments(bundle);
                        // Adding the transaction to the back stack lets Back return to this search
                        // list.
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.containerView, fragment, "Search_Request_Fragment").commit();
                    }
                } catch (Exception ex) {

                }
            }
        });

        reportsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(mSearchResults.get(position) != null){
                        String corpId = mSearchResults.get(position).getComapnyId();
                        String corpName = mSearchResults.get(position).getComapnyName();
                        FragmentManager fragmentManager = ((Home_Screen) mContext).getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        Fragment fragment = new Corporate_Report_Listing();
                        Bundle bundle = new Bundle();
                        // The reports screen gets its own keys, CorporateId and CorporateName, not
                        // the CorpId and CorpName keys sent to the request screen.
                        bundle.putString("CorporateId", corpId);
                        bundle.putString("CorporateName", corpName);
                        fragment.setArguments(bundle);
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.containerView, fragment, "CorporatesReportListing").commit();
                    }
                } catch (Exception ex) {

                }
            }
        });

        otherTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This label shows the same alert for every row and passes no row data.
                Utility.showAlert("No relevant data found!",mContext);
            }
        });
        return view;
    }
}
