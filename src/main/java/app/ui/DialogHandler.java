/*
 * Handles dialog button presses for the find and notice web screens and also serves localized
 * strings from a shared map. Each handler is built with an owner, a mode and a kind. For button
 * index 1, onCancelled casts target by kind, and then mode 999 returns to the login screen while
 * mode 200 just closes the owner's activity. The lazily built shared instance instead keeps a
 * HashMap of ItemInfo entries in target, which findEntry, getText and getTexts read.
 */
package app.ui;

import app.login.BeldenixJsBridge;
import app.core.AppConstants;
import app.notice.bridge.NoticeWebBridge;

import R.DialogCancelListener;

import android.content.Intent;

import java.util.HashMap;

import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.BeldenixFindWeb;
import kr.co.rennovel.common.activity.notice.NoticeActivity;

public final class DialogHandler implements DialogCancelListener {
    public static DialogHandler instance;
    public final int kind;
    public Object target;
    public int mode;

    /**
     * Parameters arrive as target, mode, kind, which is a different order from the fields.
     */
    public DialogHandler(Object target, int mode, int kind) {
        this.kind = kind;
        this.target = target;
        this.mode = mode;
    }

    public DialogHandler() {
        this.kind = 0;
    }

    /**
     * Synchronized lazy creation; the shared instance has kind 0 and mode 1, and its target map is
     * what findEntry reads.
     */
    public static synchronized DialogHandler getInstance() {
        if (instance == null) {
            instance = new DialogHandler();
            instance.mode = 1;
            instance.target = new HashMap();
        }
        return instance;
    }

    public ItemInfo findEntry(String key) {
        HashMap map = (HashMap) this.target;
        // A null map and a missing key both give null.
        ItemInfo result = map == null ? null : (ItemInfo) map.get(key);
        return result;
    }

    public String getText(String key) {
        ItemInfo entry = findEntry(key);
        if (entry == null) {
            return "";
        }
        // Only the exact value en selects English; any other language falls back to Korean.
        if (AppConstants.language.equals("en")) {
            return entry.textEn;
        }
        return entry.textKo;
    }

    public String[] getTexts(String key) {
        ItemInfo entry = findEntry(key);
        if (entry == null) {
            return new String[]{""};
        }
        String value = AppConstants.language.equals("en") ? entry.textEn : entry.textKo;
        // String.split drops trailing empty strings, so a,b, yields two elements, and a value
        // without commas yields a one-element array.
        String[] parts = value.split(",");
        return parts;
    }

    @Override
    public void onCancelled(int which) {
        BeldenixFindWeb beldenixFindWeb;
        NoticeActivity noticeActivity;
        switch (this.kind) {
            case 1:
                if (1 == which) {
                    BeldenixJsBridge beldenixJsBridge = (BeldenixJsBridge) this.target;
                    // A mode other than 999 or 200 does nothing.
                    if (this.mode == 999) {
                        Intent intent2 = new Intent(beldenixJsBridge.activity, LoginActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        beldenixFindWeb = beldenixJsBridge.activity;
                        beldenixFindWeb.startActivity(intent2);
                        beldenixFindWeb.finish();
                    } else if (this.mode == 200) {
                        beldenixJsBridge.activity.finish();
                    }
                }
                break;
            default:
                if (1 == which) {
                    NoticeWebBridge noticeWebBridge = (NoticeWebBridge) this.target;
                    if (this.mode == 999) {
                        Intent intent = new Intent(noticeWebBridge.activity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        noticeActivity = noticeWebBridge.activity;
                        noticeActivity.startActivity(intent);
                        noticeActivity.finish();
                    } else if (this.mode == 200) {
                        noticeWebBridge.activity.finish();
                    }
                }
                break;
        }
    }
}
