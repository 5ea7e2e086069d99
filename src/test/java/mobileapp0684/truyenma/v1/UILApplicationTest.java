/*
 * Checks that the Robolectric-built application is the one getInstance returns and that it gives
 * the same queue, loader and config on every call. It also checks that Config.apiUrl was set from
 * the api_url string resource.
 */
package mobileapp0684.truyenma.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import mobileapp0684.truyenma.v1.utility.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UILApplicationTest {

    @Test
    public void startHandsOutOneQueueLoaderAndConfig() {
        UILApplication app = (UILApplication) RuntimeEnvironment.getApplication();

        assertSame(app, UILApplication.getInstance());
        assertSame(app.getRequestQueue(), app.getRequestQueue());
        assertSame(app.getImageLoader(), app.getImageLoader());
        assertSame(app.getConfig(), app.getConfig());
        assertEquals(app.getString(R.string.api_url), Config.apiUrl);
    }
}
