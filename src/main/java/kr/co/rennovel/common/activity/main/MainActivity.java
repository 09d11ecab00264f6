/*
 * Builds the main menu screen shown after login, from the session's server connection and the
 * string tables. onCreate sets the background colour and restores the session timeout from
 * preferences. It then shows the site icon or name in the header, builds the greeting text and
 * fills the menu list from a digit sequence. Last, it requests main data, registers the
 * session-timer receiver and starts the timer thread. openSection sends a menu choice either to
 * the hybrid screen, to the notice screen, or to a server check request. onDestroy releases the
 * receiver and thread and clears the static instance, and onRestart recreates the screen when dark
 * mode changed.
 */
package kr.co.rennovel.common.activity.main;

import app.login.ApiCompat;
import app.login.DbSyncCallback;
import app.login.NavigationCallback;
import app.login.TimeReceiver;
import app.login.WorkerThread;

import app.model.ConnectionInfo;
import app.model.ReturnInfo;
import app.model.ServerConnection;

import app.lecture.list.CourseListAdapter;

import app.graphics.BitmapConfig;

import app.hybrid.ItemClickHandler;

import app.remote.HttpPostRequest;

import R.NotifyDialog;

import app.util.FileUtils;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import kr.co.rennovel.common.activity.core.MainHybridActivity;
import kr.co.rennovel.common.activity.notice.NoticeActivity;
import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

public class MainActivity extends BaseActivity {

	/**
	 * The receiver is registered in onCreate and unregistered in onDestroy.
	 */
	public TimeReceiver receiver = null;
	/**
	 * Holds the wall-clock time in milliseconds at which onCreate started the timer.
	 */
	public long startTime = 0;
	/**
	 * The thread is started at the end of onCreate and interrupted in onDestroy if it is still
	 * alive.
	 */
	public WorkerThread timerThread = null;
	public long lastActive = 0;
	/**
	 * The stored "theme" preference, read once in onCreate; onRestart compares it with
	 * DeviceUrlBuilder.darkMode.
	 */
	public boolean darkTheme = false;

	public ListView listView;
	public CourseListAdapter adapter;
	public static BaseActivity currentActivity;
	/**
	 * Set to the latest created instance in onCreate and cleared when that instance is destroyed.
	 */
	public static MainActivity instance;

	public HeaderView header;

	@Override
	public final void loadContent() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SessionHolder holder = SessionHolder.getInstance();
		ConnectionInfo info = holder.getConnectionInfo();
		ServerConnection target = info.getConnection(holder
				.getUserSession().siteCode);

		// Permits all operations on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		String themeType = "";
		View contentView = getLayoutInflater().inflate(R.layout.activity_main,
				null);
		themeType = AppConstants.strings.lookupText("bgcolor_main");
		// In dark mode the colour comes from bgcolor_main_dk, otherwise from bgcolor_main, and
		// either string must be one Color.parseColor accepts, or it throws
		// IllegalArgumentException.
		contentView.setBackgroundColor(Color
				.parseColor(DeviceUrlBuilder.darkMode ? AppConstants.strings
						.lookupText("bgcolor_main_dk") : themeType));
		setContentView(contentView);

		// Default Session Time
		SharedPreferences prefs = getSharedPreferences("SaveUserInfo",
				MODE_PRIVATE);
		if (prefs != null) {
			// The string values are minutes and are multiplied by 60 to get seconds; for example,
			// "30" becomes 1800.
			long max_time = Long.parseLong(AppConstants.strings.lookupText("max_timeout")) * 60;
			long default_time = Long.parseLong(AppConstants.strings
					.lookupText("default_timeout")) * 60;

			// A stored value of 0 means nothing was saved yet: the session uses the default, which
			// is written back.
			if (prefs.getLong("timeOut", 0) == 0) {
				AppConstants.sessionTimeoutSec = default_time;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("timeOut", default_time);
				editor.commit();
			} else if (prefs.getLong("timeOut", 0) > max_time) {
				AppConstants.sessionTimeoutSec = max_time;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("timeOut", max_time);
				editor.commit();
			} else {
				// Here the stored value is nonzero and not above the maximum, so it is used as it
				// is.
				AppConstants.sessionTimeoutSec = prefs.getLong("timeOut",
						AppConstants.sessionTimeoutSec);
			}

			darkTheme = prefs.getBoolean("theme", false);
		}

