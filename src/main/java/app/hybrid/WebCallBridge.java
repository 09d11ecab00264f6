/*
 * Exposes onSwitCall to JavaScript running in the core detail web screen, turning each call into a
 * message dialog on that activity.
 */
package app.hybrid;

import android.webkit.JavascriptInterface;

import app.util.FileUtils;

import app.ui.ActionDispatcher;

import R.NotifyDialog;

import kr.co.rennovel.common.activity.core.CoreActivityTab1DetailWeb;

public final class WebCallBridge {
    public final CoreActivityTab1DetailWeb activity;

    public WebCallBridge(CoreActivityTab1DetailWeb activity) {
        this.activity = activity;
    }

    /**
     * This runs on a WebView thread, not the UI thread, so the dialogs are handed to the UI thread.
     */
    @JavascriptInterface
    public void onSwitCall(String flag, String msg) {
        // The flag is parsed on the calling thread, and the posted lambda captures only the parsed
        // code and the message.
        int code = FileUtils.parseInt(flag);
        CoreActivityTab1DetailWeb activity = this.activity;
        activity.runOnUiThread(() -> {
            // Only code 999 gets a cancel listener, an ActionDispatcher in mode 3 bound to this
            // bridge, attached after showIfAllowed; any other code shows the plain message.
            if (code == 999) {
                NotifyDialog dialog = NotifyDialog.create(activity, msg);
                dialog.showIfAllowed();
                dialog.cancelListener = new ActionDispatcher(3, this);
            } else {
                NotifyDialog.create(activity, msg).showIfAllowed();
            }
        });
    }
}
