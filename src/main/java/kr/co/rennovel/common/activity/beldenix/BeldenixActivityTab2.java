package kr.co.rennovel.common.activity.beldenix;

import app.hybrid.ButtonClickListener;

import app.util.FileUtils;

import app.remote.HttpPostRequest;

import app.quavifen.QuaviFenClient;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;

import app.model.ServerConnection;

import app.beldenix.TabResultCallback;

import app.ui.CallbackDispatcher;

import R.NotifyDialog;

import hooks.ActivityHooks;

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
 * [수강신청] - 빠른수강신청: registration by lecture code (and section).
 */
public class BeldenixActivityTab2 extends BaseActivity implements ActivityHooks
{
  /**
   * The section field shows only for "Y", in any case.
   */
  public final String bunbanYn = AppConstants.strings.lookupText("bunbanYN");
  public BeldenixActivityTab2 activity;
  public QuaviFenClient quaviFenClient;
  public HeaderView header;
  public EditText courseCodeInput, bunbanInput;
  public Button button;
  public TextView courseCodeLabel, bunbanLabel;
  public String extra, ticket, pendingTicket;
  public final ButtonClickListener submitListener = new ButtonClickListener(2, this);

  public static void saveBeldenix(BeldenixActivityTab2 activity, String lectCd, String bunbanCd, String extra)
  {
    activity.showProgress();
    // Hides the keyboard before the request starts.
    activity.onHook();
    ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
    try
    {
      String url = DeviceUrlBuilder.buildUrl(connInfo, "/beldenix?attribute=beldenixSave");
      // Both codes are URL-encoded here; the extra string is appended as it is, with its own
      // separators.
      url += "&lectCd=" + encodeUrlParam(lectCd);
      if (bunbanCd != null) url += "&bunban=" + encodeUrlParam(bunbanCd);
      if (extra != null) url += extra;
      // The ticket is set only after a passed macro check, in onActivityResult.
      if (activity.ticket != null) url += "&ticket=" + activity.ticket;
      new HttpPostRequest(0).request(url, new TabResultCallback(activity, lectCd, bunbanCd));
    }
    catch (Exception ex)
    {
      activity.dismissProgress();
      ex.printStackTrace();
    }
  }

  /**
   * The save goes through the queue with token 3 of the QuaviFen settings, as on the detail screen.
   */
  public final void applyCourse(String lectCd, String bunban)
  {
    // Same as BeldenixActivityTab1.startQueue(3): token 3 of each comma list, and an 'N' at index
    // 3 of the page string turns the queue off.
    if (QuaviFenClient.ready)
    {
      QuaviFenClient.sessionIp = FileUtils.getToken(AppConstants.strings.lookupText("nfSidBeldenix"), 3, ",");
      QuaviFenClient.sessionPort = FileUtils.getToken(AppConstants.strings.lookupText("nfAidBeldenix"), 3, ",");
      QuaviFenClient.sessionTag = FileUtils.getToken(AppConstants.strings.lookupText("nfBidBeldenix"), 3, ",");
      QuaviFenClient.sessionPath = SessionHolder.getInstance().getUserSession().quaviFenPath;
      String page = AppConstants.strings.lookupText("nfPageBeldenix");
      quaviFenClient.enabled = !(page != null && page.length() > 3 && page.charAt(3) == 'N');
    }
    // Queued even when the client is not ready, with the session values it last held.
    quaviFenClient.startRequest(new TabResultCallback(this, lectCd, bunban));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.basket_quicksugang);
    super.onCreate(savedInstanceState);
    header = (HeaderView) findViewById(R.id.header);
    // This screen reads the second character of the setting, so the setting needs at least two
    // characters.
    String beldenixGbn = AppConstants.strings.lookupText("TIMETABLE_BELDENIX").substring(1, 2);
    if ("B".equals(beldenixGbn) || "S".equals(beldenixGbn))
    {
      header.getHeaderTimetable().setVisibility(View.VISIBLE);
      header.setBeldenixGbn(beldenixGbn);
    }
    activity = this;
    quaviFenClient = new QuaviFenClient(this);

    // Without the local database file a notice is shown; cancelling it goes to dispatcher 20.
    if (!new File(getFilesDir().getAbsolutePath() + "/sqlite.db").exists())
    {
      NotifyDialog dialog = NotifyDialog.create(this, AppConstants.messages.getText("alert_msg_03"));
      dialog.showIfAllowed();
      dialog.cancelListener = new CallbackDispatcher(20, this);
    }

    courseCodeLabel = (TextView) findViewById(R.id.str);
    bunbanLabel = (TextView) findViewById(R.id.str2);
    courseCodeInput = (EditText) findViewById(R.id.et_beldenix);
    bunbanInput = (EditText) findViewById(R.id.et_bunban);
    button = (Button) findViewById(R.id.submitButton);
    FileUtils.setButtonImage(button, AppConstants.strings.lookupText("btn_sg_save_1_enable"));
    button.setOnClickListener(submitListener);

    if (DeviceUrlBuilder.darkMode)
    {
      ((LinearLayout) findViewById(R.id.beldenixMain)).setBackgroundColor(Color.parseColor("#393939"));
      courseCodeLabel.setTextColor(Color.WHITE);
      bunbanLabel.setTextColor(Color.WHITE);
    }
    // Both the section label and the section input are hidden unless the flag is "Y".
    if (!bunbanYn.equalsIgnoreCase("Y"))
    {
      bunbanLabel.setVisibility(View.GONE);
      bunbanInput.setVisibility(View.GONE);
    }
  }

  @Override
  public final void loadContent()
  {
    header.showTitle(AppConstants.messages.getText("title_beldenix"), true, false);
    courseCodeLabel.setText(AppConstants.messages.getText("app_text01"));
    bunbanLabel.setText(AppConstants.messages.getText("app_text02"));
  }

  @Override
  public final void onHook()
  {
    // Both fields' windows are used because either may hold the keyboard.
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(courseCodeInput.getWindowToken(), 0);
    imm.hideSoftInputFromWindow(bunbanInput.getWindowToken(), 0);
  }

  /**
   * Unlike the detail screen, this one stays on the back stack under the re-registration page.
   */
  public final void openReBeldenix(String lectCd, String bunban)
  {
    Intent intent = new Intent(activity, BeldenixActivityReBeldenixWeb.class);
    intent.putExtra("lectCd", encodeUrlParam(lectCd));
    intent.putExtra("bunban", bunban);
    intent.putExtra("extra", extra);
    startActivity(intent);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The macro check passed: the form, still filled in, is sent again with the pending ticket.
    if (resultCode == 1)
    {
      if (FileUtils.parseInt(data.getStringExtra("result")) == 200)
      {
        ticket = pendingTicket;
        // Runs the same click listener, so the codes are read again from the fields.
        submitListener.onClick(button);
      }
      else
      {
        ticket = null;
      }
    }
  }

  @Override
  public final void onBackPressed()
  {
    // Back is ignored while the queue is busy.
    if (!quaviFenClient.isIdle()) return;
    super.onBackPressed();
  }
}
