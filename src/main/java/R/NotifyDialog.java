/*
 * Builds a non-cancelable alert dialog with a title, a message drawn at 14 dp and a localized OK
 * button, and shows it only while a static counter is below one. The factory method chooses a
 * localized title before calling the constructor. Buttons added later share one click listener
 * built with code 3. A cancel reports dialog id 3 to an optional listener and lowers the counter
 * again.
 */
package R;

import app.login.LoginDialogClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;

public final class NotifyDialog
implements DialogInterface.OnCancelListener {
    public final AlertDialog.Builder builder;
    /**
     * One listener instance, built with code 3, serves both the positive and the negative button.
     */
    public final LoginDialogClickListener buttonListener = new LoginDialogClickListener(3, this);
    public DialogCancelListener cancelListener;
    /**
     * Static, so it is shared by every instance: once one dialog is shown, the others are refused
     * until a cancel brings it back to zero.
     */
    public static int shownCount = 0;

    public NotifyDialog(Context context, String text, CharSequence message) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        // The span covers the whole message, from index 0 to its length; the true flag makes 14 a
        // size in device-independent pixels.
        spannableStringBuilder.setSpan(absoluteSizeSpan, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.builder = new AlertDialog.Builder(context, DeviceUrlBuilder.dialogTheme);
        this.builder.setTitle(text);
        this.builder.setMessage(spannableStringBuilder);
        this.builder.setCancelable(false);
        this.builder.setOnCancelListener(this);
        // The title parameter is reused for the button label; a missing or empty localized text
        // falls back to Ok.
        text = AppConstants.messages.getText("text_ok");
        if (text == null || text.equals("")) {
            text = "Ok";
        }
        this.addPositiveButton(text);
    }

    public static NotifyDialog create(Context context, CharSequence message) {
        String title = AppConstants.messages.getText("alert_title_notify");
        if (title == null || title.equals("")) {
            title = "Notify";
        }
        return new NotifyDialog(context, title, message);
    }

    public final void addNegativeButton(String label) {
        this.builder.setNegativeButton(label, this.buttonListener);
    }

    public final void addPositiveButton(String label) {
        this.builder.setPositiveButton(label, this.buttonListener);
    }

    /**
     * With shownCount at 0 the dialog appears and the count becomes 1; any further call, on this
     * or another instance, does nothing until a cancel.
     */
    public final void showIfAllowed() {
        if (shownCount < 1) {
            shownCount++;
            this.builder.show();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancelled(3);
        }
        // Runs even when no listener is set, so every cancel frees the single slot for the next
        // showIfAllowed.
        shownCount--;
    }
}
