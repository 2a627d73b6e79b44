/*
 * Pairs a team's group id and name with its member list. The list can be set but not read back
 * here, and the reference the caller passes is kept as is.
 */
package research.srtek.com.research.model;

import java.util.ArrayList;

public class TeamModel {
    private String groupId, groupName;
    private ArrayList<GroupUser_Model> mgroupUserList;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public void setMgroupUserList(ArrayList<GroupUser_Model> mgroupUserList) { this.mgroupUserList = mgroupUserList; }
}
