/*
 * Pairs one corporate, held as an AddRequestCorporateModel, with the meeting date and type chosen
 * for it and a scheduled marker. The corporate is held by reference, so edits to it show up
 * wherever it is shared.
 */
package research.srtek.com.research.model;

public class MeetingRequestModel {
    private String isScheduled, mMeetingDate, mMeetingType;
    private AddRequestCorporateModel mAddReqCorpModel;

    public String getIsScheduled() { return isScheduled; }
    public void setIsScheduled(String isScheduled) { this.isScheduled = isScheduled; }
    public AddRequestCorporateModel getmAddReqCorpModel() { return mAddReqCorpModel; }
    public void setmAddReqCorpModel(AddRequestCorporateModel mAddReqCorpModel) { this.mAddReqCorpModel = mAddReqCorpModel; }
    public String getmMeetingDate() { return mMeetingDate; }
    public void setmMeetingDate(String mMeetingDate) { this.mMeetingDate = mMeetingDate; }
    public String getmMeetingType() { return mMeetingType; }
    public void setmMeetingType(String mMeetingType) { this.mMeetingType = mMeetingType; }
}
