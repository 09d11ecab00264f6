/*
 * Web version of the timetable: loads the jsp_timeTable page in basket or beldenix mode into a
 * WebView and exposes TimetableJsBridge as swit. The mode comes from the beldenixGbn extra and
 * drives both the header title and the URL.
 */
package kr.co.rennovel.common.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;
import app.core.BrowserWebViewClient;

import app.bridge.WebViewSetup;

import app.model.ServerConnection;

import hooks.ActivityHooks;
import hooks.TimetableJsBridge;

public class TimetableActivityWeb extends BaseActivity implements ActivityHooks {
	public WebView webView;
	public String beldenixGbn;

	@Override
	public final void onHook() {
	}

	@Override
	public final void loadContent() {
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		StringBuilder titleBuilder = new StringBuilder();
		// Example: beldenixGbn "B" gives "<title_basket> <title_timetable>", and any other value
		// uses title_beldenix; the field is read at call time, so the title matches the mode only
		// after onCreate has stored it.
		String title = "B".equals(beldenixGbn) ? AppConstants.messages.getText("title_basket") : AppConstants.messages.getText("title_beldenix");
		titleBuilder.append(title).append(" ").append(AppConstants.messages.getText("title_timetable"));
		headerView.showTitle(titleBuilder.toString(), true, false);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_core_web);
		super.onCreate(savedInstanceState);
		
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		SessionHolder sessionHolder = SessionHolder.getInstance();
		// The connection is resolved here but not kept; the try block below looks it up again.
		sessionHolder.getConnectionInfo().getConnection(sessionHolder.getUserSession().siteCode);
		// The extras bundle must be present; the mode goes into the URL as is, so it has to be
		// URL-safe.
		beldenixGbn = getIntent().getExtras().getString("beldenixGbn");
		webView = (WebView) findViewById(R.id.webView);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		if (DeviceUrlBuilder.darkMode) webView.setBackgroundColor(Color.BLACK);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.addJavascriptInterface(new TimetableJsBridge(this), "swit");
		
		WebViewSetup.setChromeClient(webView);
		
		webView.setWebViewClient(new BrowserWebViewClient(this,this));
		
		try {
			ServerConnection server = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
			// "B" selects the basket page and every other value the beldenix page, e.g. "S" loads
			// /beldenix?attribute=jsp_timeTable&beldenixGbn=S.
			String attr = "B".equals(beldenixGbn) ? "/basket?attribute=jsp_timeTable" : "/beldenix?attribute=jsp_timeTable";
			String targetUrl = DeviceUrlBuilder.buildUrl(server, attr);
			targetUrl += "&beldenixGbn=" + beldenixGbn;
			webView.loadUrl(targetUrl);
		} catch (Exception e) {
			// Errors are only printed, and the WebView then shows nothing.
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onDestroy() {
		// The WebView is cleared and destroyed, and only then does the base class tear down.
		if (webView != null) {
	        webView.clearHistory();
	        webView.clearCache(true);
	        webView.clearView();
	        webView.destroy();
	    }
		super.onDestroy();
	}
}
