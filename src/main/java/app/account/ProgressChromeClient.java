package app.account;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.abc.def.view.LineProgressBar;

/**
 * Mirrors WebView load progress onto the activity's progress bar and onto the in-layout
 * LineProgressBar.
 */
public class ProgressChromeClient extends WebChromeClient {
    public final RegisterView view;
    public final LineProgressBar progressBar;

    public ProgressChromeClient(RegisterView view, LineProgressBar progressBar) {
        super();
        this.view = view;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebView reports 0..100 while Activity.setProgress expects 0..10000, so 45 becomes 4500.
        this.view.activity.setProgress(newProgress * 100);
        this.progressBar.setProgress(newProgress);
    }
}
