/*
 * Caches a row's label so recycled rows skip findViewById lookups.
 */
package app.hybrid;

import android.widget.TextView;

public final class ItemHolderTab4 {
	public TextView label;
}
