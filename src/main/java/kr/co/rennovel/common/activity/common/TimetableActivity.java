/*
 * Native timetable screen: it backs a grid with TimetableAdapter and asks the server for a time
 * matrix in the mode given by the beldenixGbn extra. The request goes through ScheduleFetcher with
 * SharedCallback(12, this). A progress indicator is shown before sending, and this class dismisses
 * it only when building the request throws.
 */
package kr.co.rennovel.common.activity.common;

import app.hybrid.ItemClickHandler;

import app.model.ScheduleData;

import app.remote.ScheduleFetcher;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;

import app.model.ServerConnection;

import app.basket.ui.SharedCallback;

import hooks.TimetableAdapter;

public class TimetableActivity extends BaseActivity {
	public Object[] cells;
	public int maxItems = 100;
	public int rows;
	public int columns;
	public int cellWidth;
	public TextView selectedLabel;
	public GridView gridView;
	public TimetableAdapter adapter;
	public ScheduleData schedule;
	public String beldenixGbn;
	public static final int DEFAULT_FLAG = 0;
	
	/**
	 * Grid headers: one blank leading entry, then Monday through Sunday.
	 */
	public final String[] headers = new String[] { "", "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };
	
	@Override
	public final void loadContent() {
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.showTitle(AppConstants.messages.getText("title_timetable"), true, false);
		TextView selectedText = (TextView) findViewById(R.id.text_selected);
		String selectedString = AppConstants.messages.getText("text_selected");
		// A non-empty text_selected_default replaces text_selected; either way a trailing space is
		// added, e.g. "Selected" becomes "Selected ".
		if (!"".equals(AppConstants.messages.getText("text_selected_default"))) selectedString = AppConstants.messages.getText("text_selected_default");
		selectedText.setText(selectedString + " ");
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_timetable);
		super.onCreate(savedInstanceState);
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		selectedLabel = (TextView) findViewById(R.id.text_selected);
		adapter = new TimetableAdapter(this, getApplicationContext());
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		// The mode must be read before loadTimetable runs, because it picks the endpoint.
		beldenixGbn = getIntent().getExtras().getString("beldenixGbn");
		// Taps on grid cells go to ItemClickHandler created with mode 8.
		gridView.setOnItemClickListener(new ItemClickHandler(this, 8));
		loadTimetable();
	}
	
	public final void loadTimetable() {
		showProgress();
		SessionHolder sessionHolder = SessionHolder.getInstance();
		SessionHolder.getInstance().getUserSession();
		ServerConnection server = sessionHolder.getConnectionInfo().getConnection(sessionHolder.getUserSession().siteCode);
		try {
			// "B" requests the basket matrix and any other value, null included, the beldenix one,
			// e.g. "S" gives /beldenix?attribute=timeMatrix&beldenixGbn=S.
			String attr = "B".equals(beldenixGbn) ? "/basket?attribute=timeMatrix" : "/beldenix?attribute=timeMatrix";
			String targetUrl = DeviceUrlBuilder.buildUrl(server, attr);
			targetUrl += "&beldenixGbn=" + beldenixGbn;
			ScheduleFetcher remote = new ScheduleFetcher();
			remote.request(targetUrl, new SharedCallback(12, this));
		} catch (Exception e) {
			e.printStackTrace();
			// When the request is never sent, no callback will arrive, so the progress shown at
			// the start is dismissed here.
			dismissProgress();
		}
	}
}
