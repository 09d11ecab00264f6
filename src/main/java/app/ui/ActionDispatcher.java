/*
 * Routes list section picks and dialog button results to screens, and also serves as a lookup of
 * localized text. The int kind selects the behavior and the Object target holds the state that
 * behavior needs. getInstance lazily builds one shared object whose target is a HashMap that
 * translate and translateWithSuffix read as SqliteText entries. Every other object pairs a kind
 * with a target and acts as a SelectionListener or DialogCancelListener. onSelected scrolls a list
 * to a section, while onCancelled reloads, saves, opens a screen, closes a screen or returns to
 * LoginActivity, depending on kind and the button number it receives.
 */
package app.ui;

import app.hybrid.Tab4ResponseHandler;
import app.hybrid.Tab4WebBridge;
import app.hybrid.DetailCallbacks;
import app.hybrid.WebCallBridge;
import app.hybrid.Tab2ResponseHandler;

import app.login.DbSyncCallback;
import app.login.SettingClickListener;
import app.login.DatabaseHelper;
import app.login.NavigationCallback;

import app.beldenix.MacroConfirmClickListener;
import app.beldenix.Tab3JsBridge;
import app.beldenix.Tab3DetailListener;
import app.beldenix.Tab4ModifyJsBridge;
import app.beldenix.BeldenixReWebBridge;
import app.beldenix.BeldenixTab1Listener;
import app.beldenix.BeldenixRequestCallback;
import app.beldenix.WebJsBridge;
import app.beldenix.TabResultCallback;
import app.beldenix.DetailRequestCallback;

import app.model.CourseItem;
import app.model.ServerConnection;

import app.util.FileUtils;

import holder.LoginActivityHolder;

import app.core.AppConstants;
import app.core.SessionHolder;

import R.SelectionListener;
import R.DialogCancelListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.HashMap;

import kr.co.rennovel.common.activity.basket.BasketActivity;
import kr.co.rennovel.common.activity.core.CoreActivity;
import kr.co.rennovel.common.activity.core.CoreActivityTab1;
import kr.co.rennovel.common.activity.core.CoreActivityTab1Detail;
import kr.co.rennovel.common.activity.core.CoreActivityTab1DetailWeb;
import kr.co.rennovel.common.activity.core.CoreActivityTab1Sub;
import kr.co.rennovel.common.activity.core.CoreActivityTab2;
import kr.co.rennovel.common.activity.core.CoreActivityTab4;
import kr.co.rennovel.common.activity.core.CoreActivityTab4Web;
import kr.co.rennovel.common.activity.core.SpareActivity;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import kr.co.rennovel.common.activity.main.SettingActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityReBeldenixWeb;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1Web;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab2;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Detail;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Sub;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4Modify;
import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

// The shared instance holds localized texts by key; other instances route callbacks to target, kind picks the action.
public final class ActionDispatcher implements SelectionListener, DialogCancelListener {
    /**
     * Stays null until the first getInstance call fills it.
     */
    public static ActionDispatcher instance;
    /**
     * Chooses the branch in onSelected and onCancelled and is fixed at construction, so one object
     * keeps one behavior for its whole life. The no-argument constructor leaves it 0, which falls
     * to the default branch of both switches.
     */
    public final int kind;
    /**
     * Holds either the text map of the shared instance or the callback object that the kind casts
     * it to. It is not final, so getInstance can fill it after construction. A target whose type
     * differs from the cast for its kind throws ClassCastException when the callback runs.
     */
    public Object target;

    /**
     * Used by getInstance to build the shared text holder, which has kind 0.
     */
    public ActionDispatcher() {
        this.kind = 0;
    }

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Synchronized on the class, so two first calls cannot each build their own map and overwrite
     * one another.
     */
    public static synchronized ActionDispatcher getInstance() {
        if (instance == null) {
            ActionDispatcher actionDispatcher = new ActionDispatcher();
            // The map is set on the new object before it is stored in instance, so no caller of
            // getInstance ever receives an object with a null target.
            actionDispatcher.target = new HashMap<>();
            instance = actionDispatcher;
        }
        return instance;
    }

    /**
     * Looks up key in the shared map. Returns "" when the map is null or the key is absent. The
     * "en" language picks textEn and any other language picks textKo. Literal backslash-n pairs
     * become real line breaks, so a stored "a\nb" prints on two lines.
     */
    public String translate(String key) {
        // The raw HashMap cast checks nothing about the entries. Each value is checked only by the
        // SqliteText cast below, and a value of another type throws ClassCastException.
        HashMap hashMap = (HashMap) this.target;
        SqliteText entry = hashMap == null ? null : (SqliteText) hashMap.get(key);
        // AppConstants.language must be non-null, and so must the chosen text field, because
        // equals and replaceAll are called on them. Only a missing key or a null map yields the
        // empty string.
        return entry == null ? "" : (AppConstants.language.equals("en") ? entry.textEn : entry.textKo).replaceAll("\\\\n", "\n");
    }

