/*
 * Fills a grid with one cell per Sector_Model from the list given at construction, showing each
 * sector's name and a divider line. getView inflates menu_cell_layout only when no recycled view
 * is passed in. It caches the cell's child views in a ViewHolder stored as the view's tag, so
 * later calls reuse them without new lookups.
 */
package research.srtek.com.research;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.Sector_Model;

public class Menu_Grid_Adapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference rather than copied, and getCount reads its size on every call.
     */
    private ArrayList<Sector_Model> menuModelList;

    public Menu_Grid_Adapter(Context context, ArrayList<Sector_Model> menuModelList) {
        this.context = context;
        this.menuModelList = menuModelList;
    }

    @Override
    public int getCount() {
        return menuModelList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Child views of one cell, kept in the cell's tag so that a recycled cell skips findViewById.
     */
    public class ViewHolder {
        TextView nameView;
        ImageView iconView;
        View dividerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.menu_cell_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.menuName);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.dividerView = (View) convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view always carries the ViewHolder set when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (null != menuModelList.get(position)) {
            String menuNameStr = menuModelList.get(position).getSectorName();
            if (false == TextUtils.isEmpty(menuNameStr)) {
                viewHolder.nameView.setText(menuNameStr);
            } else {
                // Clearing the text matters for recycled cells, which would otherwise still show
                // the previous sector's name.
                viewHolder.nameView.setText("");
            }
            // Divider is shown only for cells in the even positions
            if (position % 2 != 0) {
                // Both branches set visibility because a recycled cell may carry the other state;
                // for example, position 3 gives 3 % 2 = 1, so its divider is hidden.
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
