package app.beldenix;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.beldenix.BeldenixActivityReBeldenixWeb;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

// BeldenixActivityReBeldenixWeb 의 WebView JavaScript 인터페이스
public final class BeldenixReWebBridge {

    public final BeldenixActivityReBeldenixWeb web;

    public BeldenixReWebBridge(BeldenixActivityReBeldenixWeb web) {
        this.web = web;
    }

    @JavascriptInterface
    public void onSwitCall(String action, String message) {
        // The code from action selects one of four branches; message is only used as dialog text.
        int code = FileUtils.parseInt(action);
        final BeldenixActivityReBeldenixWeb act = this.web;
        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        act.runOnUiThread(() -> {
            // 999 attaches ActionDispatcher 18 and 200 attaches CallbackDispatcher 17; both run when
            // their dialog is dismissed.
            if (code == 999) {
                NotifyDialog dialog = NotifyDialog.create(act, message);
                dialog.showIfAllowed();
                dialog.cancelListener = new ActionDispatcher(18, this);
            } else if (code == 118) {
                Intent intent = new Intent(act.self, BeldenixMacro.class);
                act.startActivityForResult(intent, 1);
            } else if (code == 200) {
                NotifyDialog dialog = NotifyDialog.create(act, message);
                dialog.showIfAllowed();
                // Assigned after showIfAllowed, so the listener is only read when the dialog closes.
                dialog.cancelListener = new CallbackDispatcher(17, this);
            } else {
                // Any other code shows message with no follow-up.
                NotifyDialog dialog = NotifyDialog.create(act, message);
                dialog.showIfAllowed();
            }
        });
    }
}
