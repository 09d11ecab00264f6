/*
 * Shows the detail rows for one lecture code on a basket screen and lets the user save that
 * lecture to the basket. onCreate reads the intent extras and binds an ItemListAdapter to the
 * items list. It then fills the static QuaviFenClient session fields from index 0 of the basket
 * config strings and starts a request with a Tab1DetailCallback. The static loadDetail fetches the
 * lectureDetail URL with the same callback type. applyCourse does the same setup with index 2 and
 * a Tab1DetailRetryCallback, the callback type saveBeldenix also uses when it posts to
 * beldenixSave. Back presses are ignored while the client is not idle.
 */
package kr.co.rennovel.common.activity.basket;

import app.util.FileUtils;

import app.model.CourseList;
import app.model.ServerConnection;

import app.remote.HttpPostRequest;
import app.remote.RemoteFetcher;

import app.quavifen.QuaviFenClient;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;

import app.bridge.Tab1DetailCallback;
import app.bridge.Tab1DetailRetryCallback;

import app.beldenix.ItemListAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;

public class BasketActivityTab1Detail extends BaseActivity
{
  /**
   * Points at this instance once onCreate runs, and serves as the Intent context in
   * openReBeldenixWeb.
   */
  public        BasketActivityTab1Detail activity;

  public ListView            listView            =   null;
  public CourseList          courseList              =   null;
  /**
   * The list handed to the adapter at creation; onDestroy empties it.
   */
  public ArrayList           items               =   null;
  public ItemListAdapter     adapter             =   null;
  public RequestLoadingView  loadingView         =   null;

  public String              lectureCode         =   null;
  public String              upperName           =   null;
  public String              selectParam         =   null;
  
  public QuaviFenClient      quaviFenClient          =   null;
  public final String        bunbanYn            =   AppConstants.strings.lookupText("bunbanYN");
  
  
  @SuppressLint("InflateParams")
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // The layout is set before super.onCreate, so it already exists when the base class's onCreate
    // runs.
    setContentView(R.layout.basket_main);
    super.onCreate(savedInstanceState);
    activity                                = this;
    quaviFenClient                              = new QuaviFenClient(this);

    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // ID 설정
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    HeaderView      headerView            = (HeaderView)            findViewById(R.id.header);
    
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // 초기값 설정
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    lectureCode      =   getIntent().getExtras().getString("CODE");
    // getExtras() must be non-null; a missing key leaves the field null, and for upperName that
    // selects the default title in loadContent.
    upperName        =   getIntent().getExtras().getString("upperName");
    selectParam      =   getIntent().getExtras().getString("selectParam");

    items                 = new ArrayList();
    listView              = (ListView)              findViewById(R.id.listView);
    loadingView           = (RequestLoadingView)    findViewById(R.id.loadingView);

    /*
    * 리스트 구성
    */
    adapter               = new ItemListAdapter(this, this, items);
    // The adapter is built over the same items list this class clears on destroy.
    listView.setAdapter(adapter);
    
