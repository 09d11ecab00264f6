package kr.co.rennovel.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.core.TabGroupActivity;
import app.model.Lecture;
import app.remote.ScheduleFetcher;
import hooks.TimetableJsBridge;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1Web;
import kr.co.rennovel.common.activity.common.TimetableActivity;
import kr.co.rennovel.common.activity.common.TimetableActivityWeb;
import kr.co.rennovel.common.activity.core.CoreActivity;
import kr.co.rennovel.common.activity.core.CoreActivityTab1;
import kr.co.rennovel.common.activity.core.CoreActivityTab2;
import kr.co.rennovel.common.activity.core.CoreActivityTab3;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import kr.co.rennovel.common.view.HeaderView;
import stubs.StandInServer;

/** The timetables: the header's button, the native grid, the web page and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	/** Saves a section in the basket ("basket") or registers it ("beldenix"), with the request the app sends. */
	static void save(String part, String lectCd, String bunban) throws Exception {
		SessionHolder session = SessionHolder.getInstance();
		String url = DeviceUrlBuilder.buildUrl(session.getConnectionInfo().getConnection(session.getUserSession().siteCode),
				"/" + part + "?attribute=beldenixSave") + "&lectCd=" + lectCd + "&bunban=" + bunban;
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("code=\"200\""));
		}
	}

	/** Taps a section on the main menu (0 notices … 4 open seats) and returns its tab container. */
	static <T extends TabGroupActivity> T section(MainActivity main, int position, Class<T> type) {
		ListView list = main.findViewById(R.id.main_list);
		list.performItemClick(list.getChildAt(position), position, position);
		return Host.next(type);
	}

	/** The activity of a section's tab, shown as a user taps it. */
	static <T> T tab(TabGroupActivity group, int index, Class<T> type) {
		group.tabHost.setCurrentTab(index);
		// setCurrentTab goes through TabHostShadow.show, which starts the tab's activity and
		// records it under the tab's tag.
		return type.cast(((TabHostShadow) Shadow.extract(group.tabHost)).started.get(group.tabHost.getCurrentTabTag()));
	}

	/** Taps the header's timetable button and returns the timetable the app opened. */
	static <T extends Activity> T open(HeaderView header, Class<T> type) {
		assertEquals(View.VISIBLE, header.getHeaderTimetable().getVisibility());
		// The tap is made only once DeviceUrlBuilder.touchBlocked is false.
		Host.waitUntil(() -> !DeviceUrlBuilder.touchBlocked);
		header.getHeaderTimetable().performClick();
		return Host.next(type);
	}

	@Test
	public void headerButtonOpensTheTimetableOfBasketOrRegistration() throws Exception {
		MainActivity main = Host.login();
		save("basket", "G301", "01");
		save("beldenix", "C101", "01");
		CoreActivity search = section(main, 1, CoreActivity.class);
		// TIMETABLE_SEARCH is "NBSN": no button on the first tab, the basket's on the second, the registration's on the third.
		assertEquals(View.GONE, tab(search, 0, CoreActivityTab1.class).headerView.getHeaderTimetable().getVisibility());
		TimetableActivity basket = open(tab(search, 1, CoreActivityTab2.class).headerView, TimetableActivity.class);
		TimetableActivity registration = open(tab(search, 2, CoreActivityTab3.class).headerView, TimetableActivity.class);
		assertEquals("B", basket.beldenixGbn);
		assertEquals("S", registration.beldenixGbn);
		Host.waitUntil(() -> basket.cells != null && registration.cells != null);
		// 목5 holds the basket's G301-01, 월1 the registered C101-01; each timetable shows only its own.
		assertEquals("대학영어 인문관 110", ((Lecture) basket.cells[5 * basket.columns + 4]).title);
		assertNull(basket.cells[basket.columns + 1]);
		assertEquals("자료구조 공학관 101", ((Lecture) registration.cells[registration.columns + 1]).title);
		assertNull(registration.cells[5 * registration.columns + 4]);
	}

	@Test
	public void timetableDrawsTheGridAndShowsTheTappedLecture() throws Exception {
		MainActivity main = Host.login();
		save("basket", "C101", "01");
		CoreActivity search = section(main, 1, CoreActivity.class);
		TimetableActivity timetable = open(tab(search, 1, CoreActivityTab2.class).headerView, TimetableActivity.class);
		Host.waitUntil(() -> timetable.cells != null);
		// Day columns MON..FRI after the label column, time rows 09:00.. after the day row.
		assertEquals(6, timetable.gridView.getNumColumns());
		assertEquals(6 * 10, timetable.adapter.getCount());
		TextView[] cells = new TextView[timetable.adapter.getCount()];
		for (int i = 0; i < cells.length; i++) cells[i] = (TextView) timetable.adapter.getView(i, null, timetable.gridView);
		assertEquals("MON", cells[1].getText().toString());
		assertEquals("FRI", cells[5].getText().toString());
		assertEquals("09:00", cells[6].getText().toString());
		// Row 9 has index 54 = 9 × 6, and its label is 8 + 9 = 17:00.
		assertEquals("17:00", cells[54].getText().toString());
		// C101-01 meets 월1, 월2 and 수1, in its subject's colour.
		for (int at : new int[] { 7, 13, 9 }) {
			assertEquals("자료구조 공학관 101", cells[at].getText().toString());
			assertEquals(Color.parseColor("#e3f2fd"), ((ColorDrawable) cells[at].getBackground()).getColor());
		}
		// 화1 holds no lecture.
		assertEquals("", cells[8].getText().toString());
		timetable.gridView.performItemClick(cells[13], 13, 13);
		assertEquals("선택: 자료구조 공학관 101", timetable.selectedLabel.getText().toString());
		timetable.gridView.performItemClick(cells[8], 8, 8);
		// Tapping an empty cell clears the label.
		assertEquals("선택:", timetable.selectedLabel.getText().toString());
	}

	@Test
	public void timetableWithoutReplyReconnectsAndAnExpiredSessionGoesToLogin() throws Exception {
		MainActivity main = Host.login();
		CoreActivity search = section(main, 1, CoreActivity.class);
		CoreActivityTab2 tab = tab(search, 1, CoreActivityTab2.class);
		Host.waitUntil(() -> !DeviceUrlBuilder.touchBlocked);
		// The server is stopped only after the tab has loaded, so only the timetable's own request
		// finds no server.
		StandInServer.stop();
		TimetableActivity timetable = open(tab.headerView, TimetableActivity.class);
		AlertDialog reconnect = Host.dialog(AppConstants.messages.getText("alert_msg_07"));
		// A new server has no logins: the reload is answered 999 with its message.
		StandInServer.start(Host.PORT);
		Host.press(reconnect, DialogInterface.BUTTON_POSITIVE);
		Host.press(Host.dialog("세션이 만료되었습니다. 다시 로그인하세요."), DialogInterface.BUTTON_POSITIVE);
		Host.next(LoginActivity.class);
		assertTrue(timetable.isFinishing());
	}

	/** A timetable reply cut off, at its end or by a read timeout, is no reply, not a part of the grid. */
	@Test
	public void aCutOffTimetableIsNoReply() {
		String grid = "<lectures day=\"5\" time=\"3\" timeDisplay=\"1,2,3\"><return code=\"200\" message=\"\"/><lecture color=\"#e3f2fd\" contents=\"자료구조\" day=\"0\" time=\"0\"/>";
		assertNull(new ScheduleFetcher().parseSchedule(Host.cutReply(grid + "<lecture color=", false)));
		assertNull(new ScheduleFetcher().parseSchedule(Host.cutReply(grid, true)));
	}

	@Test
	public void webScreensOpenTheWebTimetableWithItsBridge() throws Exception {
		MainActivity main = Host.login();
		// beldenixJSP "Y…" makes the registration's first tab its web screen.
		Host.config("beldenixJSP", "YNNN");
		save("beldenix", "C101", "01");
		BeldenixActivity registration = section(main, 3, BeldenixActivity.class);
		BeldenixActivityTab1Web screen = tab(registration, 0, BeldenixActivityTab1Web.class);
		TimetableActivityWeb timetable = open(screen.header, TimetableActivityWeb.class);
		WebView web = timetable.webView;
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("/beldenix?attribute=jsp_timeTable") && url.endsWith("&beldenixGbn=S"));
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("자료구조"));
		}
		TimetableJsBridge bridge = (TimetableJsBridge) shadowOf(web).getJavascriptInterface("swit");
		bridge.onSwitCall("200", "완료");
		Host.press(Host.dialog("완료"), DialogInterface.BUTTON_POSITIVE);
		// Code 200 only shows its message; the timetable stays open.
		assertFalse(timetable.isFinishing());
		bridge.onSwitCall("999", "만료");
		Host.press(Host.dialog("만료"), DialogInterface.BUTTON_POSITIVE);
		// Code 999 goes back to the login screen and closes the timetable.
		Host.next(LoginActivity.class);
		assertTrue(timetable.isFinishing());
	}

}
