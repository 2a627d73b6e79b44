package research.srtek.com.research;

/**
 * The research detail opened from notifications and the dashboard with "ID".
 */
public class Research_Detailing_Notification extends Research_Detailing_Fragment {
}
