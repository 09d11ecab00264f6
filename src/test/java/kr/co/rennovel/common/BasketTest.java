package kr.co.rennovel.common;

import static kr.co.rennovel.common.Host.config;
import static kr.co.rennovel.common.Host.url;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import app.bridge.*;
import app.core.AppConstants;
import app.model.CourseItem;
import kr.co.rennovel.common.activity.basket.*;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.view.HeaderView;
import stubs.StandInServer;

/** The basket section (issue 14), from the main menu's basket row, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BasketTest {
	/**
	 * Host.dialog compares messages for exact equality, so this text must match the page's 999
	 * message word for word.
	 */
	static final String EXPIRED = "세션이 만료되었습니다. 다시 로그인하세요.";
	/**
	 * Every dialog in these tests is answered with the positive button.
	 */
	static final int OK = DialogInterface.BUTTON_POSITIVE;

	/**
	 * Set by open(): the tab host's shadow, with its specs and the activity started under each tab
	 * tag.
	 */
	TabHostShadow tabs;

	@Before
	public void setUp() throws Exception {
		// A fresh server and app state for each test, so a basket filled by one test never reaches
		// the next.
		Host.reset();
	}

	/**
	 * The account Host.login() signs in with; tests edit its basket directly to set up or check
	 * what the server holds.
	 */
	static StandInServer.Account account() {
		return StandInServer.instance.univs.get("hanbit").accounts.get("20231234");
	}

	/** The basket the server holds, as "code-section". */
	static List<String> basket() {
		List<String> list = new ArrayList<>();
		// Kept in the server's list order, so the assertions also check that a save goes at the
		// end. For example, C101-01 put in and then B201-01 saved gives "C101-01", "B201-01".
		for (StandInServer.Section s : account().basket) list.add(s.subj.cd + "-" + s.ban);
		return list;
	}

	static void putInBasket(String code, String section) {
		// Changes only the server's list; the app sees it on its next request.
		account().basket.add(StandInServer.instance.univs.get("hanbit").section(code, section));
	}

	/** Logs in, sets config.xml values (key, value, …) and taps the main menu's basket row. */
	void open(String... config) {
		// Config values are set after the login and before the basket row is tapped. The arguments
		// are key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		ListView menu = Host.login().listView;
		for (int i = 0; i < config.length; i += 2) config(config[i], config[i + 1]);
		// Row 2 of the main menu is the basket row; it is passed as both position and id.
		menu.performItemClick(null, 2, 2);
		// The tab host's shadow is a TabHostShadow, which records each spec and the activity each
		// tab started.
		tabs = (TabHostShadow) Shadow.extract(Host.next(BasketActivity.class).tabHost);
	}

	/** Switches to a tab as a user does and returns its activity. */
	<T extends Activity> T tab(int index, Class<T> type) {
		// Switching through setCurrentTab starts the tab's activity the way a user's switch does.
		tabs.host.setCurrentTab(index);
		// cast throws if the tab at this index holds another activity class, which is how the
		// tests check tab order.
		return type.cast(tabs.started.get(tabs.host.getCurrentTabTag()));
	}

	/** Taps the catalogue row with this code once it shows. */
	static void tap(ListView list, String code) {
		// A one-element array lets the lambda write the row it found; the row is still set when
		// the wait ends.
		int[] row = { -1 };
		Host.waitUntil(() -> {
			Adapter adapter = list.getAdapter();
			// Scans from the last row down and skips rows that are not maps. If the code never
			// shows, waitUntil fails after 15 seconds.
			for (row[0] = adapter.getCount() - 1; row[0] >= 0; row[0]--) {
				if (adapter.getItem(row[0]) instanceof Map && code.equals(((Map) adapter.getItem(row[0])).get("code"))) return true;
			}
			return false;
		});
		list.performItemClick(null, row[0], row[0]);
	}

	/** Taps button R.id.btn_first or btn_second of a row. */
	static void tapButton(ListView list, int row, int button) {
		// A new row view from the adapter, with none to reuse, so the button matches the adapter's
		// data at this moment.
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
	}

	/** From the first tab's catalogue to the sections of one course. */
	BasketActivityTab1Detail sections(String code) {
		// The catalogue is the first tab's activity, tag "tabBasket0", started when the basket
		// screen opened.
		tap(((BasketActivityTab1) tabs.started.get("tabBasket0")).listView, code);
		BasketActivityTab1Detail detail = Host.next(BasketActivityTab1Detail.class);
		// The sections come in from a request thread; without this wait a later tapButton could
		// hit an empty list.
		Host.waitUntil(() -> detail.adapter.getCount() > 0);
		return detail;
	}

	static <T> T bridge(WebView web, Class<T> type) {
		// Pages reach the app through the JavaScript interface named "swit"; the cast fails if the
		// bridge has another class.
		return type.cast(shadowOf(web).getJavascriptInterface("swit"));
	}

	/** Passes the anti-macro screen as a user does and hands its result to the screen that opened it. */
	static void passMacro(Activity opener) {
		BeldenixMacro macro = Host.next(BeldenixMacro.class);
		// Typing back the challenge shown is what passes the screen.
		macro.inputField.setText(macro.challenge);
		macro.dialog.getButton(OK).performClick();
		// The screen must close itself after OK, or the result handed over below would not be a
		// finished one.
		assertTrue(macro.isFinishing());
		// Activities built apart here are not linked, so the result is handed to the opener by
		// hand. The looper is then idled so the opener's handling runs.
		shadowOf(opener).receiveResult(macro.getIntent(), shadowOf(macro).getResultCode(), shadowOf(macro).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A page's 999: its message, then the login screen, and the page closes. */
	static void expiredLogsIn(Activity screen, Runnable call) {
		call.run();
		// The login screen must be the next started activity; anything started before it fails the
		// class check in Host.next.
		Host.press(Host.dialog(EXPIRED), OK);
		Host.next(LoginActivity.class);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void webTabsFollowMenuOrderAndBasketJsp() {
		// With these two config values the basket shows two tabs, both web pages, in this order.
		open("menu_basket0", "21", "basketJSP", "NYY");
		assertEquals(2, tabs.specs.size());
		BasketActivityTab3Web list = tab(0, BasketActivityTab3Web.class);
		assertTrue(url(list.webView).contains("/hanbit/basket?attribute=jsp_beldenixList&"));
		BasketActivityTab2Web quick = tab(1, BasketActivityTab2Web.class);
		assertTrue(url(quick.webView).contains("/hanbit/basket?attribute=jsp_fastInput&"));

		// 118 opens the anti-macro screen; once it is passed, the page is told to run
		// callBackSaveFunction.
		bridge(list.webView, BasketWebJsBridge.class).onSwitCall("118", "T1");
		passMacro(list);
		assertEquals("javascript:callBackSaveFunction()", url(list.webView));
		// 500 shows the page's message and leaves the page open.
		bridge(quick.webView, Tab2WebBridge.class).onSwitCall("500", "과목코드를 확인하세요.");
		Host.press(Host.dialog("과목코드를 확인하세요."), OK);
		// Each web tab has its own bridge class, so each one's 999 is checked separately.
		expiredLogsIn(quick, () -> bridge(quick.webView, Tab2WebBridge.class).onSwitCall("999", EXPIRED));
		expiredLogsIn(list, () -> bridge(list.webView, BasketWebJsBridge.class).onSwitCall("999", EXPIRED));
	}

	@Test
	public void catalogueSearchDrillsDownToTheSections() {
		open();
		BasketActivityTab1 search = (BasketActivityTab1) tabs.started.get("tabBasket0");
		Host.waitUntil(() -> search.adapter.getCount() > 0);
		search.searchView.seqButtons[1].performClick();
		tap(search.listView, "H01");
		BasketActivityTab1Sub sub = Host.next(BasketActivityTab1Sub.class);
		assertEquals("H01", sub.selectParam);
		tap(sub.listView, "C101");
		BasketActivityTab1Detail detail = Host.next(BasketActivityTab1Detail.class);
		// The sections screen's selectParam joins the parent and course codes with '@', as in
		// "H01@C101".
		assertEquals("H01@C101", detail.selectParam);
		Host.waitUntil(() -> detail.adapter.getCount() == 2);
		assertEquals("01", ((CourseItem) detail.adapter.getItem(0)).bunban);
		// A section not yet in the basket shows its add button.
		assertEquals(View.VISIBLE, detail.listView.getAdapter().getView(0, null, detail.listView).findViewById(R.id.btn_first).getVisibility());
	}

	@Test
	public void retakePageHandsTheAntiMacroResultBack() {
		open();
		BasketActivityTab1 search = (BasketActivityTab1) tabs.started.get("tabBasket0");
		// The fourth search button shows the retake web page, starting at page 1.
		search.searchView.seqButtons[3].performClick();
		assertEquals(View.VISIBLE, search.webView.getVisibility());
		assertTrue(url(search.webView).contains("/hanbit/core?attribute=retake&") && url(search.webView).endsWith("&page=1"));
		bridge(search.webView, Tab1Bridge.class).onSwitCall("118", "T1");
		passMacro(search);
		assertEquals("javascript:callBackSaveFunction()", url(search.webView));
		// 200 closes the search screen.
		bridge(search.webView, Tab1Bridge.class).onSwitCall("200", "");
		assertTrue(search.isFinishing());
	}

	@Test
	public void addToBasketSavesAndTheButtonFollows() {
		open();
		BasketActivityTab1Detail detail = sections("C103");
		tapButton(detail.listView, 0, R.id.btn_first);
		AlertDialog saved = Host.dialog("알고리즘(01분반) 장바구니에 담았습니다.");
		// Checked before OK: the save has reached the server by the time its message shows.
		assertEquals(List.of("C103-01"), basket());
		Host.press(saved, OK);
		assertTrue(detail.isFinishing());

		BasketActivityTab1Detail again = sections("C103");
		// After a save the row's first button state is "D", and a second tap only says it is
		// already there.
		assertEquals("D", ((CourseItem) again.adapter.getItem(0)).firstButtonState);
		tapButton(again.listView, 0, R.id.btn_first);
		Host.press(Host.dialog("이미 장바구니에 담은 과목입니다."), OK);
		assertEquals(List.of("C103-01"), basket());
	}

	@Test
	public void fullSectionOpensTheReRegistrationPage() {
		open();
		BasketActivityTab1Detail detail = sections("C102");
		tapButton(detail.listView, 0, R.id.btn_first);
		// A full section saves nothing. After OK the sections screen closes and the
		// re-registration page opens for that course and section with retry=Y and tryCnt=0.
		Host.press(Host.dialog("운영체제(01분반) 정원이 초과되었습니다."), OK);
		BasketActivityReBeldenixWeb page = Host.next(BasketActivityReBeldenixWeb.class);
		assertTrue(detail.isFinishing());
		assertTrue(url(page.webView), url(page.webView).contains("/hanbit/basket?attribute=jsp_reBeldenix&")
				&& url(page.webView).endsWith("&lectCd=C102&bunban=01&extra=&retry=Y&tryCnt=0"));
		assertEquals(List.of(), basket());

		ReBeldenixWebBridge swit = bridge(page.webView, ReBeldenixWebBridge.class);
		swit.onSwitCall("118", "T1");
		passMacro(page);
		assertEquals("javascript:callBackSaveFunction()", url(page.webView));
		swit.onSwitCall("200", "재신청되었습니다.");
		Host.press(Host.dialog("재신청되었습니다."), OK);
		assertTrue(page.isFinishing());
	}

	@Test
	public void timeClashAsksThenSavesWithTheExtra() {
		// C101-01 is already in the basket so that B201-01 clashes with it in time.
		putInBasket("C101", "01");
		open();
		BasketActivityTab1Detail detail = sections("B201");
		tapButton(detail.listView, 0, R.id.btn_first);
		// OK on the clash question saves anyway.
		Host.press(Host.dialog("자료구조(01분반)과 시간이 겹칩니다. 신청하시겠습니까?"), OK);
		Host.press(Host.dialog("회계원리(01분반) 장바구니에 담았습니다."), OK);
		assertEquals(List.of("C101-01", "B201-01"), basket());
	}

	@Test
	public void saveWithoutReplyReconnectsAndAnExpiredSessionLogsIn() throws Exception {
		open();
		BasketActivityTab1Detail detail = sections("C103");
		// Stopped before the tap, so the save gets no reply and the app offers to reconnect.
		StandInServer.stop();
		tapButton(detail.listView, 0, R.id.btn_first);
		AlertDialog reconnect = Host.dialog(AppConstants.messages.getText("alert_msg_07"));
		// The restarted server is fresh and no longer holds the login's key, so the retried save
		// answers with the expired session.
		StandInServer.start(Host.PORT);
		expiredLogsIn(detail, () -> Host.press(reconnect, OK));
	}

	@Test
	public void webSectionsPageShowsItsMessages() {
		// With basketJSP "YNN", a catalogue row opens the sections as a web page instead of the
		// native list.
		open("basketJSP", "YNN");
		tap(((BasketActivityTab1) tabs.started.get("tabBasket0")).listView, "C101");
		BasketActivityTab1DetailWeb page = Host.next(BasketActivityTab1DetailWeb.class);
		assertTrue(url(page.webView), url(page.webView).contains("/hanbit/basket?attribute=jsp_lectureDetail&")
				&& url(page.webView).endsWith("&lectCd=C101&beldenixGbn=B&profCd=&hakgwa="));
		DetailWebBridge swit = bridge(page.webView, DetailWebBridge.class);
		swit.onSwitCall("200", "자료구조(01분반) 장바구니에 담았습니다.");
		Host.press(Host.dialog("자료구조(01분반) 장바구니에 담았습니다."), OK);
		// A 200 from this page shows the message and keeps the page open, unlike the
		// re-registration page.
		assertFalse(page.isFinishing());
		expiredLogsIn(page, () -> swit.onSwitCall("999", EXPIRED));
	}

	@Test
	public void quickAddChecksItsInputsAndSaves() {
		putInBasket("C101", "01");
		open();
		BasketActivityTab2 quick = tab(1, BasketActivityTab2.class);
		// An empty code asks for the code (alert_msg_10), and a code without a section asks for
		// the section (alert_msg_11); only both together send a save.
		quick.button.performClick();
		Host.press(Host.dialog(AppConstants.messages.getText("alert_msg_10")), OK);
		quick.courseCodeInput.setText("C103");
		quick.button.performClick();
		Host.press(Host.dialog(AppConstants.messages.getText("alert_msg_11")), OK);
		quick.bunbanInput.setText("01");
		quick.button.performClick();
		Host.press(Host.dialog("알고리즘(01분반) 장바구니에 담았습니다."), OK);
		// A saved quick add empties the code field.
		assertEquals("", quick.courseCodeInput.getText().toString());
		assertEquals(List.of("C101-01", "C103-01"), basket());

		quick.courseCodeInput.setText("B201");
		quick.bunbanInput.setText("01");
		quick.button.performClick();
		Host.press(Host.dialog("자료구조(01분반)과 시간이 겹칩니다. 신청하시겠습니까?"), OK);
		Host.press(Host.dialog("회계원리(01분반) 장바구니에 담았습니다."), OK);
		assertEquals(List.of("C101-01", "C103-01", "B201-01"), basket());

		quick.courseCodeInput.setText("C102");
		quick.bunbanInput.setText("01");
		quick.button.performClick();
		Host.press(Host.dialog("운영체제(01분반) 정원이 초과되었습니다."), OK);
		BasketActivityReBeldenixWeb page = Host.next(BasketActivityReBeldenixWeb.class);
		assertTrue(url(page.webView).endsWith("&lectCd=C102&bunban=01&extra=&retry=Y&tryCnt=0"));
		// The quick add tab stays open behind the page, unlike the sections screen in the
		// full-section case.
		assertFalse(quick.isFinishing());
		expiredLogsIn(page, () -> bridge(page.webView, ReBeldenixWebBridge.class).onSwitCall("999", EXPIRED));
	}

	@Test
	public void myBasketListsDeletesAndReloadsAfterModify() {
		putInBasket("C101", "01");
		putInBasket("G301", "01");
		open();
		BasketActivityTab3 mine = tab(2, BasketActivityTab3.class);
		Host.waitUntil(() -> mine.adapter.getCount() == 2);
		HeaderView header = (HeaderView) mine.findViewById(R.id.header);
		// The header sums both rows: 5 credits and 5 hours, then 3 and 3 after G301 goes, so G301
		// counts 2 of each.
		assertEquals("장바구니 5학점 5시간", header.getHeaderIconText().getText().toString());

		tapButton(mine.listView, 1, R.id.btn_first);
		Host.press(Host.dialog("대학영어 과목을 취소할까요?"), OK);
		Host.press(Host.dialog("대학영어(01분반) 삭제되었습니다."), OK);
		assertEquals(1, mine.adapter.getCount());
		assertEquals("장바구니 3학점 3시간", header.getHeaderIconText().getText().toString());
		assertEquals(List.of("C101-01"), basket());

		// btn_second opens the modify page for that row's course and section.
		tapButton(mine.listView, 0, R.id.btn_second);
		BasketActivityTab3Modify modify = Host.next(BasketActivityTab3Modify.class);
		assertTrue(url(modify.webView), url(modify.webView).contains("/hanbit/basket?attribute=jsp_modifyBeldenix&")
				&& url(modify.webView).endsWith("&lectCd=C101&bunban=01"));
		Tab3ModifyBridge swit = bridge(modify.webView, Tab3ModifyBridge.class);
		swit.onSwitCall("118", "T1");
		passMacro(modify);
		assertEquals("javascript:callBackSaveFunction()", url(modify.webView));
		// The 999 is sent before the 100 to the same bridge; the 100 that follows still finds it.
		expiredLogsIn(modify, () -> swit.onSwitCall("999", EXPIRED));
		// The page changed the section on the server; its 100 closes it with result 1 and the list reloads.
		account().basket.set(0, StandInServer.instance.univs.get("hanbit").section("C101", "02"));
		swit.onSwitCall("100", "분반을 변경했습니다.");
		Host.press(Host.dialog("분반을 변경했습니다."), OK);
		// Result code 1 is what makes the list reload; the result is handed back by hand as in
		// passMacro.
		assertEquals(1, shadowOf(modify).getResultCode());
		shadowOf(mine).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		// The reload must show the server's section 02 in place of 01.
		Host.waitUntil(() -> mine.adapter.getCount() == 1 && "02".equals(((CourseItem) mine.adapter.getItem(0)).bunban));
	}

	@Test
	public void myBasketRowKeepsItsOwnButtonsAfterADelete() {
		putInBasket("C101", "01");
		putInBasket("C103", "01");
		open();
		BasketActivityTab3 mine = tab(2, BasketActivityTab3.class);
		Host.waitUntil(() -> mine.adapter.getCount() == 2);
		RegisterTest.row(mine.listView, 0).findViewById(R.id.btn_first).performClick();
		Host.press(Host.dialog("자료구조 과목을 취소할까요?"), OK);
		Host.press(Host.dialog("자료구조(01분반) 삭제되었습니다."), OK);
		assertEquals(List.of("C103-01"), basket());
		View row = RegisterTest.row(mine.listView, 0);
		// The row now at 0 is C103's: it has no second button, and its first button stays visible
		// after the delete above it.
		assertNull(row.findViewById(R.id.btn_second));
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_first).getVisibility());
	}

	@Test
	public void basketListWithoutReplyReconnects() throws Exception {
		open();
		// The key is kept so the restarted server can be given it back and accept the same
		// session.
		String key = account().key;
		StandInServer.stop();
		BasketActivityTab3 mine = tab(2, BasketActivityTab3.class);
		AlertDialog reconnect = Host.dialog(AppConstants.messages.getText("alert_msg_07"));
		// The loading view stays up while the reconnect question is open.
		assertEquals(View.VISIBLE, mine.loadingView.getVisibility());
		StandInServer.start(Host.PORT);
		account().key = key;
		// Added after the restart, so a single G301 row shows the list was loaded again from the
		// new server.
		putInBasket("G301", "02");
		Host.press(reconnect, OK);
		Host.waitUntil(() -> mine.adapter.getCount() == 1);
		assertEquals("G301", ((CourseItem) mine.adapter.getItem(0)).code);
	}
}
