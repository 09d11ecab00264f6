/*
 * Shows the settings screen and wires its controls: system rows, session timeout, theme choice and
 * logout. onCreate sets the layout, applies dark backgrounds and tags the four menu rows with
 * their index for one shared row listener. It also hides the fourth row when the site's spareFlag
 * is "N", loads the row icons and sets up the timeout seek bar and theme radio buttons.
 * loadContent fills in the texts and attaches the theme listener to the buttons created in
 * onCreate. logout either asks the server to log out or, when the "logout" string is not "Y",
 * marks the session logged out and returns to LoginActivity.
 */
package kr.co.rennovel.common.activity.main;

import app.login.DatabaseHelper;
import app.login.SettingClickListener;
import app.login.TimeoutSeekListener;

import app.util.FileUtils;

import app.remote.HttpPostRequest;

import app.ui.Dispatcher;

import app.beldenix.ImageLoader;

import app.model.ConnectionInfo;
import app.model.ServerConnection;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

public class SettingActivity extends BaseActivity {

	public SeekBar timeoutSeekBar;
	public RadioButton lightThemeButton;
	public RadioButton darkThemeButton;

	/**
	 * One listener serves all menu rows and tells them apart by the index set as each row's tag.
	 */
	public final SettingClickListener rowClickListener = new SettingClickListener(
			this, 0);
	public final SettingClickListener themeClickListener = new SettingClickListener(
			this, 1);

	/**
	 * Assigned in onCreate and passed to ImageLoader for the row icons.
	 */
	public SettingActivity instance;

	/**
	 * Rows 0 to 3 are looked up in onCreate; each has its index as its tag.
	 */
	public final TableRow[] menuRows = new TableRow[4];

