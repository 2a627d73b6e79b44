/*
 * Binds each row of a list of request dates to a date label, a start-time spinner, an end-time
 * spinner and an availability check box, and writes the user's choices back into that row's model
 * object. getView builds a list of times from the model's time window and interval, and preselects
 * any start and end time already registered for the same date in the RegisterDataModel. The
 * spinner listeners record the chosen times on the model, clear the end when the start changes,
 * and reject an end that is not after the start. The check box listener sets the model's selection
 * flag and asks the visible EventRegister_Fragment to run filterCorps. The context must be a
 * Home_Screen, because both the constructor and getVisibleFragment cast it.
 */
package research.srtek.com.research;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import research.srtek.com.research.model.AddRequestDateTimeModel;
import research.srtek.com.research.model.RegisterDataModel;

/**
 * Rows are backed by the list passed to the constructor, and getView writes selections straight
 * into those model objects, so the caller reads the user's choices from its own list.
 */
public class AddRequestDateTimeAdapter extends ArrayAdapter<AddRequestDateTimeModel> {
    private final Context context;
    private final ArrayList<AddRequestDateTimeModel> mAddRequestDateTimeModel;
    Home_Screen homeScreen;
    RegisterDataModel registerData;

    public AddRequestDateTimeAdapter(Context context, ArrayList<AddRequestDateTimeModel>
            model, RegisterDataModel data) {
        // The resource id of -1 is never inflated by this class, because getView inflates its own
        // row layout.
        super(context, -1, model);
        this.context = context;
        this.mAddRequestDateTimeModel = model;
        // The cast fails with a ClassCastException unless the adapter is created with a
        // Home_Screen as its context.
        homeScreen = (Home_Screen) context;
        // May be null; getView then skips looking up registered times.
        registerData = data;
    }

    @Override
    public int getCount() {
        // Counts the same list that was handed to the superclass, so both agree on the number of
        // rows.
        return mAddRequestDateTimeModel.size();
    }

    @Override
    public AddRequestDateTimeModel getItem(int position) {
        return mAddRequestDateTimeModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the identity of the
        // items.
        return position;
    }


