package research.srtek.com.research;

import android.os.Build;

import java.io.File;

/**
 * Root check used by Splash_Activity: a test-keys build, or an su binary in a usual place.
 */
public class RootUtils {

    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"}) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
