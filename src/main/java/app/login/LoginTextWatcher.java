/*
 * Mode 0 shows or hides the right-hand erase icon on the ID field, and mode 1 does the same on the
 * password field. Any other mode clears selectedUniv once univInput is empty, so
 * LoginClickListener shows alert_msg_23 until a university is picked again.
 */
package app.login;

import android.text.Editable;
import android.text.TextWatcher;

import kr.co.rennovel.common.activity.main.LoginActivity;

public final class LoginTextWatcher implements TextWatcher
{
	public final int mode;
	public final LoginActivity activity;

	public LoginTextWatcher (LoginActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged (Editable editable)
	{
		switch (this.mode)
		{
			// The ID and password fields need no work after a change.
			case 0:
			case 1:
				break;
			default:
			{
				// Checks univInput itself rather than the editable argument.
				if (this.activity.univInput.getText ().length () == 0)
				{
					this.activity.selectedUniv = null;
				}

				break;
			}
		}
	}

	@Override
	public final void beforeTextChanged (CharSequence charSequence, int start, int count, int after)
	{
		switch (this.mode)
		{
			case 0:
			case 1:
				break;
			default:
			{
				break;
			}
		}
	}

	@Override
	public final void onTextChanged (CharSequence charSequence, int start, int before, int count)
	{
		// Show the erase icon on the right only while the field has text
		switch (this.mode)
		{
			case 0:
			{
				if (charSequence.length () > 0)
				{
					// Keeps the left drawable and adds the right-hand drawable that
					// LoginClearButtonTouchListener tests; 0 leaves a slot empty.
					this.activity.idInput.setCompoundDrawablesWithIntrinsicBounds (2131427351, 0, 2131427338, 0);
				}
				else
				{
					this.activity.idInput.setCompoundDrawablesWithIntrinsicBounds (2131427351, 0, 0, 0);
				}

				break;
			}
			case 1:
			{
				if (charSequence.length () > 0)
				{
					// Same as the ID field, with the password field's own left drawable.
					this.activity.pwdInput.setCompoundDrawablesWithIntrinsicBounds (2131427353, 0, 2131427338, 0);
				}
				else
				{
					this.activity.pwdInput.setCompoundDrawablesWithIntrinsicBounds (2131427353, 0, 0, 0);
				}

				break;
			}
			default:
			{
				break;
			}
		}
	}
}
