package app.beldenix;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.Dispatcher;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab2Web;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * JavaScript bridge object for BeldenixActivityTab2Web WebView.
 */
public final class Tab2WebJsBridge {

    public final BeldenixActivityTab2Web web;

    /**
     * The bridge keeps the tab-2 web activity so results can open dialogs and screens on it.
     */
    public Tab2WebJsBridge(BeldenixActivityTab2Web web) {
        this.web = web;
    }

    /**
     * Called from JavaScript.
     * @param action Result code ("999" shows the message with a follow-up action, "118" opens BeldenixMacro, otherwise the message is shown)
     * @param message The message shown in the dialog
     */
    @JavascriptInterface
    public void onSwitCall(String action, String message) {
        // Any string that is not 999 or 118 falls through to a plain message dialog.
        int result = FileUtils.parseInt(action);
        BeldenixActivityTab2Web beldenixActivityTab2Web = this.web;
        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        beldenixActivityTab2Web.runOnUiThread(() -> {
            if (result == 999) {
                final NotifyDialog logoutDialog = NotifyDialog.create(beldenixActivityTab2Web, message);
                logoutDialog.showIfAllowed();
                // This uses Dispatcher 19, unlike the tab-1 bridge's ActionDispatcher 21. It is
                // attached after the dialog is shown.
                logoutDialog.cancelListener = new Dispatcher(19, this);
            } else if (result == 118) {
                Intent intent = new Intent(beldenixActivityTab2Web.activity, BeldenixMacro.class);
                // Request code 1 is what the activity's result handler will receive from BeldenixMacro.
                beldenixActivityTab2Web.startActivityForResult(intent, 1);
            } else {
                NotifyDialog.create(beldenixActivityTab2Web, message).showIfAllowed();
            }
        });
    }
}
