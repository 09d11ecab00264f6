package kr.co.rennovel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import R.NotifyDialog;
import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.login.WorkerThread;
import app.ui.LocalizedText;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import stubs.StandInServer;

/**
 * The host's part, for the tests and the start: a fresh stand-in server, the app's state as on a new
 * start, a signing certificate for the app package, the loopers and request threads run, and the activity
 * that a screen asked for created as Android would.
 */
public final class Host {
	/**
	 * LoginTest points a university's port back here after its silent-socket test.
	 */
	public static final int PORT = 18587;
	/** A self-signed certificate: on a device the APK's signer, whose hash the login sends. */
	static final String CERTIFICATE = "MIIBNjCB3aADAgECAghzD3VdTTqcTDAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDEwRUZXN0MCAXDTI2MTIxMjE4NTE0NloYDzIxMjYxMTE4MTg1MTQ2WjAPMQ0wCwYDVQQDEwRUZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEeNI/U1lY0gnroeVMxqTgWvqLIBdtMyMUhMiv5HF2JuYEQzLwhL4sx/cnipPZGCqs6+8KbE86oXknX21cp1FEOKMhMB8wHQYDVR0OBBYEFOutvmxWNYjsY1RsjzevW0xJ4TEfMAoGCCqGSM49BAMCA0gAMEUCIQD8ONZjXPr3ygFIPxct3YT024WeGF0EakgVBW4zQ1x6CAIgV5vM0WrVt5Gcp5bT2kIIlNW2w8erCBS0W9Gd/AzSypc=";

	/** A fresh server and the static state a new process would have. */
	public static void reset() throws IOException {
		// Static fields outlive a test, so every value below is set back to what a new process
		// would start with.
		StandInServer.start(PORT);
		// Request threads still running from an earlier test are found by class among all live
		// threads and interrupted.
		for (Thread timer : Thread.getAllStackTraces().keySet()) if (timer instanceof WorkerThread) timer.interrupt();
		NotifyDialog.shownCount = 0;
		DeviceUrlBuilder.failCount = 0;
		DeviceUrlBuilder.touchBlocked = false;
		DeviceUrlBuilder.darkMode = false;
		DeviceUrlBuilder.dialogTheme = 5;
		AppConstants.cachedBaseUrl = null;
		AppConstants.language = "ko";
		AppConstants.sessionTimeoutSec = 900L;
		SessionHolder.instance = null;
		// Mode 1 is the start value; loading an SSO university's pack changes it to 2, which
		// LoginTest checks.
		AppConstants.images.mode = 1;
		Application app = RuntimeEnvironment.getApplication();
		// The four tables are reloaded from the APK's assets, which undoes Host.config and any
		// pack an earlier test loaded.
		FileUtils.loadImages(app.getAssets().open("images.xml"), AppConstants.images, false);
		FileUtils.loadMessages(app.getAssets().open("messages.xml"), AppConstants.messages, false);
		FileUtils.loadConfig(app.getAssets().open("config.xml"), AppConstants.strings, false);
		FileUtils.loadSqlite(app.getAssets().open("sqlite.xml"), AppConstants.configTable, false);
		// The login sends a hash of the app's signer, and the shadow package info has no signature
		// unless one is set here.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT)) };
	}

	/** Runs the main looper, its delayed messages and the request threads until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		// Limited to 15 seconds of wall time. Each round moves the looper clock 100 ms and sleeps
		// 10 ms so request threads can run; a message delayed 1 s fires after about 10 rounds.
		long end = System.currentTimeMillis() + 15000;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			looper.idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt while waiting fails the test instead of being ignored.
				throw new AssertionError(e);
			}
		}
	}

	/** From the launcher to the login screen. */
	public static LoginActivity start() {
		Robolectric.buildActivity(IntroActivity.class).setup();
		// Fails unless the first activity the intro starts is the login screen.
		return next(LoginActivity.class);
	}

	/** Picks a university on the login screen as a user does: a part of its name, the arrow, the list. */
	public static void pickUniversity(LoginActivity login, String name, int index) {
		((TextView) login.findViewById(R.id.univInput)).setText(name);
		login.findViewById(R.id.univArrow).performClick();
		// The index counts only the universities that match the typed part.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
	}

	/** From the launcher through the login screen to the main menu, with Hanbit's first account. */
	public static MainActivity login() {
		return login("20231234", "pass1234");
	}

	public static MainActivity login(String id, String password) {
		LoginActivity login = start();
		pickUniversity(login, "한빛", 0);
		((TextView) login.findViewById(R.id.idInput)).setText(id);
		((TextView) login.findViewById(R.id.pwdInput)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		MainActivity main = next(MainActivity.class);
		// The main menu counts as ready only once sqlite.db has been written.
		waitUntil(() -> new File(main.getFilesDir(), "sqlite.db").exists());
		return main;
	}

	/** Sets a config.xml value for one test (Host.reset() restores the table). */
	@SuppressWarnings("unchecked")
	public static void config(String key, String value) {
		LocalizedText text = new LocalizedText();
		text.key = key;
		// The same value in both languages, so it holds whichever language is set.
		text.textKo = text.textEn = value;
		((HashMap<String, LocalizedText>) AppConstants.strings.target).put(key, text);
	}

	/** The page's call swit.onSwitCall(code, message): Robolectric's WebView runs no script. */
	public static void call(WebView web, String code, String message) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("swit");
		// Reflection works with any bridge class. A missing onSwitCall(String, String) throws
		// NoSuchMethodException, and an error inside it arrives wrapped in
		// InvocationTargetException.
		bridge.getClass().getMethod("onSwitCall", String.class, String.class).invoke(bridge, code, message);
	}

	/** The address a WebView was last told to load. */
	public static String url(WebView web) {
		// A javascript: call counts as a load, so after a callback this returns that javascript:
		// address.
		return shadowOf(web).getLastLoadedUrl();
	}

	/** The header's title text. */
	public static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.headerIconText)).getText().toString();
	}

	/** Waits until a dialog with this message shows, and returns it. */
	public static AlertDialog dialog(String message) {
		AlertDialog[] shown = new AlertDialog[1];
		// Looks only at the latest alert dialog, and only while it shows, so an older dialog still
		// open under it is never matched. String.valueOf turns a null message into "null".
		waitUntil(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && shown[0].isShowing()
				&& message.equals(String.valueOf(shadowOf(shown[0]).getMessage())));
		return shown[0];
	}

	/** Presses a dialog's button (DialogInterface.BUTTON_POSITIVE …) as a user does. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs what the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A reply's stream that ends after this text, or that then times out as a stalled read does. */
	public static InputStream cutReply(String text, boolean timesOut) {
		InputStream part = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		// If timesOut is false, the stream simply ends after the text.
		return !timesOut ? part : new SequenceInputStream(part, new InputStream() {
			@Override
			public int read() throws IOException {
				// Every read after the text fails, as a read that gets no more bytes in time does.
				throw new SocketTimeoutException("Read timed out");
			}
		});
	}

	/** Waits for the next activity the app starts, and creates it as Android would. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent[] started = new Intent[1];
		// Each started intent is taken once; one left over from an earlier step is what the next
		// call sees.
		waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		// Compared by class name.
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		// Built with the started intent, so its extras and flags reach the new activity.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}
}
