package hooks;

import android.webkit.JavascriptInterface;

import R.NotifyDialog;

import app.core.ListenerDispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.common.TimetableActivityWeb;

/**
 * Object exposed to page script of the web timetable as "swit".
 */
public final class TimetableJsBridge {
	public final TimetableActivityWeb activity;

	public TimetableJsBridge(TimetableActivityWeb activity) {
		this.activity = activity;
	}

	/**
	 * Script reaches only methods annotated this way. code is parsed as an integer before
	 * comparing to 999.
	 */
	@JavascriptInterface
	public void onSwitCall(String code, String msg) {
		// WebView calls in on its bridge thread; dialogs and screens open on the UI thread.
		activity.runOnUiThread(() -> {
			// Code 999 sends the user back to login once the dialog is answered; any other code only
			// shows the message.
			if (FileUtils.parseInt(code) == 999) {
				NotifyDialog dialog = NotifyDialog.create(activity, msg);
				dialog.showIfAllowed();
				// Inside the lambda, this is the TimetableJsBridge, not the Runnable, so the
				// dispatcher gets the bridge.
				dialog.cancelListener = new ListenerDispatcher(11, this);
			} else {
				NotifyDialog.create(activity, msg).showIfAllowed();
			}
		});
	}
}
