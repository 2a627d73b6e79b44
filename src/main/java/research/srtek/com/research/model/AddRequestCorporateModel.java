/*
 * Holds one corporate's entry on the meeting-request screen: its id, name and sector, its
 * representatives, the chosen date and the date lists, and flags for the request's state. Values
 * are only stored and returned, and no method checks them or links them together.
 * MeetingRequestModel holds one of these as its corporate.
 */
package research.srtek.com.research.model;

import java.util.ArrayList;

public class AddRequestCorporateModel {
    /**
     * isScheduled is kept as text, while the other state flags are booleans.
     */
    private String allRepresentatives, choosenDate, corpID, corpName, isScheduled, mSectorName;
    private boolean cancelled, enable, meetingType, requested;
    /**
     * The lists are stored by reference, so changes a caller makes to a list after passing it in
     * show up through the getters.
     */
    private ArrayList<String> corpDatesList, dateListToShow, dateRangeList;

    public String getAllRepresentatives() { return allRepresentatives; }
    public void setAllRepresentatives(String allRepresentatives) { this.allRepresentatives = allRepresentatives; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    public String getChoosenDate() { return choosenDate; }
    public void setChoosenDate(String choosenDate) { this.choosenDate = choosenDate; }
    public ArrayList<String> getCorpDatesList() { return corpDatesList; }
    public void setCorpDatesList(ArrayList<String> corpDatesList) { this.corpDatesList = corpDatesList; }
    public String getCorpID() { return corpID; }
    public void setCorpID(String corpID) { this.corpID = corpID; }
    public String getCorpName() { return corpName; }
    public void setCorpName(String corpName) { this.corpName = corpName; }
    public ArrayList<String> getDateListToShow() { return dateListToShow; }
    public void setDateListToShow(ArrayList<String> dateListToShow) { this.dateListToShow = dateListToShow; }
    public void setDateRangeList(ArrayList<String> dateRangeList) { this.dateRangeList = dateRangeList; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public String getIsScheduled() { return isScheduled; }
    public void setIsScheduled(String isScheduled) { this.isScheduled = isScheduled; }
    public boolean isMeetingType() { return meetingType; }
    public void setMeetingType(boolean meetingType) { this.meetingType = meetingType; }
    public boolean isRequested() { return requested; }
    public void setRequested(boolean requested) { this.requested = requested; }
    public String getmSectorName() { return mSectorName; }
    public void setmSectorName(String mSectorName) { this.mSectorName = mSectorName; }
}
