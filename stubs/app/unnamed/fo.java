// Stand-in for the obfuscated Volley class fo: the real Volley Request.
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class fo<T> extends Request<T> {

    public fo(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /** setTag. */
    public fo<T> a(Object tag) {
        setTag(tag);
        return this;
    }
}
