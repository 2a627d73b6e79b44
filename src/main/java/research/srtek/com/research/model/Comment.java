/*
 * Holds one comment on a meeting: its text, time, id and type, plus the contact, meeting and user
 * it belongs to. The contact, meeting and user ids have setters only.
 */
package research.srtek.com.research.model;

public class Comment {
    private String comment, commentDateTime, commentId, commentType, contactId, meetingId, userId;

    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getCommentDateTime() { return commentDateTime; }
    public void setCommentDateTime(String commentDateTime) { this.commentDateTime = commentDateTime; }
    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public String getCommentType() { return commentType; }
    public void setCommentType(String commentType) { this.commentType = commentType; }
    public void setContactId(String contactId) { this.contactId = contactId; }
    public void setMeetingId(String meetingId) { this.meetingId = meetingId; }
    public void setUserId(String userId) { this.userId = userId; }
}
