package kr.co.rennovel.common;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static kr.co.rennovel.common.Host.config;
import static kr.co.rennovel.common.MainTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import kr.co.rennovel.common.activity.main.SettingActivity;
import stubs.StandInServer;

/** The settings screen, from the main menu's header button (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void versionRowTellsTheVersionIsLatestOrOffersTheUpdate() {
		SettingActivity settings = settings(Host.login());
		// a university without a language choice hides that row
		assertEquals(View.GONE, settings.findViewById(R.id.trow4).getVisibility());
		settings.findViewById(R.id.trow1).performClick();
		Host.press(Host.dialog(AppConstants.messages.getFormattedText("alert_msg_20_an", "1.0.0")), BUTTON_POSITIVE);
		// the university list announced a newer version
		SessionHolder.getInstance().getConnectionInfo().latestVersion = "1.0.1";
		settings.findViewById(R.id.trow1).performClick();
		Host.press(Host.dialog(AppConstants.messages.getFormattedText("alert_msg_19_an", "1.0.1")), BUTTON_POSITIVE);
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("http://127.0.0.1:" + Host.PORT + "/download", update.getDataString());
	}

	@Test
	public void logoutEndsTheSessionOnTheServerOrElseLocally() {
		logout(settings(Host.login()));
		assertNull(StandInServer.instance.univs.get("hanbit").accounts.get("20231234").key);
		// config logout N: only the app forgets the session
		MainActivity main = Host.login();
		config("logout", "N");
		logout(settings(main));
		assertFalse(SessionHolder.getInstance().getUserSession().loggedIn);
		// The key is still set, so the session stays live on the server.
		assertNotNull(StandInServer.instance.univs.get("hanbit").accounts.get("20231234").key);
	}

	/** A screen made after a logout asks for a login (its OK ends the app, so it is only looked at). */
	@Test
	public void aScreenMadeAfterALogoutAsksForALogin() {
		MainActivity main = Host.login();
		config("logout", "N");
		logout(settings(main));
		settings(main);
		Host.dialog(AppConstants.messages.getText("alert_msg_18"));
	}

	@Test
	public void resetClearsTheSavedStateAndReturnsToLogin() throws Exception {
		MainActivity main = Host.login();
		File resources = new File(main.getFilesDir(), "resource/image");
		// Both calls must succeed, so a resource folder left from an earlier run fails the test
		// here rather than passing the reset check by chance.
		assertTrue(resources.mkdirs() && new File(resources, "bg_title.png").createNewFile());
		SettingActivity settings = settings(main);
		settings.findViewById(R.id.trow3).performClick();
		Host.press(Host.dialog(AppConstants.messages.getText("alert_msg_17")), BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), opened());
		assertFalse(new File(main.getFilesDir(), "sqlite.db").exists());
		assertFalse(new File(main.getFilesDir(), "resource").exists());
		// dbuniv and univ are kept as empty strings, while timeOut and choiceLanguage are removed.
		assertEquals("", main.getSharedPreferences("SaveSqliteInfo", 0).getString("dbuniv", null));
		SharedPreferences user = main.getSharedPreferences("SaveUserInfo", 0);
		assertEquals("", user.getString("univ", null));
		assertFalse(user.contains("timeOut") || user.contains("choiceLanguage"));
		assertFalse(SessionHolder.getInstance().getUserSession().loggedIn);
	}

	@Test
	public void languageResetForgetsTheChosenLanguage() {
		// a university with a language choice: the login asks for it
		StandInServer.instance.univs.get("hanbit").spareFlag = "Y";
		LoginActivity login = Host.start();
		Host.pickUniversity(login, "한빛", 0);
		((TextView) login.findViewById(R.id.idInput)).setText("20231234");
		((TextView) login.findViewById(R.id.pwdInput)).setText("pass1234");
		login.findViewById(R.id.loginButton).performClick();
		// The arrow picks English: the header then shows the list's englishName, and
		// choiceLanguage is saved as "en".
		login.languageArrow.performClick();
		MainActivity main = Host.next(MainActivity.class);
		assertEquals("Hanbit University", main.header.getHeaderIconText().getText().toString());
		SharedPreferences user = main.getSharedPreferences("SaveUserInfo", 0);
		assertEquals("en", user.getString("choiceLanguage", null));
		SettingActivity settings = settings(main);
		settings.findViewById(R.id.trow4).performClick();
		Host.press(Host.dialog(AppConstants.messages.getText("alert_msg_27")), BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), opened());
		assertFalse(user.contains("choiceLanguage"));
		assertFalse(SessionHolder.getInstance().getUserSession().loggedIn);
	}

	@Test
	public void timeoutSeekBarSetsTheMinutesThatTheNextSessionUses() {
		MainActivity main = Host.login();
		SharedPreferences user = main.getSharedPreferences("SaveUserInfo", 0);
		// config's default_timeout, 10 minutes, used and kept
		assertEquals(600, AppConstants.sessionTimeoutSec);
		assertEquals(600, user.getLong("timeOut", 0));
		SettingActivity settings = settings(main);
		SeekBar bar = settings.findViewById(R.id.seekBar1);
		// One step is one minute: a maximum of 30 minutes, and 600 seconds gives progress 10.
		assertEquals(30, bar.getMax());
		assertEquals(10, bar.getProgress());
		bar.setProgress(0);
		// Zero is raised to 1, so the timeout is never below one minute.
		assertEquals(1, bar.getProgress());
		bar.setProgress(5);
		// Robolectric's setProgress does not end a touch, so the stop is sent by hand; the value
		// is taken then: 5 minutes gives 300 seconds.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("5" + AppConstants.messages.getText("text_min"), ((TextView) settings.findViewById(R.id.text_view_time)).getText().toString());
		assertEquals(300, AppConstants.sessionTimeoutSec);
		assertEquals(300, user.getLong("timeOut", 0));
		// A new login reads the saved 300, not config's default of 600.
		Host.login();
		assertEquals(300, AppConstants.sessionTimeoutSec);
	}

	@Test
	public void themeChoiceIsSavedAndRedrawsTheScreens() {
		MainActivity main = Host.login();
		SettingActivity settings = settings(main);
		// the theme already in use: nothing happens
		settings.lightThemeButton.performClick();
		assertFalse(settings.isFinishing());
		settings.darkThemeButton.performClick();
		assertTrue(main.getSharedPreferences("SaveUserInfo", 0).getBoolean("theme", false));
		assertTrue(DeviceUrlBuilder.darkMode);
		// Choosing the other theme closes this screen and opens it again, drawn in that theme.
		assertTrue(settings.isFinishing());
		SettingActivity redrawn = Host.next(SettingActivity.class);
		assertTrue(redrawn.darkThemeButton.isChecked());
		// The dark background of the info area.
		assertEquals(0xFF393939, ((ColorDrawable) redrawn.findViewById(R.id.infoBg).getBackground()).getColor());
		// back on the main menu, as Android brings it back: drawn again, dark
		main.onRestart();
		assertTrue(main.isFinishing());
		assertEquals(View.VISIBLE, Host.next(MainActivity.class).findViewById(R.id.diView).getVisibility());
	}

	/** The settings screen, from the main menu's header button. */
	static SettingActivity settings(MainActivity main) {
		main.header.getHeaderSetting().performClick();
		return Host.next(SettingActivity.class);
	}

	/**
	 * Taps the logout row and confirms alert_msg_16; with or without a server logout, the app ends
	 * on the login screen and the settings screen finishes.
	 */
	static void logout(SettingActivity settings) {
		settings.findViewById(R.id.trow2).performClick();
		Host.press(Host.dialog(AppConstants.messages.getText("alert_msg_16")), BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), opened());
		assertTrue(settings.isFinishing());
	}
}
