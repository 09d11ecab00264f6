/*
 * A native list tab built the same way as the second tab, but it reads position 2 of its settings.
 * onCreate sets the header timetable switch from index 2 of TIMETABLE_SEARCH and builds a
 * CourseListAdapter with mode 1. When the client is ready, it writes slot 2 of the comma-separated
 * settings into QuaviFenClient's static fields. It then starts a request answered by
 * Tab3ResponseHandler. The static loadBeldenixList refetches from the server for a given activity.
 * onDestroy clears the owned item list.
 */
package kr.co.rennovel.common.activity.core;

import app.hybrid.CourseListAdapter;
import app.hybrid.Tab3ResponseHandler;

import app.util.FileUtils;

import app.model.CourseList;
import app.model.ServerConnection;

import app.quavifen.QuaviFenClient;

import app.remote.RemoteFetcher;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;

import hooks.ActivityHooks;

public class CoreActivityTab3 extends BaseActivity implements ActivityHooks {
	
	public CoreActivityTab3 activity;
	
	public HeaderView headerView;
	public RequestLoadingView loadingView;
	public ListView listView;
	
	public CourseListAdapter adapter;
	
	public ArrayList items;
	public CourseList courseList;
	
	public QuaviFenClient quaviFenClient;
	
	/**
	 * Read once per instance at construction; loadContent shows it in the header.
	 */
	public String creditTitle = AppConstants.messages.getText("title_core");
	
	/******************************************************************************************************
	* Mothod    : onCreate
	* 설명      : onCreate
	* 매개변수  : Bundle savedInstanceState
	* 반환값    : void
	******************************************************************************************************/
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_core_tab3);
		super.onCreate(savedInstanceState);
		activity = this;
		
		headerView = (HeaderView)findViewById(R.id.headerView);
		// Index 2 of TIMETABLE_SEARCH, so the string needs at least three characters; only "B" or
		// "S" turns on the timetable header.
		String timetableSearchGbn = AppConstants.strings.lookupText("TIMETABLE_SEARCH").substring(2, 3);
		if("B".equals(timetableSearchGbn)||"S".equals(timetableSearchGbn)) {
			headerView.getHeaderTimetable().setVisibility(android.view.View.VISIBLE);
			headerView.setBeldenixGbn(timetableSearchGbn);
		}
		
		quaviFenClient	= new QuaviFenClient(activity);
		
		items		= new ArrayList();
		listView	= (ListView)findViewById(R.id.listView);
		
		loadingView	= (RequestLoadingView)findViewById(R.id.loadingView);
		
		// Mode 1 tells this adapter apart from the Tab2 (0) and Tab4 (2) lists that share the same
		// adapter class and row layout.
		adapter		= new CourseListAdapter(activity, R.layout.item_list5, items, 1);
		adapter.activityRef = this;
		adapter.layoutResId = R.layout.item_list5;
		listView.setAdapter(adapter);
		
		// The static session fields are shared by every client, so this overwrites whatever
		// another tab set last.
		if (QuaviFenClient.ready) {

			// Token index 2 of each comma-separated setting: for "a,b,c" that is "c".
			QuaviFenClient.sessionIp = FileUtils.getToken(AppConstants.strings.lookupText("nfSidSearch"), 2, ",");
			QuaviFenClient.sessionPort = FileUtils.getToken(AppConstants.strings.lookupText("nfAidSearch"), 2, ",");
			QuaviFenClient.sessionTag =  FileUtils.getToken(AppConstants.strings.lookupText("nfBidSearch"), 2, ",");
			QuaviFenClient.sessionPath = SessionHolder.getInstance().getUserSession().quaviFenPath;

			String nfChk = AppConstants.strings.lookupText("nfPageSearch");
			
			// Disabled only when nfPageSearch has a third character equal to 'N'; null, shorter or
			// other values keep the client enabled.
			if (nfChk == null || nfChk.length() <= 2 || nfChk.charAt( 2 ) != 'N') {
				quaviFenClient.enabled = true;
			} else {
				quaviFenClient.enabled = false;
			}
		}
		
		// The first request starts whether or not the client is ready.
		quaviFenClient.startRequest(new Tab3ResponseHandler(this));
	}

	/******************************************************************************************************
	* Mothod    : onDestroy
	* 설명      : onDestroy
	* 매개변수  : 없음
	******************************************************************************************************/
	@Override
	public final void onDestroy() {
		
		super.onDestroy();
		
		// The item list is emptied after the base class has torn down.
		items.clear();
	}

	/******************************************************************************************************
	* Mothod    : loadBeldenixList
	* 설명      : 수강 리스트 출력
	* 매개변수  : CoreActivityTab3 activity
	* 반환값    : void
	******************************************************************************************************/
	public static void loadBeldenixList(CoreActivityTab3 activity) {
		
		//* Request Loading View
		activity.loadingView.setState(1);
		
		// The lookup sits outside the try, so an exception here goes to the caller and not to the
		// catch below.
		ServerConnection connection	= SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		
		// A failure here puts the loading view in its failure stage, as a missing reply does.
		try {
			// Unlike the Tab2 screen, the failure path here does not dismiss a progress dialog.
			String targetUrl = DeviceUrlBuilder.buildUrl(connection, "/beldenix?attribute=beldenixList");
			
			new RemoteFetcher(0).request(targetUrl, new Tab3ResponseHandler(activity));
		} catch (Exception e) {
			activity.loadingView.setState(3);
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onHook() {}

	/**
	 * Shows the title cached in creditTitle.
	 */
	@Override
	public final void loadContent() {
		
		((HeaderView)findViewById(R.id.headerView)).showTitle(creditTitle, true, false);
	}
}
