/*
 * Shows an editing page for one basket entry in a WebView and passes the result of a launched
 * screen back into that page. onCreate reads lectCd, bunban and extra from the launch Intent and
 * sets up the WebView. It exposes a bridge object to page scripts under the name swit and loads
 * the jsp_modifyBeldenix basket page for the session's site. When a launched screen returns result
 * code 1, onActivityResult calls one of two page functions, chosen by whether its result is 200.
 */
package kr.co.rennovel.common.activity.basket;

import android.content.Intent;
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
import app.util.FileUtils;
import app.bridge.Tab3ModifyBridge;

import app.model.ServerConnection;

import hooks.ActivityHooks;

public class BasketActivityTab3Modify extends BaseActivity implements ActivityHooks {
	/**
	 * Course code from the Intent; it is always sent, URL-encoded, as the lectCd parameter.
	 */
	public String lectCd = null;
	public String bunban = null;
	public WebView webView;
	public String extra = null;
	
	@Override
	public final void loadContent() {
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.showTitle(AppConstants.messages.getText("title_basket"), true, false);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base-class onCreate already sees the
		// inflated views.
		setContentView(R.layout.layout_core_web);
		super.onCreate(savedInstanceState);
		// getExtras() is dereferenced directly, so this screen must be started with an extras
		// bundle; a missing key just leaves its field null.
		lectCd = getIntent().getExtras().getString("lectCd");
		bunban = getIntent().getExtras().getString("bunban");
		extra = getIntent().getExtras().getString("extra");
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
		webView.addJavascriptInterface(new Tab3ModifyBridge(this), "swit");
		
		WebViewSetup.setChromeClient(webView);
		
		webView.setWebViewClient(new BrowserWebViewClient(this,this));
		
		try {
			// The server is looked up by the session's site code, so a user session must exist
			// before this screen opens; any exception here or while building the URL is only
			// printed, and nothing is loaded.
			ServerConnection server = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
			String targetUrl = DeviceUrlBuilder.buildUrl(server, "/basket?attribute=jsp_modifyBeldenix");
			targetUrl += "&lectCd=" + encodeUrlParam(lectCd);
			// bunban is added only when non-null and extra only when non-empty; extra is appended
			// as is, so it must bring its own leading & and encoding, e.g. "&x=1".
			if (bunban != null) {
				targetUrl += "&bunban=" + bunban;
			}
			if (extra != null && !"".equals(extra)) {
				targetUrl += extra;
			}
			webView.loadUrl(targetUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			// Example: a result extra of "200" runs callBackSaveFunction() in the page, any other
			// value runs callBackCancelFunction(), and result codes other than 1 trigger neither;
			// data must be non-null whenever the code is 1.
			if (FileUtils.parseInt(data.getStringExtra("result")) == 200) {
				webView.loadUrl("javascript:callBackSaveFunction()");
			} else {
				webView.loadUrl("javascript:callBackCancelFunction()");
			}
		}
	}

	@Override
	public final void onDestroy() {
		// The WebView is cleared and destroyed before super.onDestroy; the null check covers an
		// activity torn down before onCreate assigned it.
		if (webView != null) {
	        webView.clearHistory();
	        webView.clearCache(true);
	        webView.clearView();
	        webView.destroy();
	    }
		super.onDestroy();
	}

	@Override
	public final void onHook() {
	}
}
