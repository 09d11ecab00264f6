/*
 * Holds one list row's two buttons and title view for reuse.
 */
package app.beldenix;

import android.widget.Button;
import android.widget.TextView;

public final class Tab1ItemHolder {
    public Button firstButton;
    public Button secondButton;
    public TextView titleView;
}
