package b.c.b.a.d.p;

import android.app.Activity;

/** The app's window helpers. */
public class d_2 {
    /** Colours the activity's status bar with the given colour resource. */
    public static void W(Activity activity, int colourRes) {
        activity.getWindow().setStatusBarColor(activity.getColor(colourRes));
    }
}
