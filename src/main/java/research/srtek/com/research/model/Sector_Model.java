/*
 * Describes one sector by id, name and interest text, plus a selected flag that starts false and
 * changes only through setSectorSelected; the string fields start null and are stored as given.
 */
package research.srtek.com.research.model;

public class Sector_Model {
    private String sectorId, sectorInterest, sectorName;
    private boolean sectorSelected;

    public String getSectorId() { return sectorId; }
    public void setSectorId(String sectorId) { this.sectorId = sectorId; }
    public String getSectorInterest() { return sectorInterest; }
    public void setSectorInterest(String sectorInterest) { this.sectorInterest = sectorInterest; }
    public String getSectorName() { return sectorName; }
    public void setSectorName(String sectorName) { this.sectorName = sectorName; }
    public boolean isSectorSelected() { return sectorSelected; }
    public void setSectorSelected(boolean sectorSelected) { this.sectorSelected = sectorSelected; }
}
