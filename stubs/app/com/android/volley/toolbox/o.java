// Stand-in for the obfuscated Volley class o: a(Context) is Volley.newRequestQueue, built from the
// real Volley classes.
package com.android.volley.toolbox;

import android.content.Context;

import java.io.File;

import unnamed.fp;

public class o {

    /** newRequestQueue: a started queue with a disk cache in the app's cache folder. */
    public static fp a(Context context) {
        fp queue = new fp(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
