// Stand-in for the support library's AppCompatActivity (obfuscated as c), built on the framework's
// Activity: no registry here serves the support library as a jar.
package android.support.v7.app;

import android.app.Activity;
import android.app.ActionBar;

public class c extends Activity {

    /** getSupportActionBar(): the framework's action bar, or null when the theme has none. */
    public a g() {
        // AppCompatActivity instead returns its own support-library bar.
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a(actionBar);
    }
}
