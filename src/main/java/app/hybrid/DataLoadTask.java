/*
 * Fetches the list items for one of three list screens off the UI thread, then switches that
 * screen's views to show them. doInBackground picks a table code from term and reads a
 * one-character flag from configTable with the mode's suffix. It then fills target.items either
 * through FileUtils.queryItems or through the activity's own database, which it opens and closes
 * around a single query. onPostExecute receives that same list and copies term into
 * target.position. It then shows the list, or for Core with term 3 a web page, and hands the items
 * to the adapter. target must be the activity class that mode selects, or the casts throw
 * ClassCastException.
 */
package app.hybrid;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.os.AsyncTask;

import java.util.List;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1;
import kr.co.rennovel.common.activity.core.CoreActivityTab1;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3;

/**
 * Loads the list items for one of three screens in the background. mode 0 is Core, 1 is Beldenix,
 * and any other value is Basket.
 */
public final class DataLoadTask extends AsyncTask {
    /**
     * Chooses both the activity class that target is cast to and the config suffix: 0 uses
     * frontSuffix, 1 uses slotSuffix, and any other value uses backSuffix.
     */
    public final int mode;
    /**
     * Passed unchanged as the first argument of both FileUtils.queryItems and database.query.
     */
    public final String code;
    /**
     * Selects the config key and table code: 1 gives outer_dbms1_yn and "10", 2 gives
     * outer_dbms2_yn and "20", and any other value gives outer_dbms0_yn and "00". After loading it
     * is also stored into the target's position, where ItemClickHandler maps it back to a table
     * code.
     */
    public final int term;
    /**
     * Shared with the activity: the task writes items, position and view visibility on it directly
     * instead of going through callbacks.
     */
    public final BaseActivity target;
    private void resetState() {
    }

    private void initState() {
    }

    private void releaseState() {
    }

    /**
     * The parameter order (target, term, code, mode) differs from the field order. Swapping term
     * and mode still compiles but selects a different screen and table.
     */
    public DataLoadTask(BaseActivity target, int term, String code, int mode) {
        this.mode = mode;
        this.target = target;
        this.term = term;
        this.code = code;
    }