		// Set before the header and list are built, so the static instance refers to this activity
		// from here on.
		instance = this;
		getApplicationContext();

		header = (HeaderView)(findViewById(R.id.header));
		try {

			// An empty iconPath shows the site name as text, in English when the language is "en".
			// Any other value loads an icon from the server.
			if ("".equals(target.iconPath)) {
				String titleString = AppConstants.language.equals("en") ? target.englishName
						: target.name;
				header.showTitle(titleString, false, true);
			} else {
				header.setButtonsVisible(true, false, true);
				ImageView icon = header.getHeaderIcon();
				String baseUrl = target.getBaseUrl();
				// The icon address joins the base URL and iconPath with a slash; for example,
				// "base" and "img/a.png" give "base/img/a.png".
				String iconUrl = baseUrl + "/" + target.iconPath;

				// The icon is fetched on its own thread and shown on the UI thread; any failure
				// leaves the bitmap null and falls back to the text title.
				new Thread(() -> {
					Bitmap bm = null;
					try (InputStream is = new URL(iconUrl).openStream()) {
						BitmapFactory.Options imgOp = new BitmapFactory.Options();
						imgOp.inPreferredConfig = BitmapConfig.defaultConfig;
						bm = BitmapFactory.decodeStream(is, null, imgOp);
					} catch (Exception ioe) {
						ioe.getMessage();
					}

					// bm is reassigned inside the try, so it is copied into an effectively final
					// variable that the UI lambda may capture.
					Bitmap shown = bm;
					runOnUiThread(() -> {
						if (shown == null) {
							String titleString = AppConstants.language.equals("en") ? target.englishName
									: target.name;
							header.showTitle(titleString, false, true);
						} else {
							icon.setImageBitmap(shown);
							icon.setMaxHeight(258);
							icon.setMaxWidth(60);
						}
					});
				}).start();
			}
		} catch (Exception e) {
			String titleString = AppConstants.language.equals("en") ? target.englishName
					: target.name;
			header.showTitle(titleString, false, true);

			e.printStackTrace();
		}

		// Without a nickname the greeting uses the department and student number joined by a
		// space; for example, "Math" and "12345" give "Math 12345".
		String greetingName = holder.getUserSession().nickname == null ? holder
				.getUserSession().deptName + " "
				+ holder.getUserSession().studentNo : holder
				.getUserSession().nickname;
		TextView mainInfo = (TextView) findViewById(R.id.mainInfo);
		// This text is replaced below by the combined greeting spans.
		mainInfo.setText(holder.getUserSession().userName);

		String lookupText = AppConstants.strings.lookupText("mainInfo");
		// The greeting background colour is token 4 of the "@"-separated mainInfo string, or token
		// 6 when the stored theme preference is dark. The spans below follow
		// DeviceUrlBuilder.darkMode instead.
		String greetingColor = FileUtils.getToken(lookupText, 4, "@");
		if (darkTheme) {
			greetingColor = FileUtils.getToken(lookupText, 6, "@");
		}

		String subInfoStr = AppConstants.strings.lookupText("mainInfo_sub");
		String userName = holder.getUserSession().userName;
		SpannableStringBuilder mainSp = new SpannableStringBuilder();
		SpannableStringBuilder subSp = new SpannableStringBuilder();
		try {
			if (DeviceUrlBuilder.darkMode)
				mainSp = FileUtils.buildDarkSpannable(lookupText, greetingName);
			else
				mainSp = FileUtils.buildSpannable(lookupText, greetingName);
		} catch (Exception e) {
			// A failed span build leaves that part empty.
			e.getMessage();
		}
		try {
			subSp = FileUtils.buildSpannable(subInfoStr, userName);
		} catch (Exception e) {
			e.getMessage();
		}

		// The greeting and the user-name line are joined with a space and a line break. A part
		// whose build failed stays an empty builder.
		mainInfo.setText(TextUtils.concat(mainSp, " \n", subSp));
		mainInfo.setBackgroundColor(Color.parseColor(greetingColor));

		// darkmode
		View view = findViewById(R.id.diView);
		// This view is hidden by default and shown again below only when the stored theme
		// preference is dark.
		view.setVisibility(View.GONE);

		adapter = new CourseListAdapter();
		adapter.items = new ArrayList<>();
		listView = (ListView) findViewById(R.id.main_list);
		listView.setAdapter(adapter);

