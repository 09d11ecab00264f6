package app.beldenix;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.ActionDispatcher;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1Web;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * JavaScript bridge object for BeldenixActivityTab1Web WebView.
 */
public final class WebJsBridge {

    public final BeldenixActivityTab1Web web;

    /**
     * The bridge keeps the activity so results can open dialogs and screens on it.
     */
    public WebJsBridge(BeldenixActivityTab1Web web) {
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
        BeldenixActivityTab1Web beldenixActivityTab1Web = this.web;
        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        beldenixActivityTab1Web.runOnUiThread(() -> {
            if (result == 999) {
                final NotifyDialog logoutDialog = NotifyDialog.create(beldenixActivityTab1Web, message);
                logoutDialog.showIfAllowed();
                // The follow-up action is attached after the dialog is shown. It applies when the
                // dialog is cancelled.
                logoutDialog.cancelListener = new ActionDispatcher(21, this);
            } else if (result == 118) {
                Intent intent = new Intent(beldenixActivityTab1Web.activity, BeldenixMacro.class);
                // Request code 1 is what the activity's result handler will receive from BeldenixMacro.
                beldenixActivityTab1Web.startActivityForResult(intent, 1);
            } else {
                NotifyDialog.create(beldenixActivityTab1Web, message).showIfAllowed();
            }
        });
    }
}
