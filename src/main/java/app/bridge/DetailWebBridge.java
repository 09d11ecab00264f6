package app.bridge;

import android.webkit.JavascriptInterface;

import app.util.FileUtils;
import R.NotifyDialog;
import app.core.ListenerDispatcher;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1DetailWeb;

/**
 * JavaScript bridge for the detail web page: only code 999 attaches a cancel listener.
 */
public final class DetailWebBridge
{
    public final BasketActivityTab1DetailWeb activity;
    
    public DetailWebBridge(BasketActivityTab1DetailWeb activity)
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
        // A non-numeric action falls through to showing the plain message, depending on what
        // parseInt returns.
        int cmd = FileUtils.parseInt(action);
        BasketActivityTab1DetailWeb host = this.activity;
        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        host.runOnUiThread(() -> {
            NotifyDialog dialog;

            if(cmd == 999)
            {
                (dialog = NotifyDialog.create(host, message)).showIfAllowed();
                // The listener is set after the dialog is shown.
                dialog.cancelListener = new ListenerDispatcher(6, this);
            }
            else
            {
                NotifyDialog.create(host, message).showIfAllowed();
            }
        });
    }
}
