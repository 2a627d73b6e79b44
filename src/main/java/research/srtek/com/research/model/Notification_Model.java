/*
 * Holds one notification: the item it refers to, a title, description and type, a read marker and
 * a timestamp. Every value, the read marker included, is text with a plain getter and setter.
 */
package research.srtek.com.research.model;

public class Notification_Model {
    private String itemID, notiDesc, notiTitle, notiType, readTag, timeStamp;

    public String getItemID() { return itemID; }
    public void setItemID(String itemID) { this.itemID = itemID; }
    public String getNotiDesc() { return notiDesc; }
    public void setNotiDesc(String notiDesc) { this.notiDesc = notiDesc; }
    public String getNotiTitle() { return notiTitle; }
    public void setNotiTitle(String notiTitle) { this.notiTitle = notiTitle; }
    public String getNotiType() { return notiType; }
    public void setNotiType(String notiType) { this.notiType = notiType; }
    public String getReadTag() { return readTag; }
    public void setReadTag(String readTag) { this.readTag = readTag; }
    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
}
