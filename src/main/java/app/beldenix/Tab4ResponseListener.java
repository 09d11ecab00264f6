/*
 * Loads the Tab4 course list into its adapter and handles the QuaviFen outcomes for that load.
 * When there is no answer, onScheduleLoaded sets the loading view to 3 and offers a reconnect. For
 * code 999 it shows the message; otherwise it copies the list into the adapter and updates the
 * title. onRetry and onBypass both call loadBeldenixList, so either one restarts the load.
 */
package app.beldenix;

import app.core.AppConstants;
import R.NotifyDialog;
import app.model.CourseList;
import app.model.ServerResponse;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4;

/**
 * Tab4 화면(BeldenixActivityTab4)의 QuaviFen/서비스 콜백
 */
public final class Tab4ResponseListener implements QuaviFenListener, ScheduleCallback {

    public final BeldenixActivityTab4 tab;

    public Tab4ResponseListener(BeldenixActivityTab4 tab) {
        this.tab = tab;
    }

    // ── QuaviFenListener ──

    @Override
    public void onBlocked() {
        Dispatcher messages = AppConstants.messages;
        new NotifyDialog(tab.activity,
            messages.getText("alert_title_quavifen_block"),
            messages.getText("alert_msg_quavifen_block")).showIfAllowed();
    }

    // ── ScheduleCallback ──

    @Override
    public void onScheduleLoaded(ServerResponse result) {
        final BeldenixActivityTab4 self = tab;

            if(result == null){
                // 응답 없음: 재연결 여부 확인
                self.loadingView.setState(3);
                Dispatcher messages = AppConstants.messages;
                NotifyDialog alertDialog = NotifyDialog.create(tab, messages.getText("alert_msg_07"));
                alertDialog.addPositiveButton(messages.getText("text_reconnect"));
                alertDialog.addNegativeButton(messages.getText("text_cancel"));
                // The reconnect dialog reports to a CallbackDispatcher and the 999 dialog to a
                // Dispatcher, both tagged 25 with this listener.
                alertDialog.cancelListener = new CallbackDispatcher(25, this);
                alertDialog.showIfAllowed();
            }else{
                if(result.code == 999){
                    NotifyDialog dialog = NotifyDialog.create(self, result.getMessage());
                    dialog.showIfAllowed();
                    dialog.cancelListener = new Dispatcher(25, this);
                }else{
                    // Answers other than 999 must be CourseList objects, or the cast fails.
                    // Example: two courses are appended, the adapter is refreshed once and the
                    // state becomes 0, while an empty list sets state 2.
                    self.courseList = (CourseList) result;
                    if(self.courseList.size() > 0){
                        for(int i=0; i < self.courseList.size(); i++){
                            self.adapter.add(self.courseList.get(i));
                        }
                        self.adapter.notifyDataSetChanged();
                        self.loadingView.setState(0);
                    }else{
                        self.loadingView.setState(2);
                    }
                    // The title is updated in both the filled and the empty case, unlike in
                    // Tab3DetailListener.
                    self.updateTitle();

                }

            }
    }

    // ── QuaviFen 콜백 ──
    @Override
    public void onRetry() {
        BeldenixActivityTab4.loadBeldenixList(tab);
    }

    @Override
    public void onBypass() {
        BeldenixActivityTab4.loadBeldenixList(tab);
    }
}
