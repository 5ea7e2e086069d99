// Stand-in for the obfuscated Volley class fp: the real Volley RequestQueue.
package unnamed;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

public class fp extends RequestQueue {

    public fp(Cache cache, Network network) {
        super(cache, network);
    }

    /** add. */
    public <T> fo<T> a(fo<T> request) {
        add(request);
        return request;
    }
}
