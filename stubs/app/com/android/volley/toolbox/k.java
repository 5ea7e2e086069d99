// Stand-in for the obfuscated Volley class k: the real Volley ImageLoader.
package com.android.volley.toolbox;

import unnamed.fp;

public class k extends ImageLoader {

    public k(fp queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
