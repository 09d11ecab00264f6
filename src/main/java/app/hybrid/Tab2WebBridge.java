/*
 * Receives calls from the second tab's web page through a JavaScript interface and shows them as
 * dialogs on the UI thread. Code 999 also attaches a cancel listener holding this bridge.
 */
package app.hybrid;

import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.Dispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.core.CoreActivityTab2Web;

public final class Tab2WebBridge {
	public final CoreActivityTab2Web activity;

	public Tab2WebBridge(CoreActivityTab2Web activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void onSwitCall(String code, String msg) {
		int parsedCode = FileUtils.parseInt(code);
		CoreActivityTab2Web host = activity;
		// WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
		host.runOnUiThread(() -> {
			if (parsedCode == 999) {
				NotifyDialog dialog = NotifyDialog.create(host, msg);
				dialog.showIfAllowed();
				// Inside the lambda, this refers to the bridge, not the activity.
				dialog.cancelListener = new Dispatcher(4, this);
			} else {
				NotifyDialog.create(host, msg).showIfAllowed();
			}
		});
	}
}
