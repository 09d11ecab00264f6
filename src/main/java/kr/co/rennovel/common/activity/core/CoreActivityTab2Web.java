/*
 * The web form of the second tab: a server page shown in a WebView instead of a native list.
 * onCreate sets the header timetable switch from the same TIMETABLE_SEARCH character as the native
 * tab. It enables JavaScript and zoom, and registers a Tab2WebBridge for page scripts. It then
 * loads a page built from the current session's site connection. onDestroy clears and destroys the
 * WebView before the base teardown.
 */
package kr.co.rennovel.common.activity.core;

import app.hybrid.Tab2WebBridge;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.BrowserWebViewClient;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;

import app.bridge.WebViewSetup;

import app.model.ServerConnection;

import hooks.ActivityHooks;

public class CoreActivityTab2Web extends BaseActivity implements ActivityHooks {
	
	public WebView webView;
	public HeaderView headerView;
	
	@Override
	public final void loadContent() {

		((HeaderView)findViewById(R.id.headerView)).showTitle(AppConstants.messages.getText("title_core"), true, false);
	}
	
	/******************************************************************************************************
	* Mothod    : onCreate
	* 설명      : onCreate
	* 매개변수  : Bundle savedInstanceState
	* 반환값    : void
	******************************************************************************************************/
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_core_web);
		super.onCreate(savedInstanceState);
		
		headerView = (HeaderView)findViewById(R.id.headerView);
		// Index 1 of TIMETABLE_SEARCH, as in CoreActivityTab2; only "B" or "S" shows the timetable
		// header.
		String timetableSearchGbn = AppConstants.strings.lookupText("TIMETABLE_SEARCH").substring(1, 2);
		if("B".equals(timetableSearchGbn)||"S".equals(timetableSearchGbn)) {
			headerView.getHeaderTimetable().setVisibility(android.view.View.VISIBLE);
			headerView.setBeldenixGbn(timetableSearchGbn);
		}
		
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		
		// JavaScript must be on for the page to call the bridge registered below.
		settings.setJavaScriptEnabled(true);
		// Overview mode with a wide viewport lays the page out at its own width and zooms out to
		// fit the screen.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// Pinch zoom is allowed while the on-screen zoom buttons stay hidden.
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);
		
		// Only in dark mode does the view get a black background behind the page.
		if (DeviceUrlBuilder.darkMode) webView.setBackgroundColor(Color.BLACK);
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Page scripts reach this bridge as the global object "swit".
		webView.addJavascriptInterface(new Tab2WebBridge(this), "swit");
		
		WebViewSetup.setChromeClient(webView);
		webView.setWebViewClient(new BrowserWebViewClient(this, this));
		
		try {
			// If the connection or URL cannot be built, the error is only logged and no page is
			// loaded.
			ServerConnection connection	= SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
			String targetUrl	= DeviceUrlBuilder.buildUrl(connection, "/core?attribute=jsp_basketList" );
			webView.loadUrl(targetUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/******************************************************************************************************
	* Mothod    : onDestroy
	* 설명      : onDestroy
	* 매개변수  : 없음
	******************************************************************************************************/
	@Override
	public final void onDestroy() {
		
		// webView stays null if onCreate never reached its findViewById; the view is cleared and
		// destroyed before the base class's onDestroy runs.
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		
		super.onDestroy();
	}
	
	@Override
	public final void onHook() {}
}
