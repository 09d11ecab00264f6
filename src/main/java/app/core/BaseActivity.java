/*
 * Base screen for the app's activities. On create it checks that the session has loaded, installs
 * a crash handler, and shows an alert for a logged-out user except on the start, login and find
 * screens. It also broadcasts a timer intent carrying the current time, which is sent again on
 * every touch. Subclasses supply loadContent, which runs on every onStart, so content loads again
 * each time the screen becomes visible. One tracked progress dialog is shown around loads, blocks
 * back presses while visible and is dismissed on destroy.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import app.exit.ExitHandler;
import app.quavifen.UiTask;
import app.reporting.CrashHandler;
import kr.co.rennovel.common.SwitActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import R.NotifyDialog;

public abstract class BaseActivity extends Activity {
    public ProgressDialog progressDialog = null;
    /**
     * Set to this in onCreate; listeners use it as the Context for intents.
     */
    public BaseActivity self;
    public final UiTask sessionCallback = new UiTask(6, this);

    public abstract void loadContent();

    public static String encodeUrlParam(String text) {
        String result = "";

        // Null or empty input returns an empty string, and an encoding failure also leaves the
        // result empty.
        if (text != null && !"".equals(text)) {
            try {
                result = URLEncoder.encode(text, "UTF-8");
                // Encodes as UTF-8, then turns the listed percent codes back into their
                // characters, e.g. "a&b" encodes to "a%26b" and returns as "a&b". Plus becomes %20
                // before %2B becomes +, so a literal + in the input survives. The %25 step runs
                // last, so "%" encodes to "%25" and comes back as "%".
                result = result.replaceAll("\\+", "%20").replaceAll("\\%20", " ").replaceAll("\\%21", "!").replaceAll("\\%23", "#").replaceAll("\\%26", "&").replaceAll("\\%27", "\'").replaceAll("\\%28", "\\(").replaceAll("\\%29", "\\)").replaceAll("\\%40", "@").replaceAll("\\%60", "\\`").replaceAll("\\%2B", "\\+").replaceAll("\\%3D", "=").replaceAll("\\%7E", "~").replaceAll("\\%25", "%");
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public final void showProgress() {
        // Any dialog still on screen is dismissed first, so only the newest progress dialog is
        // referenced.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
        }

        try {
            progressDialog = new ProgressDialog(this, DeviceUrlBuilder.dialogTheme);
            // Not cancelable, so only dismissProgress closes it.
            progressDialog.setMessage(AppConstants.messages.getText("alert_loading_01"));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // The reference is cleared only when the dialog was showing.
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While the progress dialog shows, back presses are ignored instead of leaving the screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Intent 생성
        Intent timerIntent = new Intent("android.intent.action.TIMMER");
        // Intent 내에 데이터 추가
        timerIntent.setData(Uri.parse("session:"));
        // Each touch sends the current time in the "atime" extra before the event is dispatched as
        // usual.
        timerIntent.putExtra("atime", System.currentTimeMillis());
        // 데이터 전송
        sendBroadcast(timerIntent);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        self = this;

        // 세션 정보 인스턴스 체크
        if (!SessionHolder.getInstance().loaded) {
            // If the shared session has not loaded, the whole process is killed before any other
            // setup.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // 글로벌 예외핸들러 설정
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Installs CrashHandler only when the current default is not one already, so repeated
        // onCreate calls across activities do not replace it again.
        if (!(defaultHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // 팝업 보여주기: every screen but the start screen (the launcher is a SwitActivity), login
        // and the find page that login opens needs a logged-in user.
        if (!(this instanceof SwitActivity)
                && this.getClass().getName().indexOf("LoginActivity") < 0
                && this.getClass().getName().indexOf("BeldenixFindWeb") < 0) {

            // A logged-out user sees the alert_msg_18 text, and the dialog's ExitHandler runs when
            // it is cancelled.
            if(!SessionHolder.getInstance().getUserSession().loggedIn){

                String errMsg = "";
                errMsg = AppConstants.messages.getText("alert_msg_18");
                NotifyDialog alert = NotifyDialog.create(this, errMsg);
                alert.cancelListener = new ExitHandler();
                alert.showIfAllowed();
            }
        }

        super.onCreate(savedInstanceState);

        // Intent 생성
        Intent timerIntent = new Intent("android.intent.action.TIMMER");
        // Intent 내에 데이터 추가
        timerIntent.setData(Uri.parse("session:"));
        timerIntent.putExtra("atime", System.currentTimeMillis());
        // 데이터 전송
        sendBroadcast(timerIntent);
    }

    @Override
    public void onStart() {
        // Records this as the current activity on every start, and again on restart.
        MainActivity.currentActivity = this;
        super.onStart();

        // loadContent runs after super.onStart on every start, including returns from other
        // screens.
        loadContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        MainActivity.currentActivity = this;
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        this.dismissProgress();
        super.onDestroy();
    }

    @Override
    public final void setContentView(int layoutId) {
        // Inflates without a parent and paints the root with bgcolor_main, or bgcolor_main_dk in
        // dark mode; Color.parseColor throws if the looked-up text is not a color string.
        View content = getLayoutInflater().inflate(layoutId, null);
        String bg = null;

        bg = AppConstants.strings.lookupText("bgcolor_main");
        content.setBackgroundColor(Color.parseColor(DeviceUrlBuilder.darkMode ? AppConstants.strings.lookupText("bgcolor_main_dk") : bg));

        super.setContentView(content);
    }

    /**
     * Returns false only when the list has exactly one map whose errCode is "999", after showing
     * its errMsg in a dialog that leads to login through ActionListener kind 0. Any other list
     * returns true, including a missing errCode (treated as "200") or an entry that is not a Map.
     */
    public final boolean handleErrorResponse(List resultList) {
        boolean isError = true;

        if (resultList.size() == 1) {
            try {
                Map errorMap = (Map)resultList.get(0);

                String errCode = errorMap.get("errCode") == null ? "200" : String.valueOf(errorMap.get("errCode"));
                if ("999".equals(errCode)) {
                    NotifyDialog notifyDlg = NotifyDialog.create(self, (String)errorMap.get("errMsg"));
                    notifyDlg.showIfAllowed();

                    notifyDlg.cancelListener = new ActionListener(0, this);
                    isError = false;
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }

        return isError;
    }
}
