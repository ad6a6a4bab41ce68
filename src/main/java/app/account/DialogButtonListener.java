/*
 * Click handler that closes a MessageDialog and then calls its builder's positive listener with
 * BUTTON_POSITIVE.
 */
package app.account;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dismisses the dialog and forwards the click to the positive button listener
 */
public class DialogButtonListener implements View.OnClickListener {
    public final MessageDialog.Builder builder;
    public final MessageDialog dialog;

    public DialogButtonListener(MessageDialog.Builder builder, MessageDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismiss comes first, so the listener runs with the dialog already closed.
        dialog.dismiss();
        // With no positive listener the click only closes the dialog.
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
