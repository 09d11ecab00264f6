/*
 * Builds a Runnable that calls back into the page in BeldenixActivityTab4Web's WebView. Mode 0
 * calls the page's save function, and any other mode calls its cancel function.
 */
package app.beldenix;

import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4Web;

// BeldenixActivityTab4Web의 콜백(실행가능한 코드 조각) 클래스
public final class BeldenixTab4CallbackRunner implements Runnable {
    public final int mode; // 0: 저장 콜백, 그 외: 취소 콜백
    public final BeldenixActivityTab4Web web;

    public BeldenixTab4CallbackRunner(BeldenixActivityTab4Web web, int mode) {
        this.mode = mode;
        this.web = web;
    }

    @Override
    public final void run() {
        BeldenixActivityTab4Web act = this.web;
        switch (this.mode) {
            case 0:
                act.webView.loadUrl("javascript:callBackSaveFunction()");
                break;
            // Every nonzero mode, including negatives, calls the cancel function.
            default:
                act.webView.loadUrl("javascript:callBackCancelFunction()");
                break;
        }
    }
}
