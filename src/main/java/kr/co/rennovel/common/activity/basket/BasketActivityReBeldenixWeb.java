/*
 * Shows a basket page in a WebView for one lecture. onCreate reads lectCd, bunban and extra from
 * the launching intent, configures the view and exposes a bridge to page scripts as "swit". It
 * then loads the basket URL built from the session's site connection plus those values. When a
 * child activity returns result code 1, its "result" extra picks which page callback runs, and
 * onDestroy clears and destroys the view.
 */
package kr.co.rennovel.common.activity.basket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

import app.bridge.ReBeldenixWebBridge;
import app.bridge.WebViewSetup;
import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.BrowserWebViewClient;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.util.FileUtils;
import hooks.ActivityHooks;
import app.model.ServerConnection;

public class BasketActivityReBeldenixWeb extends BaseActivity implements ActivityHooks {
	public String lectureCode;
	public String bunban;
	public String extra;
	public WebView webView;
	public BasketActivityReBeldenixWeb activity;

	@Override
	public final void loadContent() {
		((HeaderView) findViewById(R.id.imglist_caption)).showTitle(AppConstants.messages.getText("title_basket"), true, false);
	}

	@Override
	public final void onHook() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_basket_re);
		super.onCreate(savedInstanceState);
		activity = this;
		// The launching intent must carry extras, since getExtras returns null when there are
		// none.
		this.lectureCode = getIntent().getExtras().getString("lectCd");
		this.bunban = getIntent().getExtras().getString("bunban");
		this.extra = getIntent().getExtras().getString("extra");

		// loading caption and webview
		HeaderView caption = (HeaderView) findViewById(R.id.imglist_caption);
		webView = (WebView) findViewById(R.id.web_basket_re);

		// basic properties
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		// Only in dark mode is the background forced to black; otherwise the view keeps its
		// default.
		if (DeviceUrlBuilder.darkMode)
			webView.setBackgroundColor(Color.BLACK);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// interface
		ReBeldenixWebBridge bridge = new ReBeldenixWebBridge(this);
		// Scripts in the loaded page reach the bridge under the name swit, so the page and this
		// name must agree.
		webView.addJavascriptInterface(bridge, "swit");
		WebViewSetup.setChromeClient(webView);

		BrowserWebViewClient webClient = new BrowserWebViewClient(this, this);
		webView.setWebViewClient(webClient);

		// loading web content
		try {
			ServerConnection info = SessionHolder.getInstance().getConnectionInfo()
					.getConnection(SessionHolder.getInstance().getUserSession().siteCode);
			String tryCnt = SessionHolder.getInstance().getUserSession().failCount;
			// The path already opens the query string, so each following parameter is appended
			// with an ampersand.
			String url = DeviceUrlBuilder.buildUrl(info, "/basket?attribute=jsp_reBeldenix");
			// Every value is encoded; bunban is left out when null, while a null extra or tryCnt
			// is sent empty.
			url += "&lectCd=" + BaseActivity.encodeUrlParam(lectureCode);// 강의코드, 분반코드
			if (bunban != null)
				url += "&bunban=" + BaseActivity.encodeUrlParam(bunban);
			url += "&extra=" + BaseActivity.encodeUrlParam(extra);
			url += "&tryCnt=" + BaseActivity.encodeUrlParam(tryCnt);
			webView.loadUrl(url);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; data must then be non-null because its result extra is
		// read.
		if (resultCode == 1) {
			// A result of 200 runs the page's save callback; any other parsed value runs its
			// cancel callback.
			if (FileUtils.parseInt(data.getStringExtra("result")) == 200) {
				webView.loadUrl("javascript:callBackSaveFunction()");
			} else {
				webView.loadUrl("javascript:callBackCancelFunction()");
			}
		}
	}

	@Override
	public final void onDestroy() {
		// History and cache are cleared before destroy, since the view cannot be used once
		// destroyed; the superclass call comes last.
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		super.onDestroy();
	}
}
