/*
 * Shows the user's saved basket entries and their total credits in the header. onCreate sets the
 * header timetable button from the third character of TIMETABLE_BASKET and builds the adapter over
 * items. It then calls loadBasketList, which fills the static QuaviFenClient session fields from
 * index 1 of the basket config strings and starts a request with a Tab3Callback. The static
 * loadList fetches beldenixList with the same callback type. requestDelete uses index 3 and a
 * DeleteCallback, the callback type the static deleteBeldenix also posts with.
 * updateTitleWithCredits totals the adapter rows and redraws the header, and a result code of 1
 * from a started activity rebuilds the list and reloads it.
 */
package kr.co.rennovel.common.activity.basket;

import app.model.CourseItem;
import app.model.CourseList;
import app.model.ServerConnection;

import app.remote.HttpPostRequest;
import app.remote.RemoteFetcher;

import app.quavifen.QuaviFenClient;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;

import app.bridge.Tab3Callback;
import bridge.DeleteCallback;

import app.beldenix.ItemListAdapter;

import app.util.FileUtils;

import hooks.ActivityHooks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;

public class BasketActivityTab3 extends BaseActivity implements ActivityHooks
{
  public final String bunbanYn = AppConstants.strings.lookupText("bunbanYN");  //분반 사용 여부
  public BasketActivityTab3 activity;

  public CourseList          courseList          =   null;
  public ArrayList           items               =   null;
  public ListView            listView            =   null;
  public ItemListAdapter     adapter             =   null;
  public QuaviFenClient      quaviFenClient          =   null;
  public RequestLoadingView  loadingView         =   null;
  
  public HeaderView header = null;
  
  /**
   * 목록 처리: BasketActivityTab3
   * @param activity
   */
  public static void loadList(BasketActivityTab3 activity)
  {
    // If building the URL throws, the catch below moves on to the failure stage 3.
    activity.loadingView.setState(1);

    // The server connection is chosen by the siteCode of the current user session.
    ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
    try
    {
      String url = DeviceUrlBuilder.buildUrl(connInfo, "/basket?attribute=beldenixList");
      // beldenixGbn=B asks for basket entries, the same value the detail screens send.
      url += "&beldenixGbn=B";
      (new RemoteFetcher(0)).request(url, new Tab3Callback(activity));
    }
    catch (Exception ex)
    {
      activity.loadingView.setState(3);
      ex.printStackTrace();
    }
  }

  /**
   * 삭제 처리: BasketActivityTab3
   * @param activity
   * @param item
   * @param bunbanCd
   */
  public static void deleteBeldenix(BasketActivityTab3 activity, CourseItem item, String bunbanCd)
  {
    // The progress indicator is dismissed here only if building the request throws.
    activity.showProgress();

    ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
    try
    {
      String url = DeviceUrlBuilder.buildUrl(connInfo, "/basket?attribute=beldenixDelete");
      // The lecture code is URL-encoded; bunban is appended as given, and only when non-null.
      url += "&lectCd="+ encodeUrlParam(item.code);
      if(bunbanCd != null) url += "&bunban="+bunbanCd;
      (new HttpPostRequest(0)).request(url, new DeleteCallback(activity, item, bunbanCd));
    }
    catch (Exception ex)
    {
      activity.dismissProgress();
      ex.printStackTrace();
    }
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.basket_mylist);
    super.onCreate(savedInstanceState);

    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // ID 설정
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    header      = (HeaderView)            findViewById(R.id.header);

    //    (가변적) 설정값에 따른 시간표 버튼 표시 처리
    String beldenixGbn = AppConstants.strings.lookupText("TIMETABLE_BASKET").substring(2, 3);
    // Reads the third character of TIMETABLE_BASKET, which therefore needs at least three
    // characters. For "NNB" it is "B", so the timetable button is shown.
    if("B".equals(beldenixGbn) || "S".equals(beldenixGbn)){
      header.getHeaderTimetable().setVisibility(View.VISIBLE);
      header.setBeldenixGbn(beldenixGbn);
    }
    
