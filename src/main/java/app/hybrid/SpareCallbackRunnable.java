/*
 * Runs one of two page-script callbacks in the spare activity's WebView. Action 0 calls
 * callBackSaveFunction, and every other value calls callBackCancelFunction.
 */
package app.hybrid;

import kr.co.rennovel.common.activity.core.SpareActivity;

public final class SpareCallbackRunnable implements Runnable {
	public final int action;
	public final SpareActivity activity;

	public SpareCallbackRunnable(SpareActivity activity, int action) {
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
