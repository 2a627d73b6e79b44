/*
 * Lets a contact register for an event by choosing available days and times, main tracks, and
 * corporates to request meetings with, then saves the result to the server. Opening the view
 * starts a chain of three background loads: first the saved request data, in the same shape that
 * makeJSONData posts, then the event's date range, then the event's corporates. Each load starts
 * the next from its onPostExecute and fills fields the later steps and the adapters read, such as
 * registerData, dateTimeModelList and the two static lists. filterCorps matches the selected
 * availability days against each corporate's own dates to enable corporates and record the days
 * each can be met. On save, makeJSONData turns the shared model lists into one request body,
 * checking meeting and track dates against the selected days, and AsyncForPostRequest posts it and
 * calls Utility.popFragment when the reply reports success.
 */
package research.srtek.com.research;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import research.srtek.com.research.model.AddRequestCorporateModel;
import research.srtek.com.research.model.AddRequestDateTimeModel;
import research.srtek.com.research.model.EventTrack;
import research.srtek.com.research.model.MeetingRequestModel;
import research.srtek.com.research.model.RegisterDataModel;

/**
 * Views, loaded data and the user's choices live in fields shared by the fragment and its inner
 * AsyncTask classes. The tasks update these fields in onPostExecute on the main thread. The
 * adapters are given the same model lists that makeJSONData later reads to build the save body.
 */
public class EventRegister_Fragment extends Fragment
{
    /**
     * Availability rows, one per event day, bound in the event-detail step.
     */
    ListView dateRangeListView;
    View rootView;
    Context context;
    /**
     * Main tracks, shown in a grid that ListUtils sizes as two columns.
     */
    GridView mainTrackGridView;
    /**
     * Corporate rows; every rebind in this class is followed by CorpListUtils.setDynamicHeight,
     * because the list's height is set to the sum of its rows.
     */
    ListView corporateListView;
    EditText searchCorporateEditText;
    RelativeLayout fullScreenLayout;
    ImageView cancelIcon;
    LinearLayout searchLayout;
    TextView subHeadingTV,corporateHeadingTV,mainTrackHeadingTV,dateTV,availabilityTV,timeRangeTV,mainTrackNotFoundTV;
    Typeface regularFont,boldFont;
    LinearLayout mainTrackLayout;
    RelativeLayout mainLayout;
    Button addRequestButton;
    /**
     * Auth token, read from MyApplication in onCreateView and passed to every request.
     */
    String token=null;
    /**
     * eventId and requestStatus come from the arguments, and eventStartTime, eventEndTime and
     * interval from the event detail. corpIds collects each saved meeting's corporate id, each
     * followed by a comma.
     */
    String contactId=null,eventId=null,eventStartTime=null,eventEndTime=null,requestStatus=null,interval=null,corpIds="";
    /**
     * Reused as the row being built in parseAndSetCorporate; after a load it refers to the last
     * corporate added.
     */
    AddRequestCorporateModel corporateModel=null;
    /**
     * Set when a saved-request array is parsed; stays null when that reply yields no array, and
     * the adapters are then given null.
     */
    RegisterDataModel registerData;
    String eventType;
    /**
     * Raw "yyyy-MM-dd hh:mm:ss a" strings from the event detail. startDate is advanced one day at
     * a time while the range is expanded, so afterwards it holds the last day.
     */
    String startDate=null,endDate=null;
    /**
     * One entry per event day, in the same raw format; every corporate model is handed this same
     * list object.
     */
    ArrayList<String> dateRangeList=new ArrayList<>();
    /**
     * filterCorp reassigns this field to each corporate's list in turn, so after filtering it
     * refers to the last corporate's list.
     */
    ArrayList<String> dateListToShow;// to add date of filtered dates from datetime list.
    AddRequestDateTimeModel dateTimeModel;
    /**
     * One row per event day, rebuilt by parseAndSet. Rows the user selects feed ContactDates and
     * the days used to filter corporates.
     */
    ArrayList<AddRequestDateTimeModel> dateTimeModelList;
    /**
     * Static, so both lists outlive this fragment instance and getPositionById can reach the
     * corporate list without one; each load replaces them.
     */
    public static ArrayList<EventTrack> mEventTrackList;
    public static ArrayList<AddRequestCorporateModel> mAddRequestCorporateModel_List;
    /**
     * Fields of the last save reply, set in AsyncForPostRequest.onPostExecute.
     */
    String responseMessage,responseStatusCode,responseStatus;
    private ImageView mBackIcon,mManagerIcon,mHomeIcon,mDividerIcon;
    
    public EventRegister_Fragment()
    {
        //empty constructor
    }
    
    /**
     * Must run after rootView is inflated and context is set; it looks up the views the rest of
     * the fragment uses and applies the regular and bold fonts. Any exception is swallowed, and
     * the statements after the failing one in this method are not run.
     */
    private void instantiateViews()
    {
        try
        {
            regularFont= Utility.getRegularFont(context);
            boldFont=Utility.getBoldFont(context);
            dateRangeListView=(ListView) rootView.findViewById(R.id.DateRangeListLV);
            corporateListView=(ListView) rootView.findViewById(R.id.CorporateListLV);
            searchCorporateEditText=(EditText) rootView.findViewById(R.id.searchCorporate);
            cancelIcon=(ImageView) rootView.findViewById(R.id.cancel);
            searchLayout=(LinearLayout) rootView.findViewById(R.id.searchLayout);
            mainTrackGridView=(GridView) rootView.findViewById(R.id.mainTrackListGV);
            mainLayout=(RelativeLayout) rootView.findViewById(R.id.MainLayout);
            mainTrackLayout=(LinearLayout) rootView.findViewById(R.id.mainTrackLayout);
            mainTrackNotFoundTV=(TextView) rootView.findViewById(R.id.mainTrackNotFound);
            mainTrackNotFoundTV.setTypeface(boldFont);

            addRequestButton=(Button) rootView.findViewById(R.id.AddRequestBT);

            mainTrackHeadingTV=(TextView) rootView.findViewById(R.id.mainTrackHeading);
            corporateHeadingTV=(TextView) rootView.findViewById(R.id.corporateHeading);
            mDividerIcon=(ImageView) rootView.findViewById(R.id.divider2);
            dateTV=(TextView) rootView.findViewById(R.id.DateTV);
            availabilityTV=(TextView) rootView.findViewById(R.id.AvailabilityTV);
            timeRangeTV=(TextView) rootView.findViewById(R.id.TimeRangeTV);
            fullScreenLayout=(RelativeLayout) rootView.findViewById(R.id.fullScreenLayout);
            
            dateTV.setTypeface(regularFont);
            availabilityTV.setTypeface(regularFont);
            timeRangeTV.setTypeface(regularFont);
            addRequestButton.setTypeface(regularFont);
            searchCorporateEditText.setTypeface(regularFont);
            subHeadingTV.setTypeface(boldFont);
            mainTrackHeadingTV.setTypeface(boldFont);
            corporateHeadingTV.setTypeface(boldFont);

        }
        catch (Exception e)
        {
            //exception
        }
    }

