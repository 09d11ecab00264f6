/*
 * Shows one lecture's detail page in a WebView. onCreate reads the lecture code, professor and
 * department from the intent. It then sets up the WebView with JavaScript, zoom without on-screen
 * controls and a DetailWebBridge exposed to page scripts as "swit", and loads the
 * jsp_lectureDetail URL built from the session's server connection. onDestroy clears and destroys
 * the WebView before the base class teardown.
 */
package kr.co.rennovel.common.activity.basket;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;
import app.core.BrowserWebViewClient;

import app.bridge.WebViewSetup;
import app.bridge.DetailWebBridge;

import hooks.ActivityHooks;

import app.model.ServerConnection;

public class BasketActivityTab1DetailWeb extends BaseActivity implements ActivityHooks
{
  public String    lectureCode     = null;
  public String    professor       = null;
  public String    department      = null;
  public WebView   webView         = null;

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.basket_webview);
    super.onCreate(savedInstanceState);

    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // 파라미터 전달
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    lectureCode     = getIntent().getExtras().getString("CODE");
    professor       = getIntent().getExtras().getString("PROF");
    department      = getIntent().getExtras().getString("HAKGWA");
    // Missing professor or department extras become empty strings, so the URL below carries empty
    // values for them instead of encoding null.
    if(professor == null) professor = "";
    if(department == null) department = "";
    
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // ID 설정
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    HeaderView      headerView        = (HeaderView)    findViewById(R.id.header);
    webView                   = (WebView)       findViewById(R.id.webView);
    
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // 리스너 등록
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setDisplayZoomControls(false);
    // In dark mode the WebView's own background is black behind the page content.
    if(DeviceUrlBuilder.darkMode) {
      webView.setBackgroundColor(Color.BLACK);
    }
    
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    
    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    // Page scripts reach the bridge under the name "swit".
    webView.addJavascriptInterface(new DetailWebBridge(this), "swit");

    WebViewSetup.setChromeClient(webView);
    // This activity is passed twice, once as the context and once as the ActivityHooks
    // implementation.
    webView.setWebViewClient(new BrowserWebViewClient(this, this));
    
    try
    {
      ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
      String url = DeviceUrlBuilder.buildUrl(connInfo, "/basket?attribute=jsp_lectureDetail");
      url += "&lectCd="+encodeUrlParam(lectureCode);
      url += "&beldenixGbn=B";
      url += "&profCd="+encodeUrlParam(professor);
      url += "&hakgwa="+encodeUrlParam(department);
      // If building the URL throws, the stack trace is printed and nothing is loaded.
      webView.loadUrl(url);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  @Override
  public final void loadContent()
  {
    HeaderView headerView = (HeaderView) findViewById(R.id.header);
    headerView.showTitle(AppConstants.messages.getText("title_basket"), true, false);
  }

  /**
   * Has no work on this screen.
   */
  @Override
  public final void onHook()
  {}

  @Override
  public final void onDestroy() 
  {
    // The null check covers a destroy that happens before webView was assigned.
    if(webView != null)
    {
      webView.clearHistory();     // 히스토리 지우기
      webView.clearCache(true);   // 캐쉬 삭제 기능
      webView.clearView();        // WebView 초기화
      webView.destroy();          // 웹뷰 종료
    }
    // The WebView is torn down first, and the base class's onDestroy runs last.
    super.onDestroy();
  }
}
