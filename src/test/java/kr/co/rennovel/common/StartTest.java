package kr.co.rennovel.common;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.rennovel.common.activity.main.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void loginReachesTheMainMenu() {
		assertNotNull(Host.login());
	}

	@Test
	public void launcherOpensLoginWithTheUniversities() {
		Robolectric.buildActivity(IntroActivity.class).setup();
		LoginActivity login = Host.next(LoginActivity.class);
		assertNotNull(login);
	}
}
