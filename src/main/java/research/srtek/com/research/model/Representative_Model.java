/*
 * Holds one representative: id, name, designation, email and type, plus a selection flag that
 * starts false. Email and type have setters only, and the class only stores values.
 */
package research.srtek.com.research.model;

public class Representative_Model {
    private String repDesignation, repEmail, repId, repName, repType;
    private boolean mIsSelected;

    public String getRepDesignation() { return repDesignation; }
    public void setRepDesignation(String repDesignation) { this.repDesignation = repDesignation; }
    public void setRepEmail(String repEmail) { this.repEmail = repEmail; }
    public String getRepId() { return repId; }
    public void setRepId(String repId) { this.repId = repId; }
    public String getRepName() { return repName; }
    public void setRepName(String repName) { this.repName = repName; }
    public void setRepType(String repType) { this.repType = repType; }
    public boolean ismIsSelected() { return mIsSelected; }
    public void setmIsSelected(boolean mIsSelected) { this.mIsSelected = mIsSelected; }
}
