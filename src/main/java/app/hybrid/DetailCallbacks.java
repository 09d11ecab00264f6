/*
 * Receives two kinds of result for a CoreActivityTab1Detail screen. Events from QuaviFenListener
 * either reload through CoreActivityTab1Detail.loadDetail (retry and bypass) or show a block
 * message. The schedule response either reports a failure in a dialog or appends the returned
 * courses to the screen's adapter.
 */
package app.hybrid;

import app.core.AppConstants;
import R.NotifyDialog;
import app.model.CourseList;
import app.model.ServerResponse;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import kr.co.rennovel.common.activity.core.CoreActivityTab1Detail;

/**
 * Handles both the queue callbacks from QuaviFenListener and the schedule result for one detail
 * screen.
 */
public final class DetailCallbacks implements QuaviFenListener, ScheduleCallback {
    public final CoreActivityTab1Detail detail;
    public DetailCallbacks(CoreActivityTab1Detail detail) {
        this.detail = detail;
    }
    @Override
    public void onRetry() {
        CoreActivityTab1Detail.loadDetail(this.detail);
    }
    @Override
    public void onBypass() {
        CoreActivityTab1Detail.loadDetail(this.detail);
    }
    @Override
    public void onBlocked() {
        new NotifyDialog(this.detail.activity, AppConstants.messages.getText("alert_title_quavifen_block"), AppConstants.messages.getText("alert_msg_quavifen_block")).showIfAllowed();
    }
    @Override
    public void onScheduleLoaded(ServerResponse serverResponse) {
        // A null response sets loading state 3 and offers reconnect and cancel. Cancelling is
        // routed through ActionDispatcher with code 2 and this object.
        if (serverResponse == null) {
            this.detail.loadingView.setState(3);
            NotifyDialog dialog = NotifyDialog.create(this.detail, AppConstants.messages.getText("alert_msg_07"));
            dialog.addPositiveButton(AppConstants.messages.getText("text_reconnect"));
            dialog.addNegativeButton(AppConstants.messages.getText("text_cancel"));
            dialog.cancelListener = new ActionDispatcher(2, this);
            dialog.showIfAllowed();
        } else if (serverResponse.code == 999) {
            NotifyDialog dialog = NotifyDialog.create(this.detail, serverResponse.getMessage());
            dialog.showIfAllowed();
            dialog.cancelListener = new CallbackDispatcher(3, this);
        } else {
            // Any other response must be a CourseList, or the cast throws ClassCastException.
            this.detail.courseList = (CourseList) serverResponse;
            if (this.detail.courseList.size() > 0) {
                // Courses are added to whatever the adapter already holds, and
                // notifyDataSetChanged runs once after the loop. An empty list sets state 2
                // without touching the adapter.
                for (int i = 0; i < this.detail.courseList.size(); ++i) {
                    this.detail.adapter.add(this.detail.courseList.get(i));
                }
                this.detail.adapter.notifyDataSetChanged();
                this.detail.loadingView.setState(0);
            } else {
                this.detail.loadingView.setState(2);
            }
        }
    }
}