    activity = this;
    // Created before the list loads, so loadBasketList and onBackPressed can use it.
    quaviFenClient          =   new QuaviFenClient(this);

    items                 = new ArrayList();
    listView              = (ListView)            findViewById(R.id.listView);
    loadingView           = (RequestLoadingView)  findViewById(R.id.loadingView);
    
    // The adapter shares the items list, and loadBasketList runs only after the list view is bound
    // to it.
    adapter = new ItemListAdapter(this, this, items);
    listView.setAdapter(adapter);
    
    //----------------------------------------------------------------------

    loadBasketList();
  }

  @Override
  public final void onDestroy() 
  {
    super.onDestroy();
    // Empties the current items list after the base class has finished its own teardown.
    items.clear();
  }
  
////////////////////////////////////////////////////////////////////////////////////
// header - title
////////////////////////////////////////////////////////////////////////////////////

  public                String              title             =   null;
  /**
   * Set to 12 for a title with both credit pairs and reset to 0 on each update, so a plain title
   * takes the plain path again.
   */
  public                Float               titleSize         =   0.0f;
  
  @Override
  public final void loadContent()
  {
    HeaderView headerView = (HeaderView) findViewById(R.id.header);
    // Any positive titleSize selects the sized header at 14; otherwise the plain header is used.
    if(titleSize > 0)
    {
      headerView.showTitleWithSize(title, true, false, 14f);
    } 
    else 
    {
      headerView.showTitle(title, true, false);
    }
  }
  

  @Override
  public final void onHook()
  {
    
  }
  
