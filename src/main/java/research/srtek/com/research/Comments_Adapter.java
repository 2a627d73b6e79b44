/*
 * Binds a list of Comment models to list rows that each show either a user bubble or a contact
 * bubble. getView inflates comments_list_row when no recycled row is passed in, hides both
 * bubbles, then shows the one chosen by the comment type and fills in its text and timestamp.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.Comment;

public class Comments_Adapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so changes to the caller's list show up after the list view is notified.
	 */
	private ArrayList<Comment> mModelList;
	Typeface mediumFont,boldFont;

	public Comments_Adapter(Context ct,
							ArrayList<Comment> array) {
		super();
		this.mContext = ct;
		this.mModelList = array;
		boldFont =Utility.getBoldFont(mContext);
		mediumFont =Utility.getMediumFont(mContext);

	}

	/**
	 * Reads the size directly, so a null list throws here.
	 */
	public int getCount() {
        return mModelList.size();

	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position; code that needs a row's
		// model must read it from the list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = convertView;

		if (v == null) {

			v = new View(mContext);
			// Inflated without a parent, so layout parameters come from the list view when the row
			// is attached.
			v = inflater.inflate(R.layout.comments_list_row, null);

		}

        TextView contactDateTime = (TextView) v.findViewById(R.id.contactDateTime);
        TextView contactComment = (TextView) v.findViewById(R.id.contactComment);
        TextView userDateTime = (TextView) v.findViewById(R.id.userDateTime);
        TextView userComment = (TextView) v.findViewById(R.id.userComment);
        LinearLayout userLayout = (LinearLayout) v.findViewById(R.id.userLayout);
        RelativeLayout contactLayout = (RelativeLayout) v.findViewById(R.id.contactLayout);

        if(mediumFont != null) {
            contactDateTime.setTypeface(mediumFont);
            contactComment.setTypeface(mediumFont);
            userDateTime.setTypeface(mediumFont);
            userComment.setTypeface(mediumFont);
        }

        // A null item or an empty comment type shows neither bubble, so a recycled row shows
        // nothing of its previous comment.
        userLayout.setVisibility(View.GONE);
        contactLayout.setVisibility(View.GONE);
        if(mModelList != null && mModelList.get(position)!= null) {
            Comment model = mModelList.get(position);

            model.getCommentId();
            String comment = model.getComment();
            String commentDateTime = model.getCommentDateTime();
            String commentType = model.getCommentType();

            // A type of "user", in any case, selects the user bubble; any other non-empty type,
            // such as "contact", selects the contact bubble.
            if(!TextUtils.isEmpty(commentType)){
                if(commentType.equalsIgnoreCase("user")){
                    userLayout.setVisibility(View.VISIBLE);
                    contactLayout.setVisibility(View.GONE);
                    // The comment is trimmed and rendered as HTML, so it must be non-null whenever
                    // the type is set.
                    userComment.setText(Html.fromHtml(comment.trim()));
                    userDateTime.setText(commentDateTime);
                    userDateTime.setVisibility(View.VISIBLE);
                    contactDateTime.setVisibility(View.GONE);

                }else{
                    contactLayout.setVisibility(View.VISIBLE);
                    userLayout.setVisibility(View.GONE);
                    // Contact comments get the same HTML rendering; only the timestamp of the
                    // bubble being shown is made visible.
                    contactComment.setText(Html.fromHtml(comment.trim()));
                    contactDateTime.setText(commentDateTime);
                    userDateTime.setVisibility(View.GONE);
                    contactDateTime.setVisibility(View.VISIBLE);
                }

            }
        }

		return v;


	}
}
