/*
 * A native list tab for the fourth position, built like the second and third tabs. It uses index 3
 * of the shared settings, and it inflates the third tab's layout. onCreate sets the header
 * timetable switch and builds a CourseListAdapter in mode 2. When the client is ready, it copies
 * slot 3 of the comma-separated settings into QuaviFenClient's static fields. It then starts a
 * request answered by Tab4ResponseHandler. The static loadTempList refetches the list for a given
 * activity, and onDestroy clears the items.
 */
package kr.co.rennovel.common.activity.core;

import app.hybrid.CourseListAdapter;
import app.hybrid.Tab4ResponseHandler;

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

public class CoreActivityTab4 extends BaseActivity implements ActivityHooks {
	
	public CoreActivityTab4 activity;
	
	public HeaderView headerView;
	public RequestLoadingView loadingView;
	public ListView listView;
	
	public CourseListAdapter adapter;
	
	public ArrayList items;
	public CourseList courseList;
	
	public QuaviFenClient quaviFenClient;
	
	/**
	 * Read once per instance at construction and shown by loadContent.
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
		// Reuses the third tab's layout, which supplies the same header, list and loading view
		// ids.
		setContentView(R.layout.layout_core_tab3);
		super.onCreate(savedInstanceState);
		activity = this;	
		
		//- Header
		headerView = (HeaderView)findViewById(R.id.headerView);
		
		// Index 3 of TIMETABLE_SEARCH, so at least four characters are needed; only "B" or "S"
		// shows the timetable header.
		String timetableSearchGbn = AppConstants.strings.lookupText("TIMETABLE_SEARCH").substring(3, 4);
		if("B".equals(timetableSearchGbn)||"S".equals(timetableSearchGbn)) {
			headerView.getHeaderTimetable().setVisibility(android.view.View.VISIBLE);
			headerView.setBeldenixGbn(timetableSearchGbn);
		}
		
		quaviFenClient	= new QuaviFenClient(activity);
		
		items		= new ArrayList();
		listView	= (ListView)findViewById(R.id.listView);	
		loadingView	= (RequestLoadingView)findViewById(R.id.loadingView);	
		
		// Mode 2 is this tab's setting; Tab2 passes 0 and Tab3 passes 1.
		adapter		= new CourseListAdapter(activity, R.layout.item_list5, items, 2);
		adapter.activityRef = this;
		adapter.layoutResId = R.layout.item_list5;
		listView.setAdapter(adapter);
		
		// The static fields are shared across clients; creating this tab replaces the values
		// another tab wrote.
		if (QuaviFenClient.ready) {

			// Token index 3 of each comma-separated setting, the fourth entry.
			QuaviFenClient.sessionIp = FileUtils.getToken(AppConstants.strings.lookupText("nfSidSearch"), 3, ",");
			QuaviFenClient.sessionPort = FileUtils.getToken(AppConstants.strings.lookupText("nfAidSearch"), 3, ",");
			QuaviFenClient.sessionTag =  FileUtils.getToken(AppConstants.strings.lookupText("nfBidSearch"), 3, ",");
			QuaviFenClient.sessionPath = SessionHolder.getInstance().getUserSession().quaviFenPath;

			String nfChk = AppConstants.strings.lookupText("nfPageSearch");
			// Disabled only when nfPageSearch has a fourth character equal to 'N'; null or shorter
			// values keep it enabled.
			if (nfChk == null || nfChk.length() <= 3 || nfChk.charAt( 3 ) != 'N') {
				quaviFenClient.enabled = true;
			} else {
				quaviFenClient.enabled = false;
			}

		}
		
		quaviFenClient.startRequest(new Tab4ResponseHandler(this));
	}
	
	/******************************************************************************************************
	* Mothod    : onDestroy
	* 설명      : onDestroy
	* 매개변수  : 없음
	******************************************************************************************************/
	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		// The item list is cleared after the base class's teardown.
		items.clear();
	}
	
	/******************************************************************************************************
	* Mothod    : loadTempList
	* 설명      : 임시 리스트 출력
	* 매개변수  : CoreActivityTab4 activity
	* 반환값    : void
	******************************************************************************************************/
	public static void loadTempList(CoreActivityTab4 activity) {
		
		//* Request Loading View
		activity.loadingView.setState(1);
		
		// Outside the try, so an exception from this lookup reaches the caller instead of the
		// catch.
		ServerConnection connection	= SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		
		try {
			String targetUrl = DeviceUrlBuilder.buildUrl(connection, "/core?attribute=tempList");
			
			// A new fetcher and a new handler are created for each call, and the reply goes to the
			// given activity.
			new RemoteFetcher(0).request(targetUrl, new Tab4ResponseHandler(activity));
		} catch (Exception e) {
			// When the URL cannot be built, the loading view goes to stage 3 and no request is
			// sent.
			activity.loadingView.setState(3);
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onHook() {}

	@Override
	public final void loadContent() {
		
		((HeaderView)findViewById(R.id.headerView)).showTitle(creditTitle, true, false);
	}
}