    /**
     * Builds the save body from the shared model lists and validates it. The body holds EventID,
     * RequestedBy, MeetingRequest, ContactDates and EventContact, plus EventTracks when the track
     * list is non-null. Returns null after showing a toast when a date check fails, and returns
     * null without a toast on a JSONException; the save click posts nothing in either case.
     */
    private JSONObject makeJSONData()
    {
        JSONObject jsonObject=new JSONObject();
        JSONObject eventContactJSONObject = new JSONObject();

        try
        {
            // Three comma-joined strings, each new value prepended: the dates of chosen tracks,
            // the meeting dates of listed corporates, and the raw dates of selected availability
            // rows. They are used only by the checks at the end.
            String corpDates="",contactDates="",trackDates="";
            jsonObject.put("EventID",eventId);
            jsonObject.put("RequestedBy",contactId);

            JSONArray mainTrackJSONArray=new JSONArray();
            JSONObject mainTrackJSONObject=null;
            if (mEventTrackList!=null)
            {
                for(int j=0;j<mEventTrackList.size();j++)
                {
                    mainTrackJSONObject=new JSONObject();
                    EventTrack eventTrack = mEventTrackList.get(j);
                    // Null entries are skipped. Every other track is sent, selected or not, so
                    // each track carries a yes or no status.
                    if (eventTrack!=null)
                    {
                        String cEventId = eventTrack.getmEventID();
                        boolean isChoosen = eventTrack.isMisSelected();
                        String date = eventTrack.getmTrackDate();
                        String trackId = eventTrack.getmTrackId();

                        mainTrackJSONObject.put("EventId", cEventId);

                        if (isChoosen)
                        {
                            if (!TextUtils.isEmpty(date))
                            {
                                // Only chosen tracks have their date converted from dd/MM/yyyy to
                                // yyyy-MM-dd, the form the availability check compares; unchosen
                                // tracks keep the date as loaded. A date that fails to parse
                                // becomes null here.
                                date = parseScheduleDate(date, "dd/MM/yyyy", "yyyy-MM-dd");
                                trackDates = date + "," + trackDates;
                            }
                            mainTrackJSONObject.put("MainRequestStatus", "yes");
                            mainTrackJSONObject.put("MainTrackStatus", "yes");
                        }
                        else
                        {
                            mainTrackJSONObject.put("MainRequestStatus", "no");
                            mainTrackJSONObject.put("MainTrackStatus", "no");
                        }

                        // With org.json, put with a null value removes the key, so a track whose
                        // date is null or unparseable goes out without MainTrackDate.
                        mainTrackJSONObject.put("MainTrackDate", date);
                        mainTrackJSONObject.put("MainTrackId", trackId);
                        mainTrackJSONArray.put(mainTrackJSONObject);
                    }
                }
                jsonObject.put("EventTracks",mainTrackJSONArray);
            }

            //meeting request  ...

            JSONArray meetingRequestJsonArray = new JSONArray();
            JSONObject meetingRequestJsonObject = null;
            if (mAddRequestCorporateModel_List!=null)
            {
                for(int i=0;i<mAddRequestCorporateModel_List.size();i++)
                {
                    meetingRequestJsonObject = new JSONObject();
                    // Only corporates flagged requested or cancelled are sent, and all others are
                    // left out. Requested is tested first, so a model with both flags goes out
                    // with IsCancelRequest "false".
                    if (mAddRequestCorporateModel_List.get(i)!=null && mAddRequestCorporateModel_List.get(i).isRequested())
                    {
                        String headerDate = null;
                        String headerMeetingType = null;

                        String headerCorpId = null;
                        // An empty chosen date is treated the same as none.
                        if (mAddRequestCorporateModel_List.get(i).getChoosenDate()!=null && mAddRequestCorporateModel_List.get(i).getChoosenDate().length() > 0)
                        {
                            headerDate = mAddRequestCorporateModel_List.get(i).getChoosenDate();
                        }
                        // isMeetingType true is sent as OneToOne and false as Group.
                        if (mAddRequestCorporateModel_List.get(i).isMeetingType())
                        {
                            headerMeetingType = "OneToOne";
                        }
                        else
                        {
                            headerMeetingType = "Group";
                        }

                        if (mAddRequestCorporateModel_List.get(i).getCorpID()!=null)
                        {
                            headerCorpId = mAddRequestCorporateModel_List.get(i).getCorpID();
                        }
                        // headerMeetingType is always set above, so this branches only on whether
                        // a date was chosen. A chosen d/M/yyyy date is converted to yyyy-MM-dd and
                        // prepended to corpDates for the availability check.
                        if (headerDate!=null && headerMeetingType!=null)
                        {
                            headerDate = parseScheduleDate(headerDate, "d/M/yyyy", "yyyy-MM-dd");
                            corpDates=headerDate+","+corpDates;
                            meetingRequestJsonObject.put("MeetingDate",headerDate);
                            meetingRequestJsonObject.put("MeetingType",headerMeetingType);
                        }
                        else
                        {
                            // With no chosen date, MeetingDate is sent empty and nothing is added
                            // to corpDates, so the availability check ignores this corporate.
                            meetingRequestJsonObject.put("MeetingDate","");
                            meetingRequestJsonObject.put("MeetingType",headerMeetingType);
                        }

                        JSONObject eventCorporateJsonObject = new JSONObject();

                        // Without an id, EventCorporate is sent as an empty object.
                        if (headerCorpId!=null && headerCorpId.length() > 0)
                        {
                            eventCorporateJsonObject.put("eventCorpID", headerCorpId);
                        }
                        meetingRequestJsonObject.put("EventCorporate",eventCorporateJsonObject);
                        meetingRequestJsonObject.put("IsCancelRequest","false");
                        meetingRequestJsonArray.put(meetingRequestJsonObject);
                    }

                    else if (mAddRequestCorporateModel_List.get(i)!=null && mAddRequestCorporateModel_List.get(i).isCancelled())
                    {
                        // A cancelled request carries the same fields as a normal one, and its
                        // chosen date is still checked against the selected availability.
                        String headerDate = null;
                        String headerMeetingType = null;

                        String headerCorpId = null;
                        if (mAddRequestCorporateModel_List.get(i).getChoosenDate()!=null && mAddRequestCorporateModel_List.get(i).getChoosenDate().length() > 0)
                        {
                            headerDate = mAddRequestCorporateModel_List.get(i).getChoosenDate();
                        }
                        if (mAddRequestCorporateModel_List.get(i).isMeetingType())
                        {
                            headerMeetingType = "OneToOne";
                        }
                        else
                        {
                            headerMeetingType = "Group";
                        }

                        if (mAddRequestCorporateModel_List.get(i).getCorpID()!=null)
                        {
                            headerCorpId = mAddRequestCorporateModel_List.get(i).getCorpID();
                        }
                        if (headerDate!=null && headerMeetingType!=null)
                        {
                            headerDate = parseScheduleDate(headerDate, "d/M/yyyy", "yyyy-MM-dd");
                            corpDates=headerDate+","+corpDates;
                            meetingRequestJsonObject.put("MeetingDate",headerDate);
                            meetingRequestJsonObject.put("MeetingType",headerMeetingType);
                        }
                        else
                        {
                            meetingRequestJsonObject.put("MeetingDate","");
                            meetingRequestJsonObject.put("MeetingType",headerMeetingType);
                        }

                        JSONObject eventCorporateJsonObject = new JSONObject();

                        if (headerCorpId!=null && headerCorpId.length() > 0)
                        {
                            eventCorporateJsonObject.put("eventCorpID", headerCorpId);
                        }
                        meetingRequestJsonObject.put("EventCorporate",eventCorporateJsonObject);
                        // The only difference from the requested branch is this flag.
                        meetingRequestJsonObject.put("IsCancelRequest","true");
                        meetingRequestJsonArray.put(meetingRequestJsonObject);
                    }
                }
            }

            jsonObject.put("MeetingRequest",meetingRequestJsonArray);

            //Date Time objects ....

            JSONArray datetimeJsonArray = new JSONArray();
            JSONObject datetimeJsonObject = null;
            // Only rows the user selected are sent; unselected rows add nothing to contactDates.
            if ( dateTimeModelList!=null)
            {
                for(int j=0;j<dateTimeModelList.size();j++)
                {
                    datetimeJsonObject = new JSONObject();
                    if (dateTimeModelList.get(j).ismIsSelected())
                    {
                        String date = null;
                        String minTime = null;
                        String maxTime = null;
                        if (dateTimeModelList.get(j).getDate()!=null)
                        {
                            date = dateTimeModelList.get(j).getDate();
                            // contactDates keeps the row's date exactly as parseAndSet stored it
                            // ("yyyy-MM-dd hh:mm:ss a"). The later contains checks therefore match
                            // a yyyy-MM-dd date as the leading part of it.
                            contactDates=(date)+","+contactDates;
                        }
                        if (dateTimeModelList.get(j).getSelectedStartTime()!=null)
                        {
                            minTime = dateTimeModelList.get(j).getSelectedStartTime();
                        }
                        if (dateTimeModelList.get(j).getSelectedEndTime()!=null)
                        {
                            maxTime = dateTimeModelList.get(j).getSelectedEndTime();
                        }

                        if (date!=null && minTime!=null && maxTime!=null)
                        {
                            datetimeJsonObject.put("Date", date);
                            // StartTime and EndTime are the date's part before the first space, a
                            // space, then the chosen time. For example, a start of "10:00 AM"
                            // gives that row's yyyy-MM-dd followed by " 10:00 AM".
                            String[] dateArr = date.split(" ");
                            if (dateArr[0]!=null )
                            {
                                datetimeJsonObject.put("StartTime",dateArr[0]+" "+minTime);
                                datetimeJsonObject.put("EndTime",dateArr[0]+" "+maxTime);
                            }
                            datetimeJsonArray.put(datetimeJsonObject);
                        }
                        else
                        {
                            // A selected row lacking its date or a time shows a toast with the
                            // date in d/M/yyyy and aborts the save. The exception is when either
                            // time equals the text "Select time" in any case; that row is just
                            // left out of ContactDates.
                            if ((dateTimeModelList.get(j).getSelectedStartTime()==null || !dateTimeModelList.get(j).getSelectedStartTime().equalsIgnoreCase("Select time"))
                                    && (dateTimeModelList.get(j).getSelectedEndTime()==null || !dateTimeModelList.get(j).getSelectedEndTime().equalsIgnoreCase("select time")))
                            {
                                String parsedDate = parseScheduleDate(date, "yyyy-MM-dd hh:mm:ss a", "d/M/yyyy");
                                Toast.makeText(context, "Select appropriate time for Date " + parsedDate, Toast.LENGTH_LONG).show();
                                return null;
                            }
                        }
                    }
                }
            }

            jsonObject.put("ContactDates",datetimeJsonArray);

            // EventContact carries ContId only when a contact id is known; otherwise it is an
            // empty object.
            if (contactId!=null && contactId.length() > 0)
            {
                eventContactJSONObject.put("ContId",contactId);
            }
            jsonObject.put("EventContact",eventContactJSONObject);

            String[] corpDatesArr = null;
            // corpDates ends with a comma, and split drops the trailing empty string, so each
            // array entry is one meeting date.
            if (corpDates!=null && corpDates.length()>0)
            {
                corpDatesArr = corpDates.split(",");
            }

            if (corpDatesArr!=null)
            {
                for(int i=0;i<corpDatesArr.length;i++)
                {
                    // This is a plain substring test on the joined availability string. A meeting
                    // date in yyyy-MM-dd passes when some selected row is stored as that day
                    // followed by its time part. With no selected row for that day, the toast is
                    // shown and null returned.
                    if (!contactDates.contains(corpDatesArr[i]))
                    {
                        Utility.showToast("Please select your availability!", context);
                        return null;
                    }

                }
            }
                // Chosen track dates get the same substring check, with empty pieces skipped; it
                // runs only after every meeting date has passed.
                if (!TextUtils.isEmpty(trackDates))
                {
                    String[] trackDatesArr = trackDates.split(",");
                    if (trackDatesArr!=null)
                    {
                        for (int i = 0; i < trackDatesArr.length; i++)
                        {
                            String trackDate = trackDatesArr[i];
                            if (!TextUtils.isEmpty(trackDate) && !contactDates.contains(trackDate))
                            {
                                Utility.showToast("Please select your available dates in Main Track!", context);
                                return null;
                            }
                        }
                    }
                }

        }
        catch(JSONException e)
        {
            // Any JSONException discards the whole body.
            jsonObject=null;
        }
        return jsonObject;
    }

