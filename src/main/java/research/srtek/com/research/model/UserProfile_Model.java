/*
 * Holds one user's profile: name, designation, department, group, description, status and user id,
 * contact details as strings (email, mobile, office and home phone, extension), and an optional
 * picture. Department, extension, home phone, status and user id can only be set; the other
 * strings have getters as well.
 */
package research.srtek.com.research.model;

import android.graphics.Bitmap;

public class UserProfile_Model {
    private String department, description, designation, emailId, extension, groupName, homePhone, mobile, name, officePhone, status, userId;
    /**
     * The picture is a decoded Bitmap reference, so a model with an image keeps that bitmap's
     * memory reachable for as long as the model is; it stays null when no image was set.
     */
    private Bitmap mImage;

    public void setDepartment(String department) { this.department = department; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDesignation() { return designation; }
    public void setDesignation(String designation) { this.designation = designation; }
    public String getEmailId() { return emailId; }
    public void setEmailId(String emailId) { this.emailId = emailId; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public void setHomePhone(String homePhone) { this.homePhone = homePhone; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOfficePhone() { return officePhone; }
    public void setOfficePhone(String officePhone) { this.officePhone = officePhone; }
    public void setStatus(String status) { this.status = status; }
    public void setUserId(String userId) { this.userId = userId; }
    public Bitmap getmImage() { return mImage; }
    public void setmImage(Bitmap mImage) { this.mImage = mImage; }
}
