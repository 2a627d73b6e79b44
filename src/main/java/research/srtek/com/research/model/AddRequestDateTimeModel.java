/*
 * Holds one date-and-time slot for a meeting request: the date, the event's start and end, an
 * interval, the start and end picked within it, a time text, and whether the slot is selected.
 * Every field is text except the selection flag.
 */
package research.srtek.com.research.model;

public class AddRequestDateTimeModel {
    private String date, eventEndTime, eventStartTime, interval, selectedEndTime, selectedStartTime, time;
    /**
     * Defaults to false, so a new slot starts unselected.
     */
    private boolean mIsSelected;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getEventEndTime() { return eventEndTime; }
    public void setEventEndTime(String eventEndTime) { this.eventEndTime = eventEndTime; }
    public String getEventStartTime() { return eventStartTime; }
    public void setEventStartTime(String eventStartTime) { this.eventStartTime = eventStartTime; }
    public String getInterval() { return interval; }
    public void setInterval(String interval) { this.interval = interval; }
    public String getSelectedEndTime() { return selectedEndTime; }
    public void setSelectedEndTime(String selectedEndTime) { this.selectedEndTime = selectedEndTime; }
    public String getSelectedStartTime() { return selectedStartTime; }
    public void setSelectedStartTime(String selectedStartTime) { this.selectedStartTime = selectedStartTime; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public boolean ismIsSelected() { return mIsSelected; }
    public void setmIsSelected(boolean mIsSelected) { this.mIsSelected = mIsSelected; }
}
