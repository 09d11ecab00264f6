/*
 * Caches a row's label so recycled rows skip findViewById lookups.
 */
package app.hybrid;

import android.widget.TextView;

public final class ItemHolderTab3 {
	public TextView label;
}