		String divider = "";
		divider = AppConstants.strings.lookupText("bgcolor_main");
		listView.setDivider(new ColorDrawable(Color.parseColor(divider)));

		if (darkTheme) {
			divider = AppConstants.strings.lookupText("bgcolor_main_dk");
			// The dark theme replaces the divider colour with a fixed dark grey.
			listView.setDivider(new ColorDrawable(Color.parseColor("#393939")));
			view.setVisibility(View.VISIBLE);
		}
		// setDividerHeight takes pixels, so the dividers are 4 pixels high.
		listView.setDividerHeight(4);

		// The string key depends on the user session; for example, the suffix "A" selects
		// "mainSeqA".
		final String mainSeq = "mainSeq" + holder.getUserSession().mainSeqSuffix;
		// Removing every "X" keeps only the other characters; for example, "0X12" becomes "012",
		// which adds the notice, search and basket entries in that order. Characters other than
		// '0' to '4' add nothing.
		String main_seq = AppConstants.strings.lookupText(mainSeq).replaceAll("X", "");

		// each digit of the sequence selects one menu entry
		char[] mainPageSeq = main_seq.toCharArray();
		for (int i = 0; i < mainPageSeq.length; i++) {
			if (mainPageSeq[i] == '0')
				adapter.addItem("main_img01",
						AppConstants.strings.lookupText("mainNotice"),
						AppConstants.strings.lookupText("mainNotice_sub"));
			else if (mainPageSeq[i] == '1')
				adapter.addItem("main_img02",
						AppConstants.strings.lookupText("mainSearch"),
						AppConstants.strings.lookupText("mainSearch_sub"));
			else if (mainPageSeq[i] == '2')
				adapter.addItem("main_img03",
						AppConstants.strings.lookupText("mainBasket"),
						AppConstants.strings.lookupText("mainBasket_sub"));
			else if (mainPageSeq[i] == '3')
				adapter.addItem("main_img04",
						AppConstants.strings.lookupText("mainBeldenix"),
						AppConstants.strings.lookupText("mainBeldenix_sub"));
			else if (mainPageSeq[i] == '4')
				adapter.addItem("main_img05",
						AppConstants.strings.lookupText("mainSpare"),
						AppConstants.strings.lookupText("mainSpare_sub"));
		}

		listView.setOnItemClickListener(new ItemClickHandler(this, 2));

		// Sends the main-data request once the list and adapter exist.
		requestMainData();

		// Timer Count
		Handler timeHandler = new Handler();

		// An intent matches this filter only if it has this action and a data URI with the
		// "session" scheme.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.TIMMER");
		filter.addDataScheme("session");

		receiver = new TimeReceiver(MainActivity.this);
		if(Build.VERSION.SDK_INT >= 33){
			ApiCompat.registerTimeReceiver(this, receiver, filter);
		}else {
			this.registerReceiver(receiver, filter);
		}

		// The start time is recorded just before the timer thread starts.
		startTime = System.currentTimeMillis();

