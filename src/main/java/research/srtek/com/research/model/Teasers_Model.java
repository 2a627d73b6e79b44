/*
 * Holds one teaser entry: the corporate it concerns and its id, a title and description, meeting
 * city and date, start and end dates, and two string lists of corporate contacts and corporate
 * ids. Every value is stored as given, with no date parsing; start and end dates can be set but
 * have no getter here.
 */
package research.srtek.com.research.model;

import java.util.ArrayList;

public class Teasers_Model {
    /**
     * Both lists are kept by reference and stay null until set, so code reading them must handle
     * null, and changes made to a list after setting it show through its getter.
     */
    private ArrayList<String> corpContact, corpIDList;
    private String corpId, corporate, description, endDate, meetingCity, meetingDate, startDate, teaserID, title;

    public ArrayList<String> getCorpContact() { return corpContact; }
    public void setCorpContact(ArrayList<String> corpContact) { this.corpContact = corpContact; }
    public ArrayList<String> getCorpIDList() { return corpIDList; }
    public void setCorpIDList(ArrayList<String> corpIDList) { this.corpIDList = corpIDList; }
    public String getCorpId() { return corpId; }
    public void setCorpId(String corpId) { this.corpId = corpId; }
    public String getCorporate() { return corporate; }
    public void setCorporate(String corporate) { this.corporate = corporate; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getMeetingCity() { return meetingCity; }
    public void setMeetingCity(String meetingCity) { this.meetingCity = meetingCity; }
    public String getMeetingDate() { return meetingDate; }
    public void setMeetingDate(String meetingDate) { this.meetingDate = meetingDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getTeaserID() { return teaserID; }
    public void setTeaserID(String teaserID) { this.teaserID = teaserID; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
