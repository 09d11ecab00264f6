package holder;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppConstants;
import app.core.SessionHolder;
import app.model.ReturnInfo;
import app.model.ServerResponse;
import app.remote.ScheduleCallback;
import app.ui.ActionDispatcher;
import app.ui.Dispatcher;
import app.util.FileUtils;
import R.NotifyDialog;

import kr.co.rennovel.common.activity.main.LoginActivity;

/**
 * Receives the login reply: saves the login form, makes the reply the session and goes on
 * with the selected university.
 */
public final class LoginActivityHolder implements ScheduleCallback {
	public final LoginActivity activity;
	public final String univId;
	public final String loginId;
	public final String filler;
	public final String loginPw;
	/** "1" when the id is to be saved */
	public final String idSaveYn;
	/** "1" when the password is to be saved */
	public final String pwSaveYn;

	public LoginActivityHolder(LoginActivity activity, String univId, String loginId, String filler,
			String loginPw, String idSaveYn, String pwSaveYn) {
		this.activity = activity;
		this.univId = univId;
		this.loginId = loginId;
		this.filler = filler;
		this.loginPw = loginPw;
		this.idSaveYn = idSaveYn;
		this.pwSaveYn = pwSaveYn;
	}

	@Override
	public void onScheduleLoaded(ServerResponse response) {
		Dispatcher messages = AppConstants.messages;
		activity.dismissProgress();

		// No reply means the connection failed. Reconnect or cancel is answered through action 9
		// on this holder.
		if (response == null) {
			NotifyDialog dialog = NotifyDialog.create(activity, messages.getText("alert_msg_07"));
			dialog.addPositiveButton(messages.getText("text_reconnect"));
			dialog.addNegativeButton(messages.getText("text_cancel"));
			dialog.cancelListener = new ActionDispatcher(9, this);
			dialog.showIfAllowed();
		} else if (response.code == 200) {
			// Saving the form is wrapped on its own, so a failure there is only logged and the
			// login still goes on.
			try {
				SharedPreferences prefs = activity.getSharedPreferences("SaveUserInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("univ", univId);
				// When saving is off, an empty string overwrites any earlier stored value instead
				// of keeping it. Stored values are encrypted with univId as the key argument.
				editor.putString("id", "1".equals(idSaveYn) ? FileUtils.encryptAes(univId, loginId) : "");
				editor.putString("pwd", "1".equals(pwSaveYn) ? FileUtils.encryptAes(univId, loginPw) : "");
				// The flags are true only for exactly "1". Any other value, including null, gives
				// false.
				editor.putBoolean("saveId", "1".equals(idSaveYn));
				editor.putBoolean("savePwd", "1".equals(pwSaveYn));
				editor.putString("filler", filler);
				editor.putString("choiceLanguage", AppConstants.language);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A 200 reply must be a ReturnInfo, or this cast throws.
			ReturnInfo session = (ReturnInfo) response;
			// The site code comes from the chosen university and is later used to find the server
			// connection.
			session.siteCode = activity.selectedUniv.code;
			session.loggedIn = true;
			SessionHolder.getInstance().userSession = session;

			String message = response.getMessage();
			// A non-empty message is shown first, and the continuation waits for its answer
			// through action 8. Without a message, the login goes straight on.
			if (message != null && !"".equals(message)) {
				NotifyDialog dialog = NotifyDialog.create(activity, message);
				dialog.cancelListener = new Dispatcher(8, this);
				dialog.showIfAllowed();
			} else {
				activity.loginWithUniv(activity.selectedUniv);
			}
		} else {
			// Any other code only shows the server's message and keeps the user on the login
			// screen.
			NotifyDialog.create(activity, response.getMessage()).showIfAllowed();
		}
	}
}
