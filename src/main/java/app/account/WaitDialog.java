/*
 * Wait dialog whose show, dismiss and cancel do nothing while its activity is finishing and
 * swallow any exception from the dialog; an optional message is shown in wait_tv when the layout
 * is created.
 */
package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.billing.AppHelper;

public class WaitDialog extends Dialog {
    public TextView waitText = null;     // 提示文本
    public String  message   = null;     // 提示信息
    public Context context;

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override public void cancel() {
        // context is cast to Activity outside the try, so it must be an Activity.
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                super.cancel();
            } catch (Exception ignored) {}
        }
    }

    @Override public void dismiss() {
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                super.dismiss();
            } catch (Exception ignored) {}
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppHelper.getResourceId(context, "layout", "mht_wait_dialog"));

        waitText = findViewById(AppHelper.getResourceId(context, "id", "wait_tv"));

        // Read only in onCreate, so message must be set before the first show; null or empty
        // leaves the text's visibility as in the layout.
        if (message != null && !message.isEmpty()) {
            waitText.setVisibility(View.VISIBLE);
            waitText.setText(message);
        }
    }

    @Override public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                super.show();
            } catch (Exception ignored) { }
        }
    }
}
