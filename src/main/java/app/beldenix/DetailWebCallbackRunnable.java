/*
 * Runs one of two JavaScript callbacks in the detail web screen's WebView: action 0 calls
 * callBackSaveFunction, and any other action calls callBackCancelFunction.
 */
package app.beldenix;

import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3DetailWeb;

/**
 * Tab3DetailWeb WebView의 저장/취소 콜백 스크립트를 실행하는 Runnable
 */
public final class DetailWebCallbackRunnable implements Runnable {

    public final BeldenixActivityTab3DetailWeb web;
    public final int                         action;

    public DetailWebCallbackRunnable(BeldenixActivityTab3DetailWeb web, int action) {
        this.web = web;
        this.action = action;
    }

    @Override
    public final void run() {
        // Only 0 selects save; every other value, including negative ones, falls to cancel.
        switch (action) {
            case 0:
                web.webView.loadUrl("javascript:callBackSaveFunction()");
                break;
            default:
                web.webView.loadUrl("javascript:callBackCancelFunction()");
                break;
        }
    }
}