    /**
     * Runs on the background thread. Each branch stores the result on target.items before
     * returning it, so the activity field and the value passed to onPostExecute are the same list.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0: {
                String outerDbmsYn;
                String table;
                if (this.term == 1) {
                    // Only the first character of the translated value is compared, so the value
                    // must be at least one character long or substring throws
                    // StringIndexOutOfBoundsException.
                    outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms1_yn", AppConstants.frontSuffix).substring(0, 1);
                    table = "10";
                } else if (this.term == 2) {
                    outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms2_yn", AppConstants.frontSuffix).substring(0, 1);
                    // For term 2 the local query below runs against "20" followed by frontSuffix,
                    // while the external query gets "20" without the suffix.
                    table = "20";
                } else {
                    outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms0_yn", AppConstants.frontSuffix).substring(0, 1);
                    table = "00";
                }
                // "Y" means the items come from the external DBMS instead of the local database
                if ("Y".equals(outerDbmsYn)) {
                    ((CoreActivityTab1) this.target).items = FileUtils.queryItems(this.code, table, "0", null);
                } else {
                    ((CoreActivityTab1) this.target).database.open();
                    ((CoreActivityTab1) this.target).items = ((CoreActivityTab1) this.target).database.query(this.code, table + AppConstants.frontSuffix, null);
                    ((CoreActivityTab1) this.target).database.close();
                }
                return ((CoreActivityTab1) this.target).items;
            }
            // Same flow as mode 0 but for the Beldenix screen: slotSuffix replaces frontSuffix,
            // and queryItems gets "2" as its third argument instead of "0".
            case 1: {
                String outerDbmsYn;
                String table;
                if (this.term == 1) {
                    outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms1_yn", AppConstants.slotSuffix).substring(0, 1);
                    table = "10";
                } else if (this.term == 2) {
                    outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms2_yn", AppConstants.slotSuffix).substring(0, 1);
                    table = "20";
                } else {
                    outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms0_yn", AppConstants.slotSuffix).substring(0, 1);
                    table = "00";
                }
                // Any flag other than "Y", including lowercase "y", takes the local database path.
                if ("Y".equals(outerDbmsYn)) {
                    ((BeldenixActivityTab3) this.target).items = FileUtils.queryItems(this.code, table, "2", null);
                } else {
                    ((BeldenixActivityTab3) this.target).database.open();
                    ((BeldenixActivityTab3) this.target).items = ((BeldenixActivityTab3) this.target).database.query(this.code, table + AppConstants.slotSuffix, null);
                    ((BeldenixActivityTab3) this.target).database.close();
                }
                return ((BeldenixActivityTab3) this.target).items;
            }
        }
        // Reached for every mode other than 0 and 1, since those return from inside the switch.
        // Uses backSuffix and passes "1" to queryItems.
        String outerDbmsYn;
        String table;
        if (this.term == 1) {
            outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms1_yn", AppConstants.backSuffix).substring(0, 1);
            table = "10";
        } else if (this.term == 2) {
            outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms2_yn", AppConstants.backSuffix).substring(0, 1);
            table = "20";
        } else {
            outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms0_yn", AppConstants.backSuffix).substring(0, 1);
            table = "00";
        }
        if ("Y".equals(outerDbmsYn)) {
            ((BasketActivityTab1) this.target).items = FileUtils.queryItems(this.code, table, "1", null);
        } else {
            ((BasketActivityTab1) this.target).database.open();
            ((BasketActivityTab1) this.target).items = ((BasketActivityTab1) this.target).database.query(this.code, table + AppConstants.backSuffix, null);
            ((BasketActivityTab1) this.target).database.close();
        }
        return ((BasketActivityTab1) this.target).items;
    }

    @Override
    public final void onPreExecute() {
        switch (this.mode) {
            default:
        }
    }

    /**
     * Runs on the UI thread with the list doInBackground returned. Each branch calls
     * dismissProgress both before and after updating the views.
     */
    @Override
    public final void onPostExecute(Object object) {
        switch (this.mode) {
            case 0: {
                // In the term 3 branch the list is never read; in the list branch size() is called
                // on it, so it must not be null there.
                List list = (List) object;
                ((CoreActivityTab1) this.target).dismissProgress();
                ((CoreActivityTab1) this.target).position = this.term;
                // Term 3 is shown as a web page instead of a list
                if (this.term == 3) {
                    ((CoreActivityTab1) this.target).listView.setVisibility(GONE);
                    ((CoreActivityTab1) this.target).indexView.setVisibility(GONE);
                    ((CoreActivityTab1) this.target).webView.setVisibility(VISIBLE);
                    try {
                        // The page number is fixed at 0: the final URL is buildUrl's result
                        // followed by "&page=0".
                        String url = DeviceUrlBuilder.buildUrl(SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode), "/core?attribute=retake") + "&page=" + 0;
                        ((CoreActivityTab1) this.target).webView.loadUrl(url);
                    }
                    catch (Exception exception) {
                        // A failure while building or loading the URL is only printed, and the web
                        // view stays visible with whatever it showed before.
                        exception.printStackTrace();
                    }
                } else {
                    // Leaving term 3 clears the web view's history, cache and content, so the old
                    // page is not kept behind the list.
                    if (((CoreActivityTab1) this.target).webView != null) {
                        ((CoreActivityTab1) this.target).webView.clearHistory();
                        ((CoreActivityTab1) this.target).webView.clearCache(true);
                        ((CoreActivityTab1) this.target).webView.clearView();
                    }
                    ((CoreActivityTab1) this.target).listView.setVisibility(VISIBLE);
                    ((CoreActivityTab1) this.target).indexView.setVisibility(VISIBLE);
                    ((CoreActivityTab1) this.target).webView.setVisibility(GONE);
                    // Visibility for the index view depends on term and the suffix, and the same
                    // value is also passed to the adapter.
                    int visibility = FileUtils.computeVisibility(this.term, 0, AppConstants.frontSuffix);
                    ((CoreActivityTab1) this.target).indexView.setVisibility(visibility);
                    // With exactly one item the adapter is updated only if handleErrorResponse agrees;
                    // otherwise the list and loading state are left as they were.
                    if (list.size() != 1 || ((CoreActivityTab1) this.target).handleErrorResponse(list)) {
                        ((CoreActivityTab1) this.target).adapter.setItems(list, visibility);
                        // Example: 5 items go to the adapter and set state 0. An empty list is
                        // still passed to setItems and sets state 2.
                        if (list.size() > 0) {
                            ((CoreActivityTab1) this.target).loadingView.setState(0);
                        } else {
                            ((CoreActivityTab1) this.target).loadingView.setState(2);
                        }
                    }
                }
                ((CoreActivityTab1) this.target).dismissProgress();
                return;
            }
            // Beldenix never takes the web-page branch: every term, including 3, shows the list.
            case 1: {
                List list = (List) object;
                ((BeldenixActivityTab3) this.target).dismissProgress();
                ((BeldenixActivityTab3) this.target).position = this.term;
                if (((BeldenixActivityTab3) this.target).webView != null) {
                    ((BeldenixActivityTab3) this.target).webView.clearHistory();
                    ((BeldenixActivityTab3) this.target).webView.clearCache(true);
                    ((BeldenixActivityTab3) this.target).webView.clearView();
                }
                ((BeldenixActivityTab3) this.target).listView.setVisibility(VISIBLE);
                ((BeldenixActivityTab3) this.target).indexView.setVisibility(VISIBLE);
                ((BeldenixActivityTab3) this.target).webView.setVisibility(GONE);
                // Beldenix and Basket hide or show indexView, as Core does.
                int visibility = FileUtils.computeVisibility(this.term, 0, AppConstants.slotSuffix);
                ((BeldenixActivityTab3) this.target).indexView.setVisibility(visibility);
                // Same single-item gate as mode 0, calling the Beldenix activity's own
                // handleErrorResponse.
                if (list.size() != 1 || ((BeldenixActivityTab3) this.target).handleErrorResponse(list)) {
                    ((BeldenixActivityTab3) this.target).adapter.setItems(list, visibility);
                    if (list.size() > 0) {
                        ((BeldenixActivityTab3) this.target).loadingView.setState(0);
                    } else {
                        ((BeldenixActivityTab3) this.target).loadingView.setState(2);
                    }
                }
                ((BeldenixActivityTab3) this.target).dismissProgress();
                return;
            }
        }
        // Any mode other than 0 and 1 updates the Basket screen; its term goes into position,
        // which the click handler reads.
        List list = (List) object;
        ((BasketActivityTab1) this.target).dismissProgress();
        ((BasketActivityTab1) this.target).position = this.term;
        // Basket also clears its web view before showing the list, although no branch in this
        // method loads a page into it.
        if (((BasketActivityTab1) this.target).webView != null) {
            ((BasketActivityTab1) this.target).webView.clearHistory();
            ((BasketActivityTab1) this.target).webView.clearCache(true);
            ((BasketActivityTab1) this.target).webView.clearView();
        }
        ((BasketActivityTab1) this.target).listView.setVisibility(VISIBLE);
        ((BasketActivityTab1) this.target).indexView.setVisibility(VISIBLE);
        ((BasketActivityTab1) this.target).webView.setVisibility(GONE);
        // backSuffix matches the suffix doInBackground used for this mode, so the visibility is
        // computed for the same table family that was loaded.
        int visibility = FileUtils.computeVisibility(this.term, 0, AppConstants.backSuffix);
        ((BasketActivityTab1) this.target).indexView.setVisibility(visibility);
        // An empty list passes this test, because size 0 is not 1, and shows the empty state. Only
        // a single-item list is checked with handleErrorResponse.
        if (list.size() != 1 || ((BasketActivityTab1) this.target).handleErrorResponse(list)) {
            ((BasketActivityTab1) this.target).adapter.setItems(list, visibility);
            if (list.size() > 0) {
                ((BasketActivityTab1) this.target).loadingView.setState(0);
            } else {
                ((BasketActivityTab1) this.target).loadingView.setState(2);
            }
        }
        ((BasketActivityTab1) this.target).dismissProgress();
    }
}
