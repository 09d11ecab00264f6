/*
 * Shows a sub-list screen whose inputs all arrive as intent extras: a code, a parent name used as
 * the header title, a table code, an optional select parameter and a search mode. onCreate reads
 * these and checks that the local SQLite file exists in the app's files directory. It then wires a
 * list view to an indexed section adapter, an index strip and a search view, and finally starts
 * the first search. The search view and index strip report back to this activity through
 * dispatcher objects that hold it. The front suffix written into shared AppConstants state selects
 * which search settings are read.
 */
package kr.co.rennovel.common.activity.core;

import app.hybrid.ItemClickHandler;

import app.lecture.list.IndexedSectionAdapter;

import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;

import R.NotifyDialog;

import app.login.DatabaseHelper;

import search.SearchMode;

import app.util.FileUtils;

import app.core.AppConstants;
import app.core.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;
import kr.co.rennovel.common.view.SearchViewSub;
import kr.co.rennovel.lib.view.IndexView;

public class CoreActivityTab1Sub extends BaseActivity {
	
	/**
	 * Set to this same instance in onCreate, so helpers and dispatchers holding the activity can
	 * reach its public fields.
	 */
	public CoreActivityTab1Sub activity;
	public SearchViewSub searchView;
	public IndexedSectionAdapter adapter;
	public ListView listView;
	public IndexView indexView;
	public DatabaseHelper database;
	public RequestLoadingView loadingView;
	
	public String code;
	public String upperName;
	public String tableCode;
	public String selectParam;
	
	public ArrayList items;
	
	/**
	 * Both come from the first two characters of tableCode in onCreate; secondSeq is the parsed
	 * second character plus one, so a second character parsing to 2 gives 3.
	 */
	public int firstDigit;
	public int secondSeq;
	
	public SearchMode searchMode;

	public final String searchJsp = AppConstants.strings.lookupText("searchJSP");
	
	/**
	 * Listener Handler
	 */
	public final ItemClickHandler itemClickListener = new ItemClickHandler(this, 1);		
	
	@Override
	public final void loadContent() {

		//- Header
		HeaderView headerView = (HeaderView)findViewById(R.id.headerView);
		
		// A null or empty parent name falls back to the generic title message.
		if (this.upperName == null || "".equals(this.upperName))
			headerView.showTitle(AppConstants.messages.getText("title_core"), true, false);
		else
			headerView.showTitle(this.upperName, true, false);
	}
	
	/******************************************************************************************************
	* Mothod    : onCreate
	* 설명      : onCreate
	* 매개변수  : Bundle savedInstanceState
	* 반환값    : void
	******************************************************************************************************/
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base class's onCreate runs, so the header and other views
		// already exist by then.
		setContentView(R.layout.layout_core_tab1_sub);
		super.onCreate(savedInstanceState);
		
		
		activity = this;
		
		//- Header
		HeaderView headerView = (HeaderView)findViewById(R.id.headerView);
		
		Intent intent = getIntent();

		// getExtras() must be non-null here; a key that was not passed reads as null.
		code = intent.getExtras().getString("CODE");
		upperName = intent.getExtras().getString("upperName");
		tableCode =  intent.getExtras().getString("tableCode");
		selectParam =  intent.getExtras().getString("selectParam");

		searchMode = (SearchMode) intent.getExtras().get("searchMode");
		
		// fails here when no search mode was passed
		searchMode.name();
		// Without an explicit select parameter the screen code is used in its place.
		if (selectParam == null){
			selectParam = code;
		}
		
		String dbPath = getFilesDir().getAbsolutePath() + "/sqlite.db";
		File file = new File(dbPath);
	
		// Without the local database the screen stops after the dialog: nothing below runs, so database,
		// adapter and the views stay null.
		if (!file.exists()) {
			NotifyDialog dialog = NotifyDialog.create(activity, AppConstants.messages.getText("alert_msg_03"));
			dialog.showIfAllowed();
			dialog.cancelListener = new CallbackDispatcher(4, this);
			return;
		}
		
		getApplicationContext();
		database = new DatabaseHelper(dbPath);
		
		adapter = new IndexedSectionAdapter(activity);
		listView = (ListView)findViewById(R.id.listView);
		listView.setSelector(FileUtils.getListSelector());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);	
		searchView = (SearchViewSub)findViewById(R.id.searchView);
		
		loadingView = (RequestLoadingView)findViewById(R.id.loadingView);
		loadingView.setState(0);
		indexView = (IndexView) findViewById(R.id.indexView);
		
		// tableCode needs at least two characters, or substring throws and the screen does not
		// finish setting up.
		firstDigit = FileUtils.parseInt(tableCode.substring(0,1)); 
		secondSeq = FileUtils.parseInt(tableCode.substring(1,2)) + 1 ; 

		
		//- front suffix from the button key
		String buttonKey = AppConstants.configTable.translate("buttonKey");
		// Only a non-empty key changes the static suffix, to an underscore plus its first
		// character ("K..." gives "_K"); otherwise the value left by earlier code stays.
		if (buttonKey != null && !"".equals(buttonKey)) {
			AppConstants.frontSuffix = "_"  + buttonKey.substring(0,1);
		}
		
		// The suffixed searchSeq setting, the suffix itself, the search mode value and secondSeq
		// together decide how the search view is set up.
		searchView.applySettings( 
				AppConstants.configTable.translateWithSuffix("searchSeq", AppConstants.frontSuffix), 
				AppConstants.frontSuffix,searchMode.value,secondSeq
		);

		searchView.setSearchActionListener(new Dispatcher(2, this));		
		// Visibility is computed from the same mode value, secondSeq and suffix given to the
		// search view, so the index strip and search settings agree.
		indexView.setVisibility(FileUtils.computeVisibility(searchMode.value, secondSeq, AppConstants.frontSuffix));
		indexView.setOnIndexTouchListener(new ActionDispatcher(4, this));
		// The first search starts only after every listener has been attached.
		searchView.search();
	}
}
