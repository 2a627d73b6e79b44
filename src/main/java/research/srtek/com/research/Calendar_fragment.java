/*
 * Shows a month grid of a contact's call invites and scheduled meetings, with a list below showing
 * either the whole month or one tapped day. onCreateView sets cal_month to the current month,
 * builds a startDate/endDate range for it and starts AsynClassForCallDetail. The previous and next
 * buttons shift cal_month, rebuild that range, clear events and start the same task again. The
 * invite task pads the range, fills the shared events list and then starts
 * AsynClassForEventDetail, which appends meetings for the same range and only then installs the
 * grid adapter and the month list. Tapping a grid cell filters events by their yyyy-MM-dd
 * updatedDate and lists copies of the matches.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import research.srtek.com.research.model.Calendar_Model;

public class Calendar_fragment extends Fragment
{

    /**
     * Gets its CalendarAdapter only when the event task finishes, so taps before then have no
     * adapter to notify.
     */
    GridView calendarGrid;
    private TextView tv_month;
    /**
     * Scratch model reused by the grid click handler and both parsers, each of which assigns a new
     * instance before filling it.
     */
    Calendar_Model currentModel;
    /**
     * cal_month is the displayed month and is moved by nextMonth and previousMonth; cal_month_copy
     * is a clone taken at creation, so that navigation does not move it.
     */
    public GregorianCalendar cal_month, cal_month_copy;
    /**
     * Stays null until AsynClassForEventDetail.onPostExecute creates it, and refreshCalendar does
     * nothing while it is null.
     */
    private CalendarAdapter cal_adapter;
    ListView eventListView;
    /**
     * Path segments for the two endpoints; the meetings URL puts "Events/" before its segment, the
     * invites URL does not.
     */
    String eventsMethod = "getContactCompleteSchedule";
    String callInvitesMethod = "GetCallInviteCalendar";
    String yearName, monthName;
    /**
     * Holds the loaded month's call invites followed by its meetings; null means a new month's
     * load has not yet created the list.
     */
    ArrayList<Calendar_Model> events;
    SimpleDateFormat dateFormat;
    private Context mContext;
    LinearLayout listContainer, noRecordLayout;
    ImageButton prevButton, nextButton;
    /**
     * startDate and endDate are written here unpadded and rewritten zero-padded by the background
     * tasks, so both threads share these fields.
     */
    String token, startDate, endDate, contactId;
    Typeface boldFont;
    View rootView;
    private LinearLayout mCalLayout;
    /**
     * Static, so the tapped date in dd/MM/yyyy form can be read without a reference to this
     * fragment; it becomes null if the tapped cell text does not parse.
     */
    public static String selectedGridDate = "";
    private ImageView mManagerIcon, mHomeIcon, mBackIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.calendar_frragment, container, false);
        mContext = getActivity();
        // The application object supplies the token and contact id that every fetch URL and
        // request uses.
        MyApplication applicationContext = ((MyApplication) mContext.getApplicationContext());
        if (applicationContext != null)
        {
            token = applicationContext
                    .getmToken();
            contactId = applicationContext
                    .getmContactId();
        }
        boldFont = Utility.getBoldFont(mContext);
        noRecordLayout = (LinearLayout) rootView.findViewById(R.id.NoRecordLayout);
        // Home_Screen exposes its header views as static fields; this screen hides the back, add,
        // next, search and mEdelIcon icons and shows the menu icon, the "Calendar" title and
        // mMgrIcon.
        if (((Home_Screen) mContext) != null)
        {
            if (Home_Screen.mBackIcon != null)
            {
                Home_Screen.mBackIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mMenuIcon != null)
            {
                Home_Screen.mMenuIcon.setVisibility(View.VISIBLE);
            }
            if (Home_Screen.mHeaderTV != null)
            {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Calendar");
            }
            if (Home_Screen.mAddIcon != null)
            {
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mNextIcon != null)
            {
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mSearchIcon != null)
            {
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mEdelIcon != null)
            {
                Home_Screen.mEdelIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mMgrIcon != null)
            {
                Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);
            }

        }
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Starts from today's date; only the month and year of this instance matter for the range
        // and the label.
        cal_month = (GregorianCalendar) GregorianCalendar.getInstance();
        cal_month_copy = (GregorianCalendar) cal_month.clone();
        tv_month = (TextView) rootView.findViewById(R.id.tv_month);
        mCalLayout = (LinearLayout) rootView.findViewById(R.id.mainCalLayout);
        tv_month.setTypeface(boldFont);
        // The label reads as the full month name, a comma and the four-digit year, which is the
        // form the comma split below depends on.
        tv_month.setText(DateFormat.format("MMMM, yyyy", cal_month));


        if (DateFormat.format("MMMM, yyyy", cal_month) != null && DateFormat.format("MMMM, yyyy", cal_month).length() > 0)
        {
            if (DateFormat.format("MMMM, yyyy", cal_month) != null && DateFormat.format("MMMM, yyyy", cal_month).toString().contains(","))
            {
                // Splitting on the comma gives the month name in part 0 and the year in part 1,
                // each trimmed of the space around the comma.
                String[] monthYear = DateFormat.format("MMMM, yyyy", cal_month).toString().split(",");
                monthName = monthYear[0].trim();
                yearName = monthYear[1].trim();
                String month = String.valueOf(cal_month.get(Calendar.MONTH) + 1);
                String date = String.valueOf(cal_month.get(Calendar.DATE));
                String year = String.valueOf(cal_month.get(Calendar.YEAR));
                // getActualMaximum gives the day count of this month in this year, for example 29
                // for February of a leap year and 28 otherwise.
                String endDay = String.valueOf(cal_month.getActualMaximum(cal_month.DATE));
                // Month and day are left unpadded, so month 3 with 31 days gives a range ending
                // "-3-01" and "-3-31"; the fetch tasks pad these to "-03-01" and "-03-31" before
                // building a URL.
                startDate = year + "-" + month + "-01";
                endDate = year + "-" + month + "-" + endDay;
            }
        }


        prevButton = (ImageButton) rootView.findViewById(R.id.ib_prev);
        calendarGrid = (GridView) rootView.findViewById(R.id.calendarGrid);
        eventListView = (ListView) rootView.findViewById(R.id.calendar_list);
        listContainer = (LinearLayout) rootView.findViewById(R.id.LinearLayout1);
        prevButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The month moves before the fetch starts so that the task reads the new range;
                // clearing events makes the invite parser start a new list instead of appending to
                // the previous month's entries.
                previousMonth();
                refreshCalendar();
                events = null;
                new AsynClassForCallDetail().execute();
            }
        });
        nextButton = (ImageButton) rootView.findViewById(R.id.Ib_next);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same order as the previous-month handler: move the month and rebuild the range,
                // redraw, clear events, then reload.
                nextMonth();
                refreshCalendar();
                events = null;
                new AsynClassForCallDetail().execute();
            }
        });
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // The cell text is expected as yyyy-MM-dd and is turned into dd/MM/yyyy. Events
                // match on their updatedDate, the same yyyy-MM-dd form.
                selectedGridDate = CalendarAdapter.day_string.get(position);
                // Parsing "yyyy-MM-dd" and reformatting reverses the parts, so a cell ending
                // "-03-05" becomes "05/03/" followed by the year.
                selectedGridDate = parseScheduleDate(selectedGridDate, "yyyy-MM-dd", "dd/MM/yyyy");
                if (cal_adapter != null)
                {
                    cal_adapter.notifyDataSetChanged();
                }
                ArrayList<Calendar_Model> dateSpecifedEvents = new ArrayList<>();
                // events is null while a month is still loading or after a failed load
                if (events != null)
                {
                    for (int i = 0; i < events.size(); i++)
                    {
                        if (CalendarAdapter.day_string.get(position).equals(events.get(i).getUpdatedDate()))
                        {
                            // A fresh model is built for each match rather than reusing the stored
                            // entry, so the day list gets its own objects whose updatedDate is
                            // recomputed below.
                            currentModel = new Calendar_Model();
                            currentModel.setDate(events.get(i).getDate());
                            currentModel.setLocation(events.get(i).getLocation());
                            currentModel.setID(events.get(i).getID());
                            currentModel.setTime(events.get(i).getTime());
                            currentModel.setTotalMeetings(events.get(i).getTotalMeetings());
                            currentModel.setSlotStart(events.get(i).getSlotStart());
                            currentModel.setSlotEnd(events.get(i).getSlotEnd());
                            currentModel.setEventID(events.get(i).getEventID());
                            currentModel.setEventName(events.get(i).getEventName());
                            currentModel.setEventType(events.get(i).getEventType());
                            String dateStr = events.get(i).getDate();
                            String dateFormatinner = "";
                            if (dateStr != null && dateStr.length() > 0)
                            {
                                if (dateStr != null && dateStr.length() > 0)
                                {

                                    // updatedDate is recomputed here the way it was loaded:
                                    // month-first for a call invite (no EventID), day-first for a
                                    // meeting. If the raw date does not parse that way, it is left
                                    // as an empty string.
                                    SimpleDateFormat sourceFormat = new SimpleDateFormat(TextUtils.isEmpty(events.get(i).getEventID()) ? "M/dd/yyyy" : "dd/M/yyyy");
                                    SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    try
                                    {
                                        dateFormatinner = destFormat.format(sourceFormat.parse(dateStr));
                                    }
                                    catch (ParseException e)
                                    {

                                    }
                                }

                            }
                            currentModel.setUpdatedDate(dateFormatinner);
                            dateSpecifedEvents.add(currentModel);
                        }

                    }
                }
                // The container stays visible either way; only the event list and the no-record
                // view swap.
                if (dateSpecifedEvents != null && dateSpecifedEvents.size() > 0)
                {
                    listContainer.setVisibility(View.VISIBLE);
                    eventListView.setVisibility(View.VISIBLE);
                    Calendar_List_Adapter calendarListAdapter = new Calendar_List_Adapter(getActivity(), dateSpecifedEvents);
                    eventListView.setAdapter(calendarListAdapter);
                    noRecordLayout.setVisibility(View.GONE);
                }
                else
                {
                    listContainer.setVisibility(View.VISIBLE);
                    eventListView.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        // Initial load for the current month, started the same way the navigation buttons start
        // it.
        events = null;
        new AsynClassForCallDetail().execute();

        return rootView;
    }

    /**
     * Converts dateStr from the fromDate pattern to the toDate pattern; the ParseException is
     * swallowed, so an unparseable input returns null rather than throwing.
     */
    public String parseScheduleDate(String dateStr, String fromDate, String toDate)
    {
        SimpleDateFormat sourceFormat = new SimpleDateFormat(fromDate);
        SimpleDateFormat destFormat = new SimpleDateFormat(toDate);
        String dateFormat = null;
        try
        {
            dateFormat = destFormat.format(sourceFormat.parse(dateStr));
        }
        catch (ParseException e)
        {

        }
        return dateFormat;
    }


    public void refreshCalendar()
    {
        // The month label is updated only through this method, so it stays on the old month if
        // navigation happens before the first load has created the adapter.
        if (cal_adapter != null)
        {
            cal_adapter.refreshDays();
            cal_adapter.notifyDataSetChanged();
            tv_month.setText(DateFormat.format("MMMM, yyyy", cal_month));
        }
    }

    /**
     * Adding a month rolls December into January of the next year, and a day past the new month's
     * end becomes its last day, so no month is skipped. startDate and endDate are then rebuilt
     * for the new month.
     */
    protected void nextMonth()
    {
        cal_month.add(GregorianCalendar.MONTH, 1);
        String month = String.valueOf(cal_month.get(Calendar.MONTH) + 1);
        String date = String.valueOf(cal_month.get(Calendar.DATE));
        String year = String.valueOf(cal_month.get(Calendar.YEAR));
        // Recomputed after the move, so going from a 31-day month to April gives "30" here.
        String endDay = String.valueOf(cal_month.getActualMaximum(cal_month.DATE));
        startDate = year + "-" + month + "-01";
        endDate = year + "-" + month + "-" + endDay;
    }

    /**
     * Subtracting a month rolls January back to December of the previous year, and a day past the
     * new month's end becomes its last day. The range is rebuilt the same way as in nextMonth.
     */
    protected void previousMonth()
    {
        cal_month.add(GregorianCalendar.MONTH, -1);
        String month = String.valueOf(cal_month.get(Calendar.MONTH) + 1);
        String date = String.valueOf(cal_month.get(Calendar.DATE));
        String year = String.valueOf(cal_month.get(Calendar.YEAR));
        String endDay = String.valueOf(cal_month.getActualMaximum(cal_month.DATE));
        startDate = year + "-" + month + "-01";
        endDate = year + "-" + month + "-" + endDay;
    }

    /**
     * Second step of each load: fetches the contact's scheduled events for startDate to endDate,
     * appends them to events, and then builds the grid and the month list.
     */
    private class AsynClassForEventDetail extends AsyncTask
    {

        protected void onPreExecute()
        {
            // This task shows its own loader; its onPostExecute dismisses it once it reaches the
            // end of the try block.
            Utility.setLoader(mContext, "Please wait..");
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // Any exception, including a malformed date range or a failed fetch, leaves this null,
            // and onPostExecute treats a null result like an empty one.
            String jsonString = null;
            try
            {
                if (startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0)
                {
                    String startDateSplit[] = startDate.split("-");
                    // Padding is applied only to one-character parts, so running it on an already
                    // padded range leaves the range unchanged; the event task gets dates the
                    // invite task has already padded.
                    if (startDateSplit[1].length() < 2)
                    {
                        startDateSplit[1] = "0" + startDateSplit[1];
                    }
                    if (startDateSplit[2].length() < 2)
                    {
                        startDateSplit[2] = "0" + startDateSplit[2];
                    }
                    startDate = startDateSplit[0] + "-" + startDateSplit[1] + "-" + startDateSplit[2];
                    String endDateSplit[] = endDate.split("-");
                    if (endDateSplit[1].length() < 2)
                    {
                        endDateSplit[1] = "0" + endDateSplit[1];
                    }
                    if (endDateSplit[2].length() < 2)
                    {
                        endDateSplit[2] = "0" + endDateSplit[2];
                    }
                    endDate = endDateSplit[0] + "-" + endDateSplit[1] + "-" + endDateSplit[2];
                }
                // The URL has the shape base + "Events/" + method / contactId / startDate /
                // endDate, with both dates as yyyy-MM-dd.
                String url = Constant.sURL + "Events/" + eventsMethod + "/" + contactId + "/" + startDate + "/" + endDate;
                jsonString = Utility.getData(url, token);
            }
            catch (Exception ie)
            {
            }
            return jsonString;
        }

        private void parseAndSet(JSONArray jsonArray)
        {
            try
            {
                if (jsonArray.length() > 0)
                {
                    // An empty or null list is replaced, but a list that already holds call
                    // invites is kept, so meetings are appended after them.
                    if (events == null || events.size() == 0)
                    {
                        events = new ArrayList<>();
                    }
                    for (int index = 0; index < jsonArray.length(); index++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        if (jsonObject != null)
                        {
                            currentModel = new Calendar_Model();
                            currentModel.setEventID(jsonObject.optString("EventID"));
                            currentModel.setEventName(jsonObject.optString("EventName"));
                            currentModel.setEventType(jsonObject.optString("EventType"));
                            currentModel.setLocation(jsonObject.optString("EventLocation"));
                            JSONArray jsonArrayT = jsonObject.optJSONArray("MeetingInfo");
                            if (jsonArrayT != null)
                            {
                                // TotalMeetings is the number of MeetingInfo entries, while each
                                // pass of the loop below overwrites date, slots and updatedDate on
                                // the same model; an event with three meetings yields one model
                                // with count "3" and the third meeting's times.
                                currentModel.setTotalMeetings(String.valueOf(jsonArrayT.length()));
                                for (int index1 = 0; index1 < jsonArrayT.length(); index1++)
                                {
                                    JSONObject jsonObjectT = jsonArrayT.getJSONObject(index1);
                                    if (jsonObjectT != null)
                                    {
                                        currentModel.setDate(jsonObjectT.optString("Date"));
                                        currentModel.setSlotStart(jsonObjectT.optString("SlotStart"));
                                        currentModel.setSlotEnd(jsonObjectT.optString("SlotEnd"));
                                        String dateStr = jsonObjectT.optString("Date");
                                        String dateFormat = "";
                                        if (dateStr != null && dateStr.length() > 0)
                                        {
                                            if (dateStr != null && dateStr.length() > 0)
                                            {

                                                // Meeting dates are read day-first here, unlike the
                                                // month-first pattern used for call invites. An
                                                // unparseable date leaves updatedDate empty.
                                                SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/M/yyyy");
                                                SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                try
                                                {
                                                    dateFormat = destFormat.format(sourceFormat.parse(dateStr));
                                                }
                                                catch (ParseException e)
                                                {

                                                }
                                            }

                                        }

                                        currentModel.setUpdatedDate(dateFormat);
                                    }
                                }
                            }
                        }
                        // Each top-level event object adds exactly one model, however many
                        // meetings it lists.
                        events.add(currentModel);
                    }
                }
                else
                {
                    // An empty response still leaves events as a non-null list, so the grid
                    // adapter below is built on a list.
                    if (events == null || events.size() == 0)
                    {
                        events = new ArrayList<>();
                    }
                }
            }
            catch (Exception xe)
            {
            }
        }

        protected void onPostExecute(Object result)
        {
            String responseString = (String) result;
            try
            {
                // A response equal to "Unable to connect", in any letter case, shows the snackbar
                // and skips parsing.
                if (!TextUtils.isEmpty(responseString) && responseString.equalsIgnoreCase("Unable to connect"))
                {
                    Utility.showSnackBar(rootView, mContext, Utility.getVisibleFragment(mContext));
                }
                if (!TextUtils.isEmpty(responseString) && !responseString.equalsIgnoreCase("Unable to connect"))
                {

                    try
                    {
                        // Only a JSON object body can carry a Status field; when the body is not
                        // an object the JSONException is ignored and the data is still parsed
                        // below.
                        JSONObject jsonObject = new JSONObject(responseString);
                        String statusStr = jsonObject.optString("Status");
                        if (!TextUtils.isEmpty(statusStr) && statusStr.equalsIgnoreCase("Failed"))
                        {
                            eventListView.setVisibility(View.GONE);
                            listContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (JSONException e)
                    {

                    }
                    // When this returns null, no adapter is installed and the grid keeps whatever
                    // it showed before.
                    JSONArray jsonArray = Utility.parseWebResponseAndGetData(responseString, mContext);
                    if (jsonArray != null)
                    {
                        parseAndSet(jsonArray);
                        if (events != null && events.size() > 0)
                        {
                            // Both branches install a grid adapter for cal_month, so the month is
                            // drawn even with no entries; cal_adapter also becomes non-null here,
                            // which lets refreshCalendar act.
                            cal_adapter = new CalendarAdapter(getActivity(), cal_month, events);
                            calendarGrid.setAdapter(cal_adapter);
                            listContainer.setVisibility(View.VISIBLE);
                            eventListView.setVisibility(View.VISIBLE);
                            Calendar_List_Adapter calendarListAdapter = new Calendar_List_Adapter(getActivity(), events);
                            eventListView.setAdapter(calendarListAdapter);
                            noRecordLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            cal_adapter = new CalendarAdapter(getActivity(), cal_month, events);
                            calendarGrid.setAdapter(cal_adapter);
                            listContainer.setVisibility(View.VISIBLE);
                            eventListView.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }
                else
                {
                    // Reached for an empty or null result and for "Unable to connect", in which
                    // case the list is hidden after the snackbar is shown.
                    eventListView.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);

                }
                // Sits inside the try block, so an exception thrown earlier in this method skips
                // the dismissal.
                Utility.dismissLoader(mContext);
            }
            catch (Exception ie)
            {
            }
        }
    }

    /**
     * First step of each load: fetches the contact's call invites for the current range into
     * events, then hands off to AsynClassForEventDetail.
     */
    private class AsynClassForCallDetail extends AsyncTask
    {

        protected void onPreExecute()
        {
            Utility.setLoader(mContext, "Please wait..");
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            String jsonString = null;
            try
            {
                if (startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0)
                {
                    String startDateSplit[] = startDate.split("-");
                    if (startDateSplit[1].length() < 2)
                    {
                        startDateSplit[1] = "0" + startDateSplit[1];
                    }
                    if (startDateSplit[2].length() < 2)
                    {
                        startDateSplit[2] = "0" + startDateSplit[2];
                    }
                    startDate = startDateSplit[0] + "-" + startDateSplit[1] + "-" + startDateSplit[2];
                    String endDateSplit[] = endDate.split("-");
                    if (endDateSplit[1].length() < 2)
                    {
                        endDateSplit[1] = "0" + endDateSplit[1];
                    }
                    if (endDateSplit[2].length() < 2)
                    {
                        endDateSplit[2] = "0" + endDateSplit[2];
                    }
                    endDate = endDateSplit[0] + "-" + endDateSplit[1] + "-" + endDateSplit[2];
                }
                // Same range as the meetings request but without the "Events/" prefix: base +
                // method / contactId / startDate / endDate.
                String url = Constant.sURL + callInvitesMethod + "/" + contactId + "/" + startDate + "/" + endDate;
                jsonString = Utility.getData(url, token);
            }
            catch (Exception ie)
            {
            }
            return jsonString;
        }

        private void parseAndSet(JSONArray jsonArray)
        {
            try
            {
                if (jsonArray.length() > 0)
                {
                    // Only a null list is replaced here, unlike the event parser, which also
                    // replaces an empty one; clearing events before each load keeps this list per
                    // month.
                    if (events == null)
                    {
                        events = new ArrayList<>();
                    }
                    for (int index = 0; index < jsonArray.length(); index++)
                    {
                        currentModel = new Calendar_Model();
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        if (jsonObject != null)
                        {
                            currentModel.setDate(jsonObject.optString("Date"));
                            // For invites, Name is stored as the location, and both slot fields
                            // carry the raw Date value because invites have no separate slot
                            // times.
                            currentModel.setLocation(jsonObject.optString("Name"));
                            currentModel.setID(jsonObject.optString("ID"));
                            currentModel.setTime(jsonObject.optString("Time"));
                            currentModel.setSlotStart(jsonObject.optString("Date"));
                            currentModel.setSlotEnd(jsonObject.optString("Date"));
                            String dateStr = jsonObject.optString("Date");
                            String dateFormat = "";
                            if (dateStr != null && dateStr.length() > 0)
                            {
                                if (dateStr != null && dateStr.length() > 0)
                                {
                                    // SimpleDateFormat is lenient by default and accepts one- or
                                    // two-digit fields for M and dd, so a day-first value can
                                    // still parse with an out-of-range month rolling into the next
                                    // year (13 becomes January of the year after) instead of
                                    // failing.
                                    SimpleDateFormat sourceFormat = new SimpleDateFormat("M/dd/yyyy");
                                    SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    try
                                    {
                                        dateFormat = destFormat.format(sourceFormat.parse(dateStr));
                                    }
                                    catch (ParseException e)
                                    {

                                    }
                                }

                            }
                            currentModel.setUpdatedDate(dateFormat);
                            events.add(currentModel);
                        }
                    }
                }
            }
            catch (Exception xe)
            {
            }
        }

        protected void onPostExecute(Object result)
        {
            String responseString = (String) result;
            // An empty or null response, or "Unable to connect", starts no event task, so the grid
            // and the list are left unchanged for this load.
            if (!TextUtils.isEmpty(responseString) && responseString.equalsIgnoreCase("Unable to connect"))
            {
                Utility.showSnackBar(rootView, mContext, Utility.getVisibleFragment(mContext));
            }
            if (!TextUtils.isEmpty(responseString) && !responseString.equalsIgnoreCase("Unable to connect"))
            {

                try
                {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String statusStr = jsonObject.optString("Status");
                    // A Failed status hides the whole calendar layout as well as the list; any
                    // other status shows it again.
                    if (!TextUtils.isEmpty(statusStr) && statusStr.equalsIgnoreCase("Failed"))
                    {
                        eventListView.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                        mCalLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        mCalLayout.setVisibility(View.VISIBLE);
                    }
                }
                catch (JSONException e)
                {

                }
                // Created before parsing so the event task appends to the same list even when this
                // response yields no invites.
                if (events == null)
                {
                    events = new ArrayList<>();
                }
                JSONArray jsonArray = Utility.parseWebResponseAndGetData(responseString, mContext);
                if (jsonArray != null)
                {
                    parseAndSet(jsonArray);
                }
                // The meeting fetch starts only after the invites are parsed, so meetings come
                // after invites in events and the request reads the already padded range.
                new AsynClassForEventDetail().execute();
            }
        }
    }
}
