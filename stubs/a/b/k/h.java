package a.b.k;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

/** Stand-in for AppCompat's activity, served by no registry here. */
public class h extends Activity {
    public void s(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public a p() {
        return new a(getActionBar());
    }

    /** Stand-in for AppCompat's action bar. */
    public static class a {
        private final ActionBar bar;

        a(ActionBar bar) {
            this.bar = bar;
        }

        public void o(CharSequence title) {
            bar.setTitle(title);
        }

        public void m(boolean showUp) {
            bar.setDisplayHomeAsUpEnabled(showUp);
        }
    }
}
