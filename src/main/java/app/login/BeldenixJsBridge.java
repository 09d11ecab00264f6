/*
 * Gives JavaScript in the BeldenixFindWeb page one entry point that shows the page's message in a
 * NotifyDialog on the UI thread. When an error code string is present, a DialogHandler holding
 * this bridge and the parsed code becomes the dialog's cancel listener.
 */
package app.login;

import android.webkit.JavascriptInterface;

import app.util.FileUtils;
import R.NotifyDialog;
import app.ui.DialogHandler;
import kr.co.rennovel.common.activity.main.BeldenixFindWeb;

public final class BeldenixJsBridge  {

	public final BeldenixFindWeb activity;

	public BeldenixJsBridge(BeldenixFindWeb activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void onSwitCall(String errorCode, String errorMsg) {

		int code = FileUtils.parseInt(errorCode);
		
		// WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
		activity.runOnUiThread(() -> {
			NotifyDialog dialog;
		
			if(errorCode != null) {

				dialog = NotifyDialog.create(activity, errorMsg);
				dialog.showIfAllowed();

				dialog.cancelListener = new DialogHandler(this, code, 1);

			} else {
				dialog = NotifyDialog.create(activity, errorMsg);
				dialog.showIfAllowed();

			}
		});
	}
}