    /**
     * Enables every corporate whose own dates include selectedDate and adds that date once to its
     * shown-dates list; corporates without it are left as they were. The comparison is
     * case-insensitive string equality, so both sides must be d/M/yyyy, which parseAndSetCorporate
     * and getAllSeclectedDates produce. Called once per selected day, it accumulates dates across
     * calls.
     */
    public void filterCorp(String selectedDate)
    {
        try
        {
            if (mAddRequestCorporateModel_List != null && mAddRequestCorporateModel_List.size() > 0)
            {
                for (int i = 0; i < mAddRequestCorporateModel_List.size(); i++)
                {
                    ArrayList<String> list = mAddRequestCorporateModel_List.get(i).getCorpDatesList();
                    // Starts from the list the corporate already shows. A null list is replaced by
                    // a new one, which is stored back only if the corporate has dates of its own.
                    dateListToShow = mAddRequestCorporateModel_List.get(i).getDateListToShow();
                    if (dateListToShow == null)
                        dateListToShow = new ArrayList<>();
                    if (list != null && list.size() > 0)
                    {
                        for (int k = 0; k < list.size(); k++)
                        {
                            if (!TextUtils.isEmpty(list.get(k)))
                            {
                                String availableDateFromCorp = list.get(k);
                                if (availableDateFromCorp.equalsIgnoreCase(selectedDate))
                                {
                                    mAddRequestCorporateModel_List.get(i).setEnable(true);
                                    // The duplicate check means calling this twice with the same
                                    // date adds it once.
                                    boolean isContain = false;
                                    for (int r = 0; r < dateListToShow.size(); r++)
                                    {
                                        String d = dateListToShow.get(r);
                                        if (!TextUtils.isEmpty(d) && d.equalsIgnoreCase(selectedDate))
                                        {
                                            isContain = true;
                                            break;
                                        }

                                    }
                                    if (!isContain)
                                        dateListToShow.add(selectedDate);

                                }
                            }

                        }
                        // Stored back even when nothing matched, so the model keeps the list it
                        // was given above.
                        mAddRequestCorporateModel_List.get(i).setDateListToShow(dateListToShow);
                    }
                }
            }
        }

        catch (Exception e)
        {
            // exception
        }
    }

