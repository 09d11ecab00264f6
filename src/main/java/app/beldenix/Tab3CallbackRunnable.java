/*
 * Runs either the save or the cancel JavaScript callback in the Tab3 screen's WebView, chosen by
 * the action given at construction.
 */
package app.beldenix;

import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3;

/**
 * Tab3 WebView의 저장/취소 콜백 스크립트를 실행하는 Runnable
 * action 0: 저장, 그 외: 취소
 */
public final class Tab3CallbackRunnable implements Runnable {

    public final BeldenixActivityTab3 tab;
    public final int                action;

    public Tab3CallbackRunnable(BeldenixActivityTab3 tab, int action) {
        this.tab = tab;
        this.action = action;
    }

    @Override
    public final void run() {
        // Only 0 goes to the save callback; any other action value runs the cancel callback.
        switch (action) {
            case 0:
                tab.webView.loadUrl("javascript:callBackSaveFunction()");
                break;
            default:
                tab.webView.loadUrl("javascript:callBackCancelFunction()");
                break;
        }
    }
}
