/*
 * Quick-entry form where the user types a lecture code, and a section (bunban) when sections are
 * enabled, to add it to the basket. onCreate shows the header timetable button based on the second
 * character of TIMETABLE_BASKET, warns when the local sqlite.db is missing, and binds the inputs
 * and the submit button. It also applies dark-mode colors and hides the section fields unless
 * bunbanYN is "Y". The static saveBeldenix hides the keyboard through onHook, shows progress and
 * posts to beldenixSave with a Tab2Callback. openReBeldenixWeb opens the retake page and keeps
 * this form open underneath.
 */
package kr.co.rennovel.common.activity.basket;

import app.hybrid.ButtonClickListener;

import app.util.FileUtils;

import app.remote.HttpPostRequest;

import app.quavifen.QuaviFenClient;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;
import app.core.ActionListener;

import app.model.ServerConnection;

import app.bridge.Tab2Callback;

import R.NotifyDialog;

import hooks.ActivityHooks;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

/**
 * 장바구니 > Quick Input Activity
 */
public class BasketActivityTab2 extends BaseActivity implements ActivityHooks
{
  public final String bunbanYn      = AppConstants.strings.lookupText("bunbanYN");        //분반 사용 여부
  public BasketActivityTab2 activity;
  /**
   * Created in onCreate; onBackPressed reads it, so it must exist before Back is handled.
   */
  public QuaviFenClient quaviFenClient          =   null;
  public HeaderView header = null;
  public EditText  courseCodeInput = null;
  public EditText  bunbanInput = null;
  public Button    button     = null;
  public TextView courseCodeLabel, bunbanLabel;


  public static void saveBeldenix(BasketActivityTab2 activity, String lectCd, String bunbanCd, String extra)
  {
    // The progress indicator is dismissed here only when building the request throws.
    activity.showProgress();
    // onHook hides the soft keyboard for both inputs before the request goes out.
    activity.onHook();
  
    ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
    try
    {
      String url = DeviceUrlBuilder.buildUrl(connInfo, "/basket?attribute=beldenixSave");
      url += "&lectCd="+ encodeUrlParam(lectCd);
      
      // bunban is encoded like the lecture code. extra is appended as is and needs its own
      // leading "&".
      if(bunbanCd != null) url += "&bunban="+ encodeUrlParam(bunbanCd);
      if(extra != null)  {  url += extra; }
      (new HttpPostRequest(0)).request(url, new Tab2Callback(activity, lectCd, bunbanCd));
    }
    catch (Exception ex)
    {
      // On failure the progress indicator is removed and the stack trace is printed; no request is
      // sent.
      activity.dismissProgress();
      ex.printStackTrace();
    }
  }
  /**
   * Activity 실행 시 컴포넌트 생성 및 수행
   */
  @SuppressLint("InflateParams")
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // The layout is set before super.onCreate, so it already exists when the base class's onCreate
    // runs.
    setContentView(R.layout.basket_quicksugang);
    super.onCreate(savedInstanceState);

    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // ID 설정
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    header      = (HeaderView) findViewById(R.id.header);

    //    (가변적) 설정값에 따른 시간표 버튼 표시 처리
    String beldenixGbn = AppConstants.strings.lookupText("TIMETABLE_BASKET").substring(1, 2);
    // beldenixGbn is the second character of TIMETABLE_BASKET, which therefore needs at least two
    // characters. For "NSB" it is "S", so the timetable button is shown and the header is given
    // "S".
    if("B".equals(beldenixGbn) || "S".equals(beldenixGbn)){
      header.getHeaderTimetable().setVisibility(View.VISIBLE);
      header.setBeldenixGbn(beldenixGbn);
    }
    
    activity = this;
    // Created before the view setup, so onBackPressed can call isIdle on it.
    quaviFenClient                  =   new QuaviFenClient(this);
    
    // DB 파일 확인
    String filePath = this.getFilesDir().getAbsolutePath()+"/sqlite.db";
    File dbFile = new File(filePath);
    // Setup continues after the alert, so the form is still built; cancelling the dialog runs
    // ActionListener(7, this).
    if(!dbFile.exists()) 
    {
      final NotifyDialog dialog = NotifyDialog.create(this, AppConstants.messages.getText("alert_msg_03"));
      dialog.showIfAllowed();
      dialog.cancelListener = new ActionListener(7, this);
    } 
    
    courseCodeLabel = (TextView) findViewById(R.id.str);
    bunbanLabel = (TextView) findViewById(R.id.str2);
    courseCodeInput = (EditText) findViewById(R.id.et_beldenix);
    bunbanInput = (EditText) findViewById(R.id.et_bunban);
    button      = (Button)findViewById(R.id.submitButton);

    // The submit button's image comes from the btn_quick_basket config string.
    FileUtils.setButtonImage(button, AppConstants.strings.lookupText("btn_quick_basket"));

    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // 리스너 등록
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    button.setOnClickListener(submitListener);
    
    if(DeviceUrlBuilder.darkMode)
    {
      LinearLayout mainLayout = (LinearLayout) findViewById(R.id.beldenixMain);
      // In dark mode the form background becomes #393939 and both labels turn white.
      mainLayout.setBackgroundColor(Color.parseColor("#393939"));
      courseCodeLabel.setTextColor(Color.WHITE);
      bunbanLabel.setTextColor(Color.WHITE);
    }
    
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    // 연결 정보 셋팅
    //■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
    SessionHolder sessionHolder = SessionHolder.getInstance();
    ServerConnection connInfo = sessionHolder.getConnectionInfo().getConnection(sessionHolder.getUserSession().siteCode);

    // 분반 미사용시 숨김
    if(!bunbanYn.equalsIgnoreCase("Y"))
    {
      // Any case of "Y" keeps the section fields visible; every other value hides the label and
      // the input.
      bunbanLabel.setVisibility(View.GONE);
      bunbanInput.setVisibility(View.GONE);
    }
  }
  //----------------------------------------------------------------------
  public final ButtonClickListener submitListener = new ButtonClickListener(11, this);
  
////////////////////////////////////////////////////////////////////////////////////
// header - title
////////////////////////////////////////////////////////////////////////////////////
  
  @Override
  public final void loadContent()
  {
    // Sets the header title and fills the two field labels from the message table.
    HeaderView headerView = (HeaderView) findViewById(R.id.header);
    headerView.showTitle(AppConstants.messages.getText("title_basket"), true, false);
    TextView text1 = (TextView)findViewById(R.id.str);
    TextView text2 = (TextView)findViewById(R.id.str2);
    text1.setText(AppConstants.messages.getText("app_text01"));
    text2.setText(AppConstants.messages.getText("app_text02"));
  }
  
////////////////////////////////////////////////////////////////////////////////////
// util
////////////////////////////////////////////////////////////////////////////////////

  @Override
  public final void onHook()
  {
    // Relies on the activity field and both EditText fields set in onCreate, so it must not run
    // before onCreate.
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(courseCodeInput.getWindowToken(), 0);
    imm.hideSoftInputFromWindow(bunbanInput.getWindowToken(), 0);
  }

  public String extraValue    =   null;
  /**
   * Starts BasketActivityReBeldenixWeb with the encoded lecture code, the section and the
   * extraValue field.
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
      ex.getMessage();
    }
    // Unlike the detail screen, this one is not finished, so Back returns to the filled-in form.
    startActivity(intent);
  }
  
  @Override
  public final void onBackPressed()
  {
    // Back is ignored while a QuaviFenClient request is in progress.
    if(!quaviFenClient.isIdle()) return;
    super.onBackPressed();
  }
}
