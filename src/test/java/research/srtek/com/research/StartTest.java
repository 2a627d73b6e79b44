/*
 * Checks that a plain launch opens the login screen, and that the home screen from startHome shows
 * the dashboard fragment and, when the menu icon is tapped, the menu layout.
 */
package research.srtek.com.research;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void launchWithoutStoredUserOpensLogin() {
        assertEquals(Login_Activity.class.getName(), launch(null).getComponent().getClassName());
    }

    @Test
    public void launchWithStoredUserOpensHomeWithMenuAndDashboard() throws Exception {
        Home_Screen home = startHome();
        waitFor(() -> shown(home) instanceof Dashboard_Fragment
                && home.findViewById(R.id.mainDashboard).getVisibility() == View.VISIBLE);
        Home_Screen.mMenuIcon.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.menuLayout).getVisibility());
    }
}