		timerThread = new WorkerThread(MainActivity.this, timeHandler, 0);
		timerThread.start();
	}

	@Override
	public final void onDestroy() {
		Log.e("onDestroy", "onDestroy");
		if (receiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered, so that case is caught and ignored.
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// intentionally ignored
			}
		}

		if (timerThread != null && timerThread.isAlive()) {
			timerThread.interrupt();
		}
		timerThread = null;
		// The static reference is cleared only if it still points to this instance. A newer
		// MainActivity created before this one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds the request URL from the session's server connection and mainPath, then posts it with
	 * a DbSyncCallback bound to this activity. A failure while building or sending is only
	 * printed, and nothing is retried.
	 */
	public final void requestMainData() {
		SessionHolder holder = SessionHolder.getInstance();
		ConnectionInfo info = holder.getConnectionInfo();
		ServerConnection target = info.getConnection(holder.getUserSession().siteCode);
		String requestUrl = null;
		try {
			requestUrl = DeviceUrlBuilder.buildUrl(target, holder.getUserSession().mainPath);
			HttpPostRequest post = new HttpPostRequest(0);
			post.request(requestUrl, new DbSyncCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onBackPressed() {
		// Back press does not finish the activity directly; it asks for confirmation in an
		// OK/Cancel dialog.
		final NotifyDialog exitDialog = NotifyDialog.create(this,
				AppConstants.messages.getText("alert_msg_15"));
		exitDialog.addPositiveButton(AppConstants.messages.getText("text_ok"));
		exitDialog.addNegativeButton(AppConstants.messages.getText("text_cancel"));

		exitDialog.cancelListener = new DbSyncCallback(MainActivity.this);

		exitDialog.showIfAllowed();
	}

	@Override
	public final void onRestart() {
		super.onRestart();

		// If the global dark-mode flag no longer matches the preference read in onCreate, the
		// activity finishes and restarts with the same intent, so onCreate applies the colours
		// again.
		if (DeviceUrlBuilder.darkMode != darkTheme) {
			{
				finish();
				startActivity(getIntent());
			}
		}
	}

	/**
	 * Routes a menu choice; sectionIndex is 1-based. The progress indicator is shown first. A
	 * hybrid or notice screen dismisses it right after starting, and a server check dismisses it
	 * here only when building or sending the request fails.
	 */
	public static void openSection(MainActivity activity, int sectionIndex) {
		activity.showProgress();
		ConnectionInfo info = SessionHolder.getInstance().getConnectionInfo();
		ReturnInfo session = SessionHolder.getInstance().getUserSession();
		ServerConnection target = info.getConnection(session.siteCode);
		String mainSuffix = session.mainSuffix;

		String hybridFlags = AppConstants.strings.lookupText("mainHybrid" + mainSuffix);
		if (hybridFlags != null && !"".equals(hybridFlags) && !"NNNNN".equals(hybridFlags)) {
			char[] hybridFlagChars = hybridFlags.toCharArray();
			if (hybridFlagChars != null && hybridFlagChars.length > 0) {
				for (int i = 0; i < hybridFlagChars.length; i++) {
					// Character i of the hybrid flags belongs to section i + 1. For example, with
					// "NYNNN", section 2 matches at i = 1 and opens the hybrid screen with
					// search_idx "2".
					if (hybridFlagChars[i] == 'Y' && i + 1 == sectionIndex) {
						Intent mainHybridIntent = new Intent(activity, MainHybridActivity.class);
						mainHybridIntent.putExtra("search_idx", "" + sectionIndex);
						mainHybridIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						activity.startActivity(mainHybridIntent);
						activity.dismissProgress();
						return;
					}
				}
			}
		}

		// Without a hybrid match, section 1 opens the notice screen directly. Sections 2 to 5 post
		// a check request whose NavigationCallback gets a third argument from 0 to 3.
		if (sectionIndex == 1) {
			Intent mainNoticeIntent = new Intent(activity, NoticeActivity.class);
			mainNoticeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(mainNoticeIntent);
			activity.dismissProgress();
		} else if (sectionIndex == 2) {
			try {
				String requestUrl = DeviceUrlBuilder.buildUrl(target, "/core?attribute=beldenixCheck");
				HttpPostRequest post = new HttpPostRequest(0);
				post.request(requestUrl, new NavigationCallback(activity, sectionIndex, 0));
			} catch (Exception e) {
				e.printStackTrace();
				activity.dismissProgress();
			}
		} else if (sectionIndex == 3) {
			try {
				String requestUrl = DeviceUrlBuilder.buildUrl(target, "/basket?attribute=beldenixCheck");
				HttpPostRequest post = new HttpPostRequest(0);
				post.request(requestUrl, new NavigationCallback(activity, sectionIndex, 1));
			} catch (Exception e) {
				e.printStackTrace();
				activity.dismissProgress();
			}
		} else if (sectionIndex == 4) {
			try {
				String requestUrl = DeviceUrlBuilder.buildUrl(target, "/beldenix?attribute=beldenixCheck");
				HttpPostRequest post = new HttpPostRequest(0);
				post.request(requestUrl, new NavigationCallback(activity, sectionIndex, 2));
			} catch (Exception e) {
				e.printStackTrace();
				activity.dismissProgress();
			}
		} else if (sectionIndex == 5) {
			try {
				String requestUrl = DeviceUrlBuilder.buildUrl(target, "/core?attribute=spareCheck");
				HttpPostRequest post = new HttpPostRequest(0);
				post.request(requestUrl, new NavigationCallback(activity, sectionIndex, 3));
			} catch (Exception e) {
				e.printStackTrace();
				activity.dismissProgress();
			}
		}
	}
}
