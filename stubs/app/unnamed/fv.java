// Stand-in for the obfuscated Volley class fv: the real Volley VolleyError.
package unnamed;

import com.android.volley.VolleyError;

public class fv extends VolleyError {

    public fv(Throwable cause) {
        super(cause);
    }
}