    //----------------------------------------------------------------------

    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // 목록 리스트
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
    // The session fields are static, so each call site overwrites them just before its own
    // startRequest; when ready is false they and enabled keep their earlier values.
    if(QuaviFenClient.ready)
    {
      // Each value is the token at index 0 of its comma-separated config string, the slot this
      // detail load uses.
      QuaviFenClient.sessionIp              =   FileUtils.getToken(AppConstants.strings.lookupText("nfSidBasket"), 0, ",");
      QuaviFenClient.sessionPort            =   FileUtils.getToken(AppConstants.strings.lookupText("nfAidBasket"), 0, ",");
      QuaviFenClient.sessionTag             =   FileUtils.getToken(AppConstants.strings.lookupText("nfBidBasket"), 0, ",");
      QuaviFenClient.sessionPath            =   SessionHolder.getInstance().getUserSession().quaviFenPath;
      String page = AppConstants.strings.lookupText("nfPageBasket");
      // Only an 'N' at index 0 disables the client; a null or empty string, or any other
      // character, enables it. For "YNNY" the first character is 'Y', so it is enabled.
      if (page != null && page.length() > 0 && page.charAt(0)=='N')
        quaviFenClient.enabled = false;
      else
        quaviFenClient.enabled = true;
    }
    // Runs whether or not ready was true.
    quaviFenClient.startRequest(new Tab1DetailCallback(this));
   
  }
  
  @Override
  public final void onDestroy() 
  {
    super.onDestroy();
    // Empties the shared list after the base class has finished its own teardown.
    items.clear();
  }

  /**
   * 목록 처리: BasketActivityTab1Detail
   * @param activity
   */
  public static void loadDetail(BasketActivityTab1Detail activity)
  {
    // Stage 1 marks the loading view as busy; on a thrown exception the catch below shows the
    // failure stage 3.
    activity.loadingView.setState(1);

    // The server connection is chosen by the siteCode of the current user session.
    ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
    try
    {
      String url = DeviceUrlBuilder.buildUrl(connInfo, "/core?attribute=lectureDetail");
      // lectCd and selectParam are both URL-encoded.
      url += "&lectCd="+ encodeUrlParam(activity.lectureCode);
      url += "&beldenixGbn=B";
      url += "&selectParam="+ encodeUrlParam(activity.selectParam);
      (new RemoteFetcher(0)).request(url, new Tab1DetailCallback(activity));
    }
    catch (Exception ex)
    {
      // The callback never runs, so the failure stage is shown here.
      activity.loadingView.setState(3);
      ex.printStackTrace();
    }
  }

  /**
   * 장바구니 저장 처리: BasketActivityTab1Detail
   * @param activity
   * @param extra
   */
  public static void saveBeldenix(BasketActivityTab1Detail activity, String lectCd, String bunbanCd, String extra)
  {
    // The progress indicator is dismissed here only on the exception path; on a normal request
    // this method leaves it showing.
    activity.showProgress();
  
    ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
    try
    {
      String url = DeviceUrlBuilder.buildUrl(connInfo, "/basket?attribute=beldenixSave");
      url += "&lectCd="+ encodeUrlParam(lectCd);
      
      // bunban is added only when non-null. extra is appended exactly as given, so it must start
      // with its own "&".
      if(bunbanCd != null) url += "&bunban="+bunbanCd;
      if(extra != null)  {  url += extra; }

      (new HttpPostRequest(0)).request(url, new Tab1DetailRetryCallback(activity, lectCd, bunbanCd, extra));
    }
    catch (Exception ex)
    {
      activity.dismissProgress();
      ex.printStackTrace();
    }
  }
  
  @Override
  public final void loadContent()
  {
    // Shows upperName as the title when it is non-empty; a null or empty value falls back to the
    // title_basket message.
    HeaderView headerView = (HeaderView) findViewById(R.id.header);
    if(upperName != null && !"".equals(upperName))
    {
      headerView.showTitle(upperName, true, false);
    } 
    else 
    {
      headerView.showTitle(AppConstants.messages.getText("title_basket"), true, false);
    }
  }
  

////////////////////////////////////////////////////////////////////////////////////
// util
////////////////////////////////////////////////////////////////////////////////////

  /**
   * 재수강 웹
   */
  public String              extraValue    =   null;
  /**
   * Passes the encoded lecture code, the section and the extraValue field to
   * BasketActivityReBeldenixWeb. It then finishes this screen, so Back from the new screen does
   * not return here.
   */
  public final void openReBeldenixWeb(String lectCd, String bunban)
  {
    Intent intent = new Intent(activity, BasketActivityReBeldenixWeb.class);
    try
    {
      intent.putExtra("lectCd", encodeUrlParam(lectCd));
      intent.putExtra("bunban", bunban);
      intent.putExtra("extra", extraValue);
    } 
    catch(Exception ex)
    {
      // Any exception is discarded and the activity still starts, carrying only the extras put
      // before the failure.
      ex.getMessage();
    }
    startActivity(intent);
    finish();
  }
  
  /**
   * Starts the save flow through QuaviFenClient using index 2 of the basket config strings; the
   * retry callback carries the lecture, section and extra values.
   */
  public final void applyCourse(String lectCd, String bunbanCd, String extra)
  {
    if(QuaviFenClient.ready)
    {
      QuaviFenClient.sessionIp              =   FileUtils.getToken(AppConstants.strings.lookupText("nfSidBasket"), 2, ",");
      QuaviFenClient.sessionPort            =   FileUtils.getToken(AppConstants.strings.lookupText("nfAidBasket"), 2, ",");
      QuaviFenClient.sessionTag             =   FileUtils.getToken(AppConstants.strings.lookupText("nfBidBasket"), 2, ",");
      QuaviFenClient.sessionPath            =   SessionHolder.getInstance().getUserSession().quaviFenPath;
      String page = AppConstants.strings.lookupText("nfPageBasket");
      // The length check keeps charAt(2) within range. For "YYN" the third character is 'N', so
      // the client is disabled, while "YY" enables it.
      if (page != null && page.length() > 2 && page.charAt(2)=='N')
        quaviFenClient.enabled = false;
      else
        quaviFenClient.enabled = true;
    }
    quaviFenClient.startRequest(new Tab1DetailRetryCallback(this, lectCd, bunbanCd, extra));
  }
  
  @Override
  public final void onBackPressed()
  {
    // Back is swallowed while a QuaviFenClient request is still in progress.
    if(!quaviFenClient.isIdle()) return;
    super.onBackPressed();
  }
}
