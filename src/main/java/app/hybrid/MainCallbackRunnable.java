/*
 * Runs one of two page-script callbacks in the main hybrid activity's WebView. Action 0 calls
 * callBackSaveFunction, and any other value calls callBackCancelFunction.
 */
package app.hybrid;

import kr.co.rennovel.common.activity.core.MainHybridActivity;

public final class MainCallbackRunnable implements Runnable {
	public final int action;
	public final MainHybridActivity activity;

	public MainCallbackRunnable(MainHybridActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (action) {
			case 0:
				activity.webView.loadUrl("javascript:callBackSaveFunction()");
				break;
			default:
				activity.webView.loadUrl("javascript:callBackCancelFunction()");
				break;
		}
	}
}
