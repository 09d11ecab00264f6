/*
 * Routes dialog, login-check and search callbacks to many screens through one class. The
 * constructor fixes an integer kind and an owner object in target. Each callback method switches
 * on kind, or assumes one target type, and casts target to match before acting on it. Most dialog
 * branches act only when the pressed button index is 1, and then they open the login screen,
 * reload or save data, or finish a screen. A lazily created shared instance with kind 0 holds a
 * HashMap in target instead, which lookupText reads for localized strings, while getNetworkType
 * expects target to be a Context.
 */
package app.ui;

import app.hybrid.DataLoadTask;
import app.hybrid.DetailCallbacks;
import app.hybrid.JsBridge;
import app.hybrid.ListLoadTask;
import app.hybrid.MainWebBridge;
import app.hybrid.Tab3ResponseHandler;
import app.hybrid.Tab3WebBridge;
import app.hybrid.Tab4ResponseHandler;

import app.beldenix.DetailRequestCallback;
import app.beldenix.BeldenixReWebBridge;
import app.beldenix.BeldenixTab1Listener;
import app.beldenix.BeldenixRequestCallback;
import app.beldenix.Tab4ModifyJsBridge;
import app.beldenix.Tab4RemoveCallback;
import app.beldenix.Tab4ResponseListener;
import app.beldenix.TabResultCallback;

import app.login.NavigationCallback;
import app.login.SettingClickListener;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;

import app.quavifen.QuaviFenListener;

import app.model.ServerConnection;

import listener.SearchActionListener;
import R.SelectionListener;

import R.DialogCancelListener;
import R.NotifyDialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.util.HashMap;

import kr.co.rennovel.common.activity.core.CoreActivityTab1;
import kr.co.rennovel.common.activity.core.CoreActivityTab1Sub;
import kr.co.rennovel.common.activity.core.CoreActivityTab3;
import kr.co.rennovel.common.activity.core.CoreActivityTab3Web;
import kr.co.rennovel.common.activity.core.CoreActivityTab4;
import kr.co.rennovel.common.activity.core.MainHybridActivity;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import kr.co.rennovel.common.activity.main.SettingActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab2;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Detail;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Sub;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4;

