package app.hybrid;

import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.Dispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.core.CoreActivityTab2Web;

/**
 * JavaScript interface for the second tab's web page, showing messages from the page in a dialog.
 */
public final class Tab2WebBridge {
	public final CoreActivityTab2Web activity;

	public Tab2WebBridge(CoreActivityTab2Web activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void onSwitCall(String code, String msg) {
		int i = FileUtils.parseInt(code);
		CoreActivityTab2Web w = activity;
		// WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
		w.runOnUiThread(() -> {
			// Code 999 also gets a cancel listener; any other code only shows the message.
			if (i == 999) {
				NotifyDialog d = NotifyDialog.create(w, msg);
				d.showIfAllowed();
				d.cancelListener = new Dispatcher(4, this);
			} else {
				NotifyDialog.create(w, msg).showIfAllowed();
			}
		});
	}
}
