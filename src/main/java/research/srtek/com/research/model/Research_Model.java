package research.srtek.com.research.model;

public class Research_Model {
    private String authorEmail, authorMobile, company, contentType, currentPrice, date, description, id, leadAuthor, leadAuthorID, product, recommendation, reportName, sector, title, mVideoLink;

    public void setAuthorEmail(String authorEmail) { this.authorEmail = authorEmail; }
    public void setAuthorMobile(String authorMobile) { this.authorMobile = authorMobile; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public void setCurrentPrice(String currentPrice) { this.currentPrice = currentPrice; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLeadAuthor() { return leadAuthor; }
    public void setLeadAuthor(String leadAuthor) { this.leadAuthor = leadAuthor; }
    public void setLeadAuthorID(String leadAuthorID) { this.leadAuthorID = leadAuthorID; }
    public void setProduct(String product) { this.product = product; }
    public void setRecommendation(String recommendation) { this.recommendation = recommendation; }
    public String getReportName() { return reportName; }
    public void setReportName(String reportName) { this.reportName = reportName; }
    public String getSector() { return sector; }
    public void setSector(String sector) { this.sector = sector; }
    public void setTitle(String title) { this.title = title; }
    public void setmVideoLink(String mVideoLink) { this.mVideoLink = mVideoLink; }
}
