/*
 * Handles dialog closes and index-bar selections for several screens, choosing behavior by the
 * kind fixed at construction and casting target to the type that kind expects. On close, most
 * kinds act only when which is 1: they open login from the target's activity and finish it, reload
 * or save tab 1 detail data, or reload the timetable. Kinds 4 and 5 also finish their screen on 3.
 * Kind 0 marks the session logged out and opens login whatever the value. On selection, kind 3
 * scrolls the tab 1 list and any other kind scrolls the tab 1 sub list to the first row of the
 * chosen section.
 */
package app.core;

import android.content.Intent;

import app.bridge.DetailWebBridge;
import app.bridge.ReBeldenixWebBridge;
import app.bridge.Tab1DetailCallback;
import app.bridge.Tab1DetailRetryCallback;
import app.bridge.Tab2Callback;
import app.bridge.Tab3ModifyBridge;
import app.basket.ui.SharedCallback;
import app.quavifen.UiTask;
import kr.co.rennovel.common.SwitActivity;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Detail;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Sub;
import kr.co.rennovel.common.activity.common.TimetableActivity;
import kr.co.rennovel.common.activity.main.LoginActivity;
import R.DialogCancelListener;
import R.SelectionListener;
import hooks.TimetableJsBridge;

public final class ListenerDispatcher implements DialogCancelListener, SelectionListener {
    /**
     * Kinds 3 and 7 have no onCancelled branch of their own and reach its default, which expects a
     * TimetableJsBridge target.
     */
    public final int kind;
    public final Object target;

    public ListenerDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancelled(int which) {
        Object t = this.target;
        switch (kind) {
            case 0: {
                // The UiTask's target must be a BaseActivity for the casts below.
                UiTask uiTask = (UiTask) t;

                if (1 == which) {
                    SessionHolder.getInstance().getUserSession().loggedIn = false;
                    ((BaseActivity)uiTask.target).finish();
                }

                // 모바일 로그아웃 처리
                SessionHolder.getInstance().getUserSession().loggedIn = false;
                // The logged-in flag is cleared on every path, so any close of this dialog logs
                // the user out. On 1 the activity finishes before login starts, and NO_HISTORY
                // keeps login off the back stack once the user leaves it.
                Intent login = new Intent(((BaseActivity)uiTask.target), LoginActivity.class);
                // NO_HISTORY as well, unlike the flags used by the other branches.
                login.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                ((BaseActivity)uiTask.target).startActivity(login);

                break;
            }
            case 1:
                if (1 == which) {
                    ((SwitActivity)t).finish();
                }
                break;
            case 2:
                if (1 == which) {
                    ((ReBeldenixWebBridge)t).activity.finish();
                }
                break;
            case 4:
                // Value 1 reloads the detail, 3 finishes the screen, and any other value does
                // nothing.
                Tab1DetailCallback tab1detailRetryNoLogin = (Tab1DetailCallback)t;

                if (1 == which) {
                    BasketActivityTab1Detail.loadDetail(tab1detailRetryNoLogin.activity);
                } else if (3 == which) {
                    tab1detailRetryNoLogin.activity.finish();
                }

                break;
            case 5:
                Tab1DetailRetryCallback tab1detailRetryCallback = (Tab1DetailRetryCallback)t;

                if (1 == which) {
                    // Retries the save with the lecture code, section code and extra kept on the
                    // callback.
                    BasketActivityTab1Detail.saveBeldenix(tab1detailRetryCallback.activity, tab1detailRetryCallback.lectureCode, tab1detailRetryCallback.sectionCode, tab1detailRetryCallback.extra);
                } else if (3 == which) {
                    tab1detailRetryCallback.activity.finish();
                }

                break;
            case 6:
                if (1 == which) {
                    DetailWebBridge beldenixPopup = (DetailWebBridge)t;

                    Intent login = new Intent(beldenixPopup.activity, LoginActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP means login
                    // comes to the front over any existing copy.
                    login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    beldenixPopup.activity.startActivity(login);
                    beldenixPopup.activity.finish();
                }

                break;
            case 8:
                if (1 == which) {
                    Tab2Callback tab2CallbackNoLogin = (Tab2Callback)t;

                    Intent login = new Intent(tab2CallbackNoLogin.activity, LoginActivity.class);
                    login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    tab2CallbackNoLogin.activity.startActivity(login);
                    tab2CallbackNoLogin.activity.finish();
                }

                break;
            case 9:
                if (1 == which) {
                    Tab3ModifyBridge holder = (Tab3ModifyBridge)t;

                    Intent login = new Intent(holder.activity, LoginActivity.class);
                    login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    holder.activity.startActivity(login);
                    holder.activity.finish();
                }

                break;
            case 10:
                // Reloads the timetable held as the SharedCallback's target.
                if (1 == which) {
                    ((TimetableActivity)((SharedCallback)t).target).loadTimetable();
                }

                break;
            // Kinds 3 and 7, and any kind not handled above, land here and expect a
            // TimetableJsBridge target.
            default:
                if (1 == which) {
                    TimetableJsBridge holder = (TimetableJsBridge)t;
                    Intent login = new Intent(holder.activity, LoginActivity.class);
                    login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    holder.activity.startActivity(login);
                    holder.activity.finish();
                }

                break;
        }
    }

    @Override
    public void onSelected(int which) {
        switch (kind) {
            case 3: {
                BasketActivityTab1 tab1 = (BasketActivityTab1)target;

                // getPositionForSection maps the picked section index to a list row; a negative
                // row leaves the list where it is.
                int position = tab1.adapter.getPositionForSection(which);
                if (position >= 0) {
                    tab1.listView.setSelection(position);
                }

                break;
            }
            // Every kind except 3 expects a BasketActivityTab1Sub target.
            default: {
                BasketActivityTab1Sub sub = (BasketActivityTab1Sub)target;
                int position = sub.adapter.getPositionForSection(which);
                if (position >= 0) {
                    sub.listView.setSelection(position);
                }

                break;
            }
        }
    }
}
