package kr.co.rennovel.common;

import static kr.co.rennovel.common.Host.call;
import static kr.co.rennovel.common.Host.config;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import R.NotifyDialog;
import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.model.ServerConnection;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.basket.BasketActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;
import kr.co.rennovel.common.activity.core.CoreActivity;
import kr.co.rennovel.common.activity.core.MainHybridActivity;
import kr.co.rennovel.common.activity.core.SpareActivity;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import kr.co.rennovel.common.activity.notice.NoticeActivity;
import stubs.StandInServer;

/** The main menu (issue 12): its header, greeting and rows, the catalogue sync, the sections, the web pages, the session timer, Back. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The session-expired text, used both as the message a page passes to the bridge and as the
	 * dialog message expected back.
	 */
	static final String EXPIRED = "세션이 만료되었습니다. 다시 로그인하세요.";

	@Before
	public void setUp() throws Exception {
		// The tests below change static state such as StandInServer data, config values and
		// AppConstants.sessionTimeoutSec, so each one relies on this running first.
		Host.reset();
	}

	@Test
	public void mainMenuShowsTheUniversityTheGreetingAndTheConfiguredRows() {
		MainActivity main = Host.login();
		assertEquals("한빛대학교", main.header.getHeaderIconText().getText().toString());
		assertEquals(View.VISIBLE, main.header.getHeaderSetting().getVisibility());
		// The greeting is the department, a space and the student number, then a newline and the
		// name.
		assertEquals("컴퓨터공학과 20231234 \n홍길동", ((TextView) main.findViewById(R.id.mainInfo)).getText().toString());
		// Each row is its title, a space, a newline and its subtitle. Without mainSeq the adapter
		// must give them in this order.
		String[] rows = { "공지사항 \n학사 공지를 봅니다", "과목검색 \n개설 과목을 찾습니다", "장바구니 \n신청할 과목을 담습니다",
				"수강신청 \n과목을 신청합니다", "여석조회 \n남은 자리를 봅니다" };
		assertEquals(rows.length, main.adapter.getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = main.adapter.getView(i, null, main.listView);
			assertEquals(rows[i], ((TextView) row.findViewById(R.id.inside_text)).getText().toString());
			// Every row must carry an icon as well as its text.
			assertNotNull(((ImageView) row.findViewById(R.id.inside_image)).getDrawable());
		}
		// config's mainSeq: its digits in their order, X left out
		config("mainSeq0", "3X1");
		// Built after the config change so that the new mainSeq is read when this menu is created.
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		// "3X1" gives two rows, digit 3 (rows[3]) and then digit 1 (rows[1]). The digits index the
		// rows from 0.
		assertEquals(2, other.adapter.getCount());
		assertEquals(rows[3], ((TextView) other.adapter.getView(0, null, other.listView).findViewById(R.id.inside_text)).getText().toString());
		assertEquals(rows[1], ((TextView) other.adapter.getView(1, null, other.listView).findViewById(R.id.inside_text)).getText().toString());
	}

	@Test
	public void headerShowsTheUniversityIconFromTheServerElseItsName() {
		// A non-empty iconPath makes the header show the image instead of the name.
		StandInServer.instance.univs.get("hanbit").iconPath = "bg_title.png";
		MainActivity main = Host.login();
		assertEquals(View.VISIBLE, main.header.getHeaderIcon().getVisibility());
		// The icon loads off the main thread, so the test polls instead of asserting at once.
		Host.waitUntil(() -> main.header.getHeaderIcon().getDrawable() != null);
		// the server no longer has the icon: the name instead
		StandInServer.instance.univs.get("hanbit").iconPath = "";
		// A new menu is needed to see the empty path.
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, other.header.getHeaderIcon().getVisibility());
		assertEquals("한빛대학교", other.header.getHeaderIconText().getText().toString());
	}

	/** An icon server that does not answer holds neither the menu nor its thread: the name shows once it fails. */
	@Test
	public void aSilentIconServerDoesNotHoldTheMenu() throws Exception {
		Host.login();
		ServerConnection hanbit = SessionHolder.getInstance().getConnectionInfo().universityList.get(0);
		// Port 0 picks a free port. The OS accepts connections into the backlog of 5, but nothing
		// reads or replies, so the icon request hangs waiting for a response.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// The connection's port is held as a string.
			hanbit.serverPort = "" + silent.getLocalPort();
			hanbit.iconPath = "bg_title.png";
			// without an answer the request would wait for ever: the socket closes after 5 s at the latest
			new Thread(() -> {
				try {
					Thread.sleep(5000);
					silent.close();
				} catch (Exception e) {
				}
			}).start();
			long start = System.currentTimeMillis();
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Creating the menu must take under 4 s. A load on the main thread would block until
			// the 5 s close.
			assertTrue(System.currentTimeMillis() - start < 4000);
			// Closing ends the pending request with an error, and the header must then fall back
			// to the name.
			silent.close();
			Host.waitUntil(() -> "한빛대학교".equals(Host.title(main)));
		}
	}

	@Test
	public void databaseSyncDownloadsOnlyANewCatalogueAndAClosedUniversityLogsOut() throws Exception {
		MainActivity main = Host.login();
		// The catalogue is filesDir/sqlite.db. Its university code and date are kept in the
		// SaveSqliteInfo preferences.
		File db = new File(main.getFilesDir(), "sqlite.db");
		SharedPreferences saved = main.getSharedPreferences("SaveSqliteInfo", 0);
		assertEquals("HANBITUNIV00001", saved.getString("dbuniv", ""));
		assertEquals("20250224", saved.getString("dbdate", ""));
		try (SQLiteDatabase catalogue = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor subjects = catalogue.rawQuery("SELECT count(*) FROM subject", null)) {
			assertTrue(subjects.moveToFirst() && subjects.getInt(0) > 0);
		}
		// the same date keeps the file
		Files.write(db.toPath(), "kept".getBytes());
		sync(main);
		// 4 is the length of "kept". Any other length means the file was downloaded again.
		assertEquals(4, db.length());
		// a new catalogue on the server, another university's file, no file: downloaded
		StandInServer.instance.univs.get("hanbit").dbDate = "20250301";
		sync(main);
		assertTrue(db.length() > 4);
		assertEquals("20250301", saved.getString("dbdate", ""));
		Files.write(db.toPath(), "kept".getBytes());
		// Another university's code forces a download even when the date is the same. Afterwards
		// the saved code is this university's again.
		saved.edit().putString("dbuniv", "SAESOLUNIV00002").commit();
		sync(main);
		assertTrue(db.length() > 4);
		assertEquals("HANBITUNIV00001", saved.getString("dbuniv", ""));
		// With no file, the sync downloads whatever date is stored.
		db.delete();
		sync(main);
		assertTrue(db.exists());
		// 509: the university closed meanwhile
		StandInServer.instance.univs.get("hanbit").loginYn = "N";
		StandInServer.instance.univs.get("hanbit").loginMsg = "시스템 점검 중입니다.";
		// Called directly because this reply ends in a dialog and a jump to login.
		main.requestMainData();
		Host.press(Host.dialog("시스템 점검 중입니다."), BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), opened());
		assertTrue(main.isFinishing());
		// OK on the closed-university message opens login, finishes the menu and clears the login
		// flag.
		assertFalse(SessionHolder.getInstance().getUserSession().loggedIn);
	}

	@Test
	public void aFailedCatalogueDownloadIsToldAndACutOffOneIsNoSuccess() throws Exception {
		MainActivity main = Host.login();
		File db = new File(main.getFilesDir(), "sqlite.db");
		// Saved so it can be restored after pointing at an archive that does not exist.
		String path = SessionHolder.getInstance().getUserSession().dbParam;
		SessionHolder.getInstance().getUserSession().dbParam = "/none.zip";
		db.delete();
		sync(main);
		// A failed download shows text_loading03 as a toast.
		assertEquals(AppConstants.messages.getText("text_loading03"), ShadowToast.getTextOfLatestToast());
		SessionHolder.getInstance().getUserSession().dbParam = path;
		sync(main);
		assertTrue(db.exists());
		// the catalogue archive cut off halfway: an error, not a finished unzip
		byte[] zip;
		// The archive is fetched straight from the server, with the same URL builder the app uses.
		try (InputStream in = new URL(DeviceUrlBuilder.buildUrl(SessionHolder.getInstance().getConnectionInfo().getConnection("HANBITUNIV00001"), path)).openStream()) {
			zip = in.readAllBytes();
		}
		// Only the first half of the bytes, so the zip stream ends early.
		InputStream cut = new ByteArrayInputStream(zip, 0, zip.length / 2);
		// A truncated stream must throw IOException instead of returning as if the unzip had
		// finished.
		assertThrows(IOException.class, () -> FileUtils.unzipToDirectory(cut, main.getCacheDir().getPath()));
	}

	@Test
	public void sectionsOpenAfterTheirCheckAndASecondTapIsIgnored() {
		MainActivity main = Host.login();
		StandInServer.instance.univs.get("hanbit").notice = "수강신청은 2월 24일부터입니다.";
		Class<?>[] screens = { NoticeActivity.class, CoreActivity.class, BasketActivity.class, BeldenixActivity.class, SpareActivity.class };
		for (int row = 0; row < screens.length; row++) {
			// The menu ignores taps that come too soon after the last one, so a second of looper
			// time separates them.
			aSecondLater();
			tap(main, row);
			// The second tap on the same row comes with no pause. The empty queue checked at the
			// end shows it opened nothing.
			if (row == 1) tap(main, row);
			// 201: the message first, then the section
			if (row == 3) Host.press(Host.dialog("수강신청은 2월 24일부터입니다."), BUTTON_POSITIVE);
			assertEquals(screens[row].getName(), opened());
		}
		// Waits for the last check's progress dialog to go before checking that no further screen
		// was started.
		Host.waitUntil(() -> main.progressDialog == null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sectionCheckWithoutAReplyOffersReconnectAndAnEndedSessionGoesToLogin() throws Exception {
		MainActivity main = Host.login();
		aSecondLater();
		// Stopped before the tap, so the section's check gets no reply and the reconnect offer
		// (alert_msg_07) appears.
		StandInServer.stop();
		tap(main, 2);
		android.app.AlertDialog offer = Host.dialog(AppConstants.messages.getText("alert_msg_07"));
		// Restarted before OK so the retry reaches a server. The new server has no sessions, hence
		// the expired message.
		StandInServer.start(Host.PORT);
		// reconnect: checked again, by a server that has lost the session (999)
		Host.press(offer, BUTTON_POSITIVE);
		Host.press(Host.dialog(EXPIRED), BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), opened());
		assertTrue(main.isFinishing());
	}

	@Test
	public void hybridMainPageOpensForAYRowAndItsBridgeAnswers() throws Exception {
		MainActivity main = Host.login();
		// The Y at index 1 makes the second row open the hybrid page instead of its native
		// section.
		config("mainHybrid0", "NYNNN");
		aSecondLater();
		tap(main, 1);
		MainHybridActivity hybrid = Host.next(MainHybridActivity.class);
		assertEquals("과목검색", ((TextView) hybrid.findViewById(R.id.headerIconText)).getText().toString());
		String url = shadowOf(hybrid.webView).getLastLoadedUrl();
		// The row at index 1 gives search_idx=2.
		assertTrue(url, url.contains("/hanbit/core?attribute=jsp_mainList") && url.endsWith("&search_idx=2"));
		// Robolectric fetches nothing, so the page is read from the server directly.
		assertTrue(page(hybrid.webView).contains("강의계획서"));
		// 118: the anti-macro screen, then the page's save function
		call(hybrid.webView, "118", "A1B2");
		BeldenixMacro macro = Host.next(BeldenixMacro.class);
		macro.inputField.setText(macro.challenge);
		macro.dialog.getButton(BUTTON_POSITIVE).performClick();
		// Robolectric does not route results back itself, so the macro screen's result is handed
		// to the page's activity by hand.
		shadowOf(hybrid).receiveResult(macro.getIntent(), shadowOf(macro).getResultCode(), shadowOf(macro).getResultIntent());
		Host.waitUntil(() -> "javascript:callBackSaveFunction()".equals(shadowOf(hybrid.webView).getLastLoadedUrl()));
		// 999: the message, then login
		call(hybrid.webView, "999", EXPIRED);
		Host.press(Host.dialog(EXPIRED), BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), opened());
		assertTrue(hybrid.isFinishing());
		// 200: closes
		aSecondLater();
		tap(main, 1);
		MainHybridActivity again = Host.next(MainHybridActivity.class);
		// 200 with an empty message closes the page and shows no dialog.
		call(again.webView, "200", "");
		assertTrue(again.isFinishing());
	}

	@Test
	public void noticePageClosesOnItsConfirmationAndSendsAnEndedSessionToLogin() throws Exception {
		MainActivity main = Host.login();
		aSecondLater();
		tap(main, 0);
		NoticeActivity notice = Host.next(NoticeActivity.class);
		assertEquals("공지사항", ((TextView) notice.findViewById(R.id.headerIconText)).getText().toString());
		// runPage makes the call the page's script would make and returns its message, which the
		// dialog must show. OK then closes the page.
		Host.press(Host.dialog(runPage(notice.webView)), BUTTON_POSITIVE);
		assertTrue(notice.isFinishing());
		// the session ended on the server: the page answers 999
		StandInServer.instance.univs.get("hanbit").accounts.get("20231234").key = null;
		aSecondLater();
		tap(main, 0);
		NoticeActivity again = Host.next(NoticeActivity.class);
		Host.press(Host.dialog(runPage(again.webView)), BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), opened());
		assertTrue(again.isFinishing());
	}

	@Test
	public void sparePageAndItsBridge() throws Exception {
		MainActivity main = Host.login();
		aSecondLater();
		tap(main, 4);
		SpareActivity spare = Host.next(SpareActivity.class);
		assertEquals("여석조회", ((TextView) spare.findViewById(R.id.headerIconText)).getText().toString());
		assertTrue(page(spare.webView).contains("여석 조회"));
		// 118: the anti-macro screen closed without an answer, then the page's cancel function
		call(spare.webView, "118", "A1B2");
		BeldenixMacro macro = Host.next(BeldenixMacro.class);
		// Cancel on the macro screen. Its result leads to the page's cancel callback.
		macro.dialog.getButton(BUTTON_NEGATIVE).performClick();
		shadowOf(spare).receiveResult(macro.getIntent(), shadowOf(macro).getResultCode(), shadowOf(macro).getResultIntent());
		Host.waitUntil(() -> "javascript:callBackCancelFunction()".equals(shadowOf(spare.webView).getLastLoadedUrl()));
		// another code: its message only
		call(spare.webView, "500", "정원이 찼습니다.");
		Host.press(Host.dialog("정원이 찼습니다."), BUTTON_POSITIVE);
		// The page stays open after any other code.
		assertFalse(spare.isFinishing());
		call(spare.webView, "999", EXPIRED);
		Host.press(Host.dialog(EXPIRED), BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), opened());
		assertTrue(spare.isFinishing());
	}

	@Test
	public void sessionEndsAfterTheTimeoutWithoutATouch() {
		MainActivity main = Host.login();
		// Shortened to 2 s so the timeout can pass within the test.
		AppConstants.sessionTimeoutSec = 2;
		// touching the screen for longer than the timeout: the count starts again each time
		long end = System.currentTimeMillis() + 3500;
		Host.waitUntil(() -> {
			main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			return System.currentTimeMillis() > end;
		});
		// No NotifyDialog was shown while the screen was being touched.
		assertEquals(0, NotifyDialog.shownCount);
		// Once the touches stop, the timeout's alert_msg_25 appears, and OK logs out to login.
		Host.press(Host.dialog(AppConstants.messages.getText("alert_msg_25")), BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), opened());
		assertTrue(main.isFinishing());
		assertFalse(SessionHolder.getInstance().getUserSession().loggedIn);
	}

	@Test
	public void backAsksBeforeQuitting() {
		MainActivity main = Host.login();
		main.onBackPressed();
		// OK quits the process (System.exit), which would end the test run too: cancel
		Host.press(Host.dialog(AppConstants.messages.getText("alert_msg_15")), BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
	}

	/** Sets one config entry for this test, as config.xml would. */
	@SuppressWarnings("unchecked")
	/** Taps a row of the main menu. */
	static void tap(MainActivity main, int row) {
		// The row view is built fresh from the adapter. The position and the id are both the row
		// index.
		main.listView.performItemClick(main.adapter.getView(row, null, main.listView), row, row);
	}

	/** Lets a second pass on the app's clock, so that the next tap counts. */
	static void aSecondLater() {
		// Advances the main looper's clock without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Waits for the next screen the app starts, and names it (without creating it). */
	static String opened() {
		Intent[] started = new Intent[1];
		// An array holder, since the lambda cannot assign a local. Each call takes the intent off
		// the queue, so the next call sees the next one.
		Host.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0].getComponent().getClassName();
	}

	/** Asks for the catalogue's date as the main menu does, and waits until the reply is handled. */
	static void sync(MainActivity main) {
		main.requestMainData();
		long end = System.currentTimeMillis() + 5000;
		while (!DeviceUrlBuilder.touchBlocked && System.currentTimeMillis() < end) Thread.onSpinWait();
		Host.waitUntil(() -> !DeviceUrlBuilder.touchBlocked);
	}

	/** The page at the address the WebView loaded, as the stand-in serves it. */
	static String page(WebView web) throws IOException {
		// A separate connection to the loaded address, since the WebView loads nothing under
		// Robolectric.
		try (java.io.InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Calls what the page hands to swit.onSwitCall first (Robolectric runs no script); gives its message. */
	static String runPage(WebView web) throws Exception {
		// Takes only the first call in the page, with a numeric code and a message without quotes.
		Matcher script = Pattern.compile("swit\\.onSwitCall\\('(\\d+)','([^']*)'\\)").matcher(page(web));
		assertTrue(script.find());
		call(web, script.group(1), script.group(2));
		return script.group(2);
	}

}
