/*
 * Builds a Runnable that calls back into the page loaded in the activity's WebView. Mode 0 invokes
 * the page's save callback function, and any other mode invokes its cancel callback.
 */
package app.beldenix;

import kr.co.rennovel.common.activity.beldenix.BeldenixActivityReBeldenixWeb;

// BeldenixActivityReBeldenixWeb 의 콜백(실행가능한 코드 조각) 클래스
public final class BeldenixReWebCallbackRunner implements Runnable {
    public final int mode; // 0: 저장 콜백, 그 외: 취소 콜백
    public final BeldenixActivityReBeldenixWeb web;

    public BeldenixReWebCallbackRunner(BeldenixActivityReBeldenixWeb web, int mode) {
        this.mode = mode;
        this.web = web;
    }

    @Override
    public final void run() {
        BeldenixActivityReBeldenixWeb act = this.web;
        switch (this.mode) {
            case 0:
                act.webView.loadUrl("javascript:callBackSaveFunction()");
                break;
            // Any mode other than 0, negative values included, ends up here and calls the cancel
            // function.
            default:
                act.webView.loadUrl("javascript:callBackCancelFunction()");
                break;
        }
    }
}
