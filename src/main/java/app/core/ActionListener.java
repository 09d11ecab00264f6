/*
 * Handles the close of a dialog by running one action chosen by the kind given at construction,
 * applied to a target whose required type also depends on that kind. Most kinds act only when the
 * callback's which value is 1. Kinds 2, 6 and 7 finish their screen on any value, and kind 1 also
 * reacts to 3. Several kinds open the login screen from the target's activity and then finish that
 * activity. Others reload, save or delete basket data through static methods of the tab
 * activities. A target that does not match its kind fails its cast with ClassCastException when
 * the dialog closes.
 */
package app.core;

import android.content.Intent;

import bridge.DeleteCallback;
import app.bridge.Tab3ModifyBridge;
import app.bridge.Tab1Bridge;
import app.bridge.Tab1DetailCallback;
import app.bridge.Tab1DetailRetryCallback;
import app.bridge.Tab2Callback;
import app.bridge.Tab3Callback;
import app.basket.ui.SharedCallback;
import kr.co.rennovel.common.SwitActivity;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Sub;
import kr.co.rennovel.common.activity.basket.BasketActivityTab2;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3;
import kr.co.rennovel.common.activity.common.TimetableActivity;
import kr.co.rennovel.common.activity.main.LoginActivity;
import R.DialogCancelListener;

public final class ActionListener implements DialogCancelListener {
    /**
     * Selects the branch in onCancelled; any value other than 0 to 11 falls to the default branch,
     * which expects a SharedCallback target.
     */
    public final int kind;
    /**
     * Object the chosen branch casts and acts on, e.g. kind 0 needs a BaseActivity, kind 1 a
     * SwitActivity and kind 10 a DeleteCallback.
     */
    public final Object target;

    public ActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancelled(int which) {
        Object t = this.target;
        switch (kind) {
            case 0:
                if (1 == which) {
                    BaseActivity base = (BaseActivity)t;
                    // Uses the self field that BaseActivity.onCreate sets to the activity itself
                    // as the intent's Context.
                    Intent intent = new Intent(base.self, LoginActivity.class);
                    // CLEAR_TOP | SINGLE_TOP, the same login launch used across these listeners.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    base.startActivity(intent);
                    // Finishing after the launch removes this screen, so going back from login
                    // does not return to it.
                    base.finish();
                }
                break;
            case 1:
                SwitActivity switAct = (SwitActivity)t;
                // Value 1 retries the phone check and connection, 3 closes the start screen, and
                // any other value does nothing.
                if (1 == which) {
                    switAct.checkPhoneAndConnect();
                } else if (3 == which) {
                    switAct.finish();
                }
                break;
            // Kinds 2, 6 and 7 finish their tab screen whatever value which has.
            case 2:
                ((BasketActivityTab1)t).finish();
                break;
            case 3:
                if (1 == which) {
                    Tab1Bridge tab1NoMemberCallback = (Tab1Bridge)t;

                    Intent intent = new Intent(tab1NoMemberCallback.activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    tab1NoMemberCallback.activity.startActivity(intent);
                    tab1NoMemberCallback.activity.finish();
                }
                break;
            case 4:
                if (1 == which) {
                    Tab1DetailCallback tab1DetailNoMemberCallback = (Tab1DetailCallback)t;

                    Intent intent = new Intent(tab1DetailNoMemberCallback.activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    tab1DetailNoMemberCallback.activity.startActivity(intent);
                    tab1DetailNoMemberCallback.activity.finish();
                }
                break;
            case 5:
                if (1 == which) {
                    Tab1DetailRetryCallback tab1DetailNoMemberCallback = (Tab1DetailRetryCallback)t;

                    Intent intent = new Intent(tab1DetailNoMemberCallback.activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    tab1DetailNoMemberCallback.activity.startActivity(intent);
                    tab1DetailNoMemberCallback.activity.finish();
                }
                break;
            case 6:
                ((BasketActivityTab1Sub)t).finish();
                break;
            case 7:
                ((BasketActivityTab2)t).finish();
                break;
            case 8:
                if (1 == which) {
                    Tab2Callback tab2NoPayBeldenixCallback = (Tab2Callback)t;
                    // Saves with the lecture and section codes kept on the callback plus the
                    // activity's own extraValue.
                    BasketActivityTab2.saveBeldenix(tab2NoPayBeldenixCallback.activity, tab2NoPayBeldenixCallback.lectureCode, tab2NoPayBeldenixCallback.sectionCode, tab2NoPayBeldenixCallback.activity.extraValue);
                }
                break;
            case 9:
                if (1 == which) {
                    // Reloads the tab 3 list on the callback's activity.
                    BasketActivityTab3.loadList(((Tab3Callback)t).activity);
                }
                break;
            case 10:
                if (1 == which) {
                    DeleteCallback callback = ((DeleteCallback)t);
                    // Deletes the item held by the callback under the callback's section code.
                    BasketActivityTab3.deleteBeldenix(callback.activity, callback.item, callback.sectionCode);
                }
                break;
            case 11:
                if (1 == which) {
                    Tab3ModifyBridge holder = (Tab3ModifyBridge)t;
                    // Result code 1 is set before finish so the screen that opened this one
                    // receives it.
                    holder.activity.setResult(1);
                    holder.activity.finish();
                }
                break;
            // Every kind above 11 or below 0 lands here; the SharedCallback's own target must be a
            // TimetableActivity for both casts below.
            default:
                if (1 == which) {
                    SharedCallback holder = (SharedCallback)t;
                    TimetableActivity timetable = (TimetableActivity) holder.target;

                    Intent login = new Intent((TimetableActivity) holder.target, LoginActivity.class);
                    login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    timetable.startActivity(login);
                    timetable.finish();
                }

                break;
        }
    }
}
