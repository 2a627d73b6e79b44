/*
 * Shows event tracks in a grid, one row per EventTrack with its name, date and a button whose
 * label follows the track's request status. getView reuses rows through a ViewHolder stored as the
 * view's tag. The button's click toggles its own label and color between Request and Cancel. When
 * EventRegister_Fragment.mEventTrackList exists, the click also sets the selected flag on its
 * element at the same position, so that static list must be in the same order as the list given to
 * this adapter.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import research.srtek.com.research.model.EventTrack;
import research.srtek.com.research.model.RegisterDataModel;

public class EventTrackGV_Adapter extends ArrayAdapter<EventTrack> {
	private final Context context;
	private final ArrayList<EventTrack> mEventTrackModel;
	Home_Screen homeScreen;
	RegisterDataModel registerDataModel;

	public EventTrackGV_Adapter(final Context context, final ArrayList<EventTrack> mEventModel, final RegisterDataModel registerDataModel) {
		// Resource -1 is passed because getView inflates its own layout and never lets
		// ArrayAdapter build rows.
		super(context, -1, mEventModel);
		this.context = context;
		mEventTrackModel = mEventModel;
		// The context must be a Home_Screen activity; any other context makes this cast throw
		// ClassCastException.
		homeScreen = (Home_Screen) context;
		this.registerDataModel = registerDataModel;
	}

	@Override
	public int getCount() {
		return mEventTrackModel.size();
	}

	@Override
	public EventTrack getItem(final int position) {
		return mEventTrackModel.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Item ids are plain positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// reuse views
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// holder stored as the tag. Otherwise the holder is read back from the tag, which skips
		// the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.maintrack_grid_row, null, true);
			holder.nameTV = (TextView) convertView.findViewById(R.id.mainTrackNameTV);
			holder.dateTV = (TextView) convertView.findViewById(R.id.mainTrackChooseDateTV);
			holder.requestBtn = (Button) convertView.findViewById(R.id.trackrequestBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Typeface mRegularTypeface = Utility.getRegularFont(context);
		holder.nameTV.setTypeface(mRegularTypeface);
		holder.dateTV.setTypeface(mRegularTypeface);
		// Set the title
		if (mEventTrackModel != null) {
			final EventTrack mEventTrack = mEventTrackModel.get(position);
			if (mEventTrack != null) {
				final String strName = mEventTrack.getmTrackName();
				final String strDate = mEventTrack.getmTrackDate();
				mEventTrack.getmTrackId();
				final String strRequestStatus = mEventTrack.getmRequestStatus();

				// A null status leaves the button's label, color and click handler as they were,
				// which on a reused row are those of the track drawn there before.
				if (strRequestStatus != null) {

					// Only "pending" (any case) shows "Request". Every other status, an empty one
					// too, shows "Cancel", as the register screen marks such a track chosen.
					if (strRequestStatus.toLowerCase().equalsIgnoreCase("pending")) {
						holder.requestBtn.setText("Request");
						holder.requestBtn.setBackgroundColor(context.getResources().getColor(R.color.headerColor));
					} else {
						holder.requestBtn.setText("Cancel");
						holder.requestBtn.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));
					}

					// The click reads the button's current text, not the track's status, to decide
					// which way to toggle. For example, a row drawn as "Request" becomes "Cancel"
					// and marks the element at position as selected; a second click reverses both.
					final ViewHolder holderCopy = holder;
					holder.requestBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							try {
								if (holderCopy.requestBtn != null) {
									if (holderCopy.requestBtn.getText().toString().toLowerCase().equalsIgnoreCase("Request")) {
										holderCopy.requestBtn.setText("Cancel");
										holderCopy.requestBtn.setBackgroundColor(context.getResources().getColor(R.color.buttonColor));

										// The shared list is updated only when it exists;
										// otherwise the click changes the button alone.
										if (EventRegister_Fragment.mEventTrackList != null) {
											EventRegister_Fragment.mEventTrackList.get(position).setMisSelected(true);
										}
									} else {
										holderCopy.requestBtn.setText("Request");
										holderCopy.requestBtn.setBackgroundColor(context.getResources().getColor(R.color.headerColor));
										if (EventRegister_Fragment.mEventTrackList != null) {
											EventRegister_Fragment.mEventTrackList.get(position).setMisSelected(false);
										}
									}
								}

							} catch (final Exception e) {
							}
						}
					});

					// Name and date are each set only when non-empty.
					if (!TextUtils.isEmpty(strName)) {
						holder.nameTV.setText(strName);
					}

					if (!TextUtils.isEmpty(strDate)) {
						holder.dateTV.setText(strDate);
					}
				}
			}

		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	// view holder pattern
	private static class ViewHolder {
		protected TextView nameTV;
		protected Button requestBtn;
		protected TextView dateTV;
	}
}
