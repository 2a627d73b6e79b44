/*
 * Carries one company entry as five independent strings: company id and name, corporate status,
 * sector name and teaser text. Each field is null until its setter is called, and each getter
 * returns exactly what was set, with no trimming or checks.
 */
package research.srtek.com.research.model;

public class Search_Request_Model {
    private String comapnyId, comapnyName, corporateStatus, sectorName, teaser;

    public String getComapnyId() { return comapnyId; }
    public void setComapnyId(String comapnyId) { this.comapnyId = comapnyId; }
    public String getComapnyName() { return comapnyName; }
    public void setComapnyName(String comapnyName) { this.comapnyName = comapnyName; }
    public String getCorporateStatus() { return corporateStatus; }
    public void setCorporateStatus(String corporateStatus) { this.corporateStatus = corporateStatus; }
    public String getSectorName() { return sectorName; }
    public void setSectorName(String sectorName) { this.sectorName = sectorName; }
    public String getTeaser() { return teaser; }
    public void setTeaser(String teaser) { this.teaser = teaser; }
}
