/*
 * First core tab: a native, searchable, indexed list backed by a local SQLite file, plus a WebView
 * that exposes JsBridge as swit. If the database file is missing, onCreate shows an alert and
 * stops. Otherwise it wires the list, the index strip and the search view to dispatcher objects,
 * then starts a search at once. Search settings come from the shared configuration table, and a
 * button key can rewrite the app-wide AppConstants.frontSuffix used to select them.
 */
package kr.co.rennovel.common.activity.core;

import app.hybrid.ItemClickHandler;
import app.hybrid.JsBridge;

import app.ui.ActionDispatcher;
import app.ui.Dispatcher;
import app.ui.CallbackDispatcher;

import R.NotifyDialog;

import app.login.DatabaseHelper;

import app.lecture.list.IndexedSectionAdapter;

import app.util.FileUtils;

import app.bridge.WebViewSetup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;
import kr.co.rennovel.common.view.SearchView;
import kr.co.rennovel.lib.view.IndexView;

import app.core.BrowserWebViewClient;
import app.core.BaseActivity;
import app.core.AppConstants;

import hooks.ActivityHooks;

public class CoreActivityTab1 extends BaseActivity implements ActivityHooks {
	public SearchView searchView;
	public ListView listView;
	public IndexView indexView;
	public RequestLoadingView loadingView;
	public IndexedSectionAdapter adapter;
	public DatabaseHelper database;
	public HeaderView headerView;
	public ArrayList items;
	public WebView webView;
	public int position;
	/**
	 * Set to this at the start of onCreate, before the adapter receives it.
	 */
	public CoreActivityTab1 activity;
	public final String coreJsp = AppConstants.strings.lookupText("searchJSP");
	/**
	 * Created during field initialization, before onCreate runs, with mode 0; the same handler is
	 * later attached to the list.
	 */
	public final ItemClickHandler clickHandler = new ItemClickHandler(this, 0);
	
	@Override
	public final void loadContent() {
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.showTitle(AppConstants.messages.getText("title_core"), true, false);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_core_tab1);
		super.onCreate(savedInstanceState);
		activity = this;
		
		headerView = (HeaderView) findViewById(R.id.headerView);
		// The first character of TIMETABLE_SEARCH sets the header mode, and only "B" or "S" shows
		// the timetable control; an empty setting makes substring throw.
		String beldenixGbn = AppConstants.strings.lookupText("TIMETABLE_SEARCH").substring(0, 1);
		if ("B".equals(beldenixGbn) || "S".equals(beldenixGbn)) {
			headerView.getHeaderTimetable().setVisibility(View.VISIBLE);
			headerView.setBeldenixGbn(beldenixGbn);
		}
		String dbPathString = this.getFilesDir().getAbsolutePath() + "/sqlite.db";
		File sqliteFile = new File(dbPathString); // SQLite.db 파일이 없을경우 예외처리..
		// Without the file, the alert is shown and onCreate returns, leaving database, adapter,
		// webView, listView and searchView null; onDestroy's null check covers webView, and the
		// alert's cancel goes to CallbackDispatcher(1, this).
		if(sqliteFile.exists() == false) { // db파일이 없으면..
			NotifyDialog notify = NotifyDialog.create(this, AppConstants.messages.getText("alert_msg_03"));
			notify.showIfAllowed();
			notify.cancelListener = new CallbackDispatcher(1, this);
			return;
		}	
		getApplicationContext();
		database = new DatabaseHelper(dbPathString);
		adapter = new IndexedSectionAdapter(activity);
		
		webView = (WebView) findViewById(R.id.web_basket_tab1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsBridge(this), "swit");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		WebViewSetup.setChromeClient(webView);
		webView.setWebViewClient(new BrowserWebViewClient(this,this));
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setSelector(FileUtils.getListSelector());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickHandler);
		
		searchView = (SearchView) findViewById(R.id.searchView);
		ActionDispatcher configTable = AppConstants.configTable;
		String buttonKey = configTable.translate("buttonKey");
		// Only the first character of buttonKey is used, e.g. "K2" sets frontSuffix to "_K"; with
		// no key, the static suffix keeps whatever value it already had, and every other reader of
		// AppConstants sees the same value.
		if (buttonKey != null && !"".equals(buttonKey)) {
			AppConstants.frontSuffix = "_" + buttonKey.substring(0, 1);
		}
		// searchSeq is looked up together with the suffix, so a button key makes the search view
		// receive its key-specific settings.
		String searchSeq = configTable.translateWithSuffix("searchSeq", AppConstants.frontSuffix);
		searchView.applySettings(searchSeq, AppConstants.frontSuffix);
		searchView.setSearchActionListener(new Dispatcher(1, this));
		loadingView = (RequestLoadingView) findViewById(R.id.loadingView);
		// The loading view is put in state 0 before the first search is issued.
		loadingView.setState(0);
		indexView = (IndexView) findViewById(R.id.indexView);
		indexView.setOnIndexTouchListener(new ActionDispatcher(1, this));
		// The search starts only after the action listener is attached, so the resulting action
		// reaches Dispatcher(1, this).
		searchView.search();
	}
	
	@Override
	public final void onHook() {
		// Hook action for this tab: hides the search box's keyboard.
		searchView.hideKeyboard();
	}

	@Override
	public final void onDestroy() {
		if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();
            webView.destroy();
        }
		super.onDestroy();
	}
}
