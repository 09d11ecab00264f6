package kr.co.rennovel.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.model.ServerConnection;
import kr.co.rennovel.common.activity.main.LoginActivity;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void launcherOpensLoginWithTheUniversities() {
		LoginActivity login = Host.start();
		StringBuilder names = new StringBuilder();
		for (ServerConnection univ : SessionHolder.getInstance().getConnectionInfo().universityList) names.append(univ.name).append(' ');
		assertEquals("한빛대학교 새솔대학교 누리대학교 ", names.toString());
		assertEquals(android.view.View.VISIBLE, login.univInput.getVisibility());
	}

	/** Each failure tries the next server; after three the user may cancel, or reconnect for another round. */
	@Test
	public void noServerAnswers() throws Exception {
		StandInServer.stop();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		AlertDialog dialog = Host.dialog(AppConstants.messages.getText("alert_msg_01"));
		// Three failed tries in one round.
		assertEquals(3, DeviceUrlBuilder.failCount);
		assertEquals("대학정보 가져오는 중 ... ", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		Host.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(intro.isFinishing());

		Robolectric.buildActivity(IntroActivity.class).setup();
		Host.press(Host.dialog(AppConstants.messages.getText("alert_msg_01")), DialogInterface.BUTTON_POSITIVE);
		dialog = Host.dialog(AppConstants.messages.getText("alert_msg_01"));
		assertEquals(6, ShadowToast.shownToastCount());
		// The server restarts on the same port, so the address the app already has reaches it.
		StandInServer.start(Host.PORT);
		Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
		Host.next(LoginActivity.class);
		assertEquals(3, SessionHolder.getInstance().getConnectionInfo().universityList.size());
	}

	@Test
	public void noNetworkTellsTheUserAndFinishes() {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network, the app sees no connection.
		shadowOf(manager).setActiveNetworkInfo(null);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Host.press(Host.dialog(AppConstants.messages.getText("alert_msg_02")), DialogInterface.BUTTON_POSITIVE);
		assertTrue(intro.isFinishing());
		// With no network, no server is tried.
		assertEquals(0, DeviceUrlBuilder.failCount);
	}
}
