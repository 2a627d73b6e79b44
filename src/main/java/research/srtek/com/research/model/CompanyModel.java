/*
 * Holds one company's id and name, plus a recommendation and a video link that have setters only.
 */
package research.srtek.com.research.model;

public class CompanyModel {
    private String companyId, companyName, recommendation, videoLink;

    public String getCompanyId() { return companyId; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public void setRecommendation(String recommendation) { this.recommendation = recommendation; }
    public void setVideoLink(String videoLink) { this.videoLink = videoLink; }
}
