/*
 * Thin wrappers over AlertDialog.Builder that build and show a dialog in one call. The context
 * needs a window to show on, so pass an Activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message and confirmation dialogs.
 */
public class MsgBox {

    public static void show(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    /** Shows msg with the buttons ok and cancel; ok runs onOk. */
    public static void confirm(Context context, String msg, String ok, String cancel,
                               final Runnable onOk) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the main thread after the tap; the cancel button only dismisses
                        // and runs nothing.
                        onOk.run();
                    }
                })
                .setNegativeButton(cancel, null)
                .show();
    }
}
