/*
 * Clears the ID field (mode 0) or the password field (any other mode) when a touch is released
 * over the drawable at the field's right edge. It always returns false, so the field's own touch
 * handling still runs.
 */
package app.login;

import android.view.MotionEvent;
import android.view.View;

import kr.co.rennovel.common.activity.main.LoginActivity;

public final class LoginClearButtonTouchListener implements View.OnTouchListener
{
	public final int mode;
	public final LoginActivity activity;

	public LoginClearButtonTouchListener (LoginActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final boolean onTouch (View view, MotionEvent ev)
	{
		// Clear the field when the touch ends on the erase icon at the right
		switch (this.mode)
		{
			case 0:
			{
				if (ev.getAction () == MotionEvent.ACTION_UP)
				{
					// Index 2 is the right-hand drawable. LoginTextWatcher sets it only while the
					// field has text.
					if (this.activity.idInput.getCompoundDrawables ()[2] != null)
					{
						float pos = ev.getX ();

						// Compares the touch x, which is relative to the view, with the view width
						// minus the icon width. For a 300-pixel field with a 40-pixel icon, a
						// release at x ≥ 260 clears it.
						if (pos >= (this.activity.idInput.getRight () - this.activity.idInput.getLeft () - this.activity.idInput.getCompoundDrawables ()[2]
							.getBounds ()
							.width ()))
						{
							this.activity.idInput.setText ("");
						}
					}
				}

				break;
			}
			default:
			{
				if (ev.getAction () == MotionEvent.ACTION_UP)
				{
					if (this.activity.pwdInput.getCompoundDrawables ()[2] != null)
					{
						float pos = ev.getX ();

						if (pos >= (this.activity.pwdInput.getRight () - this.activity.pwdInput.getLeft () - this.activity.pwdInput.getCompoundDrawables ()[2]
							.getBounds ()
							.width ()))
						{
							this.activity.pwdInput.setText ("");
						}
					}
				}

				break;
			}
		}

		return false;
	}
}
