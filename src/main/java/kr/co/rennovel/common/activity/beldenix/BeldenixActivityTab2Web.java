/*
 * Shows the beldenix fast-input server page in a WebView. onCreate sets up the header, configures
 * the WebView, exposes a Tab2WebJsBridge to page scripts, tags the user agent with the site code
 * and loads the page. The timetable button appears only when the second config character is B or
 * S. When an activity started from here returns resultCode 1, onActivityResult posts a
 * Tab2WebCallbackRunnable onto the WebView. onDestroy tears the WebView down before the base class
 * runs.
 */
package kr.co.rennovel.common.activity.beldenix;

import app.beldenix.Tab2WebCallbackRunnable;
import app.beldenix.Tab2WebJsBridge;

import app.util.FileUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

import app.core.BrowserWebViewClient;
import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;

import app.model.ServerConnection;

import app.bridge.WebViewSetup;

import hooks.ActivityHooks;

/**
 * [수강신청] - 빠른수강신청
 */

public class BeldenixActivityTab2Web extends BaseActivity implements ActivityHooks {
	/**
	 * Set to this in onCreate; it is passed wherever an activity instance is needed, such as the
	 * probe WebView and the BrowserWebViewClient.
	 */
	public BeldenixActivityTab2Web activity;
	public WebView webView;
	public HeaderView header;
	
	@Override
	public void loadContent() {
		// Looks the header up again instead of using the header field, and always shows the shared
		// title_beldenix text.
		HeaderView header = (HeaderView) findViewById(R.id.headerView);
    	header.showTitle(AppConstants.messages.getText("title_beldenix"), true, false);
	}
	
	@Override
	public void onHook() {
	}		
	
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		// The content view goes in before super.onCreate, so every findViewById below finds the
		// views of layout_core_web.
		this.setContentView(R.layout.layout_core_web);
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		header = (HeaderView) this.findViewById(R.id.headerView);
        String configBeldenix = AppConstants.strings.lookupText("TIMETABLE_BELDENIX");
        // Only the second character of TIMETABLE_BELDENIX is used here; a value shorter than two
        // characters throws StringIndexOutOfBoundsException and stops onCreate.
        configBeldenix = configBeldenix.substring(1, 2);
        // For example, a config value of "AB" gives "B", which shows the timetable button and
        // passes "B" to the header. Any other character leaves the button as the layout sets it.
        if( "B".equals(configBeldenix) || "S".equals(configBeldenix) ) { 
        	header.getHeaderTimetable().setVisibility(View.VISIBLE); 
        	header.setBeldenixGbn(configBeldenix);
        }
        
        webView = (WebView) findViewById(R.id.webView);
        // Overview mode with a wide viewport fits the page to the screen width. Zoom stays
        // available by pinch while the on-screen zoom controls are hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);

		//다크 모드 지원
		if (DeviceUrlBuilder.darkMode) { webView.setBackgroundColor(Color.BLACK); }

		webView.setHorizontalScrollBarEnabled(false); 
		webView.setVerticalScrollBarEnabled(false);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// The bridge is registered before loadUrl, so scripts on the first page can already reach
		// it as the global object swit.
		webView.addJavascriptInterface(new Tab2WebJsBridge(this), "swit");
		
		// This throwaway WebView exists only to read the default user agent, so the client code is
		// appended once to an unmodified string; it is destroyed once read.
		WebView defaultWebView = new WebView(activity);
		WebSettings webSettings = defaultWebView.getSettings();
		String appUserAgent = webSettings.getUserAgentString();
		defaultWebView.destroy();
		// The site code becomes the last space-separated token of the user agent: the default
		// agent string, one space, then the code.
		webView.getSettings().setUserAgentString(appUserAgent + " " + SessionHolder.getInstance().getUserSession().siteCode);
		
		WebViewSetup.setChromeClient(webView);
		webView.setWebViewClient( new BrowserWebViewClient(activity, this));

		try {
			// Any exception while resolving the connection or building the URL is printed, and no
			// page is loaded.
			ServerConnection serverConnection = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
			String reqUrl = DeviceUrlBuilder.buildUrl( serverConnection, "/beldenix?attribute=jsp_fastInput" );
			webView.loadUrl(reqUrl);
		} catch (Exception e) { e.printStackTrace(); }
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	    // data must be non-null on this path. A result of "200" posts the runnable with 0. Any
	    // other value, including a null extra, posts it with 1. Posting queues the runnable on the
	    // WebView's thread.
	    if( resultCode == 1 ) { //-- 결과가 있다.
	    	String result = data.getStringExtra("result");
	    	if( FileUtils.parseInt(result) == 200 ){
				webView.post(new Tab2WebCallbackRunnable(this, 0));
	    	} else { 
	    		webView.post(new Tab2WebCallbackRunnable(this, 1));
	    	}
	    }
	}	
	
	@Override
	public void onDestroy() {
		// History, cache and view are cleared before destroy, and all of this happens before
		// super.onDestroy.
		if(webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		super.onDestroy();

	}
	
	
}
// end of class