    /**
     * Recomputes which corporates are enabled and which days each shows, from the currently
     * selected availability rows. Example: a corporate whose dates are B and C, still showing A
     * from before, and only B now selected. filterCorp adds B, giving [A, B], and pruning removes
     * A, leaving [B], so it stays enabled. A corporate whose only date is C loses A, ends empty
     * and is disabled.
     */
    public void filterCorps()
    {
        try
        {
            // setBlankAvailableDates hands every corporate a copy of this fresh empty list when no
            // date is selected.
            this.dateListToShow = new ArrayList<>();
            // Days come back in d/M/yyyy; the result is null only if collecting them threw.
            ArrayList<String> allSeclectedDates = getAllSeclectedDates();
            if (allSeclectedDates != null && allSeclectedDates.size() > 0)
            {
                for (int i = 0; i < allSeclectedDates.size(); i++)
                {
                    String date = allSeclectedDates.get(i);
                    if (!TextUtils.isEmpty(date))
                    {
                        filterCorp(date);
                    }
                }
                if (mAddRequestCorporateModel_List != null && mAddRequestCorporateModel_List.size() > 0)
                {
                    for (int i = 0; i < mAddRequestCorporateModel_List.size(); i++)
                    {
                        AddRequestCorporateModel addRequestCorporateModel = mAddRequestCorporateModel_List.get(i);
                        if (addRequestCorporateModel != null)
                        {
                            ArrayList<String> datesList = addRequestCorporateModel.getDateListToShow();
                            if (allSeclectedDates != null && datesList != null)
                            {
                                for (int r = 0; r < datesList.size(); r++)
                                {
                                    String dateToShow = datesList.get(r);
                                    boolean isExist = false;
                                    for (int q = 0; q < allSeclectedDates.size(); q++)
                                    {
                                        String seclectedDate = allSeclectedDates.get(q);
                                        if (dateToShow.equalsIgnoreCase(seclectedDate))
                                        {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                    if (!isExist)
                                    {
                                        datesList.remove(r);
                                        // stay on this index, the next date has moved into it
                                        r--;
                                    }
                                }
                            }
                            // A corporate left with no day to show is disabled. One with days
                            // keeps the enabled flag set by filterCorp or by an earlier call.
                            if (datesList == null || datesList.size() == 0)
                            {
                                addRequestCorporateModel.setEnable(false);
                            }
                            addRequestCorporateModel.setDateListToShow(datesList);
                        }
                    }
                }
                // The full list is rebound with a fresh adapter so the new flags show; any text in
                // the search box is not reapplied.
                this.corporateListView.setAdapter(null);
                AddRequestCorporateAdapter addRequestCorporateAdapter = new AddRequestCorporateAdapter(getActivity(), mAddRequestCorporateModel_List, this.registerData);
                this.corporateListView.setAdapter(addRequestCorporateAdapter);
                CorpListUtils.setDynamicHeight(corporateListView);

            }

            else
            {
                setBlankAvailableDates();
            }
        } catch (Exception e)
        {
            // exception
        }
    }

    /**
     * Collects the day of each selected availability row, converted from yyyy-MM-dd to d/M/yyyy so
     * it compares equal to corporate dates; leading zeros are dropped, so day 05 of month 03
     * becomes 5/3. Rows that are null, unselected or empty, or whose first space-separated token
     * has no '-', are skipped. Returns an empty list when nothing qualifies and null only if an
     * exception occurred.
     */
    public ArrayList<String> getAllSeclectedDates()
    {
        ArrayList<String> selectedDatesList = null;
        try
        {
            selectedDatesList = new ArrayList<>();
            if (dateTimeModelList!=null && dateTimeModelList.size() > 0)
            {
                for(int i=0;i<dateTimeModelList.size();i++)
                {
                    AddRequestDateTimeModel addRequestDateTimeModel = dateTimeModelList.get(i);
                    if (addRequestDateTimeModel!=null && addRequestDateTimeModel.ismIsSelected())
                    {
                        String date = addRequestDateTimeModel.getDate();
                        if (date!=null && date.length() > 0)
                        {
                            String[] dateArr = date.split(" ");
                            if (dateArr!=null && dateArr.length > 0)
                            {
                                String s = dateArr[0];
                                if (s.contains("-"))
                                {
                                    String formatedDate = Utility.parseScheduleDate(s, "yyyy-MM-dd", "d/M/yyyy");
                                    selectedDatesList.add(formatedDate);
                                }
                            }
                        }

                    }
                }
            }
        }
        catch (Exception e)
        {
            selectedDatesList = null;
        }
        return selectedDatesList;
    }

    /**
     * Inflates the layout, reads the token and contact id from the application and the EventID,
     * Type and RequestStatus arguments, sets the host's header widgets, starts the load chain, and
     * wires up saving and the corporate search. getArguments() must be non-null, and the host
     * activity must be a Home_Screen, since it is cast without a check.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Defines the xml file for the fragment
        rootView = inflater.inflate(R.layout.add_request_event_fragment, container, false);
        // context is the host activity; every task, toast and loader call uses it.
        context=getActivity();
        instantiateViews();

        MyApplication myApplication=(MyApplication) context.getApplicationContext();
        if(myApplication!=null)
        {
            token=myApplication.getmToken();
            contactId=myApplication.getmContactId();
        }

        // Each argument replaces its field only when present.
        if(getArguments().getString("EventID")!=null)
        {
            eventId = getArguments().getString("EventID");
        }
        if(getArguments().getString("Type")!=null)
        {
            eventType = getArguments().getString("Type");
        }

        if(getArguments().getString("RequestStatus")!=null)
        {
            requestStatus = getArguments().getString("RequestStatus");
        }

        // RequestStatus "true" in any case labels the button Update Request, and anything else
        // Save Request. Both labels run the same save path.
        if (!TextUtils.isEmpty(requestStatus) && requestStatus.equalsIgnoreCase("true"))
        {
            addRequestButton.setText("Update Request");
        }
        else
        {
            addRequestButton.setText("Save Request");
        }

        // The header widgets are static fields on Home_Screen, each null-checked before use. This
        // shows back, the Register title and the manager icon and hides the add, next, search and
        // other icons.
        Home_Screen home_screen =(Home_Screen) context;
        if(home_screen!=null)
        {
            if(Home_Screen.mBackIcon!=null)
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
                if(Home_Screen.mMenuIcon!=null)
                    Home_Screen.mMenuIcon.setVisibility(View.GONE);
            if(Home_Screen.mHeaderTV!=null)
            {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Register");
            }
            if(Home_Screen.mAddIcon!=null)
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            if(Home_Screen.mNextIcon!=null)
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            if(Home_Screen.mSearchIcon!=null)
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            if(Home_Screen.mEdelIcon!=null)
                Home_Screen.mEdelIcon.setVisibility(View.GONE);
            if(Home_Screen.mMgrIcon!=null){
                Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);
            }
        }

        // Starts the load chain: saved request, then event detail, then corporates. Each step
        // starts the next from its onPostExecute, so they never overlap, and later steps can rely
        // on fields set earlier; for example, parseAndSetCorporate reads registerData and
        // dateRangeList.
        new AsynClassForPopulatedata().execute();

        addRequestButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // makeJSONData shows its own toast for failed date checks. Nothing is posted when
                // it returns null or an empty object, or when there is no connection, in which
                // case the click does nothing visible.
                JSONObject jsonObject=new JSONObject();
                jsonObject=makeJSONData();
                if(jsonObject!=null && jsonObject.length()>0)
                {
                    boolean isInternet=Utility.isConnectingToInternet(context);
                    if(isInternet)
                    {
                        AsyncForPostRequest asyncForPostRequest=new AsyncForPostRequest();
                        // The body is posted as its JSON text.
                        asyncForPostRequest.execute(String.valueOf(jsonObject));
                    }
                }
            }
        });

        searchCorporateEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Non-empty text filters the corporates; empty text rebinds the full list at once.
                if (searchCorporateEditText.getText().toString() != null && searchCorporateEditText.getText().toString().length() > 0)
                {
                    // The filter is a case-insensitive substring test on the corporate name, and
                    // corporates with an empty name never match. The filtered list holds the same
                    // model objects, not copies.
                    String text = searchCorporateEditText.getText().toString().toLowerCase();
                    final ArrayList<AddRequestCorporateModel> addReqcorpList=new ArrayList<>();
                    int count=0;
                    // These Constant sector fields are global state, also reset by
                    // parseAndSetCorporate. Here only sSectorNameForParsing is updated, holding
                    // the last sector seen among matches.
                    Constant.sSectorNameForParsing = "";
                    Constant.sSectorName="";
                    Constant.sIsSectorHeading = "";
                    for(int i=0;i<mAddRequestCorporateModel_List.size();i++)
                    {
                        String sectorName=mAddRequestCorporateModel_List.get(i).getmSectorName();
                        if (!TextUtils.isEmpty(mAddRequestCorporateModel_List.get(i).getCorpName()) && mAddRequestCorporateModel_List.get(i).getCorpName().toLowerCase().contains(text))
                        {
                            if(!TextUtils.isEmpty(sectorName) && !Constant.sSectorNameForParsing.equalsIgnoreCase(sectorName))
                            {
                                Constant.sSectorNameForParsing=sectorName;
                                if (count%2 != 0)
                                {
                                    AddRequestCorporateModel extra = new AddRequestCorporateModel();
                                    count++;
                                }
                            }
                            addReqcorpList.add(mAddRequestCorporateModel_List.get(i));
                            count++;
                        }

                    }
                    if (addReqcorpList!=null && addReqcorpList.size() % 2 != 0)
                    {
                        AddRequestCorporateModel extra = new AddRequestCorporateModel();
                    }

                    // The rebind runs one second later through a Handler. Matches are shown as
                    // their own list, and no match removes the adapter.
                    if(addReqcorpList!=null && addReqcorpList.size()>0)
                    {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                corporateListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                corporateListView.onSaveInstanceState();
                                AddRequestCorporateAdapter addRequestCorporateAdapter=new AddRequestCorporateAdapter(getActivity(), addReqcorpList, registerData);
                                corporateListView.setAdapter(addRequestCorporateAdapter);
                                CorpListUtils.setDynamicHeight(corporateListView);
                            }
                        }, 1000);
                    }

                    else
                    {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                corporateListView.setAdapter(null);
                                CorpListUtils.setDynamicHeight(corporateListView);
                            }
                        }, 1000);
                    }

                }
                else
                {
                    // With empty text, the full list is rebound with registerData and resized
                    // straight away.
                    AddRequestCorporateAdapter addRequestCorporateAdapter=new AddRequestCorporateAdapter(getActivity(), mAddRequestCorporateModel_List, registerData);
                    corporateListView.setAdapter(addRequestCorporateAdapter);
                    CorpListUtils.setDynamicHeight(corporateListView);
                }
            }

        });

        // Clearing the text fires afterTextChanged with empty text, which already rebinds the full
        // list; the adapter set here then replaces that one.
        cancelIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    searchCorporateEditText.setText("");
                    AddRequestCorporateAdapter addRequestCorporateAdapter=new AddRequestCorporateAdapter(getActivity(), mAddRequestCorporateModel_List, registerData);
                    corporateListView.setAdapter(addRequestCorporateAdapter);
                }
                catch(Exception e)
                {
                    //exception
                }

            }
        });

        // Handles the keyboard's search key with the same filtering as the text watcher and
        // returns true so the key is consumed. Any other action returns false and gets the default
        // handling.
        searchCorporateEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId== EditorInfo.IME_ACTION_SEARCH)
                {
                    if (searchCorporateEditText.getText().toString() != null && searchCorporateEditText.getText().toString().length() > 0)
                    {
                        String text = searchCorporateEditText.getText().toString().toLowerCase();
                        final ArrayList<AddRequestCorporateModel> addReqcorpList=new ArrayList<>();
                        int count=0;
                        Constant.sSectorNameForParsing = "";
                        Constant.sSectorName="";
                        Constant.sIsSectorHeading = "";
                        for(int i=0;i<mAddRequestCorporateModel_List.size();i++)
                        {
                            String sectorName=mAddRequestCorporateModel_List.get(i).getmSectorName();
                            if (!TextUtils.isEmpty(mAddRequestCorporateModel_List.get(i).getCorpName()) && mAddRequestCorporateModel_List.get(i).getCorpName().toLowerCase().contains(text))
                            {
                                if(!TextUtils.isEmpty(sectorName) && !Constant.sSectorNameForParsing.equalsIgnoreCase(sectorName))
                                {
                                    Constant.sSectorNameForParsing=sectorName;
                                    if (count%2 != 0)
                                    {
                                        AddRequestCorporateModel extra = new AddRequestCorporateModel();
                                        count++;
                                    }
                                }
                                addReqcorpList.add(mAddRequestCorporateModel_List.get(i));
                                count++;
                            }

                        }
                        if (addReqcorpList!=null && addReqcorpList.size() % 2 != 0)
                        {
                            AddRequestCorporateModel extra = new AddRequestCorporateModel();
                        }

                        if(addReqcorpList!=null && addReqcorpList.size()>0)
                        {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    corporateListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    corporateListView.onSaveInstanceState();
                                    AddRequestCorporateAdapter addRequestCorporateAdapter=new AddRequestCorporateAdapter(getActivity(), addReqcorpList, registerData);
                                    corporateListView.setAdapter(addRequestCorporateAdapter);
                                    CorpListUtils.setDynamicHeight(corporateListView);
                                }
                            }, 1000);
                        }

                        else
                        {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    corporateListView.setAdapter(null);
                                    CorpListUtils.setDynamicHeight(corporateListView);
                                }
                            }, 1000);
                        }

                    }
                    else
                    {
                        AddRequestCorporateAdapter addRequestCorporateAdapter=new AddRequestCorporateAdapter(getActivity(), mAddRequestCorporateModel_List, registerData);
                        corporateListView.setAdapter(addRequestCorporateAdapter);
                    }

                    // Runs at once; in the filtered case the delayed task resizes again after it
                    // swaps the adapter.
                    CorpListUtils.setDynamicHeight(corporateListView);
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    /**
     * Posts the JSON text from makeJSONData to Constant.sURL plus "SaveEventRequest" with the auth
     * token, off the main thread, then reports the server's message.
     */
    private class AsyncForPostRequest extends AsyncTask<String,Integer,String>
    {
        @Override
        protected void onPreExecute()
        {
            Utility.setLoader(context,"Please wait..");
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Exactly one parameter, the JSON body, is expected.
            String jsonStr=params[0];
            URL url=null;
            String response=null;
            try
            {
                url = new URL(Constant.sURL+"SaveEventRequest");
                // An IOException leaves response null, which onPostExecute treats like an empty
                // reply.
                response=Utility.postDataWithToken(String.valueOf(url), jsonStr,token);
            }

            catch (IOException e)
            {
                //exception
            }
            return response;
        }

        @Override
        protected void onPostExecute(String jsonObj)
        {
            // An empty or null reply gives no toast and no navigation; only the loader is
            // dismissed.
            if(!TextUtils.isEmpty(jsonObj))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    responseMessage=jsonObject.optString("Message");
                    responseStatus=jsonObject.optString("Status");
                    responseStatusCode=jsonObject.optString("StatusCode");
                    // The server's Message is shown whatever the outcome.
                    Utility.showToast(responseMessage,context);

                    // Any Status containing "success" in any case counts as saved, and
                    // Utility.popFragment is then called with the host activity.
                    if (!TextUtils.isEmpty(responseStatus) && responseStatus.toLowerCase().contains("success"))
                    {
                        Home_Screen home_screen=(Home_Screen) context;
                        Utility.popFragment(home_screen);
                    }
                }
                catch (JSONException e)
                {
                    //exception
                }
            }
            // Reached after success, failure, an empty reply and a JSONException alike.
            Utility.dismissLoader(context);
        }
    }

