/*
 * Shows the details of one lecture in a native list. onCreate reads CODE, upperName and
 * selectParam from the Intent and builds a LectureListAdapter over a fresh items list. When
 * QuaviFenClient is ready, it configures the client from string settings, then starts it with
 * DetailCallbacks. The static loadDetail sends the lectureDetail request for a given screen, sets
 * its loading view and hands the reply to DetailCallbacks.
 */
package kr.co.rennovel.common.activity.core;

import app.hybrid.DetailCallbacks;
import app.hybrid.LectureListAdapter;

import app.util.FileUtils;

import app.model.CourseList;

import app.model.ServerConnection;

import app.remote.RemoteFetcher;

import app.quavifen.QuaviFenClient;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;

public class CoreActivityTab1Detail extends BaseActivity {
	public ListView listView;
	/**
	 * Built in onCreate over the items list, which onDestroy clears.
	 */
	public LectureListAdapter adapter; 
	public CoreActivityTab1Detail activity;
	public String code;
	public String upperName;
	public ArrayList items;
	public CourseList courseList;
	public RequestLoadingView loadingView;
	public String selectParam;
	/**
	 * Becomes true only when lectPlanYN is exactly "Y".
	 */
	public boolean lectPlanEnabled = false;
	public QuaviFenClient quaviFenClient;
	public final String bunbanYn = AppConstants.strings.lookupText("bunbanYN");
	public final String lectPlanYN = AppConstants.strings.lookupText("lectPlanYN");
	
	@Override
	public final void loadContent() {
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		// A non-empty upperName from the Intent becomes the title; otherwise title_core is shown.
		if (upperName != null && !"".equals(upperName)) {
			headerView.showTitle(upperName, true, false);
		} else {
			headerView.showTitle(AppConstants.messages.getText("title_core"), true, false);
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_core_tab2);
		super.onCreate(savedInstanceState);
		activity = this;
		quaviFenClient = new QuaviFenClient(activity);
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		this.code = getIntent().getExtras().getString("CODE");
		this.upperName = getIntent().getExtras().getString("upperName");
		selectParam = getIntent().getExtras().getString("selectParam");
		this.items = new ArrayList();
		listView = (ListView) findViewById(R.id.listView);
		this.loadingView = (RequestLoadingView) findViewById(R.id.loadingView);
		this.adapter = new LectureListAdapter(activity, this, this.items);
		listView.setAdapter(adapter);
		SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		if (lectPlanYN != null && lectPlanYN.equals("Y")) { lectPlanEnabled = true;	}
		// These session settings are static fields, so they are shared by every QuaviFenClient in
		// the process, not only this screen's.
		if (QuaviFenClient.ready) {
			String strValue = AppConstants.strings.lookupText("nfSidSearch");
			// Token 0 of each comma-separated setting is used; the path comes from the user
			// session instead.
			QuaviFenClient.sessionIp = FileUtils.getToken(strValue, 0, ",");
			QuaviFenClient.sessionPort = FileUtils.getToken(AppConstants.strings.lookupText("nfAidSearch"), 0, ",");
			QuaviFenClient.sessionTag = FileUtils.getToken(AppConstants.strings.lookupText("nfBidSearch"), 0, ",");
			QuaviFenClient.sessionPath = SessionHolder.getInstance().getUserSession().quaviFenPath;
			strValue = AppConstants.strings.lookupText("nfPageSearch");
			// A value starting with 'N' turns the client off; anything else, including an empty or
			// null value, turns it on, e.g. "N,Y" disables it and "Y" enables it.
			if (strValue != null && strValue.length() > 0 && strValue.charAt(0) == 'N') quaviFenClient.enabled = false;
			else quaviFenClient.enabled = true;
		}
		// startRequest runs even when ready is false and the block above was skipped.
		quaviFenClient.startRequest(new DetailCallbacks(activity));
	}
	
	public static void loadDetail(CoreActivityTab1Detail detail) {
		// State 1 is set before the request is built, and state 3 if building it throws.
		detail.loadingView.setState(1);
		ServerConnection server = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		try {
			String targetUrl = DeviceUrlBuilder.buildUrl(server, "/core?attribute=lectureDetail");
			// Both values are passed through encodeUrlParam before being appended.
			targetUrl += "&lectCd=" + encodeUrlParam(detail.code);
			targetUrl += "&selectParam=" + encodeUrlParam(detail.selectParam);
			// RemoteFetcher(0) sends the request, and the reply goes to a new DetailCallbacks for
			// the same screen.
			RemoteFetcher remote = new RemoteFetcher(0);
			remote.request(targetUrl, new DetailCallbacks(detail));
		} catch (Exception e) {
			detail.loadingView.setState(3);
			e.printStackTrace();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The items list is cleared only after the base class has torn down.
		items.clear();
	}
}
