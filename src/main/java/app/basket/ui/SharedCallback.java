/*
 * Acts as one callback object for several basket and timetable screens, choosing its behaviour
 * from callbackId and casting target to the type that id expects. As a dialog cancel listener it
 * reacts only to button 1: most ids send the user to LoginActivity and finish the current screen,
 * while ids 5 and 7 call saveBeldenix again. As a search listener it starts a list load or, for id
 * 4 with index 3, switches the screen to a web view. As a schedule callback it either stores the
 * downloaded connection info (id 2) or fills the timetable grid and shows dialogs on failure.
 */
package app.basket.ui;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import app.bridge.BasketWebJsBridge;
import app.bridge.ReBeldenixWebBridge;
import app.bridge.Tab1DetailRetryCallback;
import app.bridge.Tab2Callback;
import app.bridge.Tab2WebBridge;
import app.bridge.Tab3Callback;
import app.core.ActionListener;
import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.ListenerDispatcher;
import app.core.SessionHolder;
import R.DialogCancelListener;
import R.NotifyDialog;
import app.hybrid.DataLoadTask;
import app.hybrid.ListLoadTask;
import app.model.ConnectionInfo;
import app.model.Lecture;
import app.model.ScheduleData;
import app.model.ServerResponse;
import app.remote.ScheduleCallback;
import app.ui.Dispatcher;
import bridge.DeleteCallback;
import listener.SearchActionListener;
import kr.co.rennovel.common.SwitActivity;
import kr.co.rennovel.common.activity.basket.BasketActivityReBeldenixWeb;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Detail;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Sub;
import kr.co.rennovel.common.activity.basket.BasketActivityTab2;
import kr.co.rennovel.common.activity.basket.BasketActivityTab2Web;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3Web;
import kr.co.rennovel.common.activity.common.TimetableActivity;
import kr.co.rennovel.common.activity.main.LoginActivity;

public final class SharedCallback implements ScheduleCallback, DialogCancelListener, SearchActionListener {
    /**
     * Selects the branch in all three callback methods; it must match the runtime type of target,
     * or the cast in that branch throws ClassCastException.
     */
    public final int callbackId;
    /**
     * Object cast per callbackId, e.g. ReBeldenixWebBridge for id 3 or TimetableActivity for the
     * schedule default branch.
     */
    public final Object target;

    /**
     * No check pairs the id with the target type here; a mismatch shows up only when a callback
     * fires.
     */
    public SharedCallback(int callbackId, Object target) {
        this.callbackId = callbackId;
        this.target = target;
    }

