/*
 * Runs a second-level beldenix catalogue search for one category chosen on an earlier screen.
 * onCreate reads the code, title, table code, select parameter and SearchMode from the intent. If
 * the local sqlite.db is missing, it shows a notice dialog and returns. Otherwise it opens the
 * database, wires the list, the SearchViewSub form and the index strip to dispatchers bound to
 * this activity, and starts a search. The form and the index strip are shaped by the search mode,
 * a table count taken from tableCode and the shared slot suffix.
 */
package kr.co.rennovel.common.activity.beldenix;

import app.hybrid.ItemClickHandler;

import app.lecture.list.IndexedSectionAdapter;

import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;

import search.SearchMode;

import R.NotifyDialog;

import app.login.DatabaseHelper;

import app.util.FileUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;
import kr.co.rennovel.common.view.SearchViewSub;
import kr.co.rennovel.lib.view.IndexView;

import app.core.BaseActivity;
import app.core.AppConstants;

/**
 * [수강신청] - 수강편람검색
 */
public class BeldenixActivityTab3Sub extends BaseActivity
{
    public BeldenixActivityTab3Sub activity;
    /**
     * A field initializer read once at construction, before onCreate.
     */
    public final String beldenixJsp = AppConstants.strings.lookupText("beldenixJSP");
    public HeaderView header;
    public SearchViewSub searchView;
    public RequestLoadingView loadingView;
    public IndexView indexView;
    public ListView listView;
    public ArrayList items;
    public IndexedSectionAdapter adapter;
    public DatabaseHelper database;
    public SearchMode searchMode;
    public String code, upperName, tableCode, selectParam;
    /**
     * tableIndex and tableCount are both derived from the first two characters of tableCode in
     * onCreate.
     */
    public int tableIndex, tableCount;

    @Override
    public void loadContent()
    {
        HeaderView header = (HeaderView) findViewById(R.id.headerView);

        // Falls back to the shared beldenix title when upperName is null or empty.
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
        // layout_core_tab1_sub.
        this.setContentView(R.layout.layout_core_tab1_sub);
        super.onCreate(savedInstanceState);

        activity = this;

        header = (HeaderView) this.findViewById(R.id.headerView);

        String configBeldenix = AppConstants.strings.lookupText("TIMETABLE_BELDENIX");
        configBeldenix = configBeldenix.substring(2, 3);
        if ("B".equals(configBeldenix) || "S".equals(configBeldenix))
        {
            header.getHeaderTimetable().setVisibility(View.VISIBLE);
            header.setBeldenixGbn(configBeldenix);
        }

        //-- 검색 변수 세팅.
        code = this.getIntent().getExtras().getString("CODE");
        upperName = this.getIntent().getExtras().getString("upperName");
        tableCode = this.getIntent().getExtras().getString("tableCode");
        selectParam = this.getIntent().getExtras().getString("selectParam");
        // A missing searchMode extra makes searchMode.value below throw NullPointerException.
        searchMode = (SearchMode) this.getIntent().getExtras().get("searchMode");


        if (selectParam == null)
        {
            // Without a separate selectParam, the category code itself serves as the select
            // parameter.
            selectParam = code;
        }

        String databasePath = this.getFilesDir().getAbsolutePath() + "/sqlite.db";
        File file = new File(databasePath);
        if (file.exists() == false)
        {
            // The cancel listener is an ActionDispatcher bound to this activity. Returning here
            // leaves the list, form and index strip unwired.
            NotifyDialog dialog = NotifyDialog.create(this, AppConstants.messages.getText("alert_msg_03"));
            dialog.showIfAllowed();
            dialog.cancelListener = new ActionDispatcher(27, this);
            return;
        }
        getApplicationContext();
        database = new DatabaseHelper(databasePath);
        adapter = new IndexedSectionAdapter(activity);

        listView = (ListView) findViewById(R.id.listView);
        listView.setSelector(FileUtils.getListSelector());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        searchView = (SearchViewSub) findViewById(R.id.searchView);
        loadingView = (RequestLoadingView) findViewById(R.id.loadingView);
        loadingView.setState(0);

        indexView = (IndexView) findViewById(R.id.indexView);
        // tableCode must have at least two characters. For "13", tableIndex is parsed from "1",
        // and tableCount is whatever "3" parses to plus one, so 4.
        tableIndex = FileUtils.parseInt(tableCode.substring(0, 1));
        tableCount = FileUtils.parseInt(tableCode.substring(1, 2)) + 1;

        //-- 검색폼 설정.
        String buttonKey = AppConstants.configTable.translate("buttonKey");
        // A non-empty buttonKey replaces the shared slotSuffix with "_" plus its third character,
        // as "AB1" gives "_1". Otherwise the suffix left by an earlier screen stays.
        if (buttonKey != null && !"".equals(buttonKey))
        {
            AppConstants.slotSuffix = "_" + buttonKey.substring(2, 3);
        }

        String searchSeq = AppConstants.configTable.translateWithSuffix("searchSeq", AppConstants.slotSuffix);
        // Unlike the top-level search form, this one also receives the search mode value and the
        // table count.
        searchView.applySettings(searchSeq, AppConstants.slotSuffix, searchMode.value, tableCount);
        searchView.setSearchActionListener(new CallbackDispatcher(24, this));
        // Whether the index strip shows depends on the same mode, count and suffix that configure
        // the form.
        indexView.setVisibility(FileUtils.computeVisibility(searchMode.value, tableCount, AppConstants.slotSuffix));
        indexView.setOnIndexTouchListener(new Dispatcher(24, this));
        // The first search starts only after the listeners and the index strip are set up.
        searchView.search();
    }

    /**
     * Created with this screen and the number 4 during construction, so it already exists when
     * onCreate attaches it to the list.
     */
    public final ItemClickHandler itemClickListener = new ItemClickHandler(BeldenixActivityTab3Sub.this,4);

}
// end of class