	public static void logout(SettingActivity activity) {
		if ("Y".equals(AppConstants.strings.lookupText("logout"))) {
			activity.showProgress();
			ConnectionInfo info = SessionHolder.getInstance()
					.getConnectionInfo();
			ServerConnection target = info.getConnection(SessionHolder
					.getInstance().getUserSession().siteCode);
			try {
				String url = DeviceUrlBuilder.buildUrl(target,
						"/login?attribute=logout");
				HttpPostRequest post = new HttpPostRequest(0);
				post.request(url, new Dispatcher(16, activity));
			} catch (Exception ex) {
				activity.dismissProgress();
				ex.printStackTrace();
			}
		} else {
			// Local logout: the session flag is cleared without a server call. CLEAR_TOP with
			// SINGLE_TOP reuses a LoginActivity already in the task and clears the activities
			// above it.
			SessionHolder.getInstance().getUserSession().loggedIn = false;
			Intent loginIntent = new Intent(activity, LoginActivity.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(loginIntent);
			activity.finish();
		}
	}

	/**
	 * Uses lightThemeButton and darkThemeButton, so it needs them to be assigned in onCreate
	 * first.
	 */
	@Override
	public final void loadContent() {
		HeaderView header = (HeaderView) (findViewById(R.id.header));
		header.showTitle(AppConstants.messages.getText("title_setting"), true, false);

		TextView systemMgr = (TextView) findViewById(R.id.settingTitle_sys_mgr);
		TextView sessionMgr = (TextView) findViewById(R.id.settingTitle_session_mgr);
		TextView themeMgr = (TextView) findViewById(R.id.settingTitle_theme_mgr);

		systemMgr.setText(AppConstants.messages.getText("title_system_mgr"));
		sessionMgr.setText(AppConstants.messages.getText("title_session_mgr"));
		themeMgr.setText(AppConstants.messages.getText("title_theme_mgr"));

		TextView verLineTitleTxt = (TextView) findViewById(R.id.text_view_ver_line_title);
		TextView logoutTitleTxt = (TextView) findViewById(R.id.text_view_logout_title);
		TextView resetTitleTxt = (TextView) findViewById(R.id.text_view_reset_title);
		TextView langTitleTxt = (TextView) findViewById(R.id.text_view_lang_title);

		String verLineTxt = AppConstants.messages.getText("set_version");
		DatabaseHelper dbHelper = new DatabaseHelper(
				getApplicationContext());

		// The version line is the set_version text followed by the version name in parentheses.
		verLineTitleTxt.setText(verLineTxt + "("
				+ dbHelper.getVersionName() + ")");
		logoutTitleTxt.setText(AppConstants.messages.getText("set_logout"));
		resetTitleTxt.setText(AppConstants.messages.getText("set_reset"));
		langTitleTxt.setText(AppConstants.messages.getText("set_lang"));

		TextView timeTitle = (TextView) findViewById(R.id.text_view_time_title);
		TextView timeTxt = (TextView) findViewById(R.id.text_view_time);
		timeTitle.setText(AppConstants.messages.getText("set_time"));
		// sessionTimeoutSec holds seconds, so dividing by 60 shows minutes.
		timeTxt.setText(AppConstants.sessionTimeoutSec / 60
				+ AppConstants.messages.getText("text_min"));

		// If the message is empty, a built-in Korean label is used; the dark button below does the
		// same.
		lightThemeButton
				.setText("".equals(AppConstants.messages.getText("set_theme_n")) ? "라이트 모드"
						: AppConstants.messages.getText("set_theme_n"));
		// Color.GRAY is 0xFF888888, an opaque grey.
		lightThemeButton.setTextColor(Color.GRAY);
		lightThemeButton.setTextSize(14f);

		darkThemeButton
				.setText("".equals(AppConstants.messages.getText("set_theme_d")) ? "다크 모드"
						: AppConstants.messages.getText("set_theme_d"));
		darkThemeButton.setTextColor(Color.GRAY);
		darkThemeButton.setTextSize(14f);

		lightThemeButton.setOnClickListener(themeClickListener);
		darkThemeButton.setOnClickListener(themeClickListener);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		instance = this;

		HeaderView header = (HeaderView) (findViewById(R.id.header));

		SessionHolder holder = SessionHolder.getInstance();
		ConnectionInfo info = holder.getConnectionInfo();
		ServerConnection target = info.getConnection(holder
				.getUserSession().siteCode);

		if (DeviceUrlBuilder.darkMode) {
			TableLayout bg1 = (TableLayout) findViewById(R.id.infoBg);
			TableLayout bg2 = (TableLayout) findViewById(R.id.settingBg);
			TableLayout bg3 = (TableLayout) findViewById(R.id.logoutBg);

			// In dark mode all three section tables get the same fixed dark grey used for the main
			// list dividers.
			bg1.setBackgroundColor(Color.parseColor("#393939"));
			bg2.setBackgroundColor(Color.parseColor("#393939"));
			bg3.setBackgroundColor(Color.parseColor("#393939"));
		}

		menuRows[0] = (TableRow) findViewById(R.id.trow1);
		menuRows[1] = (TableRow) findViewById(R.id.trow2);
		menuRows[2] = (TableRow) findViewById(R.id.trow3);
		menuRows[3] = (TableRow) findViewById(R.id.trow4);

		// When spareFlag is "N", row index 3 and its settingItem3 view are hidden. The loop below
		// still gives that row its tag and listener.
		if (target.spareFlag.equals("N")) {
			View view = findViewById(R.id.settingItem3);
			menuRows[3].setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}

		for (int i = 0; i < menuRows.length; i++) {
			menuRows[i].setTag(i);
			menuRows[i].setOnClickListener(rowClickListener);
		}

		ImageView reset_icon = (ImageView) findViewById(R.id.setting_reset_icon);
		ImageLoader.applyImage(instance, reset_icon, "icon_reset");

		ImageView ver_icon = (ImageView) findViewById(R.id.setting_ver_icon);
		ImageLoader.applyImage(instance, ver_icon, "icon_ver");

		ImageView lock_icon = (ImageView) findViewById(R.id.setting_lock_icon);
		ImageLoader.applyImage(instance, lock_icon, "icon_lock");

		ImageView time_icon = (ImageView) findViewById(R.id.setting_time_icon);
		ImageLoader.applyImage(instance, time_icon, "icon_time");

		ImageView lang_icon = (ImageView) findViewById(R.id.setting_lang_icon);
		ImageLoader.applyImage(instance, lang_icon, "icon_language");

		int max_time_value = FileUtils
				.parseInt(AppConstants.strings.lookupText("max_timeout"));

		// The bar works in minutes: its maximum is max_timeout, and its position is the current
		// timeout in minutes; for example, 1800 seconds puts it at 30.
		timeoutSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		timeoutSeekBar.setMax(max_time_value);
		timeoutSeekBar.setProgress((int) (AppConstants.sessionTimeoutSec / 60));
		timeoutSeekBar.setOnSeekBarChangeListener(new TimeoutSeekListener(
				SettingActivity.this));

		lightThemeButton = (RadioButton) findViewById(R.id.light_mode);
		darkThemeButton = (RadioButton) findViewById(R.id.dark_mode);

		// The radio button that matches the current global dark-mode flag is checked.
		if (DeviceUrlBuilder.darkMode)
			darkThemeButton.setChecked(true);
		else
			lightThemeButton.setChecked(true);

	}

	@Override
	public final void onPause() {
		super.onPause();
		// Passing 0 for both animations turns off the transition animation when leaving this
		// screen.
		overridePendingTransition(0, 0);
	}

}
