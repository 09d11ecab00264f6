/*
 * Receives the result of the tab-3 list request. A null result marks the loading view as failed
 * and offers reconnect or cancel. Code 999 shows the server notice. Any other result is a course
 * list whose entries are appended to the host's adapter. After a list arrives, the title is
 * refreshed with credits. Retry and bypass both rerun the host's loadList.
 */
package app.bridge;

import app.core.ActionListener;
import app.core.AppConstants;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.model.CourseList;
import app.model.ServerResponse;
import R.NotifyDialog;
import app.basket.ui.SharedCallback;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3;

public final class Tab3Callback implements QuaviFenListener, ScheduleCallback {
    public final BasketActivityTab3 activity;

    public Tab3Callback(BasketActivityTab3 activity) {
        this.activity = activity;
    }

    public final void onBlocked() {
        NotifyDialog dialog = new NotifyDialog(this.activity.activity, AppConstants.messages.getText("alert_title_quavifen_block"), AppConstants.messages.getText("alert_msg_quavifen_block"));
        dialog.showIfAllowed();
    }

    public final void onScheduleLoaded(ServerResponse response) {
        BasketActivityTab3 host = this.activity;
        NotifyDialog dialog;
        if(response == null) {
            host.loadingView.setState(3);
            dialog = NotifyDialog.create(this.activity, AppConstants.messages.getText("alert_msg_07"));
            dialog.addPositiveButton(AppConstants.messages.getText("text_reconnect"));
            dialog.addNegativeButton(AppConstants.messages.getText("text_cancel"));
            dialog.cancelListener = new ActionListener(9, this);
            dialog.showIfAllowed();
        } else if(response.code == 999) {
            dialog = NotifyDialog.create(this.activity, response.getMessage());
            dialog.showIfAllowed();
            dialog.cancelListener = new SharedCallback(9, this);
        } else {
            // Every non-null response other than 999 is cast to CourseList, and a response of
            // another type would throw here.
            host.courseList = (CourseList)response;
            if(host.courseList.size() > 0) {
                for(int i = 0; i < host.courseList.size(); ++i) {
                    host.adapter.add(host.courseList.get(i));
                }

                host.adapter.notifyDataSetChanged();
                host.loadingView.setState(0);
            } else {
                // State 2 marks an empty list, while state 0 above marks rows shown.
                host.loadingView.setState(2);
            }

            // Runs for filled and empty lists alike, but not after a failure or a 999 notice.
            host.updateTitleWithCredits();
        }

    }

    public final void onRetry() {
        BasketActivityTab3.loadList(this.activity);
    }

    public final void onBypass() {
        BasketActivityTab3.loadList(this.activity);
    }
}
