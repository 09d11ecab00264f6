/*
 * Shows the detail rows of one lecture and lets the user apply for a section of it. onCreate takes
 * CODE, upperName and selectParam from the intent. onCreate and applyCourse then set the static
 * session fields of QuaviFenClient from beldenix config tokens, choose enabled, and start a
 * request with a Tab3DetailListener or a DetailRequestCallback. The same listener types are handed
 * to the server requests that loadDetail and saveBeldenix build. When an activity started from
 * here returns "200", onActivityResult promotes pendingTicket to ticket and repeats applyCourse.
 * The back key is ignored while the client is busy.
 */
package kr.co.rennovel.common.activity.beldenix;

import app.beldenix.Tab3DetailListener;
import app.beldenix.DetailRequestCallback;
import app.beldenix.ItemListAdapter;

import app.util.FileUtils;

import app.model.CourseList;
import app.model.ServerConnection;

import app.remote.HttpPostRequest;
import app.remote.RemoteFetcher;

import app.quavifen.QuaviFenClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;

import app.core.BaseActivity;
import app.core.AppConstants;
import app.core.SessionHolder;
import app.core.DeviceUrlBuilder;

/**
 * [수강신청] - 수강편람검색 - 교과목 상세
 */
public class BeldenixActivityTab3Detail extends BaseActivity
{
    public BeldenixActivityTab3Detail activity;
    /**
     * Read once at construction, before onCreate, from AppConstants.strings.
     */
    public final String bunbanYn = AppConstants.strings.lookupText("bunbanYN");
    public String code, upperName, selectParam;
    public HeaderView header;
    public RequestLoadingView loadingView;
    public ListView listView;
    public ArrayList items;
    public ItemListAdapter adapter;
    public QuaviFenClient quaviFenClient;
    /**
     * ticket is appended to the save URL only when non-null. pendingTicket becomes ticket only
     * after a "200" result, and any other result clears ticket. The selected fields hold the
     * course that applyCourse repeats.
     */
    public String extra, ticket, pendingTicket, selectedCode, selectedBunban, selectedExtra;
    public CourseList courseList;

    public BeldenixActivityTab3Detail()
    {
        SessionHolder sessionHolder = SessionHolder.getInstance();
        sessionHolder.getConnectionInfo().getConnection(sessionHolder.getUserSession().siteCode);
    }

