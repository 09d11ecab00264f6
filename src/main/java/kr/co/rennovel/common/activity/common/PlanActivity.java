/*
 * Opens a plan page in a zoomable WebView, taking the full address from the PLAN_URL Intent extra.
 * Unlike the basket screens, it installs AlertChromeClient directly and registers no script
 * bridge.
 */
package kr.co.rennovel.common.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

import app.core.AlertChromeClient;
import app.core.BaseActivity;
import app.core.AppConstants;

import app.core.BrowserWebViewClient;

public class PlanActivity extends BaseActivity {
	/**
	 * Computed per instance: the hybridCallBrowser string when it is non-empty, otherwise
	 * "swit_call_browser".
	 */
	public final String callBrowserScheme = "".equals(AppConstants.strings.lookupText("hybridCallBrowser")) ? "swit_call_browser" : AppConstants.strings.lookupText("hybridCallBrowser");
	public WebView webView;
	
	@Override
	public final void loadContent() {
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.showTitle(AppConstants.messages.getText("title_plan"), true, false);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plan);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		webView = (WebView) findViewById(R.id.planWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		// The chrome client is built here with argument 1 rather than set through WebViewSetup.
		webView.setWebChromeClient(new AlertChromeClient(1));
		webView.setWebViewClient(new BrowserWebViewClient(this, this));
		
		// The address is loaded exactly as passed, with no server or session lookup, so the caller
		// must supply a complete URL.
		String target = intent.getStringExtra("PLAN_URL");
		webView.loadUrl(target);
	}
	
	@Override
	public final void onDestroy() {
		// History and cache are cleared and the WebView destroyed before the base-class teardown.
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		super.onDestroy();
	}
}
