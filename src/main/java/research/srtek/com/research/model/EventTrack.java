/*
 * Holds one track of an event: event id, track id, name, date, time, location, description,
 * representatives and request status, plus a selection flag. Values are only stored, and the
 * description and location have setters only.
 */
package research.srtek.com.research.model;

public class EventTrack {
    /**
     * Defaults to false, so a new track starts unselected.
     */
    private boolean misSelected;
    /**
     * The request status is text, so any check on it has to compare strings.
     */
    private String mEventID, mRequestStatus, mTrackDate, mTrackDesc, mTrackId, mTrackLocation, mTrackName, mTrackRepresentatives, mTrackTime;

    public boolean isMisSelected() { return misSelected; }
    public void setMisSelected(boolean misSelected) { this.misSelected = misSelected; }
    public String getmEventID() { return mEventID; }
    public void setmEventID(String mEventID) { this.mEventID = mEventID; }
    public String getmRequestStatus() { return mRequestStatus; }
    public void setmRequestStatus(String mRequestStatus) { this.mRequestStatus = mRequestStatus; }
    public String getmTrackDate() { return mTrackDate; }
    public void setmTrackDate(String mTrackDate) { this.mTrackDate = mTrackDate; }
    public void setmTrackDesc(String mTrackDesc) { this.mTrackDesc = mTrackDesc; }
    public String getmTrackId() { return mTrackId; }
    public void setmTrackId(String mTrackId) { this.mTrackId = mTrackId; }
    public void setmTrackLocation(String mTrackLocation) { this.mTrackLocation = mTrackLocation; }
    public String getmTrackName() { return mTrackName; }
    public void setmTrackName(String mTrackName) { this.mTrackName = mTrackName; }
    public String getmTrackRepresentatives() { return mTrackRepresentatives; }
    public void setmTrackRepresentatives(String mTrackRepresentatives) { this.mTrackRepresentatives = mTrackRepresentatives; }
    public String getmTrackTime() { return mTrackTime; }
    public void setmTrackTime(String mTrackTime) { this.mTrackTime = mTrackTime; }
}
