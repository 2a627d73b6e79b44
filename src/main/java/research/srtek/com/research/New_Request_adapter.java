/*
 * Feeds a grid of representatives, one cell per model, where each cell holds an unselected and a
 * selected layout showing the same name and designation. Tapping a layout swaps it for the other
 * one and writes the choice into the model's selected flag, so whoever holds the same list sees
 * the picks. Because cells are recycled, getView fills every cell again from its model, and the
 * selected flag is what the cell's look is restored from.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.Representative_Model;

public class New_Request_adapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so the selected flags written by the click listeners land in
     * the caller's list.
     */
    private ArrayList<Representative_Model> mModelList;
    private Context mContext;
    Typeface mediumFont;

    public New_Request_adapter(Context context,
                               ArrayList<Representative_Model> modelList) {
        mContext = context;
        mModelList = modelList;
        mediumFont = Utility.getMediumFont(mContext);
    }

    @Override
    public int getCount() {
        // One cell per list entry. getItem and getItemId below give null and 0 for every position,
        // so only the list itself carries the models.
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A cell is inflated only when no recycled one is passed in. Text, visibility, click
        // listeners and the picked look are set for this position on every call.
        if (convertView == null) {

            convertView = new View(mContext);

            convertView = inflater.inflate(R.layout.new_reques_grid_cell, null);
        }
        {
            // Each cell has two pairs of name and designation views, blue and orange, one pair per
            // layout, so both pairs get the same text.
            TextView nameTV = (TextView) convertView.findViewById(R.id.NameBlueTV);

            TextView designTV = (TextView) convertView.findViewById(R.id.DesignationBlueTV);

            TextView nameOrangeTV = (TextView) convertView.findViewById(R.id.NameOrangeTV);

            TextView designOrangeTV = (TextView) convertView.findViewById(R.id.DesignationOrangeTV);

            final LinearLayout unSLayout = (LinearLayout) convertView.findViewById(R.id.UnSelectedLayout);
            final LinearLayout sLayout = (LinearLayout) convertView.findViewById(R.id.SelectedLayout);

            if (mModelList.get(position) != null) {
                String desString = mModelList.get(position).getRepDesignation();
                String nameString = mModelList.get(position).getRepName();

                // An empty designation and the literal text "null" are handled alike: both
                // designation views are hidden. INVISIBLE keeps the space they take up, unlike
                // GONE.
                if (!TextUtils.isEmpty(desString)) {

                    if(desString.equalsIgnoreCase("null")){
                        designTV.setVisibility(View.INVISIBLE);
                        designOrangeTV.setVisibility(View.INVISIBLE);
                    }else {
                        designTV.setText(desString);
                        designOrangeTV.setText(desString);
                        // Visibility is set back to VISIBLE because a recycled cell may have had
                        // these views hidden for an earlier position.
                        designTV.setVisibility(View.VISIBLE);
                        designOrangeTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    designTV.setVisibility(View.INVISIBLE);
                    designOrangeTV.setVisibility(View.INVISIBLE);
                }

                nameTV.setText(nameString);
                nameOrangeTV.setText(nameString);
            }


            // New listeners are set on every call and replace those of the recycled cell, so the
            // captured position always matches the entry this cell now shows.
            unSLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unSLayout.setVisibility(View.GONE);
                    sLayout.setVisibility(View.VISIBLE);
                    // The flag is kept in the model rather than the view, so the pick survives the
                    // cell being recycled and is shown again by the check below.
                    mModelList.get(position).setmIsSelected(true);
                }
            });

            sLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unSLayout.setVisibility(View.VISIBLE);
                    sLayout.setVisibility(View.GONE);
                    mModelList.get(position).setmIsSelected(false);
                }
            });

            // Shows the selected layout when the model is marked selected, else the unselected one.
            if(mModelList.get(position).ismIsSelected()){
                unSLayout.setVisibility(View.GONE);
                sLayout.setVisibility(View.VISIBLE);
            }else{
                unSLayout.setVisibility(View.VISIBLE);
                sLayout.setVisibility(View.GONE);
            }

        }
        return convertView;
    }
}
