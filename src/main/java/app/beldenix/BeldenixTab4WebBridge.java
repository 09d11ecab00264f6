package app.beldenix;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.Dispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4Web;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

// BeldenixActivityTab4Web의 WebView JavaScript 인터페이스
public final class BeldenixTab4WebBridge {

    public final BeldenixActivityTab4Web web;

    public BeldenixTab4WebBridge(BeldenixActivityTab4Web web) {
        this.web = web;
    }

    @JavascriptInterface
    public void onSwitCall(String action, String message) {
        // The code from action picks the branch below; message is only used as the dialog text.
        int code = FileUtils.parseInt(action);
        final BeldenixActivityTab4Web act = this.web;

        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        act.runOnUiThread(() -> {
            // Code 999 shows message and attaches a dispatcher (27) for when the dialog is dismissed.
            if (code == 999) {
                NotifyDialog dialog = NotifyDialog.create(act, message);
                dialog.showIfAllowed();
                dialog.cancelListener = new Dispatcher(27, this);
            }
            else if (code == 118) {
                Intent intent = new Intent(act.self, BeldenixMacro.class);
                act.startActivityForResult(intent, 1);
            } else {
                // Any other code just shows message with no follow-up action.
                NotifyDialog dialog = NotifyDialog.create(act, message);
                dialog.showIfAllowed();
            }
        });
    }
}
