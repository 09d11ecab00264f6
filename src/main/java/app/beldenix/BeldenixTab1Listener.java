/*
 * Receives the course list loaded for BeldenixActivityTab1 and the QuaviFen check outcomes that
 * come before that load. A null response puts the loading view in state 3 and offers reconnect or
 * cancel. Code 999 shows the server message. Any other response is taken as a CourseList and
 * appended to the adapter. Retry and bypass both start the list load again through
 * loadBeldenixList.
 */
package app.beldenix;

import app.core.AppConstants;
import R.NotifyDialog;
import app.model.CourseList;
import app.model.ServerResponse;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;

import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1;

// BeldenixActivityTab1 의 강의 편성 목록 로딩 리스너
public final class BeldenixTab1Listener implements QuaviFenListener, ScheduleCallback {
    public final BeldenixActivityTab1 tab;

    public BeldenixTab1Listener(BeldenixActivityTab1 tab) {
        this.tab = tab;
    }

    @Override
    public void onBlocked() {
        // The dialog is shown on the activity's self reference.
        BeldenixActivityTab1 act = this.tab.self;
        String title = AppConstants.messages.getText("alert_title_quavifen_block");
        String message = AppConstants.messages.getText("alert_msg_quavifen_block");
        new NotifyDialog(act, title, message).showIfAllowed();
    }

    @Override
    public void onScheduleLoaded(ServerResponse response) {
        BeldenixActivityTab1 act = this.tab;
        if (response == null) {
            act.loadingView.setState(3);
            StringBuilder sb = new StringBuilder();
            sb.append(AppConstants.messages.getText("alert_msg_07"));
            NotifyDialog alert = NotifyDialog.create(act, sb.toString());
            alert.addPositiveButton(AppConstants.messages.getText("text_reconnect"));
            alert.addNegativeButton(AppConstants.messages.getText("text_cancel"));
            // ActionDispatcher 19 handles the reconnect or cancel choice for this listener.
            alert.cancelListener = new ActionDispatcher(19, this);
            alert.showIfAllowed();
            return;
        }
        if (response.code == 999) {
            StringBuilder sb = new StringBuilder();
            sb.append(response.getMessage());
            NotifyDialog alert = NotifyDialog.create(act, sb.toString());
            alert.showIfAllowed();
            alert.cancelListener = new CallbackDispatcher(18, this);
            return;
        }
        // Any response that is neither null nor 999 must be a CourseList, or this cast throws
        // ClassCastException.
        act.courseList = (CourseList) response;
        // Items are appended to whatever the adapter already holds; nothing here clears it. A
        // non-empty list sets loading state 0 and an empty one state 2.
        if (act.courseList.size() > 0) {
            for (int i = 0; i < act.courseList.size(); i++) {
                act.adapter.add(act.courseList.get(i));
            }
            act.adapter.notifyDataSetChanged();
            act.loadingView.setState(0);
        } else {
            act.loadingView.setState(2);
        }

        // Reached only after a list arrives, because the null and 999 branches return early.
        act.updateTitleWithCredits();
    }

    @Override
    public void onRetry() {
        BeldenixActivityTab1.loadBeldenixList(this.tab);
    }

    @Override
    public void onBypass() {
        BeldenixActivityTab1.loadBeldenixList(this.tab);
    }
}
