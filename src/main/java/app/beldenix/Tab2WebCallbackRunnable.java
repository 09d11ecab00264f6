/*
 * Runs a fixed JavaScript function in the web screen's WebView, chosen by the type given when the
 * runnable was built.
 */
package app.beldenix;

import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab2Web;

/**
 * Runnable to invoke BeldenixActivityTab2Web JS callback functions.
 */
public final class Tab2WebCallbackRunnable implements Runnable {
    public final int type;        // 0 = save, otherwise cancel
    public final BeldenixActivityTab2Web web;

    public Tab2WebCallbackRunnable(BeldenixActivityTab2Web web, int type) {
        this.type = type;
        this.web = web;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Loading a javascript: URL runs the named function in the page already loaded
                // instead of navigating away. Any type other than 0 reaches the cancel call.
                web.webView.loadUrl("javascript:callBackSaveFunction()");
                return;
            default:
                web.webView.loadUrl("javascript:callBackCancelFunction()");
                return;
        }
    }
}
