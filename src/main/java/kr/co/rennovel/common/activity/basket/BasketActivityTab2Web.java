/*
 * Web version of the quick basket entry. onCreate shows the header timetable button based on the
 * second character of TIMETABLE_BASKET. It then sets up the WebView with JavaScript, zoom without
 * on-screen controls and a Tab2WebBridge exposed as "swit", and loads the jsp_fastInput page from
 * the session's server connection. onDestroy clears and destroys the WebView before the base class
 * teardown.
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
import app.bridge.Tab2WebBridge;

import hooks.ActivityHooks;

import app.model.ServerConnection;

/**
 * 빠른 장바구니 - web
 */
public class BasketActivityTab2Web extends BaseActivity implements ActivityHooks
{
  public HeaderView header = null;
  public WebView   webView         = null;
  
  /**
   * The Javadoc between this annotation and onCreate does not detach it, so it still applies to
   * onCreate.
   */
  @SuppressLint("SetJavaScriptEnabled")

  /**
   * Activity 실행 시 컴포넌트 생성 및 수행
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.basket_webview);
    super.onCreate(savedInstanceState);
    
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // ID 설정
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    header      = (HeaderView)    findViewById(R.id.header);

    //    (가변적) 설정값에 따른 시간표 버튼 표시 처리
    String beldenixGbn = AppConstants.strings.lookupText("TIMETABLE_BASKET").substring(1, 2);
    // Only "B" or "S" in the second character shows the timetable button and passes that value to
    // the header. TIMETABLE_BASKET needs at least two characters for the substring above.
    if("B".equals(beldenixGbn) || "S".equals(beldenixGbn)){
      header.getHeaderTimetable().setVisibility(View.VISIBLE);
      header.setBeldenixGbn(beldenixGbn);
    }
    
    webView                   = (WebView)       findViewById(R.id.webView);

    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // 리스너 등록
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setBuiltInZoomControls(true); // 내장 줌 컨트롤 설정
    webView.getSettings().setSupportZoom(true);         // 줌 설정 여부
    webView.getSettings().setDisplayZoomControls(false);// 디스플레이 줌 컨트롤 설정

    if(DeviceUrlBuilder.darkMode) {
      // In dark mode the WebView's background is black behind the page.
      webView.setBackgroundColor(Color.BLACK);
    }
    
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    
    // The WebView is drawn on a hardware layer.
    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    // Page scripts reach the Tab2WebBridge under the name "swit".
    webView.addJavascriptInterface(new Tab2WebBridge(this), "swit");

    WebViewSetup.setChromeClient(webView);
    // This activity is passed both as the context and as the ActivityHooks implementation.
    webView.setWebViewClient(new BrowserWebViewClient(this, this));
    
    try
    {
      ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
      // The page URL has only the attribute parameter; no lecture or section values are added.
      String url = DeviceUrlBuilder.buildUrl(connInfo, "/basket?attribute=jsp_fastInput");
      webView.loadUrl(url);
    }
    catch (Exception ex)
    {
      // If building the URL throws, only the stack trace is printed and the WebView stays empty.
      ex.printStackTrace();
    }
  }
  
////////////////////////////////////////////////////////////////////////////////////
// header - title
////////////////////////////////////////////////////////////////////////////////////
  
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
  {
    
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onDestroy()
   */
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
    // The base class teardown runs only after the WebView has been destroyed.
    super.onDestroy();
  }
}
