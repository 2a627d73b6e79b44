/*
 * Groups the companies of one sector under that sector's id and name, with each company held as a
 * CompanyModel.
 */
package research.srtek.com.research.model;

import java.util.ArrayList;

public class Corporates_Model {
    private ArrayList<CompanyModel> companyList;
    private String sectorId, sectorName;

    public void setCompanyList(ArrayList<CompanyModel> companyList) { this.companyList = companyList; }
    public void setSectorId(String sectorId) { this.sectorId = sectorId; }
    public void setSectorName(String sectorName) { this.sectorName = sectorName; }
}
