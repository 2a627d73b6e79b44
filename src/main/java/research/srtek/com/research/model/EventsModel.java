/*
 * Holds one event: its id, name, type, description, start and end dates, start time and request
 * status. Every field is a string, and the start time has a setter only.
 */
package research.srtek.com.research.model;

public class EventsModel {
    private String endDate, eventDesc, eventID, eventName, eventStartTime, eventType, requestStatus, startDate;

    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getEventDesc() { return eventDesc; }
    public void setEventDesc(String eventDesc) { this.eventDesc = eventDesc; }
    public String getEventID() { return eventID; }
    public void setEventID(String eventID) { this.eventID = eventID; }
    public String getEventName() { return eventName; }
    public void setEventName(String eventName) { this.eventName = eventName; }
    public void setEventStartTime(String eventStartTime) { this.eventStartTime = eventStartTime; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getRequestStatus() { return requestStatus; }
    public void setRequestStatus(String requestStatus) { this.requestStatus = requestStatus; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
}
