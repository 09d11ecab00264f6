/*
 * Handles dialog item and button clicks by mode. Modes 0 and 1 take the tapped index into the
 * univList of the owning LoginClickListener's activity and show that university's English name
 * when AppConstants.language is "en", or its name otherwise. Mode 2 finishes a BeldenixMacro. Any
 * other mode treats the owner as a NotifyDialog and forwards the pressed button.
 */
package app.login;

import android.content.DialogInterface;

import app.core.AppConstants;
import R.NotifyDialog;

import kr.co.rennovel.common.activity.beldenix.BeldenixMacro;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener
{
	public final int mode;
	public final Object owner;

	public LoginDialogClickListener (int mode, Object owner)
	{
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void onClick (DialogInterface dialog, int which)
	{
		switch (this.mode)
		{
			case 0:
			{
				final LoginClickListener listener = (LoginClickListener) this.owner;

				// which is the item index, so univList must still hold the entries the dialog was
				// built from.
				listener.activity.selectedUniv = listener.activity.univList.get (which);
				if (AppConstants.language.equals ("en"))
				{
					listener.activity.univInput.setText (listener.activity.univList.get (which).englishName);
					listener.activity.univLabel.setText (listener.activity.univList.get (which).englishName);
				}
				else
				{
					listener.activity.univInput.setText (listener.activity.univList.get (which).name);
					listener.activity.univLabel.setText (listener.activity.univList.get (which).name);
				}

				break;
			}
			case 1:
			{
				final LoginClickListener listener = (LoginClickListener) this.owner;

				// Identical to mode 0; only the picker that created the listener differs.
				listener.activity.selectedUniv = listener.activity.univList.get (which);
				if (AppConstants.language.equals ("en"))
				{
					listener.activity.univInput.setText (listener.activity.univList.get (which).englishName);
					listener.activity.univLabel.setText (listener.activity.univList.get (which).englishName);
				}
				else
				{
					listener.activity.univInput.setText (listener.activity.univList.get (which).name);
					listener.activity.univLabel.setText (listener.activity.univList.get (which).name);
				}

				break;
			}
			case 2:
			{
				final BeldenixMacro macro = (BeldenixMacro) this.owner;

				macro.finish ();

				break;
			}
			// Forward the pressed button of a NotifyDialog as 1, 2 or 3
			default:
			{
				final NotifyDialog notifyDialog = (NotifyDialog) this.owner;

				if (DialogInterface.BUTTON_POSITIVE == which)
				{
					// With no cancelListener set, the press is dropped. Button 1 is the value that
					// DatabaseHelper mode 1 and LoginDialogResultHandler act on.
					if (notifyDialog.cancelListener != null)
					{
						notifyDialog.cancelListener.onCancelled (1);
					}
				}
				else if (DialogInterface.BUTTON_NEUTRAL == which)
				{
					if (notifyDialog.cancelListener != null)
					{
						notifyDialog.cancelListener.onCancelled (2);
					}
				}
				else if (DialogInterface.BUTTON_NEGATIVE == which)
				{
					if (notifyDialog.cancelListener != null)
					{
						notifyDialog.cancelListener.onCancelled (3);
					}
				}

				// The shared count of shown dialogs goes down for every button press, even when no
				// listener is set.
				--NotifyDialog.shownCount;

				break;
			}
		}
	}
}
