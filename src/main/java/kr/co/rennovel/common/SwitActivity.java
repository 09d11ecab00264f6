/*
 * Startup screen that loads configuration and connects to a remote server. onCreate marks the
 * session loaded, picks the saved language (default "ko"), loads four asset XML files into the
 * shared AppConstants tables and reads the server list. onStart then calls checkPhoneAndConnect,
 * which shows an alert on network types 4 and 5 and otherwise posts to the next server. That
 * method uses DeviceUrlBuilder.failCount both as rotation index and as attempt count, and
 * showErrorDialog reads the same count to choose between an automatic retry and a reconnect
 * dialog. Any activity started from here finishes this one.
 */
package kr.co.rennovel.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.IOException;

import app.core.ActionListener;
import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.DeviceUrlBuilder;
import app.core.ListenerDispatcher;
import app.core.SessionHolder;
import R.NotifyDialog;
import app.basket.ui.SharedCallback;
import app.remote.HttpPostRequest;
import app.remote.StartupHandler;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;
import app.util.FileUtils;

public abstract class SwitActivity extends BaseActivity {
	public StartupHandler loader;
	public SwitActivity self2;

	/**
	 * While fewer than three requests have been made it retries at once with a toast. For example,
	 * after the first request failCount is 1, so the next server is tried. Once failCount reaches
	 * 3 the user is asked to reconnect or cancel instead.
	 */
	public static void showErrorDialog(SwitActivity self) {
		if (DeviceUrlBuilder.failCount < 3) {
			self.checkPhoneAndConnect();
			Toast.makeText(
					self.self2,
					"대학정보 가져오는 중 ... ",
					Toast.LENGTH_LONG).show();
		} else {
			Dispatcher messages = AppConstants.messages;
			NotifyDialog dialog = NotifyDialog.create(self, messages.getText("alert_msg_01"));
			dialog.addPositiveButton(messages.getText("text_reconnect"));
			dialog.addNegativeButton(messages.getText("text_cancel"));
			dialog.cancelListener = new ActionListener(1, self);
			dialog.showIfAllowed();
		}
	}

	@Override
	public final void loadContent() {
	}

	public final void checkPhoneAndConnect() {
		Context context = getApplicationContext();
		CallbackDispatcher info = new CallbackDispatcher(28);
		info.target = context;
		TelephonyManager manager = (TelephonyManager) ((Context) info.target)
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (info.getNetworkType() == 4
				|| info.getNetworkType() == 5) {
			NotifyDialog dialog = NotifyDialog.create(
					this, AppConstants.messages.getText("alert_msg_02"));
			dialog.showIfAllowed();
			dialog.cancelListener = new ListenerDispatcher(1,
					this);
		} else {
			// cycle through the server list, starting over after the last entry
			if (DeviceUrlBuilder.failCount >= DeviceUrlBuilder.universityServers.length)
				DeviceUrlBuilder.failCount = 0;
			// With three servers and failCount at 3, the index resets to 0, server 0 is requested
			// and failCount becomes 1.
			String url = DeviceUrlBuilder.universityServers[DeviceUrlBuilder.failCount];
			DeviceUrlBuilder.failCount++;
			HttpPostRequest postRequest = new HttpPostRequest(1);
			SharedCallback listener = new SharedCallback(2, this);
			postRequest.request(url, listener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Init Data
		SessionHolder.getInstance().loaded = true;
		super.onCreate(savedInstanceState);
		self2 = this;
		SharedPreferences pref = getSharedPreferences("SaveUserInfo", MODE_PRIVATE);

		if (pref != null) {
			AppConstants.language = pref.getString("choiceLanguage", "ko");
		}
		// The four loads share one try block, so if one asset fails to open, the ones after it are
		// skipped and the error is only printed.
		try {
			FileUtils.loadImages(getApplicationContext().getAssets()
					.open("images.xml"), AppConstants.images, false);
			FileUtils.loadMessages(getApplicationContext().getAssets()
					.open("messages.xml"), AppConstants.messages, false);
			FileUtils.loadConfig(getApplicationContext()
					.getAssets().open("config.xml"), AppConstants.strings, false);
			FileUtils.loadSqlite(getApplicationContext()
					.getAssets().open("sqlite.xml"), AppConstants.configTable, false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This must be filled here because onStart, which always follows onCreate, indexes this
		// array in checkPhoneAndConnect.
		DeviceUrlBuilder.universityServers = getResources().getStringArray(R.array.university_servers);
		loader = new StartupHandler(2, this);
	}

	@Override
	public final void startActivity(Intent intent) {
		// Finishing right after launching keeps this screen off the back stack for every activity
		// it starts.
		super.startActivity(intent);
		finish();
	}

	@Override
	public final void onStart() {
		super.onStart();
		checkPhoneAndConnect();
	}
	static {
		// Loads the native library when the class is first initialized; if the library cannot be
		// found, an UnsatisfiedLinkError stops class loading.
		System.loadLibrary("native-lib");
	}
}
