package kr.co.rennovel.common.activity.beldenix;

import app.beldenix.WebCallbackRunnable;
import app.beldenix.WebJsBridge;

import app.util.FileUtils;

import android.annotation.SuppressLint;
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

import app.model.ServerConnection;

import app.bridge.WebViewSetup;

import hooks.ActivityHooks;

/**
 * [수강신청] - 장바구니 신청 (web)
 */
public class BeldenixActivityTab1Web extends BaseActivity implements ActivityHooks {
	public BeldenixActivityTab1Web activity;
	public WebView webView;
	public HeaderView header;

	@Override
	public void loadContent() {
		header.showTitle(AppConstants.messages.getText("title_beldenix"), true, false);
	}

	@Override
	public void onHook() {
	}

	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.layout_core_web);
		super.onCreate(savedInstanceState);
		activity = this;

		header = (HeaderView) this.findViewById(R.id.headerView);
		// Like the native basket screen, this reads the first character of the setting.
		String configBeldenix = AppConstants.strings.lookupText("TIMETABLE_BELDENIX").substring(0, 1);
		if ("B".equals(configBeldenix) || "S".equals(configBeldenix)) {
			header.getHeaderTimetable().setVisibility(View.VISIBLE);
			header.setBeldenixGbn(configBeldenix);
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		if (DeviceUrlBuilder.darkMode) { webView.setBackgroundColor(Color.BLACK); }
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// The page calls the bridge by the name "swit".
		webView.addJavascriptInterface(new WebJsBridge(this), "swit");
		// The page's own WebView still has the default user agent here, so no second WebView is made.
		String userAgent = webView.getSettings().getUserAgentString();
		// Each onCreate makes a new WebView, so the site code is appended to the default string
		// only once.
		webView.getSettings().setUserAgentString(userAgent + " " + SessionHolder.getInstance().getUserSession().siteCode);
		WebViewSetup.setChromeClient(webView);
		// Both arguments are this activity.
		webView.setWebViewClient(new BrowserWebViewClient(activity, this));

		try {
			ServerConnection serverConnection = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
			webView.loadUrl(DeviceUrlBuilder.buildUrl(serverConnection, "/beldenix?attribute=jsp_basketList"));
		} catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			// A 200 result maps to 0 and any other result to 1; the callback is posted to run
			// through the WebView.
			webView.post(new WebCallbackRunnable(this, FileUtils.parseInt(data.getStringExtra("result")) == 200 ? 0 : 1));
		}
	}

	@Override
	public void onDestroy() {
		// History and cache are cleared and the WebView destroyed before super.onDestroy.
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		super.onDestroy();
	}
}
