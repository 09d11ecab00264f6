/*
 * Routes clicks from several course-list and search screens to one handler, chosen by an integer
 * mode fixed at construction. The target object is cast to whatever type that mode needs. Apply
 * handlers read the CourseItem and the button type string stored as tags on the clicked view, and
 * use the item's button state to decide whether the click is blocked. Each then shows the item's
 * message, asks for confirmation through a NotifyDialog whose cancelListener carries the
 * follow-up, or calls the host screen's applyCourse directly. Search handlers check the typed
 * course code and bunban first, and edit handlers may open a modify screen for a result instead.
 */
package app.hybrid;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import app.model.CourseItem;
import app.model.ServerConnection;

import R.NotifyDialog;

import app.util.FileUtils;

import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;

import bridge.BridgeChoiceCallback;
import app.bridge.Tab2Callback;

import app.quavifen.QuaviFenClient;
import app.quavifen.OverlayWindow;

import beldenix.ChoiceCallback;
import app.beldenix.ItemListAdapter;
import app.beldenix.Tab4ChoiceListener;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Detail;
import kr.co.rennovel.common.activity.basket.BasketActivityTab2;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3Modify;
import kr.co.rennovel.common.activity.common.PlanActivity;
import kr.co.rennovel.common.activity.core.CoreActivityTab1Detail;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab2;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Detail;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4Modify;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;
import kr.co.rennovel.common.view.SearchView;

