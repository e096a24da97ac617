package b.c.b.a.d.p;

import android.app.Activity;

/** The app's window helpers. */
public class WindowHelper {
    /** Colours the activity's status bar with the given colour resource. */
    public static void setStatusBarColor(Activity activity, int colourRes) {
        activity.getWindow().setStatusBarColor(activity.getColor(colourRes));
    }
}
