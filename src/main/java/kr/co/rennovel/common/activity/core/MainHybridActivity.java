/*
 * Hosts one entry of the main menu as a server page in a WebView. The entry is chosen by the
 * search_idx intent extra. onCreate takes the header title from an "@"-separated setting chosen by
 * the session's main suffix, and loads the page with that index appended. A MainWebBridge is
 * exposed to page scripts as "swit". onActivityResult sends a success or failure result code back
 * to the page through a posted MainCallbackRunnable. onDestroy tears down the WebView before the
 * base class does.
 */
package kr.co.rennovel.common.activity.core;

import app.hybrid.MainCallbackRunnable;
import app.hybrid.MainWebBridge;

import app.util.FileUtils;

import app.model.ReturnInfo;
import app.model.ServerConnection;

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

public class MainHybridActivity extends BaseActivity {
	
	public MainHybridActivity activity;
	
	public WebView webView;
	/**
	 * Empty until onCreate picks the title, so loadContent shows whatever onCreate has set by the
	 * time it runs.
	 */
	public String  title = "";
	
	public MainHybridActivity() {

		String hybridCallBrowser = AppConstants.strings.lookupText("hybridCallBrowser");
		if (!"".equals(hybridCallBrowser)) {
			AppConstants.strings.lookupText("hybridCallBrowser");
		}
	}
	
	/******************************************************************************************************
	* Mothod    : loadContent
	* 설명      : 헤더에 제목을 표시합니다.
	* 매개변수  : 없음
	******************************************************************************************************/
	@Override
	public final void loadContent() {

		//- Header
		HeaderView headerView = (HeaderView)findViewById(R.id.headerView);
		headerView.showTitle(title, true, false);
	}
	
	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 1 is handled, and then data must be non-null with a "result" extra.
		if (resultCode == 1) {
			
			int result = FileUtils.parseInt(data.getStringExtra("result"));
			
			// 200 posts mode 0 and any other parsed value posts mode 1; posting on webView runs
			// the callback on the UI thread after the current work.
			if (result == 200) {
				webView.post(new MainCallbackRunnable(this, 0));
			} else {
				webView.post(new MainCallbackRunnable(this, 1));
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
		setContentView(R.layout.layout_core_web);
		super.onCreate(savedInstanceState);
		
		activity	= this;
		
		HeaderView headerView	= (HeaderView)findViewById(R.id.headerView);
		webView					= (WebView)findViewById(R.id.webView);
		
		WebSettings settings = webView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);
		
		if (DeviceUrlBuilder.darkMode) webView.setBackgroundColor(Color.BLACK);
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.addJavascriptInterface(new MainWebBridge(this), "swit");
		
		// getExtras() must be non-null, and search_idx must be present for the title and URL
		// below.
		String searchIdx = getIntent().getExtras().getString("search_idx");
		
		ReturnInfo session	= SessionHolder.getInstance().getUserSession();
		String mainSuffix		= session.mainSuffix;
		
		// search_idx is 1-based: "2" selects index 1, the second "@"-separated entry of the
		// suffixed mainHybridTitle setting.
		title 				= FileUtils.getToken(AppConstants.strings.lookupText("mainHybridTitle" + mainSuffix), FileUtils.parseInt(searchIdx) - 1,"@");
		
		WebViewSetup.setChromeClient(webView);
		webView.setWebViewClient(new BrowserWebViewClient(this, this));
		try {

			ServerConnection connection	= SessionHolder.getInstance().getConnectionInfo().getConnection(session.siteCode);
			// search_idx is appended as passed, after the base URL and its query.
			String url	= DeviceUrlBuilder.buildUrl(connection, "/core?attribute=jsp_mainList") + "&search_idx=" + searchIdx;

			webView.loadUrl(url);
		} catch (Exception e) {
			// A failure here is only logged, and the WebView stays empty.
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
		
		// Guards an onCreate that never set webView; cleanup runs before super.onDestroy.
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		
		super.onDestroy();
	}
}
