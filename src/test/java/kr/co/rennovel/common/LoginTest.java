package kr.co.rennovel.common;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConstants;
import app.core.SessionHolder;
import app.login.BeldenixJsBridge;
import app.model.ConnectionInfo;
import app.model.ServerConnection;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.main.BeldenixFindWeb;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	static String text(String key) {
		return AppConstants.messages.getText(key);
	}

	static ConnectionInfo list() {
		return SessionHolder.getInstance().getConnectionInfo();
	}

	/** The login screen once more, as the app reopens it, after the test changed what the list says. */
	static LoginActivity reopen() {
		// No intro and no intent: it reads the connection info already held, including the test's
		// changes.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static SharedPreferences saved() {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("SaveUserInfo", 0);
	}

	static void type(LoginActivity login, String id, String password) {
		login.idInput.setText(id);
		login.pwdInput.setText(password);
	}

	static float weight(LoginActivity login, int id) {
		return ((LinearLayout.LayoutParams) login.findViewById(id).getLayoutParams()).weight;
	}

	@Test
	public void loginScreenShowsWhatTheListStyles() {
		LoginActivity login = Host.start();
		assertEquals("수강신청", login.titleText.getText().toString());
		assertEquals(Color.WHITE, login.titleText.getCurrentTextColor());
		assertEquals("로그인", login.loginButton.getText().toString());
		assertEquals("학번", login.idInput.getHint().toString());
		assertEquals("비밀번호", login.pwdInput.getHint().toString());
		assertEquals("비밀번호 저장은 본인 기기에서만 사용하세요.", login.noticeLabel.getText().toString());
		assertEquals(View.VISIBLE, login.savePwdCheck.getVisibility());
		assertEquals("아이디를 잊으셨나요?\r\n아이디 찾기", login.footerText.getText().toString());
		// loginCss "#1a3c8c@0.3@#ffffff@0.05@25@30@92@#ffffff": the bands 25/75 and 30/62/8
		assertEquals(75f, weight(login, R.id.v2), 0);
		assertEquals(62f, weight(login, R.id.container), 0);
		assertEquals(8f, weight(login, R.id.v5), 0);
		assertEquals(View.VISIBLE, login.univInput.getVisibility());
		assertEquals(View.GONE, login.univLabel.getVisibility());
	}

	@Test
	public void singleUniversityModeShowsTheFirstAsALabel() {
		Host.start();
		// Changed after start, so only the screen that reopen() builds sees them.
		list().universityVisibility = "Y";
		list().loginNoticeMessage = "N";
		LoginActivity login = reopen();
		assertEquals(View.GONE, login.univInput.getVisibility());
		assertEquals(View.GONE, login.univArrow.getVisibility());
		assertEquals("한빛대학교", login.univLabel.getText().toString());
		assertSame(list().universityList.get(0), login.selectedUniv);
		assertEquals(View.GONE, login.noticeLabel.getVisibility());
		assertEquals(View.GONE, login.savePwdCheck.getVisibility());
		// the label opens the whole list
		login.univLabel.performClick();
		AlertDialog all = ShadowAlertDialog.getLatestAlertDialog();
		// The whole list has three universities.
		assertEquals(3, shadowOf(all).getItems().length);
		shadowOf(all).clickOnItem(1);
		assertEquals("새솔대학교", login.univLabel.getText().toString());
	}

	@Test
	public void choosingAUniversity() {
		LoginActivity login = Host.start();
		// A query that is too short and one with no match each show their own toast and open no
		// list.
		login.univInput.setText("한");
		login.univArrow.performClick();
		assertEquals(text("alert_msg_28"), ShadowToast.getTextOfLatestToast());
		login.univInput.setText("서울");
		login.univArrow.performClick();
		assertEquals(text("alert_msg_22"), ShadowToast.getTextOfLatestToast());
		login.univInput.setText("Saesol");
		login.univArrow.performClick();
		AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, shadowOf(found).getItems().length);
		// A match on the English name still lists both names on two lines; the field takes the
		// Korean one.
		assertEquals("새솔대학교\nSaesol University", shadowOf(found).getItems()[0].toString());
		shadowOf(found).clickOnItem(0);
		assertEquals("새솔대학교", login.univInput.getText().toString());
		assertEquals("SAESOLUNIV00002", login.selectedUniv.code);

		// a user who chose English sees the English names
		saved().edit().putString("choiceLanguage", "en").commit();
		login = Host.start();
		Host.pickUniversity(login, "누리", 0);
		assertEquals("Nuri University", login.univInput.getText().toString());
	}

	@Test
	public void loginReachesTheMainMenu() {
		MainActivity main = Host.login();
		assertNotNull(main);
		assertEquals("HANBITUNIV00001", SessionHolder.getInstance().getUserSession().siteCode);
		assertEquals("홍길동", SessionHolder.getInstance().getUserSession().userName);
		assertNotNull(StandInServer.instance.univs.get("hanbit").accounts.get("20231234").key);
	}

	/** The checks before the request, a closed university and a wrong password keep the user on the screen. */
	@Test
	public void harmlessMistakesAreTold() {
		LoginActivity login = Host.start();
		type(login, "20231234", "wrong");
		login.loginButton.performClick();
		// With no university picked, the login gives alert_msg_23. With an id of only a space, it
		// gives alert_msg_24.
		Host.press(Host.dialog(text("alert_msg_23")), BUTTON_POSITIVE);
		Host.pickUniversity(login, "한빛", 0);
		login.idInput.setText(" ");
		login.loginButton.performClick();
		Host.press(Host.dialog(text("alert_msg_24")), BUTTON_POSITIVE);

		login.idInput.setText("20231234");
		Host.pickUniversity(login, "누리", 0);
		login.loginButton.performClick();
		Host.press(Host.dialog("누리대학교는 시스템 점검 중입니다."), BUTTON_POSITIVE);
		// A refused login leaves no progress dialog.
		assertNull(login.progressDialog);

		Host.pickUniversity(login, "한빛", 0);
		login.loginButton.performClick();
		Host.press(Host.dialog("아이디 또는 비밀번호가 일치하지 않습니다."), BUTTON_POSITIVE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(SessionHolder.getInstance().getUserSession().loggedIn);
	}

	/** A university gone from the list asks for another; two campuses under one code are told apart by the filler. */
	@Test
	public void universityGoneFromTheListAndCampusesUnderOneCode() throws Exception {
		LoginActivity login = Host.start();
		Host.pickUniversity(login, "한빛", 0);
		type(login, "20231234", "pass1234");
		// Removing the picked university before the tap gives the same alert_msg_23 as no pick at
		// all.
		ServerConnection hanbit = list().universityList.remove(0);
		login.loginButton.performClick();
		Host.press(Host.dialog(text("alert_msg_23")), BUTTON_POSITIVE);
		assertNull(login.progressDialog);

		ServerConnection campus = new ServerConnection();
		// Copies every public field, so the campus differs from hanbit only in filler and name.
		for (Field field : ServerConnection.class.getFields()) field.set(campus, field.get(hanbit));
		hanbit.filler = null;
		campus.filler = "2";
		campus.name = "한빛대학교 제2캠퍼스";
		list().universityList.add(0, hanbit);
		list().universityList.add(campus);
		// The main menu is reached only if the request tells the two entries apart.
		Host.pickUniversity(login, "제2캠퍼스", 0);
		login.loginButton.performClick();
		Host.next(MainActivity.class);
	}

	/** A university offering both languages asks for one, once: the saved id logs in with it next time. */
	@Test
	public void bothLanguagesAskForOne() {
		LoginActivity login = Host.start();
		list().universityList.get(0).spareFlag = "Y";
		Host.pickUniversity(login, "한빛", 0);
		type(login, "20231234", "pass1234");
		login.loginButton.performClick();
		// The first press shows the language choice instead of logging in. A second press while it
		// shows starts no login, and the arrow goes on to the main menu in English.
		assertEquals(View.VISIBLE, login.languageLayout.getVisibility());
		login.loginButton.performClick();
		assertNull(login.progressDialog);
		login.languageArrow.performClick();
		Host.next(MainActivity.class);
		assertEquals("en", saved().getString("choiceLanguage", null));

		login = Host.start();
		list().universityList.get(0).spareFlag = "Y";
		login.pwdInput.setText("pass1234");
		login.loginButton.performClick();
		assertEquals(View.GONE, login.languageLayout.getVisibility());
		Host.next(MainActivity.class);
		assertEquals("en", AppConstants.language);
	}

	/** The request carries the id, the AES-encrypted password and the signed device; no reply offers a reconnect. */
	@Test
	public void loginRequestAndNoReply() throws Exception {
		LoginActivity login = Host.start();
		ServerConnection hanbit = list().universityList.get(0);
		String[] request = new String[1];
		// Accepts and reads but never answers, so the login gets no reply. Port 0 takes any free
		// port.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			hanbit.serverPort = "" + silent.getLocalPort();
			new Thread(() -> {
				try {
					while (true) {
						try (Socket socket = silent.accept()) {
							String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
							// Only the first request line is kept; later attempts are read and
							// dropped.
							if (request[0] == null) request[0] = line;
						}
					}
				} catch (Exception closed) {
				}
			}).start();
			Host.pickUniversity(login, "한빛", 0);
			type(login, "20231234", "pass1234");
			login.loginButton.performClick();
			Host.dialog(text("alert_msg_07"));
		}
		HashMap<String, String> query = new HashMap<>();
		// A request line is "METHOD target VERSION"; token 1 is the target.
		String target = request[0].split(" ")[1];
		assertTrue(target, target.startsWith("/hanbit/login?attribute=loginCheck&"));
		// Each pair is split at its first '=' only, so "pwd=ab==" keeps the value "ab==".
		for (String pair : target.substring(target.indexOf('?') + 1).split("&")) query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
		assertEquals("20231234", query.get("id"));
		assertEquals("pass1234", FileUtils.decrypt(hanbit.key, query.get("pwd")));
		// temp decrypts with loginCode to text ending in "@" followed by the device id.
		assertTrue(FileUtils.decrypt(hanbit.loginCode, query.get("temp")).endsWith("@" + FileUtils.getDeviceId(login)));
		assertEquals("1.0.0", query.get("version"));
		assertEquals("android", query.get("device"));

		// Pointed back at the working server before OK, so the reconnect logs in.
		hanbit.serverPort = "" + Host.PORT;
		Host.press(Host.dialog(text("alert_msg_07")), BUTTON_POSITIVE);
		Host.next(MainActivity.class);
	}

	/** With the queue on (nfYN), the login asks it first: a blocked account is stopped, another gets through. */
	@Test
	public void loginGoesThroughTheQueueWhenItIsOn() {
		LoginActivity login = Host.start();
		// Set after the start but before the login button is pressed.
		Host.config("nfYN", "Y");
		Host.pickUniversity(login, "한빛", 0);
		type(login, "20199999", "block999");
		login.loginButton.performClick();
		Host.press(Host.dialog(text("alert_msg_quavifen_block")), BUTTON_POSITIVE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		type(login, "20231234", "pass1234");
		login.loginButton.performClick();
		Host.next(MainActivity.class);
	}

	@Test
	public void rememberingIdAndPassword() throws Exception {
		LoginActivity login = Host.start();
		// Checking the password box also checks the id box. Unchecking the id box also unchecks
		// the password box.
		assertTrue(login.saveIdCheck.isChecked());
		login.savePwdCheck.performClick();
		assertTrue(login.saveIdCheck.isChecked());
		login.saveIdCheck.performClick();
		assertFalse(login.savePwdCheck.isChecked());
		login.savePwdCheck.performClick();
		assertTrue(login.saveIdCheck.isChecked());
		Host.pickUniversity(login, "한빛", 0);
		type(login, "20231234", "pass1234");
		login.loginButton.performClick();
		Host.next(MainActivity.class);
		String id = saved().getString("id", ""), password = saved().getString("pwd", "");
		assertEquals("20231234", FileUtils.decrypt("HANBITUNIV00001", id));
		assertEquals("pass1234", FileUtils.decrypt("HANBITUNIV00001", password));
		// Neither value is stored as plain text.
		assertFalse(id.equals("20231234") || password.contains("pass1234"));

		login = Host.start();
		assertEquals("한빛대학교", login.univInput.getText().toString());
		assertEquals("20231234", login.idInput.getText().toString());
		assertEquals("pass1234", login.pwdInput.getText().toString());
		assertTrue(login.savePwdCheck.isChecked());
		// the clear icon at the right end empties the field
		assertNotNull(login.idInput.getCompoundDrawables()[2]);
		// An ACTION_UP at x = width − 1, y = 1 lands on the right-hand icon.
		login.idInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, login.idInput.getWidth() - 1, 1, 0));
		assertEquals("", login.idInput.getText().toString());
		assertNull(login.idInput.getCompoundDrawables()[2]);
	}

	/** An SSO university's resource pack: downloaded, kept encrypted, the four tables reloaded from it. */
	@Test
	public void ssoUniversityLoadsItsResourcePack() throws Exception {
		LoginActivity login = Host.start();
		((HashMap) AppConstants.messages.payload).remove("alert_msg_07");
		Host.pickUniversity(login, "새솔", 0);
		type(login, "S1001", "saesol1!");
		login.loginButton.performClick();
		login.languageButton.performClick();
		Host.next(MainActivity.class);
		File pack = new File(login.getFilesDir(), "resource");
		assertTrue(new File(pack, "messages_enc.xml").exists());
		assertFalse(new File(pack, "messages.xml").exists());
		// The stored config holds no plain "<config" tag.
		assertFalse(new String(Files.readAllBytes(new File(pack, "config_enc.xml").toPath()), "UTF-8").contains("<config"));
		assertEquals(text("alert_msg_07"), "서버에 연결하지 못했습니다. 다시 연결할까요?");
		assertEquals(2, AppConstants.images.mode);
		SharedPreferences info = login.getSharedPreferences("SaveResourceInfo", 0);
		assertEquals("SAESOLUNIV00002", info.getString("resuniv", null));

		// the same date again: the saved pack, no download
		assertTrue(new File(pack, "kept").createNewFile());
		login = Host.start();
		((HashMap) AppConstants.messages.payload).remove("alert_msg_07");
		login.pwdInput.setText("saesol1!");
		login.loginButton.performClick();
		Host.next(MainActivity.class);
		assertTrue(new File(pack, "kept").exists());
		assertEquals(text("alert_msg_07"), "서버에 연결하지 못했습니다. 다시 연결할까요?");
	}

	/** A saved pack that lost one of its four tables is downloaded again, and the login goes on. */
	@Test
	public void aSavedPackMissingATableIsDownloadedAgain() throws Exception {
		LoginActivity login = Host.start();
		Host.pickUniversity(login, "새솔", 0);
		type(login, "S1001", "saesol1!");
		login.loginButton.performClick();
		login.languageButton.performClick();
		Host.next(MainActivity.class);
		File messages = new File(new File(login.getFilesDir(), "resource"), "messages_enc.xml");
		// The delete must succeed, or the test would not cover a missing table.
		assertTrue(messages.delete());
		login = Host.start();
		login.pwdInput.setText("saesol1!");
		login.loginButton.performClick();
		Host.next(MainActivity.class);
		assertTrue(messages.exists());
	}

	@Test
	public void updatePrompt() {
		Host.start();
		list().latestVersion = "1.1.0";
		String prompt = AppConstants.messages.getFormattedText("alert_msg_19_an", "1.1.0");
		reopen();
		// Cancel starts nothing. OK opens the download address with ACTION_VIEW.
		Host.press(Host.dialog(prompt), BUTTON_NEGATIVE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		reopen();
		Host.press(Host.dialog(prompt), BUTTON_POSITIVE);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(list().latestVersionDownloadAddress, download.getDataString());

		// compulsory from 1.1.0 on: no cancel (its update button ends the app, so it is not pressed here)
		list().latestVersionCompulsory = "1.1.0";
		reopen();
		// Checks only "not VISIBLE", so GONE and INVISIBLE both pass.
		assertNotEquals(View.VISIBLE, Host.dialog(prompt).getButton(BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void footerOpensTheFindPage() {
		LoginActivity login = Host.start();
		Host.pickUniversity(login, "한빛", 0);
		login.footerText.performClick();
		BeldenixFindWeb find = Host.next(BeldenixFindWeb.class);
		// The find page's address is siteUrl with the university code, an empty filler and the
		// device appended.
		assertEquals(list().siteUrl + "&univ=HANBITUNIV00001&filler=&device=android", shadowOf(find.webView).getLastLoadedUrl());
		BeldenixJsBridge bridge = (BeldenixJsBridge) shadowOf(find.webView).getJavascriptInterface("swit");
		bridge.onSwitCall("200", "학번은 20231234입니다.");
		Host.press(Host.dialog("학번은 20231234입니다."), BUTTON_POSITIVE);
		assertTrue(find.isFinishing());

		// Rebuilt from the same intent so the 999 is tried on an open page.
		find = Robolectric.buildActivity(BeldenixFindWeb.class, find.getIntent()).setup().get();
		((BeldenixJsBridge) shadowOf(find.webView).getJavascriptInterface("swit")).onSwitCall("999", "세션이 만료되었습니다.");
		Host.press(Host.dialog("세션이 만료되었습니다."), BUTTON_POSITIVE);
		// The login screen reopens with exactly CLEAR_TOP and SINGLE_TOP set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, Host.next(LoginActivity.class).getIntent().getFlags());
		assertTrue(find.isFinishing());
	}

	/** Back asks before quitting and closes the main menu behind; OK would end the process, so Cancel is pressed. */
	@Test
	public void backAsksBeforeQuitting() {
		MainActivity main = Host.login();
		LoginActivity login = reopen();
		login.onBackPressed();
		// The main menu behind closes as soon as back is pressed, before the question is answered.
		assertTrue(main.isFinishing());
		Host.press(Host.dialog(text("alert_msg_15")), BUTTON_NEGATIVE);
		assertFalse(login.isFinishing());
	}
}
