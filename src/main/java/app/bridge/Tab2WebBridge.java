package app.bridge;

import android.webkit.JavascriptInterface;

import app.util.FileUtils;
import R.NotifyDialog;
import app.basket.ui.SharedCallback;
import kr.co.rennovel.common.activity.basket.BasketActivityTab2Web;

/**
 * JavaScript bridge for the tab-2 web page.
 */
public final class Tab2WebBridge
{
    public final BasketActivityTab2Web activity;

    public Tab2WebBridge(BasketActivityTab2Web activity)
    {
        this.activity = activity;
    }

    /**
     * Executes an action.
     *
     * @param action The action/command code
     * @param message The message to show
     */
    @JavascriptInterface
    public void onSwitCall(String action, String message)
    {
        int cmd = FileUtils.parseInt(action);
        BasketActivityTab2Web host = this.activity;
        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        host.runOnUiThread(() -> {
            NotifyDialog dialog;
            // Only 999 attaches a listener; all other codes just show the message.
            if(cmd == 999)
            {
                (dialog = NotifyDialog.create(host, message)).showIfAllowed();
                dialog.cancelListener = new SharedCallback(8, this);
            }
            else
            {
                NotifyDialog.create(host, message).showIfAllowed();
            }
        });
    }
}
