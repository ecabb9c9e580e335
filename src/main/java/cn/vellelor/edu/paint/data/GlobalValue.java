/*
 * Static fields shared by every screen of the process; they go back to false whenever the process
 * restarts.
 */
package cn.vellelor.edu.paint.data;

/**
 * App-wide state of the paint screens.
 */
public class GlobalValue {
    /**
     * Whether closed shapes are drawn filled; set by the shape dialog.
     */
    public static boolean isFillShape = false;

    public static boolean initialized = false;

    private GlobalValue() {
    }
}