    /**
     * Appends suffix to the key only when suffix is non-null and non-empty. For example, ("title",
     * "_2") looks up "title_2", while ("title", "") looks up "title".
     */
    public String translateWithSuffix(String key, String suffix) {
        // A null suffix is treated like an empty one, so translateWithSuffix(key, null) returns
        // the same text as translate(key).
        if (suffix != null && !"".equals(suffix)) {
            key = key + suffix;
        }
        // Repeats the lookup and language choice of translate, so a change to one should be
        // mirrored in the other to keep both returning the same text for the same key.
        HashMap hashMap = (HashMap) this.target;
        SqliteText entry = hashMap == null ? null : (SqliteText) hashMap.get(key);
        return entry == null ? "" : (AppConstants.language.equals("en") ? entry.textEn : entry.textKo).replaceAll("\\\\n", "\n");
    }

    /**
     * Jumps the list to the first row of the selected section. Kind 1 drives CoreActivityTab1, and every
     * other kind is treated as CoreActivityTab1Sub.
     */
    @Override
    public void onSelected(int which) {
        switch (this.kind) {
            case 1:
                CoreActivityTab1 coreActivityTab1 = (CoreActivityTab1) this.target;
                // The parameter is reused to hold the row position. For example, if the adapter
                // maps section 3 to row 12, the list scrolls to row 12. A negative position means
                // there is no row, and the list stays where it is.
                which = coreActivityTab1.adapter.getPositionForSection(which);
                if (which >= 0) {
                    coreActivityTab1.listView.setSelection(which);
                    return;
                }
                return;
            default:
                CoreActivityTab1Sub coreActivityTab1Sub = (CoreActivityTab1Sub) this.target;
                which = coreActivityTab1Sub.adapter.getPositionForSection(which);
                if (which >= 0) {
                    coreActivityTab1Sub.listView.setSelection(which);
                    return;
                }
                return;
        }
    }