/**
 * Mode and target are final, so an instance never changes behaviour after construction; a target
 * of the wrong type for its mode only fails, with a ClassCastException, on the first click.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    /**
     * Mode 0 expects a LectureListAdapter, 1, 3, 4, 10 and 12 or above expect an ItemListAdapter,
     * 2 a BeldenixActivityTab2, 5 a BeldenixMacro, 6 a SearchView, 7 an OverlayWindow and
     * 11 a BasketActivityTab2.
     */
    public ButtonClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Every mode without its own case below falls to the default and runs basketEdit,
        // including 8, 9, 12 and above, and any negative value.
        switch (this.mode) {
            case 0:
                openLecturePlan(view);
                return;
            case 1:
                beldenixTab1Apply(view);
                return;
            case 2:
                courseSearch(view);
                return;
            case 3:
                beldenixApply(view);
                return;
            case 4:
                beldenixEdit(view);
                return;
            case 5: {
                // The macro screen's caller receives result code 1 with a "result" extra of "500";
                // setResult is called before finish so that the result is delivered.
                Intent intent = new Intent();
                intent.putExtra("result", "500");
                BeldenixMacro macro = (BeldenixMacro) target;
                macro.setResult(1, intent);
                ((InputMethodManager) macro.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                macro.finish();
                return;
            }
            case 6: {
                SearchView searchView = (SearchView) target;
                // The keyboard is hidden before the selection changes, and the search runs again
                // with the new type once it is done.
                searchView.hideKeyboard();
                // Walks every type button once: the clicked one becomes selected and its tag
                // becomes selectedSeq, and all others are deselected. Example: with three buttons
                // and a click on index 1, buttons 0 and 2 are deselected and selectSeq(1, tag)
                // runs.
                for (int i = 0; i < searchView.seqButtons.length; i++) {
                    Button button = searchView.seqButtons[i];
                    if (button == view) {
                        // clicking the already selected type does nothing
                        if (button.isSelected()) {
                            // Returning here skips the search, so the list stays as it is.
                            return;
                        }
                        searchView.seqButtons[i].setSelected(true);
                        // The button's tag must hold an Integer or this cast fails.
                        searchView.selectedSeq = (Integer) searchView.seqButtons[i].getTag();
                        searchView.selectSeq(i, searchView.selectedSeq);
                    } else {
                        button.setSelected(false);
                    }
                }
                // If the clicked view is none of seqButtons, every button ends deselected and the
                // search still runs.
                searchView.search();
                return;
            }
            case 7: {
                // A null client makes the click do nothing.
                QuaviFenClient quaviFenClient = ((OverlayWindow) target).client;
                if (quaviFenClient != null) {
                    quaviFenClient.complete();
                }
                return;
            }
            case 10:
                basketApply(view);
                return;
            case 11:
                basketSearch(view);
                return;
            default:
                basketEdit(view);
                return;
        }
    }

    /**
     * Opens the lecture plan page for the row's course in PlanActivity, launched from the
     * adapter's detail activity, against the server for the current user's siteCode.
     */
    private void openLecturePlan(View view) {
        LectureListAdapter adapter = (LectureListAdapter) target;
        ServerConnection server = SessionHolder.getInstance().getConnectionInfo()
                .getConnection(SessionHolder.getInstance().getUserSession().siteCode);
        // LectureListAdapter sets this tag to the row's CourseItem each time the row is bound.
        CourseItem courseItem = (CourseItem) view.getTag(R.string.recycler_default_text);
        CoreActivityTab1Detail coreActivityTab1Detail = adapter.detailActivity;
        try {
            // Only the course code goes through encodeUrlParam; bunban is appended as it is.
            String url = DeviceUrlBuilder.buildUrl(server, "/core?attribute=lectPlan")
                    + "&lectCd=" + BaseActivity.encodeUrlParam(courseItem.code);
            // equalsIgnoreCase lets "y" count as well as "Y".
            if (coreActivityTab1Detail.bunbanYn.equalsIgnoreCase("Y")) {
                url = url + "&bunban=" + courseItem.bunban;
            }
            Intent intent = new Intent(coreActivityTab1Detail, PlanActivity.class);
            intent.putExtra("PLAN_URL", url);
            intent.putExtra("PLAN_TITLE", courseItem.title);
            coreActivityTab1Detail.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void beldenixTab1Apply(View view) {
        ItemListAdapter adapter = (ItemListAdapter) target;
        ((BeldenixActivityTab1) adapter.hostActivity).contentView = view;
        CourseItem courseItem = (CourseItem) view.getTag(R.string.recycler_default_text);
        String type = (String) view.getTag(R.string.etc_course_type);
        // The defaults are messageOne and extraTwo; each type branch overrides only what differs.
        String message = courseItem.messageOne;
        String extra = courseItem.extraTwo;
        boolean blocked;
        // Type "1" pairs firstButtonState with messageOne and extraOne, and type "2" pairs
        // secondButtonState with messageTwo and extraTwo. A state of "D" blocks the click.
        if ("1".equals(type)) {
            blocked = "D".equals(courseItem.firstButtonState);
            extra = courseItem.extraOne;
        } else if ("2".equals(type)) {
            blocked = "D".equals(courseItem.secondButtonState);
            message = courseItem.messageTwo;
        } else if ("3".equals(type) || "4".equals(type)) {
            extra = null;
            message = null;
            blocked = true;
        } else {
            extra = null;
            message = null;
            blocked = false;
        }
        BeldenixActivityTab1 beldenixActivityTab1 = (BeldenixActivityTab1) adapter.hostActivity;
        // A blocked click shows its message if there is one; with no message it returns without
        // any feedback.
        if (blocked) {
            if (message != null) {
                NotifyDialog.create(beldenixActivityTab1, message).showIfAllowed();
            }
            return;
        }
        // The selection is stored on the host before the confirm dialog appears, so the host
        // already holds the pending course while the dialog is open.
        beldenixActivityTab1.selectedCourse = courseItem;
        // bunban is kept only when the host's bunbanYn is "Y" in any case; otherwise null is
        // passed on.
        beldenixActivityTab1.selectedBunban = beldenixActivityTab1.bunbanYn.equalsIgnoreCase("Y") ? courseItem.bunban : null;
        beldenixActivityTab1.selectedExtra = extra;
        String confirm = courseItem.confirmMessage;
        // A confirm message that is null, empty or the literal text "null" counts as absent, and
        // the course is then applied at once.
        if (confirm != null && !confirm.equals("") && !confirm.equals("null")) {
            NotifyDialog dialog = NotifyDialog.create(beldenixActivityTab1, confirm);
            Dispatcher texts = AppConstants.messages;
            dialog.addPositiveButton(texts.getText("text_ok"));
            String cancelText = texts.getText("text_cancel");
            dialog.builder.setNegativeButton(cancelText, dialog.buttonListener);
            // The follow-up after the dialog goes to a ChoiceCallback built from this listener,
            // the course, the chosen extra and mode 0; the three apply handlers pass 0, 1 and 5
            // respectively.
            dialog.cancelListener = new ChoiceCallback(this, courseItem, extra, 0);
            dialog.showIfAllowed();
        } else {
            beldenixActivityTab1.applyCourse(courseItem,
                    beldenixActivityTab1.bunbanYn.equalsIgnoreCase("Y") ? courseItem.bunban : null, extra);
        }
    }

    private void courseSearch(View view) {
        BeldenixActivityTab2 beldenixActivityTab2 = (BeldenixActivityTab2) target;
        // Both inputs are trimmed, so blank input counts as empty. Example: " AB12 " becomes
        // "AB12".
        String courseCode = beldenixActivityTab2.courseCodeInput.getText().toString().trim();
        String bunban = beldenixActivityTab2.bunbanInput.getText().toString().trim();
        // A missing course code is reported first; the bunban check runs only once a code is
        // present.
        if (courseCode.length() < 1) {
            NotifyDialog.create(beldenixActivityTab2.activity, AppConstants.messages.getText("alert_msg_10")).showIfAllowed();
            return;
        }
        if (beldenixActivityTab2.bunbanYn.equalsIgnoreCase("Y") && bunban.length() < 1) {
            NotifyDialog.create(beldenixActivityTab2.activity, AppConstants.messages.getText("alert_msg_11")).showIfAllowed();
        } else {
            // bunban is forwarded only when bunbanYn is "Y"; otherwise null is sent even if the
            // user typed a value.
            beldenixActivityTab2.applyCourse(courseCode, !beldenixActivityTab2.bunbanYn.equalsIgnoreCase("Y") ? null : bunban);
        }
    }

    /**
     * Unlike beldenixTab1Apply, extra defaults to extraOne and any type other than "1" or "2" is
     * never blocked.
     */
    private void beldenixApply(View view) {
        // These are the same two tags the other apply handlers read: the row's CourseItem and its
        // button type string.
        CourseItem courseItem = (CourseItem) view.getTag(R.string.recycler_default_text);
        String type = (String) view.getTag(R.string.etc_course_type);
        String message = courseItem.messageOne;
        String extra = courseItem.extraOne;
        boolean blocked;
        // Example: type "2" with secondButtonState "D" and a non-null messageTwo shows messageTwo
        // and stops. With any other state it proceeds using extraTwo.
        if ("1".equals(type)) {
            blocked = "D".equals(courseItem.firstButtonState);
        } else if ("2".equals(type)) {
            blocked = "D".equals(courseItem.secondButtonState);
            extra = courseItem.extraTwo;
            message = courseItem.messageTwo;
        } else {
            extra = null;
            message = null;
            blocked = false;
        }
        ItemListAdapter adapter = (ItemListAdapter) target;
        if (blocked) {
            if (message != null) {
                NotifyDialog.create((BeldenixActivityTab3Detail) adapter.hostActivity, message).showIfAllowed();
            }
            return;
        }
        BeldenixActivityTab3Detail beldenixActivityTab3Detail = (BeldenixActivityTab3Detail) adapter.hostActivity;
        // Only the course code is stored as the selection here, alongside bunban and extra;
        // applyCourse receives the same three values.
        beldenixActivityTab3Detail.selectedCode = courseItem.code;
        beldenixActivityTab3Detail.selectedBunban = beldenixActivityTab3Detail.bunbanYn.equalsIgnoreCase("Y") ? courseItem.bunban : null;
        beldenixActivityTab3Detail.selectedExtra = extra;
        String confirm = courseItem.confirmMessage;
        if (confirm != null && !confirm.equals("") && !confirm.equals("null")) {
            NotifyDialog dialog = NotifyDialog.create(beldenixActivityTab3Detail, confirm);
            Dispatcher texts = AppConstants.messages;
            dialog.addPositiveButton(texts.getText("text_ok"));
            String cancelText = texts.getText("text_cancel");
            dialog.builder.setNegativeButton(cancelText, dialog.buttonListener);
            // This is the same hand-off as the Tab1 apply, with mode 1 instead of 0.
            dialog.cancelListener = new ChoiceCallback(this, courseItem, extra, 1);
            dialog.showIfAllowed();
        } else {
            beldenixActivityTab3Detail.applyCourse(courseItem.code,
                    beldenixActivityTab3Detail.bunbanYn.equalsIgnoreCase("Y") ? courseItem.bunban : null, extra);
        }
    }

    private void beldenixEdit(View view) {
        CourseItem courseItem = (CourseItem) view.getTag(R.string.recycler_default_text);
        String type = (String) view.getTag(R.string.etc_course_type);
        String message = courseItem.messageOne;
        // extraTwo is the extra handed to the modify screen. The blocked check below always reads
        // firstButtonState, whatever the type.
        String extra = courseItem.extraTwo;
        boolean blocked = "D".equals(courseItem.firstButtonState);
        // Type "2" opens the modify screen before the blocked check runs, so an item in state "D"
        // can still be modified.
        boolean modify = "2".equals(type);
        ItemListAdapter adapter = (ItemListAdapter) target;
        if (modify) {
            BeldenixActivityTab4 beldenixActivityTab4 = (BeldenixActivityTab4) adapter.hostActivity;
            String code = courseItem.code;
            String bunban = courseItem.bunban;
            Intent intent = new Intent(beldenixActivityTab4.activity, BeldenixActivityTab4Modify.class);
            try {
                intent.putExtra("lectCd", code);
                intent.putExtra("bunban", bunban);
                intent.putExtra("extra", extra);
            } catch (Exception e) {
                beldenixActivityTab4.getClass().toString();
                e.getMessage();
            }
            // Request code 2 identifies this launch when the Tab4 host receives its result.
            beldenixActivityTab4.startActivityForResult(intent, 2);
            return;
        }
        if (blocked) {
            if (message != null) {
                NotifyDialog.create((BeldenixActivityTab4) adapter.hostActivity, message).showIfAllowed();
            }
            return;
        }
        SessionHolder holder = SessionHolder.getInstance();
        holder.getConnectionInfo().getConnection(holder.getUserSession().siteCode);
        String confirm = courseItem.confirmMessage;
        // With a confirm message the dialog shows that message and hands off to Tab4ChoiceListener
        // mode 1. Without one, a prompt built from alert_msg_29_an and the course title is shown
        // instead, with mode 0, so every unblocked click asks for confirmation.
        if (confirm != null && !confirm.equals("") && !confirm.equals("null")) {
            NotifyDialog dialog = NotifyDialog.create((BeldenixActivityTab4) adapter.hostActivity, confirm);
            Dispatcher texts = AppConstants.messages;
            dialog.addPositiveButton(texts.getText("text_ok"));
            String cancelText = texts.getText("text_cancel");
            dialog.builder.setNegativeButton(cancelText, dialog.buttonListener);
            dialog.cancelListener = new Tab4ChoiceListener(this, courseItem, 1);
            dialog.showIfAllowed();
            return;
        }
        Dispatcher texts = AppConstants.messages;
        String prompt = texts.getFormattedText("alert_msg_29_an", courseItem.title);
        NotifyDialog dialog = NotifyDialog.create((BeldenixActivityTab4) adapter.hostActivity, prompt);
        dialog.addPositiveButton(texts.getText("text_ok"));
        // This branch adds the cancel button through addNegativeButton, while the confirm branch
        // wires builder.setNegativeButton to the dialog's own buttonListener.
        dialog.addNegativeButton(texts.getText("text_cancel"));
        dialog.cancelListener = new Tab4ChoiceListener(this, courseItem, 0);
        dialog.showIfAllowed();
    }

    private void basketSearch(View view) {
        BasketActivityTab2 basketActivityTab2 = (BasketActivityTab2) target;
        String courseCode = basketActivityTab2.courseCodeInput.getText().toString().trim();
        String bunban = basketActivityTab2.bunbanInput.getText().toString().trim();
        SessionHolder holder = SessionHolder.getInstance();
        holder.getConnectionInfo().getConnection(holder.getUserSession().siteCode);
        // Uses the same validation and messages as courseSearch.
        if (courseCode.length() < 1) {
            NotifyDialog.create(basketActivityTab2.activity, AppConstants.messages.getText("alert_msg_10")).showIfAllowed();
            return;
        }
        // Proceeds when bunban is not required or has been entered; otherwise control falls
        // through to the alert_msg_11 dialog at the end.
        if (!basketActivityTab2.bunbanYn.equalsIgnoreCase("Y") || bunban.length() >= 1) {
            if (!basketActivityTab2.bunbanYn.equalsIgnoreCase("Y")) {
                bunban = null;
            }
            // When the client is ready, its static session fields are refreshed from the basket
            // settings. Because these fields are static and shared by every QuaviFenClient user,
            // they must be set before startRequest.
            if (QuaviFenClient.ready) {
                CallbackDispatcher strings = AppConstants.strings;
                // Each value is the token at index 2 of a comma-separated setting, as extracted by
                // FileUtils.getToken.
                QuaviFenClient.sessionIp = FileUtils.getToken(strings.lookupText("nfSidBasket"), 2, ",");
                QuaviFenClient.sessionPort = FileUtils.getToken(strings.lookupText("nfAidBasket"), 2, ",");
                QuaviFenClient.sessionTag = FileUtils.getToken(strings.lookupText("nfBidBasket"), 2, ",");
                QuaviFenClient.sessionPath = SessionHolder.getInstance().getUserSession().quaviFenPath;
                String pageSetting = strings.lookupText("nfPageBasket");
                // The third character of nfPageBasket switches the client: 'N' disables it, and
                // anything else, a null value or a string of two characters or fewer enables it.
                // Example: "YYN" gives 'N' and disables it, while "YY" is too short and enables
                // it.
                if (pageSetting != null && pageSetting.length() > 2 && pageSetting.charAt(2) == 'N') {
                    basketActivityTab2.quaviFenClient.enabled = false;
                } else {
                    basketActivityTab2.quaviFenClient.enabled = true;
                }
            }
            // The request starts whether or not ready was set; when it was not, enabled keeps its
            // previous value. Tab2Callback carries the course code and the possibly null bunban.
            basketActivityTab2.quaviFenClient.startRequest(new Tab2Callback(basketActivityTab2, courseCode, bunban));
            return;
        }
        NotifyDialog.create(basketActivityTab2.activity, AppConstants.messages.getText("alert_msg_11")).showIfAllowed();
    }

    /**
     * Same apply rules as beldenixApply, but against the basket detail screen with callback mode 5.
     */
    private void basketApply(View view) {
        CourseItem courseItem = (CourseItem) view.getTag(R.string.recycler_default_text);
        String type = (String) view.getTag(R.string.etc_course_type);
        String message = courseItem.messageOne;
        String extra = courseItem.extraOne;
        boolean blocked;
        if ("1".equals(type)) {
            blocked = "D".equals(courseItem.firstButtonState);
        } else if ("2".equals(type)) {
            blocked = "D".equals(courseItem.secondButtonState);
            message = courseItem.messageTwo;
            extra = courseItem.extraTwo;
        } else {
            message = null;
            extra = null;
            blocked = false;
        }
        ItemListAdapter adapter = (ItemListAdapter) target;
        if (blocked) {
            if (message != null) {
                NotifyDialog.create((BasketActivityTab1Detail) adapter.hostActivity, message).showIfAllowed();
            }
            return;
        }
        SessionHolder holder = SessionHolder.getInstance();
        holder.getConnectionInfo().getConnection(holder.getUserSession().siteCode);
        String confirm = courseItem.confirmMessage;
        if (confirm != null && !confirm.equals("") && !confirm.equals("null")) {
            NotifyDialog dialog = NotifyDialog.create((BasketActivityTab1Detail) adapter.hostActivity, confirm);
            Dispatcher texts = AppConstants.messages;
            dialog.addPositiveButton(texts.getText("text_ok"));
            String cancelText = texts.getText("text_cancel");
            dialog.builder.setNegativeButton(cancelText, dialog.buttonListener);
            // Mode 5 is the value this handler passes to ChoiceCallback, next to 0 and 1 for the
            // Beldenix apply handlers.
            dialog.cancelListener = new ChoiceCallback(this, courseItem, extra, 5);
            dialog.showIfAllowed();
        } else {
            // Unlike beldenixApply, nothing is stored on the host before applyCourse or the
            // confirm dialog.
            BasketActivityTab1Detail basketActivityTab1Detail = (BasketActivityTab1Detail) adapter.hostActivity;
            basketActivityTab1Detail.applyCourse(courseItem.code,
                    basketActivityTab1Detail.bunbanYn.equalsIgnoreCase("Y") ? courseItem.bunban : null, extra);
        }
    }

    /**
     * Mirror of beldenixEdit for basket; the modify screen uses request code 1.
     */
    private void basketEdit(View view) {
        CourseItem courseItem = (CourseItem) view.getTag(R.string.recycler_default_text);
        String type = (String) view.getTag(R.string.etc_course_type);
        String message = courseItem.messageOne;
        String extra = courseItem.extraTwo;
        boolean blocked = "D".equals(courseItem.firstButtonState);
        // Type "2" opens BasketActivityTab3Modify before the blocked check, passing extraTwo as
        // the extra.
        boolean modify = "2".equals(type);
        ItemListAdapter adapter = (ItemListAdapter) target;
        if (modify) {
            BasketActivityTab3 basketActivityTab3 = (BasketActivityTab3) adapter.hostActivity;
            String code = courseItem.code;
            String bunban = courseItem.bunban;
            Intent intent = new Intent(basketActivityTab3.activity, BasketActivityTab3Modify.class);
            try {
                intent.putExtra("lectCd", code);
                intent.putExtra("bunban", bunban);
                intent.putExtra("extra", extra);
            } catch (Exception e) {
                basketActivityTab3.getClass().toString();
                e.getMessage();
            }
            basketActivityTab3.startActivityForResult(intent, 1);
            return;
        }
        if (blocked) {
            if (message != null) {
                NotifyDialog.create((BasketActivityTab3) adapter.hostActivity, message).showIfAllowed();
            }
            return;
        }
        SessionHolder holder = SessionHolder.getInstance();
        holder.getConnectionInfo().getConnection(holder.getUserSession().siteCode);
        String confirm = courseItem.confirmMessage;
        if (confirm != null && !confirm.equals("") && !confirm.equals("null")) {
            NotifyDialog dialog = NotifyDialog.create((BasketActivityTab3) adapter.hostActivity, confirm);
            Dispatcher texts = AppConstants.messages;
            dialog.addPositiveButton(texts.getText("text_ok"));
            String cancelText = texts.getText("text_cancel");
            dialog.builder.setNegativeButton(cancelText, dialog.buttonListener);
            // BridgeChoiceCallback takes the place of Tab4ChoiceListener with the same modes: 1
            // after a confirm message, 0 after the built prompt.
            dialog.cancelListener = new BridgeChoiceCallback(this, courseItem, 1);
            dialog.showIfAllowed();
            return;
        }
        Dispatcher texts = AppConstants.messages;
        String prompt = texts.getFormattedText("alert_msg_29_an", courseItem.title);
        NotifyDialog dialog = NotifyDialog.create((BasketActivityTab3) adapter.hostActivity, prompt);
        dialog.addPositiveButton(texts.getText("text_ok"));
        dialog.addNegativeButton(texts.getText("text_cancel"));
        dialog.cancelListener = new BridgeChoiceCallback(this, courseItem, 0);
        dialog.showIfAllowed();
    }
}
