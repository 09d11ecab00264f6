/*
 * Checks the text typed into BeldenixMacro's input field against its challenge. A match resets the
 * session fail count, clears the challenge, returns result "200" with result code 1, toggles the
 * soft keyboard and closes the screen. A miss raises the fail count and copies it into the
 * session. It then shows the locked message, handled by ActionDispatcher 29, once the limit is
 * reached, or else shows the retry message and reopens dialog 1. Empty input only shows the empty
 * message.
 */
package app.beldenix;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import R.NotifyDialog;
import app.ui.ActionDispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

// BeldenixMacro 의 입력값 확인 클릭 리스너
public final class MacroConfirmClickListener implements View.OnClickListener {

    public final String emptyMessage;
    public final String lockedMessage;
    public final BeldenixMacro macro;
    public final String retryMessage;

    public MacroConfirmClickListener(BeldenixMacro macro, String emptyMessage, String lockedMessage, String retryMessage) {
        this.macro = macro;
        this.emptyMessage = emptyMessage;
        this.lockedMessage = lockedMessage;
        this.retryMessage = retryMessage;
    }

    @Override
    public final void onClick(View v) {
        BeldenixMacro macro = this.macro;
        // Trimming makes whitespace-only input count as empty.
        String val = macro.inputField.getText().toString().trim();
        if (val != null && !"".equals(val)) {
            // The field is cleared before comparing, so each attempt, right or wrong, starts from
            // an empty field.
            macro.inputField.setText("");
            if (macro.challenge.equals(val)) {
                macro.sessionHolder.getUserSession().failCount = "0";
                macro.challenge = "";
                Intent intent = new Intent();
                intent.putExtra("result", "200");
                macro.setResult(1, intent);
                ((InputMethodManager) macro.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                macro.finish();
            } else {
                macro.failCount++;
                macro.sessionHolder.getUserSession().failCount = "" + macro.failCount;
                // Locks once the count reaches the number parsed from failLimit; with a limit
                // of 3, the third miss locks.
                if (macro.failCount >= FileUtils.parseInt(macro.failLimit)) {
                    NotifyDialog dialog = NotifyDialog.create(macro.activity, this.lockedMessage);
                    dialog.showIfAllowed();
                    dialog.cancelListener = new ActionDispatcher(29, this);
                } else {
                    NotifyDialog dialog = NotifyDialog.create(macro.activity, this.retryMessage);
                    dialog.showIfAllowed();
                    macro.sessionHolder.getUserSession().failCount = "" + macro.failCount;
                    macro.showDialog(1);
                }
            }
        } else {
            // val is empty in this branch, so the dialog shows emptyMessage alone.
            NotifyDialog dialog = NotifyDialog.create(macro.activity, this.emptyMessage + val);
            dialog.showIfAllowed();
        }
    }
}
