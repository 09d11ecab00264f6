/*
 * Holds one list row's title view and plan button, stored as the row's tag.
 */
package app.hybrid;

import android.widget.Button;
import android.widget.TextView;

public final class ListItemHolder {
    public TextView titleView;
    public Button planButton;
}
