/*
 * Lists basket search results drawn from a local SQLite file, with a search bar and an index
 * strip. onCreate reads the intent extras, with selectParam defaulting to the lecture code. If the
 * sqlite.db file is missing, it shows an alert and stops. Otherwise it opens a DatabaseHelper and
 * wires the IndexedSectionAdapter, the item click handler, and the search and index listeners. It
 * derives the search range from the first two characters of tableCode, and its last step,
 * searchView.search(), runs only after all of this is set up.
 */
package kr.co.rennovel.common.activity.basket;

import app.util.FileUtils;

import app.hybrid.ItemClickHandler;

import app.lecture.list.IndexedSectionAdapter;

import R.NotifyDialog;

import app.login.DatabaseHelper;

import search.SearchMode;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.ActionListener;
import app.core.ListenerDispatcher;

import app.basket.ui.SharedCallback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;
import kr.co.rennovel.common.view.SearchViewSub;
import kr.co.rennovel.lib.view.IndexView;

/**
 * 장바구니 > 검색 목록 Activity
 */
public class BasketActivityTab1Sub extends BaseActivity
{
  public final String basketJsp = AppConstants.strings.lookupText("basketJSP");
  /**
   * Points at this instance once onCreate runs; the adapter is built from it.
   */
  public BasketActivityTab1Sub activity;
  
  public ListView            listView          =   null;
  public ArrayList           items             =   null;
  public IndexedSectionAdapter     adapter     =   null;
  public RequestLoadingView  loadingView       =   null;

  public IndexView indexView         = null;
  public String    tableCode         = null;
  public String    lectureCode       = null;
  public String    upperName         = null;
  /**
   * startIndex and endIndex come from the first and second characters of tableCode, and endIndex
   * is one past the parsed second value.
   */
  public int       startIndex        = 0;
  public int       endIndex          = 0;
  public String    selectParam       = null;
  public SearchViewSub searchView    = null;
  public SearchMode      searchMode     = null;

  /**
   * Stays null when the database file is missing, because onCreate returns before assigning it.
   */
  public DatabaseHelper database     = null;

  /********************************************
   * Activity 실행 시 일련의 순차적인 동작 수행
   ********************************************/
  @SuppressLint("InflateParams")
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.basket_sub);
    super.onCreate(savedInstanceState);
    activity = this;

    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // 초기값 설정
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    lectureCode             =   getIntent().getExtras().getString("CODE");
    upperName               =   getIntent().getExtras().getString("upperName");
    tableCode               =   getIntent().getExtras().getString("tableCode");
    selectParam             =   getIntent().getExtras().getString("selectParam");
    // searchMode must be supplied in the extras, since searchMode.value is read further down.
    searchMode              =   (SearchMode) getIntent().getExtras().get("searchMode");
    // Without a selectParam extra, the lecture code is used in its place.
    if(selectParam == null) selectParam = lectureCode;
    
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // ID 설정
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    HeaderView  headerView            = (HeaderView)        findViewById(R.id.header);
    
    // DB 초기 세팅
    String filePath = this.getFilesDir().getAbsolutePath()+"/sqlite.db";
    File dbFile = new File(filePath);
    // On a missing file the method returns right after the alert, so listView, searchView,
    // loadingView and indexView all stay null. Cancelling the dialog runs ActionListener(6, this).
    if(!dbFile.exists()) 
    {
      final NotifyDialog dialog = NotifyDialog.create(this,
        AppConstants.messages.getText("alert_msg_03"));
      dialog.showIfAllowed();
      dialog.cancelListener = new ActionListener(6, this);
      return;
    } 
    getApplicationContext();
    database  =   new DatabaseHelper(filePath);
    
    /*
     * 리스트 구성 
     */
    adapter                     =   new IndexedSectionAdapter(activity);
    listView                    =   (ListView)        findViewById(R.id.listView);
    listView.setSelector(FileUtils.getListSelector());
    listView.setAdapter(adapter);
    // indexListener is a field initializer, so it already exists when onCreate runs.
    listView.setOnItemClickListener(indexListener);
    
    searchView    = (SearchViewSub)findViewById(R.id.searchView);
    loadingView   = (RequestLoadingView)findViewById(R.id.loadingView);
    // Puts the loading view in state 0 before the first search starts.
    loadingView.setState(0);
    indexView     = (IndexView)findViewById(R.id.indexView);

    // 검색 범위 셋팅
    startIndex    = FileUtils.parseInt(tableCode.substring(0, 1));
    endIndex      = FileUtils.parseInt(tableCode.substring(1, 2));
    endIndex++;

    // 설정 버튼 값에 따른 접미사 설정
    String button = AppConstants.configTable.translate("buttonKey");
    // The static backSuffix becomes "_" followed by the second character of buttonKey, so "AB"
    // gives "_B". A null or empty buttonKey leaves the previous suffix in place.
    if(button != null && !"".equals(button))
      AppConstants.backSuffix = "_"+button.substring(1, 2);
      
    // 검색 셋팅
    searchView.applySettings(
        AppConstants.configTable.translateWithSuffix("searchSeq", AppConstants.backSuffix),
        AppConstants.backSuffix, searchMode.value, endIndex);
    // Search settings use the searchSeq entry selected by the suffix, the search mode's value and
    // the exclusive endIndex.
    searchView.setSearchActionListener(new SharedCallback(6, this));
    // The index strip's visibility depends on the same mode, range end and suffix.
    indexView.setVisibility(FileUtils.computeVisibility(searchMode.value, endIndex, AppConstants.backSuffix));
    indexView.setOnIndexTouchListener(new ListenerDispatcher(7, this));
    
    // Starts the first search once every listener is attached.
    searchView.search();
  }

  /**
   * 리스트 클릭
   */
  public final ItemClickHandler indexListener =  new ItemClickHandler(this, 7);

  //----------------------------------------------------------------------

////////////////////////////////////////////////////////////////////////////////////
// header - title
////////////////////////////////////////////////////////////////////////////////////

  @Override
  public final void loadContent()
  {
    HeaderView headerView = (HeaderView) findViewById(R.id.header);
    // Shows upperName when it is non-empty, otherwise the title_basket message.
    if(upperName != null && !"".equals(upperName))
    {
      headerView.showTitle(upperName, true, false);
    } 
    else 
    {
      headerView.showTitle(AppConstants.messages.getText("title_basket"), true, false);
    }
  }
}
