/*
 * Receives calls from the page loaded in the detail web screen and turns them into native actions.
 * onSwitCall parses the code text to an int. Then, on the UI thread, it either shows msg with a
 * Dispatcher tagged 23 attached, opens the macro screen, or just shows msg.
 */
package app.beldenix;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.Dispatcher;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3DetailWeb;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * Tab3DetailWeb WebView JavaScript 브릿지
 */
public final class DetailWebJsBridge {

    public final BeldenixActivityTab3DetailWeb web;

    public DetailWebJsBridge(BeldenixActivityTab3DetailWeb web) {
        this.web = web;
    }

    @JavascriptInterface
    public void onSwitCall(String code, String msg) {
        // Codes 999 and 118 are the only ones with special handling; every other parsed value
        // simply shows msg.
        int nCode = FileUtils.parseInt(code);

        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        web.runOnUiThread(() -> {
            if (nCode == 999) {
                NotifyDialog dialog = NotifyDialog.create(web, msg);
                dialog.showIfAllowed();
                dialog.cancelListener = new Dispatcher(23, this);
            } else if (nCode == 118) {
                // 매크로
                Intent intent = new Intent(web.activity, BeldenixMacro.class);
                web.startActivityForResult(intent, 1);
            } else {
                NotifyDialog.create(web, msg).showIfAllowed();
            }
        });
    }
}
