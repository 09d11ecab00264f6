package app.hybrid;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import R.NotifyDialog;
import app.ui.Dispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.core.SpareActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

/**
 * JavaScript interface for the spare page; unlike the main bridge it has no code 200 branch to
 * close the activity.
 */
public final class SpareWebBridge {
	public final SpareActivity activity;

	public SpareWebBridge(SpareActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void onSwitCall(String code, String msg) {
		int parsedCode = FileUtils.parseInt(code);
		SpareActivity host = activity;
		// WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
		host.runOnUiThread(() -> {
			// 999 shows a dialog with a cancel listener, 118 starts BeldenixMacro with request code 1,
			// and other codes show the message.
			if (parsedCode == 999) {
				NotifyDialog dialog = NotifyDialog.create(host, msg);
				dialog.showIfAllowed();
				dialog.cancelListener = new Dispatcher(6, this);
			} else if (parsedCode == 118) {
				Intent intent = new Intent(host.activity, BeldenixMacro.class);
				host.startActivityForResult(intent, 1);
			} else {
				NotifyDialog.create(host, msg).showIfAllowed();
			}
		});
	}
}
