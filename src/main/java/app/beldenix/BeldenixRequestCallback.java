/*
 * Serves two unrelated uses of the same six fields, and kind records which one applies. A kind 0
 * object receives the result of saving a course from BeldenixActivityTab1. It picks a dialog, list
 * change, button change or screen to open from the response code and the query letter. A kind 1
 * object only carries a font provider request: authority, package, query and certificate sets. Its
 * toString prints these, and holder holds a dash-joined key built from the first three.
 */
package app.beldenix;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.List;

import app.core.AppConstants;
import R.NotifyDialog;
import app.login.DatabaseHelper;
import app.model.CourseItem;
import app.model.ServerResponse;
import app.remote.ScheduleCallback;
import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

// kind 0: 수강 저장 결과 콜백, kind 1: 폰트 제공자 요청 정보
public final class BeldenixRequestCallback implements ScheduleCallback {
    /**
     * Set only by the constructors: 0 by the activity constructor and 1 by the provider
     * constructor. onScheduleLoaded casts holder and certificates as if kind were 0.
     */
    public final int kind;
    /**
     * Kind 0 stores a CourseItem here; kind 1 stores the list of certificate sets.
     */
    public final Object certificates;
    /**
     * Kind 0 stores the BeldenixActivityTab1; kind 1 stores an "authority-package-query" string.
     */
    public final Object holder;
    public final String message;
    /**
     * Kind 0 stores the action letter compared with "R" and "D"; kind 1 stores the provider query.
     */
    public final String query;
    public final String title;

