/*
 * Runs a JavaScript callback in the Tab4 modify screen's WebView: action 0 calls
 * callBackSaveFunction, and any other value calls callBackCancelFunction.
 */
package app.beldenix;

import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4Modify;

/**
 * Tab4Modify WebView의 저장/취소 콜백 스크립트를 실행하는 Runnable
 */
public final class Tab4ModifyCallbackRunnable implements Runnable {

    public final BeldenixActivityTab4Modify modify;
    public final int                      action;

    public Tab4ModifyCallbackRunnable(BeldenixActivityTab4Modify modify, int action) {
        this.modify = modify;
        this.action = action;
    }

    @Override
    public final void run() {
        // Only 0 selects save, so an unknown action falls through to cancel rather than doing
        // nothing.
        switch (action) {
            case 0:
                modify.webView.loadUrl("javascript:callBackSaveFunction()");
                break;
            default:
                modify.webView.loadUrl("javascript:callBackCancelFunction()");
                break;
        }
    }
}
