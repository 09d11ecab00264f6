/*
 * Web version of the lecture detail. It loads jsp_lectureDetail for the session's site, passing
 * the lecture code, professor and department taken from the Intent, and exposes WebCallBridge to
 * page scripts as swit. The beldenixGbn parameter is always B here.
 */
package kr.co.rennovel.common.activity.core;

import app.hybrid.WebCallBridge;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

import app.core.BrowserWebViewClient;
import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;

import app.bridge.WebViewSetup;

import app.model.ServerConnection;

import hooks.ActivityHooks;

public class CoreActivityTab1DetailWeb extends BaseActivity implements ActivityHooks {
	public String code;
	public WebView webView;
	public String prof;
	public String hakgwa;

	@Override
	public final void loadContent() {
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.showTitle(AppConstants.messages.getText("title_core"), true, false);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_core_web);
		super.onCreate(savedInstanceState);
		code = getIntent().getExtras().getString("CODE");
		prof = getIntent().getExtras().getString("PROF");
		hakgwa = getIntent().getExtras().getString("HAKGWA");
		// A missing PROF or HAKGWA becomes an empty string, so the profCd and hakgwa parameters
		// are always appended.
		if (prof == null) prof = "";
		if (hakgwa == null) hakgwa = "";
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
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
		webView.addJavascriptInterface(new WebCallBridge(this), "swit");
		
		WebViewSetup.setChromeClient(webView);
		
		webView.setWebViewClient(new BrowserWebViewClient(this,this));
		
		try {
			// The connection depends on the session's site code; a failure in the lookup or while
			// building the URL is only printed.
			ServerConnection server = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
			String targetUrl = DeviceUrlBuilder.buildUrl(server, "/core?attribute=jsp_lectureDetail");
			// Parameters are appended in a fixed order: lectCd, beldenixGbn, profCd, then hakgwa.
			targetUrl += "&lectCd=" + encodeUrlParam(code);
			targetUrl += "&beldenixGbn=B";
			targetUrl += "&profCd=" + encodeUrlParam(prof);
			targetUrl += "&hakgwa=" + encodeUrlParam(hakgwa);
			webView.loadUrl(targetUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onHook() {
	}
	
	@Override
	public final void onDestroy() {
		// The WebView is cleared and destroyed before super.onDestroy runs.
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		super.onDestroy();
	}
}
