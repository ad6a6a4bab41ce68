package app.account;

import android.content.DialogInterface;

/**
 * Cancels the pending request when the wait dialog is cancelled
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final BaseView view;

    public DialogCancelListener(BaseView view) {
        this.view = view;
    }
    /**
     * Only the request currently held in requester is cancelled; each new request replaces it.
     */
    @Override public void onCancel(DialogInterface dialog) {
        if (view.requester != null) {
            view.requester.cancel();
        }
    }
}