    @Override // R.DialogCancelListener
    public final void onCancelled(int which) {
        // Every case acts only when which is 1; other values do nothing. The default branch takes any
        // id not listed and casts target to BasketWebJsBridge.
        switch (this.callbackId) {
            // Id 3 starts LoginActivity from the bridge's activity, then finishes that activity so
            // it leaves the back stack.
            case 3:
                if (1 == which) {
                    ReBeldenixWebBridge bridge = (ReBeldenixWebBridge) this.target;
                    Intent intent = new Intent(bridge.activity, LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BasketActivityReBeldenixWeb activity = bridge.activity;
                    activity.startActivity(intent);
                    activity.finish();
                }
                return;
            // Id 5 builds the message from callback.extra then the activity's extraValue, e.g. "A"
            // and "B" give "AB"; the null check matters because StringBuilder would otherwise
            // append the text "null".
            case 5:
                if (1 == which) {
                    Tab1DetailRetryCallback callback = (Tab1DetailRetryCallback) this.target;
                    BasketActivityTab1Detail activity = callback.activity;
                    StringBuilder builder = new StringBuilder();
                    String prefix = callback.extra;
                    String message = builder.append(prefix == null ? "" : prefix).append(callback.activity.extraValue).toString();
                    BasketActivityTab1Detail.saveBeldenix(activity, callback.lectureCode, callback.sectionCode, message);
                }
                return;
            // Id 7 passes the stored lecture and section codes to saveBeldenix with a null message
            // instead of building one.
            case 7:
                if (1 == which) {
                    Tab2Callback callback = (Tab2Callback) this.target;
                    BasketActivityTab2.saveBeldenix(callback.activity, callback.lectureCode, callback.sectionCode, null);
                }
                return;
            // Ids 8, 9, 10 and the default repeat the login redirect with different target types;
            // 9 and 10 both end on BasketActivityTab3.
            case 8:
                if (1 == which) {
                    Tab2WebBridge bridge = (Tab2WebBridge) this.target;
                    Intent intent = new Intent(bridge.activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BasketActivityTab2Web activity = bridge.activity;
                    activity.startActivity(intent);
                    activity.finish();
                }
                return;
            case 9:
                if (1 == which) {
                    Tab3Callback callback = (Tab3Callback) this.target;
                    Intent intent = new Intent(callback.activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BasketActivityTab3 activity = callback.activity;
                    activity.startActivity(intent);
                    activity.finish();
                }
                return;
            case 10:
                if (1 == which) {
                    DeleteCallback callback = (DeleteCallback) this.target;
                    Intent intent = new Intent(callback.activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BasketActivityTab3 activity = callback.activity;
                    activity.startActivity(intent);
                    activity.finish();
                }
                return;
            default:
                if (1 == which) {
                    BasketWebJsBridge bridge = (BasketWebJsBridge) this.target;
                    Intent intent = new Intent(bridge.activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BasketActivityTab3Web activity = bridge.activity;
                    activity.startActivity(intent);
                    activity.finish();
                }
                return;
        }
    }

    @Override // listener.SearchActionListener
    public final void onSearch(int index, String keyword) {
        switch (this.callbackId) {
            case 4:
                BasketActivityTab1 basketActivityTab1 = (BasketActivityTab1) this.target;
                // Only index 3 leaves the list path; any other index runs DataLoadTask with that
                // index, the keyword and 2.
                if (index != 3) {
                    new DataLoadTask(basketActivityTab1, index, keyword, 2).execute(new String[0]);
                    return;
                }
                // Views are switched before the load, so if URL building throws, the web view
                // stays visible and empty.
                basketActivityTab1.listView.setVisibility(View.GONE);
                basketActivityTab1.indexView.setVisibility(View.GONE);
                basketActivityTab1.webView.setVisibility(View.VISIBLE);
                try {
                    // The path already holds a "?" query, so the page parameter is joined with
                    // "&"; the connection is looked up by the session's siteCode.
                    basketActivityTab1.webView.loadUrl(DeviceUrlBuilder.buildUrl(SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode), "/core?attribute=retake") + "&page=1");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // Any id other than 4 treats target as BasketActivityTab1Sub, and the code index is
                // ignored.
                new ListLoadTask((BasketActivityTab1Sub) this.target, keyword, 2).execute(new String[0]);
                return;
        }
    }

    @Override // app.remote.ScheduleCallback
    public final void onScheduleLoaded(ServerResponse serverResponse) {
        Object obj = this.target;
        switch (this.callbackId) {
            case 2:
                SwitActivity switActivity = (SwitActivity) obj;
                // Null means the request failed, so the error dialog is shown and nothing is
                // stored.
                if (serverResponse == null) {
                    SwitActivity.showErrorDialog(switActivity);
                    return;
                }
                SessionHolder sessionHolder = SessionHolder.getInstance();
                ConnectionInfo connectionInfo = (ConnectionInfo) serverResponse;
                // A null list and an empty list both count as size 0 and take the error path.
                if ((connectionInfo.universityList == null ? 0 : connectionInfo.universityList.size()) <= 0) {
                    switActivity.getLocalClassName();
                    SwitActivity.showErrorDialog(switActivity);
                    return;
                } else {
                    // The loader's message 0 arrives no sooner than 3000 ms later, so the
                    // connectionInfo stored next is in the session by the time it is handled.
                    switActivity.loader.sendEmptyMessageDelayed(0, 3000L);
                    sessionHolder.connectionInfo = connectionInfo;
                    return;
                }
            default:
                TimetableActivity timetableActivity = (TimetableActivity) obj;
                // Progress is dismissed before any branch, so success, null and error responses
                // all clear it.
                timetableActivity.dismissProgress();
                if (serverResponse == null) {
                    Dispatcher dispatcher = AppConstants.messages;
                    NotifyDialog dialog = NotifyDialog.create(timetableActivity, dispatcher.getText("alert_msg_07"));
                    dialog.addPositiveButton(dispatcher.getText("text_reconnect"));
                    dialog.addNegativeButton(dispatcher.getText("text_cancel"));
                    // The reconnect/cancel dialog hands its cancel events to a ListenerDispatcher
                    // built with id 10 and this callback.
                    dialog.cancelListener = new ListenerDispatcher(10, this);
                    dialog.showIfAllowed();
                    return;
                }
                // Code 999 takes the message-dialog path below; any other code is cast to
                // ScheduleData.
                if (serverResponse.code != 999) {
                    ScheduleData schedule = (ScheduleData) serverResponse;
                    timetableActivity.schedule = schedule;
                    // The +1 turns the maximum indexes into counts, e.g. columnMax 5 gives 6
                    // columns.
                    timetableActivity.columns = schedule.columnMax + 1;
                    timetableActivity.rows = schedule.rowMax + 1;
                    // rowLabels holds one label per row after the header row. With 4 rows, at least 3
                    // labels are needed, or the label loop throws ArrayIndexOutOfBoundsException.
                    String[] rowLabels = schedule.cellText.split(",");
                    // Integer division drops the remainder, e.g. width 600 over 7 columns gives
                    // 85.
                    timetableActivity.cellWidth = timetableActivity.gridView.getWidth() / timetableActivity.columns;
                    // Cells are stored row by row; the first row is filled from headers, which
                    // needs at least columns entries.
                    timetableActivity.cells = new Object[timetableActivity.columns * timetableActivity.rows];
                    for (int i = 0; i < timetableActivity.columns; i++) {
                        timetableActivity.cells[i] = timetableActivity.headers[i];
                    }
                    // The first cell of every following row gets the next row label
                    int labelIndex = 0;
                    // With 6 columns and 4 rows there are 24 cells, and cells 6, 12 and 18 take
                    // labels 0, 1 and 2.
                    for (int cell = timetableActivity.columns; cell < timetableActivity.cells.length; cell++) {
                        if (cell % timetableActivity.columns == 0) {
                            timetableActivity.cells[cell] = rowLabels[labelIndex];
                            labelIndex++;
                        }
                    }
                    // The grid must use the same column count as the flat array, or cells would
                    // wrap into the wrong rows.
                    timetableActivity.gridView.setNumColumns(timetableActivity.columns);
                    // Each lecture overwrites whatever its cell held, including a row label if its
                    // col is 0.
                    for (int index = 0; index < (timetableActivity.schedule.lectures == null ? 0 : timetableActivity.schedule.lectures.size()); index++) {
                        ArrayList lectures = timetableActivity.schedule.lectures;
                        Lecture lecture;
                        if (lectures.size() > index) {
                            lecture = (Lecture) lectures.get(index);
                        } else {
                            lecture = null;
                        }
                        int columns = timetableActivity.columns;
                        // Flat cell index: row * columns + col
                        timetableActivity.cells[(lecture.row + 1) * columns - (columns - (lecture.col + 1)) - 1] = lecture;
                    }
                    // The adapter reads the replaced cells array, so it must be told to redraw.
                    timetableActivity.adapter.notifyDataSetChanged();
                    return;
                }
                // For code 999 the server's own message is shown, and the dialog's cancel events
                // go to an ActionListener built with id 12 and this callback.
                NotifyDialog dialog = NotifyDialog.create(timetableActivity, serverResponse.getMessage());
                dialog.showIfAllowed();
                dialog.cancelListener = new ActionListener(12, this);
                return;
        }
    }
}
