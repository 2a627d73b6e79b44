package research.srtek.com.research;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker of the meeting request screens.
 */
public class RangeTimePickerDialog extends TimePickerDialog {

    public RangeTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }
}
