package app.hybrid;

import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.CallbackDispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.core.CoreActivityTab3Web;

/**
 * JavaScript interface for the third tab's web page.
 */
public final class Tab3WebBridge {
	public final CoreActivityTab3Web web;

	public Tab3WebBridge(CoreActivityTab3Web web) {
		this.web = web;
	}

	@JavascriptInterface
	public void onSwitCall(String code, String msg) {
		int i = FileUtils.parseInt(code);
		CoreActivityTab3Web w = web;
		// WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
		w.runOnUiThread(() -> {
			// Only code 999 attaches a cancel listener; any other code just shows the message.
			if (i == 999) {
				NotifyDialog d = NotifyDialog.create(w, msg);
				d.showIfAllowed();
				d.cancelListener = new CallbackDispatcher(6, this);
			} else {
				NotifyDialog.create(w, msg).showIfAllowed();
			}
		});
	}
}
