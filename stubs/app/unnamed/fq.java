// Stand-in for the obfuscated Volley class fq (Response): its listeners hand on to the real Volley
// Response.Listener and Response.ErrorListener.
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class fq {

    /** Response.Listener: a(T) is onResponse. */
    public interface b<T> extends Response.Listener<T> {
        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    /** Response.ErrorListener: a(fv) is onErrorResponse. */
    public interface a extends Response.ErrorListener {
        void a(fv error);

        @Override
        default void onErrorResponse(VolleyError error) {
            // Wrapping drops networkResponse, whereas Volley itself hands listeners the original
            // error.
            a(error instanceof fv ? (fv) error : new fv(error));
        }
    }
}
