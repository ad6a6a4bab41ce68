/*
 * Builds a styled alert dialog from a layout with a message and up to two buttons. Callers set the
 * Builder's public fields and then call build. A button whose text is null is hidden, and a shown
 * button passes its click, with the builder and the dialog, to DialogButtonListener or
 * NegativeButtonListener.
 */
package app.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AppHelper;

public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The texts are read once, when build runs. Leaving a text null hides its button, and a null
     * message leaves the layout's own text in place.
     */
    public static class Builder {
        public String message;
        public String positiveText;
        public String negativeText;
        public Context context;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public MessageDialog build() {
            // The theme comes from the style resource looked up by name.
            MessageDialog dialog = new MessageDialog(context, AppHelper.getResourceId(context, "style","mht_dialog_style"));
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(AppHelper.getResourceId(this.context,"layout","mht_custom_alert"), null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(rootView, params);

            Button positiveBtn = rootView.findViewById(AppHelper.getResourceId(this.context, "id", "positive"));
            Button negativeBtn = rootView.findViewById(AppHelper.getResourceId(this.context, "id", "negative"));
            if (positiveText != null) {
                positiveBtn.setText(positiveText);
                // The builder is handed over rather than the listener, so the click handler can
                // read the builder's fields when the click happens.
                positiveBtn.setOnClickListener(new DialogButtonListener(this, dialog));
            } else {
                positiveBtn.setVisibility(View.GONE);
            }

            if (negativeText != null) {
                negativeBtn.setText(negativeText);
                negativeBtn.setOnClickListener(new NegativeButtonListener(this, dialog));
            } else {
                negativeBtn.setVisibility(View.GONE);
            }
            if (message != null) {
                ((TextView) rootView.findViewById(AppHelper.getResourceId(this.context, "id","msg"))).setText(message);
            }

            dialog.setContentView(rootView);
            return dialog;
        }
    }
}
