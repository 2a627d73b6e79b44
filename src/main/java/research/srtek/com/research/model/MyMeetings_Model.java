/*
 * Holds one row of the user's meeting list: contact and corporate names, meeting id, status, date
 * and time, all as text. Status and time have setters only.
 */
package research.srtek.com.research.model;

public class MyMeetings_Model {
    private String contactName, corporateName, mettingId, mettingStatus, lDate, lTime;

    public String getContactName() { return contactName; }
    public void setContactName(String contactName) { this.contactName = contactName; }
    public String getCorporateName() { return corporateName; }
    public void setCorporateName(String corporateName) { this.corporateName = corporateName; }
    public String getMettingId() { return mettingId; }
    public void setMettingId(String mettingId) { this.mettingId = mettingId; }
    public void setMettingStatus(String mettingStatus) { this.mettingStatus = mettingStatus; }
    public String getlDate() { return lDate; }
    public void setlDate(String lDate) { this.lDate = lDate; }
    public void setlTime(String lTime) { this.lTime = lTime; }
}
