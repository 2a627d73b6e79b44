/*
 * Holds one calendar entry: the event it belongs to, its type, location, date and time, slot start
 * and end, a meeting total and an update date. Every value is a string read and written through
 * plain accessors.
 */
package research.srtek.com.research.model;

public class Calendar_Model {
    private String date, eventID, eventName, eventType, id, location, slotEnd, slotStart, time, totalMeetings, updatedDate;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getEventID() { return eventID; }
    public void setEventID(String eventID) { this.eventID = eventID; }
    public String getEventName() { return eventName; }
    public void setEventName(String eventName) { this.eventName = eventName; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    /**
     * The accessor pair is named ID, while the field it backs is id.
     */
    public String getID() { return id; }
    public void setID(String id) { this.id = id; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getSlotEnd() { return slotEnd; }
    public void setSlotEnd(String slotEnd) { this.slotEnd = slotEnd; }
    public String getSlotStart() { return slotStart; }
    public void setSlotStart(String slotStart) { this.slotStart = slotStart; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    /**
     * totalMeetings is text, so a count must be parsed before any arithmetic.
     */
    public String getTotalMeetings() { return totalMeetings; }
    public String getUpdatedDate() { return updatedDate; }
    public void setTotalMeetings(String totalMeetings) { this.totalMeetings = totalMeetings; }
    public void setUpdatedDate(String updatedDate) { this.updatedDate = updatedDate; }
}
