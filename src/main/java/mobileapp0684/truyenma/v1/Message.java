/*
 * Shows one message passed in as a serialized StoryItem in the launching intent: the title goes
 * into a text view and the content, wrapped as HTML, into a WebView. The screen closes at once
 * when the intent carries no item. Every link tapped in the message is rewritten to a market link
 * where it can be, and is then handed to Utils.openLink instead of loading in the WebView. A
 * bottom banner ad is loaded only after the content is shown, and the lifecycle methods forward to
 * it.
 */
package mobileapp0684.truyenma.v1;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import mobileapp0684.truyenma.v1.utility.Utils;

import unnamed.StoryItem;

public class Message extends android.support.v7.app.c {
    /**
     * Key for the Serializable extra that callers must set. The cast below assumes the extra is a
     * StoryItem.
     */
    public static String STORY_ITEM_KEY = "StoryItem";
    /**
     * Created only in the branch of onCreate that shows an item. onPause, onResume and onDestroy
     * all use it.
     */
    private AdManager ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        setTitle("Thông báo từ BQT");
        android.support.v7.app.a actionBar = g();
        if (actionBar != null) {
            actionBar.a(true);
        }

        Intent i = getIntent();
        Object obj = i.getSerializableExtra(STORY_ITEM_KEY);

        // Without an item there is nothing to show, so the screen closes. The else branch keeps
        // the setup below from running.
        if (obj == null) {

            finish();

        } else {

            StoryItem storyItem = (StoryItem) obj;
            String msgTitle = storyItem.getTitle();
            String msgContent = storyItem.getContent();
            TextView msgName = findViewById(R.id.textMsgName);
            WebView msg = findViewById(R.id.webView1);
            msgName.setText(msgTitle);
            String htmlData = "";
            // Empty content shows a centred placeholder instead of an empty justified paragraph.
            if (msgContent.equals("")) {
                htmlData = "<center><i>Không có dữ liệu</i></center>";
            } else {
                // The content is placed into the page as raw markup, so any HTML tags it holds are
                // rendered.
                htmlData = "<p style=\"text-align:justify;\">" + msgContent + "</p>";
            }

            msg.setWebViewClient(new WebViewClient() {
                @Override
                @TargetApi(Build.VERSION_CODES.M)
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Both error callbacks only defer to the default WebViewClient behaviour.
                    super.onReceivedError(view, request, error);
                }

                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onReceivedHttpError(WebView view,
                                                WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView sslView, final SslErrorHandler handler, SslError error) {
                    // On a certificate error the user decides. "Tiếp tục" continues the load
                    // through the handler, and "Hủy" cancels it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Message.this);
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                    builder.setPositiveButton("Tiếp tục", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    String appStoreLinkPrefix = "market://";
                    String webLinkPrefix = "http://";
                    String secureWebLinkPrefix = "https://";
                    String webAppStoreLinkPrefix = "https://play.google.com/store/apps/details?id=";
                    if (url.startsWith(appStoreLinkPrefix) == false) {
                        if (url.startsWith(webLinkPrefix) == true || url.startsWith(secureWebLinkPrefix) == true) {
                            if (url.startsWith(webAppStoreLinkPrefix) == true) {
                                // The id is the text after the first "=", up to the next "&".
                                String[] idParts = url.split("=");
                                url = appStoreLinkPrefix + "details?id=" + idParts[1].split("&")[0];
                            }
                        } else {
                            url = appStoreLinkPrefix + "details?id=" + url;
                        }
                    }

                    // Returning true stops the WebView from navigating itself, so the message page
                    // stays loaded.
                    Utils.openLink(Message.this, url);
                    return true;
                }
            });
            // The client is set before loading so the link handling above applies. The HTML comes
            // from the string, not from a URL.
            msg.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");


            ads = new AdManager(this);
            ads.loadBanner(AdManager.AdPosition.ADS_BOTTOM);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No ads were made when the screen closed for want of an item.
        if (ads != null)
            ads.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ads.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ads.resume();
    }


}