    @Override
    public void loadContent()
    {
        HeaderView header = (HeaderView) findViewById(R.id.headerView);

        // Falls back to the shared beldenix title when no upperName came with the intent.
        if (upperName == null || "".equals(upperName))
        {
            header.showTitle(AppConstants.messages.getText("title_beldenix"), true, false);
        }
        else
        {
            header.showTitle(upperName, true, false);
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The layout goes in before super.onCreate, so the lookups below find the views of
        // layout_core_tab2.
        this.setContentView(R.layout.layout_core_tab2);
        super.onCreate(savedInstanceState);

        activity = this;
        quaviFenClient = new QuaviFenClient(this);

        String configBeldenix;

        header = (HeaderView) this.findViewById(R.id.headerView);

        configBeldenix = AppConstants.strings.lookupText("TIMETABLE_BELDENIX");
        // The third character of TIMETABLE_BELDENIX controls the header timetable button.
        configBeldenix = configBeldenix.substring(2, 3);

        if ("B".equals(configBeldenix) || "S".equals(configBeldenix))
        {
            header.getHeaderTimetable().setVisibility(View.VISIBLE);
            header.setBeldenixGbn(configBeldenix);
        }

        // A missing extras bundle throws here; selectParam may stay null and is then sent empty
        // in the detail URL.
        code = this.getIntent().getExtras().getString("CODE");
        upperName = this.getIntent().getExtras().getString("upperName");
        selectParam = this.getIntent().getExtras().getString("selectParam");

        items = new ArrayList();

        listView = (ListView) findViewById(R.id.listView);
        loadingView = (RequestLoadingView) findViewById(R.id.loadingView);

        // items starts empty and is handed to ItemListAdapter together with this activity.
        adapter = new ItemListAdapter(this, this, items);
        listView.setAdapter(adapter);

        // The funnel settings are read from the second comma-separated token (index 1), and the
        // second character of nfPageBeldenix is the on/off flag; 'N' turns the funnel off.
        if (QuaviFenClient.ready)
        {
            QuaviFenClient.sessionIp = FileUtils.getToken(AppConstants.strings.lookupText("nfSidBeldenix"), 1, ",");
            QuaviFenClient.sessionPort = FileUtils.getToken(AppConstants.strings.lookupText("nfAidBeldenix"), 1, ",");
            QuaviFenClient.sessionTag = FileUtils.getToken(AppConstants.strings.lookupText("nfBidBeldenix"), 1, ",");
            QuaviFenClient.sessionPath = SessionHolder.getInstance().getUserSession().quaviFenPath;
            String page = AppConstants.strings.lookupText("nfPageBeldenix");
            // For example, "YN" has 'N' at index 1 and disables the client. "YY", a one-character
            // value or null leaves it enabled.
            if (page != null && page.length() > 1 && page.charAt(1) == 'N')
            {
                quaviFenClient.enabled = false;
            }
            else
            {
                quaviFenClient.enabled = true;
            }
        }
        // This always runs: when QuaviFenClient is not ready, quaviFenClient keeps its previous
        // enabled state.
        quaviFenClient.startRequest(new Tab3DetailListener(this));
    }

    public static void loadDetail(BeldenixActivityTab3Detail detail)
    {
        // The loading view switches to state 1 before the request and to state 3 if building the
        // URL or starting the request throws.
        detail.loadingView.setState(1);
        ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
        String reqUrl;
        try
        {
            reqUrl = DeviceUrlBuilder.buildUrl(connInfo, "/core?attribute=lectureDetail");
            // The lecture code and selectParam are URL-encoded.
            reqUrl += "&lectCd=" + BaseActivity.encodeUrlParam(detail.code);
            // beldenixGbn is always sent as S on this request, whatever the header config holds.
            reqUrl += "&beldenixGbn=S";
            reqUrl += "&selectParam=" + BaseActivity.encodeUrlParam(detail.selectParam);

            // The reply goes to a new Tab3DetailListener bound to the same detail activity.
            new RemoteFetcher(0).request(reqUrl, new Tab3DetailListener(detail));
        }
        catch (Exception e)
        {
            detail.loadingView.setState(3);
            e.printStackTrace();
        }
    }

    public void applyCourse(String lectureCode, String bunban, String extraParam)
    {
        if (QuaviFenClient.ready)
        {
            // Saving uses token index 3 and character 3 of nfPageBeldenix, so the save step is gated
            // separately from the detail load, which uses index 1.
            QuaviFenClient.sessionIp = FileUtils.getToken(AppConstants.strings.lookupText("nfSidBeldenix"), 3, ",");
            QuaviFenClient.sessionPort = FileUtils.getToken(AppConstants.strings.lookupText("nfAidBeldenix"), 3, ",");
            QuaviFenClient.sessionTag = FileUtils.getToken(AppConstants.strings.lookupText("nfBidBeldenix"), 3, ",");
            QuaviFenClient.sessionPath = SessionHolder.getInstance().getUserSession().quaviFenPath;
            String page = AppConstants.strings.lookupText("nfPageBeldenix");
            // Index 3 must exist for the check; for example, "YYYN" disables the client, while a
            // value of three characters or fewer enables it.
            if (page != null && page.length() > 3 && page.charAt(3) == 'N')
            {
                quaviFenClient.enabled = false;
            }
            else
            {
                quaviFenClient.enabled = true;
            }
        }
        quaviFenClient.startRequest(new DetailRequestCallback(this, lectureCode, bunban, extraParam));
    }

    public static void saveBeldenix(BeldenixActivityTab3Detail detail, String lectureCode, String bunbanCode, String extraParam)
    {
        // The progress display opened here is dismissed only in the catch below when building the
        // request fails. Otherwise its end is left to the callback path.
        detail.showProgress();
        ServerConnection connInfo = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
        String reqUrl;
        try
        {
            reqUrl = DeviceUrlBuilder.buildUrl(connInfo, "/beldenix?attribute=beldenixSave");
            reqUrl += "&lectCd=" + BaseActivity.encodeUrlParam(lectureCode);
            if (bunbanCode != null)
            {
                // bunban is appended as given, without encodeUrlParam, unlike lectCd.
                reqUrl += "&bunban=" + bunbanCode;
            }
            if (extraParam != null)
            {
                // extraParam is appended raw, so it must carry its own separators. For example,
                // lectureCode encoded as L, bunban "01", a null extraParam and a null ticket end
                // the URL with &lectCd=L&bunban=01.
                reqUrl += extraParam;
            }
            if (detail.ticket != null)
            {
                reqUrl += "&ticket=" + detail.ticket;
            }
            // Sent as an HttpPostRequest. DetailRequestCallback receives the same lecture, bunban
            // and extra values that built the URL.
            new HttpPostRequest(0).request(reqUrl, new DetailRequestCallback(detail, lectureCode, bunbanCode, extraParam));
        }
        catch (Exception e)
        {
            detail.dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        // items is cleared after the base teardown. It is created in onCreate, so an activity that
        // failed before that point would throw here.
        super.onDestroy();
        items.clear();
    }


    @Override
    public void onBackPressed()
    {
        // While the client reports that it is not idle, the back key is swallowed and the activity
        // stays open.
        boolean isIdle = quaviFenClient.isIdle();
        if (!isIdle)
        {
            return;
        }
        super.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1)
        {
            //-- 결과가 있다.
            String paramResult = data.getStringExtra("result");

            // A "200" result promotes pendingTicket to ticket and resubmits the course held in
            // selectedCode, selectedBunban and selectedExtra. Any other result drops the ticket
            // without resubmitting.
            if (FileUtils.parseInt(paramResult) == 200)
            {
                this.ticket = pendingTicket; //-- 파라미터로 넘어가는 ticket 정보
                applyCourse(selectedCode, selectedBunban, selectedExtra);
            }
            else
            {
                this.ticket = null;
            }
        }
    }

    public void openReBeldenix(String lectureCode, String bunban)
    {
        // Only lectCd is encoded before it goes into the intent; bunban and the extra field go in
        // as they are. If encoding throws, the exception is dropped and the activity starts with
        // none of the three extras, since lectCd is put first.
        Intent intent = new Intent(activity, BeldenixActivityReBeldenixWeb.class);
        try
        {
            String lectCd = BaseActivity.encodeUrlParam(lectureCode);
            intent.putExtra("lectCd", lectCd);
            intent.putExtra("bunban", bunban);
            intent.putExtra("extra", extra);
        }
        catch (Exception e)
        {
        }
        activity.startActivity(intent);
    }


}
// end of class
