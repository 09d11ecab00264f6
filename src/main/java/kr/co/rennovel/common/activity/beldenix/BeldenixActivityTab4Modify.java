/*
 * Shows the server's enrolment-change page for one lecture in a WebView and passes the result of a
 * child activity back to that page. onCreate reads lectCd, bunban and extra from the launching
 * intent. It then sets up the WebView with JavaScript, zoom and a user agent tagged with the site
 * code, exposes Tab4ModifyJsBridge to the page, and loads the jsp_modifyBeldenix URL built from
 * those values. When a child activity returns code 1, onActivityResult posts a
 * Tab4ModifyCallbackRunnable onto the WebView. onDestroy clears and destroys the WebView before
 * the base class tears down.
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
import app.beldenix.Tab4ModifyCallbackRunnable;
import app.beldenix.Tab4ModifyJsBridge;
import app.util.FileUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

public class BeldenixActivityTab4Modify extends BaseActivity implements
		ActivityHooks
{
	public BeldenixActivityTab4Modify activity;
	public WebView webView;
	public String lectCd; // 강의코드
	public String bunban; // 분반
	public String extra; // 변경 Url 파라미터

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

		// The launching intent must carry an extras bundle; "bunban" and "extra" may be absent and
		// are then null.
		Bundle params = getIntent().getExtras();
		lectCd = params.getString("lectCd");
		bunban = params.getString("bunban");
		extra = params.getString("extra");

		HeaderView header = (HeaderView) findViewById(R.id.mt_header_layout);
		webView = (WebView) findViewById(R.id.tab4_modify_webview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);
		// A WebView paints white by default, so in dark mode the background is set to black for
		// areas the page leaves unpainted.
		if (DeviceUrlBuilder.darkMode)
		{
			webView.setBackgroundColor(Color.BLACK);
		}
		webView.setHorizontalScrollBarEnabled(false); // 수평 스크롤 제거
		webView.setVerticalScrollBarEnabled(false); // 수직 스크롤 제거
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		Tab4ModifyJsBridge jsBridge = new Tab4ModifyJsBridge(
				activity);
		// Page scripts reach Tab4ModifyJsBridge through the JavaScript object registered here
		// under the name "swit".
		webView.addJavascriptInterface(jsBridge, "swit");

		// This throwaway WebView is used only to read the default user agent, and is destroyed once
		// read. The site code is then appended after a space, so the server can tell which site the
		// request comes from.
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
			String url = DeviceUrlBuilder.buildUrl(conn,
					"/beldenix?attribute=jsp_modifyBeldenix");
			// Only lectCd goes through encodeUrlParam. bunban and extra are appended unchanged, so
			// they must already be in URL form, and extra must begin with "&" to form its own
			// parameter; for example lectCd "A1", bunban "02", extra "&x=1" ends the URL with
			// "&lectCd=A1&bunban=02&x=1".
			url += "&lectCd=" + encodeUrlParam(lectCd);
			if (bunban != null)
			{
				url += "&bunban=" + bunban;
			}
			if (extra != null && !"".equals(extra))
			{
				url += extra;
			}
			webView.loadUrl(url);
		} catch (Exception e)
		{
			// If the URL cannot be built, the error is only printed and the WebView stays empty.
			e.printStackTrace();
		}
	}

	@Override
	public final void onActivityResult(int reqCode, int retCode, Intent intent)
	{
		super.onActivityResult(reqCode, retCode, intent);
		// The "result" extra is parsed as a number: 200 posts the runnable with 0, any other value
		// posts it with 1, and other return codes are ignored. Posting runs it on the UI thread
		// after the current work.
		if (retCode == 1)
		{
			if (FileUtils.parseInt(
					intent.getStringExtra("result")) == 200)
			{
				//수강변경할성공할 경우
				webView
						.post(new Tab4ModifyCallbackRunnable(this, 0));
			} else
			{
				webView
						.post(new Tab4ModifyCallbackRunnable(this, 1));
			}
		}
	}

	@Override
	public final void onDestroy()
	{
		// The null check covers a destroy that arrives before onCreate has looked up the WebView.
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
