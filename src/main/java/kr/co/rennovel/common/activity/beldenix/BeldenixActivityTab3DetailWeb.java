/*
 * Shows the beldenix lecture-detail server page for one lecture in a WebView. onCreate reads the
 * lecture code, professor and department from the intent, sets up the header and WebView, exposes
 * a DetailWebJsBridge, tags the user agent with the site code, and loads a URL carrying those
 * values. When an activity started from here returns resultCode 1, onActivityResult posts a
 * DetailWebCallbackRunnable onto the WebView. onDestroy tears the WebView down before the base
 * class runs.
 */
package kr.co.rennovel.common.activity.beldenix;

import app.beldenix.DetailWebCallbackRunnable;
import app.beldenix.DetailWebJsBridge;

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
 * [수강신청] - 수강편람검색 - 교과목 상세
 */
public class BeldenixActivityTab3DetailWeb extends BaseActivity implements ActivityHooks {
	public BeldenixActivityTab3DetailWeb activity;
	/**
	 * Filled from the CODE, PROF and HAKGWA intent extras; only professor and department are
	 * replaced by empty text when absent.
	 */
	public String lectureCode, professor, department; 
	public WebView webView;
	public HeaderView header;
	
	@Override
	public void loadContent() {
		HeaderView header = (HeaderView) findViewById(R.id.headerView);
    	header.showTitle(AppConstants.messages.getText("title_beldenix"), true, false);
	}
	
	@Override
	public void onHook() {
	}		
	
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.layout_core_web);
		// The layout goes in before super.onCreate, so the lookups below find the views of
		// layout_core_web.
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		// The intent must carry an extras bundle; getExtras returning null would throw on this
		// line.
		lectureCode = this.getIntent().getExtras().getString("CODE");
		professor = this.getIntent().getExtras().getString("PROF");
		department = this.getIntent().getExtras().getString("HAKGWA");
		
		// Null professor and department become empty strings here, so the URL below always gets
		// values for profCd and hakgwa.
		if(professor == null) professor = "";
		if(department == null) department = "";
		
		header = (HeaderView) this.findViewById(R.id.headerView);
        
	    String configBeldenix = AppConstants.strings.lookupText("TIMETABLE_BELDENIX");
	    // The third character of TIMETABLE_BELDENIX controls the header timetable button, as on the
	    // other detail screen.
	    configBeldenix = configBeldenix.substring(2, 3);
	    if( "B".equals(configBeldenix) || "S".equals(configBeldenix) ) { 
	    	header.getHeaderTimetable().setVisibility(View.VISIBLE); 
	    	header.setBeldenixGbn(configBeldenix);
		}

	    webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
	    // Overview mode with a wide viewport fits the page to the screen. Pinch zoom stays on
	    // while the on-screen zoom controls are hidden.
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
	    // Registered before loadUrl, so scripts on the loaded page can reach the bridge as swit
	    // from the start.
	    webView.addJavascriptInterface(new DetailWebJsBridge(this), "swit");
		
	    // This throwaway WebView is used only to read the default user agent string, then destroyed.
	    WebView defaultWebView = new WebView(activity);
	    WebSettings webSettings = defaultWebView.getSettings();
	    String appUserAgent = webSettings.getUserAgentString();
	    defaultWebView.destroy();
	    // The site code is appended after one space, making it the last token of the user agent.
	    webView.getSettings().setUserAgentString(appUserAgent + " " + SessionHolder.getInstance().getUserSession().siteCode);
	    
	    WebViewSetup.setChromeClient(webView);
		webView.setWebViewClient( new BrowserWebViewClient(activity, this));

		try {
			ServerConnection serverConnection = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
			// For example, lecture L, professor P and department D give a URL ending in
			// &lectCd=L&beldenixGbn=S&profCd=P&hakgwa=D, with each value passed through
			// encodeUrlParam. If anything here throws, the stack trace is printed and no page
			// loads.
			String reqUrl = DeviceUrlBuilder.buildUrl( serverConnection, "/beldenix?attribute=jsp_lectureDetail" );
	
			reqUrl += "&lectCd="+BaseActivity.encodeUrlParam(lectureCode);
			reqUrl += "&beldenixGbn=S";
			// Professor and department are encoded like the lecture code.
			reqUrl += "&profCd="+BaseActivity.encodeUrlParam(professor);
			reqUrl += "&hakgwa="+BaseActivity.encodeUrlParam(department);

			webView.loadUrl(reqUrl);
			
		} catch (Exception e) { e.printStackTrace(); }
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	    // data must be non-null on this path. "200" posts the runnable with 0, and any other
	    // value, including null, posts it with 1.
	    if( resultCode == 1 ) { //-- 결과가 있다.
	    	String result = data.getStringExtra("result");
	    	if( FileUtils.parseInt(result) == 200 ){
				webView.post(new DetailWebCallbackRunnable(this, 0));
	    	} else { 
	    		webView.post(new DetailWebCallbackRunnable(this, 1));
	    	}
	    }
	}	
	
	@Override
	public void onDestroy() {
		// History, cache and view are cleared before destroy, and the teardown precedes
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
