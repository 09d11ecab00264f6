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
import app.beldenix.ItemListAdapter;
import app.beldenix.Tab4RemoveCallback;
import app.beldenix.Tab4ResponseListener;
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
 * List tab for the enrolment screen. It loads lectures into the adapter and shows the credit and
 * unit totals in the header title.
 */
public class BeldenixActivityTab4 extends BaseActivity implements ActivityHooks
{
	public HeaderView header;
	public String title;
	public RequestLoadingView loadingView;
	public QuaviFenClient quaviFenClient;
	public BeldenixActivityTab4 activity;
	public ItemListAdapter adapter;
	public ArrayList lectures;
	public ListView listView;
	public CourseList courseList;
	public final String bunbanYn = AppConstants.strings.lookupText(
			"bunbanYN");

	/**
	 * The title falls back to the plain text when the adapter is empty, or when any item lacks
	 * credit or unit count. The null check clears valid and stops the loop. A credit or unit value
	 * that fails to parse adds nothing, but still counts as valid. For example, credits "3" and
	 * "1.5" give "4.5", since "#.##" drops trailing zeros.
	 */
	public final void updateTitle()
	{
		title = AppConstants.messages.getText("title_beldenix");
		String titleBeldenixCreditUnit = AppConstants.messages
				.getText("title_beldenix_credit_unit");
		String credit;
		String unitCnt;

		// 모든 강의의 학점/단위 정보가 있을 때만 합계를 표시한다.
		boolean valid = false;
		float creditSum = 0.0f;
		int unitSum = 0;
		for (int i = 0, cnt = adapter.getCount(); i < cnt; i++)
		{
			credit = ((CourseItem) adapter.getItem(i)).credit;
			unitCnt = ((CourseItem) adapter.getItem(i)).unitCount;
			if (credit == null || unitCnt == null)
			{
				// One item without data hides the totals, even if earlier items had values.
				valid = false;
				break;
			}
			try
			{
				unitSum += FileUtils.parseInt(unitCnt);
			} catch (Exception e)
			{
			}
			try
			{
				creditSum += Float.parseFloat(credit);
			} catch (Exception e)
			{
			}
			valid = true;
		}

		DecimalFormat df = new DecimalFormat("#.##");
		if (valid)
		{
			title = titleBeldenixCreditUnit.replace("[CREDIT]",
					df.format(creditSum))
					.replace("[UNIT_CNT]", unitSum + "");
		}
		// The header is redrawn here, so every title change needs this call to become visible.
		loadContent();
	}

	/**
	 * Stage 1 puts the loading view into its in-progress state before the request starts. The
	 * response goes to Tab4ResponseListener, which works on this activity.
	 */
	public static void loadBeldenixList(BeldenixActivityTab4 activity)
	{
		activity.loadingView.setState(1);

		ServerConnection conn = SessionHolder.getInstance().getConnectionInfo()
				.getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		try
		{
			String url = DeviceUrlBuilder.buildUrl(conn, "/beldenix?attribute=beldenixList");
			url += "&beldenixGbn=S";
			RemoteFetcher rs = new RemoteFetcher(0);
			rs.request(url, new Tab4ResponseListener(activity));

		} catch (Exception e)
		{
			// On failure the loading view shows its failure stage, as for a missing reply.
			activity.loadingView.setState(3);
			e.printStackTrace();
		}
	}

	/**
	 * The loading overlay is hidden here only when building or sending the request throws. On
	 * success, hiding it is left to Tab4RemoveCallback.
	 */
	public static void deleteBeldenix(BeldenixActivityTab4 activity, CourseItem item,
			String bunban)
	{
		activity.showProgress();
		ServerConnection conn = SessionHolder.getInstance().getConnectionInfo()
				.getConnection(SessionHolder.getInstance().getUserSession().siteCode);
		try
		{
			String url = DeviceUrlBuilder.buildUrl(conn, "/beldenix?attribute=beldenixDelete")
					+ "&lectCd=" + BaseActivity.encodeUrlParam(item.code);
			if (bunban != null)
			{
				url += "&bunban=".concat(bunban);
			}
			new HttpPostRequest(0).request(url,
					new Tab4RemoveCallback(activity, item, bunban));
		} catch (Exception e)
		{
			activity.dismissProgress();
			e.printStackTrace();
		}
	}

