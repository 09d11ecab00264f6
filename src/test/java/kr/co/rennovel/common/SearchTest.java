package kr.co.rennovel.common;

import static kr.co.rennovel.common.Host.title;
import static kr.co.rennovel.common.Host.url;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.model.ServerConnection;
import app.remote.RemoteFetcher;
import app.ui.LocalizedText;
import app.ui.SqliteText;
import kr.co.rennovel.common.activity.common.PlanActivity;
import kr.co.rennovel.common.activity.core.*;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import kr.co.rennovel.common.view.RequestLoadingView;
import stubs.StandInServer;

/** The search section (issue 13): from the main menu's search row, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	MainActivity main;
	CoreActivity core;

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	/** Logged in (with these settings, key then value), the main menu's search row: the section's tab container. */
	CoreActivity open(String... settings) {
		// Logs in only once per test, so a second open() reuses the same main screen and session.
		if (main == null) main = Host.login();
		// Settings come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the missing value.
		for (int i = 0; i < settings.length; i += 2) {
			// A key is looked up in the strings table first, then in the config table; a key in
			// neither throws NullPointerException.
			Object entry = ((Map) AppConstants.strings.target).get(settings[i]);
			if (entry != null) ((LocalizedText) entry).textKo = settings[i + 1];
			else ((SqliteText) ((Map) AppConstants.configTable.target).get(settings[i])).textKo = settings[i + 1];
		}
		// Runs main-looper work due within a second before the menu is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView menu = main.listView;
		// Row 1 of the main menu is the search row.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		return core = Host.next(CoreActivity.class);
	}

	/** A tap on the section's tab: its activity. */
	Activity tab(int index) {
		if (core.tabHost.getCurrentTab() != index) core.tabHost.setCurrentTab(index);
		// The tab's activity is found by the current tab's tag in what TabHostShadow recorded as
		// started.
		return ((TabHostShadow) Shadow.extract(core.tabHost)).started.get(core.tabHost.getCurrentTabTag());
	}

	/** The search tab with its first list loaded. */
	CoreActivityTab1 search(String... settings) {
		open(settings);
		CoreActivityTab1 tab1 = (CoreActivityTab1) tab(0);
		// Callers get the tab only after its first list has rows.
		Host.waitUntil(() -> tab1.listView.getAdapter().getCount() > 0);
		return tab1;
	}

	/** The rows as shown: [header] name … */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Map items are course rows, shown by their "name"; any other item is a section
			// header, shown in brackets.
			b.append(item instanceof Map ? ((Map) item).get("name") : "[" + item + "]").append(' ');
		}
		// No rows give "".
		return b.toString().trim();
	}

	static String texts(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Every row, the last included, ends in '|', which the basket and registration
			// patterns expect.
			b.append(((TextView) row.findViewById(R.id.text_course_list_item)).getText()).append('|');
		}
		return b.toString();
	}

	static void type(CoreActivityTab1 tab1, String word) {
		tab1.searchView.searchEditText.setText(word);
		tab1.searchView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static <T extends Activity> T tap(ListView list, String name, Class<T> next) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map && name.equals(((Map) item).get("name"))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				// With no next class the tap opens nothing that is waited for, for rows that start
				// no screen.
				return next == null ? null : Host.next(next);
			}
		}
		// The failure lists the rows that were shown.
		throw new AssertionError(name + " not in " + rows(list));
	}

	static void layout(View root) {
		// Fixed exact sizes give the views real, non-zero bounds for touches and scroll positions.
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 300);
	}

	static Object bridge(WebView web) {
		return shadowOf(web).getJavascriptInterface("swit");
	}

	static void call(Object bridge, String code, String message) throws Exception {
		// The bridge's class is not typed here, so onSwitCall is reached by reflection.
		bridge.getClass().getMethod("onSwitCall", String.class, String.class).invoke(bridge, code, message);
	}

	/** A page's 999 through its bridge: the message, then OK opens the login screen. */
	static void expiresToLogin(Object bridge) throws Exception {
		// Code 999 shows its message; only OK leads to the login screen.
		call(bridge, "999", "만료");
		Host.press(Host.dialog("만료"), DialogInterface.BUTTON_POSITIVE);
		Host.next(LoginActivity.class);
	}

	/** A request as another section of the app sends it (a save, the logout), with this login's session. */
	static void send(String path, String params) throws Exception {
		// The connection picked by this login's site code, the same one the screens use.
		ServerConnection server = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		// The path already holds "?attribute=…", so params start with '&'.
		try (InputStream in = new URL(DeviceUrlBuilder.buildUrl(server, path) + params).openStream()) {
			String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// A reply without code="200" fails with the reply as the message.
			assertTrue(reply, reply.contains("code=\"200\""));
		}
	}

	/**
	 * 0 when the loading view is hidden, 1 or 2 for whichever layout shows, 3 when neither does.
	 */
	static int stage(RequestLoadingView loading) {
		if (loading.getVisibility() != View.VISIBLE) return 0;
		return loading.loadingLayout1.getVisibility() == View.VISIBLE ? 1 : loading.loadingLayout2.getVisibility() == View.VISIBLE ? 2 : 3;
	}

	@Test
	public void tabsFromTheMenuListLabelledColouredAndLeavingCallsTheHook() {
		open();
		TabWidget tabs = core.tabHost.getTabWidget();
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) labels.append(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
		// The trailing space comes from appending one after each label.
		assertEquals("과목검색 장바구니 신청내역 임시저장 ", labels.toString());
		// The selected tab has the darker colour; the colours swap when the tab changes.
		assertEquals(0xFF2563EB, ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
		assertEquals(0xFF94A3B8, ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());
		CoreActivityTab1 tab1 = (CoreActivityTab1) tab(0);
		InputMethodManager keyboard = (InputMethodManager) tab1.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(tab1.searchView.searchEditText, 0);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		assertTrue(tab(1) instanceof CoreActivityTab2);
		// Leaving the search tab hides the keyboard shown on its field.
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals(0xFF94A3B8, ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
		assertEquals(0xFF2563EB, ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());
		assertTrue(tab(2) instanceof CoreActivityTab3);
		assertTrue(tab(3) instanceof CoreActivityTab4);
	}

	@Test
	public void catalogueSearchByTypeAndWordGroupedUnderTheIndex() throws Exception {
		CoreActivityTab1 tab1 = search();
		// Courses are grouped under their initial, so 알고리즘 and 운영체제 share [ㅇ].
		assertEquals("[ㄷ] 대학영어 [ㅇ] 알고리즘 운영체제 [ㅈ] 자료구조 졸업논문 [ㅎ] 회계원리", rows(tab1.listView));
		assertEquals("과목 학과 교수 재수강", tab1.searchView.seqButtons[0].getText() + " " + tab1.searchView.seqButtons[1].getText() + " "
				+ tab1.searchView.seqButtons[2].getText() + " " + tab1.searchView.seqButtons[3].getText());
		// the index bar: a touch on ㅎ brings its section to the top
		View root = tab1.getWindow().getDecorView();
		// Without a layout the index bar has height 0, so y would be 0 and the touch would land on
		// the first band.
		layout(root);
		// The touch lands in the middle of band 13 (counting from 0) of 16 equal bands down the
		// bar; for a bar 160 px tall, y = 160 * 13.5 / 16 = 135.
		float y = tab1.indexView.getHeight() * 13.5f / 16;
		tab1.indexView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// A second layout makes the list apply the scroll the touch asked for before its first
		// visible position is read.
		layout(root);
		// The adapter's items count section headers, so the first visible item is the header
		// string itself.
		assertEquals("ㅎ", tab1.adapter.getItem(tab1.listView.getFirstVisiblePosition()));
		type(tab1, "구조");
		Host.waitUntil(() -> rows(tab1.listView).equals("[ㅈ] 자료구조"));
		tab1.searchView.seqButtons[1].performClick();
		Host.waitUntil(() -> rows(tab1.listView).equals("[ㄱ] 경영학과 교양학부 [ㅋ] 컴퓨터공학과"));
		assertEquals("학과명을 입력하세요", tab1.searchView.searchEditText.getHint().toString());
		tab1.searchView.seqButtons[2].performClick();
		type(tab1, "이");
		Host.waitUntil(() -> rows(tab1.listView).equals("[ㅇ] 이영희"));
		// the retake type: the retake page instead of the list
		tab1.searchView.seqButtons[3].performClick();
		assertEquals(View.VISIBLE, tab1.webView.getVisibility());
		assertEquals(View.GONE, tab1.listView.getVisibility());
		assertTrue(url(tab1.webView), url(tab1.webView).matches("http://127.0.0.1:18587/hanbit/core\\?attribute=retake&.*&page=0"));
		call(bridge(tab1.webView), "200", "재수강 과목입니다.");
		Host.press(Host.dialog("재수강 과목입니다."), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void outerDbmsSearchAsksTheServer() {
		CoreActivityTab1 tab1 = search("outer_dbms0_yn_0", "YNN", "outer_dbms1_yn_0", "YYN");
		assertEquals("[ㄷ] 대학영어 [ㅇ] 알고리즘 운영체제 [ㅈ] 자료구조 졸업논문 [ㅎ] 회계원리", rows(tab1.listView));
		// the server's rows carry the course's colours, the catalogue file's none
		assertEquals("#0d47a1", ((Map) tab1.adapter.getItem(6)).get("fgcolor"));
		tab1.searchView.seqButtons[1].performClick();
		Host.waitUntil(() -> rows(tab1.listView).equals("[ㄱ] 경영학과 교양학부 [ㅋ] 컴퓨터공학과"));
		CoreActivityTab1Sub sub = tap(tab1.listView, "컴퓨터공학과", CoreActivityTab1Sub.class);
		Host.waitUntil(() -> rows(sub.listView).equals("[ㅇ] 알고리즘 운영체제 [ㅈ] 자료구조"));
		// Item 1 is 알고리즘; item 0 is the [ㅇ] header.
		assertEquals("#4a148c", ((Map) sub.adapter.getItem(1)).get("fgcolor"));
	}

	/** A course colour with spaces around it: the row still shows, in that colour. */
	@Test
	public void aServerColourWithSpacesAroundItShows() {
		// Changes StandInServer data before the search loads, so the first list already carries
		// the padded colour.
		StandInServer.instance.univs.get("hanbit").subjects.get("C101").bg = " #e3f2fd ";
		CoreActivityTab1 tab1 = search("outer_dbms0_yn_0", "YNN", "outer_dbms1_yn_0", "YYN");
		View row = tab1.adapter.getView(6, null, tab1.listView);
		// The spaces are dropped before parsing; the colour comes out fully opaque.
		assertEquals(0xffe3f2fd, ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void drillDownFromADepartmentOrProfessorToItsCourses() {
		// searchSeq orders the type buttons, X leaves one out; the first is searched at once
		CoreActivityTab1 tab1 = search("searchSeq_0", "1X2");
		assertEquals("학과 교수", tab1.searchView.seqButtons[0].getText() + " " + tab1.searchView.seqButtons[1].getText());
		assertEquals(View.GONE, tab1.searchView.seqButtons[2].getVisibility());
		assertTrue(rows(tab1.listView), rows(tab1.listView).startsWith("[ㄱ] 경영학과"));
		CoreActivityTab1Sub sub = tap(tab1.listView, "컴퓨터공학과", CoreActivityTab1Sub.class);
		assertEquals("컴퓨터공학과", title(sub));
		Host.waitUntil(() -> rows(sub.listView).equals("[ㅇ] 알고리즘 운영체제 [ㅈ] 자료구조"));
		sub.searchView.searchEditText.setText("운영");
		sub.searchView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitUntil(() -> rows(sub.listView).equals("[ㅇ] 운영체제"));
		CoreActivityTab1Detail detail = tap(sub.listView, "운영체제", CoreActivityTab1Detail.class);
		assertEquals("C102", detail.code);
		// a professor's courses; a course marked X opens nothing
		tab1.searchView.seqButtons[1].performClick();
		Host.waitUntil(() -> rows(tab1.listView).startsWith("[ㄱ] 김철수"));
		CoreActivityTab1Sub prof = tap(tab1.listView, "김철수", CoreActivityTab1Sub.class);
		Host.waitUntil(() -> rows(prof.listView).equals("[ㅇ] 알고리즘 [ㅈ] 자료구조 졸업논문"));
		tap(prof.listView, "졸업논문", null);
		// Tapping the course marked X starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void lectureListOfACourseWithItsPlanButton() {
		CoreActivityTab1Detail detail = tap(search().listView, "자료구조", CoreActivityTab1Detail.class);
		assertEquals("자료구조", title(detail));
		// Two rows for 자료구조; row 1 is section 02.
		Host.waitUntil(() -> detail.listView.getAdapter().getCount() == 2);
		View row = detail.listView.getAdapter().getView(1, null, detail.listView);
		assertTrue(((TextView) row.findViewById(R.id.et_criteria)).getText().toString().contains("C101-02"));
		View plan = row.findViewById(R.id.cln_remain);
		assertEquals(View.VISIBLE, plan.getVisibility());
		plan.performClick();
		PlanActivity page = Host.next(PlanActivity.class);
		assertEquals("강의계획서", title(page));
		assertTrue(url(page.webView), url(page.webView).matches("http://127.0.0.1:18587/hanbit/core\\?attribute=lectPlan&.*&lectCd=C101&bunban=02"));
	}

	@Test
	public void webLectureDetailWhenSearchJspSaysSoAndItsBridge() throws Exception {
		CoreActivityTab1DetailWeb detail = tap(search("searchJSP", "YNNN").listView, "자료구조", CoreActivityTab1DetailWeb.class);
		assertTrue(url(detail.webView), url(detail.webView).matches("http://127.0.0.1:18587/hanbit/core\\?attribute=jsp_lectureDetail&.*&lectCd=C101&beldenixGbn=B&profCd=&hakgwa="));
		call(bridge(detail.webView), "200", "담았습니다.");
		Host.press(Host.dialog("담았습니다."), DialogInterface.BUTTON_POSITIVE);
		expiresToLogin(bridge(detail.webView));
	}

	@Test
	public void basketTabListsTheBasketWithItsCreditTotal() throws Exception {
		open();
		send("/basket?attribute=beldenixSave", "&lectCd=C101&bunban=01");
		send("/basket?attribute=beldenixSave", "&lectCd=G301&bunban=01");
		CoreActivityTab2 basket = (CoreActivityTab2) tab(1);
		Host.waitUntil(() -> basket.listView.getAdapter().getCount() == 2);
		assertTrue(texts(basket.listView), texts(basket.listView).matches("(?s)C101-01 자료구조.*\\|G301-01 대학영어.*\\|"));
		assertEquals("장바구니 5학점 5시간", title(basket));
	}

	@Test
	public void registrationTabListsTheRegistrationsWithTheirCreditTotal() throws Exception {
		open();
		send("/beldenix?attribute=beldenixSave", "&lectCd=C103&bunban=01");
		CoreActivityTab3 registered = (CoreActivityTab3) tab(2);
		Host.waitUntil(() -> registered.listView.getAdapter().getCount() == 1);
		assertTrue(texts(registered.listView), texts(registered.listView).startsWith("C103-01 알고리즘"));
		assertEquals("신청 3학점 3시간", title(registered));
	}

	@Test
	public void temporaryTabListsTheBasketNotYetRegistered() throws Exception {
		open();
		send("/basket?attribute=beldenixSave", "&lectCd=C101&bunban=01");
		send("/basket?attribute=beldenixSave", "&lectCd=G301&bunban=01");
		send("/beldenix?attribute=beldenixSave", "&lectCd=C101&bunban=01");
		CoreActivityTab4 temp = (CoreActivityTab4) tab(3);
		Host.waitUntil(() -> temp.listView.getAdapter().getCount() == 1);
		assertTrue(texts(temp.listView), texts(temp.listView).startsWith("G301-01 대학영어"));
		assertEquals("신청 2학점 2시간", title(temp));
	}

	@Test
	public void webTabsLoadTheirPagesAndBridges() throws Exception {
		// With these settings only three tabs remain, and tab i carries the tag tabSearch(i + 1).
		open("menu_core0", "123", "searchJSP", "NYYY");
		assertEquals(3, core.tabHost.getTabWidget().getChildCount());
		String[] pages = {"jsp_basketList", "jsp_beldenixList", "jsp_tempList"};
		for (int i = 0; i < 3; i++) {
			Activity page = tab(i);
			assertEquals("tabSearch" + (i + 1), core.tabHost.getCurrentTabTag());
			WebView web = page.findViewById(R.id.webView);
			assertTrue(url(web), url(web).matches("http://127.0.0.1:18587/hanbit/core\\?attribute=" + pages[i] + "&.*"));
			call(bridge(web), "500", "담을 수 없습니다.");
			Host.press(Host.dialog("담을 수 없습니다."), DialogInterface.BUTTON_POSITIVE);
			expiresToLogin(bridge(web));
		}
	}

	@Test
	public void noReplyOffersReconnectAndTheRetryLoads() throws Exception {
		CoreActivityTab1 tab1 = search();
		ServerConnection server = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		String port = server.serverPort;
		String noReply = AppConstants.messages.getText("alert_msg_07");
		// Port 1 makes the request fail, so the no-reply dialog appears; the real port is restored
		// before Retry so the retry loads.
		server.serverPort = "1";
		CoreActivityTab1Detail detail = tap(tab1.listView, "자료구조", CoreActivityTab1Detail.class);
		AlertDialog reconnect = Host.dialog(noReply);
		// While the dialog is up, neither loading layout shows.
		assertEquals(3, stage(detail.loadingView));
		server.serverPort = port;
		Host.press(reconnect, DialogInterface.BUTTON_POSITIVE);
		Host.waitUntil(() -> detail.listView.getAdapter().getCount() == 2);
		// cancel closes the course's list
		server.serverPort = "1";
		CoreActivityTab1Detail other = tap(tab1.listView, "운영체제", CoreActivityTab1Detail.class);
		Host.press(Host.dialog(noReply), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(other.isFinishing());
		// the list tabs: each retries its own list
		for (int i = 1; i < 4; i++) {
			server.serverPort = "1";
			Activity list = tab(i);
			reconnect = Host.dialog(noReply);
			// Each list tab raises its own dialog; its retry must end on loading layout 2.
			server.serverPort = port;
			Host.press(reconnect, DialogInterface.BUTTON_POSITIVE);
			RequestLoadingView loading = list.findViewById(R.id.loadingView);
			Host.waitUntil(() -> stage(loading) == 2);
		}
	}

	/** A list or a return reply cut off, at its end or by a read timeout, is no reply: nothing of it is taken as whole. */
	@Test
	public void aCutOffReplyIsNoReply() {
		String list = "<lectures><return code=\"200\" message=\"\"/><lecture lectCd=\"C101\" lectBan=\"01\" lectName=\"자료구조\"/>";
		// A list cut off inside its last element gives null, not the rows before the cut.
		assertNull(new RemoteFetcher(0).parseLectures(Host.cutReply(list + "<lecture lectCd=\"C1", false), ""));
		assertNull(new RemoteFetcher(0).parseLectures(Host.cutReply(list, true), ""));
		assertNull(new RemoteFetcher(1).parseResponse(Host.cutReply("<return code=\"200\" id=\"20231234\" year=\"2025\"/>", true)));
	}

	@Test
	public void anExpiredSessionSendsEachScreenToTheLogin() throws Exception {
		CoreActivityTab1 tab1 = search("outer_dbms0_yn_0", "YNN");
		// Logging out through the server ends the session this screen still holds, so every later
		// request comes back expired.
		send("/login?attribute=logout", "");
		String expired = "세션이 만료되었습니다. 다시 로그인하세요.";
		type(tab1, "구조");
		Host.press(Host.dialog(expired), DialogInterface.BUTTON_POSITIVE);
		Host.next(LoginActivity.class);
		tap(tab1.listView, "자료구조", CoreActivityTab1Detail.class);
		Host.press(Host.dialog(expired), DialogInterface.BUTTON_POSITIVE);
		Host.next(LoginActivity.class);
		for (int i = 1; i < 4; i++) {
			tab(i);
			Host.press(Host.dialog(expired), DialogInterface.BUTTON_POSITIVE);
			Host.next(LoginActivity.class);
		}
		// Back on the search tab, the retake page's bridge also sends to the login.
		tab(0);
		tab1.searchView.seqButtons[3].performClick();
		expiresToLogin(bridge(tab1.webView));
	}

	@Test
	public void anEmptyListSaysNoResults() {
		CoreActivityTab1 tab1 = search();
		type(tab1, "없는과목");
		Host.waitUntil(() -> tab1.listView.getAdapter().getCount() == 0);
		// An empty result keeps the loading view up on its second layout.
		assertEquals(2, stage(tab1.loadingView));
		CoreActivityTab4 temp = (CoreActivityTab4) tab(3);
		Host.waitUntil(() -> stage(temp.loadingView) == 2);
		// The temporary tab's title shows no credit total when its list is empty.
		assertEquals("과목검색", title(temp));
	}

	@Test
	public void withoutTheCatalogueFileTheSearchSaysSoAndCloses() {
		CoreActivityTab1 tab1 = search();
		tab1.searchView.seqButtons[1].performClick();
		Host.waitUntil(() -> rows(tab1.listView).endsWith("컴퓨터공학과"));
		// the search row's tap syncs the catalogue again: the server has none to send
		SessionHolder.getInstance().getUserSession().dbParam = "/none.zip";
		// The assertion also checks that the database file existed.
		assertTrue(new File(main.getFilesDir(), "sqlite.db").delete());
		String missing = AppConstants.messages.getText("alert_msg_03");
		CoreActivityTab1Sub sub = tap(tab1.listView, "컴퓨터공학과", CoreActivityTab1Sub.class);
		Host.press(Host.dialog(missing), DialogInterface.BUTTON_POSITIVE);
		assertTrue(sub.isFinishing());
		// Reopening the section reaches the search tab, which shows the same message and closes.
		open();
		CoreActivityTab1 again = (CoreActivityTab1) tab(0);
		Host.press(Host.dialog(missing), DialogInterface.BUTTON_POSITIVE);
		assertTrue(again.isFinishing());
	}
}
