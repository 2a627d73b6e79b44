/*
 * Holds one report entry as sixteen strings and implements Parcelable so the entry can travel
 * inside an Intent or Bundle between Android components. writeToParcel writes the fields in a
 * fixed order, the Parcel constructor reads them back in that same order, and CREATOR is the hook
 * the platform uses to rebuild entries from a parcel. Eight of the fields have a setter but no
 * getter, so inside this class they are read only by writeToParcel.
 */
package research.srtek.com.research.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Sectort_Report_Model implements Parcelable {
    /**
     * Every field is a nullable string; Parcel.writeString and readString carry a null through as
     * null, so unset fields survive the round trip.
     */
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

    /**
     * Leaves every field null for callers that fill the entry through setters.
     */
    public Sectort_Report_Model() {}

    /**
     * Must read in exactly the order writeToParcel writes: adding, removing or reordering a field
     * on one side only shifts every later value into the wrong field without any error.
     */
    protected Sectort_Report_Model(Parcel in) {
        authorEmail = in.readString();
        authorMobile = in.readString();
        company = in.readString();
        contentType = in.readString();
        currentPrice = in.readString();
        date = in.readString();
        description = in.readString();
        id = in.readString();
        leadAuthor = in.readString();
        leadAuthorID = in.readString();
        product = in.readString();
        recommendation = in.readString();
        reportName = in.readString();
        sector = in.readString();
        title = in.readString();
        mVideoLink = in.readString();
    }

    /**
     * flags is not used; all sixteen fields are written as strings, nulls included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorEmail);
        dest.writeString(authorMobile);
        dest.writeString(company);
        dest.writeString(contentType);
        dest.writeString(currentPrice);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(id);
        dest.writeString(leadAuthor);
        dest.writeString(leadAuthorID);
        dest.writeString(product);
        dest.writeString(recommendation);
        dest.writeString(reportName);
        dest.writeString(sector);
        dest.writeString(title);
        dest.writeString(mVideoLink);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * The Parcelable contract requires this public static final field named CREATOR; the platform
     * finds it by that name when unparcelling, so renaming it breaks reading entries back.
     */
    public static final Creator<Sectort_Report_Model> CREATOR = new Creator<Sectort_Report_Model>() {
        @Override
        public Sectort_Report_Model createFromParcel(Parcel in) { return new Sectort_Report_Model(in); }

        // Returns an array of nulls of the requested size for the platform to fill.
        @Override
        public Sectort_Report_Model[] newArray(int size) { return new Sectort_Report_Model[size]; }
    };
}
