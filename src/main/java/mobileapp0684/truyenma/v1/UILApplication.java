/*
 * Process-wide holder for the request queue, the image loader and Config, each built lazily on
 * first use. onCreate builds Config and then publishes the instance. Screens reach these objects
 * through getInstance, which returns null before onCreate has run. addToRequestQueue tags each
 * request with TAG before queueing it.
 */
package mobileapp0684.truyenma.v1;

import android.app.Application;
import android.content.Context;

import com.android.volley.toolbox.k;
import com.android.volley.toolbox.o;

import mobileapp0684.truyenma.v1.utility.BitmapCache;
import mobileapp0684.truyenma.v1.utility.Config;

import unnamed.fo;
import unnamed.fp;

public class UILApplication extends Application{

    public static final String TAG = UILApplication.class.getSimpleName();

    private fp requestQueue;

    /**
     * Set in onCreate. Mp3Player reads it in a field initializer, so it depends on the application
     * having been created first.
     */
    private static UILApplication instance;

    private k imageLoader;

    private Config config;

    @Override
    public void onCreate() {

        getConfig();

        super.onCreate();
        instance = this;
    }

    public static synchronized UILApplication getInstance() {
        return instance;
    }

    public fp getRequestQueue() {
        if (requestQueue == null)
            requestQueue = o.a(getApplicationContext());

        return requestQueue;
    }

    public k getImageLoader() {
        // Called first because the constructor below reads the requestQueue field directly, which
        // must not be null at that point.
        getRequestQueue();

        if (imageLoader == null)
            imageLoader = new k(requestQueue, new BitmapCache());
        return this.imageLoader;
    }

    public void addToRequestQueue(fo req) {
        req.a(TAG);
        getRequestQueue().a(req);
    }

    public Config getConfig() {
        return loadConfig(this);
    }

    /**
     * Builds Config only once, so later calls return the same instance.
     */
    private Config loadConfig(Context context) {

        if (config == null) {
            config = new Config(context);
        }

        return config;
    }

}
