/*
 * Bundles three lists: the chosen date-and-time slots, the event tracks and the meeting requests.
 * The lists are held by reference, so changes made to a list after it is set show through the
 * getters. The track list has a setter only.
 */
package research.srtek.com.research.model;

import java.util.ArrayList;

public class RegisterDataModel {
    private ArrayList<AddRequestDateTimeModel> mAddReqDateTimeModelList;
    private ArrayList<EventTrack> mEventTrackList;
    private ArrayList<MeetingRequestModel> mMeetingRequestModelList;

    public ArrayList<AddRequestDateTimeModel> getmAddReqDateTimeModelList() { return mAddReqDateTimeModelList; }
    public void setmAddReqDateTimeModelList(ArrayList<AddRequestDateTimeModel> mAddReqDateTimeModelList) { this.mAddReqDateTimeModelList = mAddReqDateTimeModelList; }
    public void setmEventTrackList(ArrayList<EventTrack> mEventTrackList) { this.mEventTrackList = mEventTrackList; }
    public ArrayList<MeetingRequestModel> getmMeetingRequestModelList() { return mMeetingRequestModelList; }
    public void setmMeetingRequestModelList(ArrayList<MeetingRequestModel> mMeetingRequestModelList) { this.mMeetingRequestModelList = mMeetingRequestModelList; }
}
