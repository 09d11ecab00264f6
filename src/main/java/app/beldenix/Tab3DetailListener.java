/*
 * Fills the Tab3 detail screen's course list from the server and handles the QuaviFen outcomes for
 * that load. onScheduleLoaded drives the loading view: state 3 with a reconnect dialog when there
 * is no answer, 0 when courses arrived, and 2 when the list is empty. Code 999 shows the server
 * message instead of a list. onRetry and onBypass both call loadDetail on the same screen, so
 * either path starts the load over.
 */
package app.beldenix;

import app.core.AppConstants;
import R.NotifyDialog;
import app.model.CourseList;
import app.model.ServerResponse;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.ui.ActionDispatcher;
import app.ui.Dispatcher;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Detail;

/**
 * Tab3Detail 화면(BeldenixActivityTab3Detail)의 QuaviFen/서비스 콜백
 */
public final class Tab3DetailListener implements QuaviFenListener, ScheduleCallback {

    public final BeldenixActivityTab3Detail detail;

    public Tab3DetailListener(BeldenixActivityTab3Detail detail) {
        this.detail = detail;
    }

    // ── QuaviFenListener ──

    @Override
    public void onBlocked() {
        // Shows a notice built from the shared message texts; nothing is reloaded here.
        Dispatcher messages = AppConstants.messages;
        new NotifyDialog(detail.activity,
            messages.getText("alert_title_quavifen_block"),
            messages.getText("alert_msg_quavifen_block")).showIfAllowed();
    }

    // ── ScheduleCallback ──

    @Override
    public void onScheduleLoaded(ServerResponse result) {
        final BeldenixActivityTab3Detail self = detail;

            if(result == null){
                // 응답 없음: 재연결 여부 확인
                self.loadingView.setState(3);
                Dispatcher messages = AppConstants.messages;
                NotifyDialog alertDialog = NotifyDialog.create(self, messages.getText("alert_msg_07"));
                alertDialog.addPositiveButton(messages.getText("text_reconnect"));
                alertDialog.addNegativeButton(messages.getText("text_cancel"));
                alertDialog.cancelListener = new Dispatcher(21, this);
                alertDialog.showIfAllowed();
            }else{
                // A 999 answer carries a message rather than a list, and its dialog hands off to
                // an ActionDispatcher tagged 25.
                if(result.code == 999){
                    NotifyDialog dialog = NotifyDialog.create(self, result.getMessage());
                    dialog.showIfAllowed();
                    dialog.cancelListener = new ActionDispatcher(25, this);
                }else{
                    // Every answer other than 999 must be a CourseList, or the cast throws
                    // ClassCastException. Rows are appended to the adapter one by one.
                    self.courseList  = (CourseList) result;
                    // Example: three courses are added one at a time, the adapter is notified
                    // once, and the view state becomes 0. Zero courses leave the adapter untouched
                    // and set state 2.
                    if(self.courseList.size() > 0){
                        for(int i = 0; i < self.courseList.size(); i++ ){
                            self.adapter.add(self.courseList.get(i));    // 목록에 과목 삽입하기
                        }
                        self.adapter.notifyDataSetChanged();

                        self.loadingView.setState(0);
                    }else{
                        self.loadingView.setState(2);
                    }
                }
            }
    }

    // ── QuaviFen 콜백 ──
    @Override
    public void onRetry() {
        BeldenixActivityTab3Detail.loadDetail(detail);
    }

    @Override
    public void onBypass() {
        BeldenixActivityTab3Detail.loadDetail(detail);
    }
}
