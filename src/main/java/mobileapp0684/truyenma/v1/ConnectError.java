/*
 * Shows the connect_error string as the whole screen: one bare TextView set as the content view,
 * with no layout file.
 */
package mobileapp0684.truyenma.v1;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by Mp3Player when there is no network: one line says so.
 */
public class ConnectError extends android.support.v7.app.c {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.connect_error);
        setContentView(text);
    }
}