    // ScheduleCallback implementation, used when kind == 0
    @Override
    public void onScheduleLoaded(ServerResponse response) {
        // Only branches that leave a dialog here get the DatabaseHelper follow-up attached at the
        // end.
        NotifyDialog resultDialog = null;
        BeldenixActivityTab1 activity = (BeldenixActivityTab1) this.holder;
        // Progress is dismissed and the activity's ticket cleared before any branch runs, so every
        // outcome ends the pending request.
        activity.dismissProgress();
        activity.ticket = null;

        // A null response means nothing came back. The dialog offers reconnect or cancel, and
        // ActionDispatcher 20 handles its dismissal.
        if (response == null) {
            NotifyDialog dialog = NotifyDialog.create(activity, AppConstants.messages.getText("alert_msg_07"));
            dialog.addPositiveButton(AppConstants.messages.getText("text_reconnect"));
            dialog.addNegativeButton(AppConstants.messages.getText("text_cancel"));
            dialog.cancelListener = new ActionDispatcher(20, this);
            dialog.showIfAllowed();
        } else if (response.code == 999) {
            NotifyDialog dialog = NotifyDialog.create(activity, response.getMessage());
            dialog.showIfAllowed();
            dialog.cancelListener = new CallbackDispatcher(19, this);
        } else {
            // certificates is read as the saved CourseItem, which holds only for objects built by
            // the kind 0 constructor.
            CourseItem item = (CourseItem) this.certificates;
            if (response.code == 200) {
                String itemCode = item.code;
                resultDialog = NotifyDialog.create(activity, response.getMessage());
                resultDialog.showIfAllowed();

                String queryType = this.query;
                // "R" removes the item from the list and refreshes the title. "D" switches both
                // save buttons beside contentView to their disabled images and retags them "3" and
                // "4". Any other letter only shows the message.
                if ("R".equals(queryType)) {
                    activity.adapter.remove(item);
                    activity.adapter.notifyDataSetChanged();
                    activity.updateTitleWithCredits();
                } else if ("D".equals(queryType)) {
                    String lastAllValue = (String)activity.contentView.getTag(R.string.etc_course_type);
                    RelativeLayout layout = (RelativeLayout) activity.contentView.getParent();

                    // Each button sits in its own try, so a missing or mis-typed first button does
                    // not stop the second from being updated. Failures are swallowed.
                    try {
                        Button button = (Button) layout.findViewById(R.id.btn_first);
                        FileUtils.setButtonImage(button, AppConstants.strings.lookupText("btn_sg_bk_save_1_disable"));
                        View view = layout.findViewById(R.id.btn_first);
                        view.setTag(R.string.etc_course_type, "3");
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    try {
                        Button button = (Button) layout.findViewById(R.id.btn_second);
                        FileUtils.setButtonImage(button, AppConstants.strings.lookupText("btn_sg_bk_save_2_disable"));
                        View view = layout.findViewById(R.id.btn_second);
                        view.setTag(R.string.etc_course_type, "4");
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    activity.updateTitleWithCredits();
                }
            } else if (response.code == 300) {
                // The message is split at the first '@'. For "@X1", firstMessage is "" and extra
                // is "X1", so the re-registration screen opens. For "Closed@X1", "Closed" is shown
                // instead. With no '@', indexOf gives -1, substring(0) keeps the whole message and
                // extra equals it.
                String[] split = response.getMessage().split("@");
                String firstMessage = "";
                if (split.length > 0) {
                    firstMessage = split[0];
                    activity.extra = response.getMessage().substring(response.getMessage().indexOf("@") + 1);
                }
                if ("".equals(firstMessage)) {
                    activity.openReBeldenix(item, this.title);
                } else {
                    resultDialog = NotifyDialog.create(activity, firstMessage);
                    resultDialog.showIfAllowed();
                }
            } else if (response.code == 301) {
                String[] split = response.getMessage().split("@");
                String firstMessage = "";
                if (split.length > 0) {
                    firstMessage = split[0];
                    activity.extra = response.getMessage().substring(response.getMessage().indexOf("@") + 1);
                }

                // Code 301 asks the user to confirm with OK or cancel; Dispatcher 17 receives the
                // choice.
                NotifyDialog dialog = NotifyDialog.create(activity, firstMessage);
                dialog.addPositiveButton(AppConstants.messages.getText("text_ok"));
                dialog.addNegativeButton(AppConstants.messages.getText("text_cancel"));
                dialog.cancelListener = new Dispatcher(17, this);
                dialog.showIfAllowed();
            } else if (response.code == 118) {
                // For 118 the message is kept as the pending ticket before the BeldenixMacro check
                // opens.
                activity.pendingTicket = response.getMessage();
                Intent intent = new Intent(activity.self, BeldenixMacro.class);
                activity.startActivityForResult(intent, 1);
            } else {
                resultDialog = NotifyDialog.create(activity, response.getMessage());
                resultDialog.showIfAllowed();
            }

            // Codes 200, 300 with a non-empty first part and unlisted codes reach here with a
            // dialog. Codes 301 and 118 and a 300 with an empty first part do not.
            if (resultDialog != null) {
                resultDialog.cancelListener = new DatabaseHelper(this, response, 2);
            }
        }
    }

    @Override
    public String toString() {
        // Kind 0 falls back to Object's default text.
        switch (this.kind) {
            default:
                return super.toString();
            case 1:
                @SuppressWarnings("unchecked")
                List<List<byte[]>> list = (List<List<byte[]>>) this.certificates;
                StringBuilder sb = new StringBuilder();
                // title and message are printed as authority and package, matching what the kind 1
                // constructor stored in them.
                sb.append("FontRequest {mProviderAuthority: " + this.title + ", mProviderPackage: " + this.message + ", mQuery: " + this.query + ", mCertificates:");
                for (int i = 0; i < list.size(); i++) {
                    sb.append(" [");
                    List<byte[]> certificateSet = list.get(i);
                    for (int j = 0; j < certificateSet.size(); j++) {
                        sb.append(" \"");
                        // Base64.DEFAULT wraps long output and ends with a newline, so each quoted
                        // certificate ends in a line break.
                        sb.append(Base64.encodeToString(certificateSet.get(j), Base64.DEFAULT));
                        sb.append("\"");
                    }
                    sb.append(" ]");
                }
                sb.append("}");
                // The array count is appended after the closing brace. One set with one
                // certificate gives "... mCertificates: [ "…" ]}mCertificatesArray: 0".
                return sb.append("mCertificatesArray: 0").toString();
        }
    }

    /**
     * Kind 0: the activity goes in holder and the course item in certificates, and title is later
     * passed to openReBeldenix.
     */
    public BeldenixRequestCallback(BeldenixActivityTab1 activity, CourseItem item, String title, String message, String query) {
        this.kind = 0;
        this.holder = activity;
        this.certificates = item;
        this.title = title;
        this.message = message;
        this.query = query;
    }

    public BeldenixRequestCallback(String providerAuthority, String providerPackage, String query, List<List<byte[]>> certificates) {
        this.kind = 1;
        this.title = providerAuthority;
        this.message = providerPackage;
        this.query = query;
        // getClass() throws NullPointerException for a null list, so a null certificates argument
        // fails before any field that depends on it is set.
        certificates.getClass();
        this.certificates = certificates;
        StringBuilder sb = new StringBuilder(providerAuthority);
        sb.append("-");
        sb.append(providerPackage);
        sb.append("-");
        sb.append(query);
        // Authority "a", package "b" and query "c" give the key "a-b-c".
        this.holder = sb.toString();
    }
}
