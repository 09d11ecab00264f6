/*
 * Shows a dialog that cannot be cancelled, with a random challenge string, an input field limited
 * to its length, and a note of how many attempts remain. The dialog is built once in
 * onCreateDialog and refilled in onPrepareDialog before each showing. That step draws a new
 * challenge from the macro_str_seed characters and sizes the input to macro_str_size. It also
 * wires both buttons: checking the input is left to MacroConfirmClickListener, which gets the
 * activity and three alert texts, and closing goes to ButtonClickListener.
 */
package kr.co.rennovel.common.activity.beldenix;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import app.hybrid.ButtonClickListener;
import app.login.LoginDialogClickListener;
import app.beldenix.MacroConfirmClickListener;
import app.beldenix.NoOpClickListener;
import app.ui.Dispatcher;
import app.util.FileUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Random;

import kr.co.rennovel.common.R;

public class BeldenixMacro extends Activity
{
	public final SessionHolder sessionHolder = SessionHolder.getInstance();
	public BeldenixMacro activity;

	{
		sessionHolder.getConnectionInfo()
				.getConnection(sessionHolder.getUserSession().siteCode);
	}

	public AlertDialog dialog;
	public View view;
	public EditText inputField;
	public String challenge = "";
	public String message = "";

	public final String failLimit = AppConstants.messages.getText(
			"macro_init_fail_cnt");
	/**
	 * Fields initialise in source order, so sessionHolder is already set when the session's fail
	 * count is parsed here, once per activity instance.
	 */
	public int failCount = FileUtils.parseInt(
			sessionHolder.getUserSession().failCount);

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added; this activity adds none
		// and only hosts the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		activity = this;

		// The first showDialog call for id 1 runs onCreateDialog, then onPrepareDialog before the
		// dialog appears; neither method checks the id.
		showDialog(1);
	}

	@Override
	public final Dialog onCreateDialog(int id)
	{
		String dialogTitle = AppConstants.messages.getText("macro_title");
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_beldenix_macro, null);

		// 알림 대화상자
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				DeviceUrlBuilder.dialogTheme);
		builder.setView(view);
		builder.setTitle(dialogTitle).setIcon(R.drawable.ic_notify)
				.setMessage(message).setCancelable(false).setPositiveButton("확인",
				new NoOpClickListener()).setNegativeButton("닫기",
				new LoginDialogClickListener(2, this));

		return builder.create();
	}

	@Override
	public final void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		Dispatcher messages = AppConstants.messages;
		String alertInputCheck = messages.getText(
				"macro_alert_input_check");
		String alertInputError = messages.getText(
				"macro_alert_input_error");
		String alertInputLogout = messages.getText(
				"macro_alert_input_logout");

		// For example, a limit of "5" and a failCount of 2 give 3, which replaces
		// "[INIT_FAIL_CNT]" in the notice.
		int remainingTries = FileUtils.parseInt(failLimit);
		remainingTries -= failCount;
		message = messages.getText("macro_notice");
		message = message.replace("[INIT_FAIL_CNT]", remainingTries + "");

		challenge = "";
		String initSeed = messages.getText("macro_str_seed");
		String initSize = messages.getText("macro_str_size");

		// When the size is above zero, the seed must be non-empty, because Random.nextInt needs a
		// positive bound.
		char[] seed = initSeed.toCharArray();
		Random random = new Random();
		int initSizeInt = 0;
		// A missing or empty size leaves 0, which gives an empty challenge and a LengthFilter of 0
		// that blocks all typing.
		if (initSize != null && !"".equals(initSize))
		{
			initSizeInt = FileUtils.parseInt(initSize);
		}
		for (int i = 0; i < initSizeInt; i++)
		{
			// Each character is drawn uniformly from the seed, and repeats are allowed.
			challenge += seed[random.nextInt(initSeed.length())];
		}
		TextView textView = (TextView) view.findViewById(R.id.macro_text);
		textView.setText(challenge);
		inputField = (EditText) view.findViewById(R.id.edit);
		inputField.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
				initSizeInt)});
		// These flags use separate bits, so adding them equals OR-ing them; the visible-password
		// variation keeps the keyboard from offering suggestions.
		inputField.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		inputField.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		this.dialog = (AlertDialog) dialog;
		// 아이콘 변경
		this.dialog.setIcon(R.drawable.ic_notify);

		// 메시지 내용 변경
		this.dialog.setMessage(message);
		TextView msgTv = (TextView) this.dialog.findViewById(
				android.R.id.message);
		msgTv.setTextSize(14);

		Button cancelBtn = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		// Setting the buttons' own listeners replaces AlertDialog's built-in handler, which would
		// otherwise dismiss the dialog after any click. The dialog therefore stays open until
		// these listeners close it.
		cancelBtn.setOnClickListener(new ButtonClickListener(5,
				this));
		Button confirmBtn = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		confirmBtn.setOnClickListener(new MacroConfirmClickListener(this,
				alertInputCheck, alertInputLogout,
				alertInputError));
	}
}
