/*
 * Native basket tab that shows records from a local SQLite file in an indexed list with a search
 * bar, beside a WebView that page scripts reach through a bridge. onCreate first shows the
 * timetable in the header when TIMETABLE_BASKET starts with B or S. It then requires sqlite.db in
 * the app's files directory, and without it only an alert is shown. Otherwise it wires the
 * database, adapter, list, search view, loading view and index view, then starts the first search.
 * Results from a child activity become a success or failure callback posted to the WebView.
 */
package kr.co.rennovel.common.activity.basket;

import app.hybrid.ItemClickHandler;
import app.lecture.list.IndexedSectionAdapter;
import app.login.DatabaseHelper;
import app.ui.ActionDispatcher;

import app.bridge.Tab1Bridge;
import app.bridge.TabCallbackRunnable;
import app.bridge.WebViewSetup;
import app.core.ActionListener;
import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.BrowserWebViewClient;
import app.core.ListenerDispatcher;
import R.NotifyDialog;
import app.basket.ui.SharedCallback;
import hooks.ActivityHooks;
import app.util.FileUtils;

import android.content.Intent;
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

public class BasketActivityTab1 extends BaseActivity implements ActivityHooks {
	public BasketActivityTab1 activity;
	public HeaderView header;
	public WebView webView;
	public ListView listView;
	public IndexedSectionAdapter adapter;
	public IndexView indexView;
	public DatabaseHelper database;
	public SearchView searchView;
	public RequestLoadingView loadingView;
	public ArrayList items;
	public int position;
	/**
	 * Read once when the activity object is constructed, so it reflects the strings table as it
	 * was at that moment.
	 */
	public final String basketJsp = AppConstants.strings.lookupText("basketJSP");
	public final ItemClickHandler itemClickListener = new ItemClickHandler(this, 6);

	@Override
	public final void loadContent() {
		((HeaderView) findViewById(R.id.imglist_caption)).showTitle(AppConstants.messages.getText("title_basket"), true, false);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String result;
		// Only result code 1 triggers a callback; the intent must then be non-null.
		switch (resultCode) {
			default:
				break;
			case 1:

				result = intent.getStringExtra("result");
				if (FileUtils.parseInt(result) == 200) {
					// Posting runs the callback through the view's UI queue after the current
					// work; variant 0 follows a result of 200 and variant 1 any other value.
					webView.post(new TabCallbackRunnable(this, 0));
				} else {
					webView.post(new TabCallbackRunnable(this, 1));
				}
				break;
		}
	}

	@Override
	public final void onHook() {
			// Relies on searchView, which onCreate assigns only when the database file exists.
			searchView.hideKeyboard();

	}

	/**
	 * Initializes view.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_basket_tab1);
		super.onCreate(savedInstanceState);
		this.activity = this;
		header = (HeaderView) findViewById(R.id.imglist_caption);

		// check beldenix timetable
		String timetable = AppConstants.strings.lookupText("TIMETABLE_BASKET").substring(0, 1);
		if ("B".equals(timetable) || "S".equals(timetable)) {// 수강신청 일정 타임테이블 보이게
			header.getHeaderTimetable().setVisibility(View.VISIBLE);
			header.setBeldenixGbn(timetable);
		}
		// Get database connection
		String dbPath = getFilesDir().getAbsolutePath() + "/sqlite.db";
		File file = new File(dbPath);
		// Show error message if data does not exist, or load data if exists
		if (!file.exists()) {
			NotifyDialog dialog = NotifyDialog.create(this,
					AppConstants.messages.getText("alert_msg_03"));
			dialog.showIfAllowed();
			dialog.cancelListener =
					new ActionListener(2, this);
		} else {
			getApplicationContext();
			database = new DatabaseHelper(dbPath);
			adapter = new IndexedSectionAdapter(activity);
			webView = (WebView) findViewById(R.id.web_basket_tab1);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new Tab1Bridge(this), "swit");
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			// A transparent background lets the layout behind the WebView show through.
			webView.setBackgroundColor(Color.TRANSPARENT);
			WebViewSetup.setChromeClient(webView);
			BrowserWebViewClient webClient = new BrowserWebViewClient(this, this);
			webView.setWebViewClient(webClient);
			listView = (ListView) findViewById(R.id.list_basket_tab1);
			listView.setSelector(FileUtils.getListSelector());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			searchView = (SearchView) findViewById(R.id.search_in_basket);
			// setup search view
			ActionDispatcher configTable = AppConstants.configTable;
			String buttonKey = configTable.translate("buttonKey");
			// A key such as X3 yields the suffix _3, so the key needs at least two characters. An
			// empty or missing key keeps whatever suffix is already stored in the shared
			// AppConstants.backSuffix.
			if (buttonKey != null && !"".equals(buttonKey))
				AppConstants.backSuffix = "_"
						+ buttonKey.substring(1, 2);
			// The search order is looked up under searchSeq combined with that suffix, and the
			// same suffix is handed to the search view.
			String searchInstruction = configTable.translateWithSuffix("searchSeq", AppConstants.backSuffix);
			searchView.applySettings(searchInstruction, AppConstants.backSuffix);
			searchView.setSearchActionListener(new SharedCallback(4, this));
			loadingView = ((RequestLoadingView) findViewById(R.id.tab_1_list_loading_view));
			loadingView.setState(0);
			indexView = (IndexView) findViewById(R.id.tab_0_index_view);
			indexView
					.setOnIndexTouchListener(new ListenerDispatcher(3, this));
			// The first search starts only after every view and listener above is in place.
			searchView.search();
		}
	}

	@Override
	public final void onDestroy() {
		// As on the web screens, the view is cleared and then destroyed, which also lets go of the
		// bridge that holds this activity.
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
		}
		super.onDestroy();
	}
}
