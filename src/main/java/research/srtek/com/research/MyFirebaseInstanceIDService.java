package research.srtek.com.research;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Registration service for notification
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Runs each time the token is issued or rotated; the new token is handed on here.
        sendRegistrationToServer(refreshedToken);
    }
    /**
     * Persist token if required
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

}
