/*
 * Shows a fixed server page in a WebView under the title_spare header. onCreate enables JavaScript
 * and zoom, and exposes a SpareWebBridge as "swit". It then loads the page for the current
 * session's site connection. When another screen returns result code 1, onActivityResult posts a
 * SpareCallbackRunnable to the WebView. It passes mode 0 if the returned "result" parses to 200,
 * and mode 1 otherwise. onDestroy clears and destroys the WebView before the base teardown.
 */
package kr.co.rennovel.common.activity.core;

import app.hybrid.SpareCallbackRunnable;
import app.hybrid.SpareWebBridge;

import app.util.FileUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

import app.bridge.WebViewSetup;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.BrowserWebViewClient;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;

public class SpareActivity extends BaseActivity {
	
	public SpareActivity activity;
	
	public WebView webView;
	
	/******************************************************************************************************
	* Mothod    : loadContent
	* 설명      : 헤더에 제목을 표시합니다.
	* 매개변수  : 없음
	******************************************************************************************************/
	@Override
	public final void loadContent() {

		//- Header
		HeaderView headerView = (HeaderView)findViewById(R.id.headerView);
		// The title is always the title_spare message, unlike the main hybrid screen, which picks
		// its title per entry.
		headerView.showTitle(AppConstants.messages.getText("title_spare"), true, false);
	}
	
	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Other result codes are ignored; for code 1, data must be non-null with a "result" extra.
		if (resultCode == 1) {
			
			int result = FileUtils.parseInt(data.getStringExtra("result"));
			
			// Mode 0 is posted for 200 and mode 1 for any other value; posting on the WebView
			// defers the callback to the UI thread.
			if (result == 200) {
				webView.post(new SpareCallbackRunnable(this, 0));
			} else {
				webView.post(new SpareCallbackRunnable(this, 1));
			}
		}
	}
	
	/******************************************************************************************************
	* Mothod    : onCreate
	* 설명      : onCreate
	* 매개변수  : Bundle savedInstanceState
	* 반환값    : void
	******************************************************************************************************/
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base class's onCreate, so the header and web views already
		// exist then.
		setContentView(R.layout.layout_core_web);
		super.onCreate(savedInstanceState);
		
		activity	= this;
		
		HeaderView headerView	= (HeaderView)findViewById(R.id.headerView);
		webView					= (WebView)findViewById(R.id.webView);
		WebSettings settings	= webView.getSettings();
		
		// JavaScript is required for the page to use the "swit" bridge.
		settings.setJavaScriptEnabled(true);
		// The page is laid out at its own width and zoomed out to fit.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// Pinch zoom is on while the zoom buttons stay hidden.
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);
		
		// Only in dark mode does the view get a black background.
		if (DeviceUrlBuilder.darkMode) webView.setBackgroundColor(Color.BLACK);
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.addJavascriptInterface(new SpareWebBridge(this), "swit");
		
		WebViewSetup.setChromeClient(webView);
		webView.setWebViewClient(new BrowserWebViewClient(this, this));
		
		try {
			// The connection comes from the session's site code; any exception is logged below,
			// and no page is loaded.
			String targetUrl	= DeviceUrlBuilder.buildUrl(SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode), "/core?attribute=jsp_spareList");
			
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
		
		// Guards an onCreate that never set webView; the view is cleared and destroyed before
		// super.onDestroy.
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		
		super.onDestroy();
	}
}
