/*
 * Lets JavaScript in CoreActivityTab1's web view report a code and a message, which is shown to
 * the user as a dialog.
 */
package app.hybrid;

import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.CallbackDispatcher;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.core.CoreActivityTab1;

public final class JsBridge {
    public final CoreActivityTab1 activity;
    public JsBridge(CoreActivityTab1 context) {
        this.activity = context;
    }
    @JavascriptInterface
    public void onSwitCall(String code, String message) {
        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        this.activity.runOnUiThread(() -> {
            // code is parsed with FileUtils.parseInt. A value of 999 attaches a cancel listener
            // through CallbackDispatcher with code 2; any other code only shows the message.
            if (FileUtils.parseInt(code) == 999) {
                NotifyDialog dialog = NotifyDialog.create(this.activity, message);
                dialog.showIfAllowed();
                dialog.cancelListener = new CallbackDispatcher(2, this);
            } else {
                NotifyDialog.create(this.activity, message).showIfAllowed();
            }
        });
    }
}
