/*
 * Runnable that does one of two jobs, chosen by action code. Code 0 restarts the request with a
 * new ResponseHandler whose attempt is one higher. Any other code shows a notify dialog with a
 * localized message on the given activity.
 */
package app.quavifen;

import app.login.WorkerThread;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.ListenerDispatcher;
import app.ui.Dispatcher;

import R.NotifyDialog;

public final class UiTask implements Runnable {
	public final int action;
	public final Object target;

	public UiTask(int action, Object target) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (action) {
		case 0:
			ResponseHandler handler = (ResponseHandler)target;
			QuaviFenClient client = handler.client;
			new WorkerThread(client, new ResponseHandler(client, handler.listener, handler.attempt + 1), 1).start();
			break;
		default:
			Dispatcher messages = AppConstants.messages;
			String text = messages.getText("alert_msg_25");
			// target must be a BaseActivity here and a ResponseHandler for action 0, or the cast
			// throws ClassCastException.
			NotifyDialog dialog = NotifyDialog.create((BaseActivity)target, text);
			text = messages.getText("text_ok");
			dialog.addPositiveButton(text);
			dialog.cancelListener = new ListenerDispatcher(0, this);
			dialog.showIfAllowed();
			break;
		}
	}
}