public final class CallbackDispatcher implements DialogCancelListener, QuaviFenListener, SearchActionListener {
    /**
     * Shared instance created by getInstance; its target is the text map read by lookupText, not a
     * screen.
     */
    public static CallbackDispatcher instance;
    /**
     * Selects the branch taken in onSearch and onCancelled and cannot change after construction.
     */
    public final int kind;
    /**
     * Owner object whose concrete type must match what the branch for kind casts it to, otherwise
     * the cast throws a ClassCastException.
     */
    public Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Leaves target null until it is assigned, as getInstance does right after calling this.
     */
    public CallbackDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return
     * that same instance with whatever its map holds.
     */
    public static synchronized CallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new CallbackDispatcher(0);
            // Raw map from keys to LocalizedText entries, as lookupText casts its values.
            instance.target = new HashMap();
        }
        return instance;
    }

    @Override
    public void onBlocked() {
        // Target must be the LoginActivity; the dialog is built on its activity field, with title
        // and message looked up from AppConstants.messages by fixed keys.
        LoginActivity owner = (LoginActivity) target;
        String title = AppConstants.messages.getText("alert_title_quavifen_block");
        String message = AppConstants.messages.getText("alert_msg_quavifen_block");
        new NotifyDialog(owner.activity, title, message).showIfAllowed();
    }

    /**
     * Kind 22 expects a BeldenixActivityTab3 target. Every other kind treats target as a
     * BeldenixActivityTab3Sub.
     */
    @Override
    public void onSearch(int index, String code) {
        // Kind 22 branches on index: 3 loads a page in the web view, and any other index starts a
        // DataLoadTask for the given code.
        switch (kind) {
            case 22:
                BeldenixActivityTab3 tab = (BeldenixActivityTab3) target;
                if (index == 3) {
                    // Retake page: hide the list views and show it in the web view
                    tab.listView.setVisibility(View.GONE);
                    tab.indexView.setVisibility(View.GONE);
                    tab.webView.setVisibility(View.VISIBLE);
                    // The views are switched before the URL is built, so if building fails the
                    // exception is only printed and the web view stays visible with no new page
                    // loaded.
                    try {
                        SessionHolder holder = SessionHolder.getInstance();
                        // The connection is picked by the site code of the current user session.
                        ServerConnection connection = holder.getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);
                        String baseUrl = DeviceUrlBuilder.buildUrl(connection, "/core?attribute=retake");
                        // The path passed to the builder already opens a query with
                        // attribute=retake, so the page parameter is joined with an ampersand.
                        String url = baseUrl + "&page=2";
                        tab.webView.loadUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The empty String array means execute receives no parameters; the task gets
                    // its inputs through its constructor.
                    new DataLoadTask(tab, index, code, 1).execute(new String[0]);
                }
                break;
            default:
                // Every kind other than 22 takes this branch, so target must then be a
                // BeldenixActivityTab3Sub.
                new ListLoadTask((BeldenixActivityTab3Sub) target, code, 1).execute(new String[0]);
                break;
        }
    }

    @Override
    public void onCancelled(int which) {
        CoreActivityTab1 activity;
        CoreActivityTab3Web activity3;
        CoreActivityTab4 activity4;
        // which is the button index reported by the dialog; kinds 1, 4 and 20 finish their screen
        // for any value, while every other branch does nothing unless which is 1.
        switch (kind) {
            case 1:
                ((CoreActivityTab1) target).finish();
                break;
            case 2:
                if (1 == which) {
                    JsBridge jsBridge = (JsBridge) target;
                    Intent intent2 = new Intent(jsBridge.activity, LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP together with FLAG_ACTIVITY_SINGLE_TOP:
                    // This reuses an existing login screen and clears the activities above it.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Login is started from the bridge's activity, which is then finished so the
                    // back stack does not return to it.
                    activity = jsBridge.activity;
                    activity.startActivity(intent2);
                    activity.finish();
                    break;
                }
                break;
            case 3:
                if (1 == which) {
                    DetailCallbacks detailCallbacks = (DetailCallbacks) target;
                    // Unlike kinds 2 and 6, this branch only starts the login screen; the detail
                    // screen is not finished here.
                    Intent intent3 = new Intent(detailCallbacks.detail, LoginActivity.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    detailCallbacks.detail.startActivity(intent3);
                    break;
                }
                break;
            case 4:
                ((CoreActivityTab1Sub) target).finish();
                break;
            case 5:
                if (1 == which) {
                    // Reloads the list on the tab held by the response handler through the static
                    // loader on CoreActivityTab3.
                    CoreActivityTab3.loadBeldenixList(((Tab3ResponseHandler) target).tab);
                    break;
                }
                break;
            case 6:
                if (1 == which) {
                    Tab3WebBridge tab3WebBridge = (Tab3WebBridge) target;
                    Intent intent4 = new Intent(tab3WebBridge.web, LoginActivity.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity3 = tab3WebBridge.web;
                    activity3.startActivity(intent4);
                    activity3.finish();
                    break;
                }
                break;
            case 7:
                if (1 == which) {
                    Tab4ResponseHandler tab4ResponseHandler = (Tab4ResponseHandler) target;
                    Intent intent5 = new Intent(tab4ResponseHandler.tab, LoginActivity.class);
                    intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity4 = tab4ResponseHandler.tab;
                    activity4.startActivity(intent5);
                    activity4.finish();
                    break;
                }
                break;
            case 8:
                if (1 == which) {
                    MainWebBridge mainWebBridge = (MainWebBridge) target;
                    // The intent's context is the inner activity field of the MainHybridActivity,
                    // while start and finish are called on the MainHybridActivity itself.
                    Intent intent6 = new Intent(mainWebBridge.activity.activity, LoginActivity.class);
                    intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    MainHybridActivity mainHybridActivity = mainWebBridge.activity;
                    mainHybridActivity.startActivity(intent6);
                    mainHybridActivity.finish();
                    break;
                }
                break;
            // Kinds 11 to 14 run identical code: they open the section named by the callback's
            // code from the callback's activity.
            case 11:
                if (1 == which) {
                    NavigationCallback navigationCallback = (NavigationCallback) target;
                    MainActivity.openSection(navigationCallback.activity, navigationCallback.code);
                    break;
                }
                break;
            case 12:
                if (1 == which) {
                    NavigationCallback navigationCallback2 = (NavigationCallback) target;
                    MainActivity.openSection(navigationCallback2.activity, navigationCallback2.code);
                    break;
                }
                break;
            case 13:
                if (1 == which) {
                    NavigationCallback navigationCallback3 = (NavigationCallback) target;
                    MainActivity.openSection(navigationCallback3.activity, navigationCallback3.code);
                    break;
                }
                break;
            case 14:
                if (1 == which) {
                    NavigationCallback navigationCallback4 = (NavigationCallback) target;
                    MainActivity.openSection(navigationCallback4.activity, navigationCallback4.code);
                    break;
                }
                break;
            case 15:
                if (1 == which) {
                    SettingClickListener settingClickListener = (SettingClickListener) target;
                    // Clears choiceLanguage in the SaveUserInfo preferences, since putString with
                    // null acts as a removal; commit writes synchronously before the session is
                    // marked logged out.
                    SharedPreferences sharedPreferences = settingClickListener.activity.getSharedPreferences("SaveUserInfo", Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("choiceLanguage", null);
                        editor.commit();
                    }
                    SessionHolder.getInstance().getUserSession().loggedIn = false;
                    Intent intent7 = new Intent(settingClickListener.activity, LoginActivity.class);
                    intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    SettingActivity settingActivity = settingClickListener.activity;
                    settingActivity.startActivity(intent7);
                    settingActivity.finish();
                    break;
                }
                break;
            case 16:
                if (1 == which) {
                    // Same logout as kind 15, but the saved language is kept, and the settings
                    // screen comes from the payload field of the Dispatcher target.
                    SessionHolder.getInstance().getUserSession().loggedIn = false;
                    Dispatcher dispatcher = (Dispatcher) target;
                    Intent intent8 = new Intent((SettingActivity) dispatcher.payload, LoginActivity.class);
                    intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    SettingActivity settingActivity2 = (SettingActivity) dispatcher.payload;
                    settingActivity2.startActivity(intent8);
                    settingActivity2.finish();
                    break;
                }
                break;
            case 17:
                if (1 == which) {
                    ((BeldenixReWebBridge) target).web.finish();
                    break;
                }
                break;
            case 18:
                if (1 == which) {
                    BeldenixTab1Listener beldenixTab1Listener = (BeldenixTab1Listener) target;
                    Intent intent9 = new Intent(beldenixTab1Listener.tab, LoginActivity.class);
                    intent9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BeldenixActivityTab1 beldenixActivityTab1 = beldenixTab1Listener.tab;
                    beldenixActivityTab1.startActivity(intent9);
                    beldenixActivityTab1.finish();
                    break;
                }
                break;
            case 19:
                if (1 == which) {
                    BeldenixRequestCallback sessionCallback = (BeldenixRequestCallback) target;
                    // The callback's holder field must be a BeldenixActivityTab1; it is cast once
                    // to build the intent and again to start and finish.
                    Intent intent10 = new Intent((BeldenixActivityTab1) sessionCallback.holder, LoginActivity.class);
                    intent10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BeldenixActivityTab1 beldenixActivityTab12 = (BeldenixActivityTab1) sessionCallback.holder;
                    beldenixActivityTab12.startActivity(intent10);
                    beldenixActivityTab12.finish();
                    break;
                }
                break;
            case 20:
                ((BeldenixActivityTab2) target).finish();
                break;
            case 21:
                if (1 == which) {
                    TabResultCallback tabResultCallback = (TabResultCallback) target;
                    BeldenixActivityTab2 beldenixActivityTab2 = tabResultCallback.tab;
                    String extra = beldenixActivityTab2.extra;
                    // Saves with the callback's lecture and section codes plus the tab's own extra
                    // string.
                    BeldenixActivityTab2.saveBeldenix(beldenixActivityTab2, tabResultCallback.lectureCode, tabResultCallback.sectionCode, extra);
                    break;
                }
                break;
            case 23:
                if (1 == which) {
                    DetailRequestCallback detailRequestCallback = (DetailRequestCallback) target;
                    BeldenixActivityTab3Detail beldenixActivityTab3Detail = detailRequestCallback.detail;
                    StringBuilder sb = new StringBuilder();
                    String prefix = detailRequestCallback.extra;
                    String extra = detailRequestCallback.detail.extra;
                    // Without this default StringBuilder would append the text null; for example,
                    // a null prefix with detail extra A1 gives A1, and prefix P gives PA1.
                    if (prefix == null) {
                        prefix = "";
                    }
                    String lectureCode = sb.append(prefix).append(extra).toString();
                    // The joined string goes in as the fourth argument, after the callback's code
                    // and section code.
                    BeldenixActivityTab3Detail.saveBeldenix(beldenixActivityTab3Detail, detailRequestCallback.code, detailRequestCallback.sectionCode, lectureCode);
                    break;
                }
                break;
            case 25:
                if (1 == which) {
                    // Reloads the list of the tab held by the listener.
                    BeldenixActivityTab4.loadBeldenixList(((Tab4ResponseListener) target).tab);
                    break;
                }
                break;
            case 26:
                if (1 == which) {
                    Tab4RemoveCallback tab4RemoveCallback = (Tab4RemoveCallback) target;
                    // Deletes the callback's item from its tab, within the callback's section
                    // code.
                    BeldenixActivityTab4.deleteBeldenix(tab4RemoveCallback.tab, tab4RemoveCallback.item, tab4RemoveCallback.sectionCode);
                    break;
                }
                break;
            // Every kind without its own case reaches this branch, including 0, 9, 10 and 24, so
            // target must then be a Tab4ModifyJsBridge.
            default:
                if (1 == which) {
                    Tab4ModifyJsBridge tab4ModifyJsBridge = (Tab4ModifyJsBridge) target;
                    // Result code 2 is set before finish so that it is delivered with the closing
                    // modify screen.
                    tab4ModifyJsBridge.modify.setResult(2);
                    tab4ModifyJsBridge.modify.finish();
                    break;
                }
                break;
        }
    }

    /**
     * Both this and onBypass open MainActivity with FLAG_ACTIVITY_CLEAR_TOP (67108864) and close
     * the login screen.
     */
    @Override
    public void onRetry() {
        // Target must be the LoginActivity, which is closed once MainActivity is started.
        LoginActivity activity = (LoginActivity) target;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onBypass() {
        LoginActivity activity = (LoginActivity) target;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Maps the active network to a code: 1 for Wi-Fi, 2 for mobile, 3 for WiMAX, 5 for any other
     * type or no active network, and 4 if anything throws, such as target not being a Context.
     */
    public int getNetworkType() {
        ConnectivityManager connectivityManager;
        try {
            connectivityManager = (ConnectivityManager) ((Context) this.target).getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // For example, an active Ethernet connection matches none of the three types and
                // yields 5.
                return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 1 : networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : networkInfo.getType() == ConnectivityManager.TYPE_WIMAX ? 3 : 5;
            }
        } catch (Exception e) {
            return 4;
        }
        return 5;
    }

    /**
     * Reads the LocalizedText for key from the map held in target, as set up by getInstance.
     */
    public String lookupText(final String key) {
        HashMap map = (HashMap) this.target;
        LocalizedText result;
        if (map != null) {
            result = (LocalizedText) map.get(key);
        } else {
            result = null;
        }
        // A null map and an unknown key both give an empty string rather than null.
        if (result == null) {
            return "";
        }
        // English is chosen only when AppConstants.language is exactly en, and any other value
        // uses Korean; the regex matches a literal backslash followed by n, so stored text a,
        // backslash, n, b becomes the two lines a and b.
        String str = (AppConstants.language.equals("en") ? result.textEn : result.textKo).replaceAll("\\\\n", "\n");
        return str;
    }
}
