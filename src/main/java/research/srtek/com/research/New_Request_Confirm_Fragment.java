/*
 * Second step of a new meeting request: it shows the company and representatives passed in the
 * arguments, lets the user pick a date (today or later) and a time, and collects venue and remarks
 * before handing everything to MeetingDetail_Submit_Request. The date listener stores the chosen
 * day in selectedDate and clears any time, so a date has to be chosen before a time. The time
 * listener then checks the picked time against selectedDate and the current clock. The confirm
 * button copies the view contents into fields and checks date, time, venue and remarks in that
 * order, showing a toast for the first one missing. Values kept in those fields are written back
 * into the views when onCreateView runs again on the same instance.
 */
package research.srtek.com.research;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class New_Request_Confirm_Fragment extends Fragment {
    /**
     * dateText and timeText are filled only when the confirm button succeeds. onCreateView uses
     * them to refill the date and time views when the view is rebuilt, such as on returning from
     * the back stack.
     */
    String corpName, corpId, representativeId, representative, dateText, timeText, remarks, venue, teaserId, corpStatus;
    TextView companyNameView, representativeNameView, dateView, timeView, venueHeadingView;
    LinearLayout dateLayout, timeLayout;
    EditText remarksEditText, venueEditText;
    Button confirmButton;
    /**
     * Set to the chosen year, month and day by dateSetListener.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * selectedDate is the picked day at midnight, set by dateSetListener. today is the current day
     * at midnight, set again on each time selection. Both come from parsing a dd/MM/yyyy string,
     * so comparing them compares whole days.
     */
    Date selectedDate, today;
    View rootView;
    Context context;

    Typeface mediumFont, boldFont;
    TextView companyHeadingView, representativeHeadingView, dateHeadingView, timeHeadingView, remarksHeadingView;
    /**
     * Session token and contact id, read from MyApplication in onCreateView.
     */
    private String mToken, mContactId;

    /**
     * Must run after rootView is inflated and context is set, because it looks up every view in
     * rootView and loads the fonts through context.
     */
    private void instantiateViews() {
        companyHeadingView = (TextView) rootView.findViewById(R.id.CompanyHeadingTV);
        representativeHeadingView = (TextView) rootView.findViewById(R.id.RepresentativeHeadingTV);
        dateHeadingView = (TextView) rootView.findViewById(R.id.DateHeadingTV);
        timeHeadingView = (TextView) rootView.findViewById(R.id.TimeHeadingTV);
        remarksHeadingView = (TextView) rootView.findViewById(R.id.RemarksHeadingTV);

        companyNameView = (TextView) rootView.findViewById(R.id.CompanyNameTV);
        representativeNameView = (TextView) rootView.findViewById(R.id.RepresentativeNameTV);
        dateView = (TextView) rootView.findViewById(R.id.DateTV);
        timeView = (TextView) rootView.findViewById(R.id.TimeTV);
        venueHeadingView = (TextView) rootView.findViewById(R.id.venueHeadingTV);

        remarksEditText = (EditText) rootView.findViewById(R.id.RemarksET);
        // The remarks field is set up to offer a keyboard action labelled DONE.
        remarksEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        remarksEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        remarksEditText.setImeActionLabel("DONE", EditorInfo.IME_ACTION_DONE);
        venueEditText = (EditText) rootView.findViewById(R.id.venueET);

        confirmButton = (Button) rootView.findViewById(R.id.ConfirmBT);

        dateLayout = (LinearLayout) rootView.findViewById(R.id.DateLayout);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.TimeLayout);

        /*---------Fonts Applied Here-------------*/
        mediumFont = Utility.getMediumFont(context);
        boldFont = Utility.getBoldFont(context);

        companyHeadingView.setTypeface(boldFont);
        representativeHeadingView.setTypeface(boldFont);
        dateHeadingView.setTypeface(boldFont);
        timeHeadingView.setTypeface(boldFont);
        remarksHeadingView.setTypeface(boldFont);
        venueHeadingView.setTypeface(boldFont);

        venueEditText.setTypeface(mediumFont);
        companyNameView.setTypeface(mediumFont);
        representativeNameView.setTypeface(mediumFont);
        dateView.setTypeface(mediumFont);
        timeView.setTypeface(mediumFont);
        remarksEditText.setTypeface(mediumFont);
        confirmButton.setTypeface(mediumFont);
        /*---------Fonts Applied Here-------------*/
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment transaction adds the view to its
        // container.
        rootView = inflater.inflate(R.layout.new_request_confirm_fragment, container, false);
        context = getActivity();
        instantiateViews();

        //getting extras from previous fragment
        if (getArguments() != null) {
            corpName = getArguments().getString("CorpName");
            corpId = getArguments().getString("CorpId");
            representative = getArguments().getString("Representative");
            representativeId = getArguments().getString("RepresentativeID");
            corpStatus = getArguments().getString("CorpStatus");
            companyNameView.setText(corpName);
            representativeNameView.setText(representative);
            // TeaserID is kept only when non-empty, so the outgoing bundle carries it only in that
            // case.
            if (getArguments().getString("TeaserID") != null && getArguments().getString("TeaserID").length() > 0) {
                teaserId = getArguments().getString("TeaserID");
            }
            if (getArguments().getString("MeetingDateTime") != null && getArguments().getString("MeetingDateTime").length() > 0) {

            }
        }

        //Only thing to notice above, is that an arguments are extracted only if it is not null




        /*---------Additional UI operations are here-------------*/
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        if (myApplication != null) {
            mToken = myApplication.getmToken();
            mContactId = myApplication.getmContactId();
        }

        // Adjusts the shared header held in static fields of Home_Screen: the back icon and
        // mMgrIcon are shown, the title is set to New Request, and the menu, add, next, search and
        // mEdelIcon icons are hidden. The cast requires the host activity to be a Home_Screen.
        Home_Screen activity = (Home_Screen) context;
        if (activity != null) {
            if (Home_Screen.mBackIcon != null) {
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            }
            if (Home_Screen.mMenuIcon != null) {
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mHeaderTV != null) {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("New Request");
            }
            if (Home_Screen.mAddIcon != null) {
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mNextIcon != null) {
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mSearchIcon != null) {
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mEdelIcon != null) {
                Home_Screen.mEdelIcon.setVisibility(View.GONE);
            }
            if (Home_Screen.mMgrIcon != null) {
                Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);
            }
        }

        // Refills date and time from values saved by an earlier successful confirm, for example
        // after pressing back from the submit screen. On a fresh instance both are null and the
        // views stay empty.
        if (dateText != null && dateText.length() > 0) {
            dateView.setText(dateText);
        }
        if (timeText != null && timeText.length() > 0) {
            timeView.setText(timeText);
        }


        // Returning false leaves the editor action to the EditText's default handling.
        remarksEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        /*---------Additional UI operations End Here-------------*/




        //Date Dialog to select preferred date
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the error left by tapping the time row before any date was chosen.
                dateView.setError(null);
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePicker;
                mDatePicker = new DatePickerDialog(getActivity(), dateSetListener, mYear, mMonth, mDay);
                // The minimum is one second before now, which blocks earlier days while keeping
                // today selectable. The picker opens on the current date.
                mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);//Disable previous dates
                mDatePicker.show();

            }
        });

        //Time Dialog to select preferred time
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A time can only be checked against a chosen day, so the time dialog does not
                // open until the date view has text.
                if (dateView.getText().toString().length() == 0) {
                    dateView.setError("Please select date first");
                } else {
                    final Calendar currentTime = Calendar.getInstance();
                    int hr = currentTime.get(Calendar.HOUR_OF_DAY);
                    int min = currentTime.get(Calendar.MINUTE);

                    // Opens at the current hour and minute. The callback below checks the picked
                    // time itself against selectedDate and the clock.
                    RangeTimePickerDialog mTimePicker = new RangeTimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Current hour and minute at the moment the user confirms, not when
                            // the dialog opened.
                            Calendar mcurrentTime = Calendar.getInstance();
                            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                            int minutes = mcurrentTime.get(Calendar.MINUTE);
                            String mintote = "";

                            // Formatting now as dd/MM/yyyy and parsing it back drops the time of
                            // day, so today becomes midnight and can be compared with
                            // selectedDate.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            String dateFormat1 = dateFormat.format(new Date());
                            try {
                                today = dateFormat.parse(dateFormat1);
                            } catch (ParseException e) { }

                            int minute1;
                            // mintote is the two-digit minute used for display, and minute1 parses
                            // it back, so it equals minute. Example: minute 5 gives mintote 05 and
                            // minute1 5, and hour 9 displays as 9:05 because the hour is not
                            // padded.
                            if (minute < 10) {
                                mintote = "0" + String.valueOf(minute);
                                minute1 = Integer.parseInt(mintote);
                            } else {
                                mintote = String.valueOf(minute);
                                minute1 = Integer.parseInt(mintote);
                            }

                            // A later day accepts any time. Today needs a later hour, or the same
                            // hour with minute1 at least the current minute. Anything else clears
                            // the time and alerts.
                            if (selectedDate.after(today)) {
                                timeView.setText(hourOfDay + ":" + mintote);
                            } else if (selectedDate.equals(today)) {
                                if (hourOfDay > hour) {
                                    timeView.setText(hourOfDay + ":" + mintote);
                                } else if (hourOfDay == hour) {
                                    if (minute1 >= minutes) {
                                        timeView.setText(hourOfDay + ":" + mintote);
                                    } else {
                                        timeView.setText("");
                                        Utility.showAlert("Please select future time", getActivity());
                                    }
                                } else {
                                    timeView.setText("");
                                    Utility.showAlert("Please select future time", getActivity());
                                }
                            } else {
                                timeView.setText("");
                                Utility.showAlert("Please select future time", getActivity());
                            }

                        }
                    }, hr, min, true);//Yes 24 hour time

                    mTimePicker.setTitle("Select time");
                    mTimePicker.show();

                }


            }
        });

        //Method call to accept the data and pass to next fragment
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies the displayed names back into the fields, keeping the values from the
                // arguments when a view is empty.
                if (!TextUtils.isEmpty(companyNameView.getText().toString()))
                    corpName = companyNameView.getText().toString();
                if (!TextUtils.isEmpty(representativeNameView.getText().toString()))
                    representative = representativeNameView.getText().toString();
                // Checks run in the order date, time, venue, remarks, and each else branch names
                // the first missing value. Navigation happens only when all four are non-empty.
                // Each value that passes is stored in its field, which onCreateView reuses when
                // the view is rebuilt.
                if (!TextUtils.isEmpty(dateView.getText().toString())) {
                    dateText = dateView.getText().toString();
                    if (!TextUtils.isEmpty(timeView.getText().toString())) {
                        timeText = timeView.getText().toString();

                        if (!TextUtils.isEmpty(venueEditText.getText().toString())) {
                            venue = venueEditText.getText().toString();
                            if (!TextUtils.isEmpty(remarksEditText.getText().toString())) {
                                remarks = remarksEditText.getText().toString();

                                // Replaces the content of containerView and pushes the step onto
                                // the back stack, so back returns to this screen with this
                                // instance's fields intact.
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                MeetingDetail_Submit_Request submitRequestFragment = new MeetingDetail_Submit_Request();
                                Bundle bundle = new Bundle();
                                // The company name goes out under the key Company, though it
                                // arrived as CorpName. CorpId and CorpStatus are always put, even
                                // when null, while the other keys are put only when non-empty.
                                if (!TextUtils.isEmpty(corpName)) {
                                    bundle.putString("Company", corpName);
                                }
                                bundle.putString("CorpId", corpId);
                                bundle.putString("CorpStatus", corpStatus);

                                if (!TextUtils.isEmpty(representative)) {
                                    bundle.putString("Representative", representative);
                                }
                                if (!TextUtils.isEmpty(representativeId)) {
                                    bundle.putString("RepresentativeID", representativeId);
                                }
                                if (!TextUtils.isEmpty(dateText)) {
                                    bundle.putString("Date", dateText);
                                }
                                if (!TextUtils.isEmpty(timeText)) {
                                    bundle.putString("Time", timeText);
                                }
                                if (!TextUtils.isEmpty(remarks)) {
                                    bundle.putString("Remark", remarks);
                                }
                                if (!TextUtils.isEmpty(venue)) {
                                    bundle.putString("Venue", venue);
                                }
                                if (teaserId != null && teaserId.length() > 0) {
                                    bundle.putString("TeaserID", teaserId);
                                }

                                submitRequestFragment.setArguments(bundle);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.replace(R.id.containerView, submitRequestFragment, "MeetingDetail_Submit_Request").commit();

                            } else {
                                Toast.makeText(context, "Please enter remarks", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "Please enter venue", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, "Please select preferred time", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please select preferred date", Toast.LENGTH_LONG).show();
                }
            }
        });


        return rootView;
    }


    /**
     * Called when the user confirms the date dialog. The text is not zero-padded and monthOfYear
     * counts from 0, so day 5 with monthOfYear 2 shows as 5/3/ followed by the year. Parsing with
     * dd/MM/yyyy still accepts the single digits and gives selectedDate at midnight of that day.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            int month = monthOfYear + 1;
            int day = dayOfMonth;
            dateView.setText((day) + "/" + (month) + "/" + year);

            String dateText = (day) + "/" + (month) + "/" + year;

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            try {
                selectedDate = format.parse(dateText);
            } catch (ParseException e) { }
            // Any earlier time was checked against the previous date, so it is cleared and must be
            // picked again.
            timeView.setText("");
        }
    };

    /**
     * Parses timeStr with inpuFormat and reformats it with requiredFormat. For example, 14:05 with
     * HH:mm and hh:mm a gives 02:05 PM in an English locale. A parse failure returns null, and an
     * invalid pattern throws from the SimpleDateFormat constructor, which sits outside the try.
     */
    public String parseScheduleTime(String timeStr, String inpuFormat, String requiredFormat) {
        String parsedDate = null;
        SimpleDateFormat sdfInput = new SimpleDateFormat(inpuFormat);
        SimpleDateFormat sdfRequired = new SimpleDateFormat(requiredFormat);
        try {
            parsedDate = sdfRequired.format(sdfInput.parse(timeStr));
        } catch (Exception e) { }
        return parsedDate;
    }
}
