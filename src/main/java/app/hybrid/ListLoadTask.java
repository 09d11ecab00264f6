/*
 * Fetches list items off the main thread for one of three sub-list screens and hands them to that
 * screen's adapter. doInBackground reads a per-table Y/N flag from configTable to choose between
 * FileUtils.queryItems and the host's local database. It stores the list in the host's items field
 * and returns it, and onPostExecute then fills the adapter and sets the loading view's state. The
 * three branches follow the same steps and differ only in the host's field names, the config
 * suffix and the query type passed to queryItems.
 */
package app.hybrid;

import android.os.AsyncTask;

import java.util.List;

import app.util.FileUtils;

import app.core.AppConstants;
import app.core.BaseActivity;

import kr.co.rennovel.common.activity.basket.BasketActivityTab1Sub;
import kr.co.rennovel.common.activity.core.CoreActivityTab1Sub;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Sub;

/**
 * Loads list items in the background for one of three host screens; mode 0 is CoreActivityTab1Sub,
 * 1 is BeldenixActivityTab3Sub, any other is BasketActivityTab1Sub.
 */
public final class ListLoadTask extends AsyncTask {
    /**
     * This must match the runtime type of host, or the casts throw ClassCastException.
     */
    public final int mode;
    public final BaseActivity host;
    /**
     * Passed unchanged to whichever query source is chosen.
     */
    public final String query;

    public ListLoadTask(BaseActivity host, String query, int mode) {
        this.mode = mode;
        this.host = host;
        this.query = query;
    }

