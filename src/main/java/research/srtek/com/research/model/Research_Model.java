package research.srtek.com.research.model;

/** A report row of the research list: the same fields as a sector report. */
public class Research_Model extends Sectort_Report_Model {
}
