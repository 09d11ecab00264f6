/*
 * Handles calls from the Tab4 modify page's JavaScript. The code string is parsed to an int, and
 * the action runs on the UI thread. Codes 999 and 100 both show msg but hand the dialog to
 * different dispatchers. Code 118 opens the macro screen, and anything else only shows msg.
 */
package app.beldenix;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4Modify;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * Tab4Modify WebView JavaScript 브릿지
 */
public final class Tab4ModifyJsBridge {

    public final BeldenixActivityTab4Modify modify;

    public Tab4ModifyJsBridge(BeldenixActivityTab4Modify modify) {
        this.modify = modify;
    }

    @JavascriptInterface
    public void onSwitCall(String code, String msg) {
        int nCode = FileUtils.parseInt(code);

        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        modify.runOnUiThread(() -> {
            if (nCode == 999) {
                NotifyDialog dialog = NotifyDialog.create(modify, msg);
                dialog.showIfAllowed();
                // For 999 the dialog reports to an ActionDispatcher tagged 28 with this bridge.
                dialog.cancelListener = new ActionDispatcher(28, this);
            } else if (nCode == 100) {
                NotifyDialog alert = NotifyDialog.create(modify, msg);
                alert.showIfAllowed();
                // Code 100 differs from 999 only in its listener, a CallbackDispatcher tagged 27,
                // so the two codes can lead to different follow-ups.
                alert.cancelListener = new CallbackDispatcher(27, this);
            } else if (nCode == 118) {
                // 매크로
                Intent intent = new Intent(modify.activity, BeldenixMacro.class);
                // Request code 1 is the same one the other screens use when they open
                // BeldenixMacro.
                modify.startActivityForResult(intent, 1);
            } else {
                NotifyDialog.create(modify, msg).showIfAllowed();
            }
        });
    }
}
