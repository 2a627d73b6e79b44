/*
 * Holds one group member's profile and contact details, and lets it travel between components as a
 * Parcelable. writeToParcel writes the twelve strings in a fixed order, and the Parcel constructor
 * reads them back in that same order. CREATOR is how the platform reaches that constructor. Adding
 * or reordering a field means changing both lists together, or values end up in the wrong fields.
 */
package research.srtek.com.research.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupUser_Model implements Parcelable {
    private String department, designation, emailId, extension, homePhone, mobile, name, officePhone, sortOrder, status, userId, lImgStr;

    public void setDepartment(String department) { this.department = department; }
    public String getDesignation() { return designation; }
    public void setDesignation(String designation) { this.designation = designation; }
    public void setEmailId(String emailId) { this.emailId = emailId; }
    public void setExtension(String extension) { this.extension = extension; }
    public void setHomePhone(String homePhone) { this.homePhone = homePhone; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setOfficePhone(String officePhone) { this.officePhone = officePhone; }
    /**
     * sortOrder is text, so comparing it as text puts 10 before 9.
     */
    public String getSortOrder() { return sortOrder; }
    public void setSortOrder(String sortOrder) { this.sortOrder = sortOrder; }
    public void setStatus(String status) { this.status = status; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getlImgStr() { return lImgStr; }
    public void setlImgStr(String lImgStr) { this.lImgStr = lImgStr; }

    /**
     * Used to build a model through its setters; every field starts as null.
     */
    public GroupUser_Model() {}

    /**
     * Reads the fields by position, since parcelled strings carry no names. This order must match
     * writeToParcel exactly.
     */
    protected GroupUser_Model(Parcel in) {
        department = in.readString();
        designation = in.readString();
        emailId = in.readString();
        extension = in.readString();
        homePhone = in.readString();
        mobile = in.readString();
        name = in.readString();
        officePhone = in.readString();
        sortOrder = in.readString();
        status = in.readString();
        userId = in.readString();
        lImgStr = in.readString();
    }

    /**
     * writeString accepts null, so an unset field comes back as null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(department);
        dest.writeString(designation);
        dest.writeString(emailId);
        dest.writeString(extension);
        dest.writeString(homePhone);
        dest.writeString(mobile);
        dest.writeString(name);
        dest.writeString(officePhone);
        dest.writeString(sortOrder);
        dest.writeString(status);
        dest.writeString(userId);
        dest.writeString(lImgStr);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * The platform finds this static field by the name CREATOR to rebuild models, and uses
     * newArray for arrays of them.
     */
    public static final Creator<GroupUser_Model> CREATOR = new Creator<GroupUser_Model>() {
        @Override
        public GroupUser_Model createFromParcel(Parcel in) { return new GroupUser_Model(in); }

        @Override
        public GroupUser_Model[] newArray(int size) { return new GroupUser_Model[size]; }
    };
}
