package kr.co.rennovel.common;

import static kr.co.rennovel.common.Host.call;
import static kr.co.rennovel.common.Host.config;
import static kr.co.rennovel.common.Host.title;
import static kr.co.rennovel.common.Host.url;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import app.model.CourseItem;
import kr.co.rennovel.common.activity.beldenix.*;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import stubs.StandInServer;

/** The registration section (issue 15): from the main menu's registration row, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	static StandInServer.Univ hanbit() {
		return StandInServer.instance.univs.get("hanbit");
	}

	/** The logged-in account as the server holds it. */
	static StandInServer.Account me() {
		return hanbit().accounts.get("20231234");
	}

	/** A section by "code-bunban". */
	static StandInServer.Section section(String name) {
		// "C103-01" gives code "C103" (characters 0 to 3) and section "01" after the dash, so
		// codes must be four characters.
		return hanbit().section(name.substring(0, 4), name.substring(5));
	}

	/** The server's registrations: "C103-01 G301-02". */
	static String registered() {
		StringBuilder b = new StringBuilder();
		// Each entry gets a leading space and the result is trimmed. It is empty when nothing is
		// registered.
		for (StandInServer.Section s : me().regs) b.append(' ').append(s.subj.cd).append('-').append(s.ban);
		return b.toString().trim();
	}

	/** Logged in (the login loads the config: settings, as key and value, come after it), the main menu's registration row. */
	static BeldenixActivity open(String... settings) {
		MainActivity main = Host.login();
		for (int i = 0; i < settings.length; i += 2) config(settings[i], settings[i + 1]);
		// A second on the looper clock, so the menu accepts the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView menu = main.listView;
		// Row 3 is the registration row.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		return Host.next(BeldenixActivity.class);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(BeldenixActivity group, int index) {
		group.tabHost.setCurrentTab(index);
		// TabHostShadow keeps the activity started for each tab tag. The unchecked cast fails at
		// the caller's assignment if the type is wrong.
		return (T) ((TabHostShadow) Shadow.extract(group.tabHost)).started.get(group.tabHost.getCurrentTabTag());
	}

	/** Row i of a list as it shows, laid out. */
	static View row(ListView list, int i) {
		// Robolectric lays nothing out by itself. An exact 320 × 2000 pass makes the list create
		// its child views, so getChildAt returns the shown row, or null past the last one.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		return list.getChildAt(i);
	}

	/** The lectures of a list as they show: "C101-01 G301-02". */
	static String lectures(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(' ').append(((CourseItem) list.getAdapter().getItem(i)).display);
		return b.toString().trim();
	}

	/** Taps the catalogue row of this name. */
	static <T extends Activity> T tap(ListView list, String name, Class<T> next) {
		// The catalogue loads asynchronously, so this waits until the row is present.
		Host.waitUntil(() -> find(list, name) >= 0);
		int i = find(list, name);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return Host.next(next);
	}

	static int find(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Catalogue rows are maps with a "name" key. Other items are skipped.
			if (item instanceof Map && name.equals(((Map) item).get("name"))) return i;
		}
		return -1;
	}

	/** A page's button as the WebView follows it: the page at this address, then its script's call on the bridge. */
	static void follow(WebView web, String address) throws Exception {
		String page;
		try (InputStream in = new URL(address).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The message is matched lazily up to the first "')".
		Matcher m = Pattern.compile("swit.onSwitCall\\('(\\d+)','(.*?)'\\)").matcher(page);
		assertTrue(page, m.find());
		call(web, m.group(1), m.group(2));
	}

	/** The anti-macro screen's string, as it shows. */
	static String shown(BeldenixMacro macro) {
		return ((TextView) macro.dialog.findViewById(R.id.macro_text)).getText().toString();
	}

	/** Types on the anti-macro screen and confirms. */
	static void type(BeldenixMacro macro, String text) {
		macro.inputField.setText(text);
		macro.dialog.getButton(BUTTON_POSITIVE).performClick();
		// Idles so that the check's result is handled before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A closed screen's result handed to the screen that opened it for a result, as Android does. */
	static void back(Activity caller, Activity closed) {
		assertTrue(closed.isFinishing());
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/** Presses OK on the showing dialog with this message (the anti-macro screen shows its own dialog again above). */
	static void ok(String message) {
		Dialog[] found = new Dialog[1];
		// anyMatch stops at the first match, so found[0] holds the matching dialog. The instanceof
		// check runs before the cast.
		Host.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof AlertDialog
				&& message.equals(String.valueOf(shadowOf((AlertDialog) (found[0] = d)).getMessage()))));
		Host.press((AlertDialog) found[0], BUTTON_POSITIVE);
	}

	@Test
	public void tabsFollowTheMenuOrderAndTheJspSwitches() {
		// "3102" orders the tabs as my lectures, quick, basket, catalogue. "YYNY" is indexed by
		// kind (basket, quick, catalogue, mine), so only the catalogue stays native.
		BeldenixActivity group = open("menu_beldenix0", "3102", "beldenixJSP", "YYNY");
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < group.tabHost.getTabWidget().getChildCount(); i++) {
			labels.append(((TextView) group.tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
		}
		assertEquals("신청내역 빠른신청 장바구니신청 과목찾기 ", labels.toString());
		assertTrue(url(((BeldenixActivityTab4Web) tab(group, 0)).webView).contains("/beldenix?attribute=jsp_beldenixList"));
		assertTrue(url(((BeldenixActivityTab2Web) tab(group, 1)).webView).contains("/beldenix?attribute=jsp_fastInput"));
		assertTrue(url(((BeldenixActivityTab1Web) tab(group, 2)).webView).contains("/beldenix?attribute=jsp_basketList"));
		assertTrue(tab(group, 3) instanceof BeldenixActivityTab3);
	}

	@Test
	public void basketTabRegistersARowAndDisablesItsButtons() {
		me().basket.add(section("C103-01"));
		me().basket.add(section("G301-01"));
		BeldenixActivityTab1 tab1 = tab(open(), 0);
		Host.waitUntil(() -> tab1.adapter.getCount() == 2);
		assertEquals("C103-01 G301-01", lectures(tab1.listView));
		// Credits and hours are summed over the listed rows.
		assertEquals("신청 5학점 5시간", title(tab1));
		TextView button = row(tab1.listView, 0).findViewById(R.id.btn_first);
		button.performClick();
		ok("알고리즘(01분반) 신청되었습니다.");
		assertEquals("C103-01", registered());
		// After registering, the button's tag is "3" and its text is greyed. A second click then
		// sends nothing.
		assertEquals("3", button.getTag(R.string.etc_course_type));
		assertEquals(0xFFF1F5F9, button.getCurrentTextColor());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("C103-01", registered());
	}

	@Test
	public void basketTabAnswersTheMacroCheckATimeClashAndAFullSection() throws Exception {
		me().regs.add(section("B201-01"));
		me().basket.add(section("C101-01"));
		me().basket.add(section("C102-01"));
		me().basket.add(section("C103-01"));
		BeldenixActivityTab1 tab1 = tab(open(), 0);
		Host.waitUntil(() -> tab1.adapter.getCount() == 3);
		// Three saves are already counted for this login.
		me().saves = 3;
		// the fourth registration of the login: the anti-macro screen, then the same save with its ticket
		row(tab1.listView, 2).findViewById(R.id.btn_first).performClick();
		BeldenixMacro macro = Host.next(BeldenixMacro.class);
		type(macro, shown(macro));
		// The macro screen's result, with its ticket, is handed over by hand.
		back(tab1, macro);
		ok("알고리즘(01분반) 신청되었습니다.");
		assertEquals("B201-01 C103-01", registered());
		// a time clash: confirmed, saved again with the reply's extra
		row(tab1.listView, 0).findViewById(R.id.btn_first).performClick();
		ok("회계원리(01분반)과 시간이 겹칩니다. 신청하시겠습니까?");
		ok("자료구조(01분반) 신청되었습니다.");
		assertEquals("B201-01 C103-01 C101-01", registered());
		// a full section: the message, then the re-registration page
		row(tab1.listView, 1).findViewById(R.id.btn_first).performClick();
		ok("운영체제(01분반) 정원이 초과되었습니다.");
		BeldenixActivityReBeldenixWeb again = Host.next(BeldenixActivityReBeldenixWeb.class);
		// The first retry from a full section has an empty extra, retry=Y and tryCnt=0.
		assertTrue(url(again.webView), url(again.webView).contains("/beldenix?attribute=jsp_reBeldenix")
				&& url(again.webView).endsWith("&lectCd=C102&bunban=01&extra=&retry=Y&tryCnt=0"));
	}

	@Test
	public void quickTabRegistersByCodeAndSection() {
		BeldenixActivityTab2 tab2 = tab(open(), 1);
		tab2.button.performClick();
		ok("과목코드를 입력하세요.");
		tab2.courseCodeInput.setText("C103");
		tab2.button.performClick();
		ok("분반을 입력하세요.");
		tab2.bunbanInput.setText("01");
		tab2.button.performClick();
		ok("알고리즘(01분반) 신청되었습니다.");
		assertEquals("C103-01", registered());
		// Both fields clear after a successful registration.
		assertEquals("", tab2.courseCodeInput.getText().toString() + tab2.bunbanInput.getText());
	}

	@Test
	public void quickTabAnswersATimeClashAndAFullSection() {
		me().regs.add(section("B201-01"));
		BeldenixActivityTab2 tab2 = tab(open(), 1);
		tab2.courseCodeInput.setText("C101");
		tab2.bunbanInput.setText("01");
		tab2.button.performClick();
		ok("회계원리(01분반)과 시간이 겹칩니다. 신청하시겠습니까?");
		ok("자료구조(01분반) 신청되었습니다.");
		assertEquals("B201-01 C101-01", registered());
		tab2.courseCodeInput.setText("C102");
		tab2.bunbanInput.setText("01");
		tab2.button.performClick();
		ok("운영체제(01분반) 정원이 초과되었습니다.");
		BeldenixActivityReBeldenixWeb again = Host.next(BeldenixActivityReBeldenixWeb.class);
		assertTrue(url(again.webView).contains("&lectCd=C102&bunban=01&extra=&retry=Y"));
	}

	@Test
	public void macroScreenPassesTheShownStringAndCountsWrongOnes() {
		BeldenixActivityTab2 tab2 = tab(open(), 1);
		me().saves = 3;
		tab2.courseCodeInput.setText("C103");
		tab2.bunbanInput.setText("01");
		tab2.button.performClick();
		BeldenixMacro macro = Host.next(BeldenixMacro.class);
		assertEquals("아래 문자를 입력하세요. (실패 5회)", String.valueOf(shadowOf(macro.dialog).getMessage()));
		String first = shown(macro);
		// The challenge has five characters.
		assertEquals(5, first.length());
		type(macro, "");
		// Empty input is refused before any comparison.
		ok("문자를 입력하세요.");
		type(macro, "00000");
		ok("입력한 문자가 다릅니다.");
		// A wrong entry lowers the count from 5 to 4 and shows a new string. The screen stays
		// open.
		assertEquals("아래 문자를 입력하세요. (실패 4회)", String.valueOf(shadowOf(macro.dialog).getMessage()));
		assertNotEquals(first, shown(macro));
		assertFalse(macro.isFinishing());
		type(macro, shown(macro));
		back(tab2, macro);
		ok("알고리즘(01분반) 신청되었습니다.");
		assertEquals("C103-01", registered());
	}

	@Test
	public void macroScreenClosesWith500AndLogsOutAfterTooManyTries() {
		BeldenixActivityTab2 tab2 = tab(open(), 1);
		me().saves = 3;
		tab2.courseCodeInput.setText("C103");
		tab2.bunbanInput.setText("01");
		tab2.button.performClick();
		BeldenixMacro macro = Host.next(BeldenixMacro.class);
		macro.dialog.getButton(BUTTON_NEGATIVE).performClick();
		// Cancel returns result "500", and nothing is registered.
		assertEquals("500", shadowOf(macro).getResultIntent().getStringExtra("result"));
		back(tab2, macro);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", registered());
		tab2.button.performClick();
		BeldenixMacro again = Host.next(BeldenixMacro.class);
		// Four wrong tries leave one. The fifth wrong one logs out.
		for (int i = 0; i < 4; i++) {
			type(again, "00000");
			ok("입력한 문자가 다릅니다.");
		}
		type(again, "00000");
		ok("입력 횟수를 넘었습니다. 다시 로그인하세요.");
		Host.next(LoginActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void catalogueTabDrillsDownToACourseAndRegistersASection() throws Exception {
		BeldenixActivityTab3 tab3 = tab(open(), 2);
		// seqButtons[1] switches the catalogue to department names, as the next tap shows.
		tab3.searchView.seqButtons[1].performClick();
		BeldenixActivityTab3Sub department = tap(tab3.listView, "컴퓨터공학과", BeldenixActivityTab3Sub.class);
		assertEquals("컴퓨터공학과", title(department));
		BeldenixActivityTab3Detail detail = tap(department.listView, "알고리즘", BeldenixActivityTab3Detail.class);
		Host.waitUntil(() -> detail.adapter.getCount() == 1);
		assertEquals("C103-01", lectures(detail.listView));
		row(detail.listView, 0).findViewById(R.id.btn_first).performClick();
		ok("알고리즘(01분반) 신청되었습니다.");
		// Registering from the detail closes it.
		assertTrue(detail.isFinishing());
		assertEquals("C103-01", registered());
		// registered now: the section's button is disabled and tells why
		BeldenixActivityTab3Detail again = tap(department.listView, "알고리즘", BeldenixActivityTab3Detail.class);
		Host.waitUntil(() -> again.adapter.getCount() == 1);
		row(again.listView, 0).findViewById(R.id.btn_first).performClick();
		ok("이미 신청한 과목입니다.");
		assertEquals("C103-01", registered());
		// the retake type: the page of this login's retakeable sections; one registered there closes the tab
		tab3.searchView.seqButtons[3].performClick();
		assertEquals(View.VISIBLE, tab3.webView.getVisibility());
		assertTrue(url(tab3.webView).contains("/core?attribute=retake") && url(tab3.webView).endsWith("&page=2"));
		// The save parameters are appended to the page's address, as the page's button would send
		// them.
		follow(tab3.webView, url(tab3.webView) + "&act=save&gbn=S&lectCd=C101&bunban=01");
		assertTrue(tab3.isFinishing());
		assertEquals("C103-01 C101-01", registered());
	}

	@Test
	public void courseSectionsAnswerTheMacroCheckAFullSectionAndATimeClash() throws Exception {
		me().regs.add(section("B201-01"));
		BeldenixActivityTab3 tab3 = tab(open(), 2);
		me().saves = 3;
		BeldenixActivityTab3Detail detail = tap(tab3.listView, "운영체제", BeldenixActivityTab3Detail.class);
		// Two sections, and the first is full.
		Host.waitUntil(() -> detail.adapter.getCount() == 2);
		row(detail.listView, 0).findViewById(R.id.btn_first).performClick();
		BeldenixMacro macro = Host.next(BeldenixMacro.class);
		type(macro, shown(macro));
		back(detail, macro);
		ok("운영체제(01분반) 정원이 초과되었습니다.");
		// the re-registration page: a seat is free now, the page's button registers
		BeldenixActivityReBeldenixWeb again = Host.next(BeldenixActivityReBeldenixWeb.class);
		// Frees a seat so the re-registration's save succeeds.
		section("C102-01").taken--;
		follow(again.webView, url(again.webView) + "&act=save&gbn=S");
		ok("운영체제(01분반) 신청되었습니다.");
		assertTrue(again.isFinishing());
		assertEquals("B201-01 C102-01", registered());
		// a time clash: confirmed, saved again with the reply's extra
		BeldenixActivityTab3Detail clash = tap(tab3.listView, "자료구조", BeldenixActivityTab3Detail.class);
		Host.waitUntil(() -> clash.adapter.getCount() == 2);
		row(clash.listView, 0).findViewById(R.id.btn_first).performClick();
		ok("회계원리(01분반)과 시간이 겹칩니다. 신청하시겠습니까?");
		ok("자료구조(01분반) 신청되었습니다.");
		assertEquals("B201-01 C102-01 C101-01", registered());
	}

	@Test
	public void courseWebDetailRegistersThroughItsPageAndTheMacroCheck() throws Exception {
		BeldenixActivityTab3 tab3 = tab(open("beldenixJSP", "NNYN"), 2);
		me().saves = 3;
		BeldenixActivityTab3DetailWeb detail = tap(tab3.listView, "알고리즘", BeldenixActivityTab3DetailWeb.class);
		String page = url(detail.webView);
		assertTrue(page, page.contains("/beldenix?attribute=jsp_lectureDetail") && page.contains("&lectCd=C103&beldenixGbn=S"));
		follow(detail.webView, page + "&act=save&gbn=S&lectCd=C103&bunban=01");
		BeldenixMacro macro = Host.next(BeldenixMacro.class);
		type(macro, shown(macro));
		back(detail, macro);
		// After the callback, the page sends its save again with the ticket the server issued.
		Host.waitUntil(() -> "javascript:callBackSaveFunction()".equals(url(detail.webView)));
		follow(detail.webView, page + "&act=save&gbn=S&lectCd=C103&bunban=01&ticket=" + me().ticket);
		ok("알고리즘(01분반) 신청되었습니다.");
		assertEquals("C103-01", registered());
	}

	@Test
	public void myLecturesTabShowsCreditsCancelsAndChangesSections() throws Exception {
		me().regs.add(section("C101-01"));
		me().regs.add(section("G301-01"));
		BeldenixActivityTab4 tab4 = tab(open(), 3);
		Host.waitUntil(() -> tab4.adapter.getCount() == 2);
		assertEquals("신청 5학점 5시간", title(tab4));
		// change G301's section on the change page: its result reloads the list
		row(tab4.listView, 1).findViewById(R.id.btn_second).performClick();
		BeldenixActivityTab4Modify modify = Host.next(BeldenixActivityTab4Modify.class);
		assertTrue(url(modify.webView).contains("/beldenix?attribute=jsp_modifyBeldenix") && url(modify.webView).endsWith("&lectCd=G301&bunban=01"));
		follow(modify.webView, url(modify.webView) + "&act=modify&gbn=S&newBan=02");
		ok("분반을 변경했습니다.");
		assertEquals("C101-01 G301-02", registered());
		// The change page's result makes the list reload.
		back(tab4, modify);
		Host.waitUntil(() -> lectures(tab4.listView).equals("C101-01 G301-02"));
		// cancel C101 after confirming: the row goes
		row(tab4.listView, 0).findViewById(R.id.btn_first).performClick();
		ok("자료구조 과목을 취소할까요?");
		ok("자료구조(01분반) 삭제되었습니다.");
		assertEquals("G301-02", registered());
		assertEquals("G301-02", lectures(tab4.listView));
		assertEquals("신청 2학점 2시간", title(tab4));
		// the list is stale (the section was changed elsewhere): 100, the screen reloads
		me().regs.set(0, section("G301-01"));
		row(tab4.listView, 0).findViewById(R.id.btn_first).performClick();
		ok("대학영어 과목을 취소할까요?");
		ok("신청 내역이 바뀌었습니다. 목록을 다시 불러옵니다.");
		Host.waitUntil(() -> lectures(tab4.listView).equals("G301-01"));
		assertEquals("G301-01", registered());
	}

	@Test
	public void myLecturesRowsKeepTheirOwnButtonsAfterACancel() {
		me().regs.add(section("C101-01"));
		me().regs.add(section("C103-01"));
		me().regs.add(section("G301-01"));
		BeldenixActivityTab4 tab4 = tab(open(), 3);
		Host.waitUntil(() -> tab4.adapter.getCount() == 3);
		row(tab4.listView, 0).findViewById(R.id.btn_first).performClick();
		ok("자료구조 과목을 취소할까요?");
		ok("자료구조(01분반) 삭제되었습니다.");
		// After the cancel, C103 is first and has no change button. G301's button still opens
		// G301's page.
		assertNull(row(tab4.listView, 0).findViewById(R.id.btn_second));
		row(tab4.listView, 1).findViewById(R.id.btn_second).performClick();
		BeldenixActivityTab4Modify modify = Host.next(BeldenixActivityTab4Modify.class);
		assertTrue(url(modify.webView).endsWith("&lectCd=G301&bunban=01"));
	}

	@Test
	public void webTabsRegisterAndCancelThroughTheirPages() throws Exception {
		me().basket.add(section("C103-01"));
		BeldenixActivity group = open("beldenixJSP", "YYYY");
		WebView basket = ((BeldenixActivityTab1Web) tab(group, 0)).webView;
		follow(basket, url(basket) + "&act=save&gbn=S&lectCd=C103&bunban=01");
		ok("알고리즘(01분반) 신청되었습니다.");
		WebView quick = ((BeldenixActivityTab2Web) tab(group, 1)).webView;
		follow(quick, url(quick) + "&act=save&gbn=S&lectCd=G301&bunban=01");
		ok("대학영어(01분반) 신청되었습니다.");
		assertEquals("C103-01 G301-01", registered());
		WebView mine = ((BeldenixActivityTab4Web) tab(group, 3)).webView;
		follow(mine, url(mine) + "&act=delete&gbn=S&lectCd=C103&bunban=01");
		ok("알고리즘(01분반) 삭제되었습니다.");
		assertEquals("G301-01", registered());
		// the pages' own anti-macro check: the screen, then the page's save callback; a page's 999: login
		call(quick, "118", "T");
		BeldenixMacro macro = Host.next(BeldenixMacro.class);
		type(macro, shown(macro));
		// tab(group, 1) fetches the quick tab's activity to receive the result.
		back(tab(group, 1), macro);
		Host.waitUntil(() -> "javascript:callBackSaveFunction()".equals(url(quick)));
		call(mine, "999", "세션 만료");
		ok("세션 만료");
		Host.next(LoginActivity.class);
	}

	/** WebView calls a page's bridge on a thread of its own: the dialog still shows, and its answer leads on. */
	@Test
	public void aPageCallOnTheBridgeThreadShowsItsDialog() throws Exception {
		BeldenixActivity group = open("beldenixJSP", "YYYY");
		WebView mine = ((BeldenixActivityTab4Web) tab(group, 3)).webView;
		Exception[] failed = new Exception[1];
		// The call runs off the main thread, as WebView's bridge does. It must not throw, and the
		// dialog must still appear.
		Thread bridge = new Thread(() -> {
			try {
				call(mine, "999", "세션 만료");
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		bridge.start();
		bridge.join();
		assertNull(failed[0]);
		ok("세션 만료");
		Host.next(LoginActivity.class);
	}

	@Test
	public void noReplyOffersReconnectAndRetries() throws Exception {
		BeldenixActivity group = open();
		// Kept so that a restarted server has the same logins and keys.
		StandInServer.Univ data = hanbit();
		StandInServer.stop();
		// Switching to this tab loads its list while no server is running, which brings the offer.
		BeldenixActivityTab4 tab4 = tab(group, 3);
		AlertDialog offer = Host.dialog("서버에 연결하지 못했습니다. 다시 연결할까요?");
		// the server is back, with the same logins
		StandInServer.start(Host.PORT).univs.put("hanbit", data);
		// Added before OK so the retried load shows it.
		me().regs.add(section("C103-01"));
		Host.press(offer, BUTTON_POSITIVE);
		Host.waitUntil(() -> tab4.adapter.getCount() == 1);
		BeldenixActivityTab2 tab2 = tab(group, 1);
		tab2.courseCodeInput.setText("G301");
		tab2.bunbanInput.setText("01");
		StandInServer.stop();
		tab2.button.performClick();
		offer = Host.dialog("서버에 연결하지 못했습니다. 다시 연결할까요?");
		StandInServer.start(Host.PORT).univs.put("hanbit", data);
		Host.press(offer, BUTTON_POSITIVE);
		ok("대학영어(01분반) 신청되었습니다.");
		assertEquals("C103-01 G301-01", registered());
	}

	@Test
	public void anEndedSessionLeadsToTheLoginScreen() {
		me().basket.add(section("C103-01"));
		BeldenixActivity group = open();
		BeldenixActivityTab1 tab1 = tab(group, 0);
		Host.waitUntil(() -> tab1.adapter.getCount() == 1);
		// The key is cleared, so the session is over on the server.
		me().key = null;
		row(tab1.listView, 0).findViewById(R.id.btn_first).performClick();
		ok("세션이 만료되었습니다. 다시 로그인하세요.");
		Host.next(LoginActivity.class);
		assertTrue(tab1.isFinishing());
		// Another tab opened afterwards also gets the expired message and finishes.
		BeldenixActivityTab4 tab4 = tab(group, 3);
		ok("세션이 만료되었습니다. 다시 로그인하세요.");
		Host.next(LoginActivity.class);
		assertTrue(tab4.isFinishing());
	}
}
