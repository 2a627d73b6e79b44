/*
 * Builds the day cells of a Sunday-first month grid and draws each cell. refreshDays fills the
 * static day_string list with yyyy-MM-dd strings, which getCount, getItem and getView all read.
 * getView greys days outside the held month, tints the cell that matches
 * Calendar_fragment.selectedGridDate, and shows the marker when an event's updated date equals the
 * cell's date. Because day_string is static, every adapter instance reads the list from the latest
 * refreshDays call.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import research.srtek.com.research.model.Calendar_Model;

/**
 * Month grid of Calendar_fragment, weeks starting on Sunday. Cell i is the day day_string.get(i)
 * (yyyy-MM-dd): the last days of the previous month up to the first weekday, then the month.
 */
public class CalendarAdapter extends BaseAdapter {

    /**
     * Shared by all instances and replaced on each refreshDays call. It holds the leading days
     * plus the days of the month, with no trailing days after the month ends.
     */
    public static List<String> day_string;
    private Context mContext;
    private GregorianCalendar mMonth;
    private ArrayList<Calendar_Model> mEvents;

    public CalendarAdapter(Context context, GregorianCalendar month, ArrayList<Calendar_Model> events) {
        mContext = context;
        mMonth = month;
        mEvents = events;
        refreshDays();
    }

    /** Rebuilds the cells for the month the calendar now holds. */
    public void refreshDays() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        GregorianCalendar day = (GregorianCalendar) mMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so a month that starts on a Wednesday (4)
        // gets 3 leading cells, and a 30-day month of that kind gives 3 + 30 = 33 cells.
        int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int cells = leading + day.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.add(Calendar.DAY_OF_MONTH, -leading);
        day_string = new ArrayList<>();
        for (int i = 0; i < cells; i++) {
            day_string.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public int getCount() {
        return day_string.size();
    }

    @Override
    public Object getItem(int position) {
        return day_string.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_item, parent, false);
        TextView dayView = (TextView) convertView.findViewById(R.id.date);
        String date = day_string.get(position);
        String[] parts = date.split("-");
        dayView.setText(String.valueOf(Integer.parseInt(parts[2])));
        // Days of the previous month are greyed.
        boolean inMonth = Integer.parseInt(parts[1]) == mMonth.get(Calendar.MONTH) + 1;
        dayView.setTextColor(mContext.getResources().getColor(inMonth ? R.color.darkTextColor : R.color.sepratorColor));
        // selectedGridDate is compared in dd/MM/yyyy form, so the yyyy, MM and dd parts are
        // reordered first.
        convertView.setBackgroundColor((parts[2] + "/" + parts[1] + "/" + parts[0]).equals(Calendar_fragment.selectedGridDate)
                ? mContext.getResources().getColor(R.color.tileColor) : Color.TRANSPARENT);
        boolean hasEvent = false;
        for (int i = 0; mEvents != null && i < mEvents.size(); i++)
            hasEvent |= date.equals(mEvents.get(i).getUpdatedDate());
        // INVISIBLE keeps the marker's layout space. The text colour, background and marker are
        // all reset on every call, so a recycled view keeps nothing from its previous day.
        convertView.findViewById(R.id.date_icon).setVisibility(hasEvent ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
