package kr.co.rennovel.common;

import static kr.co.rennovel.common.Host.config;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConstants;
import app.quavifen.QuaviFenClient;
import app.ui.CallbackDispatcher;
import app.reporting.CrashHandler;
import kr.co.rennovel.common.activity.core.CoreActivity;
import kr.co.rennovel.common.activity.core.CoreActivityTab2;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import stubs.StandInServer;

/** The waiting-room queue before login and a section's action, and the crash report. */
@RunWith(RobolectricTestRunner.class)
public class QueueCrashTest {
	/**
	 * The overlay's text when the server reports one user waiting for one second.
	 */
	static final String WAITING = "대기 : 1(명) / 1(초)";

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// Ten places admit at once. Tests lower this to 0 to make the user wait.
		StandInServer.queueCapacity = 10;
		// Otherwise reports from an earlier test would be counted.
		StandInServer.crashReports.clear();
	}

	/** The launcher's login screen with the queue turned on (and other config values, key then value). */
	static LoginActivity loginScreen(String... config) {
		LoginActivity login = Host.start();
		config("nfYN", "Y");
		// Key at an even index with its value after it. An odd count throws on the last key.
		for (int i = 0; i < config.length; i += 2) config(config[i], config[i + 1]);
		Host.pickUniversity(login, "한빛", 0);
		return login;
	}

	static LoginActivity logIn(LoginActivity login, String id, String password) {
		((TextView) login.findViewById(R.id.idInput)).setText(id);
		((TextView) login.findViewById(R.id.pwdInput)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		return login;
	}

	static void waits(QuaviFenClient queue) {
		// statusText is null until the overlay has been built.
		Host.waitUntil(() -> queue.overlay.statusText != null && WAITING.equals(queue.overlay.statusText.getText().toString()));
	}

	@Test
	public void queueBlocksAnAccountUnlessTheScreenTurnsItOff() {
		LoginActivity login = logIn(loginScreen(), "20199999", "block999");
		// The blocked account gets a dialog and no next screen.
		Host.press(Host.dialog(AppConstants.messages.getText("alert_msg_quavifen_block")), DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// nfPageLogin starting with N turns the queue off for the login: the same account goes on.
		config("nfPageLogin", "N");
		logIn(login, "20199999", "block999");
		Host.next(MainActivity.class);
	}

	@Test
	public void queueMakesTheUserWaitThenLetsThemIn() {
		StandInServer.queueCapacity = 0;
		LoginActivity login = logIn(loginScreen(), "20231234", "pass1234");
		waits(login.quaviFenClient);
		// Each poll is answered 201 while the queue is full; a free place admits the user.
		StandInServer.queueCapacity = 1;
		Host.next(MainActivity.class);
		assertTrue(login.quaviFenClient.overlay.released);
	}

	@Test
	public void aWaitReplyWithoutItsTimesStillPollsAgain() {
		StandInServer.queueCapacity = 0;
		LoginActivity login = logIn(loginScreen(), "20231234", "pass1234");
		waits(login.quaviFenClient);
		// replies whose ttl is 0 or missing, or that lack nwait: the wait shows and the next poll still goes
		for (String reply : new String[] { "&nwait=1&ttl=0", "&nwait=1", "&ttl=1" })
			login.quaviFenClient.schedulePoll(QuaviFenClient.parseResponse("201:key=" + login.quaviFenClient.key + reply), new CallbackDispatcher(9, login), 0L);
		StandInServer.queueCapacity = 1;
		Host.next(MainActivity.class);
	}

	@Test
	public void closeButtonCancelsTheWait() {
		StandInServer.queueCapacity = 0;
		LoginActivity login = logIn(loginScreen(), "20231234", "pass1234");
		waits(login.quaviFenClient);
		// Closing releases the overlay, drops the poll timer and starts nothing. A later login
		// with room goes through.
		login.quaviFenClient.overlay.closeButton.performClick();
		assertTrue(login.quaviFenClient.overlay.released);
		assertNull(login.quaviFenClient.timer);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		StandInServer.queueCapacity = 10;
		logIn(login, "20231234", "pass1234");
		Host.next(MainActivity.class);
	}

	/** The search section's basket tab: the list loads once the queue lets the action go on. */
	static CoreActivityTab2 basketTab(MainActivity main) throws Exception {
		TimetableTest.save("basket", "C101", "01");
		return TimetableTest.tab(TimetableTest.section(main, 1, CoreActivity.class), 1, CoreActivityTab2.class);
	}

	@Test
	public void queueAdmitsTheLoginAtOnceAndMakesASectionWait() throws Exception {
		LoginActivity login = logIn(loginScreen(), "20231234", "pass1234");
		MainActivity main = Host.next(MainActivity.class);
		assertTrue(login.quaviFenClient.overlay.released);
		// The login passed without waiting. The queue is now full for the section's action.
		StandInServer.queueCapacity = 0;
		CoreActivityTab2 tab = basketTab(main);
		waits(tab.quaviFenClient);
		// The basket list stays empty while the action waits.
		assertTrue(tab.items.isEmpty());
		StandInServer.queueCapacity = 10;
		Host.waitUntil(() -> tab.items.size() == 1);
		assertTrue(tab.quaviFenClient.overlay.released);
	}

	@Test
	public void aQueueThatFailsLetsLoginAndTheSectionGoOn() throws Exception {
		// Nothing answers on the queue's address: each try fails, and after nfCnt tries the action goes on.
		logIn(loginScreen("nfURL", "http://127.0.0.1:" + (Host.PORT + 1), "nfCnt", "1"), "20231234", "pass1234");
		CoreActivityTab2 tab = basketTab(Host.next(MainActivity.class));
		Host.waitUntil(() -> tab.items.size() == 1);
	}

	static void crash(RuntimeException e) throws InterruptedException {
		Thread thread = new Thread(() -> {
			// Thrown on a thread named "crashing", which the report's FATAL EXCEPTION line must
			// name.
			throw e;
		}, "crashing");
		thread.start();
		// join returns after the uncaught handler has run on that thread.
		thread.join();
	}

	@Test
	public void crashIsReportedWhereTheSettingPointsThenHandedOn() throws Exception {
		// The default handler is process-wide. The previous one is restored in finally so later
		// tests keep it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// Installed before login, so the app's CrashHandler hands exceptions on to this one.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try {
			MainActivity main = Host.login();
			assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
			// Without ReleaseUrlLog nothing is sent; the exception still goes on.
			crash(new IllegalStateException("unsent"));
			main.getSharedPreferences("SaveUnivInfo", 0).edit().putString("ReleaseUrlLog", "http://127.0.0.1:" + Host.PORT + "/log").commit();
			crash(new IllegalStateException("sent", new IOException("cause")));
			Host.waitUntil(() -> !StandInServer.crashReports.isEmpty());
			// Both exceptions reach the handed-on handler, whether reported or not.
			assertEquals(2, handedOn.size());
			assertEquals("sent", handedOn.get(1).getMessage());
			assertEquals(1, StandInServer.crashReports.size());
			Map<String, String> report = StandInServer.crashReports.get(0);
			assertEquals("AND", report.get("OS"));
			assertEquals(main.getPackageName(), report.get("PACKAGE"));
			assertEquals(main.getSharedPreferences("SaveUserInfo", 0).getString("id", null), report.get("SID"));
			String message = report.get("MESSAGE");
			// The thread line, then the exception line, then stack lines indented by four spaces.
			assertTrue(message, message.startsWith("FATAL EXCEPTION: crashing\njava.lang.IllegalStateException: sent\n    at "));
			assertTrue(message, message.contains("\nCaused by: java.io.IOException: cause\n"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
