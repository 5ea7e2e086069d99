/*
 * Robolectric tests of the Message screen, which shows a StoryItem passed as an Intent extra. They
 * check the name label, the fixed screen title, the up button, the HTML body loaded into the
 * WebView and the bottom banner logged by AdManager. They also cover the placeholder for empty
 * content, closing when no item is passed, how tapped links are rewritten and opened, and the
 * dialog shown on a certificate error. Each test opens its own activity, so no state carries over.
 */
package mobileapp0684.truyenma.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.StoryItem;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * setup() drives the activity through create, start and resume, so the views, the banner call
     * and the WebView content all exist when it returns.
     */
    private static ActivityController<Message> open(StoryItem item) {
        Intent intent = new Intent().putExtra(Message.STORY_ITEM_KEY, item);
        return Robolectric.buildActivity(Message.class, intent).setup();
    }

    /**
     * The WebView that receives the item's content.
     */
    private static WebView body(Message message) {
        return message.findViewById(R.id.webView1);
    }

    @Test
    public void showsTitleAndBodyWithBottomBanner() {
        Message message = open(new StoryItem("7", "Lịch cập nhật", "Truyện mới mỗi tối")).get();

        assertEquals("Lịch cập nhật", ((TextView) message.findViewById(R.id.textMsgName)).getText().toString());
        // The screen title is a fixed string; the item's title goes to the name label instead.
        assertEquals("Thông báo từ BQT", message.getTitle().toString());
        // Masking with DISPLAY_HOME_AS_UP checks that the up arrow is turned on.
        assertTrue((message.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The content is wrapped in a justified paragraph and loaded with loadDataWithBaseURL,
        // which the shadow records.
        assertEquals("<p style=\"text-align:justify;\">Truyện mới mỗi tối</p>",
                shadowOf(body(message)).getLastLoadDataWithBaseURL().data);
        // AdManager logs each ad call as the screen's class name, a colon and the event, so the
        // first entry shows the bottom banner was requested.
        assertEquals("Message: loadBanner ADS_BOTTOM", ShadowLog.getLogsForTag(AdManager.TAG).get(0).msg);
    }

    @Test
    public void emptyBodyShowsPlaceholder() {
        Message message = open(new StoryItem("7", "Trống", "")).get();

        // An empty content string is replaced by a centred italic placeholder instead of an empty
        // page.
        assertEquals("<center><i>Không có dữ liệu</i></center>",
                shadowOf(body(message)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void closesWithoutItem() {
        // Only create runs and no extra is given, so the activity must finish itself at once;
        // destroy releases it afterwards.
        ActivityController<Message> controller = Robolectric.buildActivity(Message.class).create();

        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void tappedLinksOpenAsRewritten() {
        Message message = open(new StoryItem("7", "Liên kết", "<a href=\"x\">x</a>")).get();
        WebView webView = body(message);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Pairs of a tapped URL and the data expected in the ACTION_VIEW intent that follows.
        // Market links and plain web links pass unchanged, a Play Store web link becomes a market
        // link with the same id, and a bare package name becomes a market link for that package.
        String[][] cases = {
                {"market://details?id=a.b", "market://details?id=a.b"},
                {"https://play.google.com/store/apps/details?id=a.b", "market://details?id=a.b"},
                {"http://example.com/page", "http://example.com/page"},
                {"https://example.com/page", "https://example.com/page"},
                {"com.example.app", "market://details?id=com.example.app"},
        };
        for (String[] link : cases) {
            // Returning true means the WebView does not load the link itself;
            // getNextStartedActivity then consumes exactly the intent this tap started.
            assertTrue(client.shouldOverrideUrlLoading(webView, link[0]));
            Intent opened = shadowOf(message).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link[1], opened.getDataString());
        }
    }

    @Test
    public void certificateErrorAsksToGoOnOrCancel() {
        Message message = open(new StoryItem("7", "Trang", "nội dung")).get();
        WebView webView = body(message);
        final StringBuilder answers = new StringBuilder();
        // Records each answer in order, so the final string shows which button led to which call.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed ");
            }

            @Override
            public void cancel() {
                answers.append("cancel ");
            }
        };

        // The same error is raised twice and answered once with each button, so a new dialog opens
        // each round.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // No SslError object is passed; the dialog text checked below is a fixed resource
            // string.
            shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(message.getString(R.string.notification_error_ssl_cert_invalid),
                    shadowOf(dialog).getMessage().toString());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "Tiếp tục" : "Hủy",
                    dialog.getButton(button).getText().toString());
            dialog.getButton(button).performClick();
            // Idling the looper lets the posted click handling run before the next round opens
            // another dialog.
            shadowOf(message.getMainLooper()).idle();
        }
        // Positive must have called proceed and negative cancel, each exactly once.
        assertEquals("proceed cancel ", answers.toString());
    }
}
