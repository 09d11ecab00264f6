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
		int i = FileUtils.parseInt(code);
		SpareActivity sa = activity;
		// WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
		sa.runOnUiThread(() -> {
			// 999 shows a dialog with a cancel listener, 118 starts BeldenixMacro with request code 1,
			// and other codes show the message.
			if (i == 999) {
				NotifyDialog d = NotifyDialog.create(sa, msg);
				d.showIfAllowed();
				d.cancelListener = new Dispatcher(6, this);
			} else if (i == 118) {
				Intent intent = new Intent(sa.activity, BeldenixMacro.class);
				sa.startActivityForResult(intent, 1);
			} else {
				NotifyDialog.create(sa, msg).showIfAllowed();
			}
		});
	}
}
