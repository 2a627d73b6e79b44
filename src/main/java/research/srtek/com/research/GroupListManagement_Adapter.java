/*
 * Array adapter that draws one row per TeamModel, showing its group name in bold and highlighting
 * the row whose index equals Management_Fragment.mSelectedItem.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.TeamModel;

public class GroupListManagement_Adapter extends ArrayAdapter<TeamModel> {

    private Context mContext;

    private ArrayList<TeamModel> mTeamModelList;

    String contactId, token;

    public GroupListManagement_Adapter(Context context, ArrayList<TeamModel> list) {

        // The resource id passed is -1 because getView inflates its own row layout.
        super(context, -1, list);

        mContext = context;

        mTeamModelList = list;
    }

    @Override
    @NonNull
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call instead of reusing the view that was passed in.
        View rowView = layoutInflater.inflate(R.layout.teamgrouplist_item, null);

        MyApplication myApplication = (MyApplication) mContext.getApplicationContext();

        if (myApplication != null) {

            // The token and contact id are read again from MyApplication for every row drawn.
            token = myApplication.getmToken();

            contactId = myApplication.getmContactId();
        }

        TextView groupName = (TextView) rowView.findViewById(R.id.groupName);

        Utility.getRegularFont(mContext);

        Typeface boldFont = Utility.getBoldFont(mContext);

        groupName.setTypeface(boldFont);

        // The selection is read from a static field when the row is drawn, so a change to
        // mSelectedItem shows only after the list redraws.
        if (Management_Fragment.mSelectedItem == position) {
            groupName.setBackgroundColor(mContext.getResources().getColor(R.color.buttonColor));
        } else {
            groupName.setBackgroundColor(mContext.getResources().getColor(R.color.subHeaderColor));
        }

        groupName.setText(mTeamModelList.get(position).getGroupName());

        return rowView;
    }
}
