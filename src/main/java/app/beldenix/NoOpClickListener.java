/*
 * Dialog click listener whose onClick ignores the dialog and button and does nothing.
 */
package app.beldenix;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
