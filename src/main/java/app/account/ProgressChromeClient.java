/*
 * Copies page-load progress from the protocol WebView onto both the activity's progress indicator
 * and the custom line bar.
 */
package app.account;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.abc.def.view.LineProgressBar;

public class ProgressChromeClient extends WebChromeClient {
    public final RegisterView registerView;
    public final LineProgressBar progressBar;

    public ProgressChromeClient(RegisterView registerView, LineProgressBar progressBar) {
        super();
        this.registerView = registerView;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The WebView reports 0 to 100 while the activity progress scale runs 0 to 10000, so 45
        // becomes 4500.
        this.registerView.activity.setProgress(newProgress * 100);
        this.progressBar.setProgress(newProgress);
    }
}
