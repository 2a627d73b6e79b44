/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package research.srtek.com.research;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "research.srtek.com.research.permission.C2D_MESSAGE";
    }
}