    /**
     * Second step of the load chain. It fetches the event's detail, expands its start and end
     * dates into one row per day, binds the availability and main-track views, and starts the
     * corporate load. The path puts contactId before eventId, as the corporate request does; the
     * saved-request path uses the reverse order.
     */
    public class AsynClassForEventDetail extends AsyncTask<String, Integer,String>
    {
        @Override
        protected void onPreExecute()
        {
            Utility.setLoader(context,"Please wait..");
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Stays null if getData throws; onPostExecute then neither parses nor starts the
            // corporate step.
            String jsonStr=null;
            try
            {
                jsonStr=Utility.getData( Constant.sURL + "Events/viewEventbyID/" +contactId+"/" + eventId, token);
            }
            catch (Exception e)
            {
                //exception
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr)
        {
            // The corporate list load shows the loader again when it starts.
            Utility.dismissLoader(context);
            // A reply equal to "Unable to connect" in any case shows a snackbar. The parse branch
            // below excludes it, so the chain stops there.
            if(!TextUtils.isEmpty(jsonStr) && jsonStr.equalsIgnoreCase("Unable to connect"))
            {
                Utility.showSnackBar(rootView,context, Utility.getVisibleFragment(context));
            }
            try
            {
                if(!TextUtils.isEmpty(jsonStr) && !jsonStr.equalsIgnoreCase("Unable to connect"))
                {
                    // A null array ends the chain here, so the corporate list is never loaded.
                    JSONArray jsonArray=Utility.parseWebResponseAndGetData(jsonStr,context);
                    if(jsonArray!=null)
                    {
                        // Fills dateRangeList and dateTimeModelList, which the adapter below and
                        // the corporate step use.
                        parseAndSet(jsonArray);

                        // With no event days, the availability list is not given a new adapter.
                        if(dateTimeModelList!=null && dateTimeModelList.size()>0)
                        {
                            AddRequestDateTimeAdapter adapter= new AddRequestDateTimeAdapter(getActivity(),dateTimeModelList, registerData);
                            if(adapter!=null)
                            {
                                dateRangeListView.setAdapter(adapter);
                            }
                        }

                        // mEventTrackList comes from the saved request. It is null when no saved
                        // request was parsed and empty when it had no tracks; in both cases the
                        // grid is hidden and the not-found text shown.
                        if(mEventTrackList!=null && mEventTrackList.size()>0)
                        {
                            EventTrackGV_Adapter eventTrackGV_adapter = new EventTrackGV_Adapter(getActivity(),mEventTrackList, registerData);
                            if(eventTrackGV_adapter!=null)
                            {
                                mainTrackNotFoundTV.setVisibility(View.GONE);
                            }
                            mainTrackGridView.setAdapter(eventTrackGV_adapter);
                            mainTrackHeadingTV.setVisibility(View.VISIBLE);
                            mainTrackGridView.setVisibility(View.VISIBLE);
                            mDividerIcon.setVisibility(View.VISIBLE);
                        }

                        else
                        {
                            // INVISIBLE rather than GONE, so the hidden views still take up their
                            // space.
                            mainTrackHeadingTV.setVisibility(View.INVISIBLE);
                            mainTrackGridView.setVisibility(View.INVISIBLE);
                            mDividerIcon.setVisibility(View.INVISIBLE);
                            mainTrackNotFoundTV.setVisibility(View.VISIBLE);
                        }

                        AsynClassForCorporateList classForCorporateList=new AsynClassForCorporateList();
                        classForCorporateList.execute();
                    }
                }
            }

            catch(Exception e)
            {
                //exception
            }
        }

        /**
         * Reads StartDate, EndDate, EventStartTime, EventEndTime and Interval; when the array has
         * several objects, the last non-null one wins. It then lists every day from StartDate
         * forward, one per whole 24-hour span between the two dates, and builds one date-time row
         * per day.
         */
        private void parseAndSet(JSONArray jsonArray)
        {
            try
            {
                String time="";
                // Reset on each parse so days from an earlier load do not carry over.
                dateRangeList = new ArrayList<>();
                if(jsonArray!=null)
                {
                    JSONObject jsonObject = null;

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null)
                        {
                            // optString gives "" for an absent key, and an empty date skips the
                            // range below.
                            startDate = jsonObject.optString("StartDate");
                            endDate= jsonObject.optString("EndDate");
                            eventStartTime = jsonObject.optString("EventStartTime");
                            eventEndTime = jsonObject.optString("EventEndTime");
                            interval=jsonObject.optString("Interval");
                        }
                    }
                }

                // For example, "10:00 AM" and "6:00 PM" give "10:00 AM - 6:00 PM". If either is
                // empty, time stays "" on every row.
                if(eventStartTime!=null && eventStartTime.length()>0 && eventEndTime!=null && eventEndTime.length()>0)
                {
                    time=eventStartTime+" - "+eventEndTime;
                }

                if(startDate!=null && startDate.length()>0 && endDate!=null && endDate.length()>0)
                {
                    // hh is the 1 to 12 hour field and a the AM/PM marker.
                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                    Date date1 = null;
                    Date date2 = null;
                    try
                    {
                        // A parse failure leaves a date null, so no day count is made and
                        // dateRangeList stays empty.
                        date1 = myFormat.parse(startDate);
                        date2 = myFormat.parse(endDate);
                    }
                    catch (ParseException e)
                    {
            /*exception*/
                    }

                    long diff = 0;
                    String dateDiff="";
                    if(date1!=null && date2!=null)
                    {
                        // Whole days come from truncating the absolute gap in milliseconds. For
                        // example, 2 days 5 hours is 190,800,000 ms, which divided by 86,400,000
                        // gives 2, so three rows result: the start plus two. A gap under 24 hours
                        // gives one row. Because of the absolute value, an end before the start
                        // still counts forward from the start.
                        diff = Math.abs(date1.getTime() - date2.getTime());
                        long day =diff / (24 * 60 * 60 * 1000);
                        dateDiff = Long.toString(day);
                    }
                    if(dateDiff!=null && dateDiff.length()>0)
                    {
                        int dateDifferent = Integer.parseInt(dateDiff);
                        if(dateDifferent == 0)
                            dateRangeList.add(startDate);
                        else if (dateDifferent > 0)
                        {
                            dateRangeList.add(startDate);
                            for (int j = 0; j < dateDifferent; j++)
                            {
                                // Each pass re-parses the current startDate, adds one calendar day
                                // and writes the result back to startDate, so successive passes
                                // step forward a day at a time. Every entry uses the same pattern
                                // as the first.
                                SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                                Calendar cal = Calendar.getInstance();
                                try
                                {
                                    // If parsing fails, cal keeps the current time, and the day
                                    // after it is added instead.
                                    cal.setTime(form.parse(startDate));
                                }
                                catch(ParseException e)
                                {
                                    /*Exception*/
                                }
                                cal.add(Calendar.DATE, 1);
                                startDate = form.format(cal.getTime());
                                dateRangeList.add(startDate);
                            }
                        }
                    }
                }
                // The list is rebuilt from dateRangeList. Every row gets the same "start - end" time
                // text and the same interval.
                dateTimeModelList = new ArrayList<>();
                for (int k=0;k<dateRangeList.size();k++)
                {
                    dateTimeModel= new AddRequestDateTimeModel();

                    dateTimeModel.setDate(dateRangeList.get(k));
                    dateTimeModel.setTime(time);
                    dateTimeModel.setInterval(interval);
                    dateTimeModelList.add(dateTimeModel);
                }
            }
            catch(Exception e)
            {
                //exception

            }
        }
    }

    /**
     * First step of the load chain: fetches the saved request data for this event and contact and,
     * once parsed, starts the event-detail step.
     */
    private class AsynClassForPopulatedata extends AsyncTask<String, Integer,String>
    {

        @Override
        protected void onPreExecute()
        {
            Utility.setLoader(context,"Please wait..");
        }

        @Override
        protected String doInBackground(String... params)
        {
            String jsonStr=null;
            try
            {
                // The path lists eventId before contactId, the reverse of the other two GET paths.
                jsonStr= Utility.getData(Constant.sURL + "Events/Viewrequestbycontactid/" + eventId +"/"+ contactId, token);
            }
            catch(Exception e)
            {
                //exception
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr)
        {
            if(!TextUtils.isEmpty(jsonStr))
            {
                JSONArray jsonArray=Utility.parseWebResponseAndGetData(jsonStr,context);
                // A null array means there is no saved request to show. The event detail is loaded
                // directly, registerData stays null and no main tracks are known. An empty response
                // stops the load chain here and hides the loader.
                if(jsonArray!=null)
                {
                    parseAndSetPopulatedData(jsonArray);
                }
                else
                {
                    // The track list is static, so it is cleared here to keep tracks from an
                    // earlier fragment instance from being shown or sent.
                    mEventTrackList = null;
                    AsynClassForEventDetail asynClassForEventDetail=new AsynClassForEventDetail();
                    asynClassForEventDetail.execute();
                }
            }
            else
            {
                Utility.dismissLoader(context);
            }
        }

        /**
         * Builds a new registerData from the first array object. Its ContactDates become date-time
         * models with the saved times, and its MeetingRequest entries become meeting models, each
         * wrapping a corporate model. Its EventTracks replace the static track list. The
         * event-detail task is then started, and the corporate step later marks corporates
         * requested by matching ids against these meetings.
         */
        private void parseAndSetPopulatedData(JSONArray jsonArray)
        {
            try
            {
                // Created before parsing, so the later steps receive a non-null, possibly empty
                // model even when the first element is not an object.
                registerData = new RegisterDataModel();
                if (jsonArray != null)
                {
                    JSONObject jsonObject = null;
                    // Only index 0 is read; any further objects are ignored.
                    jsonObject = jsonArray.optJSONObject(0);
                    if (jsonObject != null)
                    {
                        JSONArray contactDatesArray = jsonObject.optJSONArray("ContactDates");
                        ArrayList<AddRequestDateTimeModel> addReqDateTimeModelList = new ArrayList<>();
                        if (contactDatesArray != null)
                        {

                            for (int i = 0; i < contactDatesArray.length(); i++)
                            {
                                JSONObject contactDateObject = contactDatesArray.optJSONObject(i);
                                if (contactDateObject != null)
                                {
                                    AddRequestDateTimeModel dateTimeModel = new AddRequestDateTimeModel();

                                    // Stored as sent. These rows go into registerData, separate
                                    // from dateTimeModelList, which parseAndSet rebuilds from the
                                    // event's date range.
                                    String date = contactDateObject.optString("Date");
                                    String startTime = contactDateObject.optString("StartTime");
                                    String endTime = contactDateObject.optString("EndTime");
                                    dateTimeModel.setDate(date);
                                    dateTimeModel.setEventStartTime(startTime);
                                    dateTimeModel.setEventEndTime(endTime);
                                    addReqDateTimeModelList.add(dateTimeModel);
                                }
                            }
                        }
                        JSONArray meetingRequestArray = jsonObject.optJSONArray("MeetingRequest");
                        ArrayList<MeetingRequestModel> meetingRequestModelList = new ArrayList<>();
                        if (meetingRequestArray != null)
                        {
                            for (int j = 0; j < meetingRequestArray.length(); j++)
                            {
                                // A meeting model is created for every entry but added only when
                                // the entry is an object.
                                MeetingRequestModel meetingRequestModel = new MeetingRequestModel();

                                JSONObject meetingRequestObject = meetingRequestArray.optJSONObject(j);
                                if (meetingRequestObject != null)
                                {
                                    AddRequestCorporateModel addReqCorpModel = new AddRequestCorporateModel();

                                    JSONObject eventCorporateObject = meetingRequestObject.optJSONObject("EventCorporate");
                                    if (eventCorporateObject != null)
                                    {
                                        String corpName = eventCorporateObject.optString("CorpName");
                                        String corpId=eventCorporateObject.optString("eventCorpID");
                                        // Each id is followed by a comma, so two meetings give
                                        // "id1,id2,". Because the field is only initialised once,
                                        // a second parse in the same fragment keeps appending.
                                        corpIds = corpIds + corpId +",";
                                        addReqCorpModel.setCorpID(corpId);
                                        addReqCorpModel.setCorpName(corpName);
                                        // A saved meeting's corporate is marked requested;
                                        // IsCancelRequest below sets the cancelled flag on its
                                        // own.
                                        addReqCorpModel.setRequested(true);
                                        addReqCorpModel.setAllRepresentatives(eventCorporateObject.optString("AllRepresentatives"));
                                    }

                                    // optString gives "" for an absent key, so absent dates, types
                                    // and flags are stored as empty strings.
                                    String meetingDate = meetingRequestObject.optString("MeetingDate");
                                    String meetingType = meetingRequestObject.optString("MeetingType");
                                    String isScheduled = meetingRequestObject.optString("IsScheduled");
                                    String cancelRequest=meetingRequestObject.optString("IsCancelRequest");
                                    // Only the text "true", in any case, counts as cancelled.
                                    if(!TextUtils.isEmpty(cancelRequest) && cancelRequest.equalsIgnoreCase("true"))
                                    {
                                        addReqCorpModel.setCancelled(true);
                                    }

                                    else
                                    {
                                        addReqCorpModel.setCancelled(false);
                                    }

                                    meetingRequestModel.setmAddReqCorpModel(addReqCorpModel);
                                    meetingRequestModel.setmMeetingDate(meetingDate);
                                    meetingRequestModel.setmMeetingType(meetingType);
                                    meetingRequestModel.setIsScheduled(isScheduled);

                                    meetingRequestModelList.add(meetingRequestModel);
                                }
                            }
                        }
                        JSONArray eventTrackArray = jsonObject.optJSONArray("EventTracks");
                        // Replaced even when EventTracks is absent, leaving an empty list rather
                        // than earlier tracks.
                        mEventTrackList=new ArrayList<>();
                        if(eventTrackArray!=null)
                        {
                            for(int i=0;i<eventTrackArray.length();i++)
                            {
                                String trackId="";
                                EventTrack eventTrack=new EventTrack();
                                JSONObject eventTrackObject = eventTrackArray.optJSONObject(i);
                                if(eventTrackObject!=null)
                                {
                                    // Unlike optString above, getString throws JSONException on an
                                    // absent key. The catch at the end of this method then skips
                                    // the remaining tracks, the registerData setters and the start
                                    // of the event-detail task.
                                    trackId=eventTrackObject.getString("MainTrackId");
                                    String name=eventTrackObject.getString("MainTrackName");
                                    String description=eventTrackObject.getString("MainTrackDescription");
                                    String location=eventTrackObject.getString("MainTrackLocation");
                                    String trackDate=eventTrackObject.getString("MainTrackDate");
                                    String requestStatus=eventTrackObject.getString("MainRequestStatus");
                                    String cEventId = eventTrackObject.getString("EventId");
                                    eventTrack.setmTrackId(trackId);
                                    eventTrack.setmTrackDate(trackDate);
                                    eventTrack.setmRequestStatus(requestStatus);
                                    eventTrack.setmTrackDesc(description);
                                    eventTrack.setmTrackName(name);
                                    eventTrack.setmTrackLocation(location);
                                    eventTrack.setmEventID(cEventId);
                                    // Only "pending", in any case, leaves a track unselected. Any
                                    // other status, empty included, selects it, and makeJSONData
                                    // then sends it as "yes".
                                    if (!TextUtils.isEmpty(requestStatus) && requestStatus.equalsIgnoreCase("pending"))
                                    {
                                        eventTrack.setMisSelected(false);
                                    }
                                    else
                                    {
                                        eventTrack.setMisSelected(true);
                                    }
                                    mEventTrackList.add(eventTrack);
                                }
                            }
                        }

                        // Set only when the first array element is an object; otherwise
                        // registerData stays empty.
                        registerData.setmAddReqDateTimeModelList(addReqDateTimeModelList);
                        registerData.setmMeetingRequestModelList(meetingRequestModelList);
                        registerData.setmEventTrackList(mEventTrackList);
                    }
                }
                // Started even when nothing was parsed, as long as nothing above threw.
                AsynClassForEventDetail asynClassForEventDetail = new AsynClassForEventDetail();
                asynClassForEventDetail.execute();
            }
            catch (Exception e)
            {
                // exception

            }
        }
    }

    /**
     * Reformats a date string from one SimpleDateFormat pattern to another. From "dd/MM/yyyy" to
     * "yyyy-MM-dd", for example, the day, month and year are reordered with the same numbers.
     * Returns null when the input does not parse; new formatters are made on each call, so nothing
     * is shared between calls.
     */
    public String parseScheduleDate(String inputDate, String oldFormat, String newFormat)
    {
        SimpleDateFormat oldSdf = new SimpleDateFormat(oldFormat);
        SimpleDateFormat newSdf = new SimpleDateFormat(newFormat);
        String formattedDate = null;
        try
        {
            formattedDate = newSdf.format(oldSdf.parse(inputDate));
        }
        catch (ParseException e)
        {
            /*do nothing*/
        }
        return formattedDate;
    }

    /**
     * Each onPreExecute in the chain shows the loader again. This task's onPostExecute and the
     * post request's onPostExecute dismiss it whatever the response was; the earlier tasks dismiss
     * it where the chain stops.
     */
    private class AsynClassForCorporateList extends AsyncTask<String, Integer,String>
    {
        @Override
        protected void onPreExecute()
        {
            Utility.setLoader(context,"Please wait..");
        }

        @Override
        protected String doInBackground(String... params)
        {
            String jsonStr=null;
            try
            {
                // The path order is contactId then eventId, as in the event-detail request.
                jsonStr= Utility.getData(Constant.sURL + "Events/ViewCorporatebyEvent/" +contactId+"/"+ eventId, token);
            }
            catch (Exception e)
            {
                //exception
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr)
        {
            // An empty reply or a null array leaves the corporate list unbound and the main
            // layouts as they were; the loader is dismissed either way.
            if(!TextUtils.isEmpty(jsonStr))
            {
                JSONArray jsonArray=Utility.parseWebResponseAndGetData(jsonStr,context);
                if(jsonArray!=null)
                {
                    parseAndSetCorporate(jsonArray);
                }
            }
            Utility.dismissLoader(context);
        }

        /**
         * Builds the static corporate list from the reply, one model per object, and binds it.
         * Each model gets its id, name, representatives, sector, and its own dates converted from
         * dd/MM/yyyy to d/M/yyyy, the form filterCorp compares. It also gets the shared
         * dateRangeList and is marked requested when a saved meeting names the same corporate id,
         * ignoring case.
         */
        private void parseAndSetCorporate(JSONArray jsonArray)
        {
            // These global sector fields are reset before parsing, as the search handlers also do.
            Constant.sSectorName = "";
            Constant.sSectorNameForParsing = "";
            Constant.sIsSectorHeading = "";
            try
            {
                // Replaced wholesale, so models from a previous load, with their selections, are
                // dropped.
                mAddRequestCorporateModel_List=new ArrayList<>();
                if (jsonArray!=null)
                {
                    JSONObject jsonObject=null;
                    int count=0;
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        jsonObject=jsonArray.optJSONObject(i);

                        if(jsonObject!=null)
                        {
                            String corpId=jsonObject.optString("eventCorpID");
                            corporateModel = new AddRequestCorporateModel();

                            corporateModel.setCorpID(jsonObject.optString("eventCorpID"));
                            corporateModel.setCorpName(jsonObject.optString("CorpName"));
                            corporateModel.setAllRepresentatives(jsonObject.optString("AllRepresentatives"));
                            // Every corporate starts with IsScheduled "false".
                            corporateModel.setIsScheduled("false");

                            JSONArray corpDatesArray = jsonObject.optJSONArray("CorpDates");
                            // Without CorpDates, the model's date list is left unset.
                            if(corpDatesArray!=null)
                            {
                                ArrayList<String> corpDatesList = new ArrayList<>();
                                for (int j = 0; j < corpDatesArray.length(); j++)

                                {
                                    String corpDateString = corpDatesArray.optString(j);
                                    if (!TextUtils.isEmpty(corpDateString))
                                    {
                                        // Converting here lets these strings equal
                                        // getAllSeclectedDates' output; for example, day 05 of
                                        // month 03 becomes 5/3. Entries that come back empty are
                                        // dropped.
                                        String formatedDate = Utility.parseScheduleDate(corpDateString, "dd/MM/yyyy", "d/M/yyyy");
                                        if (!TextUtils.isEmpty(formatedDate))
                                        {
                                            corpDatesList.add(formatedDate);
                                        }
                                    }
                                }
                                corporateModel.setCorpDatesList(corpDatesList);
                            }
                            String sectorName = jsonObject.optString("Sector");
                            corporateModel.setmSectorName(sectorName);
                            // Every model receives the same dateRangeList object.
                            corporateModel.setDateRangeList(dateRangeList);


                            ArrayList<MeetingRequestModel> meetingRequestModelList = null;
                            // registerData is null when no saved request was parsed, and then no
                            // corporate is marked requested.
                            if(registerData!=null)
                                meetingRequestModelList= registerData.getmMeetingRequestModelList();
                            if(meetingRequestModelList!=null && meetingRequestModelList.size()>0)
                            {
                                for(int k=0;k<meetingRequestModelList.size();k++)
                                {
                                    AddRequestCorporateModel addReqCorpModel = meetingRequestModelList.get(k).getmAddReqCorpModel();
                                    if (addReqCorpModel!=null)
                                    {
                                        String rCorpId = addReqCorpModel.getCorpID();
                                        // Both ids must be non-empty, and the first match ends the
                                        // search.
                                        if( !TextUtils.isEmpty(rCorpId) && !TextUtils.isEmpty(corpId) && rCorpId.equalsIgnoreCase(corpId))
                                        {
                                            corporateModel.setRequested(true);
                                            break;
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(sectorName) && !Constant.sSectorNameForParsing.equalsIgnoreCase(sectorName))
                            {
                                Constant.sSectorNameForParsing=sectorName;
                                if (count % 2 != 0)
                                {
                                    AddRequestCorporateModel extra = new AddRequestCorporateModel();
                                    count++;
                                }
                            }
                            mAddRequestCorporateModel_List.add(corporateModel);
                            count++;
                        }
                    }

                    if(mAddRequestCorporateModel_List!=null && mAddRequestCorporateModel_List.size()%2 != 0)
                    {
                        AddRequestCorporateModel extra = new AddRequestCorporateModel();
                    }

                }

                // Only a non-empty list is bound. The date list, track grid and corporate list are
                // then sized to their content and the main layouts made visible, so with no
                // corporates those layouts keep the visibility they had.
                if(mAddRequestCorporateModel_List!=null && mAddRequestCorporateModel_List.size()>0)
                {
                    corporateListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    corporateListView.onSaveInstanceState();
                    AddRequestCorporateAdapter addRequestCorporateAdapter=new AddRequestCorporateAdapter(getActivity(), mAddRequestCorporateModel_List, registerData);
                    addRequestCorporateAdapter.notifyDataSetChanged();
                    corporateListView.setAdapter(addRequestCorporateAdapter);
                    ListUtils.setDynamicHeight(dateRangeListView);
                    ListUtils.setDynamicHeight(mainTrackGridView);
                    CorpListUtils.setDynamicHeight(corporateListView);
                    corporateListView.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.VISIBLE);
                    fullScreenLayout.setVisibility(View.VISIBLE);
                }
            }
            catch(Exception e)
            {
                //exception
            }
        }
    }

    /**
     * Sets a list's or grid's layout height to the measured total of its items plus fixed padding,
     * in pixels.
     */
    public static class ListUtils
    {
        /**
         * Each row view is created fresh from the adapter and measured with unspecified width and
         * height through measure(0,0), so rows size to their own content. For example, three 40 px
         * rows give 120 + 50 = 170 px. Dividers are not counted, unlike CorpListUtils. Without an
         * adapter, the height is left unchanged.
         */
        public static void setDynamicHeight(ListView mListView)
        {
            ListAdapter mListAdapter = mListView.getAdapter();
            if (mListAdapter == null)
            {
                // when adapter is null
                return;
            }
            int height = 0;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < mListAdapter.getCount(); i++)
            {
                View listItem = mListAdapter.getView(i, null, mListView);
                listItem.measure(0,0);
                height += listItem.getMeasuredHeight();

            }
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = height + 50;
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }

        /**
         * Treats the grid as two columns, with rows = items / 2 rounded up, so 5 items give 3 rows
         * and 4 give 2. Only the first `rows` item views are measured, one per row, each adding
         * its height plus 50 px, with 50 px more at the end. For example, three measured items of
         * 60 px give 3 × (60 + 50) + 50 = 380 px.
         */
        public static void setDynamicHeight(GridView gridView)
        {
            ListAdapter listAdapter = gridView.getAdapter();
            if (listAdapter == null)
            {
                // pre-condition
                return;
            }
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(gridView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            int items = listAdapter.getCount();
            int rows = 0;
            int columns=2;
            int verticalSpace =50 ;

            if(items%columns!=0)
            {
                // Integer division comes first, so the float holds a whole number, and adding 1
                // rounds an odd count up.
                float quontet=Integer.valueOf(items/2);
                rows = (int)(quontet + 1);
            }
            else
            {
                float quontet =Integer.valueOf(items/2);
                rows= (int)quontet;
            }

            for (int x = 0; x < rows; x++)
            {
                View listItem = listAdapter.getView(x, null, gridView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight() + verticalSpace;

            }

            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight + verticalSpace;
            gridView.setLayoutParams(params);
            gridView.requestLayout();
        }
    }
    /**
     * Same measuring approach as ListUtils, used for the corporate list.
     */
    public static class CorpListUtils
    {
        /**
         * Adds the list's divider height for each row and 100 px at the end; for example, four 80
         * px rows with a 2 px divider give 4 × 82 + 100 = 428 px. With no adapter, as after
         * setAdapter(null), the height is left untouched.
         */
        public static void setDynamicHeight(ListView mListView)
        {
            ListAdapter mListAdapter = mListView.getAdapter();
            if (mListAdapter == null)
            {
                // when adapter is null
                return;
            }
            int height = 0;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < mListAdapter.getCount(); i++)
            {
                View listItem = mListAdapter.getView(i, null, mListView);
                listItem.measure(0,0);
                height += mListView.getDividerHeight() + listItem.getMeasuredHeight();

            }
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            height = height + 100;
            params.height = height;
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }

        /**
         * Same two-column calculation as the GridView method in ListUtils.
         */
        public static void setDynamicHeight(GridView gridView)
        {
            ListAdapter listAdapter = gridView.getAdapter();
            if (listAdapter == null)
            {
                // pre-condition
                return;
            }
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(gridView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            int items = listAdapter.getCount();
            int rows = 0;
            int columns=2;
            int verticalSpace =50 ;

            if(items%columns!=0)
            {
                float quontet=Integer.valueOf(items/2);
                rows = (int)(quontet + 1);
            }
            else
            {
                float quontet =Integer.valueOf(items/2);
                rows= (int)quontet;
            }

            for (int x = 0; x < rows; x++)
            {
                View listItem = listAdapter.getView(x, null, gridView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight() + verticalSpace;

            }

            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight + verticalSpace;
            gridView.setLayoutParams(params);
            gridView.requestLayout();
        }
    }

    /**
     * Disables every corporate and gives each a copy of the current dateListToShow, then rebinds the list
     * and resizes it.
     */
    public void setBlankAvailableDates()
    {
        try
        {
            if (mAddRequestCorporateModel_List!=null && mAddRequestCorporateModel_List.size() > 0)
            {
                for (int i = 0; i < mAddRequestCorporateModel_List.size(); i++)
                {
                    AddRequestCorporateModel addRequestCorporateModel = mAddRequestCorporateModel_List.get(i);

                    if (addRequestCorporateModel != null)
                    {

                        // Each corporate gets its own copy, so pruning one corporate's list in
                        // filterCorps cannot change another's list or the field.
                        addRequestCorporateModel.setDateListToShow(new ArrayList<>(dateListToShow));
                        addRequestCorporateModel.setEnable(false);
                    }
                }
                this.corporateListView.setAdapter(null);
                AddRequestCorporateAdapter addRequestCorporateAdapter=new AddRequestCorporateAdapter(getActivity(), mAddRequestCorporateModel_List, this.registerData);
                corporateListView.setAdapter(addRequestCorporateAdapter);
                CorpListUtils.setDynamicHeight(corporateListView);
            }

        }
        catch (Exception e)
        {
            // exception
        }
    }

    /**
     * Static lookup into the corporate list. Returns the index of the first model whose id equals
     * corpId ignoring case, or -1 for an empty id, an unloaded list or no match. A null element
     * throws inside the loop, and the catch then also yields -1.
     */
    public static int getPositionById(String corpId)
    {
        int position = -1;
        try
        {
            if ((!TextUtils.isEmpty(corpId)) && (mAddRequestCorporateModel_List != null))
            {
                for (int i = 0; i < mAddRequestCorporateModel_List.size(); i++)
                {
                    AddRequestCorporateModel addRequestCorporateModel = mAddRequestCorporateModel_List.get(i);
                    String modelCorpId = addRequestCorporateModel.getCorpID();
                    if (!TextUtils.isEmpty(modelCorpId) && modelCorpId.equalsIgnoreCase(corpId))
                    {
                        return i;
                    }
                }
            }
        }
        catch(Exception e)
        {
            // exception
        }
        return position;
    }
}
