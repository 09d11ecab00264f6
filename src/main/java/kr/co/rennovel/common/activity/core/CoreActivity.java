/*
 * Builds the tab host for the core screen from two configuration strings. The session's menuCode
 * picks a menu_core setting whose digits decide which tabs are added and in what order. Characters
 * 1 to 3 of searchJSP switch tabs 1 to 3 to their web variants. Once the tabs exist, the activity
 * listens for tab changes and stores the current tab as its hook target when that tab implements
 * ActivityHooks.
 */
package kr.co.rennovel.common.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import app.core.TabGroupActivity;
import app.core.AppConstants;
import app.core.SessionHolder;

import hooks.ActivityHooks;

import kr.co.rennovel.common.R;

public class CoreActivity extends TabGroupActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_basket);
		super.onCreate(savedInstanceState);
		tabHost = (TabHost) findViewById(R.id.tabInfo);
		// The TabHost must be set up with the local activity manager before activity-backed tabs
		// can be added.
		tabHost.setup(getLocalActivityManager());
		SessionHolder sessionHolder = SessionHolder.getInstance();
		sessionHolder.getConnectionInfo().getConnection(sessionHolder.getUserSession().siteCode);
		String menuSuffix = SessionHolder.getInstance().getUserSession().menuCode;
		String searchJsp = AppConstants.strings.lookupText("searchJSP");
		// characters 1-3 of searchJSP choose the web variant of tabs 1-3
		boolean tabWebBasket = false;
		boolean tabWebBeldenix = false;
		boolean tabWebTemp = false;
		if (searchJsp != null) {
			char[] chars = searchJsp.toCharArray();
			// A flag is true only for 'Y' at that index, and a shorter string leaves it false,
			// e.g. "NYNY" gives web classes for tabSearch1 and tabSearch3 and the native class for
			// tabSearch2.
			tabWebBasket = chars.length > 1 && chars[1] == 'Y';
			tabWebBeldenix = chars.length > 2 && chars[2] == 'Y';
			tabWebTemp = chars.length > 3 && chars[3] == 'Y';
		}
		final String menuSetting = AppConstants.strings.lookupText("menu_core" + menuSuffix);
		// each digit of the menu list adds one tab, in order
		String menuList = "".equals(menuSetting) || menuSetting == null ? "012" : menuSetting;
		char[] menuChars = menuList.toCharArray();
		for (int i = 0; i < menuChars.length; ++i) {
			char menuChar = menuChars[i];
			// Characters outside 0 to 3 are skipped, and a repeated digit calls addTab again; e.g.
			// "031" adds CoreActivityTab1, then the tabSearch3 class, then the tabSearch1 class.
			if (menuChar >= '0' && menuChar <= '3') {
				if (menuChar == '0') {
					addTab("tabSearch0", CoreActivityTab1.class, new int[] {Intent.FLAG_ACTIVITY_CLEAR_TOP});
				}
				else if (menuChar == '1') {
					if (tabWebBasket) {
						addTab("tabSearch1", CoreActivityTab2Web.class, new int[] {Intent.FLAG_ACTIVITY_CLEAR_TOP});
					} else {
						addTab("tabSearch1", CoreActivityTab2.class, new int[] {Intent.FLAG_ACTIVITY_CLEAR_TOP});
					}
					
					
				}
				else if (menuChar == '2') {
					if (tabWebBeldenix) {
						addTab("tabSearch2", CoreActivityTab3Web.class, new int[] {Intent.FLAG_ACTIVITY_CLEAR_TOP});
					} else {
						addTab("tabSearch2", CoreActivityTab3.class, new int[] {Intent.FLAG_ACTIVITY_CLEAR_TOP});
					}
					
				}
				else if (menuChar == '3') {
					if (tabWebTemp) {
						addTab("tabSearch3", CoreActivityTab4Web.class, new int[] {Intent.FLAG_ACTIVITY_CLEAR_TOP});
					} else {
						addTab("tabSearch3", CoreActivityTab4.class, new int[] {Intent.FLAG_ACTIVITY_CLEAR_TOP});
					}
					
				}
			}
		}
		tabHost.setOnTabChangedListener(this);
		// currentHooks is assigned only when the current tab's activity implements ActivityHooks;
		// otherwise it keeps its previous value.
		if (getCurrentActivity() instanceof ActivityHooks) currentHooks = (ActivityHooks) getCurrentActivity();
	}
}