    /**
     * Handles a dialog result for the activity held in target. In most kinds only which == 1 acts and
     * any other value does nothing. Kinds 11 to 14, 23 and 27 act on any which.
     */
    @Override
    public void onCancelled(int which) {
        Intent intent;
        Intent intent2;
        switch (this.kind) {
            case 2:
                DetailCallbacks detailCallbacks = (DetailCallbacks) this.target;
                // Unlike most kinds, button 3 also acts here: 1 reloads the detail screen and 3
                // closes it.
                if (1 == which) {
                    CoreActivityTab1Detail.loadDetail(detailCallbacks.detail);
                    return;
                } else if (3 == which) {
                    detailCallbacks.detail.finish();
                    return;
                } else {
                    return;
                }
            case 3:
                if (1 == which) {
                    WebCallBridge webCallBridge = (WebCallBridge) this.target;
                    intent = new Intent(webCallBridge.activity, LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP reuses
                    // an existing LoginActivity and drops the activities above it rather than
                    // stacking a new login screen. The same value is used in every return-to-login
                    // branch below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    webCallBridge.activity.startActivity(intent);
                    // The current screen finishes only after the login screen has been started, so
                    // it does not remain beneath the login screen.
                    webCallBridge.activity.finish();
                    return;
                }
                return;
            case 5:
                if (1 == which) {
                    Tab2ResponseHandler tab2ResponseHandler = (Tab2ResponseHandler) this.target;
                    intent = new Intent(tab2ResponseHandler.tab, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    tab2ResponseHandler.tab.startActivity(intent);
                    tab2ResponseHandler.tab.finish();
                    return;
                }
                return;
            case 6:
                if (1 == which) {
                    // Button 1 passes the tab held by the response handler to the static
                    // loadTempList.
                    CoreActivityTab4.loadTempList(((Tab4ResponseHandler) this.target).tab);
                    return;
                }
                return;
            case 7:
                if (1 == which) {
                    Tab4WebBridge tab4WebBridge = (Tab4WebBridge) this.target;
                    intent = new Intent(tab4WebBridge.web, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    tab4WebBridge.web.startActivity(intent);
                    tab4WebBridge.web.finish();
                    return;
                }
                return;
            case 8:
                if (1 == which) {
                    // The session is marked logged out before the task is removed and
                    // System.exit(0) ends the process, so the return below is not reached.
                    SessionHolder.getInstance().getUserSession().loggedIn = false;
                    ((LoginActivity) this.target).finishAndRemoveTask();
                    System.exit(0);
                    return;
                }
                return;
            case 9:
                if (1 == which) {
                    ((LoginActivity) ((LoginActivityHolder) this.target).activity).attemptLogin();
                    return;
                }
                return;
            case 10:
                if (1 == which) {
                    DatabaseHelper databaseHelper = (DatabaseHelper) this.target;
                    ((LoginActivity) databaseHelper.source).loginWithUniv((ServerConnection) databaseHelper.handle);
                    return;
                }
                return;
            case 11:
                // Kinds 11 to 13 refresh main data and then open their screen, while kind 14 opens
                // its screen without the refresh. The current activity is not finished in any of
                // these kinds, so it stays beneath the new one.
                NavigationCallback navigationCallback = (NavigationCallback) this.target;
                navigationCallback.activity.requestMainData();
                intent = new Intent(navigationCallback.activity, CoreActivity.class);
                navigationCallback.activity.startActivity(intent);
                return;
            case 12:
                NavigationCallback navigationCallback2 = (NavigationCallback) this.target;
                navigationCallback2.activity.requestMainData();
                intent2 = new Intent(navigationCallback2.activity, BasketActivity.class);
                navigationCallback2.activity.startActivity(intent2);
                return;
            case 13:
                NavigationCallback navigationCallback3 = (NavigationCallback) this.target;
                navigationCallback3.activity.requestMainData();
                intent2 = new Intent(navigationCallback3.activity, BeldenixActivity.class);
                navigationCallback3.activity.startActivity(intent2);
                return;
            case 14:
                NavigationCallback navigationCallback4 = (NavigationCallback) this.target;
                intent = new Intent(navigationCallback4.activity, SpareActivity.class);
                navigationCallback4.activity.startActivity(intent);
                return;
            case 15:
                if (1 == which) {
                    SessionHolder.getInstance().getUserSession().loggedIn = false;
                    // Logout path: loggedIn is cleared before the login screen is started.
                    DbSyncCallback dbSyncCallback = (DbSyncCallback) this.target;
                    intent = new Intent(dbSyncCallback.activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    dbSyncCallback.activity.startActivity(intent);
                    dbSyncCallback.activity.finish();
                    return;
                }
                return;
            case 16:
                if (1 == which) {
                    // Full reset on button 1, in this order. Image mode is set to 1, and the saved
                    // login and settings are cleared. The database and resource records, the
                    // sqlite.db file and the resource folder are cleared next, and then the
                    // session ends and the login screen opens.
                    AppConstants.images.mode = 1;
                    SettingClickListener settingClickListener = (SettingClickListener) this.target;
                    // Each store is opened in MODE_PRIVATE, and its null check skips that store if
                    // no object is returned.
                    SharedPreferences sharedPreferences = settingClickListener.activity.getSharedPreferences("SaveUserInfo", Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("univ", "");
                        edit.putString("id", "");
                        edit.putString("pwd", "");
                        edit.putBoolean("saveId", false);
                        edit.putBoolean("savePwd", false);
                        // Passing null to putString removes the key in SharedPreferences.
                        // choiceLanguage and timeOut are therefore erased, while univ, id and pwd
                        // are kept as empty strings.
                        edit.putString("choiceLanguage", null);
                        edit.putString("timeOut", null);
                        edit.putBoolean("theme", false);
                        // commit writes synchronously, so these values are stored before the files
                        // below are touched.
                        edit.commit();
                    }
                    sharedPreferences = settingClickListener.activity.getSharedPreferences("SaveSqliteInfo", Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor edit2 = sharedPreferences.edit();
                        edit2.putString("dbuniv", "");
                        edit2.putString("dbdate", "");
                        edit2.commit();
                    }
                    // The database file sits directly in the app files directory, and a file that
                    // does not exist is skipped.
                    File file = new File(settingClickListener.activity.getFilesDir().getAbsolutePath() + "/sqlite.db");
                    if (file.exists()) {
                        file.delete();
                    }
                    sharedPreferences = settingClickListener.activity.getSharedPreferences("SaveResourceInfo", Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor edit3 = sharedPreferences.edit();
                        edit3.putString("resuniv", null);
                        edit3.putString("resdate", null);
                        edit3.commit();
                    }
                    // The trailing slash names the resource folder, which is passed to
                    // FileUtils.deleteRecursively only when it exists.
                    file = new File(settingClickListener.activity.getFilesDir().getAbsolutePath() + "/resource/");
                    if (file.exists()) {
                        FileUtils.deleteRecursively(file);
                    }
                    // Cleared only after every store and file above has been reset, just before
                    // the login screen is started.
                    SessionHolder.getInstance().getUserSession().loggedIn = false;
                    intent2 = new Intent(settingClickListener.activity, LoginActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    settingClickListener.activity.startActivity(intent2);
                    settingClickListener.activity.finish();
                    return;
                }
                return;
            case 17:
                if (1 == which) {
                    Dispatcher dispatcher = (Dispatcher) this.target;
                    // payload must be a SettingActivity and is cast again each time it is used.
                    intent = new Intent((SettingActivity) dispatcher.payload, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ((SettingActivity) dispatcher.payload).startActivity(intent);
                    ((SettingActivity) dispatcher.payload).finish();
                    return;
                }
                return;
            case 18:
                if (1 == which) {
                    // Kinds 18, 21, 22, 24 to 26 and 28 repeat this step and differ only in the
                    // target field that holds the activity: web, tab, detail or modify. None of
                    // these kinds clears loggedIn, unlike kinds 15 and 16.
                    BeldenixReWebBridge beldenixReWebBridge = (BeldenixReWebBridge) this.target;
                    intent = new Intent(beldenixReWebBridge.web, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    beldenixReWebBridge.web.startActivity(intent);
                    beldenixReWebBridge.web.finish();
                    return;
                }
                return;
            case 19:
                if (1 == which) {
                    // Button 1 passes the tab held by the listener to the static loadBeldenixList.
                    BeldenixActivityTab1.loadBeldenixList(((BeldenixTab1Listener) this.target).tab);
                    return;
                }
                return;
            case 20:
                if (1 == which) {
                    BeldenixRequestCallback saveRequest = (BeldenixRequestCallback) this.target;
                    // All four values are read from the request built when the dialog was shown.
                    // The holder and course are cast to BeldenixActivityTab1 and CourseItem.
                    BeldenixActivityTab1.saveBeldenix((BeldenixActivityTab1) saveRequest.holder, (CourseItem) saveRequest.certificates, saveRequest.title, saveRequest.message);
                    return;
                }
                return;
            case 21:
                if (1 == which) {
                    WebJsBridge webJsBridge = (WebJsBridge) this.target;
                    intent = new Intent(webJsBridge.web, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    webJsBridge.web.startActivity(intent);
                    webJsBridge.web.finish();
                    return;
                }
                return;
            case 22:
                if (1 == which) {
                    TabResultCallback tabResultCallback = (TabResultCallback) this.target;
                    intent = new Intent(tabResultCallback.tab, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    tabResultCallback.tab.startActivity(intent);
                    tabResultCallback.tab.finish();
                    return;
                }
                return;
            case 23:
                ((BeldenixActivityTab3) this.target).finish();
                return;
            case 24:
                if (1 == which) {
                    Tab3JsBridge tab3JsBridge = (Tab3JsBridge) this.target;
                    intent = new Intent(tab3JsBridge.tab, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    tab3JsBridge.tab.startActivity(intent);
                    tab3JsBridge.tab.finish();
                    return;
                }
                return;
            case 25:
                if (1 == which) {
                    Tab3DetailListener tab3DetailListener = (Tab3DetailListener) this.target;
                    intent = new Intent(tab3DetailListener.detail, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    tab3DetailListener.detail.startActivity(intent);
                    tab3DetailListener.detail.finish();
                    return;
                }
                return;
            case 26:
                if (1 == which) {
                    DetailRequestCallback detailRequestCallback = (DetailRequestCallback) this.target;
                    intent = new Intent(detailRequestCallback.detail, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    detailRequestCallback.detail.startActivity(intent);
                    detailRequestCallback.detail.finish();
                    return;
                }
                return;
            case 27:
                ((BeldenixActivityTab3Sub) this.target).finish();
                return;
            case 28:
                if (1 == which) {
                    Tab4ModifyJsBridge tab4ModifyJsBridge = (Tab4ModifyJsBridge) this.target;
                    intent = new Intent(tab4ModifyJsBridge.modify, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    tab4ModifyJsBridge.modify.startActivity(intent);
                    tab4ModifyJsBridge.modify.finish();
                    return;
                }
                return;
            default:
                // Every kind without its own case lands here, such as 0, 1, 4 or any value above
                // 28, so target must then be a MacroConfirmClickListener.
                if (1 == which) {
                    MacroConfirmClickListener macroConfirmClickListener = (MacroConfirmClickListener) this.target;
                    // The intent is built from macro.activity, but it is started and the screen is
                    // finished on macro itself.
                    intent = new Intent(macroConfirmClickListener.macro.activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    macroConfirmClickListener.macro.startActivity(intent);
                    ((InputMethodManager) macroConfirmClickListener.macro.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    // Finishing comes after the soft keyboard call on the line above.
                    // toggleSoftInput flips the keyboard's visible state rather than only showing
                    // it.
                    macroConfirmClickListener.macro.finish();
                    return;
                }
                return;
        }
    }
}
