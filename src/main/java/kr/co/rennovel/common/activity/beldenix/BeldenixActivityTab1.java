package kr.co.rennovel.common.activity.beldenix;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.model.CourseItem;
import app.model.CourseList;
import app.model.ServerConnection;
import hooks.ActivityHooks;
import app.quavifen.QuaviFenClient;
import app.remote.HttpPostRequest;
import app.remote.RemoteFetcher;
import app.beldenix.BeldenixRequestCallback;
import app.beldenix.BeldenixTab1Listener;
import app.beldenix.ImageLoader;
import app.beldenix.ItemListAdapter;
import app.util.FileUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;

/**
 * [수강신청] - 장바구니 신청: the basket list, each row registered with its own buttons.
 */
public class BeldenixActivityTab1 extends BaseActivity implements ActivityHooks
{
	public BeldenixActivityTab1 self;
	public HeaderView header;
	public String title;
	public RequestLoadingView loadingView;
	public QuaviFenClient quaviFenClient;
	public ItemListAdapter adapter;
	public ArrayList lectures;
	public ListView listView;
	public CourseList courseList;
	public View contentView;
	public CourseItem selectedCourse;
	public String selectedBunban, selectedExtra, extra, ticket, pendingTicket;
	public final String bunbanYn = AppConstants.strings.lookupText("bunbanYN");

	/**
	 * As BeldenixActivityTab4.updateTitle: the credit and unit sums show only when every row has
	 * both.
	 */
	public final void updateTitleWithCredits()
	{
		title = AppConstants.messages.getText("title_beldenix");
		// Starts false so an empty basket keeps the plain title; a row missing its credit or unit
		// count resets it and ends the loop.
		boolean valid = false;
		float creditSum = 0.0f;
		int unitSum = 0;
		for (int i = 0, cnt = adapter.getCount(); i < cnt; i++)
		{
			CourseItem item = (CourseItem) adapter.getItem(i);
			if (item.credit == null || item.unitCount == null)
			{
				valid = false;
				break;
			}
			// Example: rows with credits "3" and "1.5" and units "2" and "1" give a title with
			// "4.5" and "3"; "#.##" prints 3.0 as "3".
			unitSum += FileUtils.parseInt(item.unitCount);
			try
			{
				// A credit that does not parse adds nothing, yet the row still counts as complete.
				creditSum += Float.parseFloat(item.credit);
			} catch (Exception e)
			{
			}
			valid = true;
		}
		if (valid)
		{
			title = AppConstants.messages.getText("title_beldenix_credit_unit")
					.replace("[CREDIT]", new DecimalFormat("#.##").format(creditSum))
					.replace("[UNIT_CNT]", unitSum + "");
		}
		// The title is shown even when the sums are left out.
		loadContent();
	}

	public static void loadBeldenixList(BeldenixActivityTab1 activity)
	{
		activity.loadingView.setState(1);
		ServerConnection conn = SessionHolder.getInstance().getConnectionInfo()
				.getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		try
		{
			String url = DeviceUrlBuilder.buildUrl(conn, "/beldenix?attribute=basketList");
			new RemoteFetcher(0).request(url, new BeldenixTab1Listener(activity));
		} catch (Exception e)
		{
			// State 3 replaces the state 1 set above when the URL cannot be built.
			activity.loadingView.setState(3);
			e.printStackTrace();
		}
	}

	/**
	 * Registered rows stay in the basket list with their buttons disabled ("D").
	 */
	public static void saveBeldenix(BeldenixActivityTab1 activity, CourseItem item, String bunban,
			String extra)
	{
		activity.showProgress();
		ServerConnection conn = SessionHolder.getInstance().getConnectionInfo()
				.getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		try
		{
			String url = DeviceUrlBuilder.buildUrl(conn, "/beldenix?attribute=beldenixSave")
					+ "&lectCd=" + BaseActivity.encodeUrlParam(item.code);
			if (bunban != null)
			{
				url += "&bunban=" + bunban;
			}
			// The extra string is appended as it is, so it must carry its own "&" separators and
			// encoding.
			if (extra != null)
			{
				url += extra;
			}
			// The ticket is set only after a passed macro check, in onActivityResult.
			if (activity.ticket != null)
			{
				url += "&ticket=" + activity.ticket;
			}
			new HttpPostRequest(0).request(url,
					new BeldenixRequestCallback(activity, item, bunban, extra, "D"));
		} catch (Exception e)
		{
			activity.dismissProgress();
			e.printStackTrace();
		}
	}