	/**
	 * This uses the token at position 4 of each comma-separated QuaviFen setting, and character 4
	 * of nfPageBeldenix. loadBeldenixPage uses position 2 of the same settings. A 'N' at that
	 * character turns the queue off for this action. When QuaviFenClient.ready is false, the
	 * previous static values and the enabled flag are reused as they are.
	 */
	public final void requestDelete(CourseItem item, String bunban)
	{
		// 넷퍼넬SDK 를 초기화 한다.
		if (QuaviFenClient.ready)
		{
			// 넷퍼넬 정보 변수 생성
			QuaviFenClient.sessionIp = FileUtils
					.getToken(AppConstants.strings.lookupText(
							"nfSidBeldenix"), 4, ",");
			QuaviFenClient.sessionPort = FileUtils
					.getToken(AppConstants.strings.lookupText(
							"nfAidBeldenix"), 4, ",");
			QuaviFenClient.sessionTag = FileUtils
					.getToken(AppConstants.strings.lookupText(
							"nfBidBeldenix"), 4, ",");
			QuaviFenClient.sessionPath = SessionHolder.getInstance()
					.getUserSession().quaviFenPath;

			String page = AppConstants.strings.lookupText("nfPageBeldenix");
			if (page != null && page.length() > 4 && page
					.charAt(4) == 'N')
			{
				// 해당 기능 비활성화
				quaviFenClient.enabled = false;
			} else
			{
				quaviFenClient.enabled = true;
			}
		}
		// The request starts even when the SDK is not ready.
		quaviFenClient.startRequest(new Tab4RemoveCallback(this, item, bunban));
	}

	/**
	 * This is the same setup as requestDelete, but it reads position 2 of each setting for the
	 * list page. The result is handed to Tab4ResponseListener.
	 */
	public final void loadBeldenixPage()
	{
		// 넷퍼넬SDK 를 초기화 한다.
		if (QuaviFenClient.ready)
		{
			// 넷퍼넬 정보 변수 생성
			QuaviFenClient.sessionIp = FileUtils
					.getToken(AppConstants.strings.lookupText(
							"nfSidBeldenix"), 2, ",");
			QuaviFenClient.sessionPort = FileUtils
					.getToken(AppConstants.strings.lookupText(
							"nfAidBeldenix"), 2, ",");
			QuaviFenClient.sessionTag = FileUtils
					.getToken(AppConstants.strings.lookupText(
							"nfBidBeldenix"), 2, ",");
			QuaviFenClient.sessionPath = SessionHolder.getInstance()
					.getUserSession().quaviFenPath;

			String page = AppConstants.strings.lookupText("nfPageBeldenix");
			if (page != null && page.length() > 2 && page
					.charAt(2) == 'N')
			{
				// 해당 기능 비활성화
				quaviFenClient.enabled = false;
			} else
			{
				quaviFenClient.enabled = true;
			}
		}
		quaviFenClient.startRequest(new Tab4ResponseListener(this));
	}

	@Override
	public final void onActivityResult(int reqCode, int retCode, Intent intent)
	{
		super.onActivityResult(reqCode, retCode, intent);
		// Result code 2 means the list must be rebuilt. A new list and adapter replace the old
		// ones before reloading, so stale rows are not shown.
		if (retCode == 2)
		{
			// 목록 갱신
			lectures = new ArrayList();
			adapter = new ItemListAdapter(this, this, lectures);
			listView.setAdapter(adapter);

			loadBeldenixPage();
		}
	}

	@Override
	public final void onBackPressed()
	{
		// Back is ignored while a QuaviFen request is still in flight.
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
		HeaderView header = (HeaderView) findViewById(R.id.mt_header_layout);
		header.showTitle(title, true, false);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_beldenix_tab4);
		super.onCreate(savedInstanceState);

		header = (HeaderView) findViewById(R.id.mt_header_layout);
		final SessionHolder sessionHolder = SessionHolder.getInstance();
		final ServerConnection conn = sessionHolder.getConnectionInfo()
				.getConnection(sessionHolder.getUserSession().siteCode);

		String timeBeldenixConfig = AppConstants.strings.lookupText(
				"TIMETABLE_BELDENIX");
		// TIMETABLE_BELDENIX must have at least four characters, or this throws. Its fourth
		// character turns on the timetable button when it is "B" or "S".
		String timeBeldenixPermit = timeBeldenixConfig.substring(3, 4);
		// 시간표 구현
		if ("B".equals(timeBeldenixPermit) || "S".equals(timeBeldenixPermit))
		{
			header.getHeaderTimetable().setVisibility(View.VISIBLE);
			header.setBeldenixGbn(timeBeldenixPermit);
		}

		activity = this;
		// Tab4 수강신청페이지 용 넷퍼넬 시작코드
		quaviFenClient = new QuaviFenClient(activity);
		lectures = new ArrayList();
		listView = (ListView) findViewById(R.id.tab4_listview);
		loadingView = (RequestLoadingView) findViewById(R.id.tab4_request_loading_view);
		adapter = new ItemListAdapter(this, activity, lectures);
		listView.setAdapter(adapter);
		loadBeldenixPage();
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// The list is emptied after super.onDestroy, so the adapter keeps its data until then.
		lectures.clear();
	}
}
