/*
 * A native list tab that fills a list adapter from a server reply. onCreate builds a
 * CourseListAdapter over an items list this activity owns. When QuaviFenClient.ready is set, it
 * also writes slot 1 of several comma-separated settings into the client's static session fields.
 * It then starts a request whose reply goes to Tab2ResponseHandler. The static loadBeldenixList
 * lets other code fetch the list again for a given activity. It moves the loading view to stage 1
 * before the request and to stage 3 if the request cannot be built. onDestroy clears the items
 * after the base teardown.
 */
package kr.co.rennovel.common.activity.core;

import app.hybrid.CourseListAdapter;
import app.hybrid.Tab2ResponseHandler;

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

public class CoreActivityTab2 extends BaseActivity implements ActivityHooks {
	
	public CoreActivityTab2 activity;
	
	public HeaderView headerView;
	public RequestLoadingView loadingView;
	public ListView listView;
	
	public CourseListAdapter adapter;
	
	public ArrayList items;
	public CourseList courseList;
	
	public QuaviFenClient quaviFenClient;
	
	/**
	 * Read from the message table once per instance when it is constructed; loadContent shows it.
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
		setContentView(R.layout.layout_core_tab2);
		super.onCreate(savedInstanceState);
		activity = this;	
		
		headerView = (HeaderView)findViewById(R.id.headerView);
		// This tab reads the character at index 1 of TIMETABLE_SEARCH, so that string needs at
		// least two characters; only "B" or "S" shows the timetable header and passes the letter
		// on.
		String timetableSearchGbn = AppConstants.strings.lookupText("TIMETABLE_SEARCH").substring(1, 2);
		if("B".equals(timetableSearchGbn)||"S".equals(timetableSearchGbn)) {
			headerView.getHeaderTimetable().setVisibility(android.view.View.VISIBLE);
			headerView.setBeldenixGbn(timetableSearchGbn);
		}
		
		quaviFenClient	= new QuaviFenClient(activity);
		
		items		= new ArrayList();
		listView	= (ListView)findViewById(R.id.listView);	
		loadingView	= (RequestLoadingView)findViewById(R.id.loadingView);	
		
		
		// The last argument is 0 here, 1 in the Tab3 screen and 2 in Tab4.
		adapter		= new CourseListAdapter(activity, R.layout.item_list5, items, 0);	
		
		// The activity reference and row layout are also set on the public fields after
		// construction.
		adapter.activityRef = this;
		adapter.layoutResId = R.layout.item_list5;
		listView.setAdapter(adapter);
		
		
		// The session fields are static, so they are shared by every client; each tab overwrites
		// them with its own slot when it is created.
		if (QuaviFenClient.ready) {

			// Takes the token at index 1 of each comma-separated setting; the Tab3 and Tab4
			// screens take indexes 2 and 3.
			QuaviFenClient.sessionIp = FileUtils.getToken(AppConstants.strings.lookupText("nfSidSearch"), 1, ",");
			QuaviFenClient.sessionPort = FileUtils.getToken(AppConstants.strings.lookupText("nfAidSearch"), 1, ",");
			QuaviFenClient.sessionTag =  FileUtils.getToken(AppConstants.strings.lookupText("nfBidSearch"), 1, ",");
			QuaviFenClient.sessionPath = SessionHolder.getInstance().getUserSession().quaviFenPath;
			
			String nfChk = AppConstants.strings.lookupText("nfPageSearch");
			// The client stays enabled unless index 1 of nfPageSearch is 'N'; a null or
			// one-character value leaves it enabled, and "YNY" disables it.
			if (nfChk == null || nfChk.length() <= 1 || nfChk.charAt( 1 ) != 'N') {
				quaviFenClient.enabled = true;
			} else {
				quaviFenClient.enabled = false;
			}
			
		}
		// The first request always starts, whether or not QuaviFenClient is ready.
		quaviFenClient.startRequest(new Tab2ResponseHandler(this));
	}
	
	/******************************************************************************************************
	* Mothod    : onDestroy
	* 설명      : onDestroy
	* 매개변수  : 없음
	******************************************************************************************************/
	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		// The item list is emptied only after the base class has torn down.
		items.clear();
	}
	
	/******************************************************************************************************
	* Mothod    : loadBeldenixList
	* 설명      : 장바구니 리스트 출력
	* 매개변수  : CoreActivityTab2 activity
	* 반환값    : void
	******************************************************************************************************/
	public static void loadBeldenixList(CoreActivityTab2 activity) {
		
		//* Request Loading View
		activity.loadingView.setState(1);
		
		// This lookup is outside the try, so an exception from it goes to the caller instead of
		// reaching the failure handling below.
		ServerConnection connection	= SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		
		try {
			// On any failure the progress view is dismissed, the loading view shows its failure
			// stage and no request is sent.
			String targetUrl = DeviceUrlBuilder.buildUrl(connection, "/basket?attribute=beldenixList");
			
			// Each call makes a new fetcher, and a new handler bound to the given activity
			// receives the reply.
			new RemoteFetcher(0).request(targetUrl, new Tab2ResponseHandler(activity));
		} catch (Exception e) {
			activity.dismissProgress();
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
