/*
 * Handles a NotifyDialog result on the login screen: button 1 opens url in a viewer. Mode 0 adds
 * FLAG_ACTIVITY_NEW_TASK and then ends the process whichever button was pressed; other modes just
 * return.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;

import R.DialogCancelListener;

import kr.co.rennovel.common.activity.main.LoginActivity;

public final class LoginDialogResultHandler implements DialogCancelListener
{
	public final int mode;
	public final LoginActivity activity;
	public final String url;

	public LoginDialogResultHandler (LoginActivity activity, String url, int mode)
	{
		this.mode = mode;
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onCancelled (int which)
	{
		switch (this.mode)
		{
			case 0: // Open the link in a new task, then exit the app
			{
				if (1 == which)
				{
					final Uri uri = Uri.parse (this.url);
					final Intent intent = new Intent (Intent.ACTION_VIEW, uri);
					// Starts the viewer in its own task, separate from this process, which exits
					// next.
					intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					this.activity.startActivity (intent);
				}

				// Reached for every button, so declining also exits, and the break that follows
				// never runs.
				System.exit (0);

				break;
			}
			default:
			{
				if (1 == which)
				{
					final Uri uri = Uri.parse (this.url);
					final Intent intent = new Intent (Intent.ACTION_VIEW, uri);
					this.activity.startActivity (intent);
				}

				break;
			}
		}
	}
}