    /**
     * Holds the row's child views, found once when the row is inflated and then stored as the
     * row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        protected TextView dateView;
        protected Spinner startTimeSpinner;
        protected Spinner endTimeSpinner;
        protected CheckBox availabilityCheckBox;
    }

    @SuppressLint({"InflateParams", "SimpleDateFormat", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, // convertView: old view to reuse,if possible.
                        ViewGroup parent) {
        View vi = convertView;
        try {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // With a null root, the attach flag has no effect and the row is returned
                // unattached, for the list to add.
                vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.add_request_datetime_row, null, true);
                holder.dateView = (TextView) vi.findViewById(R.id.DateTV);
                holder.startTimeSpinner = (Spinner) vi.findViewById(R.id.StartTimeRangeTV);
                holder.endTimeSpinner = (Spinner) vi.findViewById(R.id.EndTimeRangeTV);
                holder.availabilityCheckBox = (CheckBox) vi.findViewById(R.id.AvailabilityCB);
                vi.setTag(holder);
            } else {
                // change the row items without creating new view.
                vi = convertView;
                holder = (ViewHolder) vi.getTag(); // Get viewHolder
            }
            // Only the date label gets the regular font, and it is set again on every bind.
            Typeface tf = Utility.getRegularFont(context);
            holder.dateView.setTypeface(tf);

            String startTime = "";
            String endTime = "";
            // The date may carry a second part after a space, and the time is a "start - end"
            // window; both are parsed below.
            String date = mAddRequestDateTimeModel.get(position).getDate();
            String time = mAddRequestDateTimeModel.get(position).getTime();
            String interval = mAddRequestDateTimeModel.get(position).getInterval();
            // Stays 0 when time or interval is missing, so the lists then hold only the
            // placeholder and the window start.
            int timeSlotsCount = 0;
            ArrayList<String> times = new ArrayList<>();
            ArrayList<String> endTimes = new ArrayList<>();

            if (date != null) {
                if (date.length() > 0) {
                    // Only the part before the first space is kept as the date.
                    String dateAry[] = date.split(" ");
                    String selectedDate = dateAry[0];

                    // A hyphenated yyyy-MM-dd value is reformatted to d/M/yyyy, which drops
                    // leading zeros; any other form is shown unchanged.
                    if (selectedDate.contains("-")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date newDate = null;
                        try {
                            newDate = sdf.parse(selectedDate);
                        } catch (Exception ex) {
                        }
                        SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy");
                        selectedDate = format.format(newDate);
                    }
                    // Take the already registered start and end time for this date, if any.
                    if (registerData != null) {
                        ArrayList<AddRequestDateTimeModel> registeredDateTimeList = registerData
                                .getmAddReqDateTimeModelList();
                        if (registeredDateTimeList != null) {

                            // There is no break, so when several registered entries share the
                            // date, the last one's start and end times win. The match uses the raw
                            // first part of the date, not the reformatted label.
                            for (int i = 0; i < registeredDateTimeList.size(); i++) {
                                String registeredDate = registeredDateTimeList.get(i).getDate();
                                if (!TextUtils.isEmpty(registeredDate) && registeredDate.equalsIgnoreCase
                                        (dateAry[0])) {
                                    startTime = registeredDateTimeList.get(i).getEventStartTime();
                                    endTime = registeredDateTimeList.get(i).getEventEndTime();
                                }
                            }
                        }
                    }
                    holder.dateView.setText(selectedDate);
                }
            }
            String timeRange = "";
            if (time != null) {
                if (time.length() > 0) {
                    // The window is split on " - " into a start and an end in hh:mm a form, for
                    // example "09:00 AM - 11:00 AM".
                    String timeAry[] = time.split(" - ");
                    timeRange = timeAry[0];
                    String endTimeRange = timeAry[1];
                    SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        date1 = format.parse(timeRange);
                    } catch (ParseException e) {
                    }
                    try {
                        date2 = format.parse(endTimeRange);
                    } catch (ParseException e) {
                    }
                    // The gap between the two parsed times in minutes: 09:00 AM to 11:00 AM gives
                    // 7,200,000 ms, which is 120 minutes.
                    long millis = date2.getTime() - date1.getTime();
                    int minutes = (int) (millis / (1000 * 60));

                    if (interval != null) {
                        if (interval.length() > 0) {
                            // Integer division drops a partial slot. 120 minutes at an interval of
                            // "30" gives 4 slots, and 100 minutes gives 3.
                            timeSlotsCount = minutes / Integer.parseInt(interval);
                        }
                    }
                }
            }

            // Index 0 is the "Select Time" placeholder and index 1 is the window start. Both lists
            // receive identical entries, so a given index means the same time in each.
            times.add("Select Time");
            endTimes.add("Select Time");
            times.add(timeRange);
            endTimes.add(timeRange);

            // Each pass parses the current timeRange, adds one interval and formats the sum as the
            // next timeRange, so the steps chain. Starting at "09:00 AM" with 4 slots of 30
            // minutes, the list becomes Select Time, 09:00 AM, 09:30 AM, 10:00 AM, 10:30 AM, 11:00
            // AM, and so ends at the window end.
            for (int i = 0; i < timeSlotsCount; i++) {
                long timeInMillis = 0;

                if (timeRange.contains("PM")) {
                    String limitAry[] = timeRange.split(":");
                    if (limitAry != null) {
                        if (limitAry.length > 0) {
                            int hours;
                            int minutes;

                            // Converts a PM hour to 24-hour form: "12" gives 0 + 12 = 12, and "01"
                            // gives 1 + 12 = 13.
                            hours = Integer.parseInt(limitAry[0]) % 12 + 12;
                            String minuteSecond = limitAry[1];
                            String[] ms = minuteSecond.split(" ");
                            minutes = Integer.parseInt(ms[0]);

                            // Milliseconds since midnight: "01:30 PM" gives 13*3,600,000 +
                            // 30*60,000 = 48,600,000.
                            timeInMillis = (hours * 60 * 60) * 1000 + (minutes * 60) * 1000;
                        }
                    }
                } else {
                    // Without a PM suffix the hour is taken as written.
                    String limitAry[] = timeRange.split(":");
                    if (limitAry != null) {
                        if (limitAry.length > 0) {
                            int hours = Integer.parseInt(limitAry[0]);
                            String minuteSecond = limitAry[1];
                            String[] ms = minuteSecond.split(" ");
                            int minutes = Integer.parseInt(ms[0]);

                            timeInMillis = (hours * 60 * 60) * 1000 + (minutes * 60) * 1000;
                        }
                    }

                }
                // Adds one interval, in minutes, to the time just parsed.
                timeInMillis = timeInMillis + ((Integer.parseInt(interval)) * 60) * 1000;
                int sec = (int) (timeInMillis / 1000 % 60);
                int min = (int) (timeInMillis / (1000 * 60) % 60);
                // The modulo wraps a sum past midnight back into 0 to 23.
                int hour = (int) ((timeInMillis / (1000 * 60 * 60)) % 24);

                // Pads hours and minutes to two digits, so 9 becomes "09".
                DecimalFormat formatter = new DecimalFormat("00");

                // Hours from 12 are shown on the twelve-hour clock with PM; otherwise the previous
                // suffix is kept.
                if (hour > 12) {
                    // Hours 13 to 23 map to 1 to 11 PM; for example, hour 13 with minute 30
                    // becomes "01:30 PM".
                    hour = hour - 12;
                    timeRange = formatter.format(hour) + ":" + formatter.format(min) + " " + "PM";
                } else {
                    if (hour == 12) {
                        timeRange = formatter.format(12) + ":" + formatter.format(min) + " " + "PM";
                    } else {
                        // Hours below 12 reuse the suffix of the previous time. If that time has
                        // neither suffix, timeRange is left as it was.
                        if (timeRange.contains("AM")) {
                            timeRange = formatter.format(hour) + ":" + formatter.format(min) + " " +
                                    "AM";
                        } else {
                            if (timeRange.contains("PM")) {
                                timeRange = formatter.format(hour) + ":" + formatter.format(min) +
                                        " " + "PM";
                            }
                        }
                    }
                }
                times.add(timeRange);
                endTimes.add(timeRange);
            }

            // The closed spinner uses the app's spinner_item layout, and the open list uses the
            // platform's dropdown item layout.
            ArrayAdapter<String> startTimeAdapter = new ArrayAdapter<>(context, R.layout
                    .spinner_item, times);
            startTimeAdapter.setDropDownViewResource(android.R.layout
                    .simple_spinner_dropdown_item);
            holder.startTimeSpinner.setAdapter(startTimeAdapter);

            ArrayAdapter<String> endTimeAdapter = new ArrayAdapter<>(context, R.layout.spinner_item,
                    endTimes);
            endTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.endTimeSpinner.setAdapter(endTimeAdapter);

            holder.startTimeSpinner.setTag(mAddRequestDateTimeModel.get(position));
            // Preselects the registered start time at its first case-insensitive match in the
            // list, or at index 0 (the placeholder) when it is not in the list.
            if (!TextUtils.isEmpty(startTime)) {
                int p = 0;
                if (times != null) {
                    if (times.size() > 0) {
                        for (int i = 0; i < times.size(); i++) {
                            if (startTime.equalsIgnoreCase(times.get(i))) {
                                p = i;
                                break;
                            }
                        }
                    }
                }
                holder.startTimeSpinner.setSelection(p);
                // Only the first binding takes the registered time; later ones keep the user's.
                if (mAddRequestDateTimeModel.get(position).getSelectedStartTime() == null)
                    mAddRequestDateTimeModel.get(position).setSelectedStartTime(startTime);
            }
            // Does the same for the registered end time as for the start time above.
            if (!TextUtils.isEmpty(endTime)) {
                int p = 0;
                if (endTimes != null) {
                    if (endTimes.size() > 0) {
                        for (int i = 0; i < endTimes.size(); i++) {
                            if (endTime.equalsIgnoreCase(endTimes.get(i))) {
                                p = i;
                                break;
                            }
                        }
                    }
                }
                holder.endTimeSpinner.setSelection(p);
                if (mAddRequestDateTimeModel.get(position).getSelectedEndTime() == null) {
                    mAddRequestDateTimeModel.get(position).setSelectedEndTime(endTime);
                    // A registered end time also marks the row as chosen, but only on the first
                    // bind, while no end time is stored yet.
                    mAddRequestDateTimeModel.get(position).setmIsSelected(true);
                }
                // This sets the view's selected state, not its checked state; the checked state is
                // applied later from the model flag.
                holder.availabilityCheckBox.setSelected(true);

            }
            // A new listener, with its counter at 0, is attached on every bind, so a recycled row
            // does not keep the previous row's listener or count.
            holder.startTimeSpinner.setOnItemSelectedListener(new AdapterView
                    .OnItemSelectedListener() {
                // The first call comes from the initial layout and is skipped.
                int mInvalidSelection;

                @Override
                public void onItemSelected(AdapterView<?> parent, final View view,
                                           int itemPosition, long id) {
                    // A repeated notice of the same start time is no new choice.
                    if (mInvalidSelection >= 1 && !parent.getItemAtPosition(itemPosition).toString()
                            .equals(mAddRequestDateTimeModel.get(position).getSelectedStartTime())) {
                        // Stores the new start and returns the end spinner to the placeholder, so
                        // an end chosen for the old start cannot stand.
                        mAddRequestDateTimeModel.get(position).setSelectedStartTime(parent
                                .getItemAtPosition(itemPosition).toString());
                        holder.endTimeSpinner.setSelection(0);
                    }
                    mInvalidSelection++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapter) {
                }
            });


            holder.endTimeSpinner.setTag(mAddRequestDateTimeModel.get(position));
            holder.endTimeSpinner.setOnItemSelectedListener(new AdapterView
                    .OnItemSelectedListener() {
                // The first call comes from the initial layout and is skipped.
                int mInvalidSelection;

                @Override
                public void onItemSelected(AdapterView<?> parent, final View view,
                                           int itemPosition, long id) {
                    // Uses the same skip-the-first-call counter as the start listener. Once past
                    // it, the chosen end is checked against the current start before it is stored.
                    if (mInvalidSelection >= 1) {

                        // If the start is still the placeholder, the user is told to pick it first
                        // and the end is returned to the placeholder.
                        String sTime = holder.startTimeSpinner.getSelectedItem().toString();

                        if (sTime != null && sTime.length() > 0) {
                            if (sTime.equalsIgnoreCase("Select Time")) {
                                Toast.makeText(context, "Select Start Time first!", Toast
                                        .LENGTH_LONG).show();
                                holder.endTimeSpinner.setSelection(0);
                            } else {
                                String eTime = holder.endTimeSpinner.getSelectedItem().toString();
                                int startMillis = 0;
                                int endMillis = 0;

                                if (sTime.contains("PM")) {
                                    String limitAry[] = sTime.split(":");
                                    if (limitAry != null) {
                                        if (limitAry.length > 0) {
                                            int hours;
                                            int minutes;

                                            // For PM, "12" stays 12 and other hours gain 12.
                                            // "02:15 PM" gives 14*3,600,000 + 15*60,000 =
                                            // 51,300,000.
                                            if (limitAry[0].equalsIgnoreCase("12")) {
                                                hours = Integer.parseInt(limitAry[0]);
                                            } else {
                                                hours = Integer.parseInt(limitAry[0]) + 12;
                                            }

                                            String minuteSecond = limitAry[1];
                                            String[] ms = minuteSecond.split(" ");
                                            minutes = Integer.parseInt(ms[0]);
                                            startMillis = (hours * 60 * 60) * 1000 + (minutes * 60) *
                                                    1000;

                                        }
                                    }
                                } else {
                                    if (sTime.contains("AM")) {
                                        String limitAry[] = sTime.split(":");
                                        if (limitAry != null) {
                                            if (limitAry.length > 0) {
                                                int hours;
                                                int minutes;
                                                // For AM, "12" becomes 24, so a 12 AM time counts as
                                                // later than every other time of day in this
                                                // comparison.
                                                if (limitAry[0].equalsIgnoreCase("12")) {
                                                    hours = Integer.parseInt(limitAry[0]) + 12;
                                                } else {
                                                    hours = Integer.parseInt(limitAry[0]);
                                                }
                                                String minuteSecond = limitAry[1];
                                                String[] ms = minuteSecond.split(" ");
                                                minutes = Integer.parseInt(ms[0]);
                                                startMillis = (hours * 60 * 60) * 1000 + (minutes * 60)
                                                        * 1000;
                                            }
                                        }
                                    }
                                }
                                // The end time is converted with the same rules as the start time.
                                if (eTime.contains("PM")) {
                                    String limitAry[] = eTime.split(":");
                                    if (limitAry != null) {
                                        if (limitAry.length > 0) {
                                            int hours;
                                            int minutes;

                                            if (limitAry[0].equalsIgnoreCase("12")) {
                                                hours = Integer.parseInt(limitAry[0]);
                                            } else {
                                                hours = Integer.parseInt(limitAry[0]) + 12;
                                            }

                                            String minuteSecond = limitAry[1];
                                            String[] ms = minuteSecond.split(" ");
                                            minutes = Integer.parseInt(ms[0]);
                                            endMillis = (hours * 60 * 60) * 1000 + (minutes * 60) *
                                                    1000;

                                        }
                                    }
                                } else {
                                    if (eTime.contains("AM")) {
                                        String limitAry[] = eTime.split(":");
                                        if (limitAry != null) {
                                            if (limitAry.length > 0) {
                                                int hours;
                                                int minutes;
                                                if (limitAry[0].equalsIgnoreCase("12")) {
                                                    hours = Integer.parseInt(limitAry[0]) + 12;
                                                } else {
                                                    hours = Integer.parseInt(limitAry[0]);
                                                }
                                                String minuteSecond = limitAry[1];
                                                String[] ms = minuteSecond.split(" ");
                                                minutes = Integer.parseInt(ms[0]);
                                                endMillis = (hours * 60 * 60) * 1000 + (minutes * 60)
                                                        * 1000;
                                            }
                                        }
                                    }
                                }

                                // A side that is the placeholder, or that has no AM or PM suffix,
                                // stays 0, and then no comparison is made.
                                if (startMillis > 0 && endMillis > 0) {
                                    if (startMillis >= endMillis) {
                                        Toast.makeText(context, "End Time must be " +
                                                "greater than Start Time!", Toast
                                                .LENGTH_LONG).show();
                                        // An end at or before the start, for example start 10:00
                                        // AM and end 09:30 AM, is rejected with a message and
                                        // reset to the placeholder.
                                        holder.endTimeSpinner.setSelection(0);
                                    }
                                }
                            }
                        }
                        // Records the item this callback reported. This step is reached even when
                        // the check above has just reset the spinner.
                        mAddRequestDateTimeModel.get(position).setSelectedEndTime(parent
                                .getItemAtPosition(itemPosition).toString());
                    }
                    mInvalidSelection++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapter) {
                }
            });
            holder.availabilityCheckBox.setTag(mAddRequestDateTimeModel.get(position));
            // The listener is attached before the model's flag is applied below, so if setChecked
            // changes the box's state, this row's new listener writes the same flag back and
            // triggers filterCorps.
            holder.availabilityCheckBox.setOnCheckedChangeListener(new CompoundButton
                    .OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mAddRequestDateTimeModel.get(position).setmIsSelected(true);
                    } else {
                        mAddRequestDateTimeModel.get(position).setmIsSelected(false);
                    }
                    // Assumes the first visible fragment is an EventRegister_Fragment; a visible
                    // fragment of another type would fail this cast.
                    EventRegister_Fragment eventRegisterFragment = (EventRegister_Fragment)
                            getVisibleFragment();
                    if (eventRegisterFragment != null) {
                        eventRegisterFragment.filterCorps();
                    }
                }
            });
            holder.availabilityCheckBox.setChecked(mAddRequestDateTimeModel.get
                    (position).ismIsSelected());
            // Binds the start spinner again with a fresh adapter over the same times and selects
            // the stored choice. The stored choice may be the user's pick or the registered time,
            // and it takes precedence over the earlier preselection.
            if (mAddRequestDateTimeModel.get
                    (position).getSelectedStartTime() != null) {
                String selectedStartTime = mAddRequestDateTimeModel
                        .get(position).getSelectedStartTime();
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout
                        .spinner_item, times);
                adapter.setDropDownViewResource(android.R.layout
                        .simple_spinner_dropdown_item);
                holder.startTimeSpinner.setAdapter(adapter);
                if (!selectedStartTime.equals(null)) {
                    // getPosition looks the stored string up by equality in the times list.
                    int spinnerPosition = adapter.getPosition(selectedStartTime);
                    holder.startTimeSpinner.setSelection(spinnerPosition);
                }
            } else {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout
                        .spinner_item, times);
                adapter.setDropDownViewResource(android.R.layout
                        .simple_spinner_dropdown_item);
                holder.startTimeSpinner.setAdapter(adapter);
            }
            // Binds the end spinner the same way, from the stored end time.
            if (mAddRequestDateTimeModel
                    .get(position).getSelectedEndTime() != null) {
                String selectedEndTime = mAddRequestDateTimeModel
                        .get(position).getSelectedEndTime();
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout
                        .spinner_item, endTimes);
                adapter.setDropDownViewResource(android.R.layout
                        .simple_spinner_dropdown_item);
                holder.endTimeSpinner.setAdapter(adapter);
                if (!selectedEndTime.equals(null)) {
                    int spinnerPosition = adapter.getPosition(selectedEndTime);
                    holder.endTimeSpinner.setSelection(spinnerPosition);
                }
            } else {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout
                        .spinner_item, endTimes);
                adapter.setDropDownViewResource(android.R.layout
                        .simple_spinner_dropdown_item);
                holder.endTimeSpinner.setAdapter(adapter);
            }

            // The holder is reached through the row's tag, so the row's views keep the state set
            // above until the next bind.
            return vi;
        } catch (Exception ex) {
        }
        // Any exception while binding the row is swallowed, and the row is returned as bound so far.
        return vi;
    }

    /**
     * Returns the first non-null visible fragment in the manager's list order, or null when the
     * list is null or none is visible.
     */
    public Fragment getVisibleFragment() {
        // The cast again requires the context to be a Home_Screen.
        FragmentManager fragmentManager = ((Home_Screen) context).getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void notifyDataSetChanged() {
        // Only delegates to ArrayAdapter, which notifies its observers so the list asks getView to
        // bind its rows again.
        super.notifyDataSetChanged();
    }
}
