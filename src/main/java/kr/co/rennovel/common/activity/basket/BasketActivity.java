/*
 * Builds the basket tab host from two configuration strings. Characters at index 1 and 2 of
 * basketJSP, when 'Y', swap the second and third tabs to their web versions. The per-menu string
 * menu_basket plus menuCode lists which tabs to add, and in what order, as digits 0 to 2. For
 * example, basketJSP "NYN" with order "201" adds the native third tab, then the web second tab,
 * then the first tab.
 */
package kr.co.rennovel.common.activity.basket;

import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.TabGroupActivity;
import hooks.ActivityHooks;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import kr.co.rennovel.common.R;

public class BasketActivity extends TabGroupActivity implements
		TabHost.OnTabChangeListener {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_basket);
		super.onCreate(savedInstanceState);
		tabHost = (TabHost) findViewById(R.id.tabInfo);
		tabHost.setup(this.getLocalActivityManager());
		String basketJsp = AppConstants.strings.lookupText("basketJSP");
		boolean isTab2Web = false;
		boolean isTab3Web = false;
		SessionHolder holder = SessionHolder.getInstance();
		holder.getConnectionInfo().getConnection(holder.getUserSession().siteCode);
		String menuSuffix = SessionHolder.getInstance().getUserSession().menuCode;

		// A missing or shorter basketJSP leaves both tabs native; index 0 is never checked.
		if (basketJsp != null) {
			char[] items = basketJsp.toCharArray();
			if (items.length > 1 && items[1] == 'Y') {
				isTab2Web = true;
			}
			if (items.length > 2 && items[2] == 'Y') {
				isTab3Web = true;
			}

		}

		// 버튼순서 대로 셋팅
		String tabOrder = AppConstants.strings.lookupText("menu_basket"
				+ menuSuffix);
		// An empty or missing order falls back to all three tabs in their natural order.
		if ("".equals(tabOrder) || tabOrder == null) {
			tabOrder = "012";
		}
		char[] buttons = tabOrder.toCharArray();
		for (int i = 0; i < buttons.length; i++) {
			char button = buttons[i];
			// Other characters are skipped, and a repeated digit calls addTab again for the same
			// tab.
			if (!((button >= '0') && (button <= '2')))
				continue;
			if (button == '0') {
				Class<?> tabClass = BasketActivityTab1.class;
				String text = "tabBasket0";
				int flags[] = { Intent.FLAG_ACTIVITY_CLEAR_TOP };
				addTab(text, tabClass, flags);
			} else if (button == '1') {
				String text = "tabBasket1";
				if (isTab2Web)
				{
					Class<?> tabClass = BasketActivityTab2Web.class;
					int flags[] = { Intent.FLAG_ACTIVITY_CLEAR_TOP };
					addTab(text, tabClass, flags);
				} else
				{
					Class<?> tabClass = BasketActivityTab2.class;
					int flags[] = { Intent.FLAG_ACTIVITY_CLEAR_TOP };
					addTab(text, tabClass, flags);
				}
			}
			else if (button == '2') {
				String text = "tabBasket2";
				if (isTab3Web)
				{
					Class<?> tabClass = BasketActivityTab3Web.class;
					int flags[] = { Intent.FLAG_ACTIVITY_CLEAR_TOP };
					addTab(text, tabClass, flags);
				} else
				{
					Class<?> tabClass = BasketActivityTab3.class;
					int flags[] = { Intent.FLAG_ACTIVITY_CLEAR_TOP };
					addTab(text, tabClass, flags);
				}
			}
		}
		tabHost.setOnTabChangedListener(this);
		// This is checked once, after all tabs are added, so currentHooks is whichever tab
		// activity is current at that moment, and only if it implements ActivityHooks.
		if (getCurrentActivity() instanceof ActivityHooks) {
			currentHooks = (ActivityHooks) getCurrentActivity();
		}
	}
}
