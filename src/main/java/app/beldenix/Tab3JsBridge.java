/*
 * Handles calls from the Tab3 page's JavaScript. The code string is parsed to an int, and the
 * action runs on the UI thread. Code 999 shows msg with an ActionDispatcher tagged 24, 118 opens
 * the macro screen with request code 1, 200 closes the screen, and anything else shows msg.
 */
package app.beldenix;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.ActionDispatcher;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * Tab3 WebView JavaScript 브릿지
 */
public final class Tab3JsBridge {

    public final BeldenixActivityTab3 tab;

    public Tab3JsBridge(BeldenixActivityTab3 tab) {
        this.tab = tab;
    }

    @JavascriptInterface
    public void onSwitCall(String code, String msg) {
        // Parsing happens on the calling thread; only nCode and msg are carried into the lambda
        // that runs on the UI thread.
        int nCode = FileUtils.parseInt(code);

        // WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
        tab.runOnUiThread(() -> {
            if (nCode == 999) {
                NotifyDialog dialog = NotifyDialog.create(tab, msg);
                dialog.showIfAllowed();
                dialog.cancelListener = new ActionDispatcher(24, this);
            } else if (nCode == 118) {
                // 매크로
                Intent intent = new Intent(tab.activity, BeldenixMacro.class);
                tab.startActivityForResult(intent, 1);
            } else if (nCode == 200) {
                // 화면 닫기
                tab.finish();
            } else {
                NotifyDialog.create(tab, msg).showIfAllowed();
            }
        });
    }
}