////////////////////////////////////////////////////////////////////////////////////
// util
////////////////////////////////////////////////////////////////////////////////////

  /**
   * 합산학점 출력 타이틀 변경
   */
  public final void updateTitleWithCredits()
  {
    // The title and size are reset on every call, so the result depends only on the current rows.
    title = AppConstants.messages.getText("title_basket");
    titleSize = 0.0f;
    float credit = 0.0f;
    int   unit = 0;
    float credit2 = 0.0f;
    int   unit2 = 0;
    boolean unitValid = false;
    boolean unitValid2 = false;
    
    String sCredit;
    String sUnit;
    String sCredit2;
    String sUnit2;
    
    // Reads rows through the adapter, which after onActivityResult is the newly created one.
    int     max   = adapter.getCount();
    for(int i=0; i<max; i++)
    {
      sCredit = ((CourseItem)adapter.getItem(i)).credit;
      sUnit = ((CourseItem)adapter.getItem(i)).unitCount;
      sCredit2 = ((CourseItem)adapter.getItem(i)).credit2;
      sUnit2 = ((CourseItem)adapter.getItem(i)).unitCount2;
      // A pair counts only when both strings are non-null. Each value is parsed on its own and a
      // failed parse is skipped, so a bad unit still lets the credit add up. Rows ("3","1") and
      // ("2.5","1") give credit 5.5 and unit 2.
      if((sCredit != null) && (sUnit != null))
      {
        // A valid flag, once set by a row, stays set, so it tells whether any row had the pair;
        // it stays false for an empty list.
        unitValid = true;
        try { unit += FileUtils.parseInt(sUnit); } catch(Exception ex) { }
        try { credit += Float.parseFloat(sCredit); } catch(Exception ex) { }
      }
      
      // The second credit pair is totaled independently of the first, with the same rules.
      if((sCredit2 != null) && (sUnit2 != null))
      {
        unitValid2 = true;
        try { unit2 += FileUtils.parseInt(sUnit2); } catch(Exception ex) { }
        try { credit2 += Float.parseFloat(sCredit2); } catch(Exception ex) { }
      }
    }
    // "#.##" prints at most two decimals and drops trailing zeros: 5.5 gives "5.5", 6.0 gives "6",
    // and 3.333 gives "3.33".
    DecimalFormat df = new DecimalFormat("#.##");
    // Without any row holding the first credit pair, the title stays the plain basket title.
    if(unitValid == true && unitValid2 == false)
    {
      // Only the first pair seen: [CREDIT] and [UNIT_CNT] are replaced in the
      // title_basket_credit_unit message.
      title = AppConstants.messages.getText("title_basket_credit_unit").replace("[CREDIT]", df.format(credit)).replace("[UNIT_CNT]", unit+"");
    }
    else if(unitValid == true && unitValid2 == true)
    {
      // Both pairs seen: all four placeholders are filled in, and the positive titleSize switches
      // loadContent to the sized header.
      title = AppConstants.messages.getText("title_basket_credit_unit2").replace("[CREDIT]", df.format(credit)).replace("[UNIT_CNT]", unit+"").replace("[CREDIT2]", df.format(credit2)).replace("[UNIT_CNT2]", unit2+"");
      titleSize = 12f;
    }
    
    // Redraws the header with the computed title.
    loadContent();
  }

  public final void requestDelete(CourseItem item, String bunbanCd)
  {
    // Uses index 3 of the config strings for a delete. sessionPath is not set here, so it keeps
    // the value from the last call that set it.
    if(QuaviFenClient.ready)
    {
      QuaviFenClient.sessionIp              =   FileUtils.getToken(AppConstants.strings.lookupText("nfSidBasket"), 3, ",");
      QuaviFenClient.sessionPort            =   FileUtils.getToken(AppConstants.strings.lookupText("nfAidBasket"), 3, ",");
      QuaviFenClient.sessionTag             =   FileUtils.getToken(AppConstants.strings.lookupText("nfBidBasket"), 3, ",");
      
      String page = AppConstants.strings.lookupText("nfPageBasket");
      // Only an 'N' at index 3 disables the client; a shorter or null string enables it.
      if(page != null && page.length() > 3 && page.charAt(3)=='N')
        quaviFenClient.enabled = false;
      else
        quaviFenClient.enabled = true;
    }
    // The delete callback receives the row and the section being removed.
    quaviFenClient.startRequest(new DeleteCallback(this, item, bunbanCd));
  }
  
  public final void loadBasketList()
  {
    // Uses index 1 of the config strings, the slot for loading the basket list.
    if(QuaviFenClient.ready)
    {
      QuaviFenClient.sessionIp              =   FileUtils.getToken(AppConstants.strings.lookupText("nfSidBasket"), 1, ",");
      QuaviFenClient.sessionPort            =   FileUtils.getToken(AppConstants.strings.lookupText("nfAidBasket"), 1, ",");
      QuaviFenClient.sessionTag             =   FileUtils.getToken(AppConstants.strings.lookupText("nfBidBasket"), 1, ",");

      QuaviFenClient.sessionPath            =   SessionHolder.getInstance().getUserSession().quaviFenPath;
      
      String page = AppConstants.strings.lookupText("nfPageBasket");
      // The length check keeps charAt(1) within range; for "YNYY" the second character is 'N', so
      // the client is disabled.
      if(page != null && page.length() > 1 && page.charAt(1)=='N')
        quaviFenClient.enabled = false;
      else
        quaviFenClient.enabled = true;
    }
    // Starts the request whether or not ready was true.
    quaviFenClient.startRequest(new Tab3Callback(this));
  }
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Any result other than 1 leaves the current list as it is.
    super.onActivityResult(requestCode, resultCode, data);
    // 수강신청 후 리스트 갱신
    if(resultCode == 1){
      // A fresh list and adapter replace the old ones before the reload, so stale rows are not
      // shown. onDestroy later clears this newest list.
      items                 =   new ArrayList();
      adapter               =   new ItemListAdapter(this, this, items);
      listView.setAdapter(adapter);
      
      loadBasketList();
    }
  }
  
  @Override
  public final void onBackPressed()
  {
    // Back is ignored while a QuaviFenClient request is in progress.
    if(!quaviFenClient.isIdle()) return;
    super.onBackPressed();
  }
}
