/*
 * Runs the beldenix course-catalogue search screen: a search form, an indexed list backed by a
 * local sqlite.db, and a WebView exposing a Tab3JsBridge. If the database file is missing,
 * onCreate shows a notice dialog and returns. Otherwise it opens a DatabaseHelper, wires the list,
 * search form and index strip to dispatchers bound to this activity, and starts a first search.
 * Results of started activities come back through onActivityResult, which posts a
 * Tab3CallbackRunnable on the WebView. onDestroy releases the WebView.
 */
package kr.co.rennovel.common.activity.beldenix;

import app.hybrid.ItemClickHandler;

import app.beldenix.Tab3CallbackRunnable;
import app.beldenix.Tab3JsBridge;

import app.lecture.list.IndexedSectionAdapter;

import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;

import R.NotifyDialog;

import app.login.DatabaseHelper;

import app.util.FileUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.HeaderView;
import kr.co.rennovel.common.view.RequestLoadingView;
import kr.co.rennovel.common.view.SearchView;
import kr.co.rennovel.lib.view.IndexView;

import app.core.BrowserWebViewClient;
import app.core.BaseActivity;
import app.core.AppConstants;

import app.bridge.WebViewSetup;

import hooks.ActivityHooks;

/**
 * [수강신청] - 수강편람검색
 */
public class BeldenixActivityTab3 extends BaseActivity implements ActivityHooks
{

    public BeldenixActivityTab3 activity;
    /**
     * A field initializer, so it is read once when the activity object is constructed, before
     * onCreate. AppConstants.strings must already be filled by then.
     */
    public final String beldenixJsp = AppConstants.strings.lookupText("beldenixJSP");


    public HeaderView header;
    public WebView webView;
    public SearchView searchView;
    public RequestLoadingView loadingView;
    public IndexView indexView;
    public IndexedSectionAdapter adapter;
    public ListView listView;
    public int position;
    public ArrayList items;
    /**
     * database, adapter and all views except header stay null when onCreate returns early for a
     * missing database file.
     */
    public DatabaseHelper database;

    @Override
    public void loadContent()
    {
        HeaderView header = (HeaderView) findViewById(R.id.headerView);
        header.showTitle(AppConstants.messages.getText("title_beldenix"), true, false);
    }

    @Override
    public void onHook()
    {
        // Hides the soft keyboard of the search form when the hook fires.
        searchView.hideKeyboard();
    }

    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState)
    {
        // The content view is set before the base onCreate, the same order the other beldenix
        // screens use.
        this.setContentView(R.layout.layout_core_tab1);
        super.onCreate(savedInstanceState);


        activity = this;

        header = (HeaderView) this.findViewById(R.id.headerView);
        String configBeldenix = AppConstants.strings.lookupText("TIMETABLE_BELDENIX");
        // This screen reads the third character of TIMETABLE_BELDENIX, while the quick-entry web
        // screen reads the second.
        configBeldenix = configBeldenix.substring(2, 3);
        if ("B".equals(configBeldenix) || "S".equals(configBeldenix))
        {
            header.getHeaderTimetable().setVisibility(View.VISIBLE);
            header.setBeldenixGbn(configBeldenix);
        }


        // The database is a fixed file named sqlite.db in the app's private files directory.
        String databasePath = this.getFilesDir().getAbsolutePath() + "/sqlite.db";
        File file = new File(databasePath);

        if (file.exists() == false)
        {
            // The dialog's cancel listener is an ActionDispatcher bound to this activity.
            // Returning here leaves the WebView, list, search form and index strip unwired.
            NotifyDialog dialog = NotifyDialog.create(this, AppConstants.messages.getText("alert_msg_03"));
            dialog.showIfAllowed();
            dialog.cancelListener = new ActionDispatcher(23, this);
            return;
        }
        getApplicationContext();
        database = new DatabaseHelper(databasePath);
        adapter = new IndexedSectionAdapter(activity);


        webView = (WebView) findViewById(R.id.web_basket_tab1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Tab3JsBridge(this), "swit");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The transparent background lets the layout behind the WebView show through.
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebViewSetup.setChromeClient(webView);
        webView.setWebViewClient( new BrowserWebViewClient(activity, this));

        listView = (ListView) findViewById(R.id.listView);
        listView.setSelector(FileUtils.getListSelector());
        listView.setAdapter(adapter);
        // itemClickListener is already set at this point, because field initializers run during
        // construction even though the field is declared below onCreate.
        listView.setOnItemClickListener(itemClickListener);

        searchView = (SearchView) findViewById(R.id.searchView);

        ActionDispatcher configTable = AppConstants.configTable;
        String buttonKey = configTable.translate("buttonKey");
        // A non-empty buttonKey sets the shared static slotSuffix from its third character; for
        // example, "AB1" gives "_1". The key must then be at least three characters long. A null
        // or empty key keeps whatever suffix an earlier screen left. The suffix goes both to
        // translateWithSuffix for searchSeq and to the form.
        if (buttonKey != null && !"".equals(buttonKey))
        {
            AppConstants.slotSuffix = "_" + buttonKey.substring(2, 3);
        }
        searchView.applySettings(configTable.translateWithSuffix("searchSeq", AppConstants.slotSuffix), AppConstants.slotSuffix);
        searchView.setSearchActionListener(new CallbackDispatcher(22, this));

        loadingView = (RequestLoadingView) findViewById(R.id.loadingView);
        // The loading view is put in state 0 before the first search starts.
        loadingView.setState(0);

        indexView = (IndexView) findViewById(R.id.indexView);
        // Touches on the index strip go to a Dispatcher bound to this activity.
        indexView.setOnIndexTouchListener(new Dispatcher(20, this));

        // Runs last, after the adapter, item listener and search callback are in place, so the
        // first results have a listener to reach.
        searchView.search();

    }

    /**
     * Built with this screen and the number 3 when the object is constructed; onCreate hands it to
     * the list view.
     */
    public final ItemClickHandler itemClickListener = new ItemClickHandler(BeldenixActivityTab3.this,3);


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // data must be non-null here. "200" posts Tab3CallbackRunnable with 0, and any other value
        // posts it with 1, on the WebView's queue.
        if (resultCode == 1)
        {
            //-- 결과가 있다.

            String paramResult = data.getStringExtra("result");

            if (FileUtils.parseInt(paramResult) == 200)
            {
                webView.post(new Tab3CallbackRunnable(this, 0));
            }
            else
            {
                webView.post(new Tab3CallbackRunnable(this, 1));
            }
        }
    }


    @Override
    public void onDestroy()
    {
        // The WebView is cleared and then destroyed, which also lets go of its bridge.
        if (webView != null)
        {
            // webView stays null when onCreate returned early for a missing database file, so this
            // block is then skipped.
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();
            webView.destroy();
        }
        super.onDestroy();

    }


}
// end of class
