/*
 * Holds one meeting slot as plain strings (company name, location, date, start and end, slot type)
 * plus a list of representative strings. Every field stays null until its setter runs, and nothing
 * is parsed or checked, so the date and times keep whatever text format the caller gives them.
 */
package research.srtek.com.research.model;

import java.util.ArrayList;

public class Schedule_Model {
    private String corpName, location, meetingDate, slotEnd, slotStart, slotType;
    private ArrayList<String> representativeList;

    public String getCorpName() { return corpName; }
    public String getLocation() { return location; }
    public String getMeetingDate() { return meetingDate; }
    public ArrayList<String> getRepresentativeList() { return representativeList; }
    public String getSlotEnd() { return slotEnd; }
    public String getSlotStart() { return slotStart; }
    public String getSlotType() { return slotType; }
    public void setCorpName(String corpName) { this.corpName = corpName; }
    public void setLocation(String location) { this.location = location; }
    public void setMeetingDate(String meetingDate) { this.meetingDate = meetingDate; }
    /**
     * The caller's list object itself is kept, so later changes to that list show through
     * getRepresentativeList.
     */
    public void setRepresentativeList(ArrayList<String> representativeList) { this.representativeList = representativeList; }
    public void setSlotEnd(String slotEnd) { this.slotEnd = slotEnd; }
    public void setSlotStart(String slotStart) { this.slotStart = slotStart; }
    public void setSlotType(String slotType) { this.slotType = slotType; }
}
