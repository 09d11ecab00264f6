/*
 * Calls one of two page script functions in the tab-1 WebView when run: action 0 calls
 * callBackSaveFunction, and any other value calls callBackCancelFunction.
 */
package app.bridge;

import kr.co.rennovel.common.activity.basket.BasketActivityTab1;

public final class TabCallbackRunnable implements Runnable
{
    public final int action;
    public final BasketActivityTab1 activity;
    
    public TabCallbackRunnable(BasketActivityTab1 activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    
    public final void run() {
        switch (this.action) {
            case 0:
                this.activity.webView.loadUrl("javascript:callBackSaveFunction()");
                break;
            default:
                this.activity.webView.loadUrl("javascript:callBackCancelFunction()");
                break;
        }
    }
}
