/*
 * Shows a site page in a WebView, titled with the session's site title. The page address is the
 * session's site URL with the university and filler values from the launching intent appended.
 * onCreate reads the intent extras and the session, configures the WebView and loads the page, and
 * loadContent shows the title in the header. onDestroy clears the WebView and releases it.
 */
package kr.co.rennovel.common.activity.main;

import app.login.BeldenixJsBridge;

import app.model.ConnectionInfo;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.BrowserWebViewClient;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;

import app.bridge.WebViewSetup;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

public class BeldenixFindWeb extends BaseActivity{

	public WebView webView;	
	public String baseUrl, title, univName, filler;
	
	public BeldenixFindWeb(){
		if(!"".equals(AppConstants.strings.lookupText("hybridCallBrowser"))){
			AppConstants.strings.lookupText("hybridCallBrowser");
		}
	}

	@Override
	public final void loadContent() {
		HeaderView header = (HeaderView) (findViewById(R.id.header));
		header.showTitle(title, true, false);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_beldenix_find_web);
		
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		univName = extras.getString("univ");
		filler = extras.getString("filler");
		
		ConnectionInfo info = SessionHolder.getInstance().getConnectionInfo();
		title = info.siteTitle;
		baseUrl = info.siteUrl;

		final HeaderView header = (HeaderView) (findViewById(R.id.header));

		webView = (WebView) findViewById(R.id.activity_courseFindWeb_webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		
		if(DeviceUrlBuilder.darkMode)
			webView.setBackgroundColor(Color.BLACK);
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Page scripts reach the BeldenixJsBridge object through the global name "swit";
		// JavaScript is enabled above, and without that the bridge could not be called.
		webView.addJavascriptInterface(new BeldenixJsBridge(this),"swit");
		WebViewSetup.setChromeClient(webView);
		// The activity is passed in both constructor arguments of the client.
		webView.setWebViewClient(new BrowserWebViewClient(this,this));

		// The values are appended encoded, and baseUrl must already contain a query, since
		// parameters start with "&".
		final String url = baseUrl + "&univ=" + Uri.encode(univName) + "&filler=" + Uri.encode(filler)
				+ "&device=android";
		
		// A failed load is only printed to the log, and the activity stays open with an empty
		// WebView.
		try {
		webView.loadUrl(url);
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	@Override
	public final void onDestroy() {

		if (webView != null) {

			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			// destroy() comes last because a destroyed WebView must not be used again, so history,
			// cache and view are cleared first.
			webView.destroy();
		}
		super.onDestroy();
	}

}
