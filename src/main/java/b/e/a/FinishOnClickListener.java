package b.e.a;

import android.app.Activity;
import android.view.View;

/** The toolbar's navigation click: closes the screen it was built with. */
public class FinishOnClickListener implements View.OnClickListener {
    private final Activity activity;

    public FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
