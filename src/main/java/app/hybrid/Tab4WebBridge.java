/*
 * Receives calls from the fourth tab's web page through a JavaScript interface and shows them as
 * dialogs on the UI thread. Code 999 also attaches a cancel listener holding this bridge.
 */
package app.hybrid;

import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.ActionDispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.core.CoreActivityTab4Web;

public final class Tab4WebBridge {
	public final CoreActivityTab4Web web;

	public Tab4WebBridge(CoreActivityTab4Web web) {
		this.web = web;
	}

	@JavascriptInterface
	public void onSwitCall(String code, String msg) {
		int parsedCode = FileUtils.parseInt(code);
		CoreActivityTab4Web host = web;
		// WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
		host.runOnUiThread(() -> {
			if (parsedCode == 999) {
				NotifyDialog dialog = NotifyDialog.create(host, msg);
				dialog.showIfAllowed();
				// Inside the lambda, this refers to the bridge, not the activity.
				dialog.cancelListener = new ActionDispatcher(7, this);
			} else {
				NotifyDialog.create(host, msg).showIfAllowed();
			}
		});
	}
}
