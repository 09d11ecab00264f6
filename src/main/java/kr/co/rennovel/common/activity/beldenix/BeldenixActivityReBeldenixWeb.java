package kr.co.rennovel.common.activity.beldenix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

import app.beldenix.BeldenixReWebBridge;
import app.beldenix.BeldenixReWebCallbackRunner;
import app.bridge.WebViewSetup;
import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.BrowserWebViewClient;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.model.ServerConnection;
import app.util.FileUtils;
import hooks.ActivityHooks;

/**
 * [수강신청] - 재수강 신청 (web), opened with the extras lectCd (already encoded), bunban and extra.
 */
public class BeldenixActivityReBeldenixWeb extends BaseActivity implements ActivityHooks {
	public String lectureCode;
	public String bunban;
	public String extra;
	public WebView webView;

	@Override
	public final void loadContent() {
		((HeaderView) findViewById(R.id.headerView)).showTitle(AppConstants.messages.getText("title_beldenix"), true, false);
	}

	@Override
	public final void onHook() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_core_web);
		super.onCreate(savedInstanceState);
		// All three extras are read from getExtras(), so an intent without extras throws here.
		this.lectureCode = getIntent().getExtras().getString("lectCd");
		this.bunban = getIntent().getExtras().getString("bunban");
		this.extra = getIntent().getExtras().getString("extra");

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		if (DeviceUrlBuilder.darkMode)
			webView.setBackgroundColor(Color.BLACK);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.addJavascriptInterface(new BeldenixReWebBridge(this), "swit");
		WebViewSetup.setChromeClient(webView);
		webView.setWebViewClient(new BrowserWebViewClient(this, this));

		try {
			SessionHolder holder = SessionHolder.getInstance();
			ServerConnection info = holder.getConnectionInfo().getConnection(holder.getUserSession().siteCode);
			// Building the URL needs a user session whose siteCode maps to a connection. Any
			// exception is only logged and no page is loaded.
			String url = DeviceUrlBuilder.buildUrl(info, "/beldenix?attribute=jsp_reBeldenix");
			// as on the basket page: lectCd is encoded again, and so are bunban, extra and tryCnt
			url += "&lectCd=" + BaseActivity.encodeUrlParam(lectureCode);
			// bunban is left out of the query entirely when null, while extra is always sent.
			if (bunban != null)
				url += "&bunban=" + BaseActivity.encodeUrlParam(bunban);
			url += "&extra=" + BaseActivity.encodeUrlParam(extra);
			// failCount is sent as tryCnt with every request.
			url += "&tryCnt=" + BaseActivity.encodeUrlParam(holder.getUserSession().failCount);
			webView.loadUrl(url);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled, and data must then be present. A "result" of 200 maps to
		// 0, and any other value maps to 1.
		if (resultCode == 1) {
			// Posting to the WebView runs the callback on its thread after the result returns.
			webView.post(new BeldenixReWebCallbackRunner(this, FileUtils.parseInt(data.getStringExtra("result")) == 200 ? 0 : 1));
		}
	}

	@Override
	public final void onDestroy() {
		// The WebView is cleared and destroyed before super.onDestroy. It is null only if onCreate
		// stopped before findViewById.
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		super.onDestroy();
	}
}
