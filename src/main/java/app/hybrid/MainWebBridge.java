package app.hybrid;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.CallbackDispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.core.MainHybridActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * JavaScript interface for the main hybrid page.
 */
public final class MainWebBridge {
	public final MainHybridActivity activity;

	public MainWebBridge(MainHybridActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void onSwitCall(String code, String msg) {
		int parsedCode = FileUtils.parseInt(code);
		MainHybridActivity host = activity;
		// WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
		host.runOnUiThread(() -> {
			// 999 shows a dialog with a cancel listener, 200 closes the activity, 118 starts
			// BeldenixMacro with request code 1, and any other code shows the message.
			if (parsedCode == 999) {
				NotifyDialog dialog = NotifyDialog.create(host.activity, msg);
				dialog.showIfAllowed();
				dialog.cancelListener = new CallbackDispatcher(8, this);
			} else if (parsedCode == 200) {
				host.finish();
			} else if (parsedCode == 118) {
				Intent intent = new Intent(host.activity, BeldenixMacro.class);
				host.startActivityForResult(intent, 1);
			} else {
				NotifyDialog.create(host.activity, msg).showIfAllowed();
			}
		});
	}
}