	/**
	 * Token 0 of the QuaviFen settings gates the list, token 3 the save (as on the detail screen).
	 */
	public final void startQueue(int index)
	{
		// When the client is not ready, the session fields keep whatever values they last held.
		if (QuaviFenClient.ready)
		{
			// The three settings are comma lists; index picks the same position in each.
			QuaviFenClient.sessionIp = FileUtils.getToken(AppConstants.strings.lookupText("nfSidBeldenix"), index, ",");
			QuaviFenClient.sessionPort = FileUtils.getToken(AppConstants.strings.lookupText("nfAidBeldenix"), index, ",");
			QuaviFenClient.sessionTag = FileUtils.getToken(AppConstants.strings.lookupText("nfBidBeldenix"), index, ",");
			QuaviFenClient.sessionPath = SessionHolder.getInstance().getUserSession().quaviFenPath;
			String page = AppConstants.strings.lookupText("nfPageBeldenix");
			// The queue is turned off only by an 'N' at this index; a missing or shorter page
			// string leaves it on.
			quaviFenClient.enabled = !(page != null && page.length() > index && page.charAt(index) == 'N');
		}
	}

	public final void applyCourse(CourseItem item, String bunban, String extra)
	{
		// The save token must be set before the request is queued.
		startQueue(3);
		// The save's row, section and extra travel in this object's fields to the queue.
		ImageLoader saveRequest = new ImageLoader();
		saveRequest.owner = this;
		saveRequest.context = item;
		saveRequest.view = bunban;
		saveRequest.config = extra;
		quaviFenClient.startRequest(saveRequest);
	}

	public final void openReBeldenix(CourseItem item, String bunban)
	{
		Intent intent = new Intent(self, BeldenixActivityReBeldenixWeb.class);
		intent.putExtra("lectCd", BaseActivity.encodeUrlParam(item.code));
		intent.putExtra("bunban", bunban);
		// Sends the activity's extra field, not a parameter.
		intent.putExtra("extra", extra);
		startActivity(intent);
	}

	@Override
	public final void onActivityResult(int reqCode, int retCode, Intent intent)
	{
		super.onActivityResult(reqCode, retCode, intent);
		// The macro check passed: the save is sent again with the pending ticket.
		if (retCode == 1)
		{
			if (FileUtils.parseInt(intent.getStringExtra("result")) == 200)
			{
				// The pending ticket is used only on a 200 result; anything else clears the
				// ticket, so the next save goes without one.
				ticket = pendingTicket;
				// Retries with the row and section kept in the selected fields.
				applyCourse(selectedCourse, selectedBunban, selectedExtra);
			} else
			{
				ticket = null;
			}
		}
	}

	@Override
	public final void onBackPressed()
	{
		// Back is ignored while the queue is busy.
		if (!quaviFenClient.isIdle())
		{
			return;
		}
		super.onBackPressed();
	}

	@Override
	public final void onHook()
	{
	}

	@Override
	public final void loadContent()
	{
		header.showTitle(title, true, false);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Shares the tab 4 layout and its view ids.
		setContentView(R.layout.activity_beldenix_tab4);
		super.onCreate(savedInstanceState);
		self = this;
		header = (HeaderView) findViewById(R.id.mt_header_layout);
		title = AppConstants.messages.getText("title_beldenix");
		// This screen reads the first character of the setting, so the setting needs at least one
		// character.
		String timeBeldenixPermit = AppConstants.strings.lookupText("TIMETABLE_BELDENIX").substring(0, 1);
		if ("B".equals(timeBeldenixPermit) || "S".equals(timeBeldenixPermit))
		{
			header.getHeaderTimetable().setVisibility(View.VISIBLE);
			header.setBeldenixGbn(timeBeldenixPermit);
		}
		quaviFenClient = new QuaviFenClient(this);
		lectures = new ArrayList();
		listView = (ListView) findViewById(R.id.tab4_listview);
		loadingView = (RequestLoadingView) findViewById(R.id.tab4_request_loading_view);
		adapter = new ItemListAdapter(this, this, lectures);
		listView.setAdapter(adapter);
		// Token 0 must be set before the list request is queued.
		startQueue(0);
		quaviFenClient.startRequest(new BeldenixTab1Listener(this));
	}
}
