package kr.co.rennovel.common.activity.beldenix;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.TabGroupActivity;

import hooks.ActivityHooks;

import kr.co.rennovel.common.R;

/**
 * [수강신청] - tab host: menu_beldenix<menu suffix> orders the tabs, beldenixJSP chooses their web versions.
 */
public class BeldenixActivity extends TabGroupActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_basket);
		super.onCreate(savedInstanceState);
		tabHost = (TabHost) findViewById(R.id.tabInfo);
		tabHost.setup(getLocalActivityManager());
		// The menu code is appended to "menu_beldenix" to pick the per-user tab order string.
		String menuSuffix = SessionHolder.getInstance().getUserSession().menuCode;
		// characters 0, 1 and 3 of beldenixJSP choose the web variant of tabs 1, 2 and 4 (2 is the detail page of tab 3)
		String beldenixJsp = AppConstants.strings.lookupText("beldenixJSP");
		// A missing beldenixJSP gives an empty array, so every tab falls back to its native
		// activity.
		char[] jsp = beldenixJsp == null ? new char[0] : beldenixJsp.toCharArray();
		String menuList = AppConstants.strings.lookupText("menu_beldenix" + menuSuffix);
		// No order string, or an empty one, shows all four tabs in order. Characters other than
		// 0–3 add no tab.
		if (menuList == null || "".equals(menuList)) {
			menuList = "0123";
		}
		int[] flags = { Intent.FLAG_ACTIVITY_CLEAR_TOP };
		for (char button : menuList.toCharArray()) {
			if (button == '0') {
				// Each character is checked against the array length first, so a short string such
				// as "Y" makes only tab 1 web.
				addTab("tabBeldenix0", jsp.length > 0 && jsp[0] == 'Y' ? BeldenixActivityTab1Web.class : BeldenixActivityTab1.class, flags);
			} else if (button == '1') {
				addTab("tabBeldenix1", jsp.length > 1 && jsp[1] == 'Y' ? BeldenixActivityTab2Web.class : BeldenixActivityTab2.class, flags);
			} else if (button == '2') {
				addTab("tabBeldenix2", BeldenixActivityTab3.class, flags);
			} else if (button == '3') {
				addTab("tabBeldenix3", jsp.length > 3 && jsp[3] == 'Y' ? BeldenixActivityTab4Web.class : BeldenixActivityTab4.class, flags);
			}
		}
		tabHost.setOnTabChangedListener(this);
		// The first tab's activity becomes currentHooks, so the first tab change can call onHook
		// on it.
		if (getCurrentActivity() instanceof ActivityHooks) {
			currentHooks = (ActivityHooks) getCurrentActivity();
		}
	}
}
