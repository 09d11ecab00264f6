package kr.co.rennovel.common.activity.notice;

import app.notice.bridge.NoticeWebBridge;

import app.model.ServerConnection;

import app.util.FileUtils;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.BrowserWebViewClient;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;

import app.bridge.WebViewSetup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

/**
 * Notice screen: loads the university's notice page, exposing a JS bridge named "swit".
 */
public class NoticeActivity extends BaseActivity {

	public WebView webView;
	/**
	 * Stays empty until onCreate sets it; loadContent shows whatever it holds.
	 */
	public String title = "";

	@Override
	public final void loadContent() {
		HeaderView header = (HeaderView) findViewById(R.id.headerView);
		header.showTitle(title, true, false);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_core_web);
		super.onCreate(savedInstanceState);

		// The title is the first token of the notice menu entry.
		title = FileUtils.getToken(AppConstants.strings.lookupText("mainNotice"), 0, "@");

		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);

		if (DeviceUrlBuilder.darkMode)
			webView.setBackgroundColor(Color.BLACK);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Uses the same bridge name, "swit", as the other web screens.
		webView.addJavascriptInterface(new NoticeWebBridge(this), "swit");
		WebViewSetup.setChromeClient(webView);
		webView.setWebViewClient(new BrowserWebViewClient(this, this));

		// If the URL cannot be built, the WebView stays blank.
		try {
			SessionHolder holder = SessionHolder.getInstance();
			ServerConnection conn = holder.getConnectionInfo().getConnection(holder.getUserSession().siteCode);
			webView.loadUrl(DeviceUrlBuilder.buildUrl(conn, "/notice?attribute=jsp_notice"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onDestroy() {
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