    private void prepareState() {
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String outerDbmsYn;
        StringBuilder tableKey;
        switch (this.mode) {
            // Example: with firstDigit 2 the config key is "outer_dbms2_yn". If that yields "NYN"
            // and secondSeq is 1, the flag is "Y" and the outer query runs. The flag string must
            // be longer than the index, or substring throws StringIndexOutOfBoundsException.
            case 0: {
                outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms" + ((CoreActivityTab1Sub) this.host).firstDigit + "_yn",
                        AppConstants.frontSuffix);
                int flagIndex = ((CoreActivityTab1Sub) this.host).secondSeq;
                outerDbmsYn = outerDbmsYn.substring(flagIndex, flagIndex + 1);
                // The table key is the first character of tableCode followed by the index; for
                // example, tableCode "K01" with secondSeq 3 gives "K3". The local query appends
                // frontSuffix to it.
                tableKey = new StringBuilder();
                tableKey.append(((CoreActivityTab1Sub) this.host).tableCode.substring(0, 1));
                tableKey.append(((CoreActivityTab1Sub) this.host).secondSeq);
                // queryItems gets type "0" here, "2" for mode 1 and "1" otherwise. When the flag
                // is not "Y", the host's local database is opened only for the length of the query
                // and filtered by code.
                if ("Y".equals(outerDbmsYn)) {
                    ((CoreActivityTab1Sub) this.host).items = FileUtils.queryItems(query,
                            tableKey.toString(), "0", ((CoreActivityTab1Sub) this.host).selectParam);
                } else {
                    ((CoreActivityTab1Sub) this.host).database.open();
                    ((CoreActivityTab1Sub) this.host).items =
                            ((CoreActivityTab1Sub) this.host).database.query(query, tableKey.toString() + AppConstants.frontSuffix,
                                    ((CoreActivityTab1Sub) this.host).code);
                    ((CoreActivityTab1Sub) this.host).database.close();
                }

                // items is written on the worker thread and comes back as result to onPostExecute
                // on the main thread.
                return ((CoreActivityTab1Sub) this.host).items;
            }
            // Same steps, with tableIndex in the config key, tableCount as the flag index and
            // table digit, and slotSuffix.
            case 1: {
                outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms" +
                        ((BeldenixActivityTab3Sub) this.host).tableIndex + "_yn", AppConstants.slotSuffix);
                int flagIndex = ((BeldenixActivityTab3Sub) this.host).tableCount;
                outerDbmsYn = outerDbmsYn.substring(flagIndex, flagIndex + 1);
                tableKey = new StringBuilder();
                tableKey.append(((BeldenixActivityTab3Sub) this.host).tableCode.substring(0, 1));
                tableKey.append(((BeldenixActivityTab3Sub) this.host).tableCount);
                if ("Y".equals(outerDbmsYn)) {
                    ((BeldenixActivityTab3Sub) this.host).items = FileUtils.queryItems(
                            query, tableKey.toString(), "2", ((BeldenixActivityTab3Sub) this.host).selectParam);
                } else {
                    ((BeldenixActivityTab3Sub) this.host).database.open();
                    ((BeldenixActivityTab3Sub) this.host).items =
                            ((BeldenixActivityTab3Sub) this.host).database.query(query, tableKey.toString() + AppConstants.slotSuffix,
                                    ((BeldenixActivityTab3Sub) this.host).code);
                    ((BeldenixActivityTab3Sub) this.host).database.close();
                }

                return ((BeldenixActivityTab3Sub) this.host).items;
            }
            // Every mode other than 0 and 1 lands here, with startIndex, endIndex and backSuffix;
            // the local query filters by lectureCode instead of code.
            default: {
                outerDbmsYn = AppConstants.configTable.translateWithSuffix("outer_dbms" + ((BasketActivityTab1Sub) this.host).startIndex + "_yn",
                        AppConstants.backSuffix);
                int flagIndex = ((BasketActivityTab1Sub) this.host).endIndex;
                outerDbmsYn = outerDbmsYn.substring(flagIndex, flagIndex + 1);
                tableKey = new StringBuilder();
                tableKey.append(((BasketActivityTab1Sub) this.host).tableCode.substring(0, 1));
                tableKey.append(((BasketActivityTab1Sub) this.host).endIndex);
                if ("Y".equals(outerDbmsYn)) {
                    ((BasketActivityTab1Sub) this.host).items = FileUtils.queryItems(
                            query, tableKey.toString(), "1", ((BasketActivityTab1Sub) this.host).selectParam);
                } else {
                    ((BasketActivityTab1Sub) this.host).database.open();
                    ((BasketActivityTab1Sub) this.host).items =
                            ((BasketActivityTab1Sub) this.host).database.query(query, tableKey.toString() + AppConstants.backSuffix,
                                    ((BasketActivityTab1Sub) this.host).lectureCode);
                    ((BasketActivityTab1Sub) this.host).database.close();
                }

                return ((BasketActivityTab1Sub) this.host).items;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        int visibility;
        List items;
        switch (this.mode) {
            case 0: {
                // result is the list that doInBackground returned and also stored on the host.
                items = (List) result;
                ((CoreActivityTab1Sub) this.host).dismissProgress();
                // Visibility is derived from the search mode value, the same index used for the
                // flag, and the suffix.
                visibility = FileUtils.computeVisibility(((CoreActivityTab1Sub) this.host).searchMode.value, ((CoreActivityTab1Sub) this.host).secondSeq,
                        AppConstants.frontSuffix);
                // A single result is shown only when handleErrorResponse returns true; otherwise the
                // host handles it and the list is left unchanged.
                if (items.size() != 1 || ((CoreActivityTab1Sub) this.host).handleErrorResponse(items)) {
                    ((CoreActivityTab1Sub) this.host).adapter.setItems(items, visibility);
                    // Example: zero items fill the adapter with an empty list and set state 2;
                    // five items are shown with state 0; a single item depends on
                    // handleErrorResponse.
                    if (items.size() <= 0) {
                        ((CoreActivityTab1Sub) this.host).loadingView.setState(2);
                    } else {
                        ((CoreActivityTab1Sub) this.host).loadingView.setState(0);
                    }
                }
                ((CoreActivityTab1Sub) this.host).dismissProgress();
                return;
            }
            case 1: {
                // Same handling as mode 0, using tableCount and slotSuffix.
                items = (List) result;
                ((BeldenixActivityTab3Sub) this.host).dismissProgress();
                visibility = FileUtils.computeVisibility(((BeldenixActivityTab3Sub) this.host).searchMode.value, ((BeldenixActivityTab3Sub) this.host).tableCount,
                        AppConstants.slotSuffix);
                if (items.size() != 1 || ((BeldenixActivityTab3Sub) this.host).handleErrorResponse(items)) {
                    ((BeldenixActivityTab3Sub) this.host).adapter.setItems(items, visibility);
                    if (items.size() <= 0) {
                        ((BeldenixActivityTab3Sub) this.host).loadingView.setState(2);
                    } else {
                        ((BeldenixActivityTab3Sub) this.host).loadingView.setState(0);
                    }
                }
                ((BeldenixActivityTab3Sub) this.host).dismissProgress();
                return;
            }
            default: {
                // Same handling, using endIndex and backSuffix.
                items = (List) result;
                ((BasketActivityTab1Sub) this.host).dismissProgress();
                visibility = FileUtils.computeVisibility(((BasketActivityTab1Sub) this.host).searchMode.value, ((BasketActivityTab1Sub) this.host).endIndex,
                        AppConstants.backSuffix);
                if (items.size() != 1 || ((BasketActivityTab1Sub) this.host).handleErrorResponse(items)) {
                    ((BasketActivityTab1Sub) this.host).adapter.setItems(items, visibility);
                    if (items.size() <= 0) {
                        ((BasketActivityTab1Sub) this.host).loadingView.setState(2);
                    } else {
                        ((BasketActivityTab1Sub) this.host).loadingView.setState(0);
                    }
                }
                ((BasketActivityTab1Sub) this.host).dismissProgress();
                return;
            }
        }
    }

    private void releaseState() {
    }

    private void finishState() {
    }
}
