/*
 * Checks TimeUtils conversions between milliseconds, clock text and percentages, and checks that
 * ApiRequest turns a reply body that is not JSON into a failed Response that carries a ParseError.
 */
package mobileapp0684.truyenma.v1.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void timeUtilsFormatsAndConvertsBothWays() {
        TimeUtils time = new TimeUtils();
        // 3599000 ms is 59 min 59 s, so no hour field appears; 3607000 ms is 1 h 0 min 7 s,
        // printed with padded minutes.
        assertEquals("59:59", time.formatTime(3599000));
        assertEquals("1:00:07", time.formatTime(3607000));
        // 20000 of 60000 is 33.3 percent, cut down to 33.
        assertEquals(33, time.getProgressPercentage(20000, 60000));
        // 75 percent of 3600000 ms is 2700000 ms.
        assertEquals(2700000, time.progressToTimer(75, 3600000));
    }

    @Test
    public void apiReplyThatIsNoJsonObjectIsAnError() {
        // Null listeners suffice because parseNetworkResponse is called directly and no queue
        // delivers the result.
        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, "http://127.0.0.1/story", new HashMap<String, String>(), null, null);

        Response<JSONObject> page = request.parseNetworkResponse(
                new NetworkResponse("<html>503</html>".getBytes(StandardCharsets.UTF_8)));
        assertFalse(page.isSuccess());
        assertTrue(page.error instanceof ParseError);
    }
}
