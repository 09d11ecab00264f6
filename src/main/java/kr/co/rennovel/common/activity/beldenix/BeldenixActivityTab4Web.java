/*
 * Loads the server's jsp_beldenixList page into a WebView, using the same WebView setup as the
 * modify screen. It also shows a timetable button in the header when the TIMETABLE_BELDENIX
 * setting allows it. Page scripts can call BeldenixTab4WebBridge through the registered JavaScript
 * object. When a child activity returns code 1, the parsed result chooses the value for a
 * BeldenixTab4CallbackRunner posted on the WebView. onDestroy clears and destroys the WebView.
 */
package kr.co.rennovel.common.activity.beldenix;

import app.bridge.WebViewSetup;
import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.BrowserWebViewClient;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.model.ServerConnection;
import hooks.ActivityHooks;
import app.beldenix.BeldenixTab4CallbackRunner;
import app.beldenix.BeldenixTab4WebBridge;
import app.util.FileUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

/**
 * Web version of the enrolment list. It reuses the modify layout, but loads jsp_beldenixList without
 * any extras.
 */
public class BeldenixActivityTab4Web extends BaseActivity implements ActivityHooks
{
	public BeldenixActivityTab4Web activity;
	public HeaderView header;
	public WebView webView;

	@Override
	public final void onHook()
	{

	}

	@Override
	public final void loadContent()
	{
		HeaderView header = (HeaderView) findViewById(R.id.mt_header_layout);
		header.showTitle(AppConstants.messages.getText("title_beldenix"), true,
				false);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_beldenix_tab4_modify_deprecated);
		super.onCreate(savedInstanceState);
		activity = this;

		header = (HeaderView) findViewById(R.id.mt_header_layout);
		// The setting is read on every create, so a change to it takes effect the next time this
		// screen opens.
		String timeBeldenixConfig = AppConstants.strings.lookupText(
				"TIMETABLE_BELDENIX");
		// TIMETABLE_BELDENIX must have at least four characters, or this throws. The timetable
		// button shows only for "B" or "S".
		String timeBeldenixPermit = timeBeldenixConfig.substring(3, 4);
		// 시간표 구현
		if ("B".equals(timeBeldenixPermit) || "S".equals(timeBeldenixPermit))
		{
			header.getHeaderTimetable().setVisibility(View.VISIBLE);
			// The header receives the same one-letter code, "B" or "S", that enabled the button.
			header.setBeldenixGbn(timeBeldenixPermit);
		}

		// The WebView setup below matches BeldenixActivityTab4Modify step for step, so a change to
		// one screen's settings usually belongs in both.
		webView = (WebView) findViewById(R.id.tab4_modify_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);

		if (DeviceUrlBuilder.darkMode)
		{
			webView.setBackgroundColor(Color.BLACK);
		}
		webView.setHorizontalScrollBarEnabled(false); // 수평 스크롤 제거
		webView.setVerticalScrollBarEnabled(false); // 수직 스크롤 제거
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		BeldenixTab4WebBridge jsBridge = new BeldenixTab4WebBridge(
				activity);
		// Page scripts call BeldenixTab4WebBridge through the object registered under the name
		// "swit".
		webView.addJavascriptInterface(jsBridge, "swit");

		// This temporary WebView only supplies the default user agent, which gets the site code
		// appended; it is destroyed once read.
		WebView tempWebView = new WebView(activity);
		String defaultPhoneUserAgent = tempWebView.getSettings()
				.getUserAgentString();
		tempWebView.destroy();
		webView.getSettings().setUserAgentString(
				defaultPhoneUserAgent + " " + SessionHolder.getInstance()
						.getUserSession().siteCode);
		WebViewSetup.setChromeClient(webView);
		webView.setWebViewClient(new BrowserWebViewClient(activity, this));

		try
		{
			SessionHolder sessionHolder = SessionHolder.getInstance();
			ServerConnection conn = sessionHolder.getConnectionInfo()
					.getConnection(sessionHolder.getUserSession().siteCode);
			// No lecture or extra parameters are added; the list page gets only what buildUrl
			// supplies for the connection.
			String url = DeviceUrlBuilder.buildUrl(conn,
					"/beldenix?attribute=jsp_beldenixList");

			webView.loadUrl(url);
		} catch (Exception e)
		{
			// A failure here is only printed, leaving an empty WebView without any message to the
			// user.
			e.printStackTrace();
		}
	}

	@Override
	public final void onActivityResult(int reqCode, int retCode, Intent intent)
	{
		super.onActivityResult(reqCode, retCode, intent);
		// Only return code 1 is handled: a "result" of 200 posts the runner with 0, anything else
		// with 1, and the post makes it run on the UI thread.
		if (retCode == 1)
		{
			if (FileUtils.parseInt(
					intent.getStringExtra("result")) == 200)
			{
				//수강변경할 성공할 경우
				webView.post(
						new BeldenixTab4CallbackRunner(this, 0));
			} else
			{
				webView.post(
						new BeldenixTab4CallbackRunner(this, 1));
			}
		}
	}

	@Override
	public final void onDestroy()
	{
		// The WebView is cleared and destroyed before super.onDestroy, and the null check covers a
		// destroy that comes before the view was looked up.
		if (webView != null)
		{
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		super.onDestroy();
	}
}
