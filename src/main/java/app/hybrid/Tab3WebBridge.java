/*
 * Receives calls from the third tab's web page through a JavaScript interface and shows them as
 * dialogs on the UI thread. Code 999 also attaches a cancel listener holding this bridge.
 */
package app.hybrid;

import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.CallbackDispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.core.CoreActivityTab3Web;

public final class Tab3WebBridge {
	public final CoreActivityTab3Web web;

	public Tab3WebBridge(CoreActivityTab3Web web) {
		this.web = web;
	}

	@JavascriptInterface
	public void onSwitCall(String code, String msg) {
		int parsedCode = FileUtils.parseInt(code);
		CoreActivityTab3Web host = web;
		// WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
		host.runOnUiThread(() -> {
			if (parsedCode == 999) {
				NotifyDialog dialog = NotifyDialog.create(host, msg);
				dialog.showIfAllowed();
				// Inside the lambda, this refers to the bridge, not the activity.
				dialog.cancelListener = new CallbackDispatcher(6, this);
			} else {
				NotifyDialog.create(host, msg).showIfAllowed();
			}
		});
	}
}
